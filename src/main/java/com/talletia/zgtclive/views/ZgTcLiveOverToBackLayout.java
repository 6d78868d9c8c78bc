/*
 * Overlay that inflates its own content and, at construction, hides its content section when the
 * root manager reports live type 2 and shows it otherwise. show and hide toggle the whole overlay.
 */
package com.talletia.zgtclive.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talletia.zgtclive.R;
import com.talletia.zgtclive.manager.ZgTcLiveRootManager;

public class ZgTcLiveOverToBackLayout extends RelativeLayout{
    private ImageView bgImage;
    private TextView titleText;
    public LinearLayout contentLayout;
    private ImageView iconImage;
    private TextView infoText;
    private Context context;

    public ZgTcLiveOverToBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ZgTcLiveOverToBackLayout(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context c){
        context=c;
        View root= LayoutInflater.from(c).inflate(R.layout.zgtc_layout_overtoback,this,true);
        bgImage= (ImageView) root.findViewById(R.id.zgtc_iv_bg);
        titleText= (TextView) root.findViewById(R.id.zgtc_tv_title_over);
        contentLayout= (LinearLayout) root.findViewById(R.id.zgtc_ll_over);
        iconImage= (ImageView) root.findViewById(R.id.zgtc_iv_icon);
        infoText= (TextView) root.findViewById(R.id.zgtc_tv_info);

        // Checked only during construction, so a live type that changes later does not update the
        // section; contentLayout is public, so callers can change it directly.
        if(ZgTcLiveRootManager.getInstance().getLiveType()==2){
            contentLayout.setVisibility(GONE);
        }else{
            contentLayout.setVisibility(VISIBLE);
        }
    }

    public void show(){
        setVisibility(VISIBLE);
    }

    public void hide(){
        setVisibility(GONE);
    }
}
