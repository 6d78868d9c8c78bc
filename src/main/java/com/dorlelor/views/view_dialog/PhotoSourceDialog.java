/*
 * Shows a full-screen bottom sheet with camera, album and cancel choices, sized from the screen
 * height, sliding in on open and sliding out before closing. The constructors compute a row
 * height, a slide distance and a top margin once, and onCreate applies them to the layout, sets
 * text sizes, title and click handlers, then starts the slide-in. Camera and album report their
 * label and close at once, while cancel reports and slides out. Back or a background tap only
 * slides out. The animating flag ignores slideOut calls while a slide-out runs, and the dialog is
 * dismissed when that animation ends.
 */
package com.dorlelor.views.view_dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.R;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;

public class PhotoSourceDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private RelativeLayout rootLayout;
    private TextView titleView;
    private TextView cameraView;
    private TextView albumView;
    private TextView cancelView;
    private LinearLayout contentLayout;
    /**
     * Distance in pixels the root layout travels when sliding in or out; five row heights.
     */
    private int slideOffset;
    /**
     * Row height in pixels, also the base for the text size and the cancel row's gap.
     */
    private int padding;
    /**
     * Top margin for the content block, so the rows sit in the lower slideOffset pixels of the
     * screen.
     */
    private int contentHeight;
    private String title;
    private OnPhotoSourceListener listener;
    private boolean animating;

    public PhotoSourceDialog(Context ctx) {
        super(ctx, R.style.MyDialogbg);
        this.context = ctx;
        computeSizes();
    }

    public PhotoSourceDialog(Context ctx, String title) {
        super(ctx, R.style.MyDialogbg);
        this.context = ctx;
        this.title = title;
        computeSizes();
    }

    /**
     * Row height is 7% of usable height, and the top margin is screen height minus five rows; e.g.
     * usable height 2000 gives padding 140 and slideOffset 700, and screen height 2100 then gives
     * contentHeight 1400.
     */
    private void computeSizes() {
        padding = (int) (ScreenSize.usableHeight * 0.07);
        slideOffset = padding * 5;
        contentHeight = ScreenSize.screenHeight - slideOffset;
    }

    private void setupWindow() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) return;
        Window window = this.getWindow();
        if (null != window) {
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
            int flagFullscreen = WindowManager.LayoutParams.FLAG_FULLSCREEN;
            window.setFlags(flagFullscreen, flagFullscreen);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
        setContentView(R.layout.dlg_select);
        this.rootLayout = (RelativeLayout) this.findViewById(R.id.rl_root_ds);
        this.contentLayout = (LinearLayout) this.findViewById(R.id.ll_content_ds);

        // Only the top margin is derived here, from contentHeight; the other three arguments are
        // the fixed value 10000 as setRelativeMargins takes it.
        CommonUtils.setRelativeMargins(this.contentLayout, 10000, this.contentHeight, 10000, 10000);

        this.titleView = (TextView) this.findViewById(R.id.tv_title_ds);
        CommonUtils.setLinearSize(this.titleView, -1, padding);
        this.cameraView = (TextView) this.findViewById(R.id.tv_camera_ds);
        CommonUtils.setLinearSize(this.cameraView, -1, padding);
        this.albumView = (TextView) this.findViewById(R.id.tv_ablum_ds);
        CommonUtils.setLinearSize(this.albumView, -1, padding);
        this.cancelView = (TextView) this.findViewById(R.id.tv_cancel_ds);
        CommonUtils.setRelativeSize(this.cancelView, -1, padding);
        // The cancel row sits a quarter row below the others, e.g. 35 px when padding is 140.
        CommonUtils.setRelativeMargins(this.cancelView, 10000, padding / 4, 10000, 10000);

        // A padding of 140 gives 46 px text.
        int textSize = padding / 3;
        // Sizes are set in raw pixels so text follows the computed row height rather than the
        // user's font scale.
        this.albumView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        this.cameraView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        this.cancelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);


        // A null or empty title falls back to the built-in prompt.
        if (!TextUtils.isEmpty(this.title)) {
            this.titleView.setText(this.title);
        } else {
            this.titleView.setText("更换头像图片,请选择图片来源");
        }

        this.rootLayout.setOnClickListener(this);
        this.albumView.setOnClickListener(this);
        this.cameraView.setOnClickListener(this);
        this.cancelView.setOnClickListener(this);

        // The slide-in starts only after the views and sizes above are set.
        this.slideIn();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.slideOut();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    public void showFullWidth() {
        this.show();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            lp.height = ScreenSize.usableHeight;
        } else {
            lp.height = ScreenSize.screenHeight;
        }
        lp.width = ScreenSize.screenWidth;
        this.getWindow().setAttributes(lp);
    }

    public void slideIn() {
        // The root starts slideOffset pixels lower and moves up to its resting place over 400 ms.
        TranslateAnimation animation = new TranslateAnimation(0, 0, this.slideOffset, 0);
        animation.setDuration(400);
        this.rootLayout.startAnimation(animation);
    }

    public void slideOut() {
        // A call made while a slide-out is running is ignored, so one back press and one tap
        // cannot dismiss twice.
        if (!animating) {
            TranslateAnimation animation = new TranslateAnimation(0, 0, 0, this.slideOffset);
            animation.setDuration(400);
            this.rootLayout.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    animating = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animating = false;
                    // Dismissal happens only after the slide-out has finished.
                    PhotoSourceDialog.this.dismissNow();
                }
            });
        }
    }

    public void setOnPhotoSelectListener(OnPhotoSourceListener _listener) {
        this.listener = _listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_root_ds) {
            this.slideOut();
        } else if (id == R.id.tv_cancel_ds) {
            if (this.listener != null) {
                // Cancel still notifies the listener, with an empty second argument like the other
                // choices, then slides out instead of closing at once.
                this.listener.onPhotoSourceSelected("取消", "");
            }
            this.slideOut();
        } else if (id == R.id.tv_camera_ds) {
            if (this.listener != null) {
                this.listener.onPhotoSourceSelected("拍照", "");
            }
            // Camera and album close immediately, skipping the slide-out.
            this.dismiss();
        } else if (id == R.id.tv_ablum_ds) {
            if (this.listener != null) {
                this.listener.onPhotoSourceSelected("从相册中选择", "");
            }
            this.dismiss();
        }
    }

    public void dismissNow() {
        this.dismiss();
    }

    /**
     * 监听回调
     */
    public interface OnPhotoSourceListener {
        void onPhotoSourceSelected(String text, String value);
    }
}
