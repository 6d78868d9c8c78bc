/*
 * Shows a list of label and value pairs: each LibCampusVerityInfo becomes one row whose two text
 * views take its tab name and tab content. The list comes in through setVerityInfos, which redraws
 * every row. The two RecyclerView overrides only forward to createVerityHolder and
 * bindVerityHolder.
 */
package com.talvalio.campus.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlelor.utils.file.DensityUtil;
import com.galmemex.sdmarimba.R;
import com.melvolor.models.LibCampusVerityInfo;

import java.util.List;

public class VerityInfoAdapter extends RecyclerView.Adapter {
    private Context context;
    private int itemWidth;
    private List<LibCampusVerityInfo> verityInfos;

    public VerityInfoAdapter(Context context) {
        this.context = context;
        // 80 dp converted to pixels for this device's screen density, computed once when the
        // adapter is built.
        this.itemWidth = DensityUtil.dp2px(context, 80f);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createVerityHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindVerityHolder((VerityViewHolder) holder, position);
    }

    @NonNull
    public VerityViewHolder createVerityHolder(
            @NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_campus_verity_info, parent, false);
        return new VerityViewHolder(view);
    }

    public void bindVerityHolder(
            @NonNull VerityViewHolder holder, int position) {
        // Binds only when the list has entries. getItemCount is 0 for a null list, so RecyclerView
        // does not bind rows then.
        if (verityInfos != null && verityInfos.size() > 0) {
            LibCampusVerityInfo verityInfoBean = verityInfos.get(position);
            holder.tabNameView.setText(verityInfoBean.getTabName());
            holder.tabContentView.setText(verityInfoBean.getTabContent());
        }
    }

    @Override
    public int getItemCount() {
        return verityInfos == null ? 0 : verityInfos.size();
    }

    /**
     * Keeps the caller's list reference. A null list shows no rows.
     */
    public void setVerityInfos(List<LibCampusVerityInfo> verityInfos) {
        this.verityInfos = verityInfos;
        notifyDataSetChanged();
    }

    /**
     * Finds the two text views once per inflated row, so binding only sets their text.
     */
    class VerityViewHolder extends RecyclerView.ViewHolder {
        private TextView tabNameView;
        private TextView tabContentView;

        public VerityViewHolder(View itemView) {
            super(itemView);

            tabNameView = (TextView) itemView.findViewById(R.id.tv_tab_name);
            tabContentView = (TextView) itemView.findViewById(R.id.tv_tab_content);
        }
    }
}
