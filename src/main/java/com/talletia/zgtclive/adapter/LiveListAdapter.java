/*
 * Shows a list of scheduled live rooms in a RecyclerView. setLives swaps in the list and
 * refreshes, and each bound row shows a cover image, a name and a formatted start time. Tapping a
 * row hands the room's id, type, play URL, stream id, name and start timestamp to the listener set
 * through setOnItemClickListener. Each row's content area is sized from the screen width when its
 * holder is created.
 */
package com.talletia.zgtclive.adapter;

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
import com.dorlelor.utils.file.ScreenUtils2;
import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.talletia.zgtclive.R;
import com.talletia.zgtclive.models.WDMLiveListModel;

import java.util.List;

public class LiveListAdapter extends RecyclerView.Adapter<LiveListAdapter.LiveViewHolder> {

    private Context context;
    private int screenWidth;
    private int itemWidth;
    private List<WDMLiveListModel.DataBean.LiveListItemBean> lives;
    private OnLiveItemClickListener itemClickListener;

    public LiveListAdapter(Context context) {
        this.context = context;

        screenWidth = ScreenUtils2.getScreenWidth(context);
        // Rows span the full screen width; the holder derives the row height from this value.
        itemWidth = screenWidth;
    }

    @Override
    public LiveViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.zgtc_item_livelist_preparation_d,parent,false);
        return new LiveViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LiveViewHolder holder, int position) {

        bindItem(holder,position);

    }

    private void bindItem(LiveViewHolder holder, final int position) {
        // Nothing is bound when lives is null or empty.
        if (lives != null && lives.size()>0){
            final WDMLiveListModel.DataBean.LiveListItemBean live = lives.get(position);
            String coverUrl = live.getCover_url();

            if (!TextUtils.isEmpty(coverUrl)){
                ImageLoader.loadImage(context,holder.coverImage,coverUrl,holder.coverImage.getWidth(),0);
            } else {
                // Clearing the drawable stops a recycled row from keeping the previous room's
                // cover.
                holder.coverImage.setImageDrawable(null);
            }

            String name = live.getName();
            if (TextUtils.isEmpty(name)){
                // A missing name shows as blank text rather than failing.
                name = "";
            }

            holder.nameText.setText(name);

            String predate = CommonUtils.formatTimestamp(""+live.getPre_time());
            // The date line is filled only when formatting produces text; otherwise it is cleared.
            if (!TextUtils.isEmpty(predate)){
                holder.dateText.setText("直播时间 "+predate+" 开始");
            } else {
                holder.dateText.setText("");
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored until a listener is set. The field is read at tap time, so
                    // a listener set after binding still receives taps.
                    if (itemClickListener != null){
                        String playUrl = live.getPlay_url();
                        // The room id goes through parseIntegerSafe before it is passed on as an
                        // int.
                        int id = CommonUtils.parseIntegerSafe(live.getId());
                        itemClickListener.onItemClick(id,""+live.getType_id(),playUrl,live.getStream_id(),live.getName(), "" + live.getPre_time());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return lives == null ? 0: lives.size();
    }

    public void setLives(List<WDMLiveListModel.DataBean.LiveListItemBean> lives) {
        // Keeps the caller's list reference and rebinds all rows.
        this.lives = lives;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnLiveItemClickListener listener) {
        this.itemClickListener = listener;
    }

    class LiveViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout contentLayout;
        private ImageView coverImage;
        private TextView nameText;
        private TextView dateText;

        public LiveViewHolder(View view) {

            super(view);

            contentLayout = (RelativeLayout)view.findViewById(R.id.rl_content);
            coverImage = (ImageView) view.findViewById(R.id.iv_icon);
            nameText = (TextView) view.findViewById(R.id.tv_name);
            dateText = (TextView) view.findViewById(R.id.tv_date);

            // Height is 0.37536 of the width, so a 1080px screen gives a 1080×405 content area. As
            // an inner class, the holder reads the adapter's itemWidth.
            CommonUtils.setRelativeSize(contentLayout,itemWidth,(int)(itemWidth*0.37536));
        }

    }

    public interface OnLiveItemClickListener{
        void  onItemClick(int id, String typeId, String url, String streamId,String name,String playTime);
    }
}
