/*
 * Appends DER items to an in-memory buffer, each with a one-byte tag and a definite length.
 */
package cn.seltezo.security.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Writes DER values: tag, definite length, content.
 */
public class DerOutputStream extends ByteArrayOutputStream {
    public void write(byte tag, byte[] buf) throws IOException {
        write(tag);
        int len = buf.length;
        if (len < 0x80) {
            write(len);
        } else {
            // Contents longer than 0x7F bytes use 1, 2 or 3 length bytes. For example, 300 bytes
            // give 82 01 2C.
            int n = len > 0xffff ? 3 : len > 0xff ? 2 : 1;
            write(0x80 | n);
            for (int i = n - 1; i >= 0; i--) {
                // write(int) keeps only the low 8 bits, so each shift writes one length byte, the
                // most significant first.
                write(len >> (8 * i));
            }
        }
        write(buf);
    }
}
