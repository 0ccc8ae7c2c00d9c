/*
 * Declares one callback given a file path and an int location.
 */
package com.welnenia.afreerdp.listener;

public interface OnDeletePicListener {
    void onDeletePic(String filePath, int location);
}
