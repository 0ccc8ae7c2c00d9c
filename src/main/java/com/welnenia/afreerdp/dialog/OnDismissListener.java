/*
 * Single-method callback interface that hands its caller one untyped Object.
 */
package com.welnenia.afreerdp.dialog;

public interface OnDismissListener {
    void onDismiss(Object object);
}
