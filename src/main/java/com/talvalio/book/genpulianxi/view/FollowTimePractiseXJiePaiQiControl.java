/*
 * Builds a metronome control panel with three wheels, one each for rhythm subdivision, tempo and
 * beats per bar, plus start and pause buttons. All three wheels share one styling routine, which
 * enlarges and whitens whichever entry's text matches the current item. When a wheel stops
 * scrolling, and when start is pressed, applyParams reads all three wheels and sends beats per
 * bar, subdivision and tempo to the AudioManager2 singleton. Start plays and hides the panel,
 * reporting the close to the PractiseView listener; pause releases the audio. One of the two
 * buttons is selected at a time, and only the selected one responds to taps.
 */
package com.talvalio.book.genpulianxi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelor.utils.CommonUtils;
import com.dorlelor.views.view_common.wheelcustomviews.AbstractWheelTextAdapter;
import com.dorlelor.views.view_common.wheelcustomviews.OnWheelChangedListener;
import com.dorlelor.views.view_common.wheelcustomviews.OnWheelScrollListener;
import com.dorlelor.views.view_common.wheelcustomviews.WheelView;
import com.talvalio.book.genpulianxi.followtime.AudioManager2;
import com.layout.book.R;

import java.util.ArrayList;

/**
 * @Description:跟随时间练习界面 节拍器控制
 */
public class FollowTimePractiseXJiePaiQiControl extends LinearLayout {

    /**
     * The selected flags on these two views hold the panel's state: with start selected the next
     * tap plays, with pause selected the next tap stops.
     */
    private TextView startView, pauseView;
    private Context context;
    private LinearLayout container;
    private WheelView rhythmWheel, speedWheel, beatWheel;

    TextWheelAdapter rhythmAdapter, speedAdapter, beatAdapter;

    /**
     * Both sizes are handed to each adapter and reapplied by setTextViewStyle: the matching item
     * gets 12 and the others get 8.
     */
    int selectedTextSize = 12;
    int unselectedTextSize = 8;

    /**
     * Receives onPanelClosed when the panel is hidden while visible; while it is null, no callback
     * is made.
     */
    private com.talvalio.book.genpulianxi.PractiseView listener;

    public FollowTimePractiseXJiePaiQiControl(Context context) {
        super(context);
        initView(context);
    }

    public FollowTimePractiseXJiePaiQiControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Parallel to rhythmNames: the name at index i has the subdivision rhythmDivisions[i], filled
     * by initData as 12, 4, 8 and 16.
     */
    private ArrayList<String> rhythmNames = new ArrayList<>();
    private int[] rhythmDivisions = new int[4];

    private ArrayList<String> speedNames = new ArrayList<>();
    /**
     * Its length, 91, sets how many tempo names initData creates, from "30" to "120".
     */
    private int[] speedValues = new int[91];

    private ArrayList<String> beatNames = new ArrayList<>();
    /**
     * Its length, 13, yields beat names from "0" to "12".
     */
    private int[] beatValues = new int[13];

    private void initView(final Context context) {
        this.context = context;
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_jiepaiqi_control, this, true);

        container = (LinearLayout) rootView.findViewById(R.id.ll_jiepaiqi);
        rhythmWheel = (WheelView) rootView.findViewById(R.id.wheelv_jiezou);
        speedWheel = (WheelView) rootView.findViewById(R.id.wheelv_paisu);
        beatWheel = (WheelView) rootView.findViewById(R.id.wheelv_jiepai);

        startView = (TextView) rootView.findViewById(R.id.tv_jiepaiqi_start);
        pauseView = (TextView) rootView.findViewById(R.id.tv_jiepaiqi_pause);

        startView.setSelected(true);
        pauseView.setSelected(false);

        // Must run before the adapters below are built, because the adapters and the get calls
        // with fixed indices read the name lists it fills.
        initData();
        // The rhythm wheel starts at index 1, "四分", whose subdivision is 4.
        rhythmAdapter = new TextWheelAdapter(context, rhythmNames, 1, selectedTextSize, unselectedTextSize);
        rhythmWheel.setVisibleItems(5);
        rhythmWheel.setViewAdapter(rhythmAdapter);
        rhythmWheel.setCurrentItem(1);
        setTextViewStyle(rhythmNames.get(1), rhythmAdapter);
        rhythmWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // While the wheel is moving only the highlighting follows it; the audio is not
                // reconfigured until scrolling finishes.
                int currentItem = rhythmWheel.getCurrentItem();
                String currentText = rhythmAdapter.getItemText(currentItem).toString();
                setTextViewStyle(currentText, rhythmAdapter);
            }
        });
        rhythmWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                int currentItem = rhythmWheel.getCurrentItem();
                String currentText = rhythmAdapter.getItemText(currentItem).toString();
                setTextViewStyle(currentText, rhythmAdapter);
                // Reconfigures the audio on every finished scroll, whether or not start has been
                // pressed.
                applyParams();
            }
        });

        speedAdapter = new TextWheelAdapter(context, speedNames, 50, selectedTextSize, unselectedTextSize);
        speedWheel.setVisibleItems(5);
        speedWheel.setViewAdapter(speedAdapter);
        // Index 50 of the tempo names is "80".
        speedWheel.setCurrentItem(50);
        setTextViewStyle(speedNames.get(50), speedAdapter);
        speedWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                int currentItem = speedWheel.getCurrentItem();
                String currentText = speedAdapter.getItemText(currentItem).toString();
                setTextViewStyle(currentText, speedAdapter);
            }
        });
        speedWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                int currentItem = speedWheel.getCurrentItem();
                String currentText = speedAdapter.getItemText(currentItem).toString();
                setTextViewStyle(currentText, speedAdapter);
                applyParams();
            }
        });

        beatAdapter = new TextWheelAdapter(context, beatNames, 4, selectedTextSize, unselectedTextSize);
        beatWheel.setVisibleItems(5);
        beatWheel.setViewAdapter(beatAdapter);
        // Index 4 of the beat names is "4", since each beat name equals its index.
        beatWheel.setCurrentItem(4);
        setTextViewStyle(beatNames.get(4), beatAdapter);
        beatWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                int currentItem = beatWheel.getCurrentItem();
                String currentText = beatAdapter.getItemText(currentItem).toString();
                setTextViewStyle(currentText, beatAdapter);
            }
        });
        beatWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                int currentItem = beatWheel.getCurrentItem();
                String currentText = beatAdapter.getItemText(currentItem).toString();
                setTextViewStyle(currentText, beatAdapter);
                applyParams();
            }
        });

        startView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored while pause is selected, so a second tap cannot start playback
                // again before pause is used.
                if (startView.isSelected()) {
                    //开始演示。   1.获取设置的参数   2.传递到跟随器中调整控制器的参数
                    setSelect(false);

                    //获取参数
                    applyParams();

                    //开始演示
                    AudioManager2.getInstance().play("");
                    setDismissView();
                }
            }
        });

        pauseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only when pause is selected, then returns the buttons to the start-selected
                // state before releasing the audio.
                if (pauseView.isSelected()) {
                    setSelect(true);
                    //停止演示
                    AudioManager2.getInstance().release();
                }
            }
        });
    }

    /**
     * Fires only while the panel is visible, so calling it on a hidden panel, or again after
     * setDismissView, sends nothing.
     */
    public void notifyListener() {
        if (this.getVisibility() == View.VISIBLE) {
            if (listener != null) {
                listener.onPanelClosed("jpq");
            }
        }
    }

    public void setDismissView() {
        // Must run before the visibility change, because notifyListener checks for VISIBLE and
        // would otherwise skip the callback.
        notifyListener();
        this.setVisibility(GONE);
    }

    /**
     * 重置状态
     */
    public void resetState() {
        // Unlike stopPlayback, this also restores start-selected, so the next start tap is
        // accepted.
        startView.setSelected(true);
        pauseView.setSelected(false);
        AudioManager2.getInstance().release();
    }

    public void stopPlayback() {
        AudioManager2.getInstance().release();
    }

    /**
     * Linear search with CommonUtils.isSameString that returns the first match's position, or 0
     * when nothing matches; an unknown text therefore falls back to the triplet entry with 12
     * divisions.
     */
    private int findIndex(String text, ArrayList<String> arrayList) {
        int index = 0;
        for (String s : arrayList) {
            if (CommonUtils.isSameString(text, s)) {
                return index;
            }
            index++;
        }
        return 0;
    }

    /**
     * set选择状态
     *
     * @param select select true表示选择start选项 false表示选择pause
     */
    public void setSelect(boolean select) {
        // true gives the start-selected state and false gives the pause-selected state.
        if (select) {
            startView.setSelected(true);
            pauseView.setSelected(false);
        } else {
            startView.setSelected(false);
            pauseView.setSelected(true);
        }
    }

    private class TextWheelAdapter extends AbstractWheelTextAdapter {

        /**
         * The same list object that initData fills, so the count and texts are read from it at
         * call time.
         */
        ArrayList<String> items;

        /**
         * Passes the item layout, its text view id, the initial index and the selected and
         * unselected sizes to the base wheel adapter.
         */
        protected TextWheelAdapter(Context context, ArrayList<String> items, int currentItem, int maxTextSize, int minTextSize) {
            super(context, R.layout.adp_wheel_view_custom, R.id.tempValue, currentItem, maxTextSize, minTextSize);
            this.items = items;
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            return super.getItem(index, convertView, parent);
        }

        @Override
        public int getItemsCount() {
            return items.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            // These strings are what findIndex, setTextViewStyle and parseIntegerSafe receive.
            return items.get(index) + "";
        }
    }

    private void initData() {
        // Clearing first keeps repeated calls from appending duplicate names.
        rhythmNames.clear();
        speedNames.clear();
        beatNames.clear();

        for (int i = 0; i < rhythmDivisions.length; i++) {
            if (i == 0) {
                rhythmNames.add("三连音");
                rhythmDivisions[i] = 12;
            } else if (i == 1) {
                rhythmNames.add("四分");
                rhythmDivisions[i] = 4;
            } else if (i == 2) {
                rhythmNames.add("八分");
                rhythmDivisions[i] = 8;
            } else if (i == 3) {
                rhythmNames.add("十六分");
                rhythmDivisions[i] = 16;
            }
        }

        // speedNames gets "30" up to "120" in steps of 1, so index n holds 30 + n.
        for (int i = 0; i < speedValues.length; i++) {
            speedValues[0] = 30 + i;
            speedNames.add(speedValues[0] + "");
        }

        // beatNames gets "0" to "12", so each beat name equals its index.
        for (int i = 0; i < beatValues.length; i++) {
            beatValues[0] = 0 + i;
            beatNames.add(beatValues[0] + "");
        }
    }

    public void setTextViewStyle(String currentText, TextWheelAdapter adapter) {
        // Restyles only the item views that the adapter returns; matching is by exact text, so
        // only views showing the current text are highlighted.
        ArrayList<View> arrayList = adapter.getItemViews();
        int length = arrayList.size();
        for (int i = 0; i < length; i++) {
            TextView textView = (TextView) arrayList.get(i);
            String text = textView.getText().toString();
            if (currentText.equals(text)) {
                textView.setTextSize(selectedTextSize);
                textView.setTextColor(context.getResources().getColor(R.color.app_white));
            } else {
                textView.setTextSize(unselectedTextSize);
                textView.setTextColor(context.getResources().getColor(R.color.gray_f9));
            }
        }
    }

    private void applyParams() {
        int currentItem;
        // The starting 4 is overwritten by the lookup below.
        int divices = 4;

        currentItem = rhythmWheel.getCurrentItem();
        String rhythmText = rhythmAdapter.getItemText(currentItem).toString();
        // Maps the wheel text back to its subdivision by name; for example, "八分" is found at index
        // 2, which gives 8.
        divices = rhythmDivisions[findIndex(rhythmText, rhythmNames)];

        currentItem = speedWheel.getCurrentItem();
        int bpm = CommonUtils.parseIntegerSafe(speedAdapter.getItemText(currentItem).toString());

        currentItem = beatWheel.getCurrentItem();
        int beatsPerBar = CommonUtils.parseIntegerSafe(beatAdapter.getItemText(currentItem).toString());
        // Scales beats per bar by the subdivisions per quarter: with "三连音" (12) and 4 beats,
        // quarterDiv is 3 and 12 is sent; with "十六分" (16), 16 is sent; with "四分", quarterDiv is 1
        // and the value stays 4.
        int quarterDiv = divices / 4;
        if (quarterDiv > 0) {
            beatsPerBar = beatsPerBar * quarterDiv;
        }

        // Arguments go in the order beats per bar, subdivision, then tempo.
        AudioManager2.getInstance().configure(beatsPerBar, divices, bpm);
    }

    public void setFollowTimePractiseControlListener(com.talvalio.book.genpulianxi.PractiseView listener) {
        this.listener = listener;
    }
}
