/*
 * Helpers for MD5 naming of urls, reading names and suffixes from urls, parsing proxy paths, and a
 * sleep that swallows interrupts.
 */
package com.example.mediacache;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {

	/**
	 * Returns 32 lowercase hex digits, zero-padding bytes below 0x10; returns null if MD5 or UTF-8
	 * is unavailable.
	 */
	public static String md5(String string) {
		byte[] hash;
		String ret = null;
		try {
			hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return ret;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return ret;
		}
		StringBuilder hex = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			if ((b & 0xFF) < 0x10)
				hex.append("0");
			hex.append(Integer.toHexString(b & 0xFF));
		}
		ret = hex.toString();
		return ret;
	}

	public static String getSuffixFromUrl(String url) {
		String path = url.split("\\?")[0];
		// The result includes the dot; it throws if the path before any query has no dot.
		return path.substring(path.lastIndexOf("."), path.length());
	}

	public static String getNameFromUrl(String url) {
		try {
			String path = url.split("\\?")[0];
			return path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * For /cache/ followed by a 32-character name and an extension, returns that name. Any other
	 * prefix or name length, or a parse error, gives null.
	 */
	public static String getCacheIdFromUrl(String pathInfo) {
		try {
			if (!pathInfo.startsWith("/cache/")) {
				return null;
			}
			String md5 = pathInfo.split("/")[2].split("\\.")[0];
			if (md5.length() != 32) {
				return null;
			}
			return md5;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
