/*
 * Small file helpers: a name from a path or URL, and a byte copy of one file to another.
 */
package com.elrimex.fleamarket.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
	/**
	 * 路径中的文件名，不含扩展名
	 */
	public static String getFileNameByPath(String path) {
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		// Requiring dot > 0 keeps a name that starts with a dot whole, and only the last extension
		// is removed, so a.b.jpg gives a.b.
		return dot > 0 ? name.substring(0, dot) : name;
	}

	/**
	 * URL最后一段作为文件名，含扩展名
	 */
	public static String getFileFullNameByUrl(String url) {
		// With no slash, lastIndexOf gives -1, so the whole string is returned.
		return url.substring(url.lastIndexOf('/') + 1);
	}

	public static boolean copyFile(File src, File dest) {
		// The destination's folders are created first. A missing source raises
		// FileNotFoundException, which returns false like any other IOException.
		dest.getParentFile().mkdirs();
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(dest);
			byte[] buffer = new byte[1024];
			for (int size; (size = in.read(buffer)) != -1; ) {
				out.write(buffer, 0, size);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
