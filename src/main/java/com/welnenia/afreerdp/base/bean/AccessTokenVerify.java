/*
 * Carries the integer retCode of the token verification reply returned by
 * AccessTokenService.verfy.
 */
package com.welnenia.afreerdp.base.bean;

public class AccessTokenVerify  {
    //设置的名称必须与返回的json对应，不然无法正常接收
    //否则则是返回空数据
    int retCode;

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }
}
