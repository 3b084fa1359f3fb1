package com.valrelio.sysclearning.dub.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.StatFs;
import android.util.Log;
import android.view.Window;

import com.valrelio.sysclearning.dub.utils.AssetsCopyerRenJiao;
import com.valrelio.sysclearning.utils.ConfigureRenJiao;
import com.valrelio.sysclearning.utils.ShareOperateRenJiao;
import com.valrelio.sysclearning.widght.Toast_UtilRenJiao;
import com.ixvolio.syslearning.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;

/**
 * Base of the dubbing screens (and of the class screens built the same way): untitled window,
 * usage statistics, screen transitions, logging, toasts and the small helpers they share.
 */
public class BaseActivityRenJiao extends Activity {

	/**
	 * Lets a list row or a page ask its screen to act on dubs: change the "chosen/total" counter,
	 * publish, cancel, or run the request described by an Intent (delete, leave edit mode,
	 * upload).
	 */
	public interface PostOrCanser {

		void changeDate(int position, String str);

		void Post();

		void Canser();

		void upLoad(Intent intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before the subclass calls setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Slides the screen just started in from the right; call right after startActivity.
	 */
	public void CheckActivityIn() {
		overridePendingTransition(R.anim.activity_right_in, 0);
	}

	/**
	 * Slides the closing screen out to the right; call right after finish.
	 */
	public void CheckActivityOut() {
		overridePendingTransition(0, R.anim.activity_right_out);
	}

	public boolean isNull(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static void ShowToast(Context context, String msg) {
		Toast_UtilRenJiao.ToastString(context, msg);
	}

	public static void Ilog(String tag, String msg) {
		Log.i(tag, "" + msg);
	}

	public static void Elog(String tag, String msg) {
		Log.e(tag, "" + msg);
	}

	/**
	 * Opens the share panel; without a usable picture URL the bundled share picture is used.
	 */
	public void showShare(String url, String title, String content, String imgUrl) {
		new ShareOperateRenJiao(this).share(url, title, content, imgUrl);
	}

	/**
	 * Puts the bundled share picture in the resource folder once, so shares without a picture of
	 * their own can use it.
	 */
	public void saveImg() {
		File img = new File(ConfigureRenJiao.file_dub_share_img);
		if (!img.exists()) {
			AssetsCopyerRenJiao.copy(this, "share.png", ConfigureRenJiao.folder_Res, "share_v2.png");
		}
	}

	/**
	 * Plays an asset sound (e.g. "soundEffect/ding.mp3") with the given player; completion is left
	 * to the listener the caller sets on it. A missing asset is only logged.
	 */
	public void play(Context context, MediaPlayer mediaPlayer, String assetPath, String tag) {
		try {
			AssetFileDescriptor afd = context.getAssets().openFd(assetPath);
			mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
					afd.getLength());
			afd.close();
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (IOException e) {
			Log.e(tag, "play " + assetPath + " failed: " + e);
		}
	}

	/**
	 * Deletes a file, or a folder with everything in it (children first, since a folder must be
	 * empty to be deleted).
	 */
	public void deleteFile(File f) {
		if (f.isDirectory()) {
			File[] files = f.listFiles();
			if (files != null) {
				for (File child : files) {
					deleteFile(child);
				}
			}
		}
		f.delete();
	}

	/**
	 * Deletes a used zip. It is renamed first, so its path is free at once even if deleting takes
	 * several tries.
	 */
	public boolean deletZipFile(File file) {
		File newFile = new File(file.getAbsolutePath() + System.currentTimeMillis());
		if (!file.renameTo(newFile)) {
			return file.delete() || !file.exists();
		}
		while (newFile.exists() && !newFile.delete()) {
			newFile.delete();
		}
		return true;
	}

	/**
	 * Free bytes on the storage holding the app's folders.
	 */
	@SuppressLint("NewApi")
	public long getAvaliableBytes() {
		StatFs sFs = new StatFs(ConfigureRenJiao.ROOT_DIRECTORY);
		if (Build.VERSION.SDK_INT >= 18) {
			return sFs.getAvailableBlocksLong() * sFs.getBlockSizeLong();
		}
		return (long) sFs.getAvailableBlocks() * sFs.getBlockSize();
	}
}
