/*
 * Distinct integer codes that mark a request post as a success, a failure, a connection error or
 * an analysis error.
 */
package com.peldevia.paypkg;

public class Constant {
    public final static int REQUEST_POST_SUCCESS = 0x100001;
    public final static int REQUEST_POST_FAILED = 0x100002;
    public final static int REQUEST_CONNECT_ERROR = 0x100003;
    public final static int REQUEST_ANALYSIS_ERROR = 0x100004;
}
