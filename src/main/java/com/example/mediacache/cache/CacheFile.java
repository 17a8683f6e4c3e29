package com.example.mediacache.cache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * One cached segment, kept in memory. FetchTask writes it once and only then hands it to
 * MediaCacheManager, so WebServer reads complete data.
 */
public class CacheFile {
	private ByteArrayOutputStream data;

	public CacheFile(long length) {
		// length only sizes the first buffer, which grows if more is written. A negative length
		// throws.
		data = new ByteArrayOutputStream((int) length);
	}

	public OutputStream getOutputStream() {
		return data;
	}

	public InputStream getInputStream() {
		return new ByteArrayInputStream(data.toByteArray());
	}

	public long getLength() {
		// This is the number of bytes written so far, not the length given to the constructor.
		return data.size();
	}
}
