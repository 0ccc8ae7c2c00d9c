package cn.seltezo.security.util;

import java.util.Comparator;

/**
 * a comparator for Lexical ordering
 *
 */
public class ByteArrayLexOrder implements Comparator<byte[]> {
    /**
     * Compares bytes as unsigned values; on a common prefix the shorter array comes first.
     */
    @Override
    public final int compare(byte[] o1, byte[] o2) {
        for (int i = 0; i < o1.length && i < o2.length; i++) {
            // Masking gives unsigned 0..255, so 0x80 sorts after 0x7F. The difference stays within
            // -255..255.
            int ans = (o1[i] & 0xFF) - (o2[i] & 0xFF);
            if (ans != 0) {
                return ans;
            }
        }
        return o1.length - o2.length;
    }

}
