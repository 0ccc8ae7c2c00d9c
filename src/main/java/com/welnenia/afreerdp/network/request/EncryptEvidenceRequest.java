/*
 * Carries two long values, encryptEvidence and uid, set together in the constructor in that order.
 * The setters can change either one later.
 */
package com.welnenia.afreerdp.network.request;

public class EncryptEvidenceRequest {

	private long encryptEvidence;
	private long uid;

	public EncryptEvidenceRequest(long encryptEvidence, long uid) {
		this.encryptEvidence = encryptEvidence;
		this.uid = uid;
	}

	public long getEncryptEvidence() {
		return encryptEvidence;
	}

	public void setEncryptEvidence(long encryptEvidence) {
		this.encryptEvidence = encryptEvidence;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}
}
