/*
 * Shows audio groups as an expandable list: each row has a header with a title and an arrow, plus
 * a nested RecyclerView backed by AudioListAdapter for the group's entries. Checked and expanded
 * state live on each DataBean, so they survive view recycling. expandGroup and selectByKeyword
 * rewrite that state for every group and rebind everything with notifyDataSetChanged. A click on a
 * nested entry records its audio id as keyword and forwards the id to the OnAudioItemClickListener
 * given to setListener.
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

import com.dorlelor.utils.CommonUtils;
import com.layout.book.R;
import com.melvolor.models.LibTeachTextBookAudioList;

import java.util.List;

public class AudioAdapter extends RecyclerView.Adapter {

    private Context context;
    private OnAudioItemClickListener listener;

    /**
     * Held by reference from setGroups; expand and check state are written straight into these
     * beans.
     */
    private List<LibTeachTextBookAudioList.DataBean> groups;
    /**
     * Handed to each group's child adapter together with its entries; set by setKeyword or by an
     * entry click.
     */
    private String keyword;

    public AudioAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((AudioHolder) holder, position);
    }

    public AudioHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_sdetail_v, parent, false);
        return new AudioHolder(v);
    }

    public void bindHolder(AudioHolder holder, int position) {
        bindGroup(holder, position);
    }

    /**
     * A null or empty title shows as empty text. Groups with entries pass them and keyword to the
     * child adapter and show the child list only when expanded; groups without entries clear the
     * child adapter and keep the list hidden, though the arrow still follows isExpand.
     */
    private void bindGroup(final AudioHolder holder, final int position) {
        if (groups != null && groups.size() > 0) {
            LibTeachTextBookAudioList.DataBean data = groups.get(position);
            String title = data.getTitle();
            if(TextUtils.isEmpty(title)){
                title = "";
            }
            holder.titleText.setText(title);

            final boolean isTitleChecked = data.isCheck();
            final boolean isExpanded = data.isExpand();
            applyTitleColor(isTitleChecked, holder);
            applyExpandIcon(isExpanded, holder);

            List<LibTeachTextBookAudioList.DataBean.ListBean> items = data.getList();
            if (items != null && items.size() > 0) {
                holder.childAdapter.setItemsWithKey(items, keyword);

                if (isExpanded) {
                    holder.childList.setVisibility(View.VISIBLE);
                } else {
                    holder.childList.setVisibility(View.GONE);
                }
            } else {
                holder.childAdapter.setItems(null);
                holder.childList.setVisibility(View.GONE);
            }

            // isExpanded is captured at bind time and stays current because expandGroup calls
            // notifyDataSetChanged, which rebinds every row; a second click on the open group
            // therefore passes false and collapses it.
            holder.headerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CommonUtils.isRapidClickA(500)) {
                        expandGroup(position, !isExpanded);
                    }
                }
            });
            holder.childAdapter.setOnItemClickListener(new AudioListAdapter.OnAudioItemClickListener() {
                @Override
                public void onItemClick(int audioId) {
                    if (!CommonUtils.isRapidClickA(500)) {
                        if (listener != null) {
                            // This is the clicked entry's audio id from the nested adapter;
                            // stored as a string, it becomes the keyword for later binds, with no
                            // rebind here.
                            keyword = audioId + "";
                            listener.onItemClick(audioId);
                        }
                    }
                }
            });
        }
    }


    class AudioHolder extends RecyclerView.ViewHolder {
        private RelativeLayout headerLayout;
        private TextView titleText;
        private ImageView expandIcon;
        private RecyclerView childList;
        private AudioListAdapter childAdapter;

        public AudioHolder(View itemView) {
            super(itemView);
            headerLayout = (RelativeLayout) itemView.findViewById(R.id.rl_p_line);
            titleText = (TextView) itemView.findViewById(R.id.tv_p_name);
            expandIcon = (ImageView) itemView.findViewById(R.id.iv_expand_tag);
            childList = (RecyclerView) itemView.findViewById(R.id.rv_child);
            // Vertical scrolling is turned off for the nested list, so the outer list handles all
            // scrolling of the group and its entries.
            childList.setLayoutManager(new LinearLayoutManager(context) {
                @Override
                public boolean canScrollVertically() {
                    return false;// 子列表自身不滚动
                }
            });
            // Each holder owns one child adapter, reused for whichever group the holder is bound
            // to through setItems or setItemsWithKey.
            childAdapter = new AudioListAdapter(context);
            childList.setAdapter(childAdapter);
        }
    }

    /**
     * @param position  当前位置
     * @param isExpand  是否需要展开
     */
    public void expandGroup(int position, boolean isExpand) {
        // Only the group at position is checked, with isExpand deciding whether it opens; every
        // other group is unchecked and collapsed. Example with three groups, position 1 and
        // isExpand true: group 1 becomes checked and expanded, groups 0 and 2 neither. A position
        // outside the list clears every group.
        if (groups != null && groups.size() > 0) {
            for (int i = 0, len = groups.size(); i < len; i++) {
                LibTeachTextBookAudioList.DataBean data = groups.get(i);
                if (position == i) {
                    //当前选择的项展开
                    data.setCheck(true);
                    data.setExpand(isExpand);
                }else {
                    data.setCheck(false);
                    data.setExpand(false);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * @param keyword  关键字
     * @param isExpand  是否需要展开
     */
    public void selectByKeyword(String keyword, boolean isExpand) {
        // Applies the same rule by title instead of index, using CommonUtils.isSameString; every
        // group whose title matches is checked, so duplicate titles can all open at once.
        if (groups != null && groups.size() > 0) {
            for (int i = 0, len = groups.size(); i < len; i++) {
                LibTeachTextBookAudioList.DataBean data = groups.get(i);
                if (CommonUtils.isSameString(keyword, data.getTitle())) {
                    //当前选择的项展开
                    data.setCheck(true);
                    data.setExpand(isExpand);
                }else {
                    data.setCheck(false);
                    data.setExpand(false);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * @param check true：分类标题选中，false：分类标题未选中
     */
    private void applyTitleColor(boolean check, AudioHolder holder) {
        // Checked group titles get one text color and all others a second color.
        if (check) {
            holder.titleText.setTextColor(-2464154);
        } else {
            holder.titleText.setTextColor(-13092808);
        }
    }

    /**
     * @param isExpand  是否需要展开
     */
    private void applyExpandIcon(boolean isExpand, AudioHolder holder) {
        // The arrow image follows the expand state.
        if (isExpand) {
            holder.expandIcon.setImageResource(R.drawable.xiangshangjiantou);
        } else {
            holder.expandIcon.setImageResource(R.drawable.xialajiantou);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so bindGroup is never reached without groups.
        return groups == null ? 0 : groups.size();
    }

    public void setGroups(List<LibTeachTextBookAudioList.DataBean> groups) {
        // Replaces the list reference and rebinds all rows; keyword is left as it was.
        this.groups = groups;
        notifyDataSetChanged();
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setListener(OnAudioItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * onItemClick receives the child's audio id from the nested adapter.
     */
    public interface OnAudioItemClickListener {
        /**
         * @param id 条目ID
         */
        void onItemClick(int id);
    }
}
