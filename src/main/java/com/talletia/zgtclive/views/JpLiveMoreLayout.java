/*
 * Builds a horizontal bar of four tappable groups and draws a rounded, filled background behind
 * them. The groups are flip, assistant settings and share, each an icon above a label, plus a
 * close icon. The constructor runs initView, which creates every child with placeholder params and
 * then sets the real sizes from dimension resources in applyLayoutParams. onLayout records the
 * measured size and sizes the background rectangle, and dispatchDraw paints that rectangle before
 * the children. Each group's click sends its own numeric event through EventDispatcher, and show
 * and hide only toggle visibility.
 */
package com.talletia.zgtclive.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelor.utils.CommonUtils;
import com.talletia.zgtclive.R;
import com.talletia.zgtclive.manager.EventDispatcher;

/**
 * 直播更多操作面板
 */

public class JpLiveMoreLayout extends LinearLayout {

    /**
     * Kept from the constructor so applyLayoutParams can read dimension resources after initView
     * has run.
     */
    private Context context;
    private LinearLayout flipLayout;
    private ImageView flipIcon;
    private TextView flipLabel;
    private LinearLayout assistLayout;
    private ImageView assistIcon;
    private TextView assistLabel;
    private LinearLayout shareLayout;
    private ImageView shareIcon;
    private TextView shareLabel;
    private LinearLayout closeLayout;
    private ImageView closeIcon;
    /**
     * Fill paint for the background, configured once in initView and reused on every draw.
     */
    Paint backgroundPaint;
    /**
     * Bounds of the background shape, rewritten in onLayout and read in dispatchDraw.
     */
    RectF backgroundRect;
    /**
     * Width and height from the last layout pass in which the width changed. Both stay 0 until a
     * positive width is measured, and while lastWidth is 0 dispatchDraw skips the background.
     */
    int lastWidth;
    int lastHeight;

    /**
     * Only the code constructor exists, so the bar is built in code and not inflated from XML
     * attributes.
     */
    public JpLiveMoreLayout(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Builds every child in the order they appear on screen, then sizes them, then wires clicks.
     * addView order decides the left-to-right order: flip, assist, share, close.
     */
    private void initView(Context context) {
        this.context = context;
        // 创建背景
        backgroundRect = new RectF();
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(0x66000000);
        backgroundPaint.setStyle(Paint.Style.FILL);

        // 翻转
        flipLayout = new LinearLayout(context);
        // Gives the group zero-by-zero LinearLayout params, which applyLayoutParams later casts
        // back and overwrites with real sizes.
        collapseView(flipLayout);
        flipLayout.setOrientation(VERTICAL);
        flipLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        // This layout never sets an orientation, so it keeps LinearLayout's default horizontal one
        // and the groups sit side by side.
        addView(flipLayout);

        flipIcon = new ImageView(context);
        collapseView(flipIcon);
        flipIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        flipIcon.setImageResource(R.drawable.jplive_pra_fanzhuan);
        flipLayout.addView(flipIcon);

        flipLabel = new TextView(context);
        collapseView(flipLabel);
        flipLabel.setGravity(Gravity.CENTER);
        flipLabel.setTextColor(context.getResources().getColor(R.color.app_white));
        flipLabel.setText("翻转");
        // The size comes from a pixel dimension and is passed with COMPLEX_UNIT_PX, so it is used
        // as-is without a second sp scaling.
        flipLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                context.getResources().getDimensionPixelSize(R.dimen.jplive_dimen_d_flip_tv_size));
        flipLayout.addView(flipLabel);

        // 助教设置
        assistLayout = new LinearLayout(context);
        collapseView(assistLayout);
        assistLayout.setOrientation(VERTICAL);
        assistLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(assistLayout);

        assistIcon = new ImageView(context);
        collapseView(assistIcon);
        assistIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        assistIcon.setImageResource(R.drawable.jplive_pra_zhujiaoshezhi);
        assistLayout.addView(assistIcon);

        assistLabel = new TextView(context);
        collapseView(assistLabel);
        assistLabel.setGravity(Gravity.CENTER);
        assistLabel.setTextColor(context.getResources().getColor(R.color.app_white));
        assistLabel.setText("助教设置");
        assistLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                context.getResources().getDimensionPixelSize(R.dimen.jplive_dimen_d_other_tv_size));
        assistLayout.addView(assistLabel);

        // 分享
        shareLayout = new LinearLayout(context);
        collapseView(shareLayout);
        shareLayout.setOrientation(VERTICAL);
        shareLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(shareLayout);

        shareIcon = new ImageView(context);
        collapseView(shareIcon);
        shareIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        shareIcon.setImageResource(R.drawable.jplive_pra_fenxiang);
        shareLayout.addView(shareIcon);

        shareLabel = new TextView(context);
        collapseView(shareLabel);
        shareLabel.setGravity(Gravity.CENTER);
        shareLabel.setTextColor(context.getResources().getColor(R.color.app_white));
        shareLabel.setText("分享");
        shareLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                context.getResources().getDimensionPixelSize(R.dimen.jplive_dimen_d_share_tv_size));
        shareLayout.addView(shareLabel);

        // 收起
        closeLayout = new LinearLayout(context);
        collapseView(closeLayout);
        closeLayout.setOrientation(VERTICAL);
        // Unlike the other groups, the close group centres its content vertically, because it has
        // a fixed height rather than wrap_content.
        closeLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(closeLayout);

        closeIcon = new ImageView(context);
        collapseView(closeIcon);
        closeIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        closeIcon.setImageResource(R.drawable.jplive_pra_shouqi);
        closeLayout.addView(closeIcon);

        // Must come after all addView calls, because it casts and edits the params each child
        // already holds.
        applyLayoutParams();

        // Listeners go on the group layouts, so a tap anywhere on an icon or label of a group
        // triggers it.
        bindClickListeners();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Uses the measured size from this pass, so the background follows whatever size the
        // parent gave the bar.
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // The rectangle is rebuilt only when the width changes to a positive value. A height
        // change with the same width leaves the old rectangle and corner radius in place.
        if (lastWidth != width && width > 0) {
            lastWidth = width;
            lastHeight = height;
            // The rectangle is half the height wider than the bar. For example, at 400×80 px it
            // spans 0–440 by 0–80, and with radius 40 its right-hand rounded cap lies beyond the
            // measured width.
            backgroundRect.set(0, 0, lastWidth + lastHeight / 2, lastHeight);
        }
    }

    /**
     * Replaces every placeholder param with a resource-driven size. Group widths are fixed while
     * their heights wrap content, icons get a fixed width and height, and labels match their
     * group's width. Sizes use getDimensionPixelSize, which rounds. Label top margins use
     * getDimensionPixelOffset, which truncates.
     */
    private void applyLayoutParams() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) flipLayout.getLayoutParams();
        layoutParams.width = context.getResources().getDimensionPixelSize(R.dimen.jplive_dimen_d_flip_ll_w);
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        flipLayout.setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) flipIcon.getLayoutParams();
        layoutParams.width = context.getResources().getDimensionPixelSize(R.dimen.jplive_dimen_d_flip_iv_w);
        layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.jplive_dimen_d_flip_iv_h);
        flipIcon.setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) flipLabel.getLayoutParams();
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        // The top margin is the gap between the flip icon and its label.
        layoutParams.topMargin = context.getResources().getDimensionPixelOffset(R.dimen.jplive_dimen_d_flip_tv_t);
        flipLabel.setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) assistLayout.getLayoutParams();
        layoutParams.width = context.getResources().getDimensionPixelSize(R.dimen.jplive_dimen_d_other_ll_w);
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        // Left margins on assist and share, and later on the close icon, make the spacing between
        // groups. The flip group has none, so it starts at the bar's left edge.
        layoutParams.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.jplive_dimen_d_other_ll_l);
        assistLayout.setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) assistIcon.getLayoutParams();
        layoutParams.width = context.getResources().getDimensionPixelSize(R.dimen.jplive_dimen_d_other_iv_w);
        layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.jplive_dimen_d_other_iv_h);
        assistIcon.setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) assistLabel.getLayoutParams();
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        layoutParams.topMargin = context.getResources().getDimensionPixelOffset(R.dimen.jplive_dimen_d_other_tv_t);
        assistLabel.setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) shareLayout.getLayoutParams();
        layoutParams.width = context.getResources().getDimensionPixelSize(R.dimen.jplive_dimen_d_share_ll_w);
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        layoutParams.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.jplive_dimen_d_share_ll_l);
        shareLayout.setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) shareIcon.getLayoutParams();
        layoutParams.width = context.getResources().getDimensionPixelSize(R.dimen.jplive_dimen_d_share_iv_w);
        layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.jplive_dimen_d_share_iv_h);
        shareIcon.setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) shareLabel.getLayoutParams();
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        layoutParams.topMargin = context.getResources().getDimensionPixelOffset(R.dimen.jplive_dimen_d_share_tv_t);
        shareLabel.setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) closeLayout.getLayoutParams();
        layoutParams.width = context.getResources().getDimensionPixelSize(R.dimen.jplive_dimen_d_close_ll_w);
        // The close group is the only group with a fixed height, and its CENTER_VERTICAL gravity
        // centres the icon within it.
        layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.jplive_dimen_d_ll_h);
        closeLayout.setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) closeIcon.getLayoutParams();
        layoutParams.width = context.getResources().getDimensionPixelSize(R.dimen.jplive_dimen_d_close_iv_w);
        layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.jplive_dimen_d_close_iv_h);
        layoutParams.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.jplive_dimen_d_close_iv_l);
        closeIcon.setLayoutParams(layoutParams);
    }

    /**
     * Each of the four groups dispatches a different event code (4104 to 4107) with an empty
     * string and null. What happens next is decided by whoever receives the dispatcher's events.
     */
    private void bindClickListeners() {
        flipLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // When CommonUtils.isRapidClickA(300) reports true, the tap returns before
                // dispatching, so that click produces no event.
                if (CommonUtils.isRapidClickA(300)) {
                    return;
                }
                EventDispatcher.getInstance().dispatch(4104, "", null);
            }
        });
        assistLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonUtils.isRapidClickA(300)) {
                    return;
                }
                EventDispatcher.getInstance().dispatch(4105, "", null);
            }
        });
        shareLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonUtils.isRapidClickA(300)) {
                    return;
                }
                EventDispatcher.getInstance().dispatch(4106, "", null);
            }
        });
        closeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonUtils.isRapidClickA(300)) {
                    return;
                }
                EventDispatcher.getInstance().dispatch(4107, "", null);
            }
        });
    }

    /**
     * Only changes visibility. The stored size and background rectangle survive a hide and show
     * cycle.
     */
    public void show() {
        setVisibility(View.VISIBLE);
    }

    /**
     * GONE removes the bar from its parent's layout as well as hiding it.
     */
    public void hide() {
        setVisibility(View.GONE);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The background is skipped until onLayout has stored a positive width, so nothing is
        // drawn from an empty rectangle.
        if (lastWidth > 0) {
            // A corner radius of half the height makes both short ends fully round. For example, a
            // height of 80 gives a radius of 40.
            canvas.drawRoundRect(backgroundRect, lastHeight / 2, lastHeight / 2, backgroundPaint);
        }
        // Called after the background so the children paint on top of it.
        super.dispatchDraw(canvas);
    }

    /**
     * Placeholder params of type LinearLayout.LayoutParams, so the casts in applyLayoutParams
     * succeed. The zero size lasts only until applyLayoutParams runs.
     */
    private void collapseView(View view) {
        view.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
    }

}
