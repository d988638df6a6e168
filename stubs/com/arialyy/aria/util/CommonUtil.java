// Stand-in for the old Aria download library (com.arialyy.aria): its size formatter.
package com.arialyy.aria.util;

import java.util.Locale;

public class CommonUtil {
    private static final String[] UNITS = {"KB", "MB", "GB", "TB"};

    /** Bytes as text: "512B", "1.5KB", "12.3MB". */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return Math.max(size, 0) + "B";
        }
        double value = size;
        int unit = -1;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f%s", value, UNITS[unit]);
    }
}
