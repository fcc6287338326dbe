// Replacement for the maker's common library: file helpers.
package com.zenrano.xcommon.utils;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class CFileUtils {

	public static String quoteFilePath(String path) {
		return "\"" + path + "\"";
	}

	public static String getFilePathWithValidSeparator(String path) {
		return path.replace('/', File.separatorChar).replace('\\', File.separatorChar);
	}

	public static String getExtension(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1);
	}

	public static boolean deleteFile(File file) {
		return file.delete();
	}

	public static String FileToString(File file) {
		try {
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
