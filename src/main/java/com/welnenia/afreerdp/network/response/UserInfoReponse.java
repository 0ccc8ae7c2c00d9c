/*
 * Holds three strings from a user-info reply: personDID, a result text and its result code. None
 * of them is checked or parsed.
 */
package com.welnenia.afreerdp.network.response;

public class UserInfoReponse  {

    private String personDID;
    private String rncResult;
    private String rncResultCode;

    /**
     * This is the only constructor, so all three values must be supplied at creation. They stay
     * replaceable later through the setters.
     */
    public UserInfoReponse(String personDID, String rncResult, String rncResultCode) {
        this.personDID = personDID;
        this.rncResult = rncResult;
        this.rncResultCode = rncResultCode;
    }

    public String getPersonDID() {
        return personDID;
    }

    public void setPersonDID(String personDID) {
        this.personDID = personDID;
    }

    public String getRncResult() {
        return rncResult;
    }

    public void setRncResult(String rncResult) {
        this.rncResult = rncResult;
    }

    public String getRncResultCode() {
        return rncResultCode;
    }

    public void setRncResultCode(String rncResultCode) {
        this.rncResultCode = rncResultCode;
    }
}
