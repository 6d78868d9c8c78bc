/*
 * Shows one homework assignment as two swipeable pages, one for homework already handed in and one
 * for students who have not handed it in yet, under a custom MTabLayout. The homework_id extra is
 * handed to both page fragments. The pager and the tab strip drive each other: swipes move the tab
 * indicator and select the tab, and tab clicks move the pager. All setup happens in onCreate.
 */
package com.talvalio.classinfo.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlelor.base.baseview.BaseFActivity;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.UserRoleHelper;
import com.dorlelor.views.view_common.tablayout.MTabLayout;
import com.galmemex.sdmarimba.R;
import com.talvalio.classinfo.fragment.SubmittedHomeworkFragment;
import com.talvalio.classinfo.fragment.UnsubmittedStudentFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级作业：一次布置的作业里，已交作业和未交学生两页
 */
public class ClassStuHomeWorkActivity extends BaseFActivity implements View.OnClickListener {

    private ImageView leftIcon;
    private TextView leftText;
    private ImageView rightIcon;
    private TextView rightText;
    private TextView titleText;
    private View statusBarView;

    private MTabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * The order must match fragments: index 0 is the submitted page, index 1 the unsubmitted one.
     */
    private String[] titles = new String[]{"已交作业", "未交学生"};
    /**
     * Filled once in onCreate; the pager adapter returns these same instances, so the page count
     * is 2.
     */
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_stu_home_work);
        // May be null if the extra is missing; both fragments receive it unchanged.
        String homeworkId = getIntent().getStringExtra("homework_id");

        statusBarView = findViewById(com.layout.book.R.id.v_statusbar);
        leftIcon = findViewById(com.layout.book.R.id.iv_left);
        leftText = findViewById(com.layout.book.R.id.tv_left);
        rightIcon = findViewById(com.layout.book.R.id.iv_right);
        rightText = findViewById(com.layout.book.R.id.tv_right);
        titleText = findViewById(com.layout.book.R.id.tv_title);
        tabLayout = findViewById(com.layout.book.R.id.mtl_tab);
        viewPager = findViewById(com.layout.book.R.id.vp_content);

        UserRoleHelper.setTitleBar(leftText, null, leftIcon, com.layout.book.R.drawable.fanhuijiantou,
                titleText, "学生作业", rightText, null, rightIcon, 0, statusBarView, ScreenSize.statusBarHeight);

        // withHomeworkId returns the fragment, so it can be chained straight into the list.
        fragments.add(new SubmittedHomeworkFragment().withHomeworkId(homeworkId));
        fragments.add(new UnsubmittedStudentFragment().withHomeworkId(homeworkId));
        tabLayout.setTitle(titles);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        });
        // Page 0 is selected before the page listener is attached, so the tab strip would not hear
        // about it; setSelectTab(0) marks the first tab explicitly.
        viewPager.setCurrentItem(0);
        tabLayout.setSelectTab(0);

        leftIcon.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Lets the indicator follow a drag; for example, halfway from page 0 to page 1
                // gives position 0 and offset 0.5.
                tabLayout.setScroll(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                tabLayout.setSelectTab(position);
            }
        });
        tabLayout.setOnItemClickListener(new MTabLayout.OnTabClickListener() {
            @Override
            public void onItemClick(int position) {
                // Moving the pager fires onPageSelected, which then calls setSelectTab, so a tab
                // click also marks the tab as selected.
                viewPager.setCurrentItem(position);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.layout.book.R.id.iv_left) {
            if (!CommonUtils.isRapidClickA(500)) {
                finish();
            }
        }
    }
}
