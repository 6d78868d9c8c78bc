/*
 * Shows the user's own live sessions as image cards, each with a status tag, viewer count, time
 * and action icons. The constructor works out a card size from the screen width once, and each
 * holder applies that height. bindItem fills a card from one entry and routes taps to a
 * LiveItemListener. setData keeps the caller's list, and appendData adds to that same list, so the
 * list object is shared with the caller.
 */
package com.talvalio.mine.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.UserPrefs;
import com.dorlelor.utils.file.DensityUtil;
import com.dorlelor.utils.file.ScreenUtils2;
import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.dorlelor.utils.util_loadimg.RdCTransformation;
import com.layout.mine.R;
import com.melvolor.models.MineLive;

import java.util.List;

/**
 * 文件描述：个人中心-直播点播列表
 */

public class MineLiveAdapter extends RecyclerView.Adapter {

    /**
     * onLiveClick fires for a tap anywhere on the card. onStartLiveClick fires only from the start
     * icon, which bindItem makes visible only for upcoming sessions close to their start.
     */
    public interface LiveItemListener {

        void onLiveClick(MineLive.DataBean.DataBeanX data);

        void onStartLiveClick(MineLive.DataBean.DataBeanX data);

    }

    private Context context;
    private LayoutInflater inflater;
    private List<MineLive.DataBean.DataBeanX> liveList;

    private LiveItemListener listener;

    /**
     * Sizes in pixels, computed once in the constructor and shared by every row.
     */
    private int horizontalPadding, cardWidth, cardHeight,cornerRadius;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((LiveViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public MineLiveAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);

        horizontalPadding = DensityUtil.dp2px(context, 10); //左右与屏幕的间距
        cornerRadius = DensityUtil.dp2px(context,4); //卡片的圆角4dp
        int screenWidth = ScreenUtils2.getScreenWidth(context);
        // cardWidth is the screen width minus one padding, and cardHeight keeps a 365:133 ratio
        // using integer division. For a 1080 px screen and a 30 px padding, cardWidth is 1050 and
        // cardHeight is 133*1050/365 = 139650/365, rounded down to 382.
        cardWidth = screenWidth - horizontalPadding;
        cardHeight = 133 * cardWidth / 365;

    }

    @Override
    public int getItemCount() {
        return (null == liveList) ? 0 : liveList.size();
    }

    @NonNull
    public LiveViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new LiveViewHolder(inflater.inflate(R.layout.item_mine_live, parent, false));
    }

    public void bindItemViewHolder(@NonNull LiveViewHolder holder, int position) {
        bindItem(holder, position);
    }

    class LiveViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout cardLayout;//卡片的layout
        private ImageView cardImage; //卡片内的图片
        private ImageView statusTag;//左上角的标签
        private ImageView appointmentTag;//右下角的预约人数标签
        private TextView lookNumText; //底下的观看人数
        private TextView liveNameText, //直播名称
                liveTimeText, //时间
                anchorNameText;//主持人名称
        private ImageView peilianIcon, //陪练图标
                startLiveIcon; //开始直播图标

        public LiveViewHolder(View itemView) {
            super(itemView);

            cardLayout = itemView.findViewById(com.layout.book.R.id.rl_c);
            cardImage = itemView.findViewById(R.id.iv_card);

            statusTag = itemView.findViewById(R.id.iv_live_status_tag);
            appointmentTag = itemView.findViewById(R.id.iv_appointment_num_tag);
            lookNumText = itemView.findViewById(R.id.tv_look_num);
            liveNameText = itemView.findViewById(R.id.tv_live_name);
            liveTimeText = itemView.findViewById(R.id.tv_live_time);
            anchorNameText = itemView.findViewById(R.id.tv_anchor_name);
            peilianIcon = itemView.findViewById(R.id.iv_list_peilian);
            startLiveIcon = itemView.findViewById(R.id.iv_list_start_live);

            // Both icons start hidden; bindItem shows them only in the cases below.
            peilianIcon.setVisibility(View.GONE);
            startLiveIcon.setVisibility(View.GONE);

            // Only the height is forced here; the width comes from the layout.
            ViewGroup.LayoutParams lp = cardLayout.getLayoutParams();
            lp.height = cardHeight;
            cardLayout.setLayoutParams(lp);
        }
    }


    private void bindItem(LiveViewHolder holder, int position) {

        if (null != liveList && liveList.size() > 0) {
            final MineLive.DataBean.DataBeanX live = liveList.get(position);
            String name = live.getName();
            if (TextUtils.isEmpty(name)) name = "";
            holder.liveNameText.setText(name);

            name = UserPrefs.getInstance().getNickName(); // 我的直播，主播即本人
            if (TextUtils.isEmpty(name)) name = "";
            holder.anchorNameText.setText(name);

            String imgUrl = live.getCover_url();
            int defId = com.layout.book.R.drawable.zhanwei_juxing;
            // Loads the cover with all four corners rounded by cornerRadius, passing cardWidth as
            // the size and defId as the default drawable.
            ImageLoader.loadRoundImage(context, holder.cardImage, imgUrl,cornerRadius,
                    RdCTransformation.CornerType.ALL ,cardWidth, defId);

            int statusId = live.getStatus_id();
            // A tagId of 0 and empty texts mean nothing to show. A status other than 0, 1 or 2
            // leaves them that way, which hides the tag, count and time below.
            int tagId = 0;
            String numText = "", timeText = "";
            if (statusId == 0) { //预告
                tagId = com.layout.book.R.drawable.list_yugao;
                holder.appointmentTag.setVisibility(View.VISIBLE);
                numText = "已有" + CommonUtils.formatCount(live.getP_number()) + "人预约";
                long pretime = live.getPre_time(); //预告的开播时间,单位秒
                timeText = CommonUtils.formatTime(pretime, "MM月dd日 HH:mm"); //显示多少点开始
                //判断当前时间距离开播时间小于15分钟的时候
                long curts = System.currentTimeMillis() / 1000;
                // Both times are in seconds. The start icon shows when fewer than 900 seconds
                // remain, and also once the start has passed, because the difference is then
                // negative. Example: pretime 36000 and curts 35400 give 600 < 900, so the start
                // icon shows and peilianIcon is hidden even for live_type 2.
                if (pretime - curts < 15 * 60) {
                    holder.startLiveIcon.setVisibility(View.VISIBLE);
                    holder.peilianIcon.setVisibility(View.GONE);
                } else {
                    holder.startLiveIcon.setVisibility(View.GONE);
                    //陪练才需要陪练标签
                    if (live.getLive_type() == 2) {
                        holder.peilianIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.peilianIcon.setVisibility(View.GONE);
                    }
                }

            } else if (statusId == 1) { //直播中
                tagId = com.layout.book.R.drawable.list_zhibozhong;
                holder.appointmentTag.setVisibility(View.GONE);
                // timeText stays empty here, so the time line is hidden for sessions that are
                // live.
                numText = CommonUtils.formatCount(live.getP_number()) + "人正在观看";
                holder.startLiveIcon.setVisibility(View.GONE);
                //陪练才需要陪练标签
                if (live.getLive_type() == 2) {
                    holder.peilianIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.peilianIcon.setVisibility(View.GONE);
                }

            } else if (statusId == 2) { //回放
                tagId = com.layout.book.R.drawable.list_huifang;
                holder.appointmentTag.setVisibility(View.GONE);
                numText = CommonUtils.formatCount(live.getP_number()) + "人观看过";
                // Replays show the real time formatted with the same pattern used for upcoming
                // sessions.
                long realTimes = live.getReal_time();
                timeText = CommonUtils.formatTime(realTimes, "MM月dd日 HH:mm");
                holder.startLiveIcon.setVisibility(View.GONE);
                //陪练才需要陪练标签
                if (live.getLive_type() == 2) {
                    holder.peilianIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.peilianIcon.setVisibility(View.GONE);
                }
            }

            // INVISIBLE rather than GONE keeps the tag's space in the card.
            if (tagId != 0) {
                holder.statusTag.setVisibility(View.VISIBLE);
                holder.statusTag.setImageResource(tagId);
            } else {
                holder.statusTag.setVisibility(View.INVISIBLE);
            }

            // The count and time lines are hidden whenever their text is empty rather than shown
            // blank.
            if (!TextUtils.isEmpty(numText)) {
                holder.lookNumText.setVisibility(View.VISIBLE);
                holder.lookNumText.setText(numText);
            } else {
                holder.lookNumText.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(timeText)) {
                holder.liveTimeText.setVisibility(View.VISIBLE);
                holder.liveTimeText.setText(timeText);
            } else {
                holder.liveTimeText.setVisibility(View.GONE);
            }

            // Listeners are set again on every bind and capture this row's entry, so a recycled
            // holder reports the entry it now shows.
            holder.cardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onLiveClick(live);
                    }
                }
            });

            // This listener is set on every bind, but it receives taps only while the icon is
            // visible.
            holder.startLiveIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onStartLiveClick(live);
                    }
                }
            });

        }
    }


    /**
     * 设置数据，首页仅设置数据
     */
    public void setData(List<MineLive.DataBean.DataBeanX> list) {
        // Stores the caller's list itself, not a copy.
        liveList = list;
        notifyDataSetChanged();
    }

    /**
     * 追加数据
     */
    public void appendData(List<MineLive.DataBean.DataBeanX> list) {
        // A null or empty list changes nothing. Otherwise the entries go into the list given to
        // setData, which must therefore have been called first with a modifiable list.
        if (null != list && list.size() > 0) {
            liveList.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void setLiveItemListener(LiveItemListener listener) {
        this.listener = listener;
    }
}
