/*
 * Row type for a local xUtils table named upload_file, in which each annotated field maps to a
 * column of the same name. Apart from the database id, every column is a String, including
 * numeric-looking ones such as uid, duration and filesize. They are therefore stored and read back
 * as text, and any parsing is left to the caller. Setters and getters pass values through
 * unchanged, so nulls are stored as given. EvidenceBeen carries the same twenty strings without
 * the id, so a column added here needs a matching field there before it can reach that class.
 */
package com.welnenia.afreerdp.network.request;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 本地数据库里一条待上传的证据 (xUtils 表), 字段与上传证据的参数同名。
 */
@Table(name = "upload_file")
public class UploadFilnSqliteBean {

    /**
     * Primary key. autoGen asks the table library to assign it on insert, so a new object holds 0
     * until saved. It has no getter or setter here.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    /**
     * Column names equal the field names. Renaming a field alone keeps the stored column, but
     * changing the name in the annotation changes the table layout, and rows already saved under
     * the old column would no longer be read into this field.
     */
    @Column(name = "uploadFile")
    private String uploadFile;
    /**
     * Text here, while the request classes carry uid as a long, so a value moving between them
     * needs converting.
     */
    @Column(name = "uid")
    private String uid;
    @Column(name = "flag")
    private String flag;
    @Column(name = "datatype")
    private String datatype;
    @Column(name = "digest")
    private String digest;
    @Column(name = "description")
    private String description;
    @Column(name = "createTime")
    private String createTime;
    /**
     * duration and filesize are text, so sorting or summing them needs parsing first; the text
     * form is kept exactly as set.
     */
    @Column(name = "duration")
    private String duration;
    @Column(name = "filesize")
    private String filesize;
    @Column(name = "usersign")
    private String usersign;
    @Column(name = "timesign")
    private String timesign;
    @Column(name = "encCertSN")
    private String encCertSN;
    /**
     * An ordinary text column like every other; nothing in this class encodes or transforms the
     * value.
     */
    @Column(name = "symmetricKey")
    private String symmetricKey;
    /**
     * efdigest and efusersign sit right after symmetricKey in this declaration order, which
     * differs from the constructor order in EvidenceBeen.
     */
    @Column(name = "efdigest")
    private String efdigest;
    @Column(name = "efusersign")
    private String efusersign;
    @Column(name = "location")
    private String location;
    /**
     * Stored as text, like the sessionId carried by GetDataFilerRequest.
     */
    @Column(name = "sessionId")
    private String sessionId;
    @Column(name = "fixTime")
    private String fixTime;
    @Column(name = "tssHashData")
    private String tssHashData;
    @Column(name = "verifyId")
    private String verifyId;

    /**
     * Accessors below are plain pass-throughs, with no conversion, trimming or validation.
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
}
