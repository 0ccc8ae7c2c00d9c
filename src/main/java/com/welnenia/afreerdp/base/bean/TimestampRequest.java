/*
 * Request body that TimeStampService.getTimeStampData sends to the timestamp endpoint, carrying
 * the entity id, a digest of the source data and the name of the algorithm that produced that
 * digest.
 */
package com.welnenia.afreerdp.base.bean;

public class TimestampRequest {
    /**
     * entityDID
     */
    String entityDID;
    /**
     * @Fields hashData 源数据摘要值
     */
    String hashData;
    /**
     * @Fields hashAlg 摘要值的计算算法
     */
    String hashAlg;

    /**
     * Stores the three values as given; nothing here checks that hashAlg matches how hashData was
     * computed.
     */
    public TimestampRequest(String entityDID,String hashData,String hashAlg){
        this.entityDID = entityDID;
        this.hashData = hashData;
        this.hashAlg = hashAlg;
    }

    public String getEntityDID() {
        return entityDID;
    }

    public void setEntityDID(String entityDID) {
        this.entityDID = entityDID;
    }

    public String getHashData() {
        return hashData;
    }

    public void setHashData(String hashData) {
        this.hashData = hashData;
    }

    public String getHashAlg() {
        return hashAlg;
    }

    public void setHashAlg(String hashAlg) {
        this.hashAlg = hashAlg;
    }
}
