/*
 * Moves whole files between disk and memory: one method reads a file fully into a byte array, and
 * the other writes a byte array to a named file inside a directory it creates when absent.
 */
package com.welnenia.afreerdp.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class JavaToByte {

    /**
     * 读取文件的全部字节
     */
    public static byte[] toByteArray3(String filename) throws IOException {
        FileInputStream in = new FileInputStream(filename);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            // read returns -1 only at end of file and may fill less than the buffer, so only len
            // bytes are copied each time.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * 字节数组写入文件 dir/fileName, 同名文件被替换
     */
    public static void getFile(byte[] bfile, String filePath, String fileName) {
        File dir = new File(filePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(dir, fileName));
            out.write(bfile);
        } catch (IOException e) {
            Log.e("JavaToByte", e.toString());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e("JavaToByte", e.toString());
                }
            }
        }
    }
}
