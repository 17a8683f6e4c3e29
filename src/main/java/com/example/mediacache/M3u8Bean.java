/*
 * Holds one fetched playlist's url, text and fetch time. From these it derives the absolute
 * segment or variant links, and a proxy copy whose links are renamed to MD5 keys.
 */
package com.example.mediacache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class M3u8Bean {
	private String url;
	private String content;
	private long timestamp;
	private int index;

	public M3u8Bean(String url, String content, long timestamp) {
		super();
		this.url = url;
		this.content = content;
		this.timestamp = timestamp;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getHost() {
		return url.substring(0, url.indexOf("/", 8));
	}

	public String getCurrentPath() {
		return url.substring(0, url.lastIndexOf("/") + 1);
	}

	/**
	 * Any text containing BANDWIDTH, as a master playlist's variant tags do, counts as a playlist
	 * of playlists.
	 */
	public boolean containM3u8() {
		return content.contains("BANDWIDTH");
	}

	public List<String> findM3u8() {
		List<String> list = Collections.emptyList();
		if (containM3u8()) {
			list = getInnerLinks();
			if (list.size() <= 0) {
				throw new M3u8Exception("m3u8 file not cotain any links");
			}
		}
		return list;
	}

	public List<String> getLines() {
		return Arrays.asList(content.split("\n"));
	}

	/**
	 * Keeps blank and # lines and replaces each link with md5(absolute url) + ".ts", the key
	 * downloadTs stores that segment under. The copy's url becomes the MD5 of this url.
	 */
	public M3u8Bean getProxyM3u8Bean() {
		String url = Utils.md5(getUrl());
		List<String> lines = getLines();
		StringBuilder content = new StringBuilder();
		for (int i = 0; i < lines.size(); i++) {
			String line = lines.get(i).trim();
			if (line.trim().isEmpty()) {
				content.append(line).append("\n");
				continue;
			}
			if (line.trim().startsWith("#")) {
				content.append(line).append("\n");
				continue;
			}

			String fullUrl = "";
			if (line.startsWith("http")) {
				fullUrl = line;
			} else if (line.startsWith("/")) {
				fullUrl = getHost() + line;
			} else {
				fullUrl = getCurrentPath() + line;
			}
			content.append(Utils.md5(fullUrl) + ".ts");
			if (i != lines.size() - 1) {
				content.append("\n");
			}
		}
		return new M3u8Bean(url, content.toString(), timestamp);
	}

	/**
	 * Skips blank and # lines. Links starting with http are kept as they are, links starting with
	 * / get the host prefixed, and all others get the current directory.
	 */
	public List<String> getInnerLinks() {
		List<String> list = new ArrayList<String>();
		String[] lines = content.split("\n");

		for (int i = 0; i < lines.length; i++) {
			String line = lines[i].trim();
			if (line.trim().isEmpty()) {
				continue;
			}
			if (line.trim().startsWith("#")) {
				continue;
			}
			if (line.startsWith("http")) {
				list.add(line);
			} else if (line.startsWith("/")) {
				list.add(getHost() + line);
			} else {
				list.add(getCurrentPath() + line);
			}
		}
		return list;
	}

	@Override
	public String toString() {
		return "url:" + url + "\n content:" + content;
	}

}
