/*
 * Holds a list of task records, each with four string fields readable through getters only. The
 * outer class just stores and returns the list it is given.
 */
package com.welnenia.afreerdp.network.response;

import java.util.List;

/**
 * 视频询问任务列表。
 */
public class VideoAskResponse {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * 一个视频询问任务。
     */
    public static class Data {
        /**
         * No field of Data has a setter, so records cannot be built field by field in code here.
         */
        private String acceptno;
        private String matter;
        private String taskno;
        private String notaryId;

        public String getAcceptno() {
            return acceptno;
        }

        public String getMatter() {
            return matter;
        }

        public String getTaskno() {
            return taskno;
        }

        public String getNotaryId() {
            return notaryId;
        }

    }
}
