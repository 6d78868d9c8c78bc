/*
 * Shows a full-screen dialog with a horizontal list of evaluation questions, a progress bar and an
 * "n/3" label that advance as answers are picked, and a completion layout that appears once the
 * last item is answered. Screen and display sizes are read at construction. A layout-change
 * listener on the root re-reads them and, when the screen size changes, resizes the window and the
 * root view on a posted runnable. Dismissal by back key, root tap or close button all goes through
 * dismissDialog, which then notifies a DismissListener when one is set. showDialog sizes the
 * window right after showing it.
 */
package com.talvalio.homework.evaluation;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.utils.file.ScreenUtils2;
import com.talvalio.homework.adapter.AnonymousEvaluationAdapter;
import com.layout.book.R;

/**
 * 文件描述：匿名评鉴
 */

public class AnonymousEvaluationDialog extends Dialog implements View.OnClickListener {


    /**
     * Kept for the layout manager, the adapter and the size lookups inside the layout-change
     * listener.
     */
    private Context context;
    /**
     * Screen size (including virtual keys) last applied to the root; the layout listener compares
     * against it to detect rotation or resizing.
     */
    private int rootWidth; // 根视图宽
    private int rootHeight;// 根视图高
    private RelativeLayout rootLayout; // 最大布局 全屏显示 主要显示背景
    /**
     * Window size applied by updateWindowSize; it excludes virtual keys.
     */
    private int dialogWidth; // dialog宽度
    private int dialogHeight; // dialog高度
    private int displayHeight; // 屏幕显示区域高度
    private LinearLayout contentLayout; // 内容所在布局

    /**
     * Local flag, separate from Dialog's own cancel state; it governs the back key and taps on the
     * root, while the close button ignores it.
     */
    private boolean cancelable = true; // 弹窗是否可以取消
    private DismissListener dismissListener;
    private ImageView closeButton;
    private LinearLayout completeLayout;
    private RecyclerView questionList;
    private ProgressBar rateBar;
    private TextView rateText;
    private AnonymousEvaluationAdapter adapter;
    private int selectedIndex = -1;//-1:初始，其他为所选择的课程题目

    public AnonymousEvaluationDialog(Context context) {
        super(context, R.style.MyDialogbg);
        this.context = context;
        rootWidth = ScreenUtils2.getScreenWidth(context);
        rootHeight = ScreenUtils2.getScreenHeight(context);
        dialogWidth = ScreenUtils2.getDisplayWidth(context);
        dialogHeight = ScreenUtils2.getDisplayHeight(context);
        displayHeight = ScreenUtils2.getVisibleHeight(context);

    }


    /**
     * Called from onCreate before the content view is set; below KitKat the window keeps the
     * theme's type and flags.
     */
    private void setupWindow() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            //4.4开始才可以使用
            return;
        }
        Window window = getWindow();
        if (window != null) {
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
        setContentView(R.layout.dialog_anonymous_evaluation);
        // The root id comes from a different R class, and onClick compares against that same id.
        rootLayout = (RelativeLayout) findViewById(com.layout.live.R.id.ll_root);
        contentLayout = (LinearLayout) findViewById(R.id.ll_c);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        completeLayout = (LinearLayout) findViewById(R.id.ll_do_complete);
        questionList = (RecyclerView) findViewById(R.id.rv_question);
        rateBar = (ProgressBar) findViewById(R.id.pb_rate);
        rateText = (TextView) findViewById(R.id.tv_rate);
        // Progress starts at 1 of 3, so the first question already counts as step one; the answer
        // listener moves it forward.
        rateBar.setMax(3);
        rateBar.setProgress(1);
        rateText.setText("1/3");
        completeLayout.setVisibility(View.GONE);
        questionList.setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new AnonymousEvaluationAdapter(this.context);
        questionList.setAdapter(adapter);
        bindListeners();
        // Example: rotating from 1080x1920 to 1920x1080 changes the width, so the new sizes are
        // stored and applied. Equal sizes skip the update, so ordinary relayouts do nothing. The
        // update is posted rather than run here so the size changes happen outside the current
        // layout pass.
        rootLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int newWidth = ScreenUtils2.getScreenWidth(context); // 屏幕宽
                int newHeight = ScreenUtils2.getScreenHeight(context); // 屏幕高 （包括虚拟键）
                int dWidth = ScreenUtils2.getDisplayWidth(context); // 屏幕宽
                int dHeight = ScreenUtils2.getDisplayHeight(context); // 屏幕高 （不包括虚拟键）
                if (rootWidth != newWidth || rootHeight != newHeight) { // 如果屏幕的宽高发生了变化
                    rootWidth = newWidth;
                    rootHeight = newHeight;
                    dialogWidth = dWidth;
                    dialogHeight = dHeight;
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            // 更新 dialog宽高
                            updateWindowSize();
                            // 更新根视图宽高
                            updateRootLayout();
                        }
                    });
                }
            }
        });
    }

    private void bindListeners() {
        rootLayout.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        adapter.setOnAnswerSelectListener(new AnonymousEvaluationAdapter.OnAnswerSelectListener() {
            @Override
            public void onAnswerSelected(boolean itemSelected, int selectedItemIndex) {
                // Example with three items: answering index 0 scrolls to 1 and shows 2 and "2/3";
                // index 1 shows 3 and "3/3"; index 2 is the last, so only the completion layout
                // appears. The "/3" denominator is fixed whatever getItemCount returns.
                if (selectedItemIndex < adapter.getItemCount() - 1) {
                    questionList.smoothScrollToPosition(selectedItemIndex + 1);
                    rateBar.setProgress(selectedItemIndex + 2);
                    rateText.setText((selectedItemIndex + 2) + "/3");
                } else {
                    completeLayout.setVisibility(View.VISIBLE);

                }

            }
        });
    }

    /**
     * 更新根视图宽高
     */
    private void updateRootLayout() {
        // The root gets the full screen size so its background covers the area under the virtual
        // keys as well.
        ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
        params.width = rootWidth;
        params.height = rootHeight;
        rootLayout.setLayoutParams(params);

    }

    /**
     * 屏蔽dialog的返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key never reaches super, so Dialog's default cancel does not run; it closes the
        // dialog only through dismissDialog and only while cancelable is true.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (cancelable) {
                dismissDialog();
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * 关闭弹窗
     */
    public void dismissDialog() {
        // The listener is called after dismiss, always with the type "dialogDismiss".
        dismiss();
        if (dismissListener != null)
            dismissListener.onDismiss("dialogDismiss");
    }

    /**
     * 显示弹窗
     */
    public void showDialog() {
        // The window is sized after show so the stored dimensions override the theme's; any
        // exception from showing or resizing is printed and not rethrown.
        try {
            show();
            updateWindowSize();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重置弹窗宽高
     */
    private void updateWindowSize() {
        // Copies the current window attributes and overwrites only width and height.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = dialogWidth;
        params.height = dialogHeight;
        Window window = getWindow();
        if (window != null)
            window.setAttributes(params);
    }


    /**
     * 设置Dialog是否可以取消
     */
    @Override
    public void setCancelable(boolean cancel) {
        // Super is not called, so only the local flag changes and Dialog's built-in cancel
        // behaviour is left as it was.
        this.cancelable = cancel;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A tap on the root closes only when cancelable, while the close button always closes.
        if (id == com.layout.live.R.id.ll_root) {//ll_root
            if (cancelable) {
                dismissDialog();
            }
        } else if (id == R.id.iv_close) {//iv_close
            dismissDialog();
        }
    }


    /**
     * 关闭弹窗的回调函数
     */
    public interface DismissListener {
        /**
         * @param backType 关闭方式 dialogDismiss 弹窗消失
         */
        void onDismiss(String backType);
    }
}
