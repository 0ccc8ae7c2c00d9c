/*
 * Holds the six string values returned by VerfiyService's liveness selfie call: a request id, a
 * status, two scores, and the ids of the liveness data and the image.
 */
package com.welnenia.afreerdp.network.response;

public class VerfiyResponse {

    private String request_id;
    private String status;
    /**
     * Both scores are kept as strings, so any threshold test must parse them first and handle null
     * or non-numeric text.
     */
    private String hack_score;
    private String verify_score;
    private String liveness_data_id;
    private String image_id;


    /**
     * Argument order follows field order, from request_id first to image_id last. Each value is
     * stored unchanged, and there is no no-argument constructor.
     */
    public VerfiyResponse(String request_id, String status, String hack_score, String verify_score, String liveness_data_id, String image_id) {
        this.request_id = request_id;
        this.status = status;
        this.hack_score = hack_score;
        this.verify_score = verify_score;
        this.liveness_data_id = liveness_data_id;
        this.image_id = image_id;
    }

    public String getRequest_id() {
        return request_id;
    }

    public void setRequest_id(String request_id) {
        this.request_id = request_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getHack_score() {
        return hack_score;
    }

    public void setHack_score(String hack_score) {
        this.hack_score = hack_score;
    }

    public String getVerify_score() {
        return verify_score;
    }

    public void setVerify_score(String verify_score) {
        this.verify_score = verify_score;
    }

    public String getLiveness_data_id() {
        return liveness_data_id;
    }

    public void setLiveness_data_id(String liveness_data_id) {
        this.liveness_data_id = liveness_data_id;
    }

    public String getImage_id() {
        return image_id;
    }

    public void setImage_id(String image_id) {
        this.image_id = image_id;
    }
}
