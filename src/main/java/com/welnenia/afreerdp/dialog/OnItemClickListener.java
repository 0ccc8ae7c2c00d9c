/*
 * Single-method callback taking an untyped Object and an int position.
 */
package com.welnenia.afreerdp.dialog;

public interface OnItemClickListener {
    void onItemClick(Object object, int position);
}
