/*
 * Builds a vertical live-stream list from three lists taken from one data object. Row 0 holds a
 * nested list of live streams, row 1 holds a nested list of upcoming streams, and each later row
 * is one playback item. setData replaces all three lists and redraws everything, while
 * appendPlayback grows only the playback list and announces just the inserted range. Clicks from
 * both nested adapters and from playback rows go to the single ItemClickListener. That listener is
 * read at click time, so setting it after rows are bound still takes effect.
 */
package com.talletia.zgtclive.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.file.DensityUtil;
import com.dorlelor.utils.file.ScreenUtils2;
import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.talletia.zgtclive.R;
import com.talletia.zgtclive.models.WDMLiveListModel;
import com.talletia.zgtclive.request.LiveLog;
import com.talletia.zgtclive.views.RecyclerDividerDecoration;

import java.util.ArrayList;
import java.util.List;

public class LiveListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null until setData runs. Each binder treats a null list and an empty list alike and hides
     * its section.
     */
    private List<WDMLiveListModel.DataBean.LiveListItemBean> livingList, preparationList, playbackList;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Row 0 is always TYPE_LIVING and row 1 is always TYPE_PREPARATION, whatever the lists
     * contain. Every later row is TYPE_PLAYBACK.
     */
    private final int TYPE_LIVING = 1, TYPE_PREPARATION = 2, TYPE_PLAYBACK = 3;
    private int screenWidth;
    private int itemWidth, margin;
    private ItemClickListener listener;

    public LiveListAdapter2(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        screenWidth = ScreenUtils2.getScreenWidth(context);
        // Truncated to int: a 1080 px wide screen gives 1080 * 0.92 = 993.6, stored as 993.
        itemWidth = (int) (screenWidth * 0.92);
        // Two density-independent pixels converted to screen pixels for the current display.
        margin = DensityUtil.dip2px(context, 2.0f);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than living or preparation gets a playback row, matching
        // getItemViewType.
        if (TYPE_LIVING == viewType) {
            return new LivingHolder(inflater.inflate(R.layout.zgtc_item_one, parent, false));
        } else if (TYPE_PREPARATION == viewType) {
            return new PreparationHolder(inflater.inflate(R.layout.zgtc_item_two, parent, false));
        } else {
            return new PlaybackHolder(inflater.inflate(R.layout.zgtc_item_data, parent, false));
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // getItemViewType also chose the holder class in onCreateViewHolder, so each cast below
        // matches the holder made for this position.
        if (getItemViewType(position) == TYPE_LIVING) {//直播
            LivingHolder livingHolder = (LivingHolder) holder;
            livingHolder.bind();
        } else if (getItemViewType(position) == TYPE_PREPARATION) {//预告
            PreparationHolder p = (PreparationHolder) holder;
            bindPreparation(p);
        } else {//回播
            PlaybackHolder b = (PlaybackHolder) holder;
            // Subtracting the two fixed section rows turns the adapter position into a
            // playbackList index: position 2 is index 0 and position 5 is index 3.
            bindPlayback(b, position - 2);
        }
    }

    private void bindPreparation(PreparationHolder holder) {
        // The row keeps position 1 even with no upcoming items, because getItemCount always counts
        // it; it is hidden instead of removed.
        if (preparationList != null && preparationList.size() > 0) {
            holder.rootLayout.setVisibility(View.VISIBLE);
            holder.prepareTextLayout.setVisibility(View.VISIBLE);
            holder.heraldRecycler.setVisibility(View.VISIBLE);
            holder.heraldAdapter.setLives(preparationList);
            // The nested adapter's click listener is replaced on every bind. It forwards to the
            // outer listener only if one is set when the click happens.
            holder.heraldAdapter.setOnItemClickListener(new LiveListAdapter.OnLiveItemClickListener() {
                @Override
                public void onItemClick(int id, String typeId, String url, String streamId, String name, String playTime) {
                    if (listener != null) {
                        listener.onPreparationClick(id, typeId, url, streamId, name, playTime);
                    }
                }
            });
        } else {
            // The nested list is cleared as well as hidden, so a recycled row does not keep the
            // previous upcoming items.
            holder.heraldAdapter.setLives(null);
            holder.rootLayout.setVisibility(View.GONE);
            holder.prepareTextLayout.setVisibility(View.GONE);
            holder.heraldRecycler.setVisibility(View.GONE);
        }

    }

    private void bindPlayback(PlaybackHolder holder, int realPosition) {
        if (playbackList != null && playbackList.size() > 0) {
            // Visibility is set in both branches because holders are recycled: a row hidden by the
            // else branch must be shown again once data returns.
            holder.itemView.setVisibility(View.VISIBLE);
            // Only the first playback row shows the section heading, so the heading appears once
            // above all playback items.
            if (realPosition == 0) {
                holder.playbackText.setVisibility(View.VISIBLE);
            } else {
                holder.playbackText.setVisibility(View.GONE);
            }
            final WDMLiveListModel.DataBean.LiveListItemBean item = playbackList.get(realPosition);
            String name = item.getName();
            // Empty values still overwrite the views, so a recycled row never shows the previous
            // item's text.
            if (TextUtils.isEmpty(name)) {
                name = "";
            }
            holder.nameView.setText(name);
            String nickName = item.getNick_name();
            if (!TextUtils.isEmpty(nickName)) {
                holder.anchorView.setText("by " + nickName);
            } else {
                holder.anchorView.setText("");
            }

            // real_time is turned into a string by concatenation before
            // CommonUtils.formatTimestamp. An empty result blanks the date view instead of leaving
            // an old date.
            String date = CommonUtils.formatTimestamp(item.getReal_time() + "");
            if (TextUtils.isEmpty(date)) {
                date = "";
            }
            holder.dateView.setText(date);

            String imgUrl = item.getCover_url();
            if (!TextUtils.isEmpty(imgUrl)) {
                int width = holder.icon.getWidth();
                ImageLoader.loadImage(context, holder.icon, imgUrl, width, 0);
            } else {
                // With no cover URL the drawable is cleared, so a recycled row does not show
                // another item's cover.
                holder.icon.setImageDrawable(null);
            }

            // A new listener is attached on every bind and captures this row's item, so a recycled
            // view always reports the item it currently shows.
            holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LiveLog.logText(item.getName());
                    if (listener != null) {
                        // type_id becomes a string by concatenation and the id is parsed with
                        // CommonUtils.parseIntegerSafe before being passed on.
                        String typeId = "" + item.getType_id();
                        int id = CommonUtils.parseIntegerSafe(item.getId());
                        String streamId = item.getStream_id();
                        String playUrl = item.getPlay_url();
                        listener.onPlaybackClick(typeId, id, streamId, playUrl);
                    }
                }
            });
        } else {
            holder.itemView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Two fixed rows plus one per playback item: 3 playbacks give 5 rows, with playback at
        // positions 2 to 4. With no data the count is still 2.
        return 2 + (playbackList == null ? 0 : playbackList.size());
    }

    public void setData(WDMLiveListModel.DataBean listModel) {
        if (listModel != null) {
            LiveLog.logEmpty();
            livingList = listModel.getLiving();
            preparationList = listModel.getPreparation();
            playbackList = listModel.getPlayback();
        } else {
            livingList = null;
            preparationList = null;
            playbackList = null;
        }
        // A full refresh is used because all three lists, and both section rows, can change at
        // once.
        notifyDataSetChanged();
    }

    public void appendPlayback(List<WDMLiveListModel.DataBean.LiveListItemBean> playbacks) {
        // Insertion starts at the first position after the existing playback rows. With 3 existing
        // items and 4 appended, this calls notifyItemRangeInserted(5, 4).
        int realPosition = 2;
        if (playbackList != null && playbackList.size() > 0) {
            realPosition = 2 + playbackList.size();
        } else {
            // With no playback items yet, a fresh list is created and insertion starts at position
            // 2, right after the two section rows.
            playbackList = new ArrayList<>();
        }
        playbackList.addAll(playbacks);
        notifyItemRangeInserted(realPosition, playbacks.size());
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Position alone picks the type, regardless of whether the living or preparation lists
        // hold data.
        if (position == 0) {
            return TYPE_LIVING;
        } else if (position == 1) {
            return TYPE_PREPARATION;
        }
        return TYPE_PLAYBACK;
    }

    class PreparationHolder extends RecyclerView.ViewHolder {
        private LinearLayout rootLayout;
        private RecyclerView heraldRecycler;
        private LinearLayout prepareTextLayout;
        private LiveListAdapter heraldAdapter;

        public PreparationHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.zgtc_root_list_two);
            prepareTextLayout = itemView.findViewById(R.id.zgtc_live_preparation_txt);
            heraldRecycler = itemView.findViewById(R.id.zgtc_rv_herald);
            // Vertical scrolling is disabled on the nested list, so vertical scrolling is left to
            // this outer list.
            heraldRecycler.setLayoutManager(new LinearLayoutManager(context) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            // Each PreparationHolder owns its own LiveListAdapter, and bindPreparation feeds it
            // the upcoming items.
            heraldAdapter = new LiveListAdapter(context);
            heraldRecycler.setAdapter(heraldAdapter);
            heraldRecycler.addItemDecoration(new RecyclerDividerDecoration(context, 8, -1));
        }
    }

    class PlaybackHolder extends RecyclerView.ViewHolder {

        private RelativeLayout playbackText;
        private LinearLayout contentLayout;
        private ImageView icon;
        private TextView nameView, dateView, anchorView;
        private View dividerLine;

        public PlaybackHolder(View view) {
            super(view);
            playbackText = view.findViewById(R.id.zgtc_live_playback_txt);
            contentLayout = view.findViewById(R.id.zgtc_ll_content);
            icon = view.findViewById(R.id.zgtc_iv_icon);

            nameView = view.findViewById(R.id.zgtc_tv_name);
            dateView = view.findViewById(R.id.zgtc_tv_date);
            anchorView = view.findViewById(R.id.zgtc_tv_anchor);
            dividerLine = view.findViewById(R.id.zgtc_data_line);

            // Both views take the full screen width, and the cover's height is 0.5043 of that
            // width, truncated. A 1080 px screen gives a 1080 x 544 cover.
            CommonUtils.setLinearSize(contentLayout, screenWidth, -1);
            CommonUtils.setLinearSize(icon, screenWidth, (int) (screenWidth * 0.5043));
        }
    }

    class LivingHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private LinearLayout rootLayout;
        private RecyclerView livingRecycler;
        private LiveOneAdapter livingAdapter;

        public LivingHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            rootLayout = itemView.findViewById(R.id.zgtc_root_list_one);
            livingRecycler = itemView.findViewById(R.id.zgtc_live_one_rv);
            livingRecycler.setLayoutManager(new LinearLayoutManager(context) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            livingAdapter = new LiveOneAdapter(context);
            livingRecycler.setAdapter(livingAdapter);
            // Set once when the holder is created. It forwards to the outer listener, which is
            // read when the click happens.
            livingAdapter.setListener(new LiveOneAdapter.LiveClickListener() {
                @Override
                public void onLiveClick(String typeId, int id, String streamId, String url) {
                    if (listener != null) {
                        listener.onLiveClick(typeId, id, streamId, url);
                    }
                }
            });
        }

        public void bind() {
            // With no living items the nested list is emptied and the section hidden, while row 0
            // itself stays in the count.
            if (livingAdapter != null && livingList != null && livingList.size() > 0) {
                rootLayout.setVisibility(View.VISIBLE);
                livingAdapter.setLiveList(livingList);
            } else {
                livingAdapter.setLiveList(null);
                rootLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Callbacks for the three sections. The preparation callback passes the id first and adds the
     * name and the start time; the other two pass the id second.
     */
    public interface ItemClickListener {
        void onLiveClick(String typeId, int id, String streamId, String url);

        void onPreparationClick(int id, String typeId, String url, String streamId, String name, String playTime);

        void onPlaybackClick(String typeId, int id, String streamId, String url);
    }
}
