/*
 * Wraps DoubleTextDialog. showDialog builds a new dialog from the given title, texts, button
 * labels and cancel flag, then shows it. The dialog's sure, cancel and text-click events go to the
 * DialogCallback set through setCallback. A sure click and a text click both reach onConfirm,
 * carrying the edit text or the clicked text.
 */
package com.dorlelor.dialog;

import android.content.Context;

import com.dorlelor.views.view_dialog.DoubleTextDialog;

public class DialogHelper {
    private Context context;
    private DoubleTextDialog dialog;
    private DialogCallback callback;

    public DialogHelper(Context context) {
        this.context = context;
    }

    public void setCallback(DialogCallback callback) {
        this.callback = callback;
    }

    public void showDialog(String title, String textOne, String textTwo, String sureText,
                           String cancelText, boolean isCancelable) {
        // Each call makes a new dialog and replaces the reference; an earlier dialog is not
        // dismissed here.
        dialog = new DoubleTextDialog(context);
        dialog.setCancelable(isCancelable);
        dialog.setTitle(title);
        dialog.setTextOne(textOne);
        dialog.setTextTwo(textTwo);
        dialog.setSureText(sureText);
        dialog.setCancelText(cancelText);
        dialog.setListener(new DoubleTextDialog.ButtonListener() {
            @Override
            public void onSure(String editText) {
                // callback is read at click time, so setCallback after showDialog still applies;
                // with no callback the click is dropped.
                if (callback != null)
                    callback.onConfirm(editText);
            }

            @Override
            public void onCancel() {
                if (callback != null)
                    callback.onCancel();
            }
        });
        dialog.setTextListener(new DoubleTextDialog.TextListener() {
            @Override
            public void onTextClick(String s) {
                // A text click is reported the same way as a confirm, with the clicked text in
                // place of the edit text.
                if (callback != null)
                    callback.onConfirm(s);
            }
        });
        dialog.showDialog();
    }

    public interface DialogCallback {
        void onConfirm(String type);
        void onCancel();
    }
}
