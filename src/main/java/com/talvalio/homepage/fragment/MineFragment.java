/*
 * Builds the user's profile page. onViewCreated finds the views, sizes the status bar spacer,
 * attaches this class as the click listener and fills in the role-dependent labels and user info
 * from UserPrefs. onResume fills them in again, shows or hides the recommendation row depending on
 * a stored URL, and sends the host an event when the stored user type differs from the one
 * captured at view creation. lastRole is only set in onViewCreated, so after a change the event
 * fires on every later resume until the view is rebuilt. Clicks go by view id through onClick to
 * IntentLauncher screens, behind CommonUtils.isRapidClickA(500).
 */
package com.talvalio.homepage.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.base.baseview.BaseFragment;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.UmengAnalytics;
import com.dorlelor.utils.UserPrefs;
import com.dorlelor.utils.UserRoleHelper;
import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.dorlelor.views.view_common.CircleNumBgNTextView;
import com.talvalio.IntentLauncher;
import com.galmemex.sdmarimba.R;

public class MineFragment extends BaseFragment implements OnClickListener {

    /**
     * Captured in onViewCreated and used as the Context for image loading and every launch.
     */
    private Activity activity;
    //状态栏
    private View statusBarView;
    //设置按钮、消息按钮、有新消息按钮
    private ImageView settingsIcon, messageIcon, messageTagIcon;
    //我的资料
    private RelativeLayout profileLayout;
    //头像
    private ImageView avatarImage;
    //姓名,ID
    private TextView nameText, idText;
    //ID前缀
    private String userTag;
    //认证标识
    private ImageView certTagImage;
    //学习时长、已完成、连续学习、排名
    private TextView learnTimeText, finishText, seriesText, rankingText;
    //我的课程
    private LinearLayout courseLayout;
    //我的班级
    private RelativeLayout classLayout;
    private LinearLayout classListLayout;
    /**
     * Made invisible when the view is created; nothing in this class shows it again.
     */
    private CircleNumBgNTextView classMsgBadge;
    //本地音乐
    private RelativeLayout localMusicLayout;
    private TextView localMusicNumText;
    //我的金币
    private RelativeLayout goldLayout;
    //我的直播
    private RelativeLayout liveLayout;
    //我的话题
    private RelativeLayout topicLayout;
    //我的收藏
    private RelativeLayout collectLayout;
    //我的购物车
    private RelativeLayout shopCarLayout;
    //我的订单
    private RelativeLayout orderLayout;
    //教师专用
    private LinearLayout teacherLayout;
    private RelativeLayout schoolLayout;
    private RelativeLayout authLayout;
    private TextView authDetailText;
    //会员
    private LinearLayout memberLayout;
    private ImageView memberTagImage;
    private TextView memberText;
    //学生相关-我的作业
    private RelativeLayout homeworkLayout;
    private TextView homeworkText;
    //我的推荐
    private RelativeLayout recommendLayout;
    /**
     * Filled in onResume from the stored recommendation URL, or set to empty when there is none;
     * onClick passes it to the web page launch.
     */
    private String recommendUrl;
    //上次角色
    private String lastRole;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so full-size layout params are set by hand below.
        View view = inflater.inflate(R.layout.frag_main_four, null);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        view.setLayoutParams(lp);
        view.setBackgroundColor(Color.WHITE);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = getActivity();
        //找组件
        statusBarView = view.findViewById(com.layout.book.R.id.v_statusbar);
        settingsIcon = (ImageView) view.findViewById(R.id.iv_shezhi);
        messageIcon = (ImageView) view.findViewById(R.id.iv_xiaoxi);
        messageTagIcon = (ImageView) view.findViewById(R.id.iv_xiaoxi_tag);
        profileLayout = (RelativeLayout) view.findViewById(R.id.rl_my_data);
        avatarImage = (ImageView) view.findViewById(com.layout.mine.R.id.iv_user_icon);
        nameText = (TextView) view.findViewById(com.layout.mall.R.id.tv_user_name);
        idText = (TextView) view.findViewById(com.layout.mine.R.id.tv_user_id);
        certTagImage = (ImageView) view.findViewById(R.id.iv_renzheng_tag);
        learnTimeText = (TextView) view.findViewById(R.id.tv_learn_time);
        finishText = (TextView) view.findViewById(R.id.tv_finish);
        seriesText = (TextView) view.findViewById(R.id.tv_series);
        rankingText = (TextView) view.findViewById(com.layout.match.R.id.tv_ranking);
        courseLayout = (LinearLayout) view.findViewById(R.id.ll_my_course);
        classLayout = (RelativeLayout) view.findViewById(R.id.rl_my_class);
        classListLayout = (LinearLayout) view.findViewById(R.id.ll_my_class);
        classMsgBadge = (CircleNumBgNTextView) view.findViewById(R.id.tv_class_msg_num);
        // The class message badge starts invisible.
        classMsgBadge.setVisibility(View.INVISIBLE);
        localMusicLayout = (RelativeLayout) view.findViewById(R.id.rl_local_music);
        localMusicNumText = (TextView) view.findViewById(R.id.tv_local_music_num);
        goldLayout = (RelativeLayout) view.findViewById(R.id.rl_my_gold);
        liveLayout = (RelativeLayout) view.findViewById(R.id.rl_my_live);
        topicLayout = (RelativeLayout) view.findViewById(R.id.rl_my_topic);
        collectLayout = (RelativeLayout) view.findViewById(R.id.rl_my_collect);
        shopCarLayout = (RelativeLayout) view.findViewById(R.id.rl_my_shopcar);
        orderLayout = (RelativeLayout) view.findViewById(R.id.rl_my_order);
        teacherLayout = (LinearLayout) view.findViewById(R.id.ll_teacher_use);
        schoolLayout = (RelativeLayout) view.findViewById(R.id.rl_my_school);
        authLayout = (RelativeLayout) view.findViewById(R.id.rl_my_auth);
        authDetailText = (TextView) view.findViewById(R.id.tv_auth_detail);
        memberLayout = (LinearLayout) view.findViewById(R.id.ll_mine_huiyuan);
        memberTagImage = (ImageView) view.findViewById(R.id.iv_huiyuan_tag);
        memberText = (TextView) view.findViewById(R.id.tv_huiyuan);
        homeworkLayout = (RelativeLayout) view.findViewById(R.id.rl_hw_mine);
        homeworkText = (TextView) view.findViewById(R.id.tv_hw_mine);
        recommendLayout = (RelativeLayout) view.findViewById(R.id.rl_recommend_mine);
        // Hidden until onResume finds a stored recommendation URL.
        recommendLayout.setVisibility(View.GONE);
        //状态栏高度
        CommonUtils.setLinearSize(statusBarView, LayoutParams.MATCH_PARENT, ScreenSize.statusBarHeight);
        //点击事件
        bindClickListeners();
        //上次角色
        lastRole = UserPrefs.getInstance().getUserType();
        //角色相关UI
        updateRoleView();
    }

    /**
     * 角色相关UI
     */
    private void updateRoleView() {
        // The stored user type sets the homework label, the visibility of the teacher section and
        // the ID prefix. For example, "校区教师" with account 1001 gives "ID:T1001", an unmatched
        // non-empty type gives the S prefix, and an empty type gives a bare "ID:".
        String role = UserPrefs.getInstance().getUserType();
        if (!TextUtils.isEmpty(role)) {
            if (CommonUtils.isSameString("校区教师", role)) {
                //教师
                homeworkText.setText("教学成果");
                teacherLayout.setVisibility(View.VISIBLE);
                userTag = "ID:T";
            } else if (CommonUtils.isSameString("校区负责人", role)) {
                //负责人
                homeworkText.setText("教学成果");
                teacherLayout.setVisibility(View.VISIBLE);
                userTag = "ID:M";
            } else {
                //学生
                homeworkText.setText("我的作业");
                teacherLayout.setVisibility(View.GONE);
                userTag = "ID:S";
            }
        } else {
            homeworkText.setText("我的作业");
            teacherLayout.setVisibility(View.GONE);
            userTag = "ID:";
        }
        // Must run after userTag is set above, because the ID text is built from it.
        updateUserInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        //角色相关UI
        updateRoleView();
        //埋点
        UmengAnalytics.onPageStart("me_page");
        //我的推荐
        String rs = helper.getString("np_recommend_home_url_sp", "");
        // A non-empty stored URL shows the row; an empty or missing one hides it and clears
        // recommendUrl.
        if (!TextUtils.isEmpty(rs)) {
            recommendLayout.setVisibility(View.VISIBLE);
            recommendUrl = rs;
        } else {
            recommendUrl = "";
            recommendLayout.setVisibility(View.GONE);
        }
        //角色变化时通知
        if (!CommonUtils.isSameString(lastRole, UserPrefs.getInstance().getUserType())) {
            // Compares the current user type with lastRole from onViewCreated and sends the host
            // the "sToT" event with "ok" only if they differ and a listener is attached.
            if (listener != null) {
                listener.onEvent("sToT", "ok");
            }
        }
    }

    @Override
    public void onPause() {
        // Ends the analytics page that onResume started.
        super.onPause();
        //埋点
        UmengAnalytics.onPageEnd("me_page");
    }

    private void updateUserInfo() {
        // Students see their nickname; every other role sees the stored name.
        if (UserRoleHelper.isStudent()) {
            nameText.setText(UserPrefs.getInstance().getNickName());
        } else {
            nameText.setText(UserPrefs.getInstance().getName());
        }
        idText.setText(userTag + UserPrefs.getInstance().getUserAccount());
        String url = UserPrefs.getInstance().getHeadImg();
        if (!TextUtils.isEmpty(url)) {
            // The avatar loads only when a URL is stored. On the first call from onViewCreated the
            // view has not been laid out, so getWidth() returns 0 there.
            ImageLoader.loadCircleImage(activity, avatarImage, url, avatarImage.getWidth(), com.layout.book.R.drawable.zhanwei_yuan);
        }
        //会员
        int vipSurplus = UserPrefs.getInstance().getVipSurplus();
        // Whole years expired, from integer division of the absolute day count: -400 gives 1 and
        // the text "已过期1年", while -200 gives 0 and falls back to "已过期200天".
        int extra = Math.abs(vipSurplus) / 365;
        // A positive count shows the remaining days with both the tag and the text selected; zero
        // shows the join prompt with both deselected.
        if (vipSurplus > 0) {
            //有效期
            memberTagImage.setSelected(true);
            memberText.setSelected(true);
            memberText.setText("剩余：" + vipSurplus + "天");
        } else if (vipSurplus == 0) {
            //非会员
            memberTagImage.setSelected(false);
            memberText.setSelected(false);
            memberText.setText("开通会员");
        } else {
            //过期
            memberTagImage.setSelected(false);
            // When expired, the tag is deselected but the text stays selected.
            memberText.setSelected(true);
            if (extra > 0) {
                memberText.setText("已过期" + extra + "年");
            } else {
                memberText.setText("已过期" + Math.abs(vipSurplus) + "天");
            }
        }
    }

    private void bindClickListeners() {
        //设置
        settingsIcon.setOnClickListener(this);
        //消息
        messageIcon.setOnClickListener(this);
        //我的资料
        profileLayout.setOnClickListener(this);
        //我的课程
        courseLayout.setOnClickListener(this);
        //我的班级
        classLayout.setOnClickListener(this);
        //本地音乐
        localMusicLayout.setOnClickListener(this);
        //我的金币
        goldLayout.setOnClickListener(this);
        //我的直播
        liveLayout.setOnClickListener(this);
        //我的话题
        topicLayout.setOnClickListener(this);
        //我的收藏
        collectLayout.setOnClickListener(this);
        //我的购物车
        shopCarLayout.setOnClickListener(this);
        //我的订单
        orderLayout.setOnClickListener(this);
        //学校
        schoolLayout.setOnClickListener(this);
        // Registers the certification row, which shares the teacher section with the school row.
        authLayout.setOnClickListener(this);
        //会员
        memberLayout.setOnClickListener(this);
        //我的作业
        homeworkLayout.setOnClickListener(this);
        //我的推荐
        recommendLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Every case checks CommonUtils.isRapidClickA(500) before launching, so taps that fail the
        // check do nothing.
        switch (view.getId()) {
            case R.id.iv_shezhi:
                //设置
                if (!CommonUtils.isRapidClickA(500)) {
                    IntentLauncher.openSetting(activity, "mine", 0);
                }
                break;
            case R.id.iv_xiaoxi:
                //消息
                if (!CommonUtils.isRapidClickA(500)) {
                    IntentLauncher.openMsgList(activity, "mine", 0);
                }
                break;
            case R.id.rl_my_data:
                //我的资料
                if (!CommonUtils.isRapidClickA(500)) {
                    // Every path passes UserRoleHelper.isStudent() as the last argument, whatever
                    // the stored user type is.
                    String role = UserPrefs.getInstance().getUserType();
                    if (!TextUtils.isEmpty(role)) {
                        if (CommonUtils.isSameString("校区教师", role) || CommonUtils.isSameString("校区负责人", role)) {
                            IntentLauncher.openEditPersonalData(activity, "mine", 0, UserRoleHelper.isStudent());
                        } else {
                            IntentLauncher.openEditPersonalData(activity, "mine", 0, UserRoleHelper.isStudent());
                        }
                    } else {
                        IntentLauncher.openEditPersonalData(activity, "mine", 0, UserRoleHelper.isStudent());
                    }
                }
                break;
            case R.id.ll_my_course:
                //我的课程
                if (!CommonUtils.isRapidClickA(500)) {
                    IntentLauncher.openLearningCurrent(activity, "mine", 0);
                }
                break;
            case R.id.rl_my_class:
                //我的班级
                if (!CommonUtils.isRapidClickA(500)) {
                    // Students open their own class list; every other role opens the teacher class
                    // list.
                    if (UserRoleHelper.isStudent()) {
                        IntentLauncher.openStuClassList(activity, "mine", 0);
                    } else {
                        IntentLauncher.openTeacherClassList(activity, "mine", 0);
                    }
                }
                break;
            case R.id.rl_local_music:
                //本地音乐
                if (!CommonUtils.isRapidClickA(500)) {
                    IntentLauncher.openLocalMusic(activity, "mine", 0);
                }
                break;
            case R.id.rl_my_gold:
                //我的金币
                if (!CommonUtils.isRapidClickA(500)) {
                    IntentLauncher.openCoinPurse(activity, "mine", 0, false);
                }
                break;
            case R.id.rl_my_live:
                //我的直播
                if (!CommonUtils.isRapidClickA(500)) {
                    IntentLauncher.openMineLive(activity, "mine", 0);
                }
                break;
            case R.id.rl_my_collect:
                //我的收藏
                if (!CommonUtils.isRapidClickA(500)) {
                    IntentLauncher.openMyCollect(activity, "mine", 0);
                }
                break;
            case R.id.rl_my_shopcar:
                //我的购物车
                if (!CommonUtils.isRapidClickA(500)) {
                    IntentLauncher.openShoppingCar(activity, "mine", 0);
                }
                break;
            case R.id.rl_my_order:
                //我的订单
                if (!CommonUtils.isRapidClickA(500)) {
                    IntentLauncher.openMyOrder(activity, "mine", 0);
                }
                break;
            case R.id.rl_my_school:
                //学校管理
                if (!CommonUtils.isRapidClickA(500)) {
                    IntentLauncher.openMyCampusList(activity, "mine", 0);
                }
                break;
            case R.id.rl_my_auth:
                //教师认证
                if (!CommonUtils.isRapidClickA(500)) {
                    // Opens the certification details of the local user (dataType 0).
                    IntentLauncher.openCampusTeacherManager(activity, "campusTeacherList", 0, UserPrefs.getInstance().getUserId(), 0);
                }
                break;
            case R.id.ll_mine_huiyuan:
                //会员列表
                if (!CommonUtils.isRapidClickA(500)) {
                    IntentLauncher.openMemberCenter(activity, "mine", 0, false, "");
                }
                break;
            case R.id.rl_hw_mine:
                //我的作业或者教学成果
                if (!CommonUtils.isRapidClickA(500)) {
                    // The row's label comes from the stored user type in updateRoleView, but this
                    // launch passes UserRoleHelper.isStudent().
                    IntentLauncher.openMineVideoList(activity, "mine", 0, UserRoleHelper.isStudent());
                }
                break;
            case R.id.rl_recommend_mine:
                //我的推荐
                if (!CommonUtils.isRapidClickA(500)) {
                    // The row is only visible when onResume has found a non-empty URL, so
                    // recommendUrl is normally set here.
                    IntentLauncher.openShowWeb(activity, "mine", 0, "推荐有礼", recommendUrl);
                }
                break;
        }
    }
}
