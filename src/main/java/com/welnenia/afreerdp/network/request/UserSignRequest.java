/*
 * Pairs a long eid with a usersign string. Both are set in the constructor and can be changed
 * through the setters.
 */
package com.welnenia.afreerdp.network.request;

public class UserSignRequest {
	private long eid;
	private String usersign;

	public UserSignRequest(long eid, String usersign) {
		this.eid = eid;
		this.usersign = usersign;
	}

	public long getEid() {
		return eid;
	}

	public void setEid(long eid) {
		this.eid = eid;
	}

	public String getUsersign() {
		return usersign;
	}

	public void setUsersign(String usersign) {
		this.usersign = usersign;
	}
}
