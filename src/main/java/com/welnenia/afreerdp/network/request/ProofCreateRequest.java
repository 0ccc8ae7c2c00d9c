/*
 * Collects the values for creating a proof: copy count and costs, department, evidence entries,
 * language, matter, purpose, use state and the proposer's id. Everything is set in one constructor
 * whose parameters follow the alphabetical field order, and each field also has a getter and a
 * setter.
 */
package com.welnenia.afreerdp.network.request;

import com.welnenia.afreerdp.network.response.ProofCreateDetail;

public class ProofCreateRequest {

  private long copyCost;
  private long copyNum;
  private String dept;
  /**
   * Nothing checks this array, so it may be empty or null.
   */
  private ProofCreateDetail[] evidences;
  private String language;
  private String matter;

  private long notarialCost;
  private long proposerId;

  private String purpose;
  private long totalCost;
  private String useState;

  /**
   * Values are stored exactly as passed. totalCost is not computed here from copyCost, copyNum or
   * notarialCost; the caller supplies it. The evidences array is kept by reference, so later
   * changes the caller makes to that array show up in this request.
   */
  public ProofCreateRequest(long copyCost, long copyNum, String dept, ProofCreateDetail[] evidences, String language,
                            String matter, long notarialCost, long proposerId, String purpose, long totalCost,
                            String useState) {
    this.copyCost = copyCost;
    this.copyNum = copyNum;
    this.dept = dept;
    this.evidences = evidences;
    this.language = language;
    this.matter = matter;
    this.notarialCost = notarialCost;
    this.proposerId = proposerId;
    this.purpose = purpose;
    this.totalCost = totalCost;
    this.useState = useState;
  }

  public long getCopyCost() {
    return copyCost;
  }

  public void setCopyCost(long copyCost) {
    this.copyCost = copyCost;
  }

  public long getCopyNum() {
    return copyNum;
  }

  public void setCopyNum(long copyNum) {
    this.copyNum = copyNum;
  }

  public String getDept() {
    return dept;
  }

  public void setDept(String dept) {
    this.dept = dept;
  }

  public ProofCreateDetail[] getEvidences() {
    return evidences;
  }

  public void setEvidences(ProofCreateDetail[] evidences) {
    this.evidences = evidences;
  }

  public String getLanguage() {
    return language;
  }

  public void setLanguage(String language) {
    this.language = language;
  }

  public String getMatter() {
    return matter;
  }

  public void setMatter(String matter) {
    this.matter = matter;
  }

  public long getNotarialCost() {
    return notarialCost;
  }

  public void setNotarialCost(long notarialCost) {
    this.notarialCost = notarialCost;
  }

  public long getProposerId() {
    return proposerId;
  }

  public void setProposerId(long proposerId) {
    this.proposerId = proposerId;
  }

  public String getPurpose() {
    return purpose;
  }

  public void setPurpose(String purpose) {
    this.purpose = purpose;
  }

  public long getTotalCost() {
    return totalCost;
  }

  public void setTotalCost(long totalCost) {
    this.totalCost = totalCost;
  }

  public String getUseState() {
    return useState;
  }

  public void setUseState(String useState) {
    this.useState = useState;
  }

}
