package cn.seltezo.security.sm;

import javax.crypto.ShortBufferException;

interface Padding {
    int unpad(byte[] in, int off, int len);

    int padLength(int len);

    /**
     * Adds padding bytes to the input buffer.
     */
    void padWithLen(byte[] in, int off, int padlen)
            throws ShortBufferException;

}
