/*
 * Parses DER tag-length-value items from a byte array, using a cursor that each read moves
 * forward. getSequence reads one SEQUENCE and splits its content by running a second stream over a
 * copy of that content. getPositiveBigInteger reads the next item as an unsigned INTEGER. reset
 * moves the cursor back to the start, so the same bytes can be read again.
 */
package cn.seltezo.security.util;

import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads DER values one after another from a byte array.
 */
public class DerInputStream {
    private final byte[] data;
    private int pos;

    public DerInputStream(byte[] data) throws IOException {
        this.data = data;
    }

    /**
     * startLen only sets the list's first capacity; the number of values returned depends only on
     * the content, and nested items stay unparsed.
     */
    public DerValue[] getSequence(int startLen) throws IOException {
        DerValue seq = getDerValue();
        if (seq.tag != 48) {
            throw new IOException("not a SEQUENCE: tag " + seq.tag);
        }
        DerInputStream in = new DerInputStream(seq.content);
        List<DerValue> values = new ArrayList<DerValue>(startLen);
        // The loop stops exactly at the end of the content; a cut-off trailing item throws "short
        // DER value" instead of being dropped.
        while (in.pos < in.data.length) {
            values.add(in.getDerValue());
        }
        return values.toArray(new DerValue[0]);
    }

    public BigInteger getPositiveBigInteger() throws IOException {
        return getDerValue().getPositiveBigInteger();
    }

    public void reset() {
        pos = 0;
    }

    private DerValue getDerValue() throws IOException {
        if (data.length - pos < 2) {
            throw new IOException("short DER value");
        }
        byte tag = data[pos++];
        // Lengths below 0x80 are the short form; 0x81 to 0x83 give 1 to 3 length bytes, read
        // big-endian. For example, 82 01 00 means 256.
        int len = data[pos++] & 0xff;
        if (len >= 0x80) {
            int n = len - 0x80;
            // 0x80 (indefinite length) and more than three length bytes are rejected, so a length
            // is at most 0xFFFFFF and fits in an int.
            if (n == 0 || n > 3 || data.length - pos < n) {
                throw new IOException("bad DER length");
            }
            for (len = 0; n > 0; n--) {
                len = (len << 8) | (data[pos++] & 0xff);
            }
        }
        if (data.length - pos < len) {
            throw new IOException("short DER value");
        }
        pos += len;
        // The copied content belongs to the DerValue, so later changes to data do not change it.
        return new DerValue(tag, Arrays.copyOfRange(data, pos - len, pos));
    }
}
