/*
 * Wraps a javax.crypto Cipher and forwards block size, update and doFinal to it. getInstance picks
 * the provider from the name: algorithms beginning with "SM4" go to TopSMProvider, and all others
 * go to the platform's default provider search. Callers must initialise the wrapped Cipher through
 * getCipher before calling update or doFinal.
 */
package cn.seltezo.security.sm;

import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * 加解密算法代理，SM4由TopSMProvider提供。
 */
public final class CipherAgent {
    private final Cipher cipher;

    public CipherAgent(Cipher cipher) {
        this.cipher = cipher;
    }

    public static CipherAgent getInstance(String algorithm)
            throws NoSuchAlgorithmException, NoSuchPaddingException {
        if (algorithm.startsWith("SM4")) {
            return new CipherAgent(Cipher.getInstance(algorithm, TopSMProvider.INSTANCE));
        }
        return new CipherAgent(Cipher.getInstance(algorithm));
    }

    public Cipher getCipher() {
        return cipher;
    }

    public int getBlockSize() {
        return cipher.getBlockSize();
    }

    public byte[] update(byte[] input) {
        return cipher.update(input);
    }

    public byte[] doFinal(byte[] input) throws IllegalBlockSizeException, BadPaddingException {
        return cipher.doFinal(input);
    }
}
