/*
 * Opens and closes the soft keyboard: hiding hands off to KeyboardUtils.hideKeyboard with the view
 * first, and showing toggles the input method's soft input in forced mode.
 */
package com.dorlelor.utils.file;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtil {

    public static void hideKeyboard(Context context, EditText editText) {
        KeyboardUtils.hideKeyboard(editText, context);
    }

    public static void showKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without an input method service nothing happens.
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }
}
