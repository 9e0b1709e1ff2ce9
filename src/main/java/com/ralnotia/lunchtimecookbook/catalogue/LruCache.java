/*
 * Caps memoised values at a fixed count and drops the least recently used entry first. Every
 * method that touches the map holds the instance lock. The cache also counts hits, misses and
 * evictions.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * A simple thread-safe LRU cache backed by an access-ordered {@link LinkedHashMap}.
 *
 * @param <K> The key type.
 * @param <V> The value type.
 */
public final class LruCache<K, V> {

    /**
     * A capacity of 0 evicts every entry right after it is stored. A negative capacity makes the
     * LinkedHashMap constructor throw IllegalArgumentException.
     */
    final int capacity;
    private final LinkedHashMap<K, V> map;
    private long hits;
    private long misses;
    long evictions;

    /**
     * Creates a cache capped at {@code capacity} entries.
     */
    public LruCache(int capacity) {
        this.capacity = capacity;
        // The third argument turns on access order, so each get or getOrCompute hit moves the
        // entry to the most-recent end.
        this.map = new LinkedHashMap<>(Math.min(capacity, 64) * 2, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                // Called after every insert, under the lock of the put or getOrCompute that caused
                // it, so this unsynchronised counter is updated safely.
                if (size() > LruCache.this.capacity) {
                    evictions++;
                    return true;
                }
                return false;
            }
        };
    }

    /**
     * Returns the cached value for {@code key}, computing and storing it on a miss.
     * A compute that returns {@code null} is not cached.
     */
    public synchronized V getOrCompute(K key, Function<K, V> compute) {
        // A null result means "absent", so a compute that returns null counts as a miss every time
        // and runs again on each call.
        V existing = map.get(key);
        if (existing != null) {
            hits++;
            return existing;
        }
        misses++;
        // compute runs while the lock is held, so a slow compute blocks all other callers of this
        // cache.
        V computed = compute.apply(key);
        if (computed != null) {
            map.put(key, computed);
        }
        return computed;
    }

    /**
     * Returns the cached value for {@code key} if present (no computation). Counts a hit or miss.
     */
    public synchronized V get(K key) {
        V existing = map.get(key);
        if (existing != null) {
            hits++;
        } else {
            misses++;
        }
        return existing;
    }

    /**
     * Stores {@code value} under {@code key} (no-op for a {@code null} value).
     */
    public synchronized void put(K key, V value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    /**
     * Whether {@code key} is currently cached.
     */
    public synchronized boolean containsKey(K key) {
        // Unlike get, this does not change access order or the hit and miss counters.
        return map.containsKey(key);
    }

    /**
     * Drops every cached entry.
     */
    public synchronized void clear() {
        map.clear();
    }

    public synchronized int size() {
        return map.size();
    }

    public int getCapacity() {
        return capacity;
    }

    public synchronized long getHits() {
        return hits;
    }

    public synchronized long getMisses() {
        return misses;
    }

    public synchronized long getEvictions() {
        return evictions;
    }
}
