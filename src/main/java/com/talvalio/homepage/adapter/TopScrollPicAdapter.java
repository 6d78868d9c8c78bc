/*
 * Supplies the pages of a looping image banner. setData stores the list, getCount reports a very
 * large count for any non-empty list, and getView and getItem fold the page index back into the
 * list with a modulo. Each page is a vertical LinearLayout holding one ImageView sized to the
 * screen width, and pages are reused through a tag holder.
 */
package com.talvalio.homepage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.dorlelor.views.view_common.BasePagerAdapter;
import com.layout.book.R;
import com.melvolor.models.LibTopScrollPic;

import java.util.List;

public class TopScrollPicAdapter extends BasePagerAdapter {
    private Context context;
    private List<LibTopScrollPic.DataBean> dataList;
    private int itemWidth;
    int[] colors = {Color.WHITE, Color.GRAY, Color.BLUE};
    private int screenHeight;
    private int itemHeight;


    public TopScrollPicAdapter(Context context) {
        this.context = context;
        initSize();
    }

    private void initSize() {
        itemWidth = ScreenSize.width;
        screenHeight = ScreenSize.height;
        // Height is 0.4533 of the screen width, truncated, so a width of 1080 gives 489.
        itemHeight = (int) (itemWidth * 0.4533);
    }


    /**
     * Passing null or an empty list makes getCount return 0, so the pager shows no pages.
     */
    public void setData(List<LibTopScrollPic.DataBean> list) {
        dataList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (dataList == null || dataList.isEmpty()) return 0;
        // Any non-empty list reports Integer.MAX_VALUE pages; loadImage and
        // getItem guard against size 0.
        return Integer.MAX_VALUE;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ImageHolder holder;
        // A page is built only when no view is supplied; a supplied view must carry the
        // ImageHolder tag set here on an earlier call.
        if (view == null) {
            holder = new ImageHolder();
            LinearLayout linearLayout = new LinearLayout(context);
            ViewGroup.LayoutParams params_l = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            linearLayout.setLayoutParams(params_l);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            ImageView imageView = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth,itemHeight);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            linearLayout.addView(imageView);
            holder.image = imageView;
            view = linearLayout;
            view.setTag(holder);
        } else {
            holder = (ImageHolder) view.getTag();
        }
        loadImage(holder, i);
        return view;
    }

    private void loadImage(ImageHolder holder, int position) {
        try {
            if (dataList != null && dataList.size() > 0) {
                int realSize = dataList.size();
                // The modulo maps the large pager index onto the list: index 7 with three pictures
                // loads entry 1. The cover URL is loaded at the item width, with a placeholder
                // drawable.
                position = position % realSize;
                LibTopScrollPic.DataBean dataBean = dataList.get(position);
                // A null entry skips loading, so a reused ImageView keeps the image it already
                // held.
                if (dataBean != null) {
                    ImageLoader.displayImage(context, holder.image, dataBean.getCover_url(), itemWidth, R.drawable.zhanwei_juxing);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same modulo mapping as loadImage, and returns null when the list is null or empty
     * or when the lookup throws.
     */
    public LibTopScrollPic.DataBean getItem(int i) {
        try {
            if (dataList != null && dataList.size() > 0) {
                int realSize = dataList.size();
                int realP = i % realSize;
                return dataList.get(realP);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    private static class ImageHolder {
        ImageView image;
    }
}
