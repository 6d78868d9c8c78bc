// Stand-in for simplezxing's CaptureActivity: a plain screen with no camera, so nothing is scanned.
package com.acker.simplezxing.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Leaving the screen answers RESULT_CANCELED.
 */
public class CaptureActivity extends Activity {
    public static final String EXTRA_SETTING_BUNDLE = "SETTING_BUNDLE";
    public static final String KEY_NEED_SCAN_HINT_TEXT = "KEY_NEED_SCAN_HINT_TEXT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView hint = new TextView(this);
        Bundle settings = getIntent().getBundleExtra(EXTRA_SETTING_BUNDLE);
        if (settings != null && settings.getBoolean(KEY_NEED_SCAN_HINT_TEXT, false)) {
            hint.setText("将二维码/条码放入框内，即可自动扫描");
        }
        setContentView(hint);
        setResult(RESULT_CANCELED);
    }
}
