/*
 * Holds three strings for a signing request: the issuer DID, the hash algorithm name and the data
 * to sign. The constructor takes them in the order entityDID, hashAlg, hashData, which differs
 * from the order of the getters below, so take care when matching arguments.
 */
package com.welnenia.afreerdp.network.request;

  public class TimesRequest {
    /**
     * * 签发者DID
     */
    private String entityDID;

    /**
     * * 哈希算法标识， eg: “SHA256"
     */
    private String hashAlg;

    /**
     * * 需要被签发的数据
     */
    private String hashData;

    public TimesRequest(String entityDID, String hashAlg, String hashData) {
      this.entityDID = entityDID;
      this.hashAlg = hashAlg;
      this.hashData = hashData;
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
