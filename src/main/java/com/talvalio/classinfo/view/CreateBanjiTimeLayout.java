/*
 * Full-screen list of class time slots for a class being created, shown in a RecyclerView backed
 * by SlidingTimeAdapter. Row taps and the add action go to a TimeEventListener, so the host edits
 * or creates slots elsewhere, while delete removes the row from the adapter directly. The
 * next-step button copies the adapter's current items and hands them to onSubmit, refusing an
 * empty list with a toast. Back notifies the listener and hides the view.
 */
package com.talvalio.classinfo.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.models.CreateCourseTimeModel;
import com.dorlelor.utils.file.ToastUtil;
import com.talvalio.classinfo.adapter.SlidingTimeAdapter;
import com.galmemex.sdmarimba.R;

import java.util.ArrayList;
import java.util.List;

public class CreateBanjiTimeLayout extends RelativeLayout {

    private Context context;
    private RelativeLayout rootView, titleLayout;
    private ImageView backButton;
    private TextView jumpText, titlePerson;
    private TextView submitButton;
    private RecyclerView timeList;
    private SlidingTimeAdapter timeAdapter;
    private TimeEventListener itemListener;

    public CreateBanjiTimeLayout(Context context) {
        super(context);
        initView(context);
    }

    public CreateBanjiTimeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(Context context) {
        this.context = context;
        rootView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_create_banji_time, this, true);
        //title
        titleLayout = (RelativeLayout) rootView.findViewById(com.layout.login.R.id.rl_title);
        backButton = (ImageView) rootView.findViewById(com.layout.login.R.id.iv_fanhui);
        jumpText = (TextView) rootView.findViewById(com.layout.login.R.id.tv_jump);
        //班级时间title
        titlePerson = (TextView) rootView.findViewById(R.id.tv_title_person);
        //班级时间列表
        timeList = (RecyclerView) rootView.findViewById(R.id.rv_banji_time);
        // A RecyclerView shows nothing until it has a layout manager; this one lists rows
        // vertically.
        timeList.setLayoutManager(new LinearLayoutManager(context));
        timeAdapter = new SlidingTimeAdapter(context);
        timeList.setAdapter(timeAdapter);
        //下一步
        submitButton = (TextView) rootView.findViewById(com.layout.login.R.id.tv_sms_login);
        setListeners();
    }

    private void setListeners() {
        // consume clicks so they don't reach the views underneath
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onBackClick();
                }
                hide();
            }
        });
        // Adapter row events: edit and add go to the host, delete is handled here.
        timeAdapter.setListener(new SlidingTimeAdapter.OnSlideItemListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (itemListener != null && timeAdapter != null) {
                    // The position and the model at that position go together, so the host can
                    // edit that slot and find it again.
                    itemListener.onItemClick(position, timeAdapter.getItem(position));
                }
            }

            @Override
            public void onDeleteClick(View view, int position) {
                //删除项目
                timeAdapter.removeItem(position);
            }

            @Override
            public void onAddClick(int position) {
                //添加项目
                if (itemListener != null) {
                    // The tapped position is not passed on; the host decides how a new slot is
                    // created.
                    itemListener.onAddClick();
                }
            }
        });
        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new list is filled, so later adapter changes do not alter the list the host
                // received, though its elements are the same model objects.
                List<CreateCourseTimeModel> lists = new ArrayList<>();
                if (timeAdapter != null) {
                    lists.addAll(timeAdapter.getItems());
                    // An empty list never reaches onSubmit; the user sees a toast instead.
                    if (lists.size()>0) {
                        if (itemListener != null) {
                            itemListener.onSubmit(lists);
                        }
                    }else {
                        ToastUtil.show("请添加上课时间");
                    }
                }else {
                    ToastUtil.show("数据不存在,请重新选择");
                }
            }
        });
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void setItemEventListener(TimeEventListener listener) {
        this.itemListener = listener;
    }

    /**
     * Callbacks to the host for back, editing a row, adding a row and submitting the full list.
     */
    public interface TimeEventListener {
        public void onBackClick();

        public void onItemClick(int position, CreateCourseTimeModel timeModel);

        public void onSubmit(List<CreateCourseTimeModel> list);

        public void onAddClick();

    }


}
