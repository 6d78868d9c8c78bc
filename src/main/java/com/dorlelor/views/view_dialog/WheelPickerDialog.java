/*
 * A fullscreen dialog with a scrolling wheel of strings. After onCreate, setItems loads the wheel
 * and resets it to the first entry. A back press or a tap on the root calls confirmSelection,
 * which reports the current entry and its index to the listener and always dismisses. There is no
 * separate cancel path. showDialog sizes the window from ScreenSize after show().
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
import com.dorlelor.views.view_common.wheelviews.ArrayWheelAdapter;
import com.dorlelor.views.view_common.wheelviews.WheelView;

import java.util.ArrayList;

public class WheelPickerDialog extends Dialog implements View.OnClickListener {

    private Context context;

    private RelativeLayout rootLayout;
    private LinearLayout contentLayout;
    private WheelView wheelView;

    private String label;
    /**
     * Holds the strings the wheel shows, so confirmSelection can map the wheel's current index
     * back to its text.
     */
    ArrayList<String> items = new ArrayList<String>();
    private OnWheelSelectListener listener;

    public WheelPickerDialog(Context context, String label) {
        //配置全局的主题
        super(context, R.style.MyDialogbg);
        //上下文缓存
        this.context = context;
        this.label = label;
        initLayout();
    }

    public interface OnWheelSelectListener {
        void onItemSelected(String selectedItem, int index);
    }

    private void initLayout() {
    }

    private void setupWindow() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        Window window = getWindow();
        if (window != null) {
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
        setContentView(R.layout.dlg_grender_select_3d);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root_das);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content_das);
        wheelView = (WheelView) findViewById(R.id.wheelview_grender);
        rootLayout.setOnClickListener(this);
    }

    /**
     * Must run after onCreate, because wheelView is only assigned there. A copy of the given list
     * is kept, and the wheel is reset to the first item.
     */
    public void setItems(ArrayList<String> strings) {
        // Copying before clear keeps the data when the caller passes this dialog's own items list;
        // clearing first would empty it.
        ArrayList<String> copy = new ArrayList<String>(strings);
        items.clear();
        items = copy;
        wheelView.setAdapter(new ArrayWheelAdapter<String>(items));
        wheelView.setCurrentItem(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmSelection();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void showDialog() {
        show();
        //一定要在show方法调用后再配置下面的属性
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Below KitKat, setupWindow leaves the window non-fullscreen, so the height without the
        // status bar is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            params.height = ScreenSize.heightWithoutStatusBar;
        } else {
            params.height = ScreenSize.screenHeight;
        }
        params.width = ScreenSize.screenWidth;
        getWindow().setAttributes(params);
    }

    public void setOnWheelSelectListener(OnWheelSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rl_root_das) {
            confirmSelection();
        }
    }


    public void confirmSelection() {
        // The dialog still closes when there is no listener or no wheel; the selection is just not
        // reported.
        if (listener != null && wheelView != null && items != null) {
            int currentItem = wheelView.getCurrentItem();
            // An empty list, or an index past the end, skips the callback. For example, with 3
            // items, index 3 reports nothing.
            if (currentItem < items.size()) {
                listener.onItemSelected(items.get(currentItem), currentItem);
            }
        }
        // Runs whether or not anything was reported, so every back press or root tap closes the
        // dialog.
        dismiss();
    }


}
