/*
 * Shows a CurrencyDialog with a title, two options and sure/cancel buttons, keeping at most one
 * open, and routes its events to a single Callback. The listeners read the callback field when an
 * event fires, so setCallback may come before or after showDialog; with no callback set, events
 * are ignored. The sure button and an option selection both arrive as onResult, with the sure
 * button's string or the chosen option's text.
 */
package com.talletia.zgtclive.manager;

import android.content.Context;

import com.talletia.zgtclive.views.CurrencyDialog;

public class LoadingDialogManager {
    private Context context;
    private CurrencyDialog dialog;
    private Callback callback;

    public LoadingDialogManager(Context context) {
        this.context = context;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onResult(String result);
        void onCancel();
    }

    /**
     * Each call dismisses any dialog still open, then builds a new dialog and replaces the
     * reference.
     */
    public void showDialog(String title, String firstOption, String secondOption, String sureText, String cancelText, boolean cancelable) {
        dismiss();
        dialog = new CurrencyDialog(context);
        dialog.setCancelable(cancelable);
        dialog.setTitleText(title);
        dialog.setFirstOptionText(firstOption);
        dialog.setSecondOptionText(secondOption);
        dialog.setSureText(sureText);
        dialog.setCancelText(cancelText);
        dialog.setButtonClickListener(new CurrencyDialog.ButtonClickListener() {
            @Override
            public void onSure(String s) {
                if (callback != null) {
                    callback.onResult(s);
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        dialog.setOptionSelectListener(new CurrencyDialog.OptionSelectListener() {
            @Override
            public void onOptionSelected(String option) {
                if (callback != null) {
                    callback.onResult(option);
                }
            }
        });
        dialog.showDialog();
    }

    /**
     * Clears the reference after dismissing, so a repeated call or the next showDialog leaves the
     * closed dialog alone.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
