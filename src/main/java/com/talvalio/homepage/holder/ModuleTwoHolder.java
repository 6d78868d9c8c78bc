/*
 * Binds one home-page module row: a spacer that can be hidden, a title bar, and a horizontal list
 * backed by a ModuleTwoAdapter. The constructor sets up the inner RecyclerView with a horizontal
 * LinearLayoutManager, the adapter and one spacing decoration. Callers then choose whether the
 * spacer and title show, and pass items and the click listener through to the adapter. Items
 * arrive as LibFragMainOne beans, like those of the other module holders.
 */
package com.talvalio.homepage.holder;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorlelor.views.ItemClickListener;
import com.dorlelor.views.ItemTitleLayout;
import com.dorlelor.views.view_common.SpaceItemDecoration;
import com.talvalio.homepage.adapter.ModuleTwoAdapter;
import com.galmemex.sdmarimba.R;
import com.melvolor.models.LibFragMainOne;

import java.util.List;

public class ModuleTwoHolder extends RecyclerView.ViewHolder {
    // 顶部间距
    private View topMarginView;
    // 标题
    public ItemTitleLayout titleLayout;
    // 内容部分
    private RecyclerView recyclerView;
    private ModuleTwoAdapter adapter;

    public ModuleTwoHolder(Context context, View itemView) {
        super(itemView);

        topMarginView = itemView.findViewById(R.id.v_top_margin);
        // 标题
        titleLayout = (ItemTitleLayout) itemView.findViewById(R.id.itl_module_title);
        // 内容
        recyclerView = (RecyclerView) itemView.findViewById(R.id.rv_module_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new ModuleTwoAdapter(context);
        // 设置Adapter
        recyclerView.setAdapter(adapter);
        // 设置间距
        recyclerView.addItemDecoration(new SpaceItemDecoration(context, 3, 0));
    }

    /**
     * 设置顶部间距是否显示
     */
    public void setTopMarginVisible(boolean visible) {
        if (topMarginView != null) {
            if (visible) {
                topMarginView.setVisibility(View.VISIBLE);
            } else {
                // With GONE the spacer takes no space, unlike INVISIBLE, which would leave an
                // empty gap.
                topMarginView.setVisibility(View.GONE);
            }
        }
    }

    // 设置标题是否显示
    public void setTitleVisible(boolean visible) {
        if (titleLayout != null) {
            if (visible) {
                titleLayout.setVisibility(View.VISIBLE);
            } else {
                titleLayout.setVisibility(View.GONE);
            }
        }
    }

    // 设置数据
    public void setItems(List<LibFragMainOne.DataBean.NewHomeworkBean> items) {
        if (adapter != null) {
            // Hands the list to the adapter unchanged, null included; nothing is kept in this
            // holder.
            adapter.setItems(items);
        }
    }

    /**
     * 设置监听器
     */
    public void setClickListener(ItemClickListener listener) {
        if (adapter != null) {
            // Clicks are handled in the adapter's items, so the listener is stored there rather
            // than in this holder.
            adapter.setClickListener(listener);
        }
    }
}
