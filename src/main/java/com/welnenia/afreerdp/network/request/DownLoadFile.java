/*
 * Holds two strings, eid and filename, that name a file to download. Both are set in the
 * constructor and can be changed through the setters.
 */
package com.welnenia.afreerdp.network.request;

public class DownLoadFile {
  private String eid;
  private String filename;
  public DownLoadFile(String eid, String filename) {
    this.eid = eid;
    this.filename = filename;
  }
  public String getEid() {
    return eid;
  }
  public void setEid(String eid) {
    this.eid = eid;
  }
  public String getFilename() {
    return filename;
  }
  public void setFilename(String filename) {
    this.filename = filename;
  }


}
