/*
 * Lays out an empty DefaultIndicator 40 dp high across the window, sets three titles afterwards,
 * renders it to a bitmap and samples the row 2 dp above its bottom. The point at one sixth of the
 * width must show the default red, and the centre of the row must not. After setIndicatorColor,
 * the same point must show the new colour.
 */
package com.dorlelor.views.view_common.tablayout;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.ViewGroup;

import com.dorlelor.utils.file.DensityUtil;
import com.galmemex.sdmarimba.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

public class DefaultIndicatorTest extends AppTestBase {

    /**
     * Titles set on a row already laid out: the line sits under the middle of the first tab, not of the whole row.
     * A colour set later is the one drawn.
     */
    @Test
    public void lineSpansTheFirstTabWhenTitlesComeAfterLayoutAndTakesASetColour() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DefaultIndicator row = new DefaultIndicator(activity);
        activity.setContentView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(activity, 40f)));
        // Lets layout finish before titles are set, which is the order under test.
        settle(100);
        row.setTitles(new String[]{"全部", "直播", "回放"});
        settle(100);
        Bitmap shown = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(shown));
        int y = row.getHeight() - DensityUtil.dp2px(activity, 2f);
        int red = activity.getResources().getColor(com.dorlelor.R.color.red_da6666);
        // With three equal tabs the first spans 0 to width/3, so its middle is width/6, while
        // width/2 is the middle of the row. For a width of 1080 that gives 180 and 540.
        assertEquals(red, shown.getPixel(row.getWidth() / 6, y));
        assertNotEquals(red, shown.getPixel(row.getWidth() / 2, y));
        row.setIndicatorColor(0xff3366cc);
        // Redraws into the same bitmap without clearing it, so the sampled pixel is overwritten by
        // the newly drawn line.
        row.draw(new Canvas(shown));
        assertEquals(0xff3366cc, shown.getPixel(row.getWidth() / 6, y));
    }
}
