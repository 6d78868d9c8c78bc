/*
 * Feeds a recycling pager with image pages that cycle through a list of URLs. setUrls stores the
 * list and notifies the pager, after which getCount reports Integer.MAX_VALUE pages so paging
 * never reaches an end. getView builds or reuses a one-image layout whose holder sits in the
 * view's tag, then loadImage maps the page position back onto the list by modulo.
 */
package com.talvalio.malls.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.dorlelor.views.view_common.RecyclingPagerAdapter;
import com.layout.book.R;

import java.util.List;

public class BannerAdapter extends RecyclingPagerAdapter {
    /**
     * Null until setUrls is called; while null, getCount reports zero pages.
     */
    private List<String> urls;
    private Context context;
    private int screenWidth;
    private int screenHeight;

    private int bannerHeight;
    int[] colors = new int[]{Color.WHITE, Color.GRAY, Color.BLUE};

    public BannerAdapter(Context context) {
        this.context = context;
        initSizes();
    }

    /**
     * Reads the static screen size once at construction, so ScreenSize must already be filled in;
     * later changes to it are not picked up.
     */
    private void initSizes() {
        this.screenWidth = ScreenSize.screenWidth;
        this.screenHeight = ScreenSize.screenHeight;
        this.bannerHeight = (int) (this.screenWidth * 0.4533);
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Any non-null list, even an empty one, gives an effectively endless page count; the size
        // check in loadImage keeps an empty list from reaching the modulo.
        return urls == null ? 0 : Integer.MAX_VALUE;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        com.dorlelor.utils.file.LogUtil.debug("ada", "广告条幅:" + position);
        View v;
        BannerImageHolder holder;
        // A new page is built only when the pager offers no recycled view; the holder stored as
        // the tag lets a recycled view skip the lookup.
        if (convertView == null) {
            holder = new BannerImageHolder();
            LinearLayout layout = new LinearLayout(context);
            v = layout;
            layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            layout.setOrientation(LinearLayout.VERTICAL);
            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            layout.addView(imageView);
            holder.image = imageView;
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (BannerImageHolder) v.getTag();
        }

        loadImage(holder, position);
        return v;
    }


    private void loadImage(BannerImageHolder holder, int position) {
        try {
            if (urls != null && urls.size() > 0) {
                // Wraps the endless position onto the list, e.g. with 3 URLs position 7 loads
                // index 1.
                int pos = position % urls.size();

                String thumbPic = urls.get(pos);

                LogUtil.info("msgmsg", "url" + thumbPic);

                // The screen width and the square placeholder resource are passed to the loader
                // with the URL.
                ImageLoader.loadImage(context, holder.image, thumbPic, screenWidth, R.drawable.zhanwei_fang);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static class BannerImageHolder {
        ImageView image;
    }


}
