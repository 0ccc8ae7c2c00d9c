package com.welnenia.afreerdp.network.response;

/**
 * 公安实名核验的结果。
 */
public class VerifyWithPoliceReponse {

}
