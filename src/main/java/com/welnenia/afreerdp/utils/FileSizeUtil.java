/*
 * Sums the byte length of a file or of every file under a directory and scales it by 1024 per unit
 * step.
 */
package com.welnenia.afreerdp.utils;

import java.io.File;

public class FileSizeUtil {

    /**
     * 文件或文件夹的大小, sizeType: 1 B, 2 KB, 3 MB, 4 GB
     */
    public static double getFileOrFilesSize(String filePath, int sizeType) {
        double size = getSize(new File(filePath));
        // sizeType 3 divides twice, e.g. 3145728 bytes gives 3.0; a sizeType of 1 or less returns
        // the bytes unchanged.
        for (int i = 1; i < sizeType; i++) {
            size = size / 1024;
        }
        return size;
    }

    private static long getSize(File file) {
        File[] files = file.listFiles();
        if (files == null) {
            return file.length();
        }
        long size = 0;
        for (File child : files) {
            size += getSize(child);
        }
        return size;
    }
}
