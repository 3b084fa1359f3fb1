package com.valrelio.sysclearning.dub.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a bundled asset out to a file, e.g. the default share picture to the resource folder.
 */
public class AssetsCopyerRenJiao {

	/**
	 * Writes the asset to destDir/destName, creating destDir when missing and replacing an older
	 * file; returns false when the asset cannot be read or the file cannot be written.
	 */
	public static boolean copy(Context context, String assetName, String destDir, String destName) {
		File dir = new File(destDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getAssets().open(assetName);
			out = new FileOutputStream(new File(dir, destName));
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
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
