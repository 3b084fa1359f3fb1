/*
 * File helpers over plain paths: whole UTF-8 text reads, writing a JSON string to a file,
 * recursive delete, a suffix search in one folder, clearing the Fresco caches, and free space on
 * ConfigureRenJiao.ROOT_DIRECTORY. Failures are printed and turned into null or a silent return
 * rather than thrown, so callers must check what they get back.
 */
package com.valrelio.sysclearning.utils;

import android.content.Context;
import android.os.Build;
import android.os.StatFs;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.peldevia.paypkg.FileOperate;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件读写、删除和存储空间
 */
public class FileOperateRenJiao {

	/**
	 * 删除文件或整个目录
	 */
	public static void deleteFileOrDir(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			// listFiles gives null when a directory can't be listed; the delete of the directory
			// itself is still tried below.
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteFileOrDir(child);
				}
			}
		}
		// Runs after the children so that a directory is already empty when it is removed.
		file.delete();
	}

	/**
	 * 清空Fresco的内存和磁盘缓存
	 */
	public static void clearFrescoCache() {
		Fresco.getImagePipeline().clearCaches();
	}

	/**
	 * 读取文本文件（UTF-8）
	 * 
	 * @return 文件内容，文件不存在或读取失败时为null
	 */
	public static String ReadFile(String path) {
		File file = new File(path);
		// A missing file or a directory path gives null without opening anything.
		if (!file.exists() || !file.isFile()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			// All bytes are collected before decoding, so a multi-byte UTF-8 character split
			// across two reads still decodes correctly.
			return readStream(in);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	/**
	 * 读取assets下的文本文件（UTF-8）
	 * 
	 * @return 文件内容，读取失败时为null
	 */
	public static String ReadFileFromAssets(Context context, String fileName) {
		return FileOperate.readFileToString(context, fileName);
	}

	/**
	 * 把JSON字符串保存到文件，目录不存在时创建，已有文件被覆盖
	 * 
	 * @param json     内容
	 * @param folder   目录（以分隔符结尾）
	 * @param fileName 文件名
	 */
	public static void saveJsonData(String json, String folder, String fileName) {
		File dir = new File(folder);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		OutputStream out = null;
		try {
			// FileOutputStream without append truncates an existing file. If the folder could not
			// be created, this open throws and the error is only printed.
			out = new FileOutputStream(new File(dir, fileName));
			out.write(json.getBytes("UTF-8"));
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	/**
	 * 在目录中找第一个以指定后缀结尾的文件
	 * 
	 * @param folder 目录
	 * @param suffix 后缀，如".jpg"
	 * @return 文件完整路径，没有时为null
	 */
	public static String getFilePathBySuffix(String folder, String suffix) {
		File[] files = new File(folder).listFiles();
		if (files != null) {
			for (File file : files) {
				// Both sides are lower-cased, so ".JPG" matches ".jpg". listFiles order is not
				// sorted, so with several matches the one returned depends on the file system.
				if (file.isFile() && file.getName().toLowerCase().endsWith(suffix.toLowerCase())) {
					return file.getAbsolutePath();
				}
			}
		}
		return null;
	}

	/**
	 * 存储卡剩余空间（字节）
	 */
	@SuppressWarnings("deprecation")
	public static long getAvaliableBytes() {
		StatFs statFs = new StatFs(ConfigureRenJiao.ROOT_DIRECTORY);
		// The long getters exist from API 18. Below that, the cast widens the first operand, so
		// the multiplication is done in long and a large card does not overflow int.
		if (Build.VERSION.SDK_INT >= 18) {
			return statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
		}
		return (long) statFs.getAvailableBlocks() * statFs.getBlockSize();
	}

	private static String readStream(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toString("UTF-8");
	}

	/** Closes the stream if there is one; a failure to close is printed. */
	public static void close(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
