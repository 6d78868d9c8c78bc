/*
 * Shows a full-screen dialog with a single wheel of strings and reports the choice as text and as
 * index when it closes. The options come from the constructor array, or from two built-in entries
 * when that array is null or empty. onCreate fills the items list through findSelectedIndex,
 * attaches it to the wheel and starts the wheel on the entry equal to the given value. Back and a
 * background tap both call confirmSelection, which notifies whichever listeners are set and then
 * dismisses.
 */
package com.dorlelor.views.view_dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorlelor.R;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.views.view_common.wheelviews.ListWheelAdapter;
import com.dorlelor.views.view_common.wheelviews.WheelView;

import java.util.ArrayList;

/**
 * 列表选择，默认为性别选择
 */
public class ListSelectDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private RelativeLayout rootLayout;
    private LinearLayout contentLayout;
    private WheelView wheel;
    private String selectedValue;
    private OnStringSelectListener selectListener;
    private OnIndexSelectListener indexListener;
    private String[] options;
    /**
     * Empty until onCreate, where findSelectedIndex appends the options; the wheel adapter and
     * confirmSelection both read this list.
     */
    ArrayList<String> items = new ArrayList<>();

    // Constructor with explicit options list
    public ListSelectDialog(Context ctx, String[] opts, String value) {
        super(ctx, R.style.MyDialogbg);
        this.context = ctx;
        this.selectedValue = value;
        this.options = opts;
        init();
    }

    // Constructor with default male/female options
    public ListSelectDialog(Context ctx, String value) {
        super(ctx, R.style.MyDialogbg);
        this.context = ctx;
        this.options = null;
        this.selectedValue = value;
        init();
    }

    private void init() {
    }

    private void setupWindow() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) return;
        Window window = this.getWindow();
        if (null != window) {
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
            int flagFullscreen = WindowManager.LayoutParams.FLAG_FULLSCREEN;
            window.setFlags(flagFullscreen, flagFullscreen);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
        setContentView(R.layout.dlg_grender_select_3d);
        this.rootLayout = (RelativeLayout) this.findViewById(R.id.rl_root_das);
        this.contentLayout = (LinearLayout) this.findViewById(R.id.ll_content_das);
        wheel = (WheelView) this.findViewById(R.id.wheelview_grender);

        // findSelectedIndex has to run before the adapter is built, since it is what fills items.
        int defaultIndex = findSelectedIndex();
        wheel.setAdapter(new ListWheelAdapter<String>(items));
        wheel.setCurrentItem(defaultIndex);
        this.rootLayout.setOnClickListener(this);
    }

    /**
     * Fills items and returns the index of the first option that CommonUtils.isSameString matches
     * with selectedValue; e.g. options {"A","B","C"} with value "B" give 1.
     */
    private int findSelectedIndex() {
        if (options != null && options.length > 0) {
            // Use provided options
            for (String opt : options) {
                items.add(opt);
            }
            for (int i = 0; i < options.length; i++) {
                if (CommonUtils.isSameString(options[i], selectedValue)) {
                    return i;
                }
            }
            // With no match the wheel starts on the first option.
            return 0;
        } else {
            // Default male/female
            items.add("男");
            items.add("女");
            // Only a match with the second built-in entry selects index 1; anything else starts on
            // the first.
            if (CommonUtils.isSameString("女", selectedValue)) {
                return 1;
            }
            return 0;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back confirms the current choice rather than cancelling, so listeners still fire.
            this.confirmSelection();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void showFullWidth() {
        this.show();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            lp.height = ScreenSize.usableHeight;
        } else {
            lp.height = ScreenSize.screenHeight;
        }
        lp.width = ScreenSize.screenWidth;
        this.getWindow().setAttributes(lp);
    }

    public void setOnSelectListener(OnStringSelectListener listener) {
        this.selectListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_root_das) {
            this.confirmSelection();
        }
    }

    public void setOnIndexSelectListener(OnIndexSelectListener listener) {
        this.indexListener = listener;
    }

    public void confirmSelection() {
        if (wheel != null && items != null) {
            int selected = wheel.getCurrentItem();
            // An index past the end of items fires no listener, but the dialog still closes below.
            if (selected < items.size()) {
                // Both listeners may be set at once; the text listener is called before the index
                // listener.
                if (selectListener != null) {
                    selectListener.onStringSelected(items.get(selected));
                }
                if (indexListener != null) {
                    indexListener.onIndexSelected(selected);
                }
            }
        }
        this.dismiss();
    }

    /**
     * 选中文本回调
     */
    public interface OnStringSelectListener {
        void onStringSelected(String value);
    }

    public interface OnIndexSelectListener {
        void onIndexSelected(int index);
    }
}
