/*
 * Builds and immediately shows an AlertDialog with a title, a message and one button.
 */
package com.welnenia.afreerdp.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class SingleBtnDialog {

    public static void showDialog(final Context mContext, String title, String msg,
                                  String btnName, DialogInterface.OnClickListener listener){
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setMessage(msg);

        // Without a caller listener the button just cancels the dialog, so a null listener still
        // gives a working close button.
        if (listener == null) {
            listener = new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            };

        }
        dialog.setNegativeButton(btnName, listener);
        dialog.show();
    }

}
