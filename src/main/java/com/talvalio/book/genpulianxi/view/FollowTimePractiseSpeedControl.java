/*
 * Builds a two-row speed picker for rhythm practice. It inflates a layout, fills a wheel with one
 * label per speed factor and reports the factor of the chosen row to a PractiseView listener.
 * Labels and factors share an index, so row i maps to speedValues[i].
 */
package com.talvalio.book.genpulianxi.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorlelor.views.view_common.wheelviews.ArrayWheelAdapter;
import com.dorlelor.views.view_common.wheelviews.OnItemSelectedListener;
import com.dorlelor.views.view_common.wheelviews.WheelView;
import com.talvalio.book.genpulianxi.PractiseView;
import com.layout.book.R;

import java.util.ArrayList;

/**
 * 节奏练习:速度控制
 */
public class FollowTimePractiseSpeedControl extends RelativeLayout {

    public WheelView speedWheel;
    /**
     * Row text, filled in init so that entry i names speedValues[i].
     */
    private ArrayList<String> speedLabels = new ArrayList<>();
    /**
     * Index 0 is labelled slow and every later index normal; the wheel starts on index 1, which is
     * factor 1.0.
     */
    private float[] speedValues = {0.8f, 1.0f};  // 速度系数

    private Context context;
    private PractiseView listener;

    public FollowTimePractiseSpeedControl(Context context) {
        super(context);
        init(context);
    }

    public FollowTimePractiseSpeedControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context ctx) {
        this.context = ctx;
        View view = LayoutInflater.from(ctx).inflate(R.layout.layout_speed_control, this, true);

        // Clearing first stops a repeated init call from adding duplicate rows.
        speedLabels.clear();
        for (int i = 0; i < speedValues.length; i++) {
            if (i == 0) {
                speedLabels.add("慢速");
            } else {
                speedLabels.add("正常");
            }
        }
        speedWheel = view.findViewById(R.id.options1);
        speedWheel.setCenterTextColor(Color.WHITE);
        speedWheel.setAdapter(new ArrayWheelAdapter<>(speedLabels));
        speedWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int i) {
                // 速度
                if (listener != null) {
                    // The wheel row index is used directly as the factor index, so rows must stay
                    // in the same order as speedValues; with no listener attached the choice is
                    // dropped.
                    listener.onSpeed(speedValues[i]);
                }
            }
        });
        speedWheel.setCurrentItem(1);
    }

    /**
     * Until this is called, selections are not reported.
     */
    public void setFollowTimePractiseControlListener(PractiseView listener) {
        this.listener = listener;
    }
}
