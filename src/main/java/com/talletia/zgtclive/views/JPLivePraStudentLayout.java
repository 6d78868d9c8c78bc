/*
 * Shows a student list overlay for a live session that can be dismissed: a dark panel holding a
 * title and a vertical list, plus a thin divider drawn on the outer frame. Student data arrives
 * through setStudents, which puts the count in the title and reaches the adapter at once only
 * while the overlay is visible; otherwise show() pushes the latest list. Tapping a row accepts or
 * drops a link mic through the managers, tapping an avatar opens a detail dialog, and tapping
 * outside the panel hides the overlay. Panel and divider geometry are recomputed whenever onLayout
 * sees a new frame size.
 */
package com.talletia.zgtclive.views;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.UserPrefs;
import com.dorlelor.utils.file.DensityUtil;
import com.talletia.zgtclive.R;
import com.talletia.zgtclive.adapter.PraStudentAdapter;
import com.talletia.zgtclive.config.LiveConfig;
import com.talletia.zgtclive.manager.LiveDataManager;
import com.talletia.zgtclive.manager.ZgTcLiveRootManager;
import com.talletia.zgtclive.models.JPLivePraStuModel;

import java.util.List;

public class JPLivePraStudentLayout extends FrameLayout {
    private Context context;
    private String tag = "JPLivePraStudentLayout";

    /**
     * Last list handed to setStudents, kept so show() can feed it to the adapter after updates
     * that arrived while the overlay was hidden.
     */
    private List<JPLivePraStuModel.DataBean> students;
    private PraStudentAdapter adapter;

    private TextView titleView;
    private View divider;
    private RecyclerView studentList;
    private RelativeLayout contentLayout;

    /**
     * Frame size seen by the last onLayout; updateLayout positions everything from these, so they
     * must be set before it runs.
     */
    private int layoutWidth;
    private int layoutHeight;

    private AddTutorDialog2 detailDialog;

    public JPLivePraStudentLayout(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        contentLayout = new RelativeLayout(context);
        contentLayout.setId(String.valueOf("stuRLayout").hashCode());
        // Zero size until updateLayout sets real dimensions after the first layout pass.
        contentLayout.setLayoutParams(new FrameLayout.LayoutParams(0, 0));
        contentLayout.setBackgroundColor(0xE6353340);
        // Clickable so taps inside the panel stay there and do not reach this frame.
        contentLayout.setClickable(true);
        addView(contentLayout);

        titleView = new TextView(context);
        titleView.setId(String.valueOf("stuRNumTv").hashCode());
        // The 100px height is provisional; updateLayout replaces it with tH.
        titleView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 100));
        titleView.setTextColor(Color.WHITE);
        contentLayout.addView(titleView);
        titleView.setText("学生列表");

        divider = new View(context);
        divider.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1));
        divider.setBackgroundColor(0x66ffffff);
        // Added to the outer frame rather than the panel, so its margins in updateLayout are
        // measured from the frame's edges.
        addView(divider);

        studentList = new RecyclerView(context);
        studentList.setFocusableInTouchMode(false);
        studentList.requestFocus();
        RelativeLayout.LayoutParams rLp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rLp1.addRule(RelativeLayout.BELOW, titleView.getId());
        studentList.setLayoutParams(rLp1);
        contentLayout.addView(studentList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false);
        studentList.setLayoutManager(layoutManager);
        adapter = new PraStudentAdapter(context, false);
        studentList.setAdapter(adapter);
        studentList.setVisibility(View.VISIBLE);

        // Only taps that miss the clickable panel reach this frame, so this closes the overlay on
        // outside taps.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        adapter.setOnItemClickListener(new PraStudentAdapter.OnStudentClickListener() {
            @Override
            public void onItemClick(JPLivePraStuModel.DataBean data, boolean fromEmpty) {
                // Drops a second tap within 500ms, so one double tap cannot send two link mic
                // requests.
                if (CommonUtils.isRapidClickA(500)) return;
                if (data != null) {
                    // Status 1 sets the mic user id and then agrees to the link mic for that user.
                    // Status 2 disconnects it. Any other status does nothing.
                    if (data.getStatus() == 1) {
                        hide();
                        ZgTcLiveRootManager.getInstance().setMicUserId(data.getUser_id());
                        LiveDataManager.getInstance().agreeLinkMic(data.getUser_id());
                    } else if (data.getStatus() == 2) {
                        LiveDataManager.getInstance().disconnectLinkMic(data.getUser_id(), true);
                    }
                }
            }

            @Override
            public void onAvatarClick(JPLivePraStuModel.DataBean data, boolean fromEmpty) {
                if (CommonUtils.isRapidClickA(500)) return;
                // The current user's own avatar opens nothing; any other user's avatar opens the
                // detail dialog.
                if (data != null && !CommonUtils.isSameString(data.getUser_id(),
                        UserPrefs.getInstance().getUserId())) {
                    showDetail(data);
                }
            }
        });
    }

    public void show() {
        setVisibility(View.VISIBLE);
        // Pushes the list kept by setStudents, which may have changed while the overlay was
        // hidden.
        adapter.setData(students);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void setStudents(List<JPLivePraStuModel.DataBean> students) {
        this.students = students;
        // A null or empty list shows the bare title; otherwise the count is appended, e.g. 12
        // students give the title followed by "(12)".
        if (students != null && students.size() > 0) {
            titleView.setText("学生列表 (" + students.size() + ")");
        } else {
            titleView.setText("学生列表");
        }
        // While the overlay is hidden the adapter keeps its old data, and show() catches it up.
        if (getVisibility() == View.VISIBLE) {
            adapter.setData(students);
        }
    }

    public void showDetail(JPLivePraStuModel.DataBean data) {
        // A new dialog is made on each call, and only the most recent one is kept for
        // dismissDetail.
        detailDialog = new AddTutorDialog2(context, data);
        detailDialog.showDialog();
    }

    public void dismissDetail() {
        if (detailDialog != null) {
            detailDialog.dismissDialog();
        }
    }

    private void updateLayout() {
        // Posted so the size and margin changes run after the current layout pass, not inside
        // onLayout.
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    int w;
                    int h;
                    // In landscape, the panel is 160dp wide and full height. In portrait it is
                    // 375x220dp.
                    if (LiveConfig.isLandscape) {
                        w = DensityUtil.dpToPx(context, 160.0F);
                        h = layoutHeight;
                    } else {
                        w = DensityUtil.dpToPx(context, 375.0F);
                        h = DensityUtil.dpToPx(context, 220.0F);
                    }
                    // The space left over on each axis once the panel size is taken; the divider
                    // below reuses b. For example, a frame 1920 wide with w 480 gives r 1440.
                    int r = layoutWidth - w;
                    int b = layoutHeight - h;
                    //Content
                    CommonUtils.setFrameSizeAndMargins(contentLayout, w, h, r, b);

                    //文字
                    int tH = CommonUtils.getDimenPixelSize(context, R.dimen.dimen_40dp);
                    int contentM = CommonUtils.getDimenPixelSize(context, R.dimen.jplive_dimen_stu_list_m);
                    if (LiveConfig.isLandscape) {
                        CommonUtils.setRelativeSizeAndMargins(titleView, w, tH, 0, 0);
                    } else {
                        // In portrait, the title is indented by contentM and narrowed by the same
                        // amount, so it still ends at the panel's right edge.
                        CommonUtils.setRelativeSizeAndMargins(titleView, w - contentM, tH, contentM, 0);
                    }
                    float titleSize = CommonUtils.getDimenPixelSize(context, R.dimen.dimen_16dp);
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);

                    //分割线
                    int m = CommonUtils.getDimenPixelSize(context, R.dimen.zgtc_dimen_5dp);
                    int dW;
                    int dM;
                    if (LiveConfig.isLandscape) {
                        // Landscape example: w 480, m 15 and a frame 1920 wide give dW 450 and dM
                        // 1920-450-15 = 1455, which is r plus m. The divider's offset is the
                        // panel's offset plus m, and its width is the panel's less m on each side.
                        dW = w - m * 2;
                        dM = layoutWidth - dW - m;
                    } else {
                        // In portrait, the divider spans the whole frame width less m on each
                        // side, not just the panel.
                        dW = layoutWidth - m * 2;
                        dM = m;
                    }
                    // Panel and divider both use b, so the offset b + tH places the one-pixel line
                    // where the title's height ends.
                    CommonUtils.setFrameSizeAndMargins(divider, dW, 1, dM, b + tH);

                    if (LiveConfig.isLandscape) {
                        titleView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    } else {
                        titleView.setGravity(Gravity.CENTER_VERTICAL);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        // Recomputes only on a real size change, so repeated layouts at the same size do not queue
        // more posts.
        if (layoutWidth != w || layoutHeight != h) {
            layoutWidth = w;
            layoutHeight = h;
            updateLayout();
        }
    }
}
