/*
 * Shows a loading overlay made of a background image, a progress bar and a status text, and
 * switches it between a plain loading look and an away-or-offline look. The constructors store the
 * context and mode and then call initView, which inflates the layout and caches the child views.
 * setShowNormal picks the look by toggling the background image, calling setBgColor for the
 * content drawable and choosing the text. setNetText changes only the text, based on current
 * connectivity.
 */
package com.talletia.zgtclive.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.file.ConnectivityUtil;
import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.talletia.zgtclive.R;

public class ZgTcLoadingLayout extends RelativeLayout {
    private ImageView backgroundImage;
    private LinearLayout contentLayout;
    private ProgressBar progressBar;
    private TextView loadingText;
    private RelativeLayout loadingRoot;
    private Context context;
    /**
     * Only the (Context, int) constructor assigns this, so views built from XML or with just a
     * Context keep 0; initView checks for 1 and 3.
     */
    private int mode;


    public ZgTcLoadingLayout(Context context) {
        // Delegates through the AttributeSet constructor with null attributes, so mode stays 0.
        this(context, null);
    }

    public ZgTcLoadingLayout(Context context, int mode) {
        super(context);
        this.mode = mode;
        this.context = context;
        // Must follow the mode assignment because initView reads mode.
        initView();
    }

    public ZgTcLoadingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZgTcLoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.zgtc_layout_loading, this, true);
        backgroundImage = (ImageView) view.findViewById(R.id.zgtc_iv_bg);
        loadingRoot = (RelativeLayout) view.findViewById(R.id.zgtc_rl_loading_root);
        contentLayout = (LinearLayout) view.findViewById(R.id.zgtc_loading_content);
        progressBar = (ProgressBar) view.findViewById(R.id.zgtc_loading_pb);
        loadingText = (TextView) view.findViewById(R.id.zgtc_loading_tv);
        // Every mode loads the same drawable into the background image; only mode 3 also changes
        // layout, raising the loading root by a bottom margin taken from a dimension resource.
        if (mode == 1 || mode == 3) {
            ImageLoader.loadResource(context, backgroundImage, R.drawable.jp_mohu, 0);
            if (mode == 3) {
                ((RelativeLayout.LayoutParams) loadingRoot.getLayoutParams()).bottomMargin = CommonUtils.getDimenPixelSize(context, R.dimen.zgtc_dimen_rl_playcontrol_h);
            }
        } else {
            ImageLoader.loadResource(context, backgroundImage, R.drawable.jp_mohu, 0);
        }
    }
    /**
     * true selects zgtc_bg_loading_trans and false selects zgtc_bg_loading for the content area;
     * an exception from the resource lookup is printed and swallowed, leaving the previous
     * background in place.
     */
    public void setBgColor(boolean normal) {
        try {
            if (normal) {
                contentLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.zgtc_bg_loading_trans));
            } else {
                contentLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.zgtc_bg_loading));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * true hides the background image, uses the opaque drawable and the loading text; false shows
     * the image, uses the other drawable and picks between two texts by network state.
     */
    public void setShowNormal(boolean b) {
        try {
            if (b) {
                backgroundImage.setVisibility(View.GONE);
                setBgColor(false);
                loadingText.setText("正在加载...");
            } else {
                backgroundImage.setVisibility(View.VISIBLE);
                setBgColor(true);
                if (ConnectivityUtil.isNetworkConnected(context)) {
                    loadingText.setText("请稍候 主播有事暂时离开了~");
                } else {
                    loadingText.setText("当前无网络，请稍后重试~");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same connectivity check and the same two texts as the false branch of
     * setShowNormal, without touching visibility or background.
     */
    public void setNetText() {
        try {
            if (ConnectivityUtil.isNetworkConnected(context)) {
                loadingText.setText("请稍候 主播有事暂时离开了~");
            } else {
                loadingText.setText("当前无网络，请稍后重试~");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
