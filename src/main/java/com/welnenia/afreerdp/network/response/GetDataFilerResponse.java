/*
 * Holds a list of records, each with string fields for name, type, state, timing, size, file
 * locations and key data; the outer class only stores and returns the list it is given. Every
 * value is kept as text, sizes and durations included, so any arithmetic needs parsing by the
 * caller, and getData() returns null until a list is set.
 */
package com.welnenia.afreerdp.network.response;

import java.util.List;

/**
 * 证据列表。
 */
public class GetDataFilerResponse {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * 一条证据; state "0" 表示未出证。
     */
    public static class Data {
        private String id;
        private String name;
        private String description;
        private String datatype;
        /**
         * Compared as text and has no setter, so code that builds a record by hand cannot give it
         * a value.
         */
        private String state;
        private String createTime;
        /**
         * Text, not a number; callers must parse it and handle null or non-numeric values
         * themselves, as with duration.
         */
        private String filesize;
        private String duration;
        private String filepath;
        /**
         * Like filepath, this has a getter only, so a record built by hand keeps both paths null.
         */
        private String secFilepath;
        /**
         * Stored and returned as a plain string with no conversion or check.
         */
        private String symmetricKey;
        private String encCertSN;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getDatatype() {
            return datatype;
        }

        public void setDatatype(String datatype) {
            this.datatype = datatype;
        }

        public String getState() {
            return state;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getFilesize() {
            return filesize;
        }

        public void setFilesize(String filesize) {
            this.filesize = filesize;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public String getFilepath() {
            return filepath;
        }

        public String getSecFilepath() {
            return secFilepath;
        }

        public String getSymmetricKey() {
            return symmetricKey;
        }

        public void setSymmetricKey(String symmetricKey) {
            this.symmetricKey = symmetricKey;
        }

        public String getEncCertSN() {
            return encCertSN;
        }

        public void setEncCertSN(String encCertSN) {
            this.encCertSN = encCertSN;
        }
    }
}
