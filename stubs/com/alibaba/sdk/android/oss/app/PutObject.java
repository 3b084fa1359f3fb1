/*
 * Stand-in for the maker's OSS upload helper (com.alibaba.sdk.android.oss.app, built on the
 * Aliyun OSS SDK): uploads one local file to the app's object storage and names it by a new id.
 */
package com.alibaba.sdk.android.oss.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.app.callback.PutObjectCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.valrelio.sysclearning.utils.ConfigureRenJiao;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The storage is the app's OSS domain ConfigureRenJiao.OSSURL (a custom domain bound to the
 * bucket, where an object's URL is the domain plus its key). A file is stored as OSSURL + fileId,
 * with fileId a new random id plus the file's extension, and the app's servers are told the
 * fileId (with IsEnableOss=1). The upload is an anonymous OSS PutObject (the bucket takes writes
 * without a signature), sent as a plain HTTP PUT: the OSS SDK's own client takes a host name
 * that the hosts file resolves for an IP address and then builds a wrong path for it.
 */
public class PutObject {

    private final String localFilePath;
    private final PutObjectCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public PutObject(Context context, String localFilePath, PutObjectCallback callback) {
        this.localFilePath = localFilePath;
        this.callback = callback;
    }

    /**
     * Starts the upload and returns at once; the file keeps its own extension.
     */
    public void assyncLocalFile() {
        assyncLocalFile(null);
    }

    /**
     * Starts the upload and returns at once; the stored name ends with suffix (for example
     * ".jpg") instead of the file's own extension, when given.
     */
    public void assyncLocalFile(String suffix) {
        final File file = localFilePath == null ? null : new File(localFilePath);
        if (file == null || !file.isFile() || !file.canRead()) {
            final FileNotFoundException e = new FileNotFoundException("Cannot read " + localFilePath);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(null, null, e);
                }
            });
            return;
        }

        URI base = URI.create(ConfigureRenJiao.OSSURL);
        final String endpoint = base.getScheme() + "://" + base.getRawAuthority();
        String prefix = base.getPath();
        while (prefix.startsWith("/")) {
            prefix = prefix.substring(1);
        }
        if (prefix.length() > 0 && !prefix.endsWith("/")) {
            prefix = prefix + "/";
        }
        // On a custom domain the bucket is implied by the host; the request names it all the same.
        String bucket = prefix.length() > 0 ? prefix.substring(0, prefix.indexOf('/')).toLowerCase(Locale.ROOT)
                : base.getHost();
        final String fileId = UUID.randomUUID().toString().replace("-", "") + extension(file, suffix);
        final PutObjectRequest request = new PutObjectRequest(bucket, prefix + fileId, file.getAbsolutePath());

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final PutObjectResult result = put(endpoint, request, file);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(request, result, fileId);
                        }
                    });
                } catch (final ServiceException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(null, e, null);
                        }
                    });
                } catch (IOException e) {
                    final ClientException ce = new ClientException("Upload of " + file + " failed", e);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(ce, null, null);
                        }
                    });
                }
            }
        }, "PutObject").start();
    }

    /**
     * PUT of the file to endpoint/key; progress goes to the callback as the body is sent.
     */
    private PutObjectResult put(String endpoint, final PutObjectRequest request, File file)
            throws IOException, ServiceException {
        URL url = new URL(endpoint + "/" + encodeKey(request.getObjectKey()));
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            final long total = file.length();
            String type = URLConnection.guessContentTypeFromName(file.getName());
            if (type == null) {
                type = URLConnection.guessContentTypeFromName(request.getObjectKey());
            }
            SimpleDateFormat rfc822 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            rfc822.setTimeZone(TimeZone.getTimeZone("GMT"));
            conn.setRequestMethod("PUT");
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setFixedLengthStreamingMode(total);
            conn.setRequestProperty("Content-Type", type != null ? type : "application/octet-stream");
            conn.setRequestProperty("Date", rfc822.format(new Date()));

            InputStream in = new FileInputStream(file);
            try {
                OutputStream out = conn.getOutputStream();
                byte[] buffer = new byte[64 * 1024];
                long sent = 0;
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    sent += n;
                    final long current = sent;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onProgress(request, current, total);
                        }
                    });
                }
                out.close();
            } finally {
                in.close();
            }

            int status = conn.getResponseCode();
            String requestId = conn.getHeaderField("x-oss-request-id");
            if (status / 100 != 2) {
                InputStream err = conn.getErrorStream();
                String body = err == null ? "" : readAll(err);
                throw new ServiceException(status, xml(body, "Message"), xml(body, "Code"),
                        requestId != null ? requestId : xml(body, "RequestId"), xml(body, "HostId"), body);
            }
            InputStream ok = conn.getInputStream();
            readAll(ok);

            PutObjectResult result = new PutObjectResult();
            result.setStatusCode(status);
            result.setRequestId(requestId);
            String etag = conn.getHeaderField("ETag");
            result.setETag(etag == null ? null : etag.replace("\"", ""));
            Map<String, String> headers = new HashMap<>();
            for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
                if (h.getKey() != null && !h.getValue().isEmpty()) {
                    headers.put(h.getKey(), h.getValue().get(0));
                }
            }
            result.setResponseHeader(headers);
            return result;
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Percent-encodes each path segment of the key.
     */
    private static String encodeKey(String key) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (String segment : key.split("/", -1)) {
            if (sb.length() > 0) {
                sb.append('/');
            }
            sb.append(java.net.URLEncoder.encode(segment, "UTF-8").replace("+", "%20"));
        }
        return sb.toString();
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) > 0) {
                out.write(b, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * The text of an element of an OSS error body, or null.
     */
    private static String xml(String body, String name) {
        Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(body);
        return m.find() ? m.group(1) : null;
    }

    private static String extension(File file, String suffix) {
        if (suffix != null && suffix.length() > 0) {
            return suffix.startsWith(".") ? suffix : "." + suffix;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(dot) : "";
    }
}
