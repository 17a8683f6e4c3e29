package com.example.mediacache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the newest capacity entries and drops the oldest. Written from the segment pool and read
 * from WebServer threads, so put and get are synchronized.
 */
public class FifoHashMap<K, V> extends LinkedHashMap<K, V> {
	private int capacity;

	public FifoHashMap(int capacity) {
		// The default LinkedHashMap keeps insertion order, so a get does not make an entry newer.
		super();
		this.capacity = capacity;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
		// Checked after every insert. With capacity 3, the fourth distinct key drops the first one
		// put.
		return size() > capacity;
	}

	@Override
	public synchronized V put(K key, V value) {
		return super.put(key, value);
	}

	@Override
	public synchronized V get(Object key) {
		return super.get(key);
	}
}
