package com.welnenia.afreerdp.utils;

import android.util.Base64;

/**
 * Base64 for the SM4 key that goes with an evidence file.
 */
public class QEncodeUtil {

    public static String base64Encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static byte[] base64Decode(String base64Code) {
        return Base64.decode(base64Code, Base64.DEFAULT);
    }
}
