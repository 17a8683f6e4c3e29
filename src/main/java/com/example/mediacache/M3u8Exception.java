/*
 * Unchecked exception for a failed playlist fetch or a master playlist without links.
 */
package com.example.mediacache;

public class M3u8Exception extends RuntimeException {

	public M3u8Exception(String str) {
		super(str);
	}

}
