/*
 * Shows audio groups as rows. Each row holds its own nested list of audio items, which does not
 * scroll and is run by an AudioListAdapter built once per view holder. bindGroup reads each bean's
 * check and expand flags to set the title color and arrow icon and to show or hide the nested
 * list. A tap on a group row calls selectGroup, which rewrites those flags on every bean and
 * redraws, so the beans themselves hold all selection state. A tap on a nested item passes its id
 * out through OnAudioGroupListener.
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
import com.melvolor.models.LibTeachTextBookAudioList;

import java.util.List;

public class AudioGroupAdapter extends RecyclerView.Adapter<AudioGroupAdapter.AudioGroupViewHolder> {

    /**
     * Used to inflate rows, and passed to each nested AudioListAdapter and layout manager.
     */
    private Context context;
    /**
     * Kept by reference as passed to setGroups; selectGroup changes the check and expand flags on
     * these same bean objects.
     */
    private List<LibTeachTextBookAudioList.DataBean> groups;
    /**
     * May be null, in which case nested item taps are dropped.
     */
    private OnAudioGroupListener groupListener;

    public AudioGroupAdapter(Context context) {
        this.context = context;
    }

    @Override
    public AudioGroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGroupViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(AudioGroupViewHolder holder, int position) {
        bindGroupViewHolder(holder, position);
    }

    /**
     * A holder is made only when RecyclerView has none to recycle, so each nested list and adapter
     * is built once per holder rather than on every bind.
     */
    public AudioGroupViewHolder createGroupViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_sdetail_v, parent, false);
        return new AudioGroupViewHolder(view);
    }

    public void bindGroupViewHolder(AudioGroupViewHolder holder, int position) {
        bindGroup(holder, position);
    }

    private void bindGroup(AudioGroupViewHolder holder, final int position) {
        // Returns early on null or empty data so groups.get is never reached without items.
        if (groups == null || groups.size() <= 0) {
            return;
        }
        LibTeachTextBookAudioList.DataBean bean = groups.get(position);
        String title = bean.getTitle();
        // A null or empty title becomes "" so a recycled row never keeps the previous group's
        // text.
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        holder.nameText.setText(title);
        // Both flags are held in finals so the row click listener below can pass along the expand
        // state seen at this bind.
        final boolean isSelected = bean.isCheck();
        final boolean isExpanded = bean.isExpand();
        applyTitleColor(isSelected, holder);
        applyExpandIcon(isExpanded, holder);

        // A group with items loads them into the nested adapter and shows the list only while
        // expanded. A group without items gets null, which AudioListAdapter counts as zero rows,
        // and its list is always hidden.
        List<LibTeachTextBookAudioList.DataBean.ListBean> subList = bean.getList();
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
        // Replaced on each bind, so the captured position and isExpanded always match the latest
        // redraw triggered by selectGroup.
        holder.lineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectGroup(position, isExpanded);
            }
        });
        // Only the child id reaches groupListener. The group is not reported.
        holder.childAdapter.setOnItemClickListener(new AudioListAdapter.OnAudioItemClickListener() {
            @Override
            public void onItemClick(int cId) {
                if (groupListener != null) {
                    groupListener.onAudioSelected(cId);
                }
            }
        });
    }

    // selects the clicked group and toggles its expansion; all others are collapsed
    private void selectGroup(int groupPosition, boolean isExpand) {
        if (groups == null || groups.size() <= 0) {
            return;
        }
        // Example with three groups, tapping position 1 while it is collapsed: group 1 becomes
        // checked and expanded, and groups 0 and 2 become unchecked and collapsed. Tapping it
        // again collapses it but leaves it checked.
        int size = groups.size();
        for (int i = 0; i < size; i++){
            LibTeachTextBookAudioList.DataBean dataBean = groups.get(i);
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
     * Checked rows use the same highlight color AudioListAdapter gives its selected item; the
     * others use its default color.
     */
    private void applyTitleColor(boolean isSelected, AudioGroupViewHolder holder) {
        if (isSelected) {
            holder.nameText.setTextColor(0xffda6666);
        } else {
            holder.nameText.setTextColor(0xff383838);
        }
    }

    /**
     * Expanded rows show one arrow drawable and collapsed rows show the other.
     */
    private void applyExpandIcon(boolean isExpand, AudioGroupViewHolder holder) {
        if (isExpand) {
            holder.expandIcon.setImageResource(R.drawable.xiangshangjiantou);
        } else {
            holder.expandIcon.setImageResource(R.drawable.xialajiantou);
        }
    }

    @Override
    public int getItemCount() {
        // Null groups count as zero rows, so nothing is bound until setGroups supplies data.
        return groups == null ? 0 : groups.size();
    }

    public void setGroups(List<LibTeachTextBookAudioList.DataBean> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    public void setOnGroupListener(OnAudioGroupListener groupListener) {
        this.groupListener = groupListener;
    }

    /**
     * Implemented by whoever calls setOnGroupListener; it is called once per nested item tap with
     * that item's id.
     */
    public interface OnAudioGroupListener {
        void onAudioSelected(int cId);
    }

    class AudioGroupViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout lineLayout;
        private TextView nameText;
        private ImageView expandIcon;
        private RecyclerView childList;
        private AudioListAdapter childAdapter;

        public AudioGroupViewHolder(View itemView) {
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
            // The nested adapter is created once here; bindGroup only swaps its items and its
            // click listener.
            childAdapter = new AudioListAdapter(context);
            childList.setAdapter(childAdapter);
        }
    }
}
