/*
 * Shows training groups as rows. Each row has its own nested list, which does not scroll and is
 * run by a TrainAdapter built once per view holder. bindGroup reads each bean's check and expand
 * flags to color the title, choose the arrow icon and show or hide the nested list. A tap on a
 * group row calls selectGroup, which rewrites those flags across all beans and redraws. A play tap
 * inside a nested list reaches this adapter as a train id and a musicXml value, which are
 * forwarded through OnTrainGroupListener.
 */
package com.talvalio.book.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.layout.book.R;
import com.melvolor.models.LibTeachTextBookTrainList;

import java.util.List;

public class TrainGroupAdapter extends RecyclerView.Adapter<TrainGroupAdapter.TrainGroupViewHolder> {

    private Context context;
    /**
     * Kept by reference as passed to setGroups; selectGroup mutates the check and expand flags on
     * these beans.
     */
    private List<LibTeachTextBookTrainList.DataBean> groups;
    /**
     * May be null, in which case play taps are dropped.
     */
    private OnTrainGroupListener groupListener;

    public TrainGroupAdapter(Context context) {
        this.context = context;
    }

    @Override
    public TrainGroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGroupViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(TrainGroupViewHolder holder, int position) {
        bindGroupViewHolder(holder, position);
    }

    /**
     * A holder is made only when none can be recycled, so each nested list and TrainAdapter is
     * built once per holder.
     */
    public TrainGroupViewHolder createGroupViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_sdetail_p, parent, false);
        return new TrainGroupViewHolder(view);
    }

    public void bindGroupViewHolder(TrainGroupViewHolder holder, int position) {
        bindGroup(holder, position);
    }

    private void bindGroup(TrainGroupViewHolder holder, final int position) {
        // Returns early on null or empty data so groups.get is never reached without items.
        if (groups == null || groups.size() <= 0) {
            return;
        }
        LibTeachTextBookTrainList.DataBean bean = groups.get(position);
        String title = bean.getTitle();
        // A null or empty title becomes "" so a recycled row is cleared.
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        holder.nameText.setText(title);
        // Held in finals so the row click listener passes the expand state seen at this bind.
        final boolean isSelected = bean.isCheck();
        final boolean isExpanded = bean.isExpand();
        applyTitleColor(isSelected, holder);
        applyExpandIcon(isExpanded, holder);

        // A group with entries hands them to the nested adapter and shows the list only while
        // expanded. A group without entries passes null to the nested adapter and its list is
        // always hidden.
        List<LibTeachTextBookTrainList.DataBean.ListBean> subList = bean.getList();
        if (subList != null && subList.size() > 0) {
            holder.childAdapter.setItems(subList);
            if (isExpanded) {
                holder.childList.setVisibility(View.VISIBLE);
            } else {
                holder.childList.setVisibility(View.GONE);
            }
        } else {
            holder.childAdapter.setItems(null);
            holder.childList.setVisibility(View.GONE);
        }
        // Replaced on each bind, so after selectGroup's redraw the captured position and expand
        // state are current.
        holder.lineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectGroup(position, isExpanded);
            }
        });
        // Re-registered on every bind. Both values from the child are passed up unchanged.
        holder.childAdapter.setListener(new TrainAdapter.OnTrainPlayListener() {
            @Override
            public void onPlayClick(int trainId, int musicXml) {
                if (groupListener != null) {
                    groupListener.onChildSelected(trainId, musicXml);
                }
            }
        });
    }

    // selects the clicked group and toggles its expansion; all others are collapsed
    private void selectGroup(int groupPosition, boolean isExpand) {
        if (groups == null || groups.size() <= 0) {
            return;
        }
        // Example with four groups, tapping position 2 while it is expanded: group 2 stays checked
        // but collapses, and groups 0, 1 and 3 are unchecked and collapsed. After any tap at most
        // one group is checked.
        int size = groups.size();
        for (int i = 0; i < size; i++){
            LibTeachTextBookTrainList.DataBean dataBean = groups.get(i);
            if (groupPosition == i) {
                dataBean.setCheck(true);
                dataBean.setExpand(!isExpand);
            } else {
                dataBean.setCheck(false);
                dataBean.setExpand(false);
            }
        }
        // A full redraw is needed because the color, icon and nested visibility of any row may
        // have changed.
        notifyDataSetChanged();
    }

    /**
     * Uses the same two color values as AudioGroupAdapter for checked and unchecked titles.
     */
    private void applyTitleColor(boolean isSelected, TrainGroupViewHolder holder) {
        if (isSelected) {
            holder.nameText.setTextColor(0xffda6666);
        } else {
            holder.nameText.setTextColor(0xff383838);
        }
    }

    /**
     * Expanded rows show one arrow drawable and collapsed rows show the other.
     */
    private void applyExpandIcon(boolean isExpand, TrainGroupViewHolder holder) {
        if (isExpand) {
            holder.expandIcon.setImageResource(R.drawable.xiangshangjiantou);
        } else {
            holder.expandIcon.setImageResource(R.drawable.xialajiantou);
        }
    }

    @Override
    public int getItemCount() {
        // Null groups count as zero rows until setGroups supplies data.
        return groups == null ? 0 : groups.size();
    }

    public void setGroups(List<LibTeachTextBookTrainList.DataBean> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    public void setOnGroupListener(OnTrainGroupListener groupListener) {
        this.groupListener = groupListener;
    }

    /**
     * Called once per play tap in any nested list, with both ints from TrainAdapter unchanged.
     */
    public interface OnTrainGroupListener {
        void onChildSelected(int trainId, int musicXml);
    }

    class TrainGroupViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout lineLayout;
        private TextView nameText;
        private ImageView expandIcon;
        private RecyclerView childList;
        private TrainAdapter childAdapter;

        public TrainGroupViewHolder(View itemView) {
            super(itemView);
            lineLayout = itemView.findViewById(R.id.rl_p_line);
            nameText = itemView.findViewById(R.id.tv_p_name);
            expandIcon = itemView.findViewById(R.id.iv_expand_tag);
            childList = itemView.findViewById(R.id.rv_child);

            // the nested list does not scroll on its own
            LinearLayoutManager layoutManager = new LinearLayoutManager(context) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            childList.setLayoutManager(layoutManager);
            // Created once per holder; bindGroup only swaps its items and its listener.
            childAdapter = new TrainAdapter(context);
            childList.setAdapter(childAdapter);
        }
    }
}
