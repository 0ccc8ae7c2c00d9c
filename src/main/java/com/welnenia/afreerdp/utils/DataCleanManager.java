/*
 * Measures and empties the app's internal cache directory and, when external storage is mounted,
 * its external cache directory. Both operations walk the directory trees recursively; the size is
 * summed in bytes and then scaled to a readable unit.
 */
package com.welnenia.afreerdp.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 应用缓存(内部及外部 cache 目录)的大小与清除
 */
public class DataCleanManager {

    public static String getTotalCacheSize(Context context) {
        long cacheSize = getFolderSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    // 删除目录下的全部内容, 目录本身保留
    private static void deleteDir(File dir) {
        // A null directory, such as an unavailable external cache, or a plain file lists as null,
        // and nothing is deleted.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Children go first because File.delete removes only empty directories.
                deleteDir(file);
            }
            file.delete();
        }
    }

    private static long getFolderSize(File file) {
        if (file == null) {
            return 0;
        }
        File[] files = file.listFiles();
        if (files == null) {
            // A plain file lists as null, so its own length is counted.
            return file.length();
        }
        long size = 0;
        for (File child : files) {
            size += getFolderSize(child);
        }
        return size;
    }

    // 格式化大小, 如 "1.25MB"
    private static String getFormatSize(double size) {
        String[] units = {"B", "KB", "MB", "GB"};
        int i = 0;
        // Divides until under 1024 or at GB, e.g. 1536 bytes gives 1.5 at KB, printed "1.50KB";
        // plain bytes get no decimals, e.g. "512B".
        while (size >= 1024 && i < units.length - 1) {
            size = size / 1024;
            i++;
        }
        return new BigDecimal(size).setScale(i == 0 ? 0 : 2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[i];
    }
}
