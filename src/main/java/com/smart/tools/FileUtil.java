package com.smart.tools;

import com.smart.cvms.SmartContent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件读写（收藏、安装包、缓存大小）
 */
public class FileUtil {

	/** 安装包目录 */
	public static final String APK_PATH = SmartContent.APK_PATH;
	/** 收藏根目录 */
	public static final String COLLEC = SmartContent.COLLEC;
	/** 图片新闻收藏目录（组图收藏在SmartContent.COLLEC_PICTRUE_PATH） */
	public static final String COLLEC_PICTRUE_PATH = COLLEC + "/imagenews";

	public static boolean fileIsExists(String path) {
		return new File(path).exists();
	}

	public static boolean fileIsExists(String dir, String name) {
		return new File(dir, name).exists();
	}

	/**
	 * Writes content as UTF-8 to dir/name, making dir if needed and replacing an existing file.
	 */
	public static void saveFile(String dir, String name, String content) {
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		OutputStream out = null;
		try {
			// An existing file is truncated and overwritten, not appended to.
			out = new FileOutputStream(new File(folder, name));
			out.write(content.getBytes("UTF-8"));
		} catch (IOException e) {
			// Failures are only printed, so a caller cannot tell whether the write succeeded.
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	/**
	 * The UTF-8 text of dir/name, or null when it cannot be read.
	 */
	public static String getFileContent(String dir, String name) {
		InputStream in = null;
		try {
			in = new FileInputStream(new File(dir, name));
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			// Decoding happens after every byte is read, so a multi-byte character split across
			// buffers stays whole.
			return bos.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	public static void removeFile(String path) {
		new File(path).delete();
	}

	/**
	 * Deletes a file, or a folder with everything in it.
	 */
	public static void deleteFile(String path) {
		delete(new File(path));
	}

	private static void delete(File file) {
		// listFiles is null for a plain file, a missing path or an unreadable folder. Children go
		// first because a folder that is not empty cannot be deleted.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	/**
	 * Total bytes of the files under a folder (or of one file); 0 when it does not exist.
	 */
	public static long getFolderSize(File file) {
		File[] children = file.listFiles();
		// A plain file, or a missing path whose length is 0, ends the recursion.
		if (children == null) {
			return file.length();
		}
		long size = 0;
		for (File child : children) {
			size += getFolderSize(child);
		}
		return size;
	}

	/**
	 * Close errors are ignored; by this point the result is already decided.
	 */
	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
