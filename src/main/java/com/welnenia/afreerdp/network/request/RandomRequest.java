/*
 * Holds one certificate serial number string, set once in the constructor, with no getter or
 * setter.
 */
package com.welnenia.afreerdp.network.request;

public class RandomRequest {

	/**
	 * * 证书的sn号
	 */
	String certSerialnumber;

	public RandomRequest(String certSerialnumber) {
		super();
		this.certSerialnumber = certSerialnumber;
	}
}
