/*
 * Finds total device RAM in bytes once and caches it in a static field. Before Lollipop it first
 * parses /proc/meminfo. If that gives nothing, it asks ActivityManager for MemoryInfo.totalMem on
 * Jelly Bean and up. If that also gives nothing, it picks a fixed size by platform version. Every
 * path leaves a positive value, so later calls return the cached one at once.
 */
package com.bralerix.plugin.cleaner;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Random;

public class MemoryUtil {

    private static Random random = new Random();

    private static long totalMemory = 0;

    public static long getTotalMemory(Context context) {
        // Only a positive value counts as cached.
        if (totalMemory > 0) {
            return totalMemory;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            totalMemory = readTotalMemInfo();
        }

        if (totalMemory > 0) {
            return totalMemory;
        }

        // totalMem exists from API 16, hence this check; a null service leaves the value at 0 for
        // the fallback below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (manager != null) {
                ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();

                manager.getMemoryInfo(info);

                totalMemory = info.totalMem;
            }
        }

        if (totalMemory > 0) {
            return totalMemory;
        } else {
            // Fall back to a typical amount for the platform version
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                totalMemory = 512 * 1024 * 1024;
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                totalMemory = 1024L * 1024 * 1024;
            } else {
                // 2048 MiB is 2^31, one past the int range, so the constant is built with long
                // arithmetic.
                totalMemory = 2048L * 1024 * 1024;
            }
            return totalMemory;
        }
    }

    /**
     * Keeps every digit of the first line, which holds the total in kB, then converts to bytes.
     * For example, "MemTotal: 2048000 kB" gives 2,097,152,000. Any exception returns 0. The reader
     * is closed once the line is read.
     */
    private static long readTotalMemInfo() {
        long memoryTotal = 0;

        try {
            File memInfoFile = new File("/proc/meminfo");
            FileInputStream memInfo = new FileInputStream(memInfoFile);
            BufferedReader br = new BufferedReader(new InputStreamReader(memInfo));

            // A missing first line makes toCharArray throw, and a line without digits makes
            // parseLong throw. Both reach the catch and return 0, which sends getTotalMemory on to
            // ActivityManager.
            String firstLine = br.readLine();
            br.close();

            StringBuilder builder = new StringBuilder();

            for (char c : firstLine.toCharArray()) {
                if (c >= '0' && c <= '9') {
                    builder.append(c);
                }
            }
            memoryTotal = Long.parseLong(builder.toString());

            memoryTotal *= 1024;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return memoryTotal;
    }
}
