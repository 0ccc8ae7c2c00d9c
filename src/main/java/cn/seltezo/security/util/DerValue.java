package cn.seltezo.security.util;

import java.io.IOException;
import java.math.BigInteger;

/**
 * A DER tag with its content octets.
 */
public class DerValue {
    final byte tag;
    final byte[] content;

    DerValue(byte tag, byte[] content) {
        this.tag = tag;
        this.content = content;
    }

    /**
     * Reads an INTEGER's octets as unsigned.
     */
    public BigInteger getPositiveBigInteger() throws IOException {
        if (tag != 2) {
            throw new IOException("not an INTEGER: tag " + tag);
        }
        return new BigInteger(1, content);
    }
}
