/*
 * Shows a QR code for joining a class or a campus, chosen by the "title" extra. initParams reads
 * the extras and sizes the image from the screen, initViews sets up the title bar and the image,
 * initListeners registers the QrCodeManager callback, and initData requests the code. When the
 * manager reports a URL, the image is loaded into qrImage. onDestroy cancels the request of the
 * matching kind.
 */
package com.talvalio.activity_common;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.base.baseview.BaseNActivity;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.UserRoleHelper;
import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.talvalio.manager_common.QrCodeManager;
import com.galmemex.sdmarimba.R;

public class QRCodeActivity extends BaseNActivity implements View.OnClickListener{

    private Context context;
    private String memberId;
    /**
     * Selects both the request kind and the cancel call; only 班级 and 校区 lead to a request. It is
     * overwritten by the extra, which is null when absent.
     */
    private String title = "";

    private int screenWidth, screenHeight;

    private QrCodeManager qrCodeManager;
    private int qrSize;
    private int qrMarginTop;

    private LinearLayout contentLayout;
    // title
    private LinearLayout titleRoot;
    private View statusBar;
    private RelativeLayout titleBar;
    private ImageView leftIcon;
    private TextView leftText;
    private ImageView rightIcon;
    private TextView rightText;
    private TextView titleText;
    // data
    private ImageView qrImage;


    @Override
    public int getLayoutId() {
        return R.layout.activity_qrcode;
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initParams() {

        screenWidth = ScreenSize.screenWidth;
        screenHeight = ScreenSize.screenHeight;
        // The square's side is three quarters of the screen width and the top margin one sixth of
        // its height; 1080 x 1920 gives 810 px and 320 px, truncated by integer division.
        qrSize = screenWidth*3/4;
        qrMarginTop = screenHeight/6;
        context = this;
        //获取传递过来的参数
        Intent intent = getIntent();
        if(intent!=null) {
            title = intent.getStringExtra("title");
            memberId = intent.getStringExtra("mId");
        }
    }

    @Override
    public void initViews() {

        qrCodeManager = new QrCodeManager();

        this.contentLayout = (LinearLayout)findViewById(R.id.activity_qrcode);
        // title
        this.titleRoot = (LinearLayout) this.findViewById(com.layout.book.R.id.ll_title_root);
        this.statusBar = this.findViewById(com.layout.book.R.id.v_statusbar);
        this.titleBar = (RelativeLayout) this.findViewById(com.layout.book.R.id.rl_title_root);
        this.leftIcon = (ImageView) this.findViewById(com.layout.book.R.id.iv_left);
        this.leftText = (TextView) this.findViewById(com.layout.book.R.id.tv_left);
        this.rightIcon = (ImageView) this.findViewById(com.layout.book.R.id.iv_right);
        this.rightText = (TextView) this.findViewById(com.layout.book.R.id.tv_right);
        this.titleText = (TextView) this.findViewById(com.layout.book.R.id.tv_title);
        // data
        this.qrImage = (ImageView)this.findViewById(R.id.iv_qrcode);
        {
            // TitleBar
            UserRoleHelper.setTitleBar(this.leftText, null, this.leftIcon,
                    com.layout.book.R.drawable.fanhuijiantou, this.titleText, title+"二维码",
                    this.rightText, null, this.rightIcon, 0,
                    this.statusBar, ScreenSize.statusBarHeight);
            // Data
            CommonUtils.setRelativeSizeAndMargins(this.qrImage, qrSize, qrSize,10000, qrMarginTop);
        }
    }

    @Override
    public void initListeners() {

        this.leftIcon.setOnClickListener(this);

        qrCodeManager.setListener(new QrCodeManager.QrCodeListener() {
            @Override
            public void onQrCodeReady(String url) {
                if (!TextUtils.isEmpty(url)) {
                    // Loads only a non-empty URL, sized by qrImage's current width, with
                    // zhanwei_fang as the placeholder.
                    ImageLoader.loadImage(context, qrImage, url, qrImage.getWidth(), com.layout.book.R.drawable.zhanwei_fang);
                }
            }

            // Errors are ignored, so the image stays as it was.
            @Override
            public void onQrCodeError(String error) {

            }
        });
    }

    @Override
    public void initData() {

        // 获取二维码
        if (CommonUtils.isSameString("班级", title)) {
            // memberId goes through String.valueOf, so a missing mId extra is sent as the text
            // "null". Titles other than 班级 and 校区 send no request.
            qrCodeManager.requestQrCode("join_class", String.valueOf(memberId));

        } else if (CommonUtils.isSameString("校区", title)) {
            qrCodeManager.requestQrCode("join_campus", String.valueOf(memberId));
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == com.layout.book.R.id.iv_left) {
            // A tap for which CommonUtils.isRapidClickA(500) returns true is ignored, so a double
            // tap does not close twice.
            if (!CommonUtils.isRapidClickA(500)) {
                this.finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Uses the same title test as initData, so the cancel matches the request kind that was
        // started; it runs before super.onDestroy.
        if (qrCodeManager != null) {

            if (CommonUtils.isSameString("班级", title)) {
                qrCodeManager.cancelJoinClassRequest();

            } else if (CommonUtils.isSameString("校区", title)) {
                qrCodeManager.cancelJoinSchoolRequest();
            }
        }
        super.onDestroy();
    }
}
