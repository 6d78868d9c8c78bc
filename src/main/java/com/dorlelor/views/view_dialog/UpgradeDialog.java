/*
 * Shows an upgrade prompt dialog sized from the static ScreenSize metrics, with a scrollable
 * message, upgrade and cancel buttons and a progress bar driven by broadcasts. The constructor
 * copies the dimensions, onCreate inflates the layout, registers the ProgressReceiver, looks up
 * the views and applies pixel sizes, and onStart registers the receiver again if dismiss has
 * removed it. Button taps, taps on the root layout and the back key become integer codes passed to
 * the DialogListener given to setListener. The click handlers only report the code and do not
 * dismiss the dialog, so the listener decides what happens next.
 */
package com.dorlelor.views.view_dialog;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.R;
import com.dorlelor.config.ConfigManager;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.views.view_common.HPBWithNumber;

/**
 * <p>版本更新对话框（带进度条）</p>
 */
public class UpgradeDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private String message;
    private Window window = null;
    private DialogListener listener;
    /**
     * Created when the dialog is constructed, so it is bound to the looper of the constructing
     * thread; ProgressReceiver posts its view updates through it.
     */
    private Handler handler = new Handler();

    private int fullHeight;
    private int screenWidth, screenHeight;
    private int unitSize, margin, dialogWidth, dialogHeight;

    private RelativeLayout rootLayout, textLayout;
    private TextView titleText, contentText, upgradeButton, cancelButton;
    private HPBWithNumber progressBar;
    private ProgressReceiver receiver;


    public UpgradeDialog(Context context, String message) {
        super(context, R.style.MyDialogbg);
        this.context = context;
        this.message = message;
        initDimensions();
    }

    /**
     * Copies the static ScreenSize metrics once, so they must be filled before the dialog is
     * constructed, and later changes are not picked up. With unitSize 160 and screenWidth 1080,
     * margin is 40, dialogWidth is (int) 810.0 = 810 and dialogHeight is (int) (160 / 1.32) =
     * (int) 121.2 = 121.
     */
    private void initDimensions() {
        screenWidth = ScreenSize.width;
        screenHeight = ScreenSize.height;
        fullHeight = ScreenSize.fullHeight;
        unitSize = ScreenSize.unitSize;
        margin = unitSize / 4;
        dialogWidth = (int) (screenWidth * 0.75);
        dialogHeight = (int) (unitSize / 1.32);
    }

    /**
     * Before KitKat the window keeps the theme defaults. From KitKat on it becomes an application
     * panel with the fullscreen flag, which matches showFullSize using ScreenSize.fullHeight only
     * on those versions.
     */
    private void setupWindow() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            return;
        }
        Window window = getWindow();
        if (window != null) {
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
        setContentView(R.layout.upgrade_dialog_layout);
        // Registering here means onStart finds receiver non-null on the first show and does not
        // register a second one.
        registerReceiver();
        findViews();
        layoutViews();
        contentText.setText(message);
    }

    private void findViews() {
        // Touches outside the dialog are ignored, so a close can only come from the root layout's
        // own click listener or the back key.
        setCanceledOnTouchOutside(false);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_upgrade_dialog_id);
        titleText = (TextView) findViewById(R.id.tv_title_center_upgrade_id);
        textLayout = (RelativeLayout) findViewById(R.id.rl_text_upgrade_dialog_id);
        contentText = (TextView) findViewById(R.id.tv_text_upgrade_dialog_id);
        // Lets a long message scroll inside the fixed-height text area that layoutViews sets.
        contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
        upgradeButton = (TextView) findViewById(R.id.tv_upgrade_upgrade_dialog_id);
        cancelButton = (TextView) findViewById(R.id.tv_cancle_upgrade_dialog_id);
        progressBar = (HPBWithNumber) findViewById(R.id.ugd_hpbwn);
        upgradeButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Clicks on the root layout that no child consumes arrive in onClick as action 2.
        rootLayout.setOnClickListener(this);
    }

    /**
     * Sets pixel sizes from dialogWidth, margin and unitSize. With dialogWidth 810, margin 40,
     * unitSize 160, dialogHeight 121 and screenHeight 1920, the root is 810 by 640 + 121 = 761.
     * Each button is 810 / 2 − 120 = 285 wide plus 120 of side margins, so the two buttons fill 2
     * × 405 = 810.
     */
    private void layoutViews() {
        FrameLayout.LayoutParams rootLayoutParams = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
        rootLayoutParams.height = screenHeight / 3 + dialogHeight;
        rootLayoutParams.width = dialogWidth;
        rootLayoutParams.gravity = Gravity.CENTER;
        rootLayout.setLayoutParams(rootLayoutParams);
        CommonUtils.setRelativeSize(titleText, dialogWidth, unitSize);
        // The text area height is the root height minus two unit rows and three margins: 761 − 320
        // − 120 = 321 in the example, and its width is 810 − 160 = 650.
        CommonUtils.setRelativeSize(textLayout, dialogWidth - 4 * margin, screenHeight / 3 + dialogHeight - 2 * unitSize-3*margin);
        CommonUtils.setRelativeMargins(textLayout, 2 * margin, 0, 2 * margin, 0);
        CommonUtils.setRelativeMargins(contentText, 0, margin, 0, margin);
        CommonUtils.setRelativeSize(cancelButton, dialogWidth / 2 - 3 * margin, unitSize);
        CommonUtils.setRelativeMargins(cancelButton, 2 * margin, 2 * margin, margin, margin);
        CommonUtils.setRelativeSize(upgradeButton, dialogWidth / 2 - 3 * margin, unitSize);
        CommonUtils.setRelativeMargins(upgradeButton, margin, 2 * margin, 2 * margin, margin);
        CommonUtils.setRelativeSize(progressBar, dialogWidth - 4 * margin, unitSize / 3);
        // Bottom margin in the example is 160 * 2 / 3 + 120 = 106 + 120 = 226, where the integer
        // division drops the fraction before adding.
        CommonUtils.setRelativeMargins(progressBar, 2 * margin, 0, 2 * margin, unitSize * 2 / 3 + margin * 3);
        // Text sizes are in pixels: a third of unitSize for the message and half of it for the
        // title and both buttons.
        CommonUtils.setTextSizePx(contentText, unitSize / 3);
        CommonUtils.setTextSizePx(titleText, unitSize / 2);
        CommonUtils.setTextSizePx(upgradeButton, unitSize / 2);
        CommonUtils.setTextSizePx(cancelButton, unitSize / 2);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            notifyCancel();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows the dialog, then sets its window to the screen width and to ScreenSize.fullHeight from
     * KitKat on, when setupWindow made it fullscreen, or to ScreenSize.height before that. Any
     * exception, including one from show(), is printed and swallowed, so the caller gets no error.
     */
    public void showFullSize() {
        try {
            show();
            WindowManager.LayoutParams wmlp = getWindow().getAttributes();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                wmlp.height = ScreenSize.height;
            } else {
                wmlp.height = ScreenSize.fullHeight;
            }
            wmlp.width = ScreenSize.width;
            Window window = getWindow();
            if (window != null) {
                window.setAttributes(wmlp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no listener set, this and every click are dropped without effect.
     */
    public void notifyCancel() {
        if (listener != null) {
            listener.onAction(2);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_upgrade_upgrade_dialog_id) {
            if (listener != null) {
                listener.onAction(1);
            }
        } else if (id == R.id.tv_cancle_upgrade_dialog_id) {
            if (listener != null) {
                listener.onAction(3);
            }
        } else if (id == R.id.rl_upgrade_dialog_id) {
            if (listener != null) {
                listener.onAction(2);
            }
        }
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void dismiss() {
        // Pairs with the registration in onCreate or onStart.
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            // Cleared so a second dismiss does not unregister again and onStart knows to register
            // a new receiver.
            receiver = null;
        }
        super.dismiss();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Non-null on the first start because onCreate has already registered, so this only
        // registers again after a dismiss.
        if (receiver == null) {
            registerReceiver();
        }
    }

    /**
     * Each call creates a new receiver and overwrites the field, so onStart checks for null first.
     * It listens on the constructor's context for the update action from ConfigManager, which
     * onReceive checks again.
     */
    private void registerReceiver() {
        receiver = new ProgressReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConfigManager.getInstance().getConfig().getUpdateAction());
        context.registerReceiver(receiver, filter);
    }

    /**
     * Shows the bar for progress 0 to 99 and hides it for anything else, such as 100 or −1. An
     * intent without a "progress" extra reads as 0 and shows an empty bar.
     */
    class ProgressReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Posted through the dialog's handler so view changes run on that handler's thread.
            // Exceptions inside the runnable are printed and dropped.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (intent == null) {
                            return;
                        }
                        String action = intent.getAction();
                        int progress = intent.getIntExtra("progress", 0);
                        if (CommonUtils.isSameString(action, ConfigManager.getInstance().getConfig().getUpdateAction())) {
                            if (progress < 100 && progress >= 0) {
                                progressBar.setVisibility(View.VISIBLE);
                                progressBar.setProgress(progress);
                            } else {
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    // action: 1 = upgrade, 2 = close, 3 = cancel
    public interface DialogListener {
        void onAction(int action);
    }
}
