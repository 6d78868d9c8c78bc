/*
 * Inflates a tutor-list panel and fills one RecyclerView from LiveStartPresenter. Depending on
 * LiveConfig.isLandscape, the list uses either the MyTutorAdapter or the TutorListAdapter.
 * Presenter callbacks feed both adapters and the "n/3" title, and a delete from either adapter
 * calls removeAssistant, whose success reloads the list. onLayout reapplies the panel's size,
 * position and adapter when the screen width changes. show and hide slide the panel in and out and
 * keep LiveConfig.isTutorListShown in step. A one-time delete hint, remembered under the prefs key
 * toast_del_live_tutor, appears on the landscape path and fades out after 3 seconds or a tap.
 */
package com.talletia.zgtclive.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.file.DensityUtil;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.PrefsUtils;
import com.dorlelor.utils.file.ScreenUtils;
import com.dorlelor.utils.file.ToastUtil;
import com.talletia.zgtclive.R;
import com.talletia.zgtclive.adapter.MyTutorAdapter;
import com.talletia.zgtclive.adapter.TutorListAdapter;
import com.talletia.zgtclive.config.LiveConfig;
import com.talletia.zgtclive.models.MyTutorList;
import com.talletia.zgtclive.wdm_live_start.presenter.LiveStartPresenter;

import java.util.List;

/**
 * 助教列表
 */
public class LiveTutorListLayout extends RelativeLayout {

    /**
     * Kept from the constructor for inflation, dimension conversion, prefs and toasts.
     */
    private Context context;
    private RelativeLayout rootLayout;
    private LinearLayout panelLayout;
    private TextView titleView;
    private View divider;
    private RelativeLayout delToastLayout;
    private ImageView closeToastIcon;
    private RecyclerView listView;
    /**
     * Screen size from the last onLayout pass that changed the width. updateLayoutParams reads
     * both values to size the panel.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Created in initView. All loading and removal requests go through it, and its callbacks are
     * set in bindListeners.
     */
    private LiveStartPresenter presenter;
    /**
     * 160dp: the panel's width and slide distance when LiveConfig.isLandscape is true.
     */
    private int portraitWidth;
    /**
     * 220dp: the panel's height and slide distance when LiveConfig.isLandscape is false.
     */
    private int landscapeHeight;
    private int titlePaddingLeft;
    /**
     * 24dp upward travel of the delete hint while it fades out.
     */
    private int toastSlideDistance;
    private int itemMargin;
    /**
     * Non-null only between startToastTimer and the timer's finish or a tap on the close icon.
     */
    private CountDownTimer toastTimer;
    /**
     * Both adapters receive every data load, so whichever one updateLayoutParams attaches already
     * holds the current list.
     */
    private MyTutorAdapter verticalAdapter;
    private TutorListAdapter horizontalAdapter;
    /**
     * Non-null only while hideToast's animation runs. The close icon's tap checks it to avoid
     * starting a second fade.
     */
    private AnimatorSet toastAnimator;

    public LiveTutorListLayout(Context context) {
        this(context, null);
    }

    public LiveTutorListLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * loadDimens runs before initView, so the pixel sizes exist before any listener or layout pass
     * uses them.
     */
    public LiveTutorListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        loadDimens();
        initView();
    }

    /**
     * Converts fixed dp values to pixels once, at construction.
     */
    private void loadDimens() {
        this.screenWidth = ScreenUtils.getScreenWidth(context);
        this.screenWidth = ScreenUtils.getScreenHeight(context);
        this.landscapeHeight = DensityUtil.dip2px(context, 220);
        this.portraitWidth = DensityUtil.dip2px(context, 160);
        this.titlePaddingLeft = DensityUtil.dip2px(context, 33);
        this.toastSlideDistance = DensityUtil.dip2px(context, 24);
        this.itemMargin = DensityUtil.dip2px(context, 5);
    }

    /**
     * 初始化View
     */
    private void initView() {
        // Must create the presenter and both adapters before bindListeners, which calls methods on
        // all three without a null check.
        LogUtil.log("tag", "initView");
        presenter = new LiveStartPresenter();
        // With attachToRoot true, inflate returns this view, so the lookups below search this
        // layout's own children.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_live_tutor_list, this, true);
        // 获取子view
        rootLayout = (RelativeLayout) view.findViewById(R.id.rl_root);
        panelLayout = (LinearLayout) view.findViewById(R.id.ll_root_c);
        titleView = (TextView) view.findViewById(R.id.tv_list_title);
        divider = (View) view.findViewById(R.id.v_line);
        delToastLayout = (RelativeLayout) view.findViewById(R.id.rl_del_tutor_toast);
        closeToastIcon = (ImageView) view.findViewById(R.id.iv_close_toast);
        listView = (RecyclerView) view.findViewById(R.id.rv_list);
        // The delete hint starts hidden and is shown only by show on the landscape path.
        delToastLayout.setVisibility(GONE);
        // The same vertical LinearLayoutManager serves both adapters. Only the adapter is swapped
        // when the layout changes.
        listView.setLayoutManager(new LinearLayoutManager(context));
        verticalAdapter = new MyTutorAdapter(context);
        horizontalAdapter = new TutorListAdapter(context);
        bindListeners();
    }

    private void bindListeners() {
        closeToastIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // 没有在执行动画
                if (toastAnimator == null) {
                    toastTimer.cancel();
                    toastTimer = null;
                    hideToast();
                }
            }
        });
        // Any tap that reaches rl_root slides the panel out.
        rootLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });
        // 我的助教列表
        presenter.setTutorListCallback(new LiveStartPresenter.TutorListCallback() {
            @Override
            public void onLoaded(List<MyTutorList.DataBean> data) {
                if (verticalAdapter != null) {
                    verticalAdapter.setData(data);
                }
                if (horizontalAdapter != null) {
                    horizontalAdapter.setTutors(data);
                }
                if (data != null && data.size() > 0) {
                    titleView.setText("助教列表（" + data.size() + "/3）");
                } else {
                    titleView.setText("助教列表（0/3）");
                }
            }

            @Override
            public void onError(String msg) {
                ToastUtil.show(msg);
            }
        });
        // 删除助教(竖屏)
        verticalAdapter.setOnDeleteListener(new MyTutorAdapter.OnTutorDeleteListener() {
            @Override
            public void onDeleteClick(MyTutorList.DataBean tutor) {
                // Both adapters remove a tutor the same way: the id as a string and true go to
                // removeAssistant.
                int targetUserId = tutor.getId();
                if (presenter != null) {
                    presenter.removeAssistant(String.valueOf(targetUserId), true);
                }
            }
        });
        // 删除助教(横屏)
        horizontalAdapter.setOnTutorClickListener(new TutorListAdapter.OnTutorClickListener() {
            @Override
            public void onTutorClick(MyTutorList.DataBean tutor) {
                int targetUserId = tutor.getId();
                if (presenter != null) {
                    presenter.removeAssistant(String.valueOf(targetUserId), true);
                }
            }
        });
        presenter.setUserCallback(new LiveStartPresenter.UserCallback() {
            @Override
            public void onSuccess() {
                CommonUtils.showTitleToast(context, R.drawable.jp_duigou,
                        "助教移除成功", null, 14);
                // 重新获取数据
                getTutorData();
            }

            @Override
            public void onError(String msg) {
                CommonUtils.showTitleToast(context, R.drawable.jiesuoshibai,
                        msg, null, 14);

            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        LogUtil.log("tag", "onLayout");
        // Reads the screen size fresh on every layout pass and compares it with the stored width,
        // instead of using this view's measured size.
        int width = ScreenUtils.getScreenWidth(context);
        int height = ScreenUtils.getScreenHeight(context);
        // Params and adapter are reapplied only when the width changes to a non-zero value. The
        // first qualifying pass is also the one that first attaches an adapter to listView.
        if (width != screenWidth && width != 0) {
            screenWidth = width;
            screenHeight = height;
            updateLayoutParams();
        }
    }

    /**
     * Pins the panel to the bottom-right corner in both layouts and gives the divider 5dp side
     * margins in both, so only the size, title alignment and adapter differ between branches.
     */
    private void updateLayoutParams() {
        RelativeLayout.LayoutParams relativeParams =
                (RelativeLayout.LayoutParams) panelLayout.getLayoutParams();
        // 底部居右
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        LinearLayout.LayoutParams dividerParams =
                (LinearLayout.LayoutParams) divider.getLayoutParams();
        // isLandscape picks the layout. When true, the panel is a full-height side strip
        // portraitWidth (160dp) wide with the vertical adapter. Otherwise it is a full-width
        // bottom strip landscapeHeight (220dp) tall with the horizontal adapter.
        if (LiveConfig.isLandscape) {
            relativeParams.width = portraitWidth;
            // Uses screenHeight stored in onLayout just before this call.
            relativeParams.height = screenHeight;
            titleView.setGravity(Gravity.CENTER);
            titleView.setPadding(0, 0, 0, 0);
            dividerParams.leftMargin = itemMargin;
            dividerParams.rightMargin = itemMargin;
            if (listView != null) {
                listView.setAdapter(verticalAdapter);
            }
        } else {
            relativeParams.width = screenWidth;
            relativeParams.height = landscapeHeight;
            titleView.setGravity(Gravity.CENTER_VERTICAL);
            // In this branch the title is left-aligned with a 33dp left inset, rather than centred
            // as in the other branch.
            titleView.setPadding(titlePaddingLeft, 0, 0, 0);
            dividerParams.leftMargin = itemMargin;
            dividerParams.rightMargin = itemMargin;
            if (listView != null) {
                listView.setAdapter(horizontalAdapter);
            }
        }
        // The params are edited in place and set again so the changes trigger a new layout.
        panelLayout.setLayoutParams(relativeParams);
        divider.setLayoutParams(dividerParams);

    }

    /**
     * 显示
     */
    public void show() {
        // getTutorData runs on every show, so the list is refreshed each time the panel opens.
        setVisibility(View.VISIBLE);
        // isTutorListShown becomes true immediately here but returns to false only after the hide
        // animation ends.
        LiveConfig.isTutorListShown = true;
        // 获取助教数据
        getTutorData();
        ObjectAnimator animator;
        // The panel starts offset by its own size, 220dp down or 160dp right, and slides to 0 over
        // 250 ms.
        if (!LiveConfig.isLandscape) {
            animator = ObjectAnimator.ofFloat(panelLayout, "translationY",
                    landscapeHeight, 0);
            divider.setVisibility(VISIBLE);
        } else {
            // The delete hint appears only until hideToast has stored true under
            // toast_del_live_tutor. After that, every show goes straight to the visible divider.
            if (!PrefsUtils.getInstance(context).getBoolean("toast_del_live_tutor", false)) {
                // Resets the offset and alpha that an earlier hideToast left at −24dp and 0.
                delToastLayout.setTranslationY(0);
                delToastLayout.setAlpha(1);
                delToastLayout.setVisibility(VISIBLE);
                // INVISIBLE keeps the divider's space, so the list does not shift while the hint
                // covers it.
                divider.setVisibility(INVISIBLE);
                startToastTimer();
            } else {
                divider.setVisibility(VISIBLE);
            }
            animator = ObjectAnimator.ofFloat(panelLayout, "translationX",
                    portraitWidth, 0);
        }
        AnimatorSet set = new AnimatorSet();
        set.play(animator);
        set.setDuration(250);
        set.start();
    }

    private void startToastTimer() {
        // A single 3000 ms countdown whose tick interval equals its length, so the work happens
        // only in onFinish.
        toastTimer = new CountDownTimer(3 * 1000, 3 * 1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                hideToast();
                // Cleared after hideToast so the field is null once the countdown has ended.
                toastTimer = null;
            }
        };
        toastTimer.start();
    }

    private void hideToast() {
        // Slides the hint up by toastSlideDistance while fading it from 1 to 0, both over 150 ms.
        ObjectAnimator slideUpAnimator = ObjectAnimator.ofFloat(delToastLayout,
                "translationY", 0, -toastSlideDistance);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(delToastLayout,
                "alpha", 1, 0);
        toastAnimator = new AnimatorSet();
        toastAnimator.play(slideUpAnimator).with(alphaAnimator);
        toastAnimator.setDuration(150);
        toastAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                delToastLayout.setVisibility(GONE);
                divider.setVisibility(VISIBLE);
                // Storing true here means the hint is never shown again on later show calls,
                // whether it closed by timer or by tap.
                PrefsUtils.getInstance(context).put("toast_del_live_tutor", true);
                // Clearing the field lets the close icon's tap run again.
                toastAnimator = null;
            }
        });
        toastAnimator.start();
    }

    /**
     * 隐藏
     */
    public void hide() {
        ObjectAnimator animator;
        LogUtil.log("tag", "close isVerticalScreen:" + LiveConfig.isLandscape);
        // The view stays visible for the slide, and GONE is applied only when the animation ends.
        setVisibility(View.VISIBLE);
        // Reverses show: the panel slides from 0 to 220dp down or 160dp right in 250 ms.
        if (!LiveConfig.isLandscape) {
            animator = ObjectAnimator.ofFloat(panelLayout, "translationY",
                    0, landscapeHeight);
        } else {
            animator = ObjectAnimator.ofFloat(panelLayout, "translationX",
                    0, portraitWidth);
        }
        AnimatorSet set = new AnimatorSet();
        set.play(animator);
        set.setDuration(250);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                LiveTutorListLayout.this.setVisibility(GONE);
                // The flag turns false only after the slide ends, so during the 250 ms it still
                // reads true.
                LiveConfig.isTutorListShown = false;
            }
        });
        set.start();
    }

    /**
     * Only sends the request. Results arrive through the TutorListCallback set in bindListeners.
     */
    public void getTutorData() {
        // 获取助教列表-数据
        if (presenter != null) {
            presenter.loadMyTutorList();
        }
    }


}
