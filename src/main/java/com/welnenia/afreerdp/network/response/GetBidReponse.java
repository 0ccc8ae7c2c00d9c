/*
 * Holds a list of entries, each a plain holder of string fields plus one list of ids, with getters
 * and, for its id alone, a setter. The outer class only stores and returns the list it is given,
 * so getData() returns null until a list is set.
 */
package com.welnenia.afreerdp.network.response;

import java.util.List;

/**
 * 出证申请列表。
 */
public class GetBidReponse {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * 一条出证申请。
     */
    public static class Data {
        private String id;
        private String orderno;
        private String matter;
        private String proposer;
        /**
         * Kept as text with no parsing, so any date ordering or arithmetic is left to the caller.
         */
        private String applyTime;
        private String payStatus;
        private String revokeStatus;
        private String resultCode;
        private String resultText;
        /**
         * Has no setter, and the getter returns the held list itself, so changes made through
         * getEvidenceIds() change this entry.
         */
        private List<String> evidenceIds;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getOrderno() {
            return orderno;
        }

        public String getMatter() {
            return matter;
        }

        public String getProposer() {
            return proposer;
        }

        public String getApplyTime() {
            return applyTime;
        }

        public String getPayStatus() {
            return payStatus;
        }

        public String getRevokeStatus() {
            return revokeStatus;
        }

        public String getResultCode() {
            return resultCode;
        }

        public String getResultText() {
            return resultText;
        }

        public List<String> getEvidenceIds() {
            return evidenceIds;
        }

    }
}
