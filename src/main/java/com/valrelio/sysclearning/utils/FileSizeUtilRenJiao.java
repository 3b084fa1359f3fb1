/*
 * Measures a file, or a folder by summing the lengths of every file under it recursively, and
 * converts the byte count to B, KB, MB or GB rounded to two decimals. A path that does not exist
 * measures 0.
 */
package com.valrelio.sysclearning.utils;

import java.io.File;
import java.math.BigDecimal;

/**
 * 文件或文件夹大小
 */
public class FileSizeUtilRenJiao {
	public static final int SIZETYPE_B = 1;
	public static final int SIZETYPE_KB = 2;
	public static final int SIZETYPE_MB = 3;
	public static final int SIZETYPE_GB = 4;

	/**
	 * 获取文件或文件夹的大小
	 * 
	 * @param filePath 路径
	 * @param sizeType 1:B 2:KB 3:MB 4:GB
	 * @return 保留两位小数的大小，路径不存在时为0
	 */
	public static double getFileOrFilesSize(String filePath, int sizeType) {
		File file = new File(filePath);
		long size = 0;
		if (file.exists()) {
			size = file.isDirectory() ? getFolderSize(file) : file.length();
		}
		return formatSize(size, sizeType);
	}

	private static long getFolderSize(File folder) {
		long size = 0;
		File[] files = folder.listFiles();
		if (files != null) {
			for (File f : files) {
				// Only file lengths are added; an unreadable folder, where listFiles gives null,
				// adds 0.
				size += f.isDirectory() ? getFolderSize(f) : f.length();
			}
		}
		return size;
	}

	private static double formatSize(long size, int sizeType) {
		double value;
		switch (sizeType) {
		case SIZETYPE_KB:
			value = size / 1024.0;
			break;
		case SIZETYPE_MB:
			value = size / 1048576.0;
			break;
		case SIZETYPE_GB:
			value = size / 1073741824.0;
			break;
		// Any sizeType other than 2, 3 or 4 returns bytes. Example: 1536 bytes with SIZETYPE_KB is
		// 1536 / 1024.0 = 1.5, returned as 1.5.
		default:
			value = size;
			break;
		}
		// new BigDecimal(double) keeps the exact binary value, so a value that only looks like a
		// half may round either way.
		return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
