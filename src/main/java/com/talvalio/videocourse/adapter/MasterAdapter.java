/*
 * Shows master channel records as rows with a cover image, name and description. The host supplies
 * data with setMasters, which replaces the list and redraws all rows. A null list yields no rows.
 * A tapped row hands the channel's name and id to the listener set through setListener, which is
 * read at click time.
 */
package com.talvalio.videocourse.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.galmemex.sdmarimba.R;
import com.melvolor.models.LibMasterChannelList;

import java.util.List;

/**
 * 大师列表适配器
 */
public class MasterAdapter extends RecyclerView.Adapter{

    private Context context;
    /**
     * Held by reference. Null means no data and zero rows.
     */
    private List<LibMasterChannelList.DataBean> masters;
    private MasterClickListener listener;

    public MasterAdapter(Context context){
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createMasterViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Safe to cast because createMasterViewHolder is the only source of holders here.
        bindHolder((MasterViewHolder) viewHolder, i);
    }

    public MasterViewHolder createMasterViewHolder(ViewGroup viewGroup, int i){
        return new MasterViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_master, viewGroup, false));
    }

    public void bindHolder(MasterViewHolder holder, final int position){
        bindItem(holder, position);

    }

    private void bindItem(MasterViewHolder holder, final int position){
        // Depends on RecyclerView binding only positions below getItemCount, since position is not
        // range-checked.
        if(masters!=null && masters.size()>0){
            final LibMasterChannelList.DataBean item = masters.get(position);
            String name = item.getName();
            // Always writes a value, so a recycled row never shows the previous channel's text.
            name = TextUtils.isEmpty(name)? "" : name;
            holder.name.setText(name);

            String desc = item.getDescription();
            desc = TextUtils.isEmpty(desc)? "" : desc;
            holder.description.setText(desc);

            String iconUrl = item.getCover_url();
            // An empty or null URL shows the placeholder at once. Otherwise the loader gets the
            // current width, possibly 0 before first layout, and the same placeholder.
            if(!TextUtils.isEmpty(iconUrl)){
                ImageLoader.loadImage(context, holder.icon, iconUrl,
                        holder.icon.getWidth(), com.layout.book.R.drawable.zhanwei_juxing);
            } else {
                holder.icon.setImageResource(com.layout.book.R.drawable.zhanwei_juxing);
            }

            // The listener is reset on every bind so a recycled row reports its current item.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        // Sends the raw name from the item, which can be null even though the row
                        // displays an empty string.
                        listener.onMasterClick(item.getName(), item.getId());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Null list means zero rows, so nothing is bound.
        return masters==null? 0 : masters.size();
    }

    public void setMasters(List<LibMasterChannelList.DataBean> masters) {
        this.masters = masters;
        // Redraws every row after swapping the reference.
        notifyDataSetChanged();
    }

    public void setListener(MasterClickListener listener) {
        this.listener = listener;
    }

    class MasterViewHolder extends RecyclerView.ViewHolder{

        /**
         * Child views are found once per inflated row.
         */
        private ImageView icon;
        private TextView name;
        private TextView description;
        public MasterViewHolder(View itemView) {
            super(itemView);
            this.icon = (ImageView) itemView.findViewById(R.id.iv_master_icon);
            this.name = (TextView) itemView.findViewById(R.id.tv_master_name);
            this.description = (TextView) itemView.findViewById(R.id.tvmaster_desc);
        }
    }

    public interface MasterClickListener{
        void onMasterClick(String name, int id);
    }
}
