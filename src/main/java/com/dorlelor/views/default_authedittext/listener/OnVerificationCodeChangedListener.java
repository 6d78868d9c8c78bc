/*
 * Receives each edit of the code field and the full code once it is complete.
 */
package com.dorlelor.views.default_authedittext.listener;

public interface OnVerificationCodeChangedListener {
    void onVerificationCodeChanged(CharSequence s, int start, int before, int count);

    void onVerificationCodeComplete(CharSequence code);
}
