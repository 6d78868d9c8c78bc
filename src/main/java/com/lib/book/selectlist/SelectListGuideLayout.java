/*
 * Centred popup card with the title "我要学习" above a horizontal RecyclerView of textbooks supplied
 * by SelectGuideAdapter. Tapping an item reports it to the listener with onTypeSelected and then
 * onSelectionDone, which lets the owner store the book and close the card. show and hide can
 * animate the card growing out of, or shrinking into, a point near the top-right header area.
 */
package com.lib.book.selectlist;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.R;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.file.DensityUtil;
import com.melvolor.models.LibTeachTextBookSubList.DataBean;

import java.util.List;

/**
 * 引导层选择教材
 */
public class SelectListGuideLayout extends RelativeLayout {
    private Context context;
    private TextView titleView;
    private RecyclerView recyclerView;
    private SelectTypeListener selectTypeListener;
    SelectGuideAdapter adapter;
    /**
     * Card width. The title spans all of it, and the list is inset by itemMargin on each side.
     */
    int itemWidth;
    int itemMargin;
    int contentWidth;

    public SelectListGuideLayout(Context context) {
        super(context);
        init(context);
    }

    public SelectListGuideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 初始化view大小
     */
    private void computeSizes() {
        itemWidth = DensityUtil.dp2px(context, 295);
        itemMargin = DensityUtil.dp2px(context, 25);
        // For example, 295dp minus 2 × 25dp leaves 245dp for the list, and the same width is
        // passed to the adapter.
        contentWidth = itemWidth - itemMargin * 2;

    }

    /**
     * 初始化标题及教材列表
     */
    private void init(Context context) {
        this.context = context;
        computeSizes();

        // 添加标题
        titleView = new TextView(context);
        titleView.setText("我要学习");
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(context.getResources().getColor(R.color.black_3));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 18));
        LayoutParams titleParams = new LayoutParams(itemWidth, DensityUtil.dp2px(context, 65));
        titleView.setLayoutParams(titleParams);
        addView(titleView);

        // 添加教材列表
        recyclerView = new RecyclerView(context);
        LayoutParams listParams = new LayoutParams(contentWidth, DensityUtil.dp2px(context, 110));
        listParams.leftMargin = itemMargin;
        // Starts just below the 65dp title, so the children reach 65 + 110 = 175dp from the top.
        listParams.topMargin = DensityUtil.dp2px(context, 65);
        recyclerView.setLayoutParams(listParams);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        addView(recyclerView);
        adapter = new SelectGuideAdapter(context, contentWidth);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }


    /**
     * 设置教材列表
     */
    public void setList(List<DataBean> list) {
        // A null or empty list hides only the RecyclerView. The title stays, and the adapter keeps
        // whatever items it held before.
        if (list == null || list.size() <= 0) {
            hideList();
        } else {
            showList();
            adapter.setItems(list);
            // Set again on each call. It forwards to whatever selectTypeListener holds at the
            // moment of the click, and nothing happens if none is set.
            adapter.setOnGuideClickListener(new SelectGuideAdapter.OnGuideClickListener() {
                @Override
                public void onGuideClick(DataBean p) {
                    // The selection is sent before done, so the owner already has the new book
                    // when it closes the card.
                    if (selectTypeListener != null) {
                        selectTypeListener.onTypeSelected(p);
                        selectTypeListener.onSelectionDone();
                    }
                }
            });
        }

    }

    /**
     * 显示教材列表
     */
    private void showList() {
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏教材列表
     */
    private void hideList() {
        recyclerView.setVisibility(View.GONE);
    }


    /**
     * 显示，可选动画
     */
    public void show(boolean animation) {
        if (animation) {
            animateIn();
        }
        setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏，可选动画
     */
    public void hide(boolean animation) {
        // Without animation the card hides at once. With animation it stays visible until
        // animateOut's shrink ends.
        if (animation) {
            animateOut();
        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * 开启动画
     */
    private void animateIn() {

        // The start offsets put the card's centre 15dp from the parent's right edge and 22dp below
        // the status bar. For example, with the card centred in a parent of width W, left = (W −
        // width) / 2, so the shifted centre is 2 × left + width − 15dp = W − 15dp. Vertically, top
        // + height/2 − distanceY = statusBar + 22dp, which is the middle of the 44dp header. The
        // card then scales from 0 about its centre while moving back to its place.
        int distanceY = getTop() + getMeasuredHeight() / 2 - ScreenSize.statusBarHeight - DensityUtil.dp2px(context, 22);
        int distanceX = getLeft() + getMeasuredWidth() / 2 - DensityUtil.dp2px(context, 15);

        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator s0 = ObjectAnimator.ofFloat(this, "scaleX", 0f, 1.0f);
        ObjectAnimator s1 = ObjectAnimator.ofFloat(this, "scaleY", 0f, 1.0f);
        ObjectAnimator t0 = ObjectAnimator.ofFloat(this, "translationX", distanceX, 0);
        ObjectAnimator t1 = ObjectAnimator.ofFloat(this, "translationY", -distanceY, 0);
        animatorSet.play(s0).with(s1).with(t0).with(t1);
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    /**
     * 关闭动画，结束后隐藏
     */
    private void animateOut() {
        // Uses the same offsets as animateIn, run in reverse, so the card shrinks back toward the
        // same header point.
        int distanceY = getTop() + getMeasuredHeight() / 2 - ScreenSize.statusBarHeight - DensityUtil.dp2px(context, 22);
        int distanceX = getLeft() + getMeasuredWidth() / 2 - DensityUtil.dp2px(context, 15);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator s0 = ObjectAnimator.ofFloat(this, "scaleX", 1.0f, 0);
        ObjectAnimator s1 = ObjectAnimator.ofFloat(this, "scaleY", 1.0f, 0);
        ObjectAnimator t0 = ObjectAnimator.ofFloat(this, "translationX", 0f, distanceX);
        ObjectAnimator t1 = ObjectAnimator.ofFloat(this, "translationY", 0f, -distanceY);
        animatorSet.play(s0).with(s1).with(t0).with(t1);
        animatorSet.setDuration(300);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After this, scale stays at 0 and the translation stays at the offsets. animateIn
                // sets them back to 1 and 0.
                setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });

    }

    /**
     * 设置监听
     */
    public void setSelectTypeListener(SelectTypeListener l) {
        this.selectTypeListener = l;
    }
}
