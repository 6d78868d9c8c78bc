/*
 * Shows a full-screen dialog hosting a two-level cascading wheel picker and reports the two
 * selected indices when it closes. onCreate inflates the layout and builds a WheelOptionsPicker
 * inside the content layout, so setItems, setCurrentIndex and setWheelFlags work only after
 * onCreate has run, which the first show inside showFullWidth triggers. Back and a background tap
 * both end in confirm, which passes the picker's first two indices to the listener and dismisses.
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
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.views.view_common.wheelviews.WheelOptionsPicker;

import java.util.ArrayList;

/**
 * 联级选择控件，如地址选择界面
 * 目前只支持两级
 */
public class CascadePickerDialog<T> extends Dialog implements View.OnClickListener {
    private Context context;
    private RelativeLayout rootLayout;
    private LinearLayout contentLayout;
    /**
     * Created in onCreate; the setter methods below dereference it without a check, while confirm
     * tests it for null.
     */
    WheelOptionsPicker<T> wheelPanel;

    private OnPickListener listener;

    public CascadePickerDialog(Context _context) {
        super(_context, R.style.MyDialogbg);
        this.context = _context;
        init();
    }

    private void init() {
    }

    private void setupWindow() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) return;
        Window window = this.getWindow();
        if (null != window) {
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);

            int nFlag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
            window.setFlags(nFlag, nFlag);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
        //设置显示布局
        setContentView(R.layout.dlg_address_select_3d);
        this.rootLayout = (RelativeLayout) this.findViewById(R.id.rl_root_das);
        this.contentLayout = (LinearLayout) this.findViewById(R.id.ll_content_das);

        wheelPanel = new WheelOptionsPicker<>(this.contentLayout);
        this.rootLayout.setOnClickListener(this);
    }

    public void setItems(ArrayList<T> item1, ArrayList<ArrayList<T>> item2, boolean linkage) {
        // The third level is passed as null, so only two columns are filled; linkage is forwarded
        // unchanged.
        wheelPanel.setPicker(item1, item2, null, linkage);
    }

    public void setCurrentIndex(int index1, int index2) {
        // The third index is fixed at 0 because no third column is filled.
        wheelPanel.setCurrentItems(index1, index2, 0);
    }

    public void setWheelFlags(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        wheelPanel.setCyclic(cyclic1, cyclic2, cyclic3);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back confirms the current choice instead of cancelling, so the listener still fires.
            confirm();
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

    public void setOnSelectListener(OnPickListener _listener) {
        this.listener = _listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_root_das) {
            this.confirm();
        }
    }

    public void confirm() {
        if (wheelPanel != null) {
            int[] items = wheelPanel.getCurrentItems();
            // The listener is called only when the picker returns at least two indices and a
            // listener is set; otherwise the dialog closes silently.
            if (items != null && items.length > 1 && listener != null) {
                listener.onItemsPicked(items[0], items[1]);
            }
        }
        this.dismiss();
    }

    /**
     * 二级列表回调
     */
    public interface OnPickListener {
        void onItemsPicked(int item1, int item2);
    }
}
