/*
 * Measures and empties the internal cache dir and, when one exists, the external cache dir. Sizes
 * are summed recursively over every file and then scaled by 1024 into a short label. Clearing
 * deletes everything inside the dirs depth-first.
 */
package com.example.liansuocahsohi.uitls;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/** Size and clearing of the app's cache dirs (internal and, when there is one, external). */
public class DataCleanManagerUtils {

    public static String getTotalCacheSize(Context context) throws Exception {
        double size = 0;
        for (File dir : cacheDirs(context)) {
            size += getFolderSize(dir);
        }
        String[] units = {"B", "KB", "MB", "GB"};
        int unit = 0;
        // Divides by 1024 until below 1024 or at GB: 1536 bytes gives 1.5 KB, printed "1.5KB"; 0
        // stays "0.0B"; anything past 1024 GB stays in GB.
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        // Locale.US keeps the decimal separator a dot whatever the device locale.
        return String.format(Locale.US, "%.1f%s", size, units[unit]);
    }

    /** Empties the cache dirs, keeping the dirs themselves. */
    public static void clearAllCache(Context context) {
        for (File dir : cacheDirs(context)) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    deleteDir(file);
                }
            }
        }
    }

    private static File[] cacheDirs(Context context) {
        File external = context.getExternalCacheDir();
        // getExternalCacheDir returns null when external storage is unavailable, leaving only the
        // internal dir.
        return external == null ? new File[]{context.getCacheDir()} : new File[]{context.getCacheDir(), external};
    }

    private static long getFolderSize(File file) {
        File[] files = file.listFiles();
        // listFiles is null for a plain file or for a directory that can't be listed, so that
        // entry's length is counted; an empty directory adds 0.
        if (files == null) {
            return file.length();
        }
        long size = 0;
        for (File child : files) {
            size += getFolderSize(child);
        }
        return size;
    }

    private static void deleteDir(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                deleteDir(child);
            }
        }
        // Children are deleted first because File.delete fails on a non-empty directory; a failed
        // delete is ignored.
        file.delete();
    }
}
