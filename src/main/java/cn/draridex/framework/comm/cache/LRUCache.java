/*
 * A size-bounded map that drops its least recently used entry when a new entry pushes it past
 * maxSize.
 */
package cn.draridex.framework.comm.cache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 至多保留 maxSize 项，超出时去掉最久未用的一项
 */
public class LRUCache extends LinkedHashMap<Object, Object> {
	private static final long serialVersionUID = 1L;

	private final int maxSize;

	public LRUCache(int maxSize) {
		// The third argument, true, orders entries by access. A get therefore moves an entry to
		// the end, and the eldest entry is the least recently used.
		super(16, 0.75f, true);
		this.maxSize = maxSize;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry<Object, Object> eldest) {
		// Checked after each put. With maxSize 2, putting a and b, reading a, then putting c
		// removes b.
		return size() > maxSize;
	}
}
