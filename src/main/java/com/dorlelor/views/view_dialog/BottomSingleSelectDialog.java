/*
 * Shows a bottom action sheet: an optional title and a top group of text items, then a separate
 * bottom group, inside a panel that slides up from below. Sizes come from the screen size when the
 * dialog is built. onCreate builds the item views and starts slideIn. A tap on an item reports
 * that item's text to the listener and then runs slideOut, which dismisses the dialog when its
 * animation ends. The shared animating flag keeps slide animations from overlapping. A layout
 * listener resizes the window when the screen size or status bar height changes.
 */
package com.dorlelor.views.view_dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.R;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.ScreenUtils;

public class BottomSingleSelectDialog extends Dialog {

    private Context context;
    private LinearLayout sheetLayout;

    private String title;
    private RelativeLayout rootLayout;
    private String[] topItems;
    private String[] bottomItems;
    /**
     * Set true only once an animator has actually started, and cleared on end or cancel; while it
     * is true, slideIn and slideOut return at once, so extra taps or back presses during a 300 ms
     * slide are ignored.
     */
    private boolean animating;
    private OnItemSelectListener listener;
    private LinearLayout topLayout;
    private LinearLayout bottomLayout;
    /**
     * windown的高宽
     */
    private int windowWidth, windowHeight;
    /**
     * 操作菜单的高宽
     */
    private int sheetWidth, itemHeight, itemWidth,padding;
    private float cornerRadius;
    /**
     * 菜单字体
     */
    private int textFontSize;
    /**状态栏高度*/
    private int barHeight;


    /**
     * Every size is a fraction of the screen. For example, a 1080x1920 screen gives sheetWidth
     * 972, itemWidth 874, itemHeight 134 (1920*0.07=134.4 truncated), cornerRadius about 8.93,
     * textFontSize 67 and padding 26.
     */
    private void initSizes() {
        //宽高和状态栏，伴随屏幕旋转动态改变
        windowWidth = ScreenUtils.getScreenWidth(context);
        windowHeight = ScreenUtils.getScreenHeight(context);
        barHeight = ScreenUtils.getStatusBarHeight(context);
        LogUtil.log("tag", "singleSD  sw:" + windowWidth + "  sh:" + windowHeight + "  barH:" + barHeight);
        sheetWidth = (int) (windowWidth * 0.9);
        itemWidth = (int) (sheetWidth * 0.9);
        itemHeight = (int) (windowHeight * 0.07);
        cornerRadius = itemHeight / 15.0f;
        // Integer division here truncates: with itemHeight 134, the font is 67 px and padding is
        // 134/5 = 26, not 26.8.
        textFontSize = itemHeight / 2;
        padding = itemHeight / 5;
    }

    public interface OnItemSelectListener {
        void onItemSelected(String selectedItem);
    }

    /**
     * Sizes are computed here, before onCreate, so getContentHeight and the window sizing in
     * showDialog have values even before any view exists.
     */
    public BottomSingleSelectDialog(Context context, String title, String[] topItems, String[] bottomItems) {
        super(context, R.style.MyDialogbg);
        //上下文缓存
        this.context = context;
        this.title = title;
        this.topItems = topItems;
        this.bottomItems = bottomItems;
        initSizes();
    }


    private void setupWindow() {
        // Below KitKat the window keeps its default type and is not made fullscreen, which is why
        // the window height on those versions is reduced by barHeight.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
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
        setContentView(R.layout.dlg_select_single);

        rootLayout = (RelativeLayout) findViewById(R.id.rl_root_ssd);
        sheetLayout = (LinearLayout) findViewById(R.id.ll_c_ssd);
        topLayout = (LinearLayout) findViewById(R.id.ll_c_top_ssd);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_c_bottom_ssd);
        // Each group gets its own drawable instance. The 0.9 alpha is set only on the top group,
        // and it also fades that group's item text; the bottom group stays opaque.
        topLayout.setBackground(createBackgroundDrawable());
        bottomLayout.setBackground(createBackgroundDrawable());
        topLayout.setDividerDrawable(createDividerDrawable());
        bottomLayout.setDividerDrawable(createDividerDrawable());
        topLayout.setAlpha(0.9f);

        CommonUtils.setRelativeSize(sheetLayout, sheetWidth, -1);
        CommonUtils.setLinearMargins(topLayout, 0, 0, 0, padding);
        CommonUtils.setLinearMargins(bottomLayout, 0, 0, 0, padding);
        //初始化顶部布局内容
        if (!TextUtils.isEmpty(title)) {
            TextView titleTV = createTitleView();
            titleTV.setText(title);
            topLayout.addView(titleTV);
        }

        if (topItems != null && topItems.length > 0) {
            for (int i = 0; i < topItems.length; i++) {
                final TextView itemTV = createItemView();
                itemTV.setText(topItems[i]);
                // The loop index is copied into a final local so the anonymous listener can
                // capture it.
                final int finalI = i;
                itemTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no listener set, tapping an item does nothing and the sheet stays
                        // open. With a listener, it is called before the slide-out starts.
                        if (listener != null) {
                            listener.onItemSelected(topItems[finalI]);
                            slideOut();
                        }
                    }
                });
                topLayout.addView(itemTV);
            }
        }

        if (bottomItems != null && bottomItems.length > 0) {
            for (int i = 0; i < bottomItems.length; i++) {
                final TextView itemTV = createItemView();
                itemTV.setText(bottomItems[i]);
                final int finalI = i;
                itemTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemSelected(bottomItems[finalI]);
                            slideOut();
                        }
                    }
                });
                bottomLayout.addView(itemTV);
            }
        }

        // Taps that reach the root outside the item views close the sheet without notifying the
        // listener.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideOut();
            }
        });
        rootLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                updateWindowOnLayout();
            }
        });
        // This starts the slide-in for the first show; when a dismissed dialog is shown again,
        // onCreate does not run again, so showDialog starts the slide-in itself.
        slideIn();
    }

    /**
     * Reads the screen and status bar sizes again on every layout pass of the root. It resets the
     * window attributes only when one of them differs from the cached value, so a pass with no
     * size change does not resize the window again. Only the window size follows the screen;
     * sheetWidth, itemHeight and the other sizes from initSizes keep their first values.
     */
    private void updateWindowOnLayout() {
        //Dialog内部的LayoutChange导致外部的Window变换
        final int newWindowHeight = ScreenUtils.getScreenHeight(context);
        final int newWindowWidth = ScreenUtils.getScreenWidth(context);
        final int newBarHeight = ScreenUtils.getStatusBarHeight(context);
        LogUtil.log("tag", "onLayoutChange  scw:" + newWindowWidth + "  sch:" + newWindowHeight + "  barh:" + newBarHeight);
        if (windowHeight != newWindowHeight || windowWidth != newWindowWidth || barHeight != newBarHeight) {
            windowHeight = newWindowHeight;
            windowWidth = newWindowWidth;
            barHeight = newBarHeight;
            try {
                Window window = getWindow();
                if (window != null) {
                    WindowManager.LayoutParams params = window.getAttributes();
                    // Below KitKat the window is not fullscreen, so the status bar height is taken
                    // off: for example, 1920 - 72 gives a height of 1848.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        params.height = windowHeight - barHeight;
                    } else {
                        params.height = windowHeight;
                    }
                    params.width = windowWidth;
                    params.gravity = Gravity.TOP;
                    window.setAttributes(params);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private TextView createItemView() {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTag("click");
        view.setTextColor(0xff4a90e2);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textFontSize);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.width = itemWidth;
        params.height = itemHeight;
        params.gravity = Gravity.CENTER;
        view.setLayoutParams(params);
        return view;
    }

    private TextView createTitleView() {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTag("title");
        view.setTextColor(0xff666666);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (textFontSize * 0.6));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.width = itemWidth;
        params.height = (int) (itemHeight * 0.6);
        params.gravity = Gravity.CENTER;
        view.setLayoutParams(params);
        return view;
    }

    private GradientDrawable createDividerDrawable() {
        GradientDrawable rectShape = new GradientDrawable();
        rectShape.setShape(GradientDrawable.RECTANGLE);
        rectShape.setColor(0xffdfdada);
        rectShape.setSize(sheetWidth, 1);
        return rectShape;
    }

    private GradientDrawable createBackgroundDrawable() {
        GradientDrawable backgroundShape = new GradientDrawable();
        backgroundShape.setShape(GradientDrawable.RECTANGLE);
        backgroundShape.setCornerRadius(cornerRadius);
        backgroundShape.setColor(Color.WHITE);
        return backgroundShape;
    }

    /**
     * Estimates the sheet's height in pixels as the slide distance. For example, with a title, 2
     * top items, 1 bottom item, itemHeight 134 and padding 26: 107 for the title, 268 + 2 + 2 =
     * 272 for the top group, 134 + 0 for the bottom group, and 52 for padding, for a total of 565.
     */
    public int getContentHeight() {
        int totalHeight = 0;
        if (!TextUtils.isEmpty(title)) {
            // The title is counted at 0.8 of itemHeight, while createTitleView makes it 0.6 of
            // itemHeight tall.
            totalHeight += (int) (itemHeight * 0.8);
        }
        if (topItems != null && topItems.length > 0) {
            for (int i = 0; i < topItems.length; i++) {
                totalHeight += itemHeight;
            }
            // One pixel is added per item, plus one more per item with a title or one fewer
            // without; the dividers from createDividerDrawable are 1 pixel tall.
            totalHeight += topItems.length;
            if (!TextUtils.isEmpty(title)) {
                totalHeight += topItems.length;
            } else {
                totalHeight += topItems.length - 1;
            }
        }

        if (bottomItems != null && bottomItems.length > 0) {
            for (int i = 0; i < bottomItems.length; i++) {
                totalHeight += itemHeight;
            }
            totalHeight += bottomItems.length - 1;
        }
        // Covers the two bottom margins of padding that onCreate gives the top and bottom groups.
        totalHeight += padding * 2;
        return totalHeight;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back starts the slide-out instead of closing at once; the dialog is dismissed when that
        // animation ends.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            slideOut();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void showDialog() {
        try {
            // If sheetLayout is set, onCreate has already run. If the dialog is also not showing,
            // it was dismissed earlier, so its views exist but nobody will start the slide-in for
            // this show.
            boolean reopening = sheetLayout != null && !isShowing();
            show();
            if (reopening) {
                slideIn();
            }
            // The window is sized after show() with the cached sizes, using the same rules as
            // updateWindowOnLayout: full width, pinned to the top.
            Window window = getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    params.height = windowHeight - barHeight;
                } else {
                    params.height = windowHeight;
                }
                params.width = windowWidth;
                params.gravity = Gravity.TOP;
                window.setAttributes(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void slideIn() {
        if (!animating) {
            int contentHeight = getContentHeight();
            // The sheet starts pushed down by its estimated height and slides up to its laid-out
            // position.
            ObjectAnimator animator = ObjectAnimator.ofFloat(sheetLayout, "translationY", contentHeight, 0);
            animator.setDuration(300);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animating = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animator.start();
        }
    }

    public void slideOut() {
        if (!animating) {
            int contentHeight = getContentHeight();
            // The reverse of slideIn: the sheet moves down by its estimated height.
            ObjectAnimator animator = ObjectAnimator.ofFloat(sheetLayout, "translationY", 0, contentHeight);
            animator.setDuration(300);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animating = false;
                    // Dismissal happens only at the end of the animation. A cancelled slide-out
                    // clears the flag but leaves the dialog showing.
                    dismissSheet();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animator.start();
        }
    }

    public void setListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    public void dismissSheet() {
        this.dismiss();
    }
}
