/*
 * Checks that ImageLoader loads both an absolute URL on the app's image host and a bare relative
 * path. It lays out two ImageViews in a real activity and samples the centre pixel of whatever
 * drawable each one ends up with. Both pixels must match the expected RGB to within 8 per channel.
 */
package com.dorlelor.utils.util_loadimg;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galmemex.sdmarimba.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;

public class ImageLoaderTest extends AppTestBase {

    /**
     * Draws the drawable into a 40x40 bitmap and reads its centre. Without a drawable it returns
     * 0, the same as fully transparent black, so a transparent placeholder also counts as not
     * loaded.
     */
    private static int centrePixel(ImageView view) {
        Drawable d = view.getDrawable();
        if (d == null) return 0;
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, 40, 40);
        d.draw(new Canvas(b));
        return b.getPixel(20, 20);
    }

    /** Images on the app's image host, named in full or relative to it, are fetched from the server the setting names. */
    @Test
    public void serverImagesAreLoadedFromTheConfiguredServer() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        ImageView full = new ImageView(activity), relative = new ImageView(activity);
        // Fixed 80x60 sizes give each view a measured size to load into.
        root.addView(full, new FrameLayout.LayoutParams(80, 60));
        root.addView(relative, new FrameLayout.LayoutParams(80, 60));
        activity.setContentView(root);

        ImageLoader.loadImage(activity, full, "http://cdn.media.example/static/img/home.png", 200, 0);
        ImageLoader.loadImage(activity, relative, "static/img/bg.png", 200, 0);
        waitUntil("images", () -> centrePixel(full) != 0 && centrePixel(relative) != 0, 10000);
        for (ImageView view : new ImageView[]{full, relative}) {
            int c = centrePixel(view);
            // The tolerance below 8 per channel lets small shifts from decoding or scaling pass.
            assertTrue(Integer.toHexString(c), Math.abs(Color.red(c) - 0x50) < 8 && Math.abs(Color.green(c) - 0x8c) < 8 && Math.abs(Color.blue(c) - 0xc8) < 8);
        }
    }
}
