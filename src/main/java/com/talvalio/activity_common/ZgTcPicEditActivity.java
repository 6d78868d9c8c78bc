/*
 * Lets the user place an image under a crop frame and returns the cropped file path. onCreate must
 * run readIntent before initViews, because the frame ratio given to coverView depends on isSquare.
 * It must also run before loadImage, which decodes the file sampled to the screen size. Confirming
 * runs the crop on a worker thread behind a modal progress dialog and returns the saved path with
 * result code 200. Back, by button or key, finishes with no result set.
 */
package com.talvalio.activity_common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.file.FileCheck;
import com.dorlelor.views.view_common.ZgTcPicCoverView;
import com.dorlelor.views.view_common.ZgTcZoomImageView;
import com.galmemex.sdmarimba.R;

/**
 * 图片处理
 */

public class ZgTcPicEditActivity extends Activity {
    private RelativeLayout rootLayout;
    private ZgTcZoomImageView zoomImageView;
    private ZgTcPicCoverView coverView;
    private ImageView backButton;
    private TextView okButton;
    private String picUrl;
    private int screenWidth;
    private int screenHeight;
    /**
     * Defaults to true when the extra is absent; the 2.27 ratio appears in both initViews and
     * cropAndReturn and has to match in both.
     */
    private boolean isSquare;

    private ProgressDialog progressDialog;

    private String croppedPath;

    private String localPath;

    /**
     * True while a crop thread runs; reset in its finally block so a failed crop can be retried.
     */
    private boolean processing;

    private int imageWidth = 0;
    private int imageHeight = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zgtc_pic_edit);
        readIntent();
        initViews();
        loadImage(picUrl);
        bindListeners();
    }


    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                returnResult("");
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!CommonUtils.isRapidClickA(500))
                    cropAndReturn();
            }
        });
    }

    private void readIntent() {
        screenWidth = ScreenSize.width;
        screenHeight = ScreenSize.height;
        Intent intent = getIntent();
        if (intent != null) {
            // isSquare 为 true 时按 1:1 裁剪，否则按 2.27 的比例裁剪
            picUrl = intent.getStringExtra("peaUrl");
            isSquare = intent.getBooleanExtra("isSquare", true);
        }
    }


    private void initViews() {
        rootLayout = findViewById(R.id.activity_zgtc_pic_edit);
        zoomImageView = findViewById(R.id.zgtc_pea_ziv);
        coverView = findViewById(R.id.zgtc_pea_pcv);
        backButton = findViewById(R.id.zgtc_pea_back);
        okButton = findViewById(R.id.zgtc_pea_ok);

        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("图片正在处理中...");
        progressDialog.setCancelable(false);
        if (isSquare) {
            coverView.setScale(1.0F);
        } else {
            coverView.setScale(2.27F);
        }

    }


    private void loadImage(String url) {
        // Decoded with the screen width and height as sampling targets; a null bitmap still
        // reaches the view, but the size and localPath are recorded only for a non-null one.
        Bitmap bitmap = FileCheck.decodeSampledBitmap(url, screenWidth, screenHeight);
        if (bitmap != null) {
            imageWidth = bitmap.getWidth();
            imageHeight = bitmap.getHeight();
            localPath = url;
        }
        zoomImageView.setImageBitmap(bitmap);
    }


    private void showProgress() {
        // Both progress helpers post to the UI thread because they are called from the crop worker
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.show();
            }
        });
    }


    private void hideProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });
    }


    private void cropAndReturn() {
        // A second confirm while a crop is running only shows a toast.
        if (!processing) {
            processing = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        showProgress();
                        if (isSquare) {
                            // The crop runs off the UI thread; the square case uses saveImage, the
                            // other case saveImageByRatio with the same 2.27 ratio as the cover
                            // frame.
                            croppedPath = zoomImageView.saveImage(true);
                        } else {
                            croppedPath = zoomImageView.saveImageByRatio(true, 2.27f);
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgress();
                                returnResult(croppedPath);
                            }
                        });

                    } catch (Exception e) {
                        // On failure the dialog is hidden, a toast is shown and the screen stays
                        // open.
                        hideProgress();
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ZgTcPicEditActivity.this, "图片处理失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } finally {
                        processing = false;
                    }
                }
            }).start();
        } else
            Toast.makeText(this, "图片正在处理中...", Toast.LENGTH_SHORT).show();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnResult("");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void returnResult(String path) {
        // An empty path sets no result, so the caller gets the default cancelled result; a
        // non-empty path goes back in the launching intent under "picUrl" with code 200.
        if (!TextUtils.isEmpty(path)) {
            Intent intent = getIntent();
            intent.putExtra("picUrl", path);
            setResult(200, intent);
        }
        this.finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The zoom view's bitmap is released after super.onDestroy.
        zoomImageView.releaseBitmap();
    }
}
