/*
 * Binds album rows for a RecyclerView. Each row shows a name, an author, a price chosen by the
 * user's VIP status and a cover image, and taps are forwarded to an optional listener. setAlbums
 * replaces the whole list and redraws every row, while appendAlbums adds a page at the end and
 * notifies only the inserted range. Both view-holder callbacks delegate to helpers that inflate
 * the row layout and fill it from the list.
 */
package com.talvalio.music.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.UserPrefs;
import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.layout.music.R;
import com.melvolor.models.MusicAlbumListModel;

import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private Context context;
    /**
     * The list given to setAlbums is stored as is, so appendAlbums grows that same list object.
     */
    private List<MusicAlbumListModel.DataBean> albums;
    private AlbumItemClickListener itemClickListener;

    private int screenWidth;
    private int coverHeight;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        bindAlbumViewHolder((AlbumViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createAlbumViewHolder(parent, viewType);
    }

    public AlbumAdapter(Context context)
    {
        this.context = context;
        this.screenWidth = ScreenSize.screenWidth;
        // Screen width times 0.4533333, truncated to int. For example, a 1080-pixel-wide screen
        // gives 489.
        this.coverHeight = (int) (0.4533333 * screenWidth);
    }

    public AlbumViewHolder createAlbumViewHolder(ViewGroup parent, int viewType)
    {
        return new AlbumViewHolder(LayoutInflater.from(context).inflate(R.layout.item_frag_nbm, parent, false));
    }

    public void bindAlbumViewHolder(AlbumViewHolder holder, final int position)
    {
        fillAlbum(holder, position);
    }

    private void fillAlbum(AlbumViewHolder holder, final int position)
    {
        // With no list nothing is written. getItemCount returns 0 in that case, so rows are not
        // normally requested.
        if(albums != null && albums.size() > 0)
        {
            final MusicAlbumListModel.DataBean album = albums.get(position);
            String name = album.getAlbum_name();
            // Missing names and authors show as blank text rather than null.
            if(TextUtils.isEmpty(name)) name = "";
            holder.nameText.setText(name);

            String author = album.getMaster_name();
            if(TextUtils.isEmpty(author)) author = "";
            holder.authorText.setText(author);

            // Users whose getVipSurplus is above 0 see the album's VIP price; everyone else sees
            // the regular price.
            int price = UserPrefs.getInstance().getVipSurplus() > 0 ? album.getVip_price() : album.getPrice();
            holder.priceText.setText(price + "");

            String imgUrl = album.getBanner_url();
            // Without a banner URL the placeholder drawable is set directly. With one, the same
            // placeholder is passed to the image loader along with the URL.
            if(!TextUtils.isEmpty(imgUrl))
            {
                ImageLoader.loadImage(context, holder.cover, imgUrl, holder.cover.getWidth(), com.layout.book.R.drawable.zhanwei_fang);
            }
            else
            {
                holder.cover.setImageResource(com.layout.book.R.drawable.zhanwei_fang);
            }

            // The listener is rebound on every bind so a recycled row reports the album and
            // position it currently shows.
            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if(itemClickListener != null)
                        itemClickListener.onItemClick(album, position);
                }
            });
        }
    }

    @Override
    public int getItemCount()
    {
        return albums == null ? 0 : albums.size();
    }

    public void setAlbums(List<MusicAlbumListModel.DataBean> albums)
    {
        this.albums = albums;
        notifyDataSetChanged();
    }

    public void appendAlbums(List<MusicAlbumListModel.DataBean> albums)
    {
        // A page is appended only when a non-empty list already exists; otherwise the call changes
        // nothing, so the first page has to arrive through setAlbums.
        if(this.albums != null && this.albums.size() > 0)
        {
            int beforeCount = getItemCount();
            this.albums.addAll(albums);
            // beforeCount is taken before addAll so the notified range starts at the first new
            // row. For example, 20 existing rows plus 10 new ones notify positions 20 to 29.
            notifyItemRangeInserted(beforeCount, albums.size());
        }
    }

    /***** Item点击事件 *****/

    public void setItemClickListener(AlbumItemClickListener itemClickListener)
    {
        this.itemClickListener = itemClickListener;
    }

    public interface AlbumItemClickListener
    {
        void onItemClick(MusicAlbumListModel.DataBean albumModel, int position);
    }

    class AlbumViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView cover;
        private TextView priceText;
        private TextView nameText;
        private TextView authorText;
        private TextView salesText;

        public AlbumViewHolder(View itemView)
        {
            super(itemView);
            cover = (ImageView) itemView.findViewById(com.layout.book.R.id.iv_icon);
            priceText = (TextView) itemView.findViewById(R.id.tv_m_price);
            nameText = (TextView) itemView.findViewById(R.id.tv_m_name);
            authorText = (TextView) itemView.findViewById(R.id.tv_m_athor);
            salesText = (TextView) itemView.findViewById(R.id.tv_m_sellnum);
        }
    }
}
