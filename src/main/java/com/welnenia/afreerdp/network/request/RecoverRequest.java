/*
 * Holds one signature string, set in the constructor, with no accessor methods.
 */
package com.welnenia.afreerdp.network.request;

public class RecoverRequest {


	/**
	 * signature : string
	 */

	String signature;
	
	public RecoverRequest(String signature) {
		super();
		this.signature = signature;
	}
	
}
