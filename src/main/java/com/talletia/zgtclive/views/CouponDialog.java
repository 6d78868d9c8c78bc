/*
 * Shows the result of a coupon claim: either a success title with the coupon text, or a fixed
 * sold-out message, with an OK button that dismisses. showResult writes to views that onCreate
 * binds, so it must be called after showDialog.
 */
package com.talletia.zgtclive.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.utils.CommonUtils;
import com.talletia.zgtclive.R;

public class CouponDialog extends Dialog{
    private RelativeLayout rootLayout;
    private RelativeLayout contentLayout;
    private TextView titleView;
    private TextView contentView;
    private TextView okButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zgtc_coupon_dialog);
        rootLayout = (RelativeLayout) findViewById(R.id.zgtc_coupon_root);
        contentLayout = (RelativeLayout) findViewById(R.id.zgtc_coupon_content);
        titleView = (TextView)findViewById(R.id.zgtc_tv_title);
        contentView = (TextView)findViewById(R.id.zgtc_tv_content);
        okButton = (TextView)findViewById(R.id.zgtc_tv_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
    }

    public void showDialog() {
        // Exceptions from show() are printed rather than thrown.
        try {
            show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 显示结果
     */
    public void showResult(int messageId, String msgStr) {
        // Null or empty messages become "", so the string calls below cannot fail.
        if (TextUtils.isEmpty(msgStr))
            msgStr = "";
        // messageId 0 is the success case; any other value shows the fixed failure text and
        // background.
        if (messageId == 0) {
            titleView.setText("领取成功");
            titleView.setTextColor(0xFFF93028);
            // After whitespace is removed, text longer than 14 characters is cut to 14 plus "...",
            // so 20 characters become 17. The text is shown at 80% size, followed by a fixed
            // second line.
            msgStr = CommonUtils.removeWhitespace(msgStr);
            // If nothing remains after whitespace removal, only the title changes; the content
            // text and background keep their previous values.
            if (!TextUtils.isEmpty(msgStr)) {
                if (msgStr.length() > 14) {
                    msgStr = msgStr.substring(0, 14) + "...";
                }
                SpannableStringBuilder smsgStr = new SpannableStringBuilder(msgStr);
                RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.8f);
                smsgStr.setSpan(sizeSpan,0, msgStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                contentView.setText(smsgStr);
                contentView.append("\n请到优惠券兑换记录中查看");
                contentLayout.setBackgroundResource(R.drawable.zgtc_coupon_ok);
            }

        }else{
            titleView.setText("一抢而空");
            titleView.setTextColor(0xFF333333);
            contentView.setText("券太火了\n下次手速要快点哦");
            contentLayout.setBackgroundResource(R.drawable.zgtc_coupon_fail);
        }
    }

    /**
     * 隐藏dialog
     */
    public void dismissDialog() {
        this.dismiss();
    }

    public CouponDialog(Context context) {
        super(context, R.style.ZgTcDialogbg);
    }

    protected CouponDialog() {
        super(null);
    }

}
