package cn.seltezo.security.ec;

import java.util.Arrays;

public class ECParameters {
    /**
     * Trims the leading (most significant) zero bytes, keeping at least one byte.
     */
    public static byte[] trimZeroes(byte[] b) {
        int i = 0;
        while (i < b.length - 1 && b[i] == 0) {
            i++;
        }
        return i == 0 ? b : Arrays.copyOfRange(b, i, b.length);
    }
}
