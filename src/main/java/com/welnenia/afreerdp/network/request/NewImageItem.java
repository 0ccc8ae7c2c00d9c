/*
 * Describes one image entry with public path and id fields and a selection flag that starts false.
 * It is Serializable, so it can ride in an Intent or Bundle.
 */
package com.welnenia.afreerdp.network.request;

import java.io.Serializable;

public class NewImageItem implements Serializable {
    public String imagePath;
    public String thumbnailPath;
    public String imageId;
    public boolean isSelected = false;
    /**
     * A boxed Long, so it stays null until it is set.
     */
    public Long lastModified;
    private String time;

    public Long getLastModified() {
        return lastModified;
    }

    public void setLastModified(Long lastModified) {
        this.lastModified = lastModified;
    }
}
