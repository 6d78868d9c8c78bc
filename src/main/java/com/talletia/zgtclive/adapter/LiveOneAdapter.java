/*
 * Shows live streams as one card per item and serves as the nested list inside the first row of
 * LiveListAdapter2. setLiveList swaps the list and refreshes every row. Each bind fills in the
 * title, anchor name, viewer count, cover and avatar, and hides the divider on the final card.
 * Tapping a cover passes the item's type id, parsed id, stream id and play URL to the
 * LiveClickListener set through setListener.
 */
package com.talletia.zgtclive.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.file.ScreenUtils2;
import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.talletia.zgtclive.R;
import com.talletia.zgtclive.models.WDMLiveListModel;
import com.talletia.zgtclive.request.LiveLog;

import java.util.List;

public class LiveOneAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<WDMLiveListModel.DataBean.LiveListItemBean> liveList;
    private int screenWidth;
    private LiveClickListener listener;

    public LiveOneAdapter(Context context) {
        this.context = context;
        screenWidth = ScreenUtils2.getScreenWidth(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only place holders are made, and it always
        // builds a LiveHolder.
        bindHolder((LiveHolder) holder, position);
    }

    public LiveHolder createHolder(ViewGroup parent, int viewType) {
        return new LiveHolder(LayoutInflater.from(context).inflate(R.layout.zgtc_item_live_one, parent, false));
    }

    public void bindHolder(LiveHolder holder, final int position) {
        // Only the last card hides its divider. With 3 items, position 2 hides it and positions 0
        // and 1 show it.
        if (position == getItemCount() - 1) {
            holder.onelineDivider.setVisibility(View.GONE);
        } else {
            holder.onelineDivider.setVisibility(View.VISIBLE);
        }

        bindItem(holder, position);
    }

    private void bindItem(LiveHolder holder, final int position) {
        // When the list is null or empty nothing is bound; getItemCount is 0 in that case, so no
        // rows exist anyway.
        if (liveList != null && liveList.size() > 0) {
            final WDMLiveListModel.DataBean.LiveListItemBean bean = liveList.get(position);
            holder.titleView.setText(bean.getName());
            holder.userNameView.setText(bean.getNick_name());
            long p_number = bean.getP_number();
            // p_number is narrowed from long to int for CommonUtils.formatCount. The formatted
            // count is followed by a suffix meaning people watching now.
            holder.lookNumView.setText(CommonUtils.formatCount((int) p_number) + "人正在看");


            String imgUrl = bean.getCover_url();
            if (!TextUtils.isEmpty(imgUrl)) {
                int width = holder.coverImage.getWidth();

                // The placeholder drawable is passed to the loader, and it is also set directly
                // when there is no cover URL, so a recycled card never keeps an old cover.
                ImageLoader.loadImage(context, holder.coverImage, imgUrl, width, R.drawable.zhanwei_juxing);
            } else {
                holder.coverImage.setImageResource(R.drawable.zhanwei_juxing);
            }
            String headImageUrl = bean.getHead_image();
            int width = holder.userIcon.getWidth();

            // The avatar URL is handed to loadUserIcon as it is, empty or not.
            ImageLoader.loadUserIcon(context, holder.userIcon, headImageUrl, width, 0);

            // A new listener is attached on each bind, capturing this card's item and position, so
            // the click reports the item the card currently shows.
            holder.coverImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LiveLog.logCodeMessage(position, bean.getName());
                    if (listener != null) {
                        String typeId = bean.getType_id() + "";
                        int id = CommonUtils.parseIntegerSafe(bean.getId());
                        String streamId = bean.getStream_id();
                        String playUrl = bean.getPlay_url();
                        listener.onLiveClick(typeId, id, streamId, playUrl);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return liveList == null ? 0 : liveList.size();
    }

    /**
     * Stores the caller's list and rebinds every row. Passing null leaves the adapter with zero
     * items.
     */
    public void setLiveList(List<WDMLiveListModel.DataBean.LiveListItemBean> liveList) {
        this.liveList = liveList;
        notifyDataSetChanged();
    }

    public void setListener(LiveClickListener listener) {
        this.listener = listener;
    }

    class LiveHolder extends RecyclerView.ViewHolder {

        private ImageView coverImage;
        private TextView tagView;
        private TextView titleView;
        private ImageView userIcon;
        private TextView userNameView, lookNumView;
        private View onelineDivider;

        public LiveHolder(View view) {
            super(view);
            coverImage = view.findViewById(R.id.zgtc_live_icon);
            tagView = view.findViewById(R.id.zgtc_live_tag);
            titleView = view.findViewById(R.id.zgtc_live_title);
            userIcon = view.findViewById(R.id.zgtc_live_user_icon);
            userNameView = view.findViewById(R.id.zgtc_live_user_name);
            lookNumView = view.findViewById(R.id.zgtc_live_look_num);
            onelineDivider = view.findViewById(R.id.zgtc_live_oneline);
            // The cover is full screen width with a height of 0.561 of that width, truncated: 1080
            // px gives 1080 x 605. CENTER_CROP then fills that box while keeping the image's
            // aspect ratio.
            CommonUtils.setRelativeSize(coverImage, screenWidth, (int) (screenWidth * 0.561));

            coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    public interface LiveClickListener {
        void onLiveClick(String typeId, int id, String streamId, String url);
    }
}
