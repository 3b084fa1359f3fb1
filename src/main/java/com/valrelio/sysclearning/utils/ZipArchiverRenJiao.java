/*
 * Zips files and folders into one archive and unzips an archive into a folder. Unzip reports
 * start, per-entry progress and end to an IArchiverListener, and both directions rethrow an
 * IOException as a RuntimeException with it as the cause. Unzip can filter entries by regex,
 * decodes entry names in a chosen charset and refuses entries that resolve outside the output
 * folder. It also reports whether every entry sits under one top folder.
 */
package com.valrelio.sysclearning.utils;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * zip压缩与解压。
 * 解压失败时抛出RuntimeException，由调用方的异常分支处理。
 */
public class ZipArchiverRenJiao extends BaseArchiverRenJiao {

	private static final int BUFFER_SIZE = 8192;

	/**
	 * 压缩文件/文件夹到targetPath
	 */
	@Override
	public void doArchiver(File[] files, String targetPath) {
		File target = new File(targetPath);
		File parent = target.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		ZipOutputStream zos = null;
		try {
			zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(target)));
			for (File file : files) {
				// Each given file or folder becomes an entry under its own name with no parent
				// path. Two inputs with the same name make putNextEntry throw a ZipException,
				// which is an IOException.
				addToZip(zos, file, file.getName());
			}
			zos.finish();
		} catch (IOException e) {
			throw new RuntimeException("压缩失败: " + targetPath, e);
		} finally {
			close(zos);
		}
	}

	private void addToZip(ZipOutputStream zos, File file, String entryName) throws IOException {
		if (file.isDirectory()) {
			// A directory gets its own entry ending in "/", so empty folders survive; its children
			// then recurse under that prefix.
			zos.putNextEntry(new ZipEntry(entryName + "/"));
			zos.closeEntry();
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					addToZip(zos, child, entryName + "/" + child.getName());
				}
			}
		} else {
			zos.putNextEntry(new ZipEntry(entryName));
			InputStream in = new BufferedInputStream(new FileInputStream(file));
			try {
				// copy flushes but does not close, so zos stays open for the next entry.
				copy(in, zos);
			} finally {
				in.close();
			}
			zos.closeEntry();
		}
	}

	/**
	 * 解压到outputDirectory。
	 * 完成后回调的路径：zip内所有内容都在同一个顶层文件夹下时为该文件夹，否则为outputDirectory；
	 * 路径以分隔符结尾。
	 */
	@Override
	public void doUnArchiver(String targetPath, String outputDirectory, String fileNameRegular, String encoding,
			IArchiverListener mListener) {
		// Ensures a trailing separator, so that outDir + rootFolder later forms a proper path.
		String outDir = outputDirectory.endsWith(File.separator) ? outputDirectory : outputDirectory + File.separator;
		// The charset decodes entry names. An unknown charset name makes Charset.forName throw
		// here, outside the try, so it is neither wrapped nor preceded by onStartArchiver.
		Charset charset = (encoding == null || encoding.length() == 0) ? Charset.forName("UTF-8")
				: Charset.forName(encoding);
		ZipFile zipFile = null;
		try {
			if (mListener != null) {
				mListener.onStartArchiver();
			}
			zipFile = new ZipFile(new File(targetPath), charset);
			// total counts every entry, including directories and entries the filter skips, so
			// progress always ends at total.
			int total = zipFile.size();
			int current = 0;
			String rootFolder = null;
			boolean singleRoot = true;
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				// Backslashes become slashes, so names written with Windows separators still split
				// into folders.
				String name = entry.getName().replace('\\', '/');
				current++;

				// 记录顶层文件夹
				int slash = name.indexOf('/');
				String top = slash < 0 ? null : name.substring(0, slash);
				// Example: "book/" and "book/a.mp3" give rootFolder "book" with singleRoot true. A
				// later "readme.txt" (no slash) or "other/x" sets it false for good. This runs
				// before the filter, so skipped entries still count.
				if (top == null || (rootFolder != null && !rootFolder.equals(top))) {
					singleRoot = false;
				} else {
					rootFolder = top;
				}

				// The regex must match the whole normalized name; a null or empty regex extracts
				// everything.
				if (fileNameRegular == null || fileNameRegular.length() == 0 || name.matches(fileNameRegular)) {
					File outFile = new File(outDir, name);
					String baseDir = new File(outDir).getCanonicalPath();
					String outPath = outFile.getCanonicalPath();
					// Canonical paths resolve ".." and links. A name like "../x" resolves outside
					// outDir and aborts the whole unzip, and files already written stay in place.
					if (!outPath.equals(baseDir) && !outPath.startsWith(baseDir + File.separator)) {
						throw new IOException("非法的压缩条目: " + name);
					}
					if (entry.isDirectory()) {
						outFile.mkdirs();
					} else {
						File parent = outFile.getParentFile();
						if (parent != null && !parent.exists()) {
							parent.mkdirs();
						}
						InputStream in = new BufferedInputStream(zipFile.getInputStream(entry));
						// An existing file at the same path is overwritten.
						OutputStream out = new BufferedOutputStream(new FileOutputStream(outFile));
						try {
							copy(in, out);
						} finally {
							close(in);
							close(out);
						}
					}
				}
				if (mListener != null) {
					mListener.onProgressArchiver(current, total);
				}
			}
			// Example: with outDir "/sd/res/" and single root "book", the listener gets
			// "/sd/res/book/"; with mixed tops, or only top-level files, it gets "/sd/res/".
			String unArchiverPath = (singleRoot && rootFolder != null) ? outDir + rootFolder + File.separator : outDir;
			Log.d(TAG, "unzip " + targetPath + " -> " + unArchiverPath);
			if (mListener != null) {
				mListener.onEndArchiver(unArchiverPath);
			}
		} catch (IOException e) {
			// After a failure the listener gets no end call; the caller sees only the
			// RuntimeException.
			throw new RuntimeException("解压失败: " + targetPath, e);
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[BUFFER_SIZE];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		// Flushing pushes out buffered bytes even when the caller keeps the stream open, as
		// addToZip does with zos.
		out.flush();
	}

	private static void close(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
