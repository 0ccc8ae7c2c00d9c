/*
 * Holds the values describing one evidence upload: ids, the upload file, the owner uid, data type,
 * description, creation time, duration, the usersign and timesign strings, file size and an int
 * position. Being Serializable, it can travel as an extra in an Intent or Bundle.
 */
package com.welnenia.afreerdp.network.request;

import java.io.Serializable;

public class EvidenceUploadBeen implements Serializable {

	private String ids;
	private String uploadFile;
	/**
	 * uid is kept as a String here, while EncryptEvidenceRequest and VideoAskRequest hold it as a
	 * long.
	 */
	private String uid;
	private String datatype;
	private String description;
	private String createTime;
	private String duration;
	private String usersign;
	private String timesign;
	private String filesize;
	private int position;


	/**
	 * Ten of the eleven parameters are Strings, so two swapped arguments still compile; pass them
	 * in the declared field order. Values are stored as given without parsing, so sizes and times
	 * stay as text.
	 */
	public EvidenceUploadBeen(String ids, String uploadFile, String uid, String datatype, String description,
							  String createTime, String duration, String usersign, String timesign, String filesize, int position) {
		super();
		this.ids = ids;
		this.uploadFile = uploadFile;
		this.uid = uid;
		this.datatype = datatype;
		this.description = description;
		this.createTime = createTime;
		this.duration = duration;
		this.usersign = usersign;
		this.timesign = timesign;
		this.filesize = filesize;
		this.position = position;
	}

	public String getIds() {
		return ids;
	}

	public void setIds(String ids) {
		this.ids = ids;
	}

	public String getUploadFile() {
		return uploadFile;
	}

	public void setUploadFile(String uploadFile) {
		this.uploadFile = uploadFile;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getDatatype() {
		return datatype;
	}

	public void setDatatype(String datatype) {
		this.datatype = datatype;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getUsersign() {
		return usersign;
	}

	public void setUsersign(String usersign) {
		this.usersign = usersign;
	}

	public String getTimesign() {
		return timesign;
	}

	public void setTimesign(String timesign) {
		this.timesign = timesign;
	}

	public String getFilesize() {
		return filesize;
	}

	public void setFilesize(String filesize) {
		this.filesize = filesize;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

}
