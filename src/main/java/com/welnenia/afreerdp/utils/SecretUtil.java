/*
 * Hashes strings with SHA-256 into a Base64 text form, and builds random ten-digit number strings.
 */
package com.welnenia.afreerdp.utils;

import android.util.Base64;
import android.util.Log;

import java.security.MessageDigest;
import java.util.Random;

public class SecretUtil {
    public static final String ALGORITHM = "SHA-256";

    /**
     * The result is the Base64 of the lowercase hex digest, not of the raw digest: 32 hash bytes
     * give 64 hex characters, which encode to 88 Base64 characters. Any exception, including one
     * from a null argument, makes it return null.
     */
    public static String getSecretString(String string) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance(ALGORITHM);
            if (md != null) {

                byte[] utStr = string.getBytes("UTF-8");
                md.update(utStr);
                byte[] digestRes = md.digest();
                utStr = getDigestStr(digestRes).getBytes("UTF-8");
                return Base64.encodeToString(utStr, 0, utStr.length, Base64.NO_WRAP);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("exception","Exception + "+e.toString());
        }

        return null;

    }

    public static String getRandomString(){
        Random rd = new Random();
        // The first digit is 1 to 9, so the string never starts with 0 and always has ten digits,
        // for example "3" followed by nine digits from 0 to 9.
        String random = "" + (rd.nextInt(9) + 1);  //生成随机数字的第一位
        for (int i = 1; i <= 9; i++) {            //生成随机数字的第二位-第十位
            random += rd.nextInt(10);
        }
       return random;
    }

    private static String getDigestStr(byte[] origBytes) {
        StringBuilder stb = new StringBuilder();
        for (int i = 0; i < origBytes.length; i++) {
            // Masking with 0xFF turns a negative byte such as -1 into 255 ("ff") instead of the
            // sign-extended "ffffffff". The zero padding below keeps every byte at two characters,
            // so 10 becomes "0a".
            String tempStr = Integer.toHexString(origBytes[i] & 0xFF);
            if (tempStr.length() == 1) {
                stb.append("0");
            }
            stb.append(tempStr);
        }
        return stb.toString();
    }
}
