/*
 * Collects problem feedback through an edit field and a grid of chosen pictures. initParams
 * derives the grid's column count and side padding from the screen width, initViews uses those
 * values to build the grid, and initListeners needs the adapter that initViews creates, so the
 * three must run in that order. Tapping the adapter's add tile calls pickPicture, which starts a
 * gallery picker; onActivityResult turns the returned URI into a file path and appends it to the
 * adapter.
 */
package com.talvalio.setting.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.base.baseview.BaseNActivity;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.UserRoleHelper;
import com.dorlelor.utils.file.DensityUtil;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.Md5Util;
import com.dorlelor.utils.file.ToastUtil;
import com.talvalio.setting.adapter.FeedbackPicAdapter;
import com.galmemex.sdmarimba.R;

import java.io.File;

/**
 * <pre>
 *     desc   : 问题反馈界面
 * </pre>
 */
public class ProblemFeedbackActivity extends BaseNActivity implements View.OnClickListener {

    private int screenWidth;
    private int padding;
    private int itemSize;
    private int spanCount;
    private int horizontalPadding;

    private LinearLayout rootLayout;
    private LinearLayout titleRoot;
    private View statusBar;
    private RelativeLayout titleBar;
    private ImageView leftIcon;
    private TextView leftText;
    private ImageView rightIcon;
    private TextView rightText;
    private TextView titleText;
    private EditText feedbackEdit;
    private RecyclerView picRecycler;
    private TextView submitText;
    private FeedbackPicAdapter adapter;
    private File externalDir = Environment.getExternalStorageDirectory();
    private String picName;
    private String suffix = ".png";
    private String picPath;
    private File photoFile = null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_problem_feedback;
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initParams() {
        screenWidth = ScreenSize.screenWidth;
        padding = DensityUtil.dp2px(this, 5.0F);
        itemSize = DensityUtil.dp2px(this, 70.0F);
        // Integer division gives the number of whole cells that fit; for example, if screenWidth
        // is 1080 and itemSize comes out as 210, spanCount is 5 and 30 pixels remain.
        spanCount = screenWidth / itemSize;
        // The leftover width is split evenly to centre the grid: with the 30 pixels above, each
        // side gets 15.
        horizontalPadding = (screenWidth - spanCount * itemSize) / 2;
    }

    @Override
    public void initViews() {
        rootLayout = (LinearLayout) findViewById(R.id.activity_problem_feedback);
        titleRoot = (LinearLayout) findViewById(R.id.ll_title_root);
        statusBar = findViewById(R.id.v_statusbar);
        titleBar = (RelativeLayout) findViewById(R.id.rl_title_root);
        leftIcon = (ImageView) findViewById(R.id.iv_left);
        leftText = (TextView) findViewById(R.id.tv_left);
        rightIcon = (ImageView) findViewById(R.id.iv_right);
        rightText = (TextView) findViewById(R.id.tv_right);
        titleText = (TextView) findViewById(R.id.tv_title);
        feedbackEdit = (EditText) findViewById(R.id.et_feedback_txt);
        picRecycler = (RecyclerView) findViewById(R.id.rv_pic);
        submitText = (TextView) findViewById(R.id.tv_do);

        UserRoleHelper.setTitleBar(leftText, null, leftIcon, R.drawable.fanhuijiantou, titleText, "问题反馈", rightText, null, rightIcon, 0, statusBar, ScreenSize.statusBarHeight);

        picRecycler.setPadding(horizontalPadding, padding, horizontalPadding, padding);
        final int num = spanCount;
        LogUtil.debug("tag", "num:" + num);
        // Both scroll directions are turned off, so the grid does not scroll by itself in either
        // direction.
        picRecycler.setLayoutManager(new GridLayoutManager(ProblemFeedbackActivity.this, num) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        adapter = new FeedbackPicAdapter(ProblemFeedbackActivity.this);
        picRecycler.setAdapter(adapter);
        // addPic with null clears the path list and notifies the adapter, leaving just the add
        // tile.
        adapter.addPic(null);
    }

    @Override
    public void initListeners() {
        leftIcon.setOnClickListener(this);
        submitText.setOnClickListener(this);
        // The adapter calls onAdd only when its last tile, the add tile, is tapped.
        adapter.setListener(new FeedbackPicAdapter.OnAddClickListener() {
            @Override
            public void onAdd() {
                pickPicture();
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                if (!CommonUtils.isRapidClickA(500)) {
                    finish();
                }
                break;
        }
    }

    /**
     * 选择图片
     */
    private void pickPicture() {
        // A new MD5-based name is made on every pick; picPath is that name plus the .png suffix.
        picName = generateFileName();
        picPath = picName + suffix;
        Intent intent;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        // resolveActivity returning null means no installed app handles the intent; starting it
        // anyway would throw ActivityNotFoundException, so a toast is shown instead.
        if (intent.resolveActivity(getPackageManager()) != null) {
            // Request code 1010101 must match the check at the top of onActivityResult.
            startActivityForResult(intent, 1010101);
        } else {
            CommonUtils.showToast(ProblemFeedbackActivity.this, "无法打开相册！");
        }
    }

    /**
     * 生成图片文件名
     */
    private String generateFileName() {
        // Hashes the current time in milliseconds written as a decimal string, so two calls in the
        // same millisecond give the same name.
        String fileName = System.currentTimeMillis() + "";
        fileName = Md5Util.md5(fileName.getBytes());
        return fileName;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for the picker request are handled here; all others go straight to the
        // superclass call at the end.
        if (requestCode == 1010101) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Uri uri = data.getData();
                if (!TextUtils.isEmpty(MediaStore.Images.Media.DATA) && uri != null) {
                    try {
                        String photoPath = "";
                        String[] photo = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(uri, photo, null, null, null);
                        int column;
                        if (cursor != null) {
                            try {
                                // If the cursor has no rows, photoPath stays empty and the failure
                                // toast below is shown.
                                if (cursor.moveToFirst()) {
                                    column = cursor.getColumnIndex(photo[0]);
                                    photoPath = cursor.getString(column);
                                }
                            } finally {
                                // Closed in finally so the cursor is released even when reading
                                // the column throws.
                                cursor.close();
                            }
                        } else {
                            // A null cursor falls back to the URI's own path component, as for a
                            // file URI.
                            photoPath = uri.getPath();
                        }

                        LogUtil.info("tag", "Photo Path:" + photoPath);
                        // Only a non-empty path is added, because addPic treats an empty one as a
                        // request to clear all pictures.
                        if (!TextUtils.isEmpty(photoPath)) {
                            adapter.addPic(photoPath);
                        } else {
                            ToastUtil.show("图片未加载成功");
                        }
                    } catch (Exception e) {
                        // Any failure in the lookup, such as a missing column, is printed and a
                        // toast is shown.
                        e.printStackTrace();
                        ToastUtil.show("图片未加载成功");
                    }
                } else {
                    ToastUtil.show("图片未加载成功");
                }
            } else {
                // Reached when the picker was cancelled or returned no data intent.
                LogUtil.info("msg", "no load pic fh");
                ToastUtil.show("图片未加载成功");
            }
        }
        // Runs for every request code, so results meant for the superclass still arrive.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
