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
        private String applyTime;
        private String payStatus;
        private String revokeStatus;
        private String resultCode;
        private String resultText;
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

        public void setOrderno(String orderno) {
            this.orderno = orderno;
        }

        public String getMatter() {
            return matter;
        }

        public void setMatter(String matter) {
            this.matter = matter;
        }

        public String getProposer() {
            return proposer;
        }

        public void setProposer(String proposer) {
            this.proposer = proposer;
        }

        public String getApplyTime() {
            return applyTime;
        }

        public void setApplyTime(String applyTime) {
            this.applyTime = applyTime;
        }

        public String getPayStatus() {
            return payStatus;
        }

        public void setPayStatus(String payStatus) {
            this.payStatus = payStatus;
        }

        public String getRevokeStatus() {
            return revokeStatus;
        }

        public void setRevokeStatus(String revokeStatus) {
            this.revokeStatus = revokeStatus;
        }

        public String getResultCode() {
            return resultCode;
        }

        public void setResultCode(String resultCode) {
            this.resultCode = resultCode;
        }

        public String getResultText() {
            return resultText;
        }

        public void setResultText(String resultText) {
            this.resultText = resultText;
        }

        public List<String> getEvidenceIds() {
            return evidenceIds;
        }

        public void setEvidenceIds(List<String> evidenceIds) {
            this.evidenceIds = evidenceIds;
        }
    }
}
