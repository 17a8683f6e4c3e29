/*
 * Stream copy helpers with a 4096-byte buffer; they return the number of bytes copied and print
 * I/O errors instead of throwing them.
 */
package com.example.mediacache;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtils {
	/**
	 * Closes both streams when done, even after an error; after an error the count covers only the
	 * bytes written before it.
	 */
	public static int cp(InputStream in, OutputStream out) {
		final int BUFFER_SIZE = 4096;
		byte[] buff = new byte[BUFFER_SIZE];
		int n = 0;
		int totalCount = 0;
		try {
			while ((n = in.read(buff)) != -1) {
				out.write(buff, 0, n);
				totalCount += n;
			}
			return totalCount;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return totalCount;
	}

	/**
	 * Same copy, but only the input is closed, leaving the output for the caller to read or close.
	 */
	public static int cpNotClose(InputStream in, OutputStream out) {
		final int BUFFER_SIZE = 4096;
		byte[] buff = new byte[BUFFER_SIZE];
		int n = 0;
		int totalCount = 0;
		try {
			while ((n = in.read(buff)) != -1) {
				out.write(buff, 0, n);
				totalCount += n;
			}
			return totalCount;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return totalCount;
	}
}
