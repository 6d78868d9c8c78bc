package com.dorlelor.utils.file;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {

    /**
     * 显示软键盘
     *
     * @param editText
     * @param context
     */
    public static void showKeyboard(EditText editText, Context context) {
        // toggleSoftInput is used only when showSoftInput fails; it switches the current state
        // rather than only showing the keyboard.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            if (!imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED)) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }
    }

    //隐藏小键盘
    public static void hideKeyboard(EditText editText, Context context) {
        // Uses the EditText's window token, so the view must be attached to a window for this to
        // have any effect.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

}
