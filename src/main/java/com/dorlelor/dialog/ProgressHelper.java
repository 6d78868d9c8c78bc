/*
 * Holds one indeterminate spinner ProgressDialog, made in the constructor and reused by every show
 * and dismiss. Each show sets the message and the cancel flag again; the one-argument version
 * makes the dialog cancelable.
 */
package com.dorlelor.dialog;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressHelper {
    private ProgressDialog dialog;
    private Context context;

    public ProgressHelper(Context context) {
        this.context = context;
        dialog = new ProgressDialog(context);
        dialog.setIndeterminate(true);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    public void show(String msg) {
        if (dialog != null) {
            dialog.setMessage(msg);
            dialog.setCancelable(true);
            dialog.show();
        }
    }

    public void show(String msg, boolean isCancelable) {
        if (dialog != null) {
            dialog.setMessage(msg);
            dialog.setCancelable(isCancelable);
            dialog.show();
        }
    }

    /**
     * Dismisses whether or not the dialog is showing.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
