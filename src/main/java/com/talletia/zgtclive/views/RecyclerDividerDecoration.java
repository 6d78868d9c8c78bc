/*
 * Draws solid-colour divider bars between RecyclerView items and reserves matching space for them.
 * getItemOffsets and onDraw both ask getSideFlags which of the four sides (left, top, right,
 * bottom) of an adapter position gets a divider, so the reserved space and the painted bars stay
 * in step. As written, only the bottom side is enabled, and both methods skip the bottom of the
 * adapter's last item. Each draw helper paints a rectangle just outside the child's margin box,
 * sized by the pixel width computed once in the constructor.
 */
package com.talletia.zgtclive.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * 分割项（间隔用的），通过 addItemDecoration() 设置
 */
public class RecyclerDividerDecoration extends RecyclerView.ItemDecoration {


    /**
     * 分割项线的颜色的画笔
     */
    private Paint paint;
    /**
     * 颜色
     */
    private int dividerColor;
    /**
     * 分割项线的宽度，单位是像素
     */
    private int dividerWidth;

    /**
     * Converts the width from dp to px for the display density and truncates toward zero. For
     * example, 1 dp at density 2.0 gives 2 px, while 0.5 dp at density 1.5 gives 0.75, which
     * becomes 0, so no space is reserved and no bar appears.
     */
    public RecyclerDividerDecoration(Context context, float dividerWidth, @ColorInt int dividerColor) {
        this.dividerColor = dividerColor;
        //把dp转换为px
        this.dividerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dividerWidth, context.getResources().getDisplayMetrics());
        // One fill paint is shared by every rectangle, so the colour is fixed for the decoration's
        // lifetime.
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setColor(dividerColor);
        this.paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Widens the int dp value to float and delegates, so both constructors convert to pixels the
     * same way.
     */
    public RecyclerDividerDecoration(Context context, int dividerWidth, @ColorInt int dividerColor) {
        this(context,(float) dividerWidth, dividerColor);
    }



    /**
     * 绘制每个子控件的分割项
     */
    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        //每个item都需要添加自己的间隔分隔项
        int childCount = parent.getChildCount();
        boolean[] flags;
        //循环绘制分割项
        for (int i = 0; i < childCount; i++) {
            //获取到每一个要绘制分割项的View
            View childAt = parent.getChildAt(i);
            // Uses the view's layout position rather than the loop index, because getChildAt
            // counts only the currently attached children, which start at whichever item is
            // scrolled into view first.
            int position = ((RecyclerView.LayoutParams) childAt.getLayoutParams()).getViewLayoutPosition();
            flags = getSideFlags(position);
            //绘制左边的
            if (flags[0]) {
                //每一项的左边
                drawLeft(childAt, canvas, parent);
            }
            //绘制上方
            if (flags[1]) {
                drawTop(childAt, canvas, parent);
            }
            //绘制右侧
            if (flags[2]) {
                drawRight(childAt, canvas, parent);
            }
            //绘制底部
            if (flags[3] && position != parent.getAdapter().getItemCount() - 1) {
                // The bottom bar is skipped for the adapter's final item, matching getItemOffsets,
                // which reserves no bottom space there.
                drawBottom(childAt, canvas, parent);
            }
        }
    }

    /**
     * 绘制底部
     */
    private void drawBottom(View childAt, Canvas canvas, RecyclerView parent) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) childAt.getLayoutParams();
        // Left and right reach dividerWidth past the margins, so a bottom bar also covers the
        // corners where enabled side bars meet it.
        int left = childAt.getLeft() - layoutParams.leftMargin - dividerWidth;
        int right = childAt.getRight() + layoutParams.rightMargin + dividerWidth;
        int top = childAt.getBottom() + layoutParams.bottomMargin;
        int bottom = top + dividerWidth;
        //矩形绘制的位置
        canvas.drawRect(left, top, right, bottom, paint);
    }

    /**
     * 绘制上方
     */
    private void drawTop(View childAt, Canvas canvas, RecyclerView parent) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) childAt.getLayoutParams();
        int left = childAt.getLeft() - layoutParams.leftMargin - dividerWidth;
        int right = childAt.getRight() + layoutParams.rightMargin + dividerWidth;
        int top = childAt.getTop() - layoutParams.topMargin;
        // Here bottom lies above top, so drawRect receives the two swapped, giving a rectangle of
        // dividerWidth pixels directly above the top margin.
        int bottom = top - dividerWidth;
        //矩形绘制的位置
        canvas.drawRect(left, bottom, right, top, paint);
    }

    /**
     * 绘制左边
     */
    private void drawLeft(View childAt, Canvas canvas, RecyclerView parent) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) childAt.getLayoutParams();
        int top = childAt.getTop() - layoutParams.topMargin - dividerWidth;
        int bottom = childAt.getBottom() + layoutParams.bottomMargin + dividerWidth;
        int left = childAt.getLeft() - layoutParams.leftMargin;
        // Here right lies left of left; drawRect receives them swapped, so the bar spans the
        // dividerWidth pixels immediately left of the left margin.
        int right = childAt.getLeft() - layoutParams.leftMargin - dividerWidth;
        //矩形绘制的位置
        canvas.drawRect(right, top, left, bottom, paint);
    }

    /**
     * 绘制右侧
     */
    private void drawRight(View childAt, Canvas canvas, RecyclerView parent) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) childAt.getLayoutParams();
        int top = childAt.getTop() - layoutParams.topMargin - dividerWidth;
        int bottom = childAt.getBottom() + layoutParams.bottomMargin + dividerWidth;
        int left = childAt.getRight() + layoutParams.rightMargin;
        int right = childAt.getRight() + layoutParams.rightMargin + dividerWidth;
        //矩形绘制的位置
        canvas.drawRect(left, top, right, bottom, paint);
    }

    /**
     * 设置间隔
     * 初始化一个 Rect 的 left、top、right、bottom 四个属性，在该方法里面需要给每一个 ItemView 都指定一个属性
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int itemPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        //定位分割线应该显示的方向
        boolean[] isSide = getSideFlags(itemPosition);
        // Each enabled side reserves dividerWidth pixels. With the default flags and a 2 px width,
        // an inner item gets offsets (0, 0, 0, 2).
        int bottom = isSide[3] ? dividerWidth : 0;
        int top = isSide[1] ? dividerWidth : 0;
        int right =  isSide[2] ? dividerWidth : 0;
        int left =  isSide[0] ? dividerWidth : 0;
        //最后一项不设置底部间隔
        if (itemPosition == parent.getAdapter().getItemCount() - 1) {
            // The last adapter item gets no bottom offset, so no gap is left after the end of the
            // list.
            outRect.set(left, top, right, 0);
        } else {
            //四周
            outRect.set(left, top, right, bottom);
        }
    }

    /**
     * @param layoutPosition 当前view的position
     */
    public boolean[] getSideFlags(int layoutPosition) {
        // Returns a new array on each call, in left/top/right/bottom order, with only bottom set.
        // The method is public in a non-final class, so a subclass can override it to vary the
        // sides per position, and both getItemOffsets and onDraw follow the result.
        return new boolean[]{false,false ,false , true} ;// 左/上/右/下
    }
}
