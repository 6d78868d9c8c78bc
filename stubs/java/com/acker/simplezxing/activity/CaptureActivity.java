// Stand-in for simplezxing's CaptureActivity: a plain screen with no camera; the scanned text is handed back as its result.
package com.acker.simplezxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Leaving the screen answers RESULT_CANCELED. A scan (here handed in through onScanned, e.g. by
 * a test) answers RESULT_OK with the text under "SCAN_RESULT".
 */
public class CaptureActivity extends Activity {
    public static final String EXTRA_SETTING_BUNDLE = "SETTING_BUNDLE";
    public static final String EXTRA_SCAN_RESULT = "SCAN_RESULT";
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

    /** Answers the caller with the scanned text and closes the scanner. */
    public void onScanned(String text) {
        Intent data = new Intent();
        data.putExtra(EXTRA_SCAN_RESULT, text);
        setResult(RESULT_OK, data);
        finish();
    }
}
