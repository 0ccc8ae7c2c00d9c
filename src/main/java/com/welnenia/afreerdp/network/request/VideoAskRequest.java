/*
 * Holds four long query values, page, size, taskStatus and uid, in that constructor order. All
 * four share one type, so swapped arguments still compile. Nothing is checked, so zero or negative
 * values pass through unchanged.
 */
package com.welnenia.afreerdp.network.request;

public class VideoAskRequest {

	private long page;
	private long size;
	private long taskStatus;
	private long uid;

	public VideoAskRequest(long page, long size, long taskStatus, long uid) {
		this.page = page;
		this.size = size;
		this.taskStatus = taskStatus;
		this.uid = uid;
	}

	public long getPage() {
		return page;
	}

	public void setPage(long page) {
		this.page = page;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public long getTaskStatus() {
		return taskStatus;
	}

	public void setTaskStatus(long taskStatus) {
		this.taskStatus = taskStatus;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}


}
