package com.dorlelor.utils.file;

import android.app.Activity;

import com.galmemex.sdmarimba.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ActivityLifecycleTrackerTest extends AppTestBase {

    /** A screen sent to the background, brought back and then closed leaves no screen resumed (a push then goes through the splash). */
    @Test
    public void closingTheLastScreenAfterABackgroundTripClearsResumed() {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        screen.pause().stop().restart().resume();
        assertTrue(ActivityLifecycleTracker.getInstance().isResumed());
        screen.pause().stop().destroy();
        assertFalse(ActivityLifecycleTracker.getInstance().isResumed());
    }
}
