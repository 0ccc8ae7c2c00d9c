/*
 * Carries six strings for one certificate application, all set once in the constructor. Only type
 * can be replaced afterwards, through setType. No value is checked, so nulls and empty strings
 * pass through unchanged.
 */
package com.welnenia.afreerdp.ikey;

/**
 * 证书申请: 实体 DID、类型、名称、手机号、身份证号和 P10 请求。
 */
public class EnrollRequest {

    private String entityDID;
    private String type;
    private String name;
    private String mobile;
    private String idCardNum;
    private String csr;

    /**
     * All six parameters are Strings, so swapping two arguments still compiles and silently
     * misplaces the data.
     */
    public EnrollRequest(String entityDID, String type, String name, String mobile, String idCardNum, String csr) {
        this.entityDID = entityDID;
        this.type = type;
        this.name = name;
        this.mobile = mobile;
        this.idCardNum = idCardNum;
        this.csr = csr;
    }

    public String getEntityDID() {
        return entityDID;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getIdCardNum() {
        return idCardNum;
    }

    public String getCsr() {
        return csr;
    }
}
