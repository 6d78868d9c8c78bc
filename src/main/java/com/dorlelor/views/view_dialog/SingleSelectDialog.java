/*
 * Shows a pick list made of an optional title and two groups of text rows built from string
 * arrays. The list slides up into view, and on any exit it slides down and then dismisses. The
 * constructor stores the inputs and computes pixel sizes. onCreate builds the rows, wires taps,
 * and adds a layout listener that resizes the window and root when the display size changes.
 * showSafely is the opening path that also starts animateIn; a plain show() leaves the content
 * without the slide-in. Title and item taps always go through animateOut, and outside taps and
 * back do so only while cancelable.
 */
package com.dorlelor.views.view_dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelor.R;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.file.DensityUtil;
import com.dorlelor.utils.file.ScreenUtils2;

public class SingleSelectDialog extends Dialog {
    private Context context;
    /**
     * A null or empty title adds no title row.
     */
    private String title;
    /**
     * Labels for the rows in the top and bottom containers; a null or empty array hides that
     * container.
     */
    private String[] topItems;
    private String[] bottomItems;

    private boolean cancelable = true;
    /**
     * Display-based size given to rootLayout and compared on layout; rootHeight is also the slide
     * distance for both animations.
     */
    private int rootWidth;
    private int rootHeight;
    private int screenWidth;
    private int screenHeight;
    /**
     * Width of the content panel and of every row, derived from the shorter screen side.
     */
    private int dialogWidth;
    private LinearLayout rootLayout;
    private LinearLayout contentLayout;
    private LinearLayout topContainer;
    private LinearLayout bottomContainer;
    private int contentHeight;
    private boolean animating;
    /**
     * Pixel values of 5dp and 50dp, set in initDimensions.
     */
    private int paddingSmall;
    private int itemHeight;
    private OnSelectListener selectListener;

    /**
     * Text sizes are in sp (setTextSize with COMPLEX_UNIT_SP). Colors are ARGB with full alpha.
     */
    private int topTextSize=13;
    private int topTextColor=0xff969696;
    private int itemTextSize=18;
    private int itemTextColor=0xff0076ff;

    public SingleSelectDialog(Context context, String title, String[] topItems, String[] bottomItems) {
        super(context, R.style.MyDialogbg);
        this.context = context;
        this.title = title;
        this.topItems = topItems;
        this.bottomItems = bottomItems;
        initDimensions(context);
    }

    public SingleSelectDialog(Context context, String[] topItems, String[] bottomItems) {
        this(context, null, topItems, bottomItems);
    }

    /**
     * Both constructors end here. With screen values of 1080 wide by 1920 high, the height is
     * larger, so dialogWidth = (int)(0.97 * 1080) = 1047. A swapped 1920 by 1080 pair uses the
     * 1080 side and gives the same 1047. When width and height are equal, the height branch is
     * taken.
     */
    private void initDimensions(Context context) {
        this.rootWidth = ScreenUtils2.getDisplayWidth(context);
        this.rootHeight = ScreenUtils2.getDisplayHeight(context);
        this.screenWidth = ScreenUtils2.getScreenWidth(context);
        this.screenHeight = ScreenUtils2.getScreenHeight(context);
        if (this.screenHeight > this.screenWidth) {
            this.dialogWidth = ((int) (0.97D * this.screenWidth));
        } else {
            this.dialogWidth = ((int) (0.97D * this.screenHeight));
        }
        this.paddingSmall = DensityUtil.dip2px(context, 5.0F);
        this.itemHeight = DensityUtil.dip2px(context, 50.0F);
    }

    /**
     * Does nothing below KitKat. Otherwise it sets the application-panel type and FLAG_FULLSCREEN,
     * and onCreate calls it before setContentView.
     */
    private void setupWindow() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        Window window = getWindow();
        if (window != null) {
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
        setContentView(R.layout.dialog_common_single_select);
        this.rootLayout = ((LinearLayout) findViewById(R.id.ll_root));
        this.contentLayout = ((LinearLayout) findViewById(R.id.ll_c));
        this.topContainer = ((LinearLayout) findViewById(R.id.ll_top_c));
        this.bottomContainer = ((LinearLayout) findViewById(R.id.ll_bottom_c));
        // Clears any children the layout file placed in the containers, so they hold only the rows
        // built below.
        this.topContainer.removeAllViews();
        this.bottomContainer.removeAllViews();
        CommonUtils.setLinearSize(this.contentLayout, this.dialogWidth, -1);
        // The title goes into the top container ahead of any top rows.
        if (!TextUtils.isEmpty(this.title)) {
            TextView titleView = createTitleView();
            titleView.setText(this.title);
            this.topContainer.addView(titleView);
        }
        int count;
        int i;
        if ((this.topItems != null) && (this.topItems.length > 0)) {
            this.topContainer.setVisibility(View.VISIBLE);
            count = this.topItems.length;
            for (i = 0; i < count; i++) {
                TextView textView = createItemView();
                textView.setText(this.topItems[i]);
                this.topContainer.addView(textView);
            }
        } else {
            // This hides the whole top container, so a title added above is hidden too when
            // topItems is null or empty.
            this.topContainer.setVisibility(View.GONE);
        }

        if ((this.bottomItems != null) && (this.bottomItems.length > 0)) {
            this.bottomContainer.setVisibility(View.VISIBLE);
            count = this.bottomItems.length;
            for (i = 0; i < count; i++) {

                TextView textView = createItemView();
                textView.setText(this.bottomItems[i]);
                this.bottomContainer.addView(textView);
            }
        } else {
            this.bottomContainer.setVisibility(View.GONE);
        }

        // A tap on the root area outside the rows slides the list out only when cancelable.
        // Clickable rows handle their own taps.
        this.rootLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (SingleSelectDialog.this.cancelable) {
                    SingleSelectDialog.this.animateOut();
                }
            }
        });
        // Acts only when the display size read now differs from the cached pair. For example,
        // cached 1080 by 1920 against a read of 1920 by 1080 replaces all four fields and posts a
        // window-then-root resize after the current layout pass.
        this.rootLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            public void onLayoutChange(View v, int left, int top,
                                       int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int newRootWidth = ScreenUtils2.getDisplayWidth(context);
                int newRootHeight = ScreenUtils2.getDisplayHeight(context);
                int newScreenWidth = ScreenUtils2.getScreenWidth(context);
                int newScreenHeight = ScreenUtils2.getScreenHeight(context);
                if ((rootWidth != newRootWidth) || (rootHeight != newRootHeight)) {
                    rootWidth = newRootWidth;
                    rootHeight = newRootHeight;
                    screenWidth = newScreenWidth;
                    screenHeight = newScreenHeight;
                    new Handler().post(new Runnable() {
                        public void run() {
                            applyWindowSize();
                            applyRootSize();
                        }
                    });
                }
            }
        });
        CommonUtils.measureView(this.contentLayout);
        this.contentHeight = (this.contentLayout.getMeasuredHeight() + this.paddingSmall);
    }

    /**
     * Slides the content up from rootHeight pixels below its place to 0 over 230 ms, then makes
     * rootLayout visible when the animation ends. It needs contentLayout bound, so it must follow
     * show().
     */
    public void animateIn() {
        if (!this.animating) {
            ObjectAnimator translateAnim = ObjectAnimator.ofFloat(this.contentLayout, "translationY",
                    new float[]{this.rootHeight, 0.0F});
            translateAnim.setDuration(230L);
            translateAnim.addListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    SingleSelectDialog.this.rootLayout.setVisibility(View.VISIBLE);
                }

                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    SingleSelectDialog.this.animating = false;
                }
            });
            translateAnim.start();
        }
    }

    /**
     * Slides the content from 0 down by rootHeight over 230 ms; with rootHeight 1920 the panel
     * moves 1920 px. The dialog is dismissed only when the animation ends, so it stays up for the
     * whole slide.
     */
    public void animateOut() {
        if (!this.animating) {
            ObjectAnimator translateAnim = ObjectAnimator.ofFloat(this.contentLayout, "translationY",
                    new float[]{0.0F, rootHeight});
            translateAnim.setDuration(230L);
            translateAnim.addListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    animating = false;
                    SingleSelectDialog.this.dismissDialog();
                }

            });
            translateAnim.start();
        }
    }

    /**
     * Applies the cached display-based size to rootLayout; runs only from the posted resize task.
     */
    private void applyRootSize() {
        ViewGroup.LayoutParams lp = this.rootLayout.getLayoutParams();
        lp.width = this.rootWidth;
        lp.height = this.rootHeight;
        this.rootLayout.setLayoutParams(lp);
    }


    /**
     * When cancelable, back runs the slide-out, and it returns false in every back case without
     * calling super.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            handled = super.onKeyDown(keyCode, event);
        } else if (cancelable) {
            animateOut();
        }
        return handled;
    }

    /**
     * Private, so outside callers close the list through animateOut or the inherited dismiss().
     */
    private void dismissDialog() {
        dismiss();
    }

    /**
     * The order matters. show() runs onCreate on first display and binds the views, then the
     * window gets the cached screen size, then the slide-in starts. Any exception is printed and
     * dropped.
     */
    public void showSafely() {
        try {
            show();
            applyWindowSize();
            animateIn();
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * setAttributes is what applies the cached screen width and height to the window.
     */
    private void applyWindowSize() {
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.width = screenWidth;
        lp.height = screenHeight;
        Window w = getWindow();
        if (w != null) {
            w.setAttributes(lp);
        }
    }

    /**
     * The title row is half an item's height with integer division, so a 150 px item gives a 75 px
     * title. A tap reports onTitleClick to the listener if one is set and then closes the list
     * like an item tap.
     */
    private TextView createTitleView() {
        TextView titleView = new TextView(this.context);
        titleView.setTextColor(topTextColor);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, topTextSize);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(this.paddingSmall, 0, this.paddingSmall, 0);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(this.dialogWidth, this.itemHeight / 2);
        layoutParams.gravity = Gravity.CENTER;
        titleView.setLayoutParams(layoutParams);
        titleView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (SingleSelectDialog.this.selectListener != null) {
                    SingleSelectDialog.this.selectListener.onTitleClick();
                }
                SingleSelectDialog.this.animateOut();
            }
        });
        return titleView;
    }

    /**
     * Each row is itemHeight tall and dialogWidth wide. Its tap reports the row's current text
     * rather than an index, so rows with duplicate labels look the same to the listener.
     */
    private TextView createItemView() {
        TextView itemView = new TextView(this.context);
        itemView.setTextColor(itemTextColor);
        itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, itemTextSize);
        itemView.setGravity(Gravity.CENTER);
        itemView.setPadding(this.paddingSmall, 0, this.paddingSmall, 0);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(this.dialogWidth, this.itemHeight);
        layoutParams.gravity = Gravity.CENTER;
        itemView.setLayoutParams(layoutParams);
        itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (selectListener != null) {
                    SingleSelectDialog.this.selectListener.onItemClick(itemView.getText().toString());
                }
                animateOut();
            }
        });
        return itemView;
    }

    /**
     * Overrides Dialog.setCancelable without calling super, so only the root-area tap and back
     * handling here see the flag.
     */
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * Null is allowed; taps then close the list without notifying anyone.
     */
    public void setSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Both callbacks run before the slide-out starts, while the list is still fully shown.
     */
    public static abstract interface OnSelectListener {
        public abstract void onTitleClick();

        public abstract void onItemClick(String text);
    }
}
