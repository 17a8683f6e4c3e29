/*
 * Keeps one stream's proxy playlists in fetch order and picks the one that matches playback time.
 */
package com.example.mediacache;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class M3u8Queue {
	private int maxSize = 20;
	private List<M3u8Bean> m3u8Queue = Collections.synchronizedList(new LinkedList<M3u8Bean>());
	private String key;
	private long shiftTime; // 从第一个m3u8到当前请求需要的m3u8时间段多长
	private int shiftIndex; // 当前应该是队列中第几个m3u8

	public M3u8Queue(String key) {
		super();
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	/**
	 * Past maxSize (20), the oldest entry is dropped only when shiftIndex is above 0. shiftIndex
	 * then goes down by one, so it still points at the same entry.
	 */
	public void addM3u8Bean(M3u8Bean m3u8Bean) {
		System.out.println("m3u8sign:   " + "m3u8 add " + m3u8Bean.getTimestamp() / 1000);
		m3u8Queue.add(m3u8Bean);
		if (m3u8Queue.size() > maxSize) {
			if (shiftIndex > 0) {
				shiftIndex--;
				m3u8Queue.remove(0);
			}
		}
	}

	/**
	 * The first call sets shiftTime to the oldest entry's age and returns that entry; it throws if
	 * the queue is empty. For example, an entry fetched at 1000 and asked for at 4000 gives
	 * shiftTime 3000. A later call at 10000 then seeks 7000 and returns the last entry fetched at
	 * or before 7000, or the first entry if all are later.
	 */
	public M3u8Bean getM3u8Bean() { // 获得当前需要时间段的m3u8
		long currentTimeMillis = System.currentTimeMillis();
		if (shiftTime != 0) {
			long seekTimeMillis = currentTimeMillis - shiftTime;
			M3u8Bean m3u8Bean = null;
			for (int i = 0; i < m3u8Queue.size(); i++) {
				M3u8Bean tmp = m3u8Queue.get(i);
				if (tmp.getTimestamp() <= seekTimeMillis) {
					m3u8Bean = tmp;
					shiftIndex = i;
				} else {
					if (m3u8Bean == null) {
						m3u8Bean = tmp;
					}
					break;
				}
			}
			return m3u8Bean;
		} else {
			M3u8Bean m3u8Bean = m3u8Queue.get(0);
			shiftTime = currentTimeMillis - m3u8Bean.getTimestamp();
			System.out.println("shiftTime:" + shiftTime);
			shiftIndex = 0;
			return m3u8Bean;
		}
	}
}
