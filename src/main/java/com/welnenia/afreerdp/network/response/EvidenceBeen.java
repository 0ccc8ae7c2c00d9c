/*
 * Mutable holder of twenty string fields that carry the same data as the upload_file columns,
 * minus the database id, so a row can be handled without table annotations. The constructor takes
 * all twenty by position. Every field has a getter and a setter that pass values through
 * unchanged, so nulls and empty strings are kept.
 */
package com.welnenia.afreerdp.network.response;

/**
 * 本地待存证列表的一行, 取自 UploadFilnSqliteBean。
 */
public class EvidenceBeen {

    private String uploadFile;
    /**
     * Text here, as in the table, while the request classes carry uid as a long; converting it is
     * left to the caller.
     */
    private String uid;
    private String flag;
    private String datatype;
    private String digest;
    private String description;
    private String createTime;
    private String duration;
    /**
     * filesize and duration are text as well, so comparing or adding them needs parsing first.
     */
    private String filesize;
    private String usersign;
    private String timesign;
    private String encCertSN;
    private String symmetricKey;
    /**
     * location through verifyId come before efdigest and efusersign in this class, unlike the
     * table.
     */
    private String location;
    private String sessionId;
    private String fixTime;
    private String tssHashData;
    private String verifyId;
    private String efdigest;
    private String efusersign;

    /**
     * The parameter order differs from UploadFilnSqliteBean's field order. Here location,
     * sessionId, fixTime, tssHashData and verifyId come before efdigest and efusersign, while the
     * table declares efdigest and efusersign right after symmetricKey. Because all twenty are
     * Strings, passing values in table order compiles but moves data silently: the efdigest value
     * would land in location, and efusersign in sessionId. Every value is stored as given, so
     * nulls are accepted.
     */
    public EvidenceBeen(String uploadFile, String uid, String flag, String datatype, String digest, String description, String createTime, String duration, String filesize, String usersign, String timesign, String encCertSN, String symmetricKey, String location, String sessionId, String fixTime, String tssHashData, String verifyId, String efdigest, String efusersign) {
        this.uploadFile = uploadFile;
        this.uid = uid;
        this.flag = flag;
        this.datatype = datatype;
        this.digest = digest;
        this.description = description;
        this.createTime = createTime;
        this.duration = duration;
        this.filesize = filesize;
        this.usersign = usersign;
        this.timesign = timesign;
        this.encCertSN = encCertSN;
        this.symmetricKey = symmetricKey;
        this.location = location;
        this.sessionId = sessionId;
        this.fixTime = fixTime;
        this.tssHashData = tssHashData;
        this.verifyId = verifyId;
        this.efdigest = efdigest;
        this.efusersign = efusersign;
    }

    /**
     * Getters and setters below are plain pass-throughs; none copies, trims or checks its value.
     */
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

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getDatatype() {
        return datatype;
    }

    public void setDatatype(String datatype) {
        this.datatype = datatype;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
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

    public String getEncCertSN() {
        return encCertSN;
    }

    public void setEncCertSN(String encCertSN) {
        this.encCertSN = encCertSN;
    }

    public String getSymmetricKey() {
        return symmetricKey;
    }

    public void setSymmetricKey(String symmetricKey) {
        this.symmetricKey = symmetricKey;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getFixTime() {
        return fixTime;
    }

    public void setFixTime(String fixTime) {
        this.fixTime = fixTime;
    }

    public String getTssHashData() {
        return tssHashData;
    }

    public void setTssHashData(String tssHashData) {
        this.tssHashData = tssHashData;
    }

    public String getVerifyId() {
        return verifyId;
    }

    public void setVerifyId(String verifyId) {
        this.verifyId = verifyId;
    }

    public String getEfdigest() {
        return efdigest;
    }

    public void setEfdigest(String efdigest) {
        this.efdigest = efdigest;
    }

    public String getEfusersign() {
        return efusersign;
    }

    public void setEfusersign(String efusersign) {
        this.efusersign = efusersign;
    }
}
