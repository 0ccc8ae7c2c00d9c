/*
 * One instance method hashes bytes with SHA-1 and hex-encodes the 20-byte result; if any step
 * throws, it logs and returns null.
 */
package com.welnenia.afreerdp.utils;

import android.util.Log;

import java.security.MessageDigest;

/**
 * SHA-1 digest as lower-case hex, the hash sent for a time stamp.
 */
public class SHA1Digest {

    public String getDigestResult(byte[] data) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            byte[] digestRes = md.digest(data);
            StringBuilder stb = new StringBuilder();
            for (int i = 0; i < digestRes.length; i++) {
                // Masking with 0xFF reads the byte as unsigned, so -1 gives "ff" rather than
                // "ffffffff".
                String tempStr = Integer.toHexString(digestRes[i] & 0xFF);
                // Single digits such as 0x0a are padded to "0a", which keeps the result at 40
                // characters.
                if (tempStr.length() == 1) {
                    stb.append("0");
                }
                stb.append(tempStr);
            }
            return stb.toString();
        } catch (Exception e) {
            Log.e("exception", "Exception + " + e.toString());
        }
        return null;
    }
}
