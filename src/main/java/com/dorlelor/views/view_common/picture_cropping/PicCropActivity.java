/*
 * Builds its UI in code: a zoomable image filling the screen, the crop mask over it at the
 * requested ratio, and two text buttons in the bottom corners. The picture is decoded from the
 * "picUrl" path when the activity is created. On OK the zoom view saves the crop at ratio whScale,
 * and a non-empty returned path goes back in the launching intent as the result. Both buttons
 * finish the activity.
 */
package com.dorlelor.views.view_common.picture_cropping;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorlelor.views.view_common.ZgTcPicCoverView;
import com.dorlelor.views.view_common.ZgTcZoomImageView;

/**
 * Crops the picture "picUrl" (a local path) to the width/height ratio "whScale": the user moves
 * and zooms it under the crop frame, "确定" saves the crop and returns code 200 with its path
 * as "picUrl"; "取消" returns nothing.
 */
public class PicCropActivity extends Activity implements View.OnClickListener {
    private ZgTcZoomImageView zoomImageView;
    private TextView okButton;
    private TextView cancelButton;
    private float whScale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String picUrl = intent.getStringExtra("picUrl");
        // Defaults to 1.0, a square frame. The same value goes to the mask and to the save, so the
        // saved area matches the frame drawn.
        whScale = intent.getFloatExtra("whScale", 1.0f);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        zoomImageView = new ZgTcZoomImageView(this);
        root.addView(zoomImageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        ZgTcPicCoverView coverView = new ZgTcPicCoverView(this);
        coverView.setScale(whScale);
        // Added after the zoom view so it draws on top. A plain View is not clickable, so it does
        // not consume the drags meant for the image.
        root.addView(coverView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        cancelButton = button("取消", Gravity.BOTTOM | Gravity.LEFT);
        okButton = button("确定", Gravity.BOTTOM | Gravity.RIGHT);
        root.addView(cancelButton);
        root.addView(okButton);
        setContentView(root);
        // A missing or empty path leaves the image view empty.
        if (!TextUtils.isEmpty(picUrl)) {
            Bitmap bitmap = BitmapFactory.decodeFile(picUrl);
            zoomImageView.setImageBitmap(bitmap);
        }
    }

    private TextView button(String text, int gravity) {
        TextView button = new TextView(this);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setTextSize(16);
        button.setPadding(40, 40, 40, 40);
        button.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, gravity));
        button.setOnClickListener(this);
        return button;
    }

    @Override
    public void onClick(View v) {
        if (v == okButton) {
            String path = zoomImageView.saveImageByRatio(true, whScale);
            if (!TextUtils.isEmpty(path)) {
                // Reuses the launch intent as the result, so the original extras go back too, with
                // picUrl replaced by the saved path.
                Intent data = getIntent();
                data.putExtra("picUrl", path);
                // The code is 200, not RESULT_OK. When saving returns an empty path no result is
                // set, and the caller receives the default RESULT_CANCELED.
                setResult(200, data);
            }
        }
        finish();
    }
}
