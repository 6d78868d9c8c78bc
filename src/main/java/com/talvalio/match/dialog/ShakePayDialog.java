/*
 * Shows a full-screen payment choice dialog and reports the tapped option to a single
 * OnPayOptionListener as a plain string. onCreate inflates the layout, looks up views from several
 * resource packages, hides the second payment row and wires the clicks. Use showDialog rather than
 * show alone, because it resizes the window to the screen dimensions after the window exists.
 * Close and the back key dismiss the dialog, while the three option taps only notify the listener
 * and leave dismissal to the caller.
 */
package com.talvalio.match.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;
import com.layout.book.R;

public class ShakePayDialog extends Dialog {
    private Context context;

    private RelativeLayout rootLayout;
    private RelativeLayout contentLayout;
    private ImageView closeImage;
    private TextView descText;
    private TextView priceText;
    private RelativeLayout weixinPayLayout;
    private RelativeLayout aliPayLayout;
    private TextView shakeAgainText;

    private OnPayOptionListener payOptionListener;

    public ShakePayDialog(Context context) {
        super(context, R.style.MyDialogbg);
        this.context = context;
    }

    //设置全屏window
    private void setFullScreenWindow() {
        // Below API 19 the window is left untouched; showDialog compensates on those versions by
        // using the height without the status bar.
        int currentVersion = Build.VERSION.SDK_INT;
        if (currentVersion < Build.VERSION_CODES.KITKAT) {
            return;
        }

        Window window = this.getWindow();
        if (window != null) {
            // Runs from onCreate before setContentView, so the panel type and fullscreen flag are
            // in place before content is attached. FLAG_FULLSCREEN hides the status bar, which
            // lets showDialog use the full screen height from API 19 on.
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreenWindow();
        this.setContentView(com.layout.match.R.layout.dialog_royal_match_shake_pay);

        rootLayout = (RelativeLayout) findViewById(com.layout.mall.R.id.rl_root);
        contentLayout = (RelativeLayout) findViewById(R.id.rl_c);

        closeImage = (ImageView) findViewById(com.layout.match.R.id.iv_close_dialog);
        descText = (TextView) findViewById(com.layout.match.R.id.tv_pay_desc);
        priceText = (TextView) findViewById(com.layout.match.R.id.tv_pay_price);
        weixinPayLayout = (RelativeLayout) findViewById(com.layout.mine.R.id.rl_pay_weixin);
        aliPayLayout = (RelativeLayout) findViewById(com.layout.match.R.id.rl_pay_ali);
        shakeAgainText = (TextView) findViewById(com.layout.match.R.id.tv_shake_again);
        //set visibility
        aliPayLayout.setVisibility(View.GONE);
        // setClickListeners needs every view looked up above. The hidden second payment row still
        // gets its listener, so making it visible again is enough to expose that option.
        setClickListeners();
    }


    //设置点击事件
    private void setClickListeners() {
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close acts only when CommonUtils.isRapidClickA(500) returns false, so taps it
                // flags do not call dismiss.
                if (!CommonUtils.isRapidClickA(500)) {
                    dismissDialog();
                }
            }
        });
        weixinPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Option taps only notify the listener, if one is set, and leave the dialog open;
                // a tap before setOnPayOptionListener is lost.
                if (null != payOptionListener) {
                    payOptionListener.onPayOptionSelected("payWeChat");
                }
            }
        });
        aliPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != payOptionListener) {
                    payOptionListener.onPayOptionSelected("payAli");
                }
            }
        });

        shakeAgainText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != payOptionListener) {
                    payOptionListener.onPayOptionSelected("shakeAgain");
                }
            }
        });

    }


    public void setPriceText(String price) {
        // priceText is assigned only in onCreate, which runs during the first show, so a call
        // before showDialog is silently dropped; set the price after showing.
        if (priceText != null) {
            priceText.setText(price);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //通过keyCode来判断按下的是哪个键，在这里是返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back dismisses directly and returns false, reporting the key as not handled instead
            // of passing it to the default handling.
            dismissDialog();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void dismissDialog() {
        this.dismiss();
    }

    public void showDialog() {
        try {
            // show() runs first so the window and its content exist; the attributes read next are
            // then overwritten with the cached ScreenSize dimensions.
            this.show();
            WindowManager.LayoutParams localLayoutParams = this.getWindow().getAttributes();
            // Below API 19 the fullscreen flag was never set, so the status bar stays visible and
            // the height without it is used.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                localLayoutParams.height = ScreenSize.heightWithoutStatusBar;
            } else {
                localLayoutParams.height = ScreenSize.height;
            }
            localLayoutParams.width = ScreenSize.width;
            Window window = this.getWindow();
            if (null != window) {
                window.setAttributes(localLayoutParams);
            }
        } catch (Exception e) {
            // Any failure while showing or resizing is only printed, so callers get no signal that
            // the dialog did not appear.
            e.printStackTrace();
        }
    }


    //dialog点击事件
    public interface OnPayOptionListener {
        /**
         * type is one of the three literal strings sent by setClickListeners, one per option row
         * or link.
         */
        void onPayOptionSelected(String type);
    }

    public void setOnPayOptionListener(OnPayOptionListener listener) {
        this.payOptionListener = listener;
    }

}
