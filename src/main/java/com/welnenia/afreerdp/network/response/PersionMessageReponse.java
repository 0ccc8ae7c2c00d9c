/*
 * Holds a list of messages, each with id, title, content, creation time and a status string. The
 * outer class only stores and returns the list it is given, and getData() is null until a list is
 * set.
 */
package com.welnenia.afreerdp.network.response;

import java.util.List;

/**
 * 通知列表。
 */
public class PersionMessageReponse {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * 一条通知; status "1" 表示已读。
     */
    public static class Data {
        private String id;
        private String title;
        private String content;
        private String createTime;
        /**
         * Compared as text and has no setter, so a message built by hand keeps it null, which
         * never equals "1".
         */
        private String status;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getStatus() {
            return status;
        }

    }
}
