package com.valrelio.sysclearning.dub.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.valrelio.sysclearning.utils.UtilsRenJiao;
import com.altemex.edu.oraleval.sdk.sep15.IOralEvalSDK;
import com.altemex.edu.oraleval.sdk.sep15.OralEvalSDKFactory;
import com.altemex.edu.oraleval.sdk.sep15.SDKError;
import com.zalrino.sunnytask.callback.EvaluateCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records one spoken sentence through the oral evaluation SDK and has it scored. The SDK captures
 * the microphone; the path given to recording holds the raw audio as it comes (so an error still
 * leaves a recording) until the SDK's MP3 recording is copied over it, and the outcome is sent
 * to the handler: DUB_RECORD_RESULT with the result JSON in obj, or DUB_RECORD_ERROR with the
 * SDKError (or null) in obj; arg1 is always the position the recording was started for.
 */
public class DubRecordManagerRenJiao {

	private static final String TAG = "DubRecordManager";

	/** 录音评测出错 */
	public static final int DUB_RECORD_ERROR = 2097153;
	/** 录音评测结果 */
	public static final int DUB_RECORD_RESULT = 2097154;

	/** Score adjustment and service type used for all of the app's evaluations. */
	private static final float SCORE_ADJUST = 1.6f;
	private static final String SERVICE_TYPE = "A";

	private Context context;
	private Handler handler;
	private IOralEvalSDK oralEvalSDK;

	/** Position of the latest recording; results carrying another position are stale. */
	public int position = -1;
	/** File of the latest recording. */
	public String recordPath;

	public DubRecordManagerRenJiao(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/**
	 * Starts recording text for position into recordPath. A recording still running is stopped
	 * first; its outcome still arrives, with its own position.
	 */
	public void recording(String text, final int position, String recordPath) {
		stop();
		this.position = position;
		this.recordPath = recordPath;

		FileOutputStream audioOut = null;
		try {
			File file = new File(recordPath);
			File dir = file.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			audioOut = new FileOutputStream(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
		final FileOutputStream out = audioOut;
		final String target = recordPath;

		OralEvalSDKFactory.StartConfig cfg = new OralEvalSDKFactory.StartConfig(text);
		cfg.setUid(UtilsRenJiao.sharePreGet(context, "UserID"));
		// No voice activity detection: the recording lasts until stop() is called.
		cfg.setVadEnable(false);
		cfg.setMp3Audio(true);
		cfg.setScoreAdjuest(SCORE_ADJUST);
		cfg.setServiceType(SERVICE_TYPE);

		oralEvalSDK = OralEvalSDKFactory.start(context, cfg,
				new EvaluateCallBack(context, new EvaluateCallBack.MyCallBack() {

					@Override
					public void onAudioData(IOralEvalSDK sdk, byte[] buffer, int offset, int len) {
						// Raw PCM chunks, kept until the MP3 file comes with onStop.
						if (out != null) {
							try {
								out.write(buffer, offset, len);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onStop(IOralEvalSDK sdk, String result, boolean offline,
							String url, IOralEvalSDK.EndReason endReason) {
						close(out);
						release(sdk);
						if (result != null && copy(url, target)) {
							send(DUB_RECORD_RESULT, position, result);
						} else {
							send(DUB_RECORD_ERROR, position, null);
						}
					}

					@Override
					public void onError(IOralEvalSDK sdk, SDKError error,
							IOralEvalSDK.OfflineSDKError offlineError) {
						Log.e(TAG, "onError: " + error);
						close(out);
						release(sdk);
						send(DUB_RECORD_ERROR, position, error);
					}
				}));
	}

	/**
	 * Ends the current recording; the SDK then delivers its score (or error) to the handler.
	 */
	public void stop() {
		IOralEvalSDK sdk;
		synchronized (this) {
			sdk = oralEvalSDK;
			oralEvalSDK = null;
		}
		if (sdk != null) {
			sdk.stop();
		}
	}

	/**
	 * Drops the handler, so outcomes arriving after the screen is gone are not delivered.
	 */
	public void resetHandler() {
		handler = null;
	}

	private synchronized void release(IOralEvalSDK sdk) {
		if (oralEvalSDK == sdk) {
			oralEvalSDK = null;
		}
	}

	private void send(int what, int position, Object obj) {
		Handler target = handler;
		if (target != null) {
			Message msg = target.obtainMessage(what);
			msg.arg1 = position;
			msg.obj = obj;
			target.sendMessage(msg);
		}
	}

	private static void close(FileOutputStream out) {
		if (out != null) {
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** Puts the SDK's recording (MP3) where the caller asked for it. */
	private static boolean copy(String from, String to) {
		if (from == null) {
			return false;
		}
		try (FileInputStream in = new FileInputStream(from); FileOutputStream out = new FileOutputStream(to)) {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
