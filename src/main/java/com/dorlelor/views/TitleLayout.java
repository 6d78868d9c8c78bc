/*
 * Builds a title bar in code inside a RelativeLayout. A left area pinned to the left edge holds an
 * icon then text, a title is centred in the whole bar, and a right area pinned to the right holds
 * text then an icon. Both side areas fill the bar's height. setTitleLayoutContent fills all five
 * parts at once and hides the empty ones, and setRlTitleRootH changes the height. Screens attach
 * click handlers to the public view fields directly.
 */
package com.dorlelor.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.utils.file.DensityUtil;

/**
 * Title bar: a left (back) area with icon and text, a centred title and a right area with text
 * and icon. The public fields are the views the screens bind; the left and right names are
 * several names for the same two areas.
 */
public class TitleLayout extends RelativeLayout {
    public LinearLayout leftLayout;
    public View backButton;
    public View backView;
    public View leftView;
    public ImageView leftIcon;
    public TextView leftText;
    public TextView titleText;
    public LinearLayout rightView;
    public TextView rightText;
    public TextView nextButton;
    public ImageView rightIcon;

    public TitleLayout(Context context) {
        this(context, null);
    }

    public TitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The 15 dp side padding in each area makes the clickable area wider than its icon and
        // text.
        int padding = DensityUtil.dp2px(context, 15);
        leftLayout = new LinearLayout(context);
        leftLayout.setGravity(Gravity.CENTER_VERTICAL);
        leftLayout.setPadding(padding, 0, padding, 0);
        leftIcon = new ImageView(context);
        leftText = textView(context, 15);
        leftLayout.addView(leftIcon);
        leftLayout.addView(leftText);
        LayoutParams leftLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        leftLp.addRule(ALIGN_PARENT_LEFT);
        addView(leftLayout, leftLp);
        // backButton, backView and leftView all point at leftLayout, and nextButton points at
        // rightText, so a listener set through any of these names lands on the same view.
        backButton = leftLayout;
        backView = leftLayout;
        leftView = leftLayout;

        titleText = textView(context, 18);
        LayoutParams titleLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centred in the whole bar, not between the side areas, so the title stays in the middle
        // whatever the side areas' widths.
        titleLp.addRule(CENTER_IN_PARENT);
        addView(titleText, titleLp);

        rightView = new LinearLayout(context);
        rightView.setGravity(Gravity.CENTER_VERTICAL);
        rightView.setPadding(padding, 0, padding, 0);
        rightText = textView(context, 15);
        rightIcon = new ImageView(context);
        rightView.addView(rightText);
        rightView.addView(rightIcon);
        LayoutParams rightLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rightLp.addRule(ALIGN_PARENT_RIGHT);
        addView(rightView, rightLp);
        nextButton = rightText;
        // 48 dp is the height used when the height isn't fixed by the parent.
        setMinimumHeight(DensityUtil.dp2px(context, 48));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Its areas fill its height, so a wrap_content bar takes its minimum height.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // AT_MOST and UNSPECIFIED both become an exact 48 dp by default, or the value given to
            // setRlTitleRootH before the bar had layout params.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(getMinimumHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Shared style for the three texts: size in sp, black, centred.
     */
    private TextView textView(Context context, int sp) {
        TextView tv = new TextView(context);
        tv.setTextSize(sp);
        tv.setTextColor(Color.BLACK);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    /**
     * Empty texts and 0 icons are hidden.
     */
    public void setTitleLayoutContent(String left, int leftIconRes, String title, String right, int rightIconRes) {
        // Text and icon of one side are hidden independently, so a side with only an icon shows
        // just the icon.
        setText(leftText, left);
        setIcon(leftIcon, leftIconRes);
        setText(titleText, title);
        setText(rightText, right);
        setIcon(rightIcon, rightIconRes);
    }

    private void setText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    private void setIcon(ImageView view, int res) {
        // With 0 the previous image stays set, but the view is hidden.
        if (res != 0) {
            view.setImageResource(res);
        }
        view.setVisibility(res == 0 ? GONE : VISIBLE);
    }

    /**
     * Height in pixels. Once the bar has layout params, their height is replaced and a new layout
     * is requested. Before that, the value becomes the minimum height, which onMeasure then
     * applies to any height that isn't exact.
     */
    public void setRlTitleRootH(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.height = height;
            setLayoutParams(lp);
        } else {
            setMinimumHeight(height);
        }
    }
}
