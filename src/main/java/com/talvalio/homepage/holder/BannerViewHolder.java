/*
 * Shows the top banner of a home-page list row: a pager of scrolling pictures with a matching page
 * indicator, sized to a fixed fraction of the screen width. One of three setDataFrom methods
 * copies a feed's items into LibTopScrollPic.DataBean entries held in bannerItems, and refreshView
 * then hands that list to the pager adapter and sets the indicator's page count. A touch listener
 * on the pager turns a nearly still press and release into an analytics event plus a listener
 * callback with the current item's type, id and title, while a page-change listener keeps the
 * indicator in step with the pager. Taps made before setListener is called are only logged.
 */
package com.talvalio.homepage.holder;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorlelor.utils.UmengAnalytics;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.file.ScreenUtils2;
import com.dorlelor.views.ItemClickListener;
import com.dorlelor.views.view_common.CustomTvIndicator;
import com.dorlelor.views.view_common.MyViewPager;
import com.talvalio.homepage.adapter.TopScrollPicAdapter;
import com.layout.mall.R;
import com.melvolor.models.LibFragMainOne;
import com.melvolor.models.LibFragMainThird;
import com.melvolor.models.LibFragMainTwo;
import com.melvolor.models.LibTopScrollPic;

import java.util.ArrayList;
import java.util.List;

public class BannerViewHolder extends RecyclerView.ViewHolder {

    // 屏幕宽度
    private int screenWidth;
    // ---------- banner
    private RelativeLayout bannerContainer;
    /**
     * Public, so code outside the holder can reach the pager directly; it carries the adapter and
     * both listeners set up in this class.
     */
    public MyViewPager bannerPager;
    private TopScrollPicAdapter bannerAdapter;
    private CustomTvIndicator indicator;
    // 滚动广告图片集合
    private List<LibTopScrollPic.DataBean> bannerItems;

    // 监听器
    private ItemClickListener listener;

    /**
     * Looks up the views, fixes the banner height, attaches the adapter and then the listeners, so
     * bannerAdapter is already assigned when the touch handler first reads it.
     */
    public BannerViewHolder(Context context, View itemView) {
        super(itemView);
        // 屏幕宽度
        screenWidth = ScreenUtils2.getScreenWidth(context);

        bannerContainer = (RelativeLayout) itemView.findViewById(R.id.rl_fm_cf);
        bannerPager = (MyViewPager) itemView.findViewById(R.id.mvp_fm_cf);
        indicator = (CustomTvIndicator) itemView.findViewById(com.galmemex.sdmarimba.R.id.cti_fm_cf);

        // Full width, and a height of 0.4533 times the screen width to keep a fixed aspect ratio;
        // on a 1080-pixel-wide screen that is 489.564, truncated by the int cast to 489.
        CommonUtils.setLinearSize(bannerContainer, LinearLayout.LayoutParams.MATCH_PARENT, (int) (0.4533 * screenWidth));

        bannerAdapter = new TopScrollPicAdapter(context);
        bannerPager.setAdapter(bannerAdapter);
        initListeners(context);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    // 触摸坐标
    private float touchDownX;

    // 初始化监听器
    private void initListeners(final Context context) {
        // banner触摸监听
        bannerPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Records where a press starts and, on release, compares it with the release
                // point; every event returns false below, so the pager still handles it and
                // scrolls as usual.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // getRawX gives the position on the screen, not one relative to the pager.
                        touchDownX = event.getRawX();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // A release less than 5 raw pixels horizontally from the press counts as
                        // a tap on the current page; a cancel never does. Vertical movement is not checked.
                        if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(event.getRawX() - touchDownX) < 5) {
                            if (bannerAdapter != null && bannerPager != null) {
                                // The tap applies to whichever page is showing now, read from the
                                // pager rather than from where the finger landed.
                                int position = bannerPager.getCurrentItem();
                                LibTopScrollPic.DataBean item = bannerAdapter.getItem(position);
                                String type = "";
                                String id = "";
                                String title = "";
                                // If the adapter returns no item for that position, the type, id
                                // and title stay empty strings and are still logged and passed on.
                                if (item != null) {
                                    id = item.getContent();
                                    type = item.getContent_type();
                                    title = item.getTitle();
                                }
                                // The label joins type and id with a full-width colon, so type
                                // course and id 12 give course：12.
                                String label = type + "：" + id;
                                UmengAnalytics.trackEventWithLabel(context, "banner", label);
                                if (listener != null) {
                                    listener.onItemClick(type, id, title);
                                }
                            }
                        }
                        // Cleared after every release or cancel, so the next gesture measures from
                        // its own ACTION_DOWN value.
                        touchDownX = 0;
                        break;
                }
                return false;
            }
        });
        // pager改变监听器
        bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Nothing is updated until a list with items has been set, which also keeps the
                // modulo below from dividing by zero.
                if (bannerItems != null && bannerItems.size() > 0) {
                    try {
                        // Maps the pager position onto the item count, so a position past the end
                        // of the list still picks a valid indicator slot; with 3 items, position 7
                        // gives 7 % 3 = 1.
                        position = position % bannerItems.size();
                        indicator.setCurrentPosition(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    // -------------------- 设置主界面返回的数据
    // 设置数据源
    public void setDataFromOne(List<LibFragMainOne.DataBean.NewHomeworkBean> data) {
        // Each setDataFrom method copies the content, type, cover, title and three subtitles of
        // every source item into a new banner bean; null or empty input clears the banner instead.
        if (data != null && data.size() > 0) {
            if (bannerItems != null) {
                // The previous list is emptied and dropped and a fresh one is built, so items from
                // an earlier call never remain alongside the new ones.
                bannerItems.clear();
                bannerItems = null;
            }
            bannerItems = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                LibFragMainOne.DataBean.NewHomeworkBean source = data.get(i);
                LibTopScrollPic.DataBean banner = new LibTopScrollPic.DataBean();
                banner.setContent(source.getContent());
                banner.setContent_type(source.getContent_type());
                banner.setCover_url(source.getCover_url());
                banner.setTitle(source.getTitle());
                banner.setSubtitle1(source.getSubtitle1());
                banner.setSubtitle2(source.getSubtitle2());
                banner.setSubtitle3(source.getSubtitle3());
                bannerItems.add(banner);
            }
        } else {
            // With bannerItems null, refreshView passes null to the adapter and sets the indicator
            // count to 0.
            bannerItems = null;
        }
        refreshView();
    }

    // 设置数据源
    public void setDataFromTwo(List<LibFragMainTwo.DataBean.NewHomeworkBean> data) {
        // Same conversion as setDataFromOne, reading from the second feed's item type.
        if (data != null && data.size() > 0) {
            if (bannerItems != null) {
                bannerItems.clear();
                bannerItems = null;
            }
            bannerItems = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                LibFragMainTwo.DataBean.NewHomeworkBean source = data.get(i);
                LibTopScrollPic.DataBean banner = new LibTopScrollPic.DataBean();
                banner.setContent(source.getContent());
                banner.setContent_type(source.getContent_type());
                banner.setCover_url(source.getCover_url());
                banner.setTitle(source.getTitle());
                banner.setSubtitle1(source.getSubtitle1());
                banner.setSubtitle2(source.getSubtitle2());
                banner.setSubtitle3(source.getSubtitle3());
                bannerItems.add(banner);
            }
        } else {
            bannerItems = null;
        }
        refreshView();
    }

    // 设置数据源
    public void setDataFromThree(List<LibFragMainThird.DataBean.NewHomeworkBean> data) {
        // Same conversion again, for the third feed's item type.
        if (data != null && data.size() > 0) {
            if (bannerItems != null) {
                bannerItems.clear();
                bannerItems = null;
            }
            bannerItems = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                LibFragMainThird.DataBean.NewHomeworkBean source = data.get(i);
                LibTopScrollPic.DataBean banner = new LibTopScrollPic.DataBean();
                banner.setContent(source.getContent());
                banner.setContent_type(source.getContent_type());
                banner.setCover_url(source.getCover_url());
                banner.setTitle(source.getTitle());
                banner.setSubtitle1(source.getSubtitle1());
                banner.setSubtitle2(source.getSubtitle2());
                banner.setSubtitle3(source.getSubtitle3());
                bannerItems.add(banner);
            }
        } else {
            bannerItems = null;
        }
        refreshView();
    }

    // 刷新视图
    private void refreshView() {
        // Called at the end of every setDataFrom method, once bannerItems holds the new list or
        // null.
        if (bannerAdapter != null) {
            bannerAdapter.setData(bannerItems);
        }
        // The indicator shows one mark per item, and a count of 0 when the list is null or empty.
        if (bannerItems != null) {
            int size = bannerItems.size();
            if (size > 0) {
                indicator.setCount(size);
            } else {
                indicator.setCount(0);
            }
        } else {
            indicator.setCount(0);
        }
    }
}
