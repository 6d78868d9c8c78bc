/*
 * Overlay view for choosing a textbook. A right-aligned header row shows the chosen book's name
 * and an arrow, and tapping it drops down a SelectListLayout. When no book type has been saved
 * yet, a centred SelectListGuideLayout opens instead and asks the user to pick. Both pickers
 * report through matching callbacks, which store the choice in selectedBook, refresh the name and
 * forward it to the outer SelectTypeListener. A translucent mask fades in under an open picker,
 * and tapping it closes every picker. Nothing can be picked until setDatatoView has supplied a
 * list.
 */
package com.lib.book.selectlist;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.R;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.UserPrefs;
import com.dorlelor.utils.file.DensityUtil;
import com.melvolor.models.LibTeachTextBookSubList.DataBean;

import java.util.List;

/**
 * 选择教材的页面单元
 */
public class SelectBookLayout extends RelativeLayout {
    private Context context;
    private LinearLayout selectorRow;
    private TextView selectedNameView;
    private ImageView arrowView;
    private SelectListLayout selectList;
    /**
     * The current choice. It is null after an empty or null list, and it is what the mask click
     * re-sends and getCurrentModel returns.
     */
    DataBean selectedBook;
    private SelectListGuideLayout guideLayout;
    private View maskView;
    private SelectTypeListener selectTypeListener;


    public SelectBookLayout(Context context) {
        super(context);
        init(context);
    }

    public SelectBookLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 初始化
     */
    private void init(Context context) {
        this.context = context;

        //获取头部高度
        int headHeight = context.getResources().getDimensionPixelOffset(R.dimen.dimen_44dp) + ScreenSize.statusBarHeight;

        //添加遮罩层
        maskView = new View(context);
        // Added first, so the list, row and guide added later are drawn above it and get touches
        // first; the mask only catches taps outside them. The 0x66 alpha gives a dim translucent
        // black.
        maskView.setBackgroundColor(0x66000000);
        LayoutParams maskParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        maskView.setLayoutParams(maskParams);
        addView(maskView);
        maskView.setVisibility(View.GONE);

        //添加选择教材列表
        selectList = new SelectListLayout(context);
        LayoutParams listParams = new LayoutParams(context.getResources().getDimensionPixelOffset(R.dimen.dimen_100dp),
                LayoutParams.WRAP_CONTENT);
        // The selector row sits at the status bar height and is 44dp tall, so a top margin of
        // status bar plus 44dp opens the list directly under that row.
        listParams.topMargin = headHeight;
        listParams.rightMargin = context.getResources().getDimensionPixelOffset(R.dimen.dimen_6dp);
        listParams.addRule(ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        selectList.setLayoutParams(listParams);
        addView(selectList);
        selectList.hide(false);

        //添加选择栏
        selectorRow = new LinearLayout(context);
        selectorRow.setOrientation(LinearLayout.HORIZONTAL);
        selectorRow.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams rowParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                context.getResources().getDimensionPixelOffset(R.dimen.dimen_44dp));
        rowParams.topMargin = ScreenSize.statusBarHeight;
        rowParams.rightMargin = context.getResources().getDimensionPixelOffset(R.dimen.dimen_15dp);
        rowParams.addRule(ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        selectorRow.setLayoutParams(rowParams);
        addView(selectorRow);

        //添加教材名字
        selectedNameView = new TextView(context);
        selectedNameView.setText("");
        selectedNameView.setTextColor(context.getResources().getColor(R.color.app_white));
        selectedNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 14));
        LayoutParams nameParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        selectedNameView.setLayoutParams(nameParams);
        selectedNameView.setMaxWidth(DensityUtil.dp2px(context, 84));
        // 单行，超出显示省略号
        selectedNameView.setLines(1);
        selectedNameView.setEllipsize(TextUtils.TruncateAt.END);
        selectedNameView.setSingleLine(true);
        selectorRow.addView(selectedNameView);

        // 添加教材名字后面的小箭头
        arrowView = new ImageView(context);
        arrowView.setImageResource(com.layout.book.R.drawable.xiangxiajiantou_bai);
        arrowView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(
                DensityUtil.dp2px(context, 12),
                DensityUtil.dp2px(context, 12));
        arrowParams.leftMargin = context.getResources().getDimensionPixelOffset(R.dimen.dimen_5dp);
        arrowView.setLayoutParams(arrowParams);
        selectorRow.addView(arrowView);

        //在屏幕中央部分展示选择教材列表
        guideLayout = new SelectListGuideLayout(context);
        guideLayout.setBackgroundResource(com.layout.book.R.drawable.bg_white_round6);
        LayoutParams guideParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        guideParams.addRule(CENTER_IN_PARENT);
        guideLayout.setLayoutParams(guideParams);
        addView(guideLayout);
        // Starts GONE with no animation; setDatatoView opens it only when no book type has been
        // saved.
        guideLayout.hide(false);

        setListeners();
    }

    /**
     * 设置监听
     */
    private void setListeners() {
        // 点击选择栏展开列表
        selectorRow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every handler in this view ignores a tap when CommonUtils.isRapidClickA(500)
                // reports a rapid click.
                if (!CommonUtils.isRapidClickA(500)) {
                    // Opens only when the list is GONE, so a tap while it is open does nothing; it
                    // is closed by its own done callback or by the mask.
                    if (selectList.getVisibility() == View.GONE) {
                        selectList.show(true);
                        showMask();
                    }
                }
            }
        });

        // 当选中一个教材之后的监听事件
        selectList.setSelectTypeListener(new SelectTypeListener() {
            @Override
            public void onTypeSelected(DataBean bean) {
                // A null bean keeps the previous choice and name, but it is still forwarded to the
                // outer listener.
                if (bean != null) {
                    selectedBook = bean;
                    updateSelectedName();
                }

                if (selectTypeListener != null) {
                    selectTypeListener.onTypeSelected(bean);
                }
            }

            @Override
            public void onSelectionDone() {
                // hideMask runs even when the list was already hidden, so the mask always fades
                // out here.
                if (!CommonUtils.isRapidClickA(500)) {
                    if (selectList.getVisibility() == View.VISIBLE) {
                        selectList.hide(true);
                    }
                    hideMask();
                }
            }
        });

        // 屏幕中央引导层的选择监听事件
        guideLayout.setSelectTypeListener(new SelectTypeListener() {
            @Override
            public void onTypeSelected(DataBean bean) {
                if (bean != null) {
                    selectedBook = bean;
                    updateSelectedName();
                }

                if (selectTypeListener != null) {
                    selectTypeListener.onTypeSelected(bean);
                }
            }

            @Override
            public void onSelectionDone() {
                if (!CommonUtils.isRapidClickA(500)) {
                    if (guideLayout.getVisibility() == View.VISIBLE) {
                        guideLayout.hide(true);
                    }
                    hideMask();
                }
            }
        });

        //遮罩层的点击事件
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isRapidClickA(500)) {
                    // Closing the guide by tapping outside counts as choosing the preset book.
                    // setDatatoView set selectedBook to the list's current model, and that book is
                    // shown and reported as if it had been picked.
                    if (guideLayout.getVisibility() == View.VISIBLE) {
                        guideLayout.hide(true);
                        if (selectedBook != null) {
                            updateSelectedName();
                            if (selectTypeListener != null) {
                                selectTypeListener.onTypeSelected(selectedBook);
                            }
                        }

                    }
                    if (selectList.getVisibility() == View.VISIBLE) {
                        selectList.hide(true);
                    }
                    hideMask();
                }
            }
        });
    }

    /**
     * 设置展示内容
     */
    public void setDatatoView(List<DataBean> list) {
        // A null or empty list clears the selection and removes the whole header row.
        if (list != null && list.size() > 0) {
            selectorRow.setVisibility(View.VISIBLE);
            selectList.setList(list);
            // A saved type id of 0 is treated as no book chosen yet, which opens the centred
            // guide. Any other id shows the current name at once.
            int typeId = UserPrefs.getInstance().getCurrentTeachBookTypeId();
            // Taken from the drop-down list right after setList, so it is whatever
            // SelectListLayout reports as current for this list.
            selectedBook = selectList.getCurrentModel();
            if (typeId == 0) {
                // The arrow stays hidden until a choice goes through updateSelectedName, which
                // makes it visible again.
                arrowView.setVisibility(View.INVISIBLE);
                guideLayout.setList(list);
                guideLayout.show(true);
                showMask();
            } else {
                updateSelectedName();
            }
        } else {
            selectedBook = null;
            selectorRow.setVisibility(View.GONE);
        }
    }

    /**
     * 设置选中教材名称
     */
    private void updateSelectedName() {
        if (selectedBook != null) {
            selectedNameView.setText(selectedBook.getName());
            arrowView.setVisibility(View.VISIBLE);
        } else {
            selectedNameView.setText("");
            arrowView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 获取当前选中的model
     */
    public DataBean getCurrentModel() {
        return this.selectedBook;
    }

    /**
     * 选择教材监听设置
     */
    public void setSelectTypeListener(SelectTypeListener l) {
        this.selectTypeListener = l;
    }

    /**
     * 显示遮罩层
     */
    private void showMask() {
        // Made visible before the fade starts from alpha 0, so the mask can take taps while it is
        // fading in.
        maskView.setVisibility(View.VISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator alphain = ObjectAnimator.ofFloat(maskView, "alpha", 0f, 1.0f);
        animatorSet.play(alphain);
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    /**
     * 隐藏遮罩层
     */
    private void hideMask() {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator alphaOut = ObjectAnimator.ofFloat(maskView, "alpha", 1.0f, 0f);
        animatorSet.play(alphaOut);
        animatorSet.setDuration(300);
        animatorSet.start();
        // Added after start(), which still catches the end because the fade lasts 300 ms.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // GONE only after the fade finishes, so the mask fades out visibly and then stops
                // taking taps.
                maskView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
    }

}
