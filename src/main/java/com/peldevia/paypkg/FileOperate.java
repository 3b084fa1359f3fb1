/*
 * Static helpers that share no state: an MD5 hex digest of a string, reads and writes of strings
 * in a named private SharedPreferences file, a file-to-file byte copy, reading an asset into a
 * string, writing a string to a file at the external storage root, and a check for a connected
 * active network. The stream methods close their streams in finally through the private close
 * helper, which prints and swallows close failures. Copy, read and write failures are printed and
 * turned into false, null or a silent return. Only getStringMD5 throws.
 */
package com.peldevia.paypkg;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件、字符串摘要、sharedPreferences和网络状态的工具方法
 */
public class FileOperate {

    /**
     * 字符串的MD5（UTF-8，小写十六进制）
     */
    public static String getStringMD5(String str) throws IOException {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Masking turns the byte into an int from 0 to 255, and %02x zero-pads it, so byte
                // 10 becomes "0a" and the 16 digest bytes always give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Wrapped so callers catch only IOException, which getBytes("UTF-8") can already throw
            // as UnsupportedEncodingException.
            throw new IOException(e);
        }
    }

    /**
     * 从指定名称的sharedPreferences中读取字符串，没有时为null
     */
    public static String sharePreGet(String name, Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        // The null default makes an absent key and a never-written file look the same.
        return pref.getString(key, null);
    }

    /**
     * 向指定名称的sharedPreferences中保存字符串
     */
    public static void sharePreSave(String name, Context context, String key, String value) {
        SharedPreferences pref = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        // commit writes before returning, on the calling thread; its success flag is dropped.
        pref.edit().putString(key, value).commit();
    }

    /**
     * 复制文件，目标目录不存在时创建
     *
     * @return 是否复制成功
     */
    public static boolean copyfile(File src, File dest) {
        // A missing source or a directory fails before any destination directory is created.
        if (src == null || !src.isFile()) {
            return false;
        }
        File parent = dest.getParentFile();
        // The mkdirs result is not checked; if it fails, opening the output stream throws and the
        // method returns false.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            // An existing destination file is truncated and overwritten.
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Both streams are closed even when opening the second one failed, and a close error
            // does not change the returned value.
            close(in);
            close(out);
        }
    }

    /**
     * 读取assets下的文本文件（UTF-8），读取失败时为null
     */
    public static String readFileToString(Context context, String assetPath) {
        InputStream in = null;
        try {
            in = context.getAssets().open(assetPath);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // The whole file is buffered before decoding, so a multi-byte character split across
            // two reads is still decoded intact.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * 把字符串保存到存储卡根目录下的文件中（UTF-8，覆盖原文件）
     *
     * @param content  内容
     * @param fileName 文件名
     */
    public static void saveStringTofile(String content, String fileName) {
        OutputStream out = null;
        try {
            // fileName is resolved against the external storage root; on failure the caller gets
            // no signal beyond the printed trace.
            out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), fileName));
            out.write(content.getBytes("UTF-8"));
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /**
     * False when there is no ConnectivityManager, no active network, or one that is not connected;
     * the application context is used for the lookup.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Accepts null so finally blocks can call it when the stream never opened.
     */
    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
