/*
 * A RecyclerView adapter that shows teaching categories as fixed-size, selectable labels sized
 * from the screen width. Each DataBean keeps its own select flag. A tap only reports the position
 * to OnCategoryClickListener; the flag changes when toggleSelection is called, and getSelectedIds
 * collects the ids of flagged items. The adapter holds the list it was given, so changes to those
 * beans appear at the next bind.
 */
package com.talvalio.login.category;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.file.DensityUtil;
import com.dorlelor.utils.file.ScreenUtils2;
import com.layout.login.R;
import com.melvolor.models.LibTeachCategoryList;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<LibTeachCategoryList.DataBean> items;

    private int screenWidth;
    private int itemWidth;
    private int itemHeight;
    private int spacing;

    public CategoryAdapter(Context context) {
        this.context = context;
        this.screenWidth = ScreenUtils2.getScreenWidth(context);
        spacing = DensityUtil.dpToPx(context, 5.0F);
        // Splits the screen width minus ten spacings into three columns; for example, if spacing
        // comes to 15 px on a 1080 px screen, itemWidth = (1080 - 150) / 3 = 310 and itemHeight =
        // (int) (310 * 0.45) = 139.
        itemWidth = (screenWidth - spacing * 10) / 3;
        itemHeight = (int) (itemWidth * 0.45);
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CategoryViewHolder(LayoutInflater.from(context).inflate(R.layout.item_teach_category, parent, false));
    }

    /**
     * Each bind sets the selected state from the bean and replaces the click listener, so the
     * position reported is the one this row was last bound at.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CategoryViewHolder vh = (CategoryViewHolder) holder;
        if (items != null && items.size() > 0) {
            LibTeachCategoryList.DataBean dataBean = items.get(position);
            String name = dataBean.getName();
            vh.nameView.setText(name);
            vh.nameView.setSelected(dataBean.isSelect());
            vh.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCategoryClick(position);
                    }
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * The size is set once per holder when it is created, and recycled holders keep it.
     */
    class CategoryViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_category);
            CommonUtils.setRelativeSize(nameView, itemWidth, itemHeight);
        }
    }


    public void setItems(List<LibTeachCategoryList.DataBean> _items) {
        this.items = _items;
        this.notifyDataSetChanged();
    }


    /**
     * Returns ids in list order, and an empty list when items is null or nothing is selected.
     */
    public List<String> getSelectedIds() {
        List<String> ids = new ArrayList<>();
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                LibTeachCategoryList.DataBean dataBean = items.get(i);
                if (dataBean.isSelect()) {
                    ids.add(String.valueOf(dataBean.getId()));
                }
            }
        }
        return ids;
    }

    /**
     * Flips the bean's flag in place, then rebinds just that row so its selected state redraws.
     */
    public void toggleSelection(int position) {
        if (items != null && items.size() > 0) {
            LibTeachCategoryList.DataBean dataBean = items.get(position);
            dataBean.setSelect(!dataBean.isSelect());
            notifyItemChanged(position);
        }
    }


    private OnCategoryClickListener listener;

    public void setOnCategoryClickListener(OnCategoryClickListener _listener) {
        this.listener = _listener;
    }


    public interface OnCategoryClickListener {
        void onCategoryClick(int position);
    }
}
