/*
 * Shows at most three guide entries side by side, splitting totalWidth evenly among them and
 * loading each entry's cover image at 60dp. An entry whose id equals selectedId shows a flag
 * image. setItems reads the selected id from UserPrefs; a tap stores the tapped id in UserPrefs
 * and in selectedId, rebinds every row so the flag moves, then notifies OnGuideClickListener.
 */
package com.lib.book.selectlist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.utils.UserPrefs;
import com.dorlelor.utils.file.DensityUtil;
import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.layout.book.R;
import com.melvolor.models.LibTeachTextBookSubList;

import java.util.List;

public class SelectGuideAdapter extends RecyclerView.Adapter<SelectGuideAdapter.GuideHolder> {

    private Context context;
    private OnGuideClickListener listener;
    private List<LibTeachTextBookSubList.DataBean> items;
    /**
     * Stays 0 until setItems reads it from UserPrefs.
     */
    private int selectedId;
    /**
     * Width shared by the visible entries; each entry gets a third of it, or an equal share when
     * fewer than three exist.
     */
    private int totalWidth;
    private int iconSize;

    public SelectGuideAdapter(Context context, int totalWidth) {
        this.context = context;
        this.totalWidth = totalWidth;
        // 60dp converted to pixels once and passed to ImageLoader as the image size for every row.
        this.iconSize = DensityUtil.dpToPx(context, 60.0F);
    }

    @Override
    public GuideHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(GuideHolder holder, int position) {
        bindHolder(holder, position);
    }

    public GuideHolder createHolder(ViewGroup parent, int viewType) {
        return new GuideHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_select_list_guide, parent, false));
    }

    public void bindHolder(GuideHolder holder, int position) {
        bindHolderView(holder, position);
    }

    private void bindHolderView(final GuideHolder holder, int position) {
        try {
            if (getItemCount() > 0) {
                // The cast requires the row root's layout parameters to be RelativeLayout
                // parameters; a mismatch throws and is caught below.
                RelativeLayout.LayoutParams params =
                        (RelativeLayout.LayoutParams)holder.root.getLayoutParams();
                // Example: totalWidth 900 with 2 entries gives 450 each; with 5 entries the count
                // is capped at 3, giving 300. The outer count check keeps the divisor above zero.
                if (getItemCount() >= 3) {
                    params.width = totalWidth / 3;
                } else {
                    params.width = totalWidth / getItemCount();
                }
                params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                holder.root.setLayoutParams(params);

                // position is below getItemCount, which is at most 3, so only the first three
                // entries are ever read.
                final LibTeachTextBookSubList.DataBean bean = items.get(position);
                if (bean != null) {
                    holder.textView.setText(bean.getName());
                    final int type_id = bean.getId();

                    if (type_id == selectedId) {
                        holder.flagImage.setVisibility(View.VISIBLE);
                    } else {
                        holder.flagImage.setVisibility(View.GONE);
                    }

                    // 加载引导页面类型图片
                    String imageUrl = bean.getCover_url();
                    ImageLoader.loadImage(context,
                            holder.image,
                            imageUrl,
                            iconSize,
                            R.drawable.zhanwei_yuan_duo);

                    // The tap target is the root layout rather than itemView.
                    holder.root.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UserPrefs.getInstance().setCurrentTeachBookTypeId(type_id);
                            selectedId = type_id;
                            // Every row is rebound so the flag leaves the old entry and appears on
                            // the tapped one.
                            notifyDataSetChanged();
                            if (listener != null) {
                                // Runs after the id is stored and the flags are refreshed.
                                listener.onGuideClick(bean);
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        } else {
            // Caps the count at three, e.g. a list of 5 gives 3 rows.
            if (items.size() > 3) {
                return 3;
            } else {
                return items.size();
            }
        }
    }

    public void setItems(List<LibTeachTextBookSubList.DataBean> items) {
        this.items = items;
        // The selection is re-read from UserPrefs on every data change.
        this.selectedId = UserPrefs.getInstance().getCurrentTeachBookTypeId();
        notifyDataSetChanged();
    }

    /**
     * ViewHolder
     */
    class GuideHolder extends RecyclerView.ViewHolder {

        private LinearLayout root;
        private RelativeLayout imageContainer;
        private ImageView image;
        private ImageView flagImage;
        private TextView textView;

        public GuideHolder(View itemView) {
            super(itemView);

            root = (LinearLayout) itemView.findViewById(R.id.ll_root);
            imageContainer = (RelativeLayout) itemView.findViewById(R.id.rl_img);
            image = (ImageView) itemView.findViewById(R.id.iv_img);
            flagImage = (ImageView) itemView.findViewById(R.id.iv_img_flag);
            textView = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }

    /**
     * 引导页面类型点击事件
     */
    public interface OnGuideClickListener {
        /**
         * Receives the tapped entry after its id has become the selection.
         */
        void onGuideClick(LibTeachTextBookSubList.DataBean bean);
    }

    public void setOnGuideClickListener(OnGuideClickListener listener) {
        this.listener = listener;
    }
}
