/*
 * Keeps a context, a cancelable flag and at most one current AlertDialog, which dismiss closes.
 */
package com.welnenia.afreerdp.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

public class MyAlertDialog {
    private Context pContext = null;
    private AlertDialog curAlertDialog = null;
    private boolean cancelable = false;


    public MyAlertDialog(Context ct) {
        pContext = ct;
    }

    public void setCancelable(boolean cancel) {
        cancelable = cancel;

    }

    /**
     * Clearing the field after dismissing makes a second dismiss call a no-op instead of touching
     * a closed dialog.
     */
    public void dismiss() {
        if (curAlertDialog != null) {
            curAlertDialog.dismiss();
            curAlertDialog = null;
        }
    }

    private View.OnClickListener dlgCancel = new View.OnClickListener() {
        public void onClick(View v) {
            curAlertDialog.dismiss();
        }
    };
}
