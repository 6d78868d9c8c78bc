/*
 * Shows a feed of live sessions merged from the three sections of a DataBean, each card with a
 * cover, title, host name, status badge, viewer or booking count and time line, plus a start
 * button for the current user's own upcoming session. setData rebuilds the flat allItems list as
 * living, then preparation, then playback entries. appendData extends each section list that
 * setData kept and rebuilds allItems in the same order, so new entries of a section land after
 * that section's older ones rather than at the very end. Binding chooses text and the visibility
 * of each tag and button from the item's status_id, and taps on the card or the start button go to
 * OnLiveClickListener.
 */
package com.talletia.zgtclive.adapter;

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
import com.talletia.zgtclive.R;
import com.talletia.zgtclive.models.WDMLiveListModel.DataBean;
import com.talletia.zgtclive.models.WDMLiveListModel.DataBean.LiveListItemBean;

import java.util.ArrayList;
import java.util.List;

public class WdmLiveListAdapter extends RecyclerView.Adapter<WdmLiveListAdapter.LiveListHolder> {

    /**
     * Section lists kept from setData so that appendData can grow them; allItems is the flat list
     * that adapter positions index into.
     */
    private List<LiveListItemBean> livingList;
    private List<LiveListItemBean> preparationList;
    private List<LiveListItemBean> playbackList;
    private List<LiveListItemBean> allItems;
    private Context context;
    private LayoutInflater inflater;
    private OnLiveClickListener listener;
    private int cardWidth, cardHeight;
    private int edgeMargin;
    private int cornerRadius;

    public WdmLiveListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);

        edgeMargin = DensityUtil.dp2px(context, 10.0F);
        cornerRadius = DensityUtil.dp2px(context, 4.0F);
        // Card width is the screen width minus one 10dp margin.
        cardWidth = ScreenUtils2.getScreenWidth(context) - edgeMargin;

        // Height keeps a fixed ratio to the width, multiplying before dividing so that integer
        // division loses less than one pixel: a 1050px card gives 1050*133/365 = 382px.
        cardHeight = cardWidth * 133 / 365;
    }

    @Override
    public int getItemCount() {
        return allItems == null ? 0 : allItems.size();
    }

    @NonNull
    @Override
    public LiveListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LiveListHolder(inflater.inflate(R.layout.item_live_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull LiveListHolder holder, int position) {
        bindItem(holder, position);
    }

    private void bindItem(LiveListHolder holder, int position) {
        if (allItems == null || allItems.size() <= 0) {
            return;
        }
        final LiveListItemBean item = allItems.get(position);
        String liveName = item.getName();
        if (TextUtils.isEmpty(liveName)) {
            liveName = "";
        }
        holder.liveName.setText(liveName);
        String anchorName = item.getNick_name();
        if (TextUtils.isEmpty(anchorName)) {
            anchorName = "";
        }
        holder.anchorName.setText(anchorName);
        String coverUrl = item.getCover_url();
        // Cover is loaded with all corners rounded by cornerRadius, sized to cardWidth, with a
        // rectangle placeholder.
        ImageLoader.loadCornerImage(context, holder.cover, coverUrl, cornerRadius,
                RdCTransformation.CornerType.ALL, cardWidth, R.drawable.zhanwei_juxing);

        // These defaults survive for a status other than 0, 1 or 2, and the checks below then hide
        // the badge, count and time.
        int logoRes = 0;
        String looknum = "";
        String time = "";
        int status = item.getStatus_id();
        if (status == 0) {//预告
            logoRes = R.drawable.list_yugao;
            holder.appointmentTag.setVisibility(View.VISIBLE);
            looknum = "已有" + CommonUtils.formatCount((int) item.getP_number()) + "人预约";
            long preTime = item.getPre_time();
            time = CommonUtils.formatTime(preTime, "MM月dd日 HH:mm");
            // The start button is considered only when the item's user_id matches the logged-in
            // user id from UserPrefs.
            if (CommonUtils.isSameString(item.getUser_id(), UserPrefs.getInstance().getUserId())) {
                //如果是我的直播
                long now = System.currentTimeMillis() / 1000;
                // Shows the button from 900 seconds before the scheduled time onward, including
                // after that time has passed: with pre_time 600s ahead, 600 <= 900 shows it, while
                // 1200s ahead hides it.
                if (preTime - now <= 15 * 60) {//直播开始前15分钟
                    holder.startLiveButton.setVisibility(View.VISIBLE);
                    // In this branch the start button and the live_type 2 tag are never visible
                    // together.
                    holder.peilianTag.setVisibility(View.GONE);
                } else {
                    holder.startLiveButton.setVisibility(View.GONE);
                    if (item.getLive_type() == 2) {//如果是陪练直播
                        holder.peilianTag.setVisibility(View.VISIBLE);
                    } else {
                        holder.peilianTag.setVisibility(View.GONE);
                    }
                }
            } else {
                holder.startLiveButton.setVisibility(View.GONE);
                if (item.getLive_type() == 2) {//如果是陪练直播
                    holder.peilianTag.setVisibility(View.VISIBLE);
                } else {
                    holder.peilianTag.setVisibility(View.GONE);
                }
            }
        } else if (status == 1) {//直播中
            logoRes = R.drawable.list_zhibozhong;
            holder.appointmentTag.setVisibility(View.GONE);
            looknum = CommonUtils.formatCount((int) item.getP_number()) + "人正在观看";
            if (item.getLive_type() == 2) {//如果是陪练直播
                holder.peilianTag.setVisibility(View.VISIBLE);
            } else {
                holder.peilianTag.setVisibility(View.GONE);
            }
            holder.startLiveButton.setVisibility(View.GONE);
        } else if (status == 2) {//回放
            logoRes = R.drawable.list_huifang;
            holder.appointmentTag.setVisibility(View.GONE);
            looknum = CommonUtils.formatCount((int) item.getP_number()) + "人观看过";
            // Playback items show real_time, not pre_time; live items leave time empty, which
            // hides the time line.
            time = CommonUtils.formatTime(item.getReal_time(), "MM月dd日 HH:mm");
            if (item.getLive_type() == 2) {//如果是陪练直播
                holder.peilianTag.setVisibility(View.VISIBLE);
            } else {
                holder.peilianTag.setVisibility(View.GONE);
            }
            holder.startLiveButton.setVisibility(View.GONE);
        }
        // logoRes is 0 only when status matched none of the three branches; INVISIBLE keeps the
        // badge's space in the layout.
        if (logoRes != 0) {
            holder.statusTag.setVisibility(View.VISIBLE);
            holder.statusTag.setImageResource(logoRes);
        } else {
            holder.statusTag.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(looknum)) {
            holder.lookNum.setVisibility(View.VISIBLE);
            holder.lookNum.setText(looknum);
        } else {
            holder.lookNum.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(time)) {
            holder.liveTime.setVisibility(View.VISIBLE);
            holder.liveTime.setText(time);
        } else {
            holder.liveTime.setVisibility(View.GONE);
        }
        // Listeners are replaced on every bind so they report the item now held by this holder;
        // the listener field is read at click time.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLiveClick(item);
                }
            }
        });
        // Set even while the button is hidden; a GONE view gets no taps, so onStartClick fires
        // only while bindItem has made the button visible.
        holder.startLiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStartClick(item);
                }
            }
        });
    }

    class LiveListHolder extends RecyclerView.ViewHolder {
        private RelativeLayout container;
        private ImageView cover, statusTag, appointmentTag;
        private TextView lookNum, liveName, liveTime, anchorName;
        private ImageView peilianTag, startLiveButton;

        public LiveListHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.rl_c);
            cover = (ImageView) itemView.findViewById(R.id.iv_card);
            statusTag = (ImageView) itemView.findViewById(R.id.iv_live_status_tag);
            appointmentTag = (ImageView) itemView.findViewById(R.id.iv_appointment_num_tag);
            lookNum = (TextView) itemView.findViewById(R.id.tv_look_num);
            liveName = (TextView) itemView.findViewById(R.id.tv_live_name);
            liveTime = (TextView) itemView.findViewById(R.id.tv_live_time);
            anchorName = (TextView) itemView.findViewById(R.id.tv_anchor_name);
            peilianTag = (ImageView) itemView.findViewById(R.id.iv_list_peilian);
            startLiveButton = (ImageView) itemView.findViewById(R.id.iv_list_start_live);
            // Both start hidden until bindItem sets their visibility for each status.
            peilianTag.setVisibility(View.GONE);
            startLiveButton.setVisibility(View.GONE);
            // Fixes every card's height to the ratio-based cardHeight from the constructor, before
            // any binding happens.
            ViewGroup.LayoutParams lp = container.getLayoutParams();
            lp.height = cardHeight;
            container.setLayoutParams(lp);
        }
    }

    /**
     * Null data clears every list and shows an empty feed. Otherwise allItems becomes a new list,
     * and the section lists returned by data are stored as they are, so appendData later grows
     * those same list objects. Example: living 2, preparation empty, playback 3 gives 5 items,
     * with the two living entries first.
     */
    public void setData(DataBean data) {
        if (data != null) {
            if (allItems != null) {
                allItems.clear();
                allItems = null;
            }
            allItems = new ArrayList<LiveListItemBean>();
            livingList = data.getLiving();
            if (livingList != null && livingList.size() > 0) {
                allItems.addAll(livingList);
            }
            preparationList = data.getPreparation();
            if (preparationList != null && preparationList.size() > 0) {
                allItems.addAll(preparationList);
            }
            playbackList = data.getPlayback();
            if (playbackList != null && playbackList.size() > 0) {
                allItems.addAll(playbackList);
            }
        } else {
            livingList = null;
            preparationList = null;
            playbackList = null;
            allItems = null;
        }
        notifyDataSetChanged();
    }

    /**
     * Null data does nothing, not even a refresh. A section grows only if setData kept a non-null
     * list for it, so new entries for a section that was null then are not shown. Example: after
     * living 2 and playback 3, appending living 1 and playback 2 yields living 3 then playback 5,
     * 8 items in all, with the new living entry at position 2.
     */
    public void appendData(DataBean data) {
        if (data != null) {
            if (allItems != null) {
                allItems.clear();
                allItems = null;
            }
            allItems = new ArrayList<LiveListItemBean>();
            List<LiveListItemBean> temp = data.getLiving();
            if (livingList != null) {
                if (temp != null && temp.size() > 0) {
                    livingList.addAll(temp);
                    allItems.addAll(livingList);
                } else if (livingList.size() > 0) {
                    allItems.addAll(livingList);
                }
            }
            temp = data.getPreparation();
            if (preparationList != null) {
                if (temp != null && temp.size() > 0) {
                    preparationList.addAll(temp);
                    allItems.addAll(preparationList);
                } else if (preparationList.size() > 0) {
                    allItems.addAll(preparationList);
                }
            }
            temp = data.getPlayback();
            if (playbackList != null) {
                if (temp != null && temp.size() > 0) {
                    playbackList.addAll(temp);
                    allItems.addAll(playbackList);
                } else if (playbackList.size() > 0) {
                    allItems.addAll(playbackList);
                }
            }
            notifyDataSetChanged();
        }
    }

    public void setOnLiveClickListener(OnLiveClickListener listener) {
        this.listener = listener;
    }

    /**
     * onStartClick is reached only from the start button, which bindItem shows only on the user's
     * own upcoming items near their start time.
     */
    public interface OnLiveClickListener {
        void onLiveClick(LiveListItemBean bean);

        void onStartClick(LiveListItemBean bean);
    }
}
