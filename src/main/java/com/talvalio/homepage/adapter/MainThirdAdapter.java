/*
 * Feeds a RecyclerView home list whose rows and their order come from the sort_list strings in the
 * server data. setData maps each known tag to a view type from 1 to 5 and keeps a tag only when
 * its list is non-empty, storing that list in a field. onCreateViewHolder picks a holder class per
 * type, and onBindViewHolder hands each holder its stored list and click routing. Section clicks
 * are passed on to the ItemClickListener set through setClickListener.
 */
package com.talvalio.homepage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.file.DensityUtil;
import com.dorlelor.views.ItemClickListener;
import com.dorlelor.views.view_common.ShopTypeLayout;
import com.talvalio.homepage.holder.BannerViewHolder;
import com.talvalio.malls.adapter.HomeworkBannerAdapter;
import com.talvalio.malls.viewholder.AdViewHolder;
import com.talvalio.malls.viewholder.ShopShowViewHolder;
import com.talvalio.malls.viewholder.ShopTypeViewHolder;
import com.galmemex.sdmarimba.R;
import com.melvolor.models.LibFragMainThird;

import java.util.ArrayList;
import java.util.List;

public class MainThirdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ItemClickListener clickListener;
    private Context context;
    private int screenWidth;
    private int itemWidth;
    private LayoutInflater inflater;
    private int lineWidth;

    /**
     * Each list field is written only by setData, when its tag is present with data, and it is
     * read by every row of the matching type.
     */
    private List<LibFragMainThird.DataBean.NewHomeworkBean> cycleList;
    private List<LibFragMainThird.DataBean.NewHomeworkBean> categoryList;
    private List<LibFragMainThird.DataBean.NewHomeworkBean> hotList;
    private List<LibFragMainThird.DataBean.NewHomeworkBean> likeList;
    private List<LibFragMainThird.DataBean.NewHomeworkBean> adList;
    /**
     * One entry per row in display order, each holding that row's view type; getItemCount is its
     * size.
     */
    private List<Integer> viewTypes = new ArrayList<>();

    public MainThirdAdapter(Context context) {
        this.context = context;
        screenWidth = ScreenSize.width;
        lineWidth = DensityUtil.dp2px(context, 1.0F);
        itemWidth = screenWidth;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Types 1 to 3 each get their own holder; any other value, which setData limits to 4 and
        // 5, shares ShopShowViewHolder, and onBindViewHolder tells the two apart.
        if (1 == viewType) {
            View item = inflater.inflate(R.layout.adp_nofa_headad, parent, false);
            holder = new BannerViewHolder(context, item);
        } else if (2 == viewType) {
            View item = inflater.inflate(com.layout.mall.R.layout.adp_ntfa_shoptype, parent, false);
            holder = new ShopTypeViewHolder(context, item);
        } else if (3 == viewType) {
            View item = inflater.inflate(com.layout.book.R.layout.adp_ntfa_siglead, parent, false);
            holder = new AdViewHolder(context, item);
        } else {
            View item = inflater.inflate(com.layout.mall.R.layout.adp_ntfa_shopshow, parent, false);
            holder = new ShopShowViewHolder(context, item);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        int itemType = getItemViewType(position);
        if (1 == itemType) {
            //1
            BannerViewHolder b = (BannerViewHolder) holder;
            // The listener is passed by value here, so a later setClickListener reaches the banner
            // row only after that row is bound again.
            b.setListener(clickListener);
            b.setDataFromThree(cycleList);
        } else if (2 == itemType) {
            //2
            ShopTypeViewHolder b = (ShopTypeViewHolder) holder;
            b.typeLayout.setNetData(categoryList);
            // The anonymous listener reads the clickListener field when an item is tapped, so it
            // uses whatever listener is current then, and forwards the item's content type,
            // content and title.
            b.typeLayout.setOnItemClickListener(new ShopTypeLayout.OnItemClickListener() {
                @Override
                public void onItemClick(LibFragMainThird.DataBean.NewHomeworkBean item) {
                    if (clickListener != null) {
                        clickListener.onItemClick(item.getContent_type(), item.getContent(), item.getTitle());
                    }
                }
            });
        } else if (3 == itemType) {
            //3
            AdViewHolder b = (AdViewHolder) holder;
            b.adAdapter.setItems(adList);
            b.adAdapter.setListener(new HomeworkBannerAdapter.BannerClickListener() {
                @Override
                public void onItemClick(LibFragMainThird.DataBean.NewHomeworkBean bean) {
                    if (clickListener != null) {
                        clickListener.onItemClick(bean.getContent_type(), bean.getContent(), bean.getTitle());
                    }
                }
            });
        } else if (4 == itemType) {
            //4
            ShopShowViewHolder b = (ShopShowViewHolder) holder;
            // Hot and like rows share one layout and differ in their title text and in topView,
            // which is hidden here and shown for the like row.
            b.titleLayout.setTxtTitle("热门商品");
            b.titleLayout.setRightTag(false);
            b.topView.setVisibility(View.GONE);
            // An empty or null list hides the grid and sets the adapter's items to null, so a
            // recycled holder does not keep another row's items.
            if (hotList != null && hotList.size() > 0) {
                b.shopList.setVisibility(View.VISIBLE);
                b.shopAdapter.setItems(hotList);
            } else {
                b.shopList.setVisibility(View.GONE);
                b.shopAdapter.setItems(null);
            }
            b.shopAdapter.setListener(clickListener);
        } else if (5 == itemType) {
            //5
            ShopShowViewHolder b = (ShopShowViewHolder) holder;
            b.titleLayout.setTxtTitle("猜你喜欢");
            b.titleLayout.setRightTag(false);
            b.topView.setVisibility(View.VISIBLE);
            if (likeList != null && likeList.size() > 0) {
                b.shopList.setVisibility(View.VISIBLE);
                b.shopAdapter.setItems(likeList);
            } else {
                b.shopList.setVisibility(View.GONE);
                b.shopAdapter.setItems(null);
            }
            b.shopAdapter.setListener(clickListener);
        }
    }

    @Override
    public int getItemCount() {
        return viewTypes == null ? 0 : viewTypes.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The fallback 5 is reached only when viewTypes is empty, and then getItemCount is 0, so
        // no real row gets it.
        if (viewTypes != null && viewTypes.size() > 0) return viewTypes.get(position);
        return 5;
    }

    /**
     * Rebuilds the row list from scratch on each call. Tags are matched in sort_list order,
     * unknown tags are skipped, and a repeated tag adds another row of the same type. For example,
     * sort_list [cycle, hot, ad] with an empty ad list gives rows [1, 4]. List fields are
     * overwritten but never cleared, so a section missing from new data keeps its old list with no
     * row to show it.
     */
    public void setData(LibFragMainThird.DataBean data) {
        List<Integer> typeList = new ArrayList<>();
        List<String> sortList = data.getSort_list();
        if (sortList != null && sortList.size() > 0) {
            for (int i = 0; i < sortList.size(); i++) {
                String tag = sortList.get(i);
                if (CommonUtils.isSameString(tag, "category_list")) {
                    List<LibFragMainThird.DataBean.NewHomeworkBean> s = data.getCategory_list();
                    if (s != null && s.size() > 0) {
                        categoryList = s;
                        typeList.add(2);
                    }
                } else if (CommonUtils.isSameString(tag, "ad")) {
                    List<LibFragMainThird.DataBean.NewHomeworkBean> s = data.getAd();
                    if (s != null && s.size() > 0) {
                        adList = s;
                        typeList.add(3);
                    }
                } else if (CommonUtils.isSameString(tag, "hot")) {
                    if (data.getHot() != null && data.getHot().size() > 0) {
                        hotList = data.getHot();
                        typeList.add(4);
                    }
                } else if (CommonUtils.isSameString(tag, "like")) {
                    if (data.getLike() != null && data.getLike().size() > 0) {
                        likeList = data.getLike();
                        typeList.add(5);
                    }
                }else if (CommonUtils.isSameString(tag, "cycle")) {
                    List<LibFragMainThird.DataBean.NewHomeworkBean> s = data.getCycle();
                    if (s != null && s.size() > 0) {
                        cycleList = s;
                        typeList.add(1);
                    }
                }
            }
        }
        // The new list replaces the old one whole before notifyDataSetChanged, so the count and
        // the types the RecyclerView reads next agree with each other.
        viewTypes = typeList;
        notifyDataSetChanged();
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }


}
