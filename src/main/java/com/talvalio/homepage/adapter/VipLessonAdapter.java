/*
 * Presents LibFragMainOne.DataBean.NewHomeworkBean items as tiles with a title and a cover image,
 * and sends a tapped tile's contentType, content and title to an ItemClickListener. setItems
 * replaces the list and rebinds every tile. RecyclerView creates tiles through onCreateViewHolder,
 * which finds their views once, and fills them through onBindViewHolder from the item at the same
 * position. The listener is held in a field and read only when a tap happens.
 */
package com.talvalio.homepage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.utils.file.DensityUtil;
import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.dorlelor.views.ItemClickListener;
import com.galmemex.sdmarimba.R;
import com.melvolor.models.LibFragMainOne;

import java.util.List;

public class VipLessonAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<LibFragMainOne.DataBean.NewHomeworkBean> items;
    private ItemClickListener listener;

    private int coverHeight;
    private int coverMargin;

    public VipLessonAdapter(Context context) {
        this.context = context;
        coverMargin = DensityUtil.dp2px(context, 1f);
        // The 174dp cover height is converted to pixels once and passed to every loadImage call.
        coverHeight = DensityUtil.dp2px(context, 174f);
    }

    public VipLessonViewHolder createLessonHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_vh_vip_lesson, parent, false);
        return new VipLessonViewHolder(view);
    }

    /**
     * Public bind path used by onBindViewHolder; it only forwards to fillLesson.
     */
    public void bindLesson(VipLessonViewHolder holder, int position) {
        fillLesson(holder, position);
    }

    private void fillLesson(final VipLessonViewHolder holder, final int position) {
        // The size check guards items.get, since a null list already reports 0 tiles.
        if (items != null && items.size() > 0) {
            final LibFragMainOne.DataBean.NewHomeworkBean bean = items.get(position);
            // A null entry leaves a recycled tile showing the title, cover and handler of its
            // earlier item.
            if (bean != null) {
                final String cover_url = bean.getCover_url();
                final String content = bean.getContent();
                final String title = bean.getTitle();
                String subtitle1 = bean.getSubtitle1();
                final String contentType = bean.getContent_type();

                holder.titleView.setText(title);

                // The load uses the 174dp cover height and a rectangular placeholder.
                ImageLoader.loadImage(context, holder.coverImage, cover_url, coverHeight,
                        com.layout.book.R.drawable.zhanwei_juxing);

                // The handler is reset per bind so a reused tile reports the item now at its
                // position.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // Unlike an empty third argument, the item's title is passed here. The
                            // listener is read at tap time and skipped when null.
                            listener.onItemClick(contentType, content, title);
                        }
                    }
                });
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createLessonHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Safe cast in practice, because createLessonHolder is the only factory used.
        bindLesson((VipLessonViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, and this size limits the positions handed to fillLesson.
        return items == null ? 0 : items.size();
    }

    public void setItems(List<LibFragMainOne.DataBean.NewHomeworkBean> dataBeen) {
        // The given list object is stored as is, and notifyDataSetChanged rebinds all tiles.
        this.items = dataBeen;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    class VipLessonViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rootLayout;
        private ImageView coverImage;
        private TextView titleView;

        public VipLessonViewHolder(View itemView) {
            super(itemView);
            // The title id comes from com.layout.live.R while the other ids come from
            // com.galmemex.sdmarimba.R. All of them must exist in item_vh_vip_lesson, or findViewById
            // returns null and binding fails.
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.rl_c_root);
            coverImage = (ImageView) itemView.findViewById(R.id.iv_cover_icon);
            titleView = (TextView) itemView.findViewById(com.layout.live.R.id.tv_name);
        }
    }
}
