/*
 * Formats a byte count in binary 1024 steps as KB, MB or GB with two decimals, either as one
 * string or split into a value and a unit.
 */
package com.bralerix.plugin.cleaner;

import java.util.Locale;

public class FormattedSize {
    public FormattedSize(String value, String unit) {
        this.value = value;
        this.unit = unit;
    }

    public String value;
    public String unit;

    /**
     * Zero or a negative size gives an empty string. Below 1 MiB the result is in KB, so 1023
     * gives 1.00KB after rounding, while 1,572,864 gives 1.50MB. The default locale may use a
     * comma as the decimal mark.
     */
    public static String formatSize(long size) {
        if (size <= 0) {
            return "";
        }
        if (size >= 1024 * 1024 * 1024) {
            float s = size * 1.0f / (1024 * 1024 * 1024);
            return String.format(Locale.getDefault(), "%.2fGB", s);
        } else if (size >= 1024 * 1024) {
            float s = size * 1.0f / (1024 * 1024);
            return String.format(Locale.getDefault(), "%.2fMB", s);
        } else {
            float s = size * 1.0f / 1024;
            return String.format(Locale.getDefault(), "%.2fKB", s);
        }
    }

    /**
     * Uses the same thresholds as formatSize. Zero or a negative size gives an empty value and
     * unit, and 3,221,225,472 gives value 3.00 with unit GB.
     */
    public static FormattedSize formatSizeParts(long size) {
        if (size <= 0) {
            return new FormattedSize("", "");
        }
        if (size >= 1024 * 1024 * 1024) {
            float s = size * 1.0f / (1024 * 1024 * 1024);
            String value = String.format(Locale.getDefault(), "%.2f", s);
            return new FormattedSize(value, "GB");
        } else if (size >= 1024 * 1024) {
            float s = size * 1.0f / (1024 * 1024);
            String value = String.format(Locale.getDefault(), "%.2f", s);
            return new FormattedSize(value, "MB");
        } else {
            float s = size * 1.0f / 1024;
            String value = String.format(Locale.getDefault(), "%.2f", s);
            return new FormattedSize(value, "KB");
        }
    }
}
