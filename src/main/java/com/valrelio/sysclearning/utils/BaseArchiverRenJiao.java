package com.valrelio.sysclearning.utils;

import java.io.File;

/**
 * 压缩文件基类。
 * 
 */
public abstract class BaseArchiverRenJiao {

	/**
	 * TAG is evaluated per instance, so subclasses log under their own simple class name.
	 */
	protected String TAG = this.getClass().getSimpleName();

	/**
	 * 压缩文件
	 * 
	 * @param files
	 *            需要压缩的文件/文件夹.
	 * @param targetPath
	 *            目的文件完整路径 (包括文件名称).
	 */
	public abstract void doArchiver(File[] files, String targetPath);

	/**
	 * 解压压缩文件
	 * 
	 * @param targetPath
	 *            压缩文件完整路径(包括文件名称)
	 * @param outputDirectory
	 *            解压文件存放目录,不能为空(eg:D:/test/out/)
	 * @param fileNameRegular
	 *            被解压的文件名称正则表达式,为空表示解压全部(eg:/^.*MobilePhone*!/)
	 * @param encoding
	 *            编码(eg:UTF-8;GBK)
	 */
	public abstract void doUnArchiver(
			String targetPath, String outputDirectory, String fileNameRegular, String encoding, IArchiverListener mListener);

	/**
	 * Callers in this package give the listener on the unpack thread, and they rely only on
	 * onEndArchiver to report success and pass the unpacked path.
	 */
	public interface IArchiverListener {
		public void onStartArchiver();

		public void onProgressArchiver(int progress, int total);

		public void onEndArchiver(String unArchiverPath);

	}
}
