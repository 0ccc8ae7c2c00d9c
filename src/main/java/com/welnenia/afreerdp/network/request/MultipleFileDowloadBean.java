/*
 * Groups the strings for one entry of a multiple-file download: an id, the server path, a file
 * name, a seckey and an encCertsn value.
 */
package com.welnenia.afreerdp.network.request;

public class MultipleFileDowloadBean {

	private String id;
	private String serverlt_path; 
	private String filename; 
	private String seckey; 
	private String encCertsn; 
	
	/**
	 * All five arguments are Strings stored as given in the order id, serverlt_path, filename,
	 * seckey, encCertsn. Swapping two still compiles, so keep this order.
	 */
	public MultipleFileDowloadBean(  String id, String serverlt_path, String filename,
										String seckey, String encCertsn) {
		super();
		this.id = id;
		this.serverlt_path = serverlt_path;
		this.filename = filename;
		this.seckey = seckey;
		this.encCertsn = encCertsn;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getServerlt_path() {
		return serverlt_path;
	}
	public void setServerlt_path(String serverlt_path) {
		this.serverlt_path = serverlt_path;
	}
	public String getFilename() {
		return filename;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
	public String getSeckey() {
		return seckey;
	}
	public void setSeckey(String seckey) {
		this.seckey = seckey;
	}
	public String getEncCertsn() {
		return encCertsn;
	}
	public void setEncCertsn(String encCertsn) {
		this.encCertsn = encCertsn;
	}
	
}
