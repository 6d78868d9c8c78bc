/*
 * Shows a shared red packet in a card sized from the screen. The constructor computes the card
 * size. onCreate inflates the layout, sets up a vertical list backed by RedBagAdapter and binds
 * any data already set. setRedBag stores new data and rebinds once the adapter exists. bindData
 * hides the loading view, maps the response code to an adapter state, loads the avatar, titles the
 * card with the user name and hands the payload to the adapter.
 */
package com.talletia.zgtclive.views;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.file.DensityUtil;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.ScreenUtils2;
import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.dorlelor.utils.util_loadimg.RdCTransformation;
import com.talletia.zgtclive.R;
import com.talletia.zgtclive.adapter.RedBagAdapter;
import com.talletia.zgtclive.config.LiveConfig;
import com.talletia.zgtclive.models.ZgTcLiveRedBagModel;

/**
 * 分享红包的dialog
 */

public class RedBagDialog2 extends Dialog {
    private Context context;

    private ImageView closeButton;
    private ImageView personIcon;
    private TextView titleText;
    private RelativeLayout rootLayout;
    private RelativeLayout contentLayout;
    private RecyclerView recyclerView;
    private ImageView titleBg;
    private ZgTcLoadingLayout loadingLayout;

    private int screenWidth;
    private int screenHeight;
    //圆角像素
    private int cornerRadius;

    private boolean isLandscape = false;
    //红包数据
    private ZgTcLiveRedBagModel redBagModel;
    //头像
    private String avatarUrl;
    //直播间用户名
    private String userName;
    //列表适配器
    private RedBagAdapter adapter;
    //内容宽高
    private int contentWidth;
    private int contentHeight;

    public RedBagDialog2(Context context) {
        super(context, R.style.ZgTcDialogbg);
        this.context = context;

        //屏幕尺寸
        screenWidth = ScreenUtils2.getScreenWidth(context);
        screenHeight = ScreenUtils2.getScreenHeight(context);
        //圆角像素
        cornerRadius = DensityUtil.dpToPx(context, 9.0F);

        // In landscape, both content dimensions come from screen height. With
        // height 1080 the size is 961 x 982. Otherwise, with 1080 x 1920, the size is 961 x 1500.
        if (LiveConfig.isLandscape) {
            isLandscape = true;

            contentWidth = (int) (0.89 * screenHeight);
            contentHeight = (int) (0.91 * screenHeight);
        } else {
            isLandscape = false;

            contentWidth = (int) (0.89 * screenWidth);
            contentHeight = (int) (0.78125 * screenHeight);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zgtc_redbag_dialog);
        rootLayout = (RelativeLayout) findViewById(R.id.zgtc_rb_rl_root);
        contentLayout = (RelativeLayout) findViewById(R.id.zgtc_rb_content);
        titleBg = (ImageView) findViewById(R.id.zgtc_rb_title_bg);
        titleText = (TextView) findViewById(R.id.zgtc_rb_title);
        closeButton = (ImageView) findViewById(R.id.zgtc_rb_close);
        personIcon = (ImageView) findViewById(R.id.zgtc_rb_person_icon);
        recyclerView = (RecyclerView) findViewById(R.id.zgtc_rb_rv);
        loadingLayout = (ZgTcLoadingLayout) findViewById(R.id.zgtc_load);
        loadingLayout.setBgColor(true);

        // The adapter is created here, so before onCreate it is null and setRedBag can only store
        // the data.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new RedBagAdapter(context);
        recyclerView.setAdapter(adapter);

        //圆角
        ImageLoader.loadCornerImage(context, titleBg, R.drawable.zgtc_redbag_title_bg, cornerRadius, RdCTransformation.CornerType.TOP, 0);

        //红包外部容器
        if (isLandscape) {
            // Both orientations apply the size computed in the constructor. Orientation is read
            // once there from LiveConfig.isLandscape, so a later rotation does not resize the
            // card.
            CommonUtils.setRelativeSize(contentLayout, contentWidth, contentHeight);
        } else {
            CommonUtils.setRelativeSize(contentLayout, contentWidth, contentHeight);
        }

        //关闭按钮
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });
        LogUtil.log("msgmsg", "okkkk" + "zgTcHRedBagDialog" + "onCreate");
        // Binding here covers the case where setRedBag ran before the first show, when there was
        // no adapter to fill.
        bindData();
    }

    /**
     * 带动画的dialog展示
     */
    public void showWithAnimation() {
        try {
            // show() must come first: on the first show it runs onCreate, which assigns the
            // contentLayout that the animators target. Any exception is printed and swallowed, so
            // the caller gets no failure signal.
            show();
            AnimatorSet set = new AnimatorSet();
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(contentLayout, "scaleX", 0.4f, 1f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(contentLayout, "scaleY", 0.4f, 1f);
            ObjectAnimator rotation = ObjectAnimator.ofFloat(contentLayout, "rotationY", 60f, 0f);
            // Scaling from 40% to full size and a Y-axis rotation from 60 to 0 degrees run
            // together over 200 ms.
            set.play(scaleX).with(scaleY).with(rotation);
            set.setDuration(200);
            set.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定数据
     */
    private void bindData() {
        // Without a model nothing changes, and the loading view stays visible.
        if (redBagModel == null) return;

        //界面展示
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }

        int ret = redBagModel.getRet();
        //设置红包状态
        if(ret == 0 || ret == 3){
            adapter.setState(1101);
        }else if(ret == 1){
            adapter.setState(1103);
        }else if(ret == 2){
            adapter.setState(1102);
        }

        // A null or empty avatar URL skips loading, so the image view keeps whatever it already
        // shows.
        if (!TextUtils.isEmpty(avatarUrl)) {
            //加载头像
            ImageLoader.loadCircleImage(context, personIcon, avatarUrl,personIcon.getWidth(), R.drawable.zhanwei_yuan);
        }
        //标题设置
        titleText.setText(userName + "的分享红包");

        //数据
        ZgTcLiveRedBagModel.DataBean data = redBagModel.getData();
        LogUtil.log("tag", "红包dialog" + " ret:" + ret + "  data:" + data);

        // The payload is passed to the adapter as returned, null included.
        adapter.setData(data);
    }

    /**
     * 设置红包数据，弹框已创建时立即刷新
     */
    public void setRedBag(ZgTcLiveRedBagModel model, String avatar, String name) {
        redBagModel = model;
        avatarUrl = avatar;
        userName = name;
        // The adapter is non-null only after onCreate, so a created dialog rebinds at once;
        // otherwise binding waits for onCreate.
        if (adapter != null) {
            bindData();
        }
    }

    public void close() {
        dismiss();
    }
}
