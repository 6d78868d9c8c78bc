/*
 * Builds the second home list from sort_list tags, the same way as the other home adapter but with
 * its own data model and six view types. Each tag is kept only when its list is non-empty, except
 * resource_type, which is always added. Types 4, 5 and 6 share one list holder and differ in title
 * and data, while type 2 is a fixed grid of five entries that report to onExtraClick. Whether a
 * row shows its topView spacer depends on its position as well as its type.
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
import com.talvalio.homepage.holder.AdBannerHolder;
import com.talvalio.homepage.holder.BannerViewHolder;
import com.talvalio.homepage.holder.CourseTypeHolder;
import com.talvalio.homepage.holder.RecommendForYouListHolder;
import com.galmemex.sdmarimba.R;
import com.melvolor.models.LibFragMainTwo;

import java.util.ArrayList;
import java.util.List;

public class MainTwoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ItemClickListener clickListener;
    private Context context;
    private int screenWidth;
    private int itemWidth;
    private LayoutInflater inflater;
    private int lineWidth;

    /**
     * These lists are set by setData when their tags carry data and are read at bind time by the
     * row of the matching type.
     */
    private List<LibFragMainTwo.DataBean.NewHomeworkBean> cycleList;
    private List<LibFragMainTwo.DataBean.NewHomeworkBean> customizedList;
    private List<LibFragMainTwo.DataBean.NewHomeworkBean> bestNewList;
    private List<LibFragMainTwo.DataBean.NewHomeworkBean> everybodyPracticeList;
    private List<LibFragMainTwo.DataBean.NewHomeworkBean> adList;
    /**
     * One view type per row, in display order; it is empty until the first setData call, so the
     * list starts with no rows.
     */
    private List<Integer> viewTypes = new ArrayList<>();

    public MainTwoAdapter(Context context) {
        this.context = context;
        screenWidth = ScreenSize.width;
        lineWidth = DensityUtil.dp2px(context, 1.0F);
        itemWidth = screenWidth;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Types 1 to 3 have dedicated holders; any other value, which setData limits to 4, 5 and
        // 6, gets RecommendForYouListHolder.
        if (1 == viewType) {
            View item = inflater.inflate(R.layout.adp_nofa_headad, parent, false);
            holder = new BannerViewHolder(context, item);
        } else if (2 == viewType) {
            View item = inflater.inflate(R.layout.adp_ntfa_classtype, parent, false);
            holder = new CourseTypeHolder(context, item);
        } else if (3 == viewType) {
            View item = inflater.inflate(com.layout.book.R.layout.adp_ntfa_siglead, parent, false);
            holder = new AdBannerHolder(context, item, true);
        } else {
            View item = inflater.inflate(R.layout.adp_ntfa_recommdforyou, parent, false);
            holder = new RecommendForYouListHolder(context, item);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        int itemType = getItemViewType(position);
        if (1 == itemType) {
            //1
            BannerViewHolder b = (BannerViewHolder) holder;
            b.setListener(clickListener);
            // The listener is passed by value, so the banner row picks up a later setClickListener
            // only when it is bound again.
            b.setDataFromTwo(cycleList);
        } else if (2 == itemType) {
            //2
            CourseTypeHolder b = (CourseTypeHolder) holder;
            // The grid hides topView when it is the first or second row. For example, sort_list
            // [cycle, resource_type] places it at position 1, where topView is hidden; at position
            // 2 or later it is shown.
            if (position == 1 || position == 0) {
                b.topView.setVisibility(View.GONE);
            } else {
                b.topView.setVisibility(View.VISIBLE);
            }

            // Each of the five fixed entries sends its own label and an empty second argument to
            // onExtraClick.
            b.lxqkContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onExtraClick("练习曲库", "");
                    }
                }
            });
            b.spkcContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onExtraClick("视频课程", "");
                    }
                }
            });
            b.dsktContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onExtraClick("大师课堂", "");
                    }
                }
            });
            b.xxzlContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onExtraClick("教材", "");
                    }
                }
            });
            b.zbjxContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onExtraClick("直播教学", "");
                    }
                }
            });

        } else if (3 == itemType) {
            //3
            AdBannerHolder b = (AdBannerHolder) holder;
            b.bannerAdapter.setItems(adList);
            // The listener reads the clickListener field when a slide is tapped and forwards the
            // item's content type, content and title.
            b.bannerAdapter.setOnItemClickListener(new TfadAdapterTwo.OnTfadItemClickListener() {
                @Override
                public void onTfadItemClick(LibFragMainTwo.DataBean.NewHomeworkBean item) {
                    if (clickListener != null) {
                        clickListener.onItemClick(item.getContent_type(),item.getContent(),item.getTitle());
                    }
                }
            });
        } else if (4 == itemType) {
            //4
            RecommendForYouListHolder b = (RecommendForYouListHolder) holder;
            b.titleLayout.setTxtTitle("为你定制");
            b.titleLayout.setRightTag(false);
            // The customized row hides topView at position 1 or 2, while the best-new and
            // everybody-practice rows hide it only at position 1; at position 0 all three show it.
            if (position == 1||position == 2) {
                b.topView.setVisibility(View.GONE);
            } else {
                b.topView.setVisibility(View.VISIBLE);
            }
            // An empty or null list hides the recycler and sets its adapter's items to null, so a
            // recycled holder does not keep another section's items.
            if (customizedList != null && customizedList.size() > 0) {
                b.recommendList.setVisibility(View.VISIBLE);
                b.recommendAdapter.setItems(customizedList);
            } else {
                b.recommendList.setVisibility(View.GONE);
                b.recommendAdapter.setItems(null);
            }
            // The listener is handed over at bind time, so a later setClickListener reaches these
            // rows only when they are bound again; the grid and ad rows read the field when tapped
            // instead.
            b.recommendAdapter.setOnItemClickListener(clickListener);
        } else if (5 == itemType) {
            //5
            RecommendForYouListHolder b = (RecommendForYouListHolder) holder;
            b.titleLayout.setTxtTitle("最新上架");
            b.titleLayout.setRightTag(false);
            if (position == 1) {
                b.topView.setVisibility(View.GONE);
            } else {
                b.topView.setVisibility(View.VISIBLE);
            }
            if (bestNewList != null && bestNewList.size() > 0) {
                b.recommendList.setVisibility(View.VISIBLE);
                b.recommendAdapter.setItems(bestNewList);
            } else {
                b.recommendList.setVisibility(View.GONE);
                b.recommendAdapter.setItems(null);
            }
            b.recommendAdapter.setOnItemClickListener(clickListener);
        } else if (6 == itemType) {
            //6
            RecommendForYouListHolder b = (RecommendForYouListHolder) holder;
            b.titleLayout.setTxtTitle("大家都在练");
            b.titleLayout.setRightTag(false);
            if (position == 1) {
                b.topView.setVisibility(View.GONE);
            } else {
                b.topView.setVisibility(View.VISIBLE);
            }
            if (everybodyPracticeList != null && everybodyPracticeList.size() > 0) {
                b.recommendList.setVisibility(View.VISIBLE);
                b.recommendAdapter.setItems(everybodyPracticeList);
            } else {
                b.recommendList.setVisibility(View.GONE);
                b.recommendAdapter.setItems(null);
            }
            b.recommendAdapter.setOnItemClickListener(clickListener);
        }
    }

    @Override
    public int getItemCount() {
        return viewTypes == null ? 0 : viewTypes.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (viewTypes != null && viewTypes.size() > 0) return viewTypes.get(position);
        // The fallback 4 applies only when viewTypes is empty, and then getItemCount is also 0.
        return 4;
    }

    /**
     * Rebuilds the row list on each call in sort_list order, skipping unknown tags; a repeated tag
     * adds a duplicate row. resource_type needs no data and always adds type 2. For example, [ad,
     * resource_type, best_new] with an empty ad list gives rows [2, 5], so the grid sits at
     * position 0 and the best-new row at position 1, both with topView hidden. List fields are
     * only overwritten, never cleared.
     */
    public void setData(LibFragMainTwo.DataBean data) {
        List<Integer> typeList = new ArrayList<>();
        List<String> sortList = data.getSort_list();
        if (sortList != null && sortList.size() > 0) {
            for (int i = 0; i < sortList.size(); i++) {
                String tag = sortList.get(i);
                if (CommonUtils.isSameString(tag, "ad")) {
                    List<LibFragMainTwo.DataBean.NewHomeworkBean> s = data.getAd();
                    if (s != null && s.size() > 0) {
                        adList = s;
                        typeList.add(3);
                    }
                } else if (CommonUtils.isSameString(tag, "customized")) {
                    if (data.getCustomized() != null && data.getCustomized().size() > 0) {
                        customizedList = data.getCustomized();
                        typeList.add(4);
                    }
                } else if (CommonUtils.isSameString(tag, "best_new")) {
                    if (data.getBest_new() != null && data.getBest_new().size() > 0) {
                        bestNewList = data.getBest_new();
                        typeList.add(5);
                    }
                } else if (CommonUtils.isSameString(tag, "everybody_practice")) {
                    if (data.getEverybody_practice() != null && data.getEverybody_practice().size() > 0) {
                        everybodyPracticeList = data.getEverybody_practice();
                        typeList.add(6);
                    }
                } else if (CommonUtils.isSameString(tag, "resource_type")) {
                    typeList.add(2);
                } else if (CommonUtils.isSameString(tag, "cycle")) {
                    List<LibFragMainTwo.DataBean.NewHomeworkBean> s = data.getCycle();
                    if (s != null && s.size() > 0) {
                        cycleList = s;
                        typeList.add(1);
                    }
                }
            }

        }
        // The new list replaces the old one whole before notifyDataSetChanged, so the item count
        // and types stay consistent.
        viewTypes = typeList;
        notifyDataSetChanged();
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }


}
