/*
 * Pairs an evidence id with a string key.
 */
package com.welnenia.afreerdp.network.response;

import java.io.Serializable;

/**
 * Both fields are written out by Java serialization, secKey included, since neither is transient;
 * the constructor is the only one, so each instance starts with both values set.
 */
public class ProofCreateDetail implements Serializable{

    private long evidenceId;
    private String secKey;

    public ProofCreateDetail(long evidenceId, String secKey) {
        this.evidenceId = evidenceId;
        this.secKey = secKey;
    }

    public long getEvidenceId() {
        return evidenceId;
    }

    public void setEvidenceId(long evidenceId) {
        this.evidenceId = evidenceId;
    }

    public String getSecKey() {
        return secKey;
    }

    public void setSecKey(String secKey) {
        this.secKey = secKey;
    }
}
