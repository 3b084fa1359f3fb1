/*
 * Mirrors Android log calls into an in-memory text buffer while still forwarding them to
 * android.util.Log. Each d, e, i, v and w overload writes one line through the synchronized append
 * and returns Log's result. getString drains the text and starts a fresh buffer. Callers share the
 * ONE instance, which SETONE swaps between a recording buffer and a pass-through one.
 */
package com.altemex.edu.oraleval.sdk.sep15.utils;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogBuffer {

    /**
     * Capacity 0 forwards to Log but records nothing. ONE is built before DATE_FORMAT is assigned,
     * which works because the constructor never formats a date.
     */
    public static LogBuffer ONE = new LogBuffer(0);

    public static synchronized void SETONE(boolean logon) {
        if (logon) {
            // Any positive capacity turns recording on; 100 * 1024 is only the starting size of
            // 102400 chars.
            ONE = new LogBuffer(100 * 1024);
        } else {
            ONE = new LogBuffer(0);
        }
    }

    private final int _initCap;
    StringWriter sw;
    PrintWriter pw;

    public LogBuffer(int initCap) {
        this._initCap = initCap;
        sw = new StringWriter(_initCap);
        pw = new PrintWriter(sw);
    }

    public synchronized String getString() {
        // Closing flushes pending output. The "to reset" line that follows reaches Log but not the
        // returned text, because the writer is already closed.
        pw.close();
        String ret = sw.getBuffer().toString();
        i("LogBuffer", "to reset");
        sw = new StringWriter(_initCap);
        pw = new PrintWriter(sw);
        return ret;
    }

    /**
     * Writes one tab-separated line: thread id, time as MM/dd HH:mm:ss.SSS, three-letter level
     * code, tag, then the message and stack trace when they are non-null. It is synchronized, so
     * lines from concurrent callers do not interleave.
     */
    private synchronized void append(String level, String tag, Throwable tr, String msg) {
        if (_initCap > 0) {
            pw.print(Thread.currentThread().getId());
            pw.print('\t');
            pw.print(DATE_FORMAT.format(new Date()));
            pw.print('\t');
            pw.print(level);
            pw.print('\t');
            pw.print(tag);
            if (msg != null) {
                pw.print('\t');
                pw.print(msg);
            }
            if (tr != null) {
                pw.print('\t');
                tr.printStackTrace(pw);
            }
            pw.println();
        }
    }

    static final String D = "dbg";
    static final String E = "err";
    static final String I = "inf";
    static final String V = "veb";
    static final String W = "war";

    public int d(String tag, String msg) {
        append(D, tag, null, msg);
        return Log.d(tag, msg);
    }

    public int d(String tag, String msg, Throwable tr) {
        append(D, tag, tr, msg);
        return Log.d(tag, msg, tr);
    }

    public int e(String tag, String msg) {
        append(E, tag, null, msg);
        return Log.e(tag, msg);
    }

    public int e(String tag, String msg, Throwable tr) {
        append(E, tag, tr, msg);
        return Log.e(tag, msg, tr);
    }

    public int i(String tag, String msg) {
        append(I, tag, null, msg);
        return Log.i(tag, msg);
    }

    public int i(String tag, String msg, Throwable tr) {
        append(I, tag, tr, msg);
        return Log.i(tag, msg, tr);
    }

    public int v(String tag, String msg, Throwable tr) {
        append(V, tag, tr, msg);
        return Log.v(tag, msg, tr);
    }

    public int v(String tag, String msg) {
        append(V, tag, null, msg);
        return Log.v(tag, msg);
    }

    public int w(String tag, Throwable tr) {
        append(W, tag, tr, null);
        return Log.w(tag, tr);
    }

    public int w(String tag, String msg, Throwable tr) {
        append(W, tag, tr, msg);
        return Log.w(tag, msg, tr);
    }

    public int w(String tag, String msg) {
        append(W, tag, null, msg);
        return Log.w(tag, msg);
    }

    static final DateFormat DATE_FORMAT = new SimpleDateFormat("MM/dd HH:mm:ss.SSS");

}
