/*
 * Lists the audio items of one group, showing each row's number and title and highlighting the row
 * whose id equals selectedKey. setItems replaces only the data, while setItemsWithKey replaces
 * both data and key; both redraw the whole list. A tap on a row passes that item's integer id to
 * the registered OnAudioItemClickListener, which is how AudioGroupAdapter hears about item taps.
 */
package com.talvalio.book.adapter;

import android.content.Context;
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

public class AudioListAdapter extends RecyclerView.Adapter<AudioListAdapter.AudioItemViewHolder> {

    private Context context;
    /**
     * May be null, meaning no rows; AudioGroupAdapter passes null for a group without items.
     */
    private List<LibTeachTextBookAudioList.DataBean.ListBean> items;
    /**
     * Compared as text with each item's id. It stays null until setItemsWithKey sets it, and
     * setItems leaves it unchanged.
     */
    private String selectedKey;
    /**
     * May be null, in which case row taps are ignored.
     */
    private OnAudioItemClickListener itemClickListener;

    public AudioListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public AudioItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(AudioItemViewHolder holder, int position) {
        bindItemViewHolder(holder, position);
    }

    public AudioItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_sdva, parent, false);
        return new AudioItemViewHolder(view);
    }

    public void bindItemViewHolder(AudioItemViewHolder holder, int position) {
        bindItem(holder, position);
    }

    private void bindItem(AudioItemViewHolder holder, final int position) {
        // Guards items.get against null or empty data.
        if (items == null || items.size() <= 0) {
            return;
        }
        final LibTeachTextBookAudioList.DataBean.ListBean bean = items.get(position);
        // Held in a final so the click listener below reports this row's id.
        final int id = bean.getId();
        String title = bean.getTitle();
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        String no = bean.getNo();
        if (TextUtils.isEmpty(no)) {
            no = "";
        }
        // Empty parts become "" first, so an item numbered "3" with no title shows "3 " rather
        // than the text "null".
        holder.nameText.setText(no + " " + title);
        // highlight the item whose id matches the selected key
        if (CommonUtils.isSameString(selectedKey, id + "")) {
            holder.nameText.setTextColor(0xffda6666);
        } else {
            holder.nameText.setTextColor(0xff383838);
        }
        // Replaced on each bind, so a recycled row always reports the id of the item it currently
        // shows.
        holder.lineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(id);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Null items count as zero rows.
        return items == null ? 0 : items.size();
    }

    public void setItems(List<LibTeachTextBookAudioList.DataBean.ListBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Use this when the highlighted item must change along with the data; later setItems calls
     * keep this key.
     */
    public void setItemsWithKey(List<LibTeachTextBookAudioList.DataBean.ListBean> items, String key) {
        this.items = items;
        this.selectedKey = key;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnAudioItemClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

    public interface OnAudioItemClickListener {
        void onItemClick(int clickId);
    }

    class AudioItemViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout lineLayout;
        private TextView nameText;
        private ImageView tagIcon;

        public AudioItemViewHolder(View itemView) {
            super(itemView);
            lineLayout = itemView.findViewById(R.id.rl_c_line);
            nameText = itemView.findViewById(R.id.tv_c_name);
            tagIcon = itemView.findViewById(R.id.iv_play_tag);
        }
    }
}
