/*
 * Holds one string field that is readable through its getter but cannot be set from code here.
 */
package com.welnenia.afreerdp.network.response;

/**
 * 出证申请创建结果: 申请编号。
 */
public class ProofCreateReponse {

    private String orderno;

    public String getOrderno() {
        return orderno;
    }
}
