/*
 * Binds LibRoyalMatchDetail.DataBean.ListBean entries to two-column cards sized from the screen
 * width, in the same flow as the player list. The constructor fixes the cover height, and each
 * holder applies it and hides its ranking row when created. bindRoyalViewHolder fills in the
 * number, name, cover and formatted like count. A tap on a card hands the whole bound entry to
 * OnRoyalMatchClickListener rather than a single field, and setDataList replaces the list and
 * redraws all rows.
 */
package com.talvalio.match.list;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.file.DensityUtil;
import com.dorlelor.utils.file.ScreenUtils2;
import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.layout.match.R;
import com.melvolor.models.LibRoyalMatchDetail;

import java.util.List;

public class RoyalMatchAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<LibRoyalMatchDetail.DataBean.ListBean> dataList;
    private OnRoyalMatchClickListener clickListener;
    private int screenWidth;
    private int paddingPx;
    private int spacingPx;
    private int itemWidth;
    private int itemHeight;

    public RoyalMatchAdapter(Context context) {
        this.context = context;
        screenWidth = ScreenUtils2.getScreenWidth(context);
        paddingPx = DensityUtil.dp2px(context,30);
        spacingPx = DensityUtil.dp2px(context,4);
        // On a 1080 px screen at density 3, itemWidth = (1080 - 90) / 2 = 495 px. The next line
        // gives (int)(495 * 1.333333) = 659 px, because the cast truncates 659.9998 and the height
        // lands one pixel short of 660.
        itemWidth = (screenWidth - paddingPx) / 2;
        //根据宽高比计算
        itemHeight = (int) (itemWidth * 1.333333);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindRoyalViewHolder((RoyalMatchViewHolder) holder, position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRoyalViewHolder(parent, viewType);
    }

    public RoyalMatchViewHolder createRoyalViewHolder(ViewGroup parent, int viewType) {
        return new RoyalMatchViewHolder(LayoutInflater.from(context).inflate(R.layout.item_royal_match_info, parent, false));
    }

    public void bindRoyalViewHolder(RoyalMatchViewHolder holder, final int position) {
        // Binds nothing for a null or empty list; otherwise position indexes the list directly and
        // relies on notifyDataSetChanged after every list change.
        if (dataList != null && dataList.size() > 0) {
            final LibRoyalMatchDetail.DataBean.ListBean data = dataList.get(position);
            int number = data.getId();
            holder.numberText.setText("编号：" + String.valueOf(number));
            String name = data.getName();
            // A null or empty name shows as blank text.
            if (TextUtils.isEmpty(name)) {
                name = "";
            }
            holder.nameText.setText(name);
            //加载封面图
            String img_url = data.getImg_url();
            // The placeholder drawable is passed to the loader for a non-empty URL and is set
            // directly otherwise.
            if(!TextUtils.isEmpty(img_url)){
                ImageLoader.loadImage(this.context, holder.iconImage, img_url, screenWidth / 2, com.layout.book.R.drawable.zhanwei_juxingv);
            } else {
                // Setting the placeholder directly for an empty URL also replaces whatever image a
                // recycled holder showed for an earlier entry.
                holder.iconImage.setImageResource(com.layout.book.R.drawable.zhanwei_juxingv);
            }
            //点赞总数
            String likeCount = CommonUtils.formatCount(data.getGood_count());
            // The count goes through CommonUtils.formatCount before display, unlike the player
            // list, which shows the raw number.
            holder.likeCountText.setText(String.valueOf(likeCount));
            // The click captures this row's entry and passes it whole. clickListener is read at
            // tap time, so it may be set after binding.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != clickListener) {
                        clickListener.onRoyalMatchClick(data);
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    public void setDataList(List<LibRoyalMatchDetail.DataBean.ListBean> dataList) {
        // The caller's list object itself is stored, so edits made to it later appear only after
        // another setDataList or notify call.
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnRoyalMatchClickListener listener) {
        this.clickListener = listener;
    }


    class RoyalMatchViewHolder extends RecyclerView.ViewHolder {
        private CardView cardView;
        private LinearLayout contentLayout;
        private RelativeLayout topLayout;
        private ImageView iconImage;
        private TextView nameText;
        private TextView numberText;
        private TextView likeCountText;

        private RelativeLayout rankingLayout;
        private ImageView rankingImage;
        private TextView rankingText;

        /**
         * Runs once per inflated card: the ranking row, image and text are looked up and the row
         * is hidden. Nothing in this adapter shows that row again, so the ranking views stay
         * hidden on every card.
         */
        public RoyalMatchViewHolder(View view) {
            super(view);
            cardView = (CardView) view.findViewById(com.layout.mall.R.id.cv_root);
            contentLayout = (LinearLayout) view.findViewById(com.layout.book.R.id.ll_c);
            topLayout = (RelativeLayout) view.findViewById(com.layout.mine.R.id.rl_top);
            iconImage = (ImageView) view.findViewById(com.layout.book.R.id.iv_icon);
            nameText = (TextView) view.findViewById(R.id.tv_player_name);
            numberText = (TextView) view.findViewById(R.id.tv_player_num);
            likeCountText = (TextView) view.findViewById(com.layout.mine.R.id.tv_zan_num);

            rankingLayout = (RelativeLayout) view.findViewById(R.id.rl_ranking);
            rankingImage = (ImageView) view.findViewById(R.id.iv_ranking);
            rankingText = (TextView) view.findViewById(R.id.tv_ranking);
            rankingLayout.setVisibility(View.GONE);

            //根据屏幕宽度，自适应封面图片大小、保持一个宽高比
            CommonUtils.setLinearSize(topLayout, -1, itemHeight);
            // Width -1 equals LayoutParams.MATCH_PARENT. Both the top container and the cover get
            // the constructor's itemHeight, so every card keeps the same proportions regardless of
            // the image.
            CommonUtils.setRelativeSize(iconImage, -1, itemHeight);

        }
    }


    //点击事件
    public interface OnRoyalMatchClickListener {
        /**
         * data is the same ListBean object held in the adapter's list, not a copy.
         */
        void onRoyalMatchClick(LibRoyalMatchDetail.DataBean.ListBean data);
    }


    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they shift when entries are inserted or reordered.
        return position;
    }


}
