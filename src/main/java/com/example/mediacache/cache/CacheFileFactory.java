package com.example.mediacache.cache;

/**
 * Makes the CacheFile that one downloaded segment is written to; key is md5 of the segment url.
 */
public interface CacheFileFactory {
	/**
	 * length sizes the new file; the segment data is then written through its output stream.
	 */
	CacheFile create(String key, long length);
}
