/*
 * Holds one evidence entry for display as fourteen strings, all set in one constructor call. Most
 * fields can also be replaced later. name, state, filepath and secFilepath have no setter, so
 * after construction they can only be read.
 */
package com.welnenia.afreerdp.network.response;

/**
 * 出证申请详情里的一条证据; state 取自详情的 usStatus。
 */
public class EvidenceDetail {

    /**
     * A String here, while DeleteFileRequest and RevokeRequest take a long id, so passing it on
     * needs parsing, which fails on non-numeric text.
     */
    private String id;
    private String name;
    private String datatype;
    private String description;
    private String createTime;
    private String duration;
    private String filesize;
    private String state;
    private String stateText;
    private String encCertSN;
    private String location;
    /**
     * filepath and secFilepath are two separate paths, each kept as given; nothing here checks
     * that either one exists.
     */
    private String filepath;
    private String symmetricKey;
    private String secFilepath;

    /**
     * All fourteen parameters are Strings, in the order id, name, datatype, description,
     * createTime, duration, filesize, state, stateText, encCertSN, location, filepath,
     * symmetricKey, secFilepath. Swapped arguments compile and misplace data silently. For
     * example, exchanging state and stateText would store the display text where the state
     * belongs.
     */
    public EvidenceDetail(String id, String name, String datatype, String description, String createTime, String duration, String filesize, String state, String stateText, String encCertSN, String location, String filepath, String symmetricKey, String secFilepath) {
        this.id = id;
        this.name = name;
        this.datatype = datatype;
        this.description = description;
        this.createTime = createTime;
        this.duration = duration;
        this.filesize = filesize;
        this.state = state;
        this.stateText = stateText;
        this.encCertSN = encCertSN;
        this.location = location;
        this.filepath = filepath;
        this.symmetricKey = symmetricKey;
        this.secFilepath = secFilepath;
    }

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

    /**
     * Returns the state given at construction; with no setter, a changed state needs a new object.
     */
    public String getState() {
        return state;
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
