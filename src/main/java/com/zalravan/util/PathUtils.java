package com.zalravan.util;

import java.io.File;

public class PathUtils {

	/**
	 * The extension of the file's name with its dot (".mp4"), or "" when the name has none.
	 */
	public static String getFileExtension(String path) {
		// Only the last name is searched, so a dot in a folder ("a.b/c") gives "".
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot);
	}
}
