/*
 * Builds a home-page list whose rows are sections picked and ordered by the server's sort list.
 * bindData walks that list, stores each section's items in a dedicated field, and appends an
 * integer type code to viewTypes. getItemCount and getItemViewType read viewTypes,
 * onCreateViewHolder maps each code to a holder and layout, and onBindViewHolder fills that holder
 * from the matching field and passes on the shared ItemClickListener. The news row keeps its title
 * view and picker in fields so autoScroll can move it later, and advanceBanner pages a banner
 * holder that the caller hands in. setListener should run before rows are bound, because several
 * holders and nested adapters receive the listener value current at bind time.
 */
package com.talvalio.homepage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.UserRoleHelper;
import com.dorlelor.views.ItemClickListener;
import com.dorlelor.views.view_common.wheelviews.EasyPickerView;
import com.galmemex.sdmarimba.R;
import com.melvolor.models.LibFragMainOne;
import com.talvalio.homepage.holder.AdBannerHolder;
import com.talvalio.homepage.holder.BannerViewHolder;
import com.talvalio.homepage.holder.CourseTypeHolder;
import com.talvalio.homepage.holder.CurStudyHolder;
import com.talvalio.homepage.holder.LiveHolder;
import com.talvalio.homepage.holder.MasterColumnHolder;
import com.talvalio.homepage.holder.MasterclassHolder;
import com.talvalio.homepage.holder.ModuleOneHolder;
import com.talvalio.homepage.holder.ModuleThreeHolder;
import com.talvalio.homepage.holder.ModuleTwoHolder;
import com.talvalio.homepage.holder.NewAlbumHolder;
import com.talvalio.homepage.holder.NewHomeworkHolder;
import com.talvalio.homepage.holder.NewRecommendHolder;
import com.talvalio.homepage.holder.NewsHolder;
import com.talvalio.homepage.holder.RecommendStudyHolder;
import com.talvalio.homepage.holder.StarWeekHolder;
import com.talvalio.homepage.holder.TodayCourseHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Type codes 1 to 19 are shared by three places: addSection and bindData emit them,
 * onCreateViewHolder turns them into holders, and onBindViewHolder casts and fills those holders.
 * Adding or renumbering a section means changing all three, or a cast in onBindViewHolder will
 * fail.
 */
public class HomepageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * One entry per row in display order, holding that row's type code. bindData replaces the
     * whole list, and rows 15 and 16 read the entry just above themselves to decide their own
     * look.
     */
    private List<Integer> viewTypes = new ArrayList<>();
    /**
     * Each section list is set only inside bindData or addSection, and mostly only when the server
     * list has items. When a later bindData brings an empty or null list, the field keeps whatever
     * it held before.
     */
    private List<LibFragMainOne.DataBean.NewHomeworkBean> cycleItems;
    private List<LibFragMainOne.DataBean.NewHomeworkBean> adItems;
    private List<LibFragMainOne.DataBean.NewHomeworkBean> newHomeworkItems;
    private List<LibFragMainOne.DataBean.NewHomeworkBean> todayLessonItems;
    private List<LibFragMainOne.DataBean.NewHomeworkBean> currentLearningItems;
    private List<LibFragMainOne.DataBean.NewHomeworkBean> newsItems;
    private List<LibFragMainOne.DataBean.NewHomeworkBean> liveLearningItems;
    private List<LibFragMainOne.DataBean.NewHomeworkBean> masterClassItems;
    private List<LibFragMainOne.DataBean.NewHomeworkBean> recommendStudyItems;
    private List<LibFragMainOne.DataBean.NewHomeworkBean> newAlbumItems;
    private List<LibFragMainOne.DataBean.NewHomeworkBean> specialMasterItems;
    private List<LibFragMainOne.DataBean.NewHomeworkBean> weekStarItems;
    private List<LibFragMainOne.DataBean.NewHomeworkBean> newGoodsRecommendItems;
    private List<LibFragMainOne.DataBean.NewHomeworkBean> vip1Items;
    private List<LibFragMainOne.DataBean.NewHomeworkBean> vip2Items;
    private List<LibFragMainOne.DataBean.NewHomeworkBean> vipLessonItems;
    private List<LibFragMainOne.DataBean.NewHomeworkBean> vipLiveItems;

    /**
     * The context is handed to every holder constructor. The inflater built from it is reused for
     * all layouts.
     */
    private Context context;
    private ItemClickListener listener;
    private LayoutInflater inflater;

    /**
     * These point into whichever news holder was bound most recently. The news click handler needs
     * newsTitleView to be non-null, and autoScroll moves newsPicker.
     */
    private TextView newsTitleView;
    private EasyPickerView newsPicker;
    /**
     * Items for the type 17 row. It is filled by the "vip_music" branch of addSection.
     */
    private List<LibFragMainOne.DataBean.NewHomeworkBean> vipMusicItems;

    /**
     * The inflater is created once here, so onCreateViewHolder does not look it up again for each
     * row.
     */
    public HomepageAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each code gets its own holder class and layout, with some pairs shared. 15 and 17 both
        // build a ModuleThreeHolder on vh_vip_music, and 16 and 19 both build a ModuleOneHolder on
        // vh_vip_lesson. Only onBindViewHolder tells each pair apart. An unknown code still
        // returns a homework holder, but onBindViewHolder has no case for it, so that row stays
        // unbound.
        RecyclerView.ViewHolder holder;
        if (1 == viewType) {     //轮播图
            holder = new BannerViewHolder(context, inflater.inflate(R.layout.adp_nofa_headad, parent, false));
        } else if (2 == viewType) {   //最新作业
            holder = new NewHomeworkHolder(context, inflater.inflate(R.layout.adp_nofa_newhomework, parent, false));
        } else if (3 == viewType) {   //今日课程
            holder = new TodayCourseHolder(context, inflater.inflate(R.layout.adp_nofa_todaycourse, parent, false));
        } else if (4 == viewType) {   //当前学习
            holder = new CurStudyHolder(context, inflater.inflate(R.layout.adp_nofa_curstudy, parent, false));
        } else if (5 == viewType) {   //资讯
            holder = new NewsHolder(context, inflater.inflate(R.layout.adp_nofa_news, parent, false));
        } else if (6 == viewType) {   //直播教学
            holder = new LiveHolder(context, inflater.inflate(R.layout.adp_nofa_live, parent, false));
        } else if (7 == viewType) {   //大师课堂
            holder = new MasterclassHolder(context, inflater.inflate(R.layout.adp_nofa_masterclass, parent, false));
        } else if (8 == viewType) {   //推荐学习
            holder = new RecommendStudyHolder(context, inflater.inflate(R.layout.adp_nofa_recomdstudy, parent, false));
        } else if (9 == viewType) {   //新专上架
            holder = new NewAlbumHolder(context, inflater.inflate(R.layout.adp_nofa_newalbum, parent, false));
        } else if (10 == viewType) {   //名师专栏
            holder = new MasterColumnHolder(context, inflater.inflate(R.layout.adp_nofa_mastercolum, parent, false));
        } else if (11 == viewType) {   //每周之星
            holder = new StarWeekHolder(context, inflater.inflate(R.layout.adp_nofa_starweek, parent, false));
        } else if (12 == viewType) {   //新品推荐
            holder = new NewRecommendHolder(context, inflater.inflate(R.layout.adp_nofa_newrecommed, parent, false));
        } else if (13 == viewType) {   //单张广告
            // This layout is taken from com.layout.book.R rather than this module's R. The extra
            // false argument is passed to the AdBannerHolder constructor as it stands.
            holder = new AdBannerHolder(context, inflater.inflate(com.layout.book.R.layout.adp_ntfa_siglead, parent, false), false);
        } else if (14 == viewType) {   //资源类型
            holder = new CourseTypeHolder(context, inflater.inflate(R.layout.adp_ntfa_classtype, parent, false));
        } else if (15 == viewType) {   //vip_1
            holder = new ModuleThreeHolder(context, inflater.inflate(R.layout.vh_vip_music, parent, false));
        } else if (16 == viewType) {   //vip_2
            holder = new ModuleOneHolder(context, inflater.inflate(R.layout.vh_vip_lesson, parent, false));
        } else if (17 == viewType) {   //vip_music
            holder = new ModuleThreeHolder(context, inflater.inflate(R.layout.vh_vip_music, parent, false));
        } else if (18 == viewType) {   //vip_live
            holder = new ModuleTwoHolder(context, inflater.inflate(R.layout.vh_vip_live, parent, false));
        } else if (19 == viewType) {   //vip_lesson
            holder = new ModuleOneHolder(context, inflater.inflate(R.layout.vh_vip_lesson, parent, false));
        } else {       //默认最新作业
            holder = new NewHomeworkHolder(context, inflater.inflate(R.layout.adp_nofa_newhomework, parent, false));
        }
        return holder;
    }

    /**
     * 资讯滚动到下一条（多于一条时）
     *
     * @param isScroll 为 true 时才滚动
     */
    public void autoScroll(boolean isScroll) {
        // The picker moves only when isScroll is true, there are at least two news items, and a
        // news row has been bound. For example, with three news titles, autoScroll(true) calls
        // moveBy(1). With one title, or before any news row is bound, nothing happens.
        if (newsItems != null && newsItems.size() > 0 && isScroll) {
            if (newsItems.size() > 1 && newsPicker != null) {
                newsPicker.moveBy(1);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is read again from viewTypes at this position. Each cast below is safe only
        // because onCreateViewHolder built the matching holder for the same code. Every case
        // returns right after binding.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 1: {         //轮播图
                BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
                bannerViewHolder.setListener(listener);
                bannerViewHolder.setDataFromOne(cycleItems);
            }
            return;
        case 2: {         //最新作业
                NewHomeworkHolder newHomeworkHolder = (NewHomeworkHolder) holder;
                newHomeworkHolder.titleLayout.setTxtTitle("最新作业");
                newHomeworkHolder.titleLayout.setRightTag(true);
                newHomeworkHolder.titleLayout.setNewPageItemClickListener(listener);
                // Only the row at position 1 hides its top spacer, and every other position shows
                // it. Both branches set the visibility on purpose: holders are recycled, so a
                // holder last bound at position 1 would otherwise keep its spacer hidden somewhere
                // else.
                if (position == 1) {
                    newHomeworkHolder.topView.setVisibility(View.GONE);
                } else {
                    newHomeworkHolder.topView.setVisibility(View.VISIBLE);
                }
                // With no homework items the nested list is hidden and its adapter gets null. This
                // stops a recycled holder from showing items from an earlier bind.
                if ((newHomeworkItems != null && newHomeworkItems.size() > 0)) {
                    newHomeworkHolder.newHomeworkList.setVisibility(View.VISIBLE);
                    newHomeworkHolder.newHomeworkAdapter.setItems(newHomeworkItems);
                } else {
                    newHomeworkHolder.newHomeworkList.setVisibility(View.GONE);
                    newHomeworkHolder.newHomeworkAdapter.setItems(null);
                }
                newHomeworkHolder.newHomeworkAdapter.setClickListener(listener);
            }
            return;
        case 3: {         //今日课程
                TodayCourseHolder todayCourseHolder = (TodayCourseHolder) holder;
                todayCourseHolder.titleLayout.setTxtTitle("今日课程");
                todayCourseHolder.titleLayout.setRightTag(true);
                todayCourseHolder.titleLayout.setNewPageItemClickListener(listener);
                if (position == 1) {
                    todayCourseHolder.topView.setVisibility(View.GONE);
                } else {
                    todayCourseHolder.topView.setVisibility(View.VISIBLE);
                }
                // Three outcomes here. When the list is null, visibilities are left as they were.
                // When it is empty, the content is hidden and the no-data view is shown. When it
                // has items, the reverse happens. bindData puts an empty list rather than null in
                // this field whenever it adds row 3, so that row lands in the empty or filled
                // branch.
                if (todayLessonItems != null) {
                    if (todayLessonItems.size() == 0) {
                        todayCourseHolder.contentLayout.setVisibility(View.GONE);
                        todayCourseHolder.todayCourseAdapter.setItems(null);
                        todayCourseHolder.noDataInfo.setVisibility(View.VISIBLE);
                    } else {
                        todayCourseHolder.noDataInfo.setVisibility(View.GONE);
                        todayCourseHolder.contentLayout.setVisibility(View.VISIBLE);
                        todayCourseHolder.todayCourseAdapter.setItems(todayLessonItems);
                    }
                }
                todayCourseHolder.todayCourseAdapter.setOnItemClickListener(listener);
            }
            return;
        case 4: {         //当前学习
                CurStudyHolder curStudyHolder = (CurStudyHolder) holder;
                curStudyHolder.titleLayout.setTxtTitle("当前学习");
                curStudyHolder.titleLayout.setRightTag(true);
                curStudyHolder.titleLayout.setNewPageItemClickListener(listener);
                if (position == 1) {
                    curStudyHolder.topView.setVisibility(View.GONE);
                } else {
                    curStudyHolder.topView.setVisibility(View.VISIBLE);
                }
            // The three containers map to items 0, 1 and 2 of currentLearningItems, and the list
            // is read at click time, not at bind time. If the list is shorter than needed, url and
            // title stay empty strings but the listener is still called with the fixed label.
            curStudyHolder.jiaocaiContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        String url = "";
                        String title = "";
                        if (currentLearningItems != null && currentLearningItems.size() > 0) {
                            LibFragMainOne.DataBean.NewHomeworkBean bean = currentLearningItems.get(0);
                            if (bean != null) {
                                url = bean.getContent();
                                title = bean.getTitle();
                            }
                        }
                        // The first argument is a fixed label that tells the listener which of the
                        // three entries was tapped.
                        listener.onItemClick("教程", url, title);
                    }
                }
            });

            curStudyHolder.shipingContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        String url = "";
                        String title = "";
                        // Checking size >= 2 keeps get(1) inside the list. With a one-item list,
                        // only the first container gets real content.
                        if (currentLearningItems != null && currentLearningItems.size() >= 2) {
                            LibFragMainOne.DataBean.NewHomeworkBean bean = currentLearningItems.get(1);
                            if (bean != null) {
                                url = bean.getContent();
                                title = bean.getTitle();
                            }
                        }
                        listener.onItemClick("视频教程", url, title);
                    }
                }
            });

            curStudyHolder.yuequContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        String url = "";
                        String title = "";
                        if (currentLearningItems != null && currentLearningItems.size() >= 3) {
                            LibFragMainOne.DataBean.NewHomeworkBean bean = currentLearningItems.get(2);
                            if (bean != null) {
                                url = bean.getContent();
                                title = bean.getTitle();
                            }
                        }
                        listener.onItemClick("乐曲", url, title);
                    }
                }
            });
            }
            return;
        case 5: {        //资讯
                NewsHolder newsHolder = (NewsHolder) holder;
                if (position == 1) {
                    newsHolder.topView.setVisibility(View.GONE);
                } else {
                    newsHolder.topView.setVisibility(View.VISIBLE);
                }
                // The fields are replaced on every news bind, so autoScroll and the click handler
                // always work on the holder bound most recently.
                newsTitleView = newsHolder.newsTitle;
                newsPicker = newsHolder.newsPicker;

                // Titles are copied in list order, so picker index i matches newsItems index i.
                // The click handler relies on this when it looks up the item at getCurIndex().
                ArrayList<String> newsTitleStrList = new ArrayList<>();
                // bindData adds row 5 only in the same step that stores a non-empty news list, so
                // newsItems is set whenever this loop runs.
                for (int i = 0; i < newsItems.size(); i++) {
                    String title = newsItems.get(i).getTitle();
                    newsTitleStrList.add(title);
                }
                newsPicker.setDataList(newsTitleStrList);
                autoScroll(false);
                newsPicker.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The current picker index chooses the news item at click time. If the
                        // list changes after binding, the index still points into the newer list.
                        LibFragMainOne.DataBean.NewHomeworkBean newsBean = newsItems.get(newsPicker.getCurIndex());
                        if (newsBean != null && newsTitleView != null) {
                            String title = newsBean.getTitle();
                            String url = newsBean.getContent();
                            // Unlike the fixed labels used by other sections, a news tap passes
                            // the item's own content type as the first argument.
                            String type = newsBean.getContent_type();
                            if (listener != null) {
                                listener.onItemClick(type, url, title);
                            }
                        }
                    }
                });
            }
            return;
        case 6: {        //直播教学
                LiveHolder liveHolder = (LiveHolder) holder;
                liveHolder.titleLayout.setTxtTitle("直播教学");
                liveHolder.titleLayout.setRightTag(true);
                liveHolder.titleLayout.setNewPageItemClickListener(listener);
                if (position == 1) {
                    liveHolder.topView.setVisibility(View.GONE);
                } else {
                    liveHolder.topView.setVisibility(View.VISIBLE);
                }
                // Same show-or-clear pattern as the homework row: an empty or null list hides the
                // nested list and clears the adapter for recycled holders.
                if (liveLearningItems != null && liveLearningItems.size() > 0) {
                    liveHolder.liveList.setVisibility(View.VISIBLE);
                    liveHolder.liveAdapter.setItems(liveLearningItems);
                } else {
                    liveHolder.liveList.setVisibility(View.GONE);
                    liveHolder.liveAdapter.setItems(null);
                }
                liveHolder.liveAdapter.setOnItemClickListener(listener);
            }
            return;
        case 7: {     //大师课堂
                MasterclassHolder masterclassHolder = (MasterclassHolder) holder;
                masterclassHolder.titleLayout.setTxtTitle("大师课堂");
                masterclassHolder.titleLayout.setRightTag(true);
                masterclassHolder.titleLayout.setNewPageItemClickListener(listener);
                if (position == 1) {
                    masterclassHolder.topView.setVisibility(View.GONE);
                } else {
                    masterclassHolder.topView.setVisibility(View.VISIBLE);
                }
                if (masterClassItems != null && masterClassItems.size() > 0) {
                    masterclassHolder.masterclassList.setVisibility(View.VISIBLE);
                    masterclassHolder.masterclassAdapter.setItems(masterClassItems);
                } else {
                    masterclassHolder.masterclassList.setVisibility(View.GONE);
                    masterclassHolder.masterclassAdapter.setItems(null);
                }
                masterclassHolder.masterclassAdapter.setClickListener(listener);
            }
            return;
        case 8: {     //推荐学习
                RecommendStudyHolder recommendStudyHolder = (RecommendStudyHolder) holder;
                recommendStudyHolder.titleLayout.setTxtTitle("推荐学习");
                recommendStudyHolder.titleLayout.setRightTag(true);
                recommendStudyHolder.titleLayout.setNewPageItemClickListener(listener);
                if (position == 1) {
                    recommendStudyHolder.topView.setVisibility(View.GONE);
                } else {
                    recommendStudyHolder.topView.setVisibility(View.VISIBLE);
                }
                if (recommendStudyItems != null && recommendStudyItems.size() > 0) {
                    recommendStudyHolder.recommendStudyList.setVisibility(View.VISIBLE);
                    recommendStudyHolder.recommendStudyAdapter.setItems(recommendStudyItems);
                } else {
                    recommendStudyHolder.recommendStudyList.setVisibility(View.GONE);
                    recommendStudyHolder.recommendStudyAdapter.setItems(null);
                }
                recommendStudyHolder.recommendStudyAdapter.setClickListener(listener);
            }
            return;
        case 9: {        //新专上架
                NewAlbumHolder newAlbumHolder = (NewAlbumHolder) holder;
                newAlbumHolder.titleLayout.setTxtTitle("新专上架");
                newAlbumHolder.titleLayout.setRightTag(true);
                newAlbumHolder.titleLayout.setNewPageItemClickListener(listener);
                if (position == 1) {
                    newAlbumHolder.topView.setVisibility(View.GONE);
                } else {
                    newAlbumHolder.topView.setVisibility(View.VISIBLE);
                }
                if (newAlbumItems != null && newAlbumItems.size() > 0) {
                    newAlbumHolder.newAlbumList.setVisibility(View.VISIBLE);
                    newAlbumHolder.newAlbumAdapter.setItems(newAlbumItems);
                } else {
                    newAlbumHolder.newAlbumList.setVisibility(View.GONE);
                    newAlbumHolder.newAlbumAdapter.setItems(null);
                }
                newAlbumHolder.newAlbumAdapter.setClickListener(listener);
            }
            return;
        case 10: {      //名师专栏
                MasterColumnHolder masterColumnHolder = (MasterColumnHolder) holder;
                masterColumnHolder.titleLayout.setTxtTitle("名师专栏");
                // This row and rows 11 and 12 pass false to setRightTag and never call
                // setNewPageItemClickListener. Rows 2 to 9 do both.
                masterColumnHolder.titleLayout.setRightTag(false);
                if (position == 1) {
                    masterColumnHolder.topView.setVisibility(View.GONE);
                } else {
                    masterColumnHolder.topView.setVisibility(View.VISIBLE);
                }
                // Same show-or-clear pattern as the other list sections, so this row's data comes
                // only from specialMasterItems.
                if (specialMasterItems != null && specialMasterItems.size() > 0) {
                    masterColumnHolder.masterColumnList.setVisibility(View.VISIBLE);
                    masterColumnHolder.masterColumnAdapter.setItems(specialMasterItems);
                } else {
                    masterColumnHolder.masterColumnList.setVisibility(View.GONE);
                    masterColumnHolder.masterColumnAdapter.setItems(null);
                }
                masterColumnHolder.masterColumnAdapter.setClickListener(listener);
            }
            return;
        case 11: {      //每周之星
                StarWeekHolder starWeekHolder = (StarWeekHolder) holder;
                starWeekHolder.titleLayout.setTxtTitle("每周之星");
                starWeekHolder.titleLayout.setRightTag(false);
                if (position == 1) {
                    starWeekHolder.topView.setVisibility(View.GONE);
                } else {
                    starWeekHolder.topView.setVisibility(View.VISIBLE);
                }
                if (weekStarItems != null && weekStarItems.size() > 0) {
                    starWeekHolder.starWeekList.setVisibility(View.VISIBLE);
                    starWeekHolder.starWeekAdapter.setItems(weekStarItems);
                } else {
                    starWeekHolder.starWeekList.setVisibility(View.GONE);
                    starWeekHolder.starWeekAdapter.setItems(null);
                }
                starWeekHolder.starWeekAdapter.setClickListener(listener);
            }
            return;
        case 12: {      //新品推荐
                NewRecommendHolder newRecommendHolder = (NewRecommendHolder) holder;
                newRecommendHolder.titleLayout.setTxtTitle("新品推荐");
                newRecommendHolder.titleLayout.setRightTag(false);
                if (position == 1) {
                    newRecommendHolder.topView.setVisibility(View.GONE);
                } else {
                    newRecommendHolder.topView.setVisibility(View.VISIBLE);
                }
                if (newGoodsRecommendItems != null && newGoodsRecommendItems.size() > 0) {
                    newRecommendHolder.newRecommendList.setVisibility(View.VISIBLE);
                    newRecommendHolder.newRecommendAdapter.setItems(newGoodsRecommendItems);
                } else {
                    newRecommendHolder.newRecommendList.setVisibility(View.GONE);
                    newRecommendHolder.newRecommendAdapter.setItems(null);
                }
                newRecommendHolder.newRecommendAdapter.setClickListener(listener);
            }
            return;
        case 13: {       //单张广告
                AdBannerHolder adBannerHolder = (AdBannerHolder) holder;
                // adItems goes straight to the nested adapter. A tap forwards the tapped item's
                // content type, content and title to the shared listener, if one is set.
                adBannerHolder.adAdapter.setItems(adItems);
                adBannerHolder.adAdapter.setOnItemClickListener(new TfadAdapterOne.OnTfadItemClickListener() {
                    @Override
                    public void onTfadItemClick(LibFragMainOne.DataBean.NewHomeworkBean item) {
                        if (listener != null) {
                            listener.onItemClick(item.getContent_type(), item.getContent(), item.getTitle());
                        }
                    }
                });
            }
            return;
        case 14: {              //资源类型
                CourseTypeHolder courseTypeHolder = (CourseTypeHolder) holder;
                // This row hides its top spacer at position 0 as well as at position 1, unlike the
                // other sections, which check only position 1.
                if (position == 1 || position == 0) {
                    courseTypeHolder.topView.setVisibility(View.GONE);
                } else {
                    courseTypeHolder.topView.setVisibility(View.VISIBLE);
                }
                // Each of the five entries calls onExtraClick with its own fixed label and an
                // empty second argument. No item data is involved, which is why this row needs no
                // list field.
                courseTypeHolder.lxqkContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onExtraClick("练习曲库", "");
                        }

                    }
                });
                courseTypeHolder.spkcContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onExtraClick("视频课程", "");
                        }

                    }
                });
                courseTypeHolder.dsktContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onExtraClick("大师课堂", "");
                        }
                    }
                });
                courseTypeHolder.xxzlContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onExtraClick("教材", "");
                        }
                    }
                });
                courseTypeHolder.zbjxContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onExtraClick("直播教学", "");
                        }
                    }
                });
            }
            return;
            case 15: {
                ModuleThreeHolder moduleThreeHolder = (ModuleThreeHolder) holder;
                // A type 15 row at the very top shows its title but no top margin.
                if (position == 0) {
                    moduleThreeHolder.setTopMarginVisible(false);
                    moduleThreeHolder.setTitleVisible(true);
                } else {
                    // previousType is the type of the row above. When a vip_2 row (16) sits directly
                    // above, this row drops both divider and title, so the two rows read as one
                    // "会员专区" block under the upper row's title.
                    int previousType = viewTypes.get(position - 1);
                    if (previousType == 16) {
                        moduleThreeHolder.setTopMarginVisible(false);
                        moduleThreeHolder.setTitleVisible(false);
                    } else {
                        moduleThreeHolder.setTopMarginVisible(true);
                        moduleThreeHolder.setTitleVisible(true);
                    }
                }
                // The title text and colours are set even when the title is hidden, so a recycled
                // holder is correct once it shows the title again.
                moduleThreeHolder.titleLayout.setRightTag(false);
                // 0xffb49e69 is an opaque ARGB colour. All VIP rows (15 to 19) use it for both the
                // left tag and the title text.
                moduleThreeHolder.titleLayout.setLeftTagColor(0xffb49e69);
                moduleThreeHolder.titleLayout.setTxtTitleColor(0xffb49e69);
                moduleThreeHolder.titleLayout.setTxtTitle("会员专区");
                moduleThreeHolder.setClickListener(this.listener);
                moduleThreeHolder.setItems(vip1Items);
            }
            return;
            case 16: {
                ModuleOneHolder moduleOneHolder = (ModuleOneHolder) holder;
                if (position == 0) {
                    moduleOneHolder.setTopMarginVisible(false);
                    moduleOneHolder.setTitleVisible(true);
                } else {
                    // This mirrors case 15 from the other side. For example, with viewTypes [1,
                    // 15, 16]: position 1 (type 15) sees a 1 above it and shows margin and title,
                    // while position 2 (type 16) sees a 15 above it and hides both.
                    int previousType = viewTypes.get(position - 1);
                    if (previousType == 15) {
                        moduleOneHolder.setTopMarginVisible(false);
                        moduleOneHolder.setTitleVisible(false);
                    } else {
                        moduleOneHolder.setTopMarginVisible(true);
                        moduleOneHolder.setTitleVisible(true);
                    }
                }
                moduleOneHolder.titleLayout.setRightTag(false);
                moduleOneHolder.titleLayout.setLeftTagColor(0xffb49e69);
                moduleOneHolder.titleLayout.setTxtTitleColor(0xffb49e69);
                moduleOneHolder.titleLayout.setTxtTitle("会员专区");
                moduleOneHolder.setClickListener(this.listener);
                moduleOneHolder.setItems(vip2Items);
            }
            return;
            case 17: {
                ModuleThreeHolder moduleThreeHolder = (ModuleThreeHolder) holder;
                // Rows 17, 18 and 19 always show their title and do not look at their neighbours.
                // Only the top margin changes, and it is hidden at position 0 or 1.
                if (position == 0 || position == 1) {
                    moduleThreeHolder.setTopMarginVisible(false);
                } else {
                    moduleThreeHolder.setTopMarginVisible(true);
                }
                moduleThreeHolder.titleLayout.setRightTag(false);
                moduleThreeHolder.setTitleVisible(true);
                moduleThreeHolder.titleLayout.setLeftTagColor(0xffb49e69);
                moduleThreeHolder.titleLayout.setTxtTitleColor(0xffb49e69);
                moduleThreeHolder.titleLayout.setTxtTitle("VIP尊享乐曲");
                moduleThreeHolder.setClickListener(this.listener);
                // vipMusicItems is filled only by the "vip_music" branch of addSection, which is
                // also the only place that adds code 17.
                moduleThreeHolder.setItems(vipMusicItems);
            }
            return;
            case 18: {
                ModuleTwoHolder moduleTwoHolder = (ModuleTwoHolder) holder;
                if (position == 0 || position == 1) {
                    moduleTwoHolder.setTopMarginVisible(false);
                } else {
                    moduleTwoHolder.setTopMarginVisible(true);
                }
                moduleTwoHolder.setTitleVisible(true);
                moduleTwoHolder.titleLayout.setRightTag(false);
                moduleTwoHolder.titleLayout.setLeftTagColor(0xffb49e69);
                moduleTwoHolder.titleLayout.setTxtTitleColor(0xffb49e69);
                moduleTwoHolder.titleLayout.setTxtTitle("VIP专属直播");
                moduleTwoHolder.setClickListener(this.listener);
                moduleTwoHolder.setItems(vipLiveItems);
            }
            return;
            case 19: {
                ModuleOneHolder moduleOneHolder = (ModuleOneHolder) holder;
                if (position == 0 || position == 1) {
                    moduleOneHolder.setTopMarginVisible(false);
                } else {
                    moduleOneHolder.setTopMarginVisible(true);
                }
                moduleOneHolder.setTitleVisible(true);
                moduleOneHolder.titleLayout.setRightTag(false);
                moduleOneHolder.titleLayout.setLeftTagColor(0xffb49e69);
                moduleOneHolder.titleLayout.setTxtTitleColor(0xffb49e69);
                moduleOneHolder.titleLayout.setTxtTitle("VIP专属课程");
                moduleOneHolder.setClickListener(this.listener);
                moduleOneHolder.setItems(vipLessonItems);
            }
            return;
        }
    }

    @Override
    public int getItemCount() {
        // The row count is just the number of type codes. Sections bring their own inner lists, so
        // item counts inside a section do not change it.
        return viewTypes == null ? 0 : viewTypes.size();
    }

    /**
     * The stored listener is handed to holders and nested adapters during bind. Setting a new one
     * later reaches already-bound rows only after they are bound again. The anonymous click
     * handlers, however, read the field when clicked.
     */
    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The position indexes viewTypes directly. When the list is empty the method returns 12
        // instead of indexing into it.
        if (viewTypes != null && viewTypes.size() > 0) {
            return viewTypes.get(position);
        }
        return 12;
    }

    /**
     * 轮播图翻到下一页
     *
     * @param holder 轮播图所在的 holder
     */
    public void advanceBanner(RecyclerView.ViewHolder holder) {
        // A null holder, or a holder that is not a BannerViewHolder or has no pager, is ignored.
        if (holder == null) {
            return;
        }
        if (holder instanceof BannerViewHolder) {
            BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
            if (bannerViewHolder.bannerPager == null) {
                return;
            }
            if (cycleItems != null && cycleItems.size() > 0) {
                // The pager moves one page forward with smooth scrolling. For example, current
                // item 4 becomes 5. No wrap-around is done here, so reaching past the last page
                // depends on the pager's own adapter.
                int currentItem = bannerViewHolder.bannerPager.getCurrentItem();
                bannerViewHolder.bannerPager.setCurrentItem(++currentItem, true);
            }
        }
    }

    public void bindData(LibFragMainOne.DataBean mainOneData) {
        // The new types are built in a local list and swapped in at the end, so getItemCount never
        // sees a half-built list. The order follows the server sort list. Names whose data is
        // missing are skipped, and a name repeated in the sort list adds its row twice.
        List<Integer> viewTypes = new ArrayList<>();
        List<String> sortList = mainOneData.getSort_list();
        if (sortList != null && sortList.size() > 0) {
            for (int i = 0; i < sortList.size(); i++) {
                String name = sortList.get(i);
                // Only non-students handle "new_homework" and "today_lesson" here. For students
                // these names go to addSection, which has no branch for them, so those rows are
                // dropped.
                if (!UserRoleHelper.isStudent()) {
                    if (CommonUtils.isSameString(name, "new_homework")) {
                        List<LibFragMainOne.DataBean.NewHomeworkBean> list = mainOneData.getNew_homework();
                        if (list != null && list.size() > 0) {
                            newHomeworkItems = list;
                            viewTypes.add(2);
                        }
                    }else if (CommonUtils.isSameString(name, "today_lesson")) {
                        List<LibFragMainOne.DataBean.NewHomeworkBean> list = mainOneData.getToday_lesson();
                        // Three cases for today's lessons. A null list gives an empty field and no
                        // row. An empty list gives row 3 with an empty field, which the bind step
                        // shows as the no-data view. A filled list gives row 3 with its items.
                        if (list == null) {
                            todayLessonItems = new ArrayList<>();
                        } else {
                            if (list != null && list.size() <= 0) {
                                todayLessonItems = new ArrayList<>();
                                viewTypes.add(3);
                            } else {
                                todayLessonItems = list;
                                viewTypes.add(3);
                            }
                        }
                    }else {
                        // Any other name falls through to addSection, the same path students take
                        // for every name.
                        addSection(viewTypes, mainOneData, name);
                    }
                }else {
                    addSection(viewTypes, mainOneData, name);
                }
            }
        }
        // The field is swapped before notifyDataSetChanged, so all rows are rebound against the
        // new type list and the section fields just stored.
        this.viewTypes = viewTypes;
        notifyDataSetChanged();
    }

    /**
     * Appends at most one code to types in place and returns that same list. A name that matches
     * no branch adds nothing.
     */
    private List<Integer> addSection(List<Integer> types, LibFragMainOne.DataBean mainOneData, String name) {
        if (CommonUtils.isSameString(name, "cycle")) {
            List<LibFragMainOne.DataBean.NewHomeworkBean> list = mainOneData.getCycle();
            if (list != null && list.size() > 0) {
                cycleItems = list;
                types.add(1);
            }
        }  else if (CommonUtils.isSameString(name, "ad")) {
            List<LibFragMainOne.DataBean.NewHomeworkBean> list = mainOneData.getAd();
            if (list != null && list.size() > 0) {
                adItems = list;
                types.add(13);
            }
        } else if (CommonUtils.isSameString(name, "current_learning")) {
            // "current_learning" always adds row 4, even with no data. The field is replaced only
            // by a non-empty list, so the row's click handlers then fall back to empty strings or
            // to a list kept from an earlier bindData.
            if (mainOneData.getCurrent_learning() != null && mainOneData.getCurrent_learning().size() > 0) {
                currentLearningItems = mainOneData.getCurrent_learning();
            }
            types.add(4);
        } else if (CommonUtils.isSameString(name, "news")) {
            // A news row needs at least one item. The bind code for type 5 indexes newsItems
            // without a null check.
            if (mainOneData.getNews() != null && mainOneData.getNews().size() > 0) {
                newsItems = mainOneData.getNews();
                types.add(5);
            }
        } else if (CommonUtils.isSameString(name, "live_learning")) {
            if (mainOneData.getLive_learning() != null && mainOneData.getLive_learning().size() > 0) {
                liveLearningItems = mainOneData.getLive_learning();
                types.add(6);
            }
        } else if (CommonUtils.isSameString(name, "master_class")) {
            if (mainOneData.getMaster_class() != null && mainOneData.getMaster_class().size() > 0) {
                masterClassItems = mainOneData.getMaster_class();
                types.add(7);
            }
        } else if (CommonUtils.isSameString(name, "recommend_study")) {
            if (mainOneData.getRecommend_study() != null && mainOneData.getRecommend_study().size() > 0) {
                recommendStudyItems = mainOneData.getRecommend_study();
                types.add(8);
            }
        } else if (CommonUtils.isSameString(name, "new_album")) {
            if (mainOneData.getNew_album() != null && mainOneData.getNew_album().size() > 0) {
                newAlbumItems = mainOneData.getNew_album();
                types.add(9);
            }
        } else if (CommonUtils.isSameString(name, "special_master")) {
            if (mainOneData.getSpecial_master() != null && mainOneData.getSpecial_master().size() > 0) {
                specialMasterItems = mainOneData.getSpecial_master();
                types.add(10);
            }
        } else if (CommonUtils.isSameString(name, "week_star")) {
            if (mainOneData.getWeek_star() != null && mainOneData.getWeek_star().size() > 0) {
                weekStarItems = mainOneData.getWeek_star();
                types.add(11);
            }
        } else if (CommonUtils.isSameString(name, "new_goods_recommend")) {
            if (mainOneData.getNew_goods_recommend() != null && mainOneData.getNew_goods_recommend().size() > 0) {
                newGoodsRecommendItems = mainOneData.getNew_goods_recommend();
                types.add(12);
            }
        } else if (CommonUtils.isSameString(name, "resource_type")) {
            // The resource-type row has no data behind it and is added whenever the name appears.
            types.add(14);
        } else if (CommonUtils.isSameString(name, "vip_1")) {
            List<LibFragMainOne.DataBean.NewHomeworkBean> list = mainOneData.getVip_1();
            if (list != null && list.size() > 0) {
                vip1Items = list;
                types.add(15);
            }
        } else if (CommonUtils.isSameString(name, "vip_2")) {
            List<LibFragMainOne.DataBean.NewHomeworkBean> list = mainOneData.getVip_2();
            if (list != null && list.size() > 0) {
                vip2Items = list;
                types.add(16);
            }
        } else if (CommonUtils.isSameString(name, "vip_lesson")) {
            // The VIP codes are not in sort-name order: vip_lesson is 19, vip_live is 18 and
            // vip_music is 17. They must stay in step with the holders chosen in
            // onCreateViewHolder.
            List<LibFragMainOne.DataBean.NewHomeworkBean> list = mainOneData.getVip_lesson();
            if (list != null && list.size() > 0) {
                vipLessonItems = list;
                types.add(19);
            }
        } else if (CommonUtils.isSameString(name, "vip_live")) {
            List<LibFragMainOne.DataBean.NewHomeworkBean> list = mainOneData.getVip_live();
            if (list != null && list.size() > 0) {
                vipLiveItems = list;
                types.add(18);
            }
        } else if (CommonUtils.isSameString(name, "vip_music")) {
            List<LibFragMainOne.DataBean.NewHomeworkBean> list = mainOneData.getVip_music();
            if (list != null && list.size() > 0) {
                vipMusicItems = list;
                types.add(17);
            }
        }
        // The caller keeps using the list it passed in, so the returned reference is the same
        // object.
        return types;
    }
}
