/*
 * Offers playback speed multipliers from 0.5 to 1.8 on a wheel, labelling each value with an "x"
 * prefix. Selecting an item sends the matching float to the PractiseView listener's onSpeed, and
 * hiding the panel through setDismissView reports "speed" to onPanelClosed first.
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
import com.layout.book.R;

import java.util.ArrayList;

/**
 * 跟随练习的播放速度选择
 */
public class FollowTimePractiseXSpeedControl extends RelativeLayout {

    public WheelView wheelView;

    private Context context;
    private com.talvalio.book.genpulianxi.PractiseView listener;

    private ArrayList<String> speedNames = new ArrayList<>();
    /**
     * Index i here matches entry i of speedNames, which is how onItemSelected turns a wheel index
     * back into a multiplier.
     */
    private float[] speedValues = {0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f, 1.1f, 1.2f, 1.3f, 1.4f, 1.5f, 1.6f, 1.7f, 1.8f};

    public FollowTimePractiseXSpeedControl(Context context) {
        super(context);
        initView(context);
    }

    public FollowTimePractiseXSpeedControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(final Context context) {
        this.context = context;
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_speed_control, this, true);

        speedNames.clear();
        for (int i = 0; i < speedValues.length; i++) {
            // Float concatenation produces labels such as "x0.5" and "x1.0".
            speedNames.add("x" + speedValues[i]);
        }

        wheelView = (WheelView) rootView.findViewById(R.id.options1);
        wheelView.setCenterTextColor(Color.WHITE);
        wheelView.setAdapter(new ArrayWheelAdapter<String>(speedNames));
        wheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // No speed is reported until a listener is set through
                // setFollowTimePractiseControlListener.
                if (listener != null) {
                    listener.onSpeed(speedValues[index]);
                }
            }
        });

        // Index 5 is 1.0, shown as "x1.0".
        wheelView.setCurrentItem(5);
    }

    public void notifyListener() {
        if (this.getVisibility() == View.VISIBLE) {
            if (listener != null) {
                listener.onPanelClosed("speed");
            }
        }
    }

    public void setDismissView() {
        // notifyListener runs first because it only fires while the panel is visible.
        notifyListener();
        this.setVisibility(GONE);
    }

    public void setFollowTimePractiseControlListener(com.talvalio.book.genpulianxi.PractiseView listener) {
        this.listener = listener;
    }
}
