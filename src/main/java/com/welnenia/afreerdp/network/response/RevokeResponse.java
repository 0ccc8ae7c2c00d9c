/*
 * Holds four cost values (copy cost, copy count, notarial cost and total cost) as strings that are
 * set together and can be replaced one by one.
 */
package com.welnenia.afreerdp.network.response;

public class RevokeResponse {

    /**
     * This is the only constructor, so every instance needs all four values up front. totalCost is
     * stored as given and is never computed from the other three.
     */
    public RevokeResponse(String copyCost, String copyNum, String notarialCost, String totalCost) {
        this.copyCost = copyCost;
        this.copyNum = copyNum;
        this.notarialCost = notarialCost;
        this.totalCost = totalCost;
    }

    private String copyCost;
    private String copyNum;
    private String notarialCost;
    private String totalCost;

    public String getCopyCost() {
        return copyCost;
    }

    public void setCopyCost(String copyCost) {
        this.copyCost = copyCost;
    }

    public String getCopyNum() {
        return copyNum;
    }

    public void setCopyNum(String copyNum) {
        this.copyNum = copyNum;
    }

    public String getNotarialCost() {
        return notarialCost;
    }

    public void setNotarialCost(String notarialCost) {
        this.notarialCost = notarialCost;
    }

    public String getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(String totalCost) {
        this.totalCost = totalCost;
    }
}
