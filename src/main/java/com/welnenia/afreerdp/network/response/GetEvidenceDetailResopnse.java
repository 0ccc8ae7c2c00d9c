/*
 * Holds one record's details as string fields, among them a status with its display text, file
 * locations and key data, each exposed by a getter and most also by a setter. No field is checked
 * or converted, so a missing value stays null and numeric-looking fields such as size and duration
 * stay text.
 */
package com.welnenia.afreerdp.network.response;

/**
 * 证据详情; usStatus 是证据的出证状态, "0" 表示未出证。
 */
public class GetEvidenceDetailResopnse {

    private String id;
    private String name;
    private String datatype;
    private String description;
    private String createTime;
    private String duration;
    private String filesize;
    private String usStatus;
    /**
     * Display text paired with usStatus; neither field has a setter, so nothing here can change
     * one without the other.
     */
    private String usStatusText;
    private String encCertSN;
    private String location;
    /**
     * filepath and secFilepath have getters only, so code that builds this object by hand cannot
     * set them.
     */
    private String filepath;
    /**
     * Kept as plain text exactly as stored; no decoding or conversion happens here.
     */
    private String symmetricKey;
    private String secFilepath;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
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

    public String getFilesize() {
        return filesize;
    }

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }

    public String getUsStatus() {
        return usStatus;
    }

    public String getUsStatusText() {
        return usStatusText;
    }

    public String getEncCertSN() {
        return encCertSN;
    }

    public void setEncCertSN(String encCertSN) {
        this.encCertSN = encCertSN;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getFilepath() {
        return filepath;
    }

    public String getSymmetricKey() {
        return symmetricKey;
    }

    public void setSymmetricKey(String symmetricKey) {
        this.symmetricKey = symmetricKey;
    }

    public String getSecFilepath() {
        return secFilepath;
    }

}
