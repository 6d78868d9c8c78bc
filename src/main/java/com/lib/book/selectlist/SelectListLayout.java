/*
 * Draws a dark panel, a rounded rectangle below a small triangular pointer, and hosts a vertical
 * RecyclerView fed by SelectBookTypeAdapter. setList sizes the list (fixed height at five or more
 * entries), hands the data to the adapter and turns each row tap into onTypeSelected followed by
 * onSelectionDone on the SelectTypeListener. getCurrentModel finds the entry whose id UserPrefs
 * holds, falling back to the first entry and storing its id. show and hide can scale the panel in
 * or out from near the pointer.
 */
package com.lib.book.selectlist;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dorlelor.utils.UserPrefs;
import com.dorlelor.utils.file.DensityUtil;
import com.melvolor.models.LibTeachTextBookSubList;

import java.util.List;

/**
 * 选择列表布局
 */

public class SelectListLayout extends RelativeLayout {

    private Context context;
    private SelectTypeListener listener;
    private SelectBookTypeAdapter adapter;

    private Paint paint;
    private RectF bounds;
    private Path arrowPath;
    private RecyclerView recyclerView;
    private List<LibTeachTextBookSubList.DataBean> list;

    /**
     * Refreshed on each dispatchDraw and used as the animation pivot, so it is 0 before the first
     * draw.
     */
    private int viewWidth;
    int cornerRadius;
    /**
     * Height of the band above the rectangle: it holds the pointer, offsets the list and sets the
     * rectangle's top.
     */
    int topMargin = 0;

    int itemHeight;
    int padding;
    int listHeight;

    public SelectListLayout(Context context) {
        super(context);

        init(context);
    }

    public SelectListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    private void initDimensions() {
        cornerRadius = DensityUtil.dpToPx(context, 4.0F);
        topMargin = DensityUtil.dpToPx(context, 10.0F);
        itemHeight = DensityUtil.dpToPx(context, 44.0F);
        padding = DensityUtil.dpToPx(context, 5.0F);
        // Fits five rows plus padding: with 5dp padding and 44dp rows, 10 + 220 = 230dp.
        listHeight = padding * 2 + itemHeight * 5;
    }

    private void init(Context context) {

        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        // One opaque paint fills both the pointer and the rounded rectangle.
        paint.setColor(0xFF25252F);
        bounds = new RectF();
        arrowPath = new Path();

        initDimensions();

        recyclerView = new RecyclerView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Places the list below the pointer band.
        params.topMargin = topMargin;
        recyclerView.setLayoutParams(params);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(manager);
        addView(recyclerView);

        adapter = new SelectBookTypeAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 设置列表数据
     */
    public void setList(List<LibTeachTextBookSubList.DataBean> list) {
        this.list = list;

        // A null or empty list only hides the RecyclerView; the adapter keeps its previous items.
        if (list != null && list.size() > 0) {
            showList();
            // Five or more entries get the fixed height and scroll; fewer wrap their content.
            if (list.size() >= 5) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        listHeight);
                params.topMargin = topMargin;
                recyclerView.setLayoutParams(params);
            } else {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.topMargin = topMargin;
                recyclerView.setLayoutParams(params);
            }

            adapter.setItems(list);
            // The outer listener is read at tap time, so setSelectTypeListener may be called
            // before or after setList.
            adapter.setOnTypeClickListener(new SelectBookTypeAdapter.OnTypeClickListener() {
                @Override
                public void onItemClick(LibTeachTextBookSubList.DataBean bean) {
                    if (listener != null) {
                        listener.onTypeSelected(bean);
                        listener.onSelectionDone();
                    }
                }
            });
        } else {
            hideList();
        }
    }

    /**
     * 获取当前选中的子模型，找不到时取第一个并保存其 id
     */
    public LibTeachTextBookSubList.DataBean getCurrentModel() {
        LibTeachTextBookSubList.DataBean currentModel = null;
        int typeId = UserPrefs.getInstance().getCurrentTeachBookTypeId();

        if (list != null && list.size() > 0) {
            // An id of 0 counts as no stored selection.
            if (typeId != 0) {
                // The loop never breaks, so if ids repeat the last matching entry wins.
                for (int i = 0; i < list.size(); i++) {
                    LibTeachTextBookSubList.DataBean subList = list.get(i);
                    if (subList != null) {
                        if (typeId == subList.getId()) {
                            currentModel = subList;
                        }
                    }
                }

                // A stored id missing from the list falls back to the first entry; if that entry
                // is null, null is returned and nothing is stored.
                if (currentModel == null) {
                    currentModel = list.get(0);
                    if (currentModel != null) {
                        UserPrefs.getInstance().setCurrentTeachBookTypeId(currentModel.getId());
                    }
                }
            } else {
                currentModel = list.get(0);
                if (currentModel != null) {
                    UserPrefs.getInstance().setCurrentTeachBookTypeId(currentModel.getId());
                }
            }
        }

        return currentModel;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        viewWidth = getMeasuredWidth();
        int viewHeight = getMeasuredHeight();

        if (arrowPath != null) {
            // The path is built only while empty, so it keeps the width from the first draw.
            // Example: width 400 and topMargin 20 give points (320,20), (340,10), (360,20);
            // topMargin / 2 uses integer division.
            if (arrowPath.isEmpty()) {
                arrowPath.moveTo(viewWidth * 0.8f, topMargin);
                arrowPath.lineTo(viewWidth * 0.85f, topMargin / 2);
                arrowPath.lineTo(viewWidth * 0.9f, topMargin);
            }

            canvas.drawPath(arrowPath, paint);
        }

        // The rectangle spans from the pointer band to the bottom edge, so the pointer joins its
        // top edge.
        bounds.set(0,
                topMargin,
                viewWidth,
                viewHeight);

        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);

        // Called last so the list draws over the painted background.
        super.dispatchDraw(canvas);
    }

    /**
     * 使列表可见
     */
    private void showList() {
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏列表
     */
    private void hideList() {
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * 显示列表
     */
    public void show(boolean isAnimation) {
        if (isAnimation) {
            // The scale animation starts before the view becomes visible; both happen in the same
            // call.
            playShowAnimation();
        }
        setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏列表
     */
    public void hide(boolean isAnimation) {
        // With animation, GONE is set only when the scale-down ends; otherwise the view disappears
        // at once.
        if (isAnimation) {
            playHideAnimation();
        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * 播放显示动画
     */
    private void playShowAnimation() {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", 0f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", 0f, 1f);
        // Pivot at the pointer's horizontal center on the rectangle's top edge, so the panel grows
        // out of the pointer.
        setPivotX(viewWidth * 0.85f);
        setPivotY(topMargin);
        animatorSet.play(scaleX).with(scaleY);
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    /**
     * 播放隐藏动画
     */
    private void playHideAnimation() {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", 1f, 0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", 1f, 0f);
        setPivotX(viewWidth * 0.85f);
        setPivotY(topMargin);
        animatorSet.play(scaleX).with(scaleY);
        animatorSet.setDuration(300);
        animatorSet.start();
        // The listener is added just after start(); the end callback comes on a later frame, so it
        // is still received.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    public void setSelectTypeListener(SelectTypeListener listener) {
        this.listener = listener;
    }
}
