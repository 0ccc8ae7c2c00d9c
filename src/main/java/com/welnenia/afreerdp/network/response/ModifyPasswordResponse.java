package com.welnenia.afreerdp.network.response;

/**
 * 修改或重设密码的结果; retCode "0" 表示成功。
 */
public class ModifyPasswordResponse {

    private String retCode;
    private String retMsg;

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }
}
