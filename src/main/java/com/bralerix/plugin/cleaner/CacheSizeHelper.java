/*
 * Gives a made-up cache size, a random 5 to 29 percent of total device memory, in bytes or
 * converted through bytesToMb; each getter keeps its own last value.
 */
package com.bralerix.plugin.cleaner;

import com.bralerix.plugin.manager.App;

import java.util.Random;

/**
 * 模拟一个随机缓存大小
 */
public class CacheSizeHelper {
    private static Random random = new Random();
    private static int cachedCacheMb = 0;
    private static long cachedCacheBytes = 0;

    public static int bytesToMb(long bytes) {
        return (int) (bytes / (1024 * 1024 * 8));
    }

    /**
     * Returns the value drawn on the previous call and stores a new one, so the first two calls
     * return the same number. Call one draws A and returns A, call two draws B and returns A, and
     * call three returns B.
     */
    public static long getCacheBytes() {
        long previous = cachedCacheBytes;
        cachedCacheBytes = randomCacheSize();
        if (previous == 0) {
            return cachedCacheBytes;
        } else {
            return previous;
        }
    }

    private static long randomCacheSize() {
        // The percentage is 5 to 29, because nextInt(25) gives 0 to 24. The product is cast to
        // long, so sizes past 2 GB are kept.
        return (long) ((5 + random.nextInt(90 - 65)) * 0.01f * MemoryUtil.getTotalMemory(App.getAppContext()));
    }

    /**
     * Uses the same one-behind scheme as getCacheBytes with its own stored value. A draw that
     * converts to 0 makes the next call behave like a first call.
     */
    public static int getCacheMb() {
        int previous = cachedCacheMb;
        cachedCacheMb = bytesToMb(randomCacheSize());
        if (previous == 0) {
            return cachedCacheMb;
        } else {
            return previous;
        }
    }
}
