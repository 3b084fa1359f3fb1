/*
 * Builds TLS contexts and turns a JSON reply string into one Handler message. getSSLContext trusts
 * only the certificate stored in a raw resource, while getSSLNoCrtContext initialises its context
 * with null key and trust managers so the provider defaults apply. onSuccessResult parses the
 * reply once and reads each known field through a private getter that first looks for the quoted
 * key in the raw text. It then puts the chosen payload in msg.obj and every field into a Bundle
 * whose keys match the ones AbstractNetRecevier's handler reads.
 */
package com.peldevia.paypkg.network;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.peldevia.paypkg.Constant;
import com.peldevia.paypkg.R;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Date;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONObject;

public class HttpsSSLContext {

    /**
     * https不使用本地证书,使用系统默认信任的证书
     */
    public static SSLContext getSSLNoCrtContext(Context context) {
        SSLContext sslContext = null;
        try {
            Certificate ca = null;
            KeyStore keyStore = null;
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null, null) initialises an empty key store; a KeyStore must be loaded before
            // any entry can be set.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("server", ca);
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init(keyStore);
            sslContext = SSLContext.getInstance("TLS");
            // Null key and trust managers make the TLS context fall back to the provider's default
            // managers and so to the platform's trusted certificates.
            sslContext.init(null, null, new SecureRandom());
        } catch (Exception e) {
            e.printStackTrace();
            sslContext = null;
        }
        return sslContext;
    }

    /**
     * https获取证书,信任下面获取的证书
     */
    public static SSLContext getSSLContext(Context context) {
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            // The certificate comes from the raw resource named server, and the stream is closed
            // in finally even when parsing throws.
            InputStream in = context.getResources().openRawResource(R.raw.server);
            Certificate ca;
            try {
                ca = factory.generateCertificate(in);

            } finally {
                in.close();
            }
            KeyStore keyStore = null;
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Empty in-memory store in which the resource certificate becomes the only trusted
            // entry, under the alias server.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("server", ca);

            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);

            SSLContext sslContext = SSLContext.getInstance("TLS");
            // With these trust managers, handshakes succeed only for server chains that validate
            // against that single certificate; no client key managers are supplied.
            sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
            return sslContext;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Parses a JSON reply and posts one message to the handler: what REQUEST_POST_SUCCESS with Data
     * on Success true, REQUEST_POST_FAILED with the message text otherwise, REQUEST_ANALYSIS_ERROR
     * if parsing throws. A null result
     * sends nothing.
     */
    public static void onSuccessResult(String TAG, Handler handler, String result) {
        try {
            if (result != null) {

                Log.d(TAG, "result: " + result);

                JSONObject object = new JSONObject(result);
                Message msg = new Message();
                // Each getter returns a default instead of throwing when its key is missing, so an
                // absent field never turns the reply into an analysis error.
                String RequestID = getRequestID(result, object);
                long SystemTime = getSystemTime(result, object);
                boolean Success = getSuccess(result, object);
                String Data = getData(result, object);
                String Message = getMessage(result, object);
                String ErrorCode = getErrorCode(result, object);
                String ErrorMsg = getErrorMsg(result, object);

                if (Success) {
                    // 请求成功
                    msg.what = Constant.REQUEST_POST_SUCCESS;
                    msg.obj = Data;
                } else {
                    // 请求返回失败
                    msg.what = Constant.REQUEST_POST_FAILED;
                    try {
                        // A failed reply must carry Message or ErrorMsg; if neither key is present
                        // the second getString throws and the outer catch sends
                        // REQUEST_ANALYSIS_ERROR instead.
                        msg.obj = object.getString("Message");
                    } catch (Exception e) {
                        msg.obj = object.getString("ErrorMsg");
                    }
                }

                // The Bundle carries every parsed field plus the raw text under Origin; Data may
                // be null when the reply has neither a Data nor a data key.
                Bundle data = new Bundle();
                data.putString("Origin", result);
                data.putBoolean("Success", Success);
                data.putLong("SystemTime", SystemTime);
                data.putString("RequestID", RequestID);
                data.putString("Data", Data);
                data.putString("Message", Message);
                data.putString("ErrorCode", ErrorCode);
                data.putString("ErrorMsg", ErrorMsg);

                msg.setData(data);
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Message msg = new Message();
            // 解析出错
            msg.what = Constant.REQUEST_ANALYSIS_ERROR;
            msg.obj = "解析出错！";
            handler.sendMessage(msg);
        }
    }

    /**
     * Like the other string getters, this returns an empty string when the raw text lacks the
     * quoted key or reading it throws. The text search also matches the key inside nested objects;
     * getString then fails at the top level and the empty string is returned.
     */
    private static String getErrorMsg(String result, JSONObject object) {
        try {
            int indexOf = result.indexOf("\"ErrorMsg\"");
            if (indexOf != -1) {
                return object.getString("ErrorMsg");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String getErrorCode(String result, JSONObject object) {
        try {
            int indexOf = result.indexOf("\"ErrorCode\"");
            if (indexOf != -1) {
                return object.getString("ErrorCode");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Accepts Data or data: Data is tried first with data as the fallback, and null rather than an
     * empty string is returned when neither can be read.
     */
    private static String getData(String result, JSONObject object) {
        try {
            int indexOf = result.indexOf("\"Data\"");
            int indexOf1 = result.indexOf("\"data\"");
            if (indexOf != -1 || indexOf1 != -1) {
                try {
                    return object.getString("Data");
                } catch (Exception e) {
                    return object.getString("data");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A missing Success key, or a value that cannot be read as a boolean, yields false, so such a
     * reply takes the failure branch.
     */
    private static Boolean getSuccess(String result, JSONObject object) {
        try {
            int indexOf = result.indexOf("\"Success\"");
            if (indexOf != -1) {
                return object.getBoolean("Success");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static String getRequestID(String result, JSONObject object) {
        try {
            int indexOf = result.indexOf("\"RequestID\"");
            if (indexOf != -1) {
                return object.getString("RequestID");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reads SystemTime in the /Date(millis)/ form: for "/Date(1500000000000)/" the two replaces
     * leave "1500000000000", which is returned as that many milliseconds. Any other form, a suffix
     * that Long.parseLong rejects, or a missing key returns the device's current time instead.
     */
    public static long getSystemTime(String result, JSONObject object) {
        try {
            int indexOf2 = result.indexOf("\"SystemTime\"");
            if (indexOf2 != -1) {
                String date = object.getString("SystemTime");
                int indexOf = date.indexOf("/Date");
                if (indexOf != -1) {
                    String sub = date.replace("/Date(", "").replace(")/", "");
                    Date date1 = new Date(Long.parseLong(sub));
                    return date1.getTime();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Date().getTime();
    }

    public static String getMessage(String result, JSONObject object) {
        try {
            int indexOf2 = result.indexOf("\"Message\"");
            if (indexOf2 != -1) {
                return object.getString("Message");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
