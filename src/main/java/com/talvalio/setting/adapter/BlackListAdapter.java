/*
 * Feeds the blacklist RecyclerView a fixed three rows inflated from item_black_list_manager;
 * binding only decides whether each row's divider shows, and it hides the divider on the last row.
 */
package com.talvalio.setting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmemex.sdmarimba.R;

/**
 * <pre>
 *     desc   : 黑名单管理列表适配器
 * </pre>
 */
public class BlackListAdapter extends RecyclerView.Adapter {

    private Context context;

    public BlackListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Delegates to createHolder, which inflates against the parent without attaching so that
        // RecyclerView can add the view itself.
        return createHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only source of holders for this adapter.
        bindHolder((BlackListViewHolder) holder,position);
    }

    public BlackListViewHolder createHolder(ViewGroup viewGroup, int viewType) {
        return new BlackListViewHolder(LayoutInflater.from(context).inflate(R.layout.item_black_list_manager, viewGroup, false));
    }

    public void bindHolder(BlackListViewHolder holder, int position) {
        // the last item hides its divider line
        if (position == getItemCount() - 1) {
            // INVISIBLE keeps the divider's space, so the last row's height matches the others.
            holder.line.setVisibility(View.INVISIBLE);
        } else {
            // Set explicitly because holders are recycled: a holder that last bound the final row
            // would otherwise keep its hidden divider.
            holder.line.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // Fixed count: with 3 rows, position 2 is the one whose divider is hidden.
        return 3;
    }

    class BlackListViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView name;
        private TextView desc;
        private ImageView delete;
        private View line;

        public BlackListViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            desc = (TextView) itemView.findViewById(R.id.tv_desc);
            delete = (ImageView) itemView.findViewById(R.id.iv_del);
            line = itemView.findViewById(R.id.v_line);
        }
    }
}
