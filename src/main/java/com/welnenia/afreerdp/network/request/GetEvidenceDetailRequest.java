/*
 * Wraps a single long eid, set in the constructor.
 */
package com.welnenia.afreerdp.network.request;

public class GetEvidenceDetailRequest {
  private long eid;

  public GetEvidenceDetailRequest(long eid) {
    this.eid = eid;
  }

  public long getEid() {
    return eid;
  }

  public void setEid(long eid) {
    this.eid = eid;
  }
}
