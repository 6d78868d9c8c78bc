/*
 * Builds in code a full-size overlay with a white input bar pinned to the bottom, holding a
 * single-line EditText and a send button. Sending trims the text and, if it is non-empty,
 * dispatches event 3116 with the text through the EventDispatcher singleton. It neither clears the
 * field nor hides the overlay; the caller does that through hideEdit. Tapping the overlay itself
 * hides it and keeps the text. showEdit makes the overlay visible and raises the soft keyboard,
 * and hideEdit lowers the keyboard, optionally clears the text and sets GONE.
 */
package com.talletia.zgtclive.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.utils.file.DensityUtil;
import com.talletia.zgtclive.manager.EventDispatcher;

/**
 * 直播间评论输入层，发送时派发3116
 */
public class ZgTcEditTextDialog extends RelativeLayout {
    private Context context;
    private EditText editText;

    public ZgTcEditTextDialog(Context context) {
        super(context);
        this.context = context;
        LinearLayout inputBar = new LinearLayout(context);
        inputBar.setOrientation(LinearLayout.HORIZONTAL);
        inputBar.setGravity(Gravity.CENTER_VERTICAL);
        inputBar.setBackgroundColor(0xFFFFFFFF);
        int pad = DensityUtil.dip2px(context, 8);
        inputBar.setPadding(pad, pad, pad, pad);
        LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        barParams.addRule(ALIGN_PARENT_BOTTOM, TRUE);
        addView(inputBar, barParams);
        editText = new EditText(context);
        editText.setHint("说点什么吧");
        editText.setSingleLine(true);
        // Width 0 with weight 1 lets the field take all the width left after the send button.
        inputBar.addView(editText, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView sendText = new TextView(context);
        sendText.setText("发送");
        sendText.setTextColor(0xFFFFFFFF);
        sendText.setBackgroundColor(0xFFF04848);
        sendText.setPadding(pad * 2, pad, pad * 2, pad);
        inputBar.addView(sendText);
        sendText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = editText.getText().toString().trim();
                // Whitespace-only input trims to empty and is not sent.
                if (!TextUtils.isEmpty(content)) {
                    EventDispatcher.getInstance().dispatch(3116, content, null);
                }
            }
        });
        // A tap on the overlay passes false, so the overlay hides but the typed draft stays for
        // the next showEdit.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideEdit(false);
            }
        });
    }

    public void showEdit() {
        setVisibility(VISIBLE);
        // Focus is requested before showSoftInput because the input method attaches to the focused
        // view.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, 0);
        }
    }

    public void hideEdit(boolean clear) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The keyboard is hidden before setVisibility(GONE), while the EditText still belongs
            // to a visible window.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        if (clear) {
            editText.setText("");
        }
        setVisibility(GONE);
    }
}
