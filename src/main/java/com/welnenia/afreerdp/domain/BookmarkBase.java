/*
 * Plain mutable holder for one saved connection: an id, a label, a host and port, and login
 * credentials. Each field is read and written only through its own getter and setter, with no
 * checks, so null strings or a zero port are kept exactly as given.
 */
package com.welnenia.afreerdp.domain;

/**
 * 连接的基本信息: a remote-desktop bookmark as BookmarkDB stores it.
 */
public class BookmarkBase {
    /**
     * Defaults to 0 until setId is called; nothing in this class assigns or validates it.
     */
    private long id;
    private String label;
    private String hostname;
    private int port;
    private String username;
    private String password;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
