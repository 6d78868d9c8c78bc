/*
 * Shows a dialog with a close icon and a share button whose label and background reflect
 * shareState. Tapping share while the state is 0 dispatches an event through EventDispatcher and
 * dismisses, and the close icon always dismisses. No background-tap or back-key handling is added
 * here.
 */
package com.talletia.zgtclive.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talletia.zgtclive.R;
import com.talletia.zgtclive.manager.EventDispatcher;

public class RedBagDialog extends Dialog{

    private Context context;
    private RelativeLayout rootLayout;
    private RelativeLayout contentLayout;
    private ImageView titleBgView;
    private TextView titleView;
    private ImageView closeView;
    private TextView msgView;
    private TextView shareButton;
    /**
     * Defaults to 0, the only value for which a share tap acts; it is set through setShareState.
     */
    int shareState;


    public RedBagDialog(Context context) {
        super(context, R.style.ZgTcDialogbg);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zgtc_hredbag_dialog);
        rootLayout = (RelativeLayout) findViewById(R.id.zgtc_rb_rl_root);
        contentLayout = (RelativeLayout) findViewById(R.id.zgtc_rb_content);
        titleBgView = (ImageView) findViewById(R.id.zgtc_hrb_title_bg);
        titleView = (TextView)findViewById(R.id.zgtc_hrb_title);
        closeView = (ImageView)findViewById(R.id.zgtc_hrb_close);
        msgView = (TextView)findViewById(R.id.zgtc_hrb_msg);
        shareButton = (TextView)findViewById(R.id.zgtc_hrb_share);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any non-zero state makes the tap do nothing, so an already-shared dialog stays
                // open. When the state is 0, event 3130 is dispatched with an empty tag and a null
                // bundle.
                if (shareState==0){
                    EventDispatcher.getInstance().dispatch(3130,"",null);
                    dismissDialog();
                }
            }
        });
    }

    public void showDialog() {
        try {
            show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses shareButton, which onCreate binds, so call this after showDialog. Value 1 gives the
     * shared label and gray background. Any other value, for example 2, gives the share label and
     * yellow background, even though the tap acts only at 0.
     */
    public void setShareState(int shareState){
        this.shareState = shareState;
        if (shareState == 1){
            shareButton.setText("已分享");
            shareButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.zgtc_button_fill_38_grayc));
        }else{
            shareButton.setText("分享");
            shareButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.zgtc_button_fill_38_yellow));
        }

    }

    /**
     * 隐藏dialog
     */
    public void dismissDialog() {
        this.dismiss();
    }
}
