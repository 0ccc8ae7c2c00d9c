package com.welnenia.afreerdp.network.response;

/**
 * 用户签名的结果。
 */
public class UserSignReponse {

}
