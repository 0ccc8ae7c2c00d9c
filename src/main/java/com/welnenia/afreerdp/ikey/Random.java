/*
 * Holds a reply with a numeric retCode, a retMsg text and a random string, readable only through
 * getters.
 */
package com.welnenia.afreerdp.ikey;

public class Random {


    /**
     * retCode : 0
     * retMsg : 请求成功
     * random : <base64>
     */

      long retCode;
      String retMsg;
      String random;

    public long getRetCode() {
        return retCode;
    }
     public String getRetMsg() {
        return retMsg;
    }

     public String getRandom() {
        return random;
    }
}
