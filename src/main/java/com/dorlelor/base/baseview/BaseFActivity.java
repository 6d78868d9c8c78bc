package com.dorlelor.base.baseview;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the screens that hold support fragments; subclasses run their own onCreate.
 */
public class BaseFActivity extends FragmentActivity {
}
