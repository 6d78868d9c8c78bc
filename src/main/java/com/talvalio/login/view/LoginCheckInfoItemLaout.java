/*
 * A horizontal row with a title label and a name label from an inflated layout. setTitle and
 * setName replace the label text and, when given a nonzero color, the text color.
 */
package com.talvalio.login.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.layout.book.R;

public class LoginCheckInfoItemLaout extends LinearLayout {
    private Context context;
    private int lightGrayColor;
    private int darkGrayColor;

    private TextView titleView;
    private TextView nameView;

    public LoginCheckInfoItemLaout(Context context) {
        super(context);
        initView(context);
    }

    public LoginCheckInfoItemLaout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(Context context) {
        this.context = context;
        setOrientation(HORIZONTAL);
        // Both grays are resolved from resources once per instance.
        lightGrayColor = context.getResources().getColor(R.color.gray_9b);
        darkGrayColor = context.getResources().getColor(R.color.gray_63);
        View rootLayout = LayoutInflater.from(context).inflate(com.layout.login.R.layout.layout_login_checkinfo_item, this, true);

        titleView = (TextView) rootLayout.findViewById(R.id.tv_title);
        // The name id comes from yet another R class than the title id.
        nameView = (TextView) rootLayout.findViewById(com.layout.live.R.id.tv_name);
    }

    public void setTitle(String msg, int color) {
        titleView.setText(msg);
        // A color of 0 means keep the current color, so fully transparent black (0x00000000) can't
        // be applied through this method.
        if (color != 0) {
            titleView.setTextColor(color);
        }
    }

    public void setName(String msg, int color) {
        nameView.setText(msg);
        if (color != 0) {
            nameView.setTextColor(color);
        }
    }


}
