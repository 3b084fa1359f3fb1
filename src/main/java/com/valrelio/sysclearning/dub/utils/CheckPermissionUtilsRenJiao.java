package com.valrelio.sysclearning.dub.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.support.v4.content.ContextCompat;

/**
 * Tells whether the microphone can really be used before a dub or a read-along is recorded.
 */
public class CheckPermissionUtilsRenJiao {

	private static final int SAMPLE_RATE = 16000;

	private static CheckPermissionUtilsRenJiao instance;

	private CheckPermissionUtilsRenJiao() {
	}

	public static synchronized CheckPermissionUtilsRenJiao getinstance() {
		if (instance == null) {
			instance = new CheckPermissionUtilsRenJiao();
		}
		return instance;
	}

	/**
	 * Besides the granted permission, a short test recording is made, because some systems grant
	 * RECORD_AUDIO but still block the microphone; the recorder must reach the recording state and
	 * a read must not return an error code. The state reached is kept in TestRenJiao.
	 */
	public boolean isHasAudioRecordingPermission(Context context) {
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
				!= PackageManager.PERMISSION_GRANTED) {
			return false;
		}
		int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		if (bufferSize <= 0) {
			return false;
		}
		AudioRecord audioRecord = null;
		try {
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
			audioRecord.startRecording();
			int state = audioRecord.getRecordingState();
			TestRenJiao.setRecordState(state);
			if (state != AudioRecord.RECORDSTATE_RECORDING) {
				return false;
			}
			byte[] buffer = new byte[bufferSize];
			int read = audioRecord.read(buffer, 0, bufferSize);
			return read >= 0;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (audioRecord != null) {
				try {
					if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
						audioRecord.stop();
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
				audioRecord.release();
			}
		}
	}
}
