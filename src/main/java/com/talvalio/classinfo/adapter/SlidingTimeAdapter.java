/*
 * Lists course time slots, each row showing start time, duration in minutes and weekday with a
 * slide-out delete button, followed by one fixed add row. getItemCount is the slot count plus one
 * and getItemViewType marks the last position as the add row, so slot rows map straight to indexes
 * in items. Each slot row is a SlidingButtonViewT that reports to this adapter; openMenu holds the
 * row whose delete menu is open, and touching another row closes it first. Taps on rows, delete
 * buttons and the add row reach an OnSlideItemListener with the row's position at tap time.
 */
package com.talvalio.classinfo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.models.CreateCourseTimeModel;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.views.view_common.SlidingButtonViewT;
import com.galmemex.sdmarimba.R;

import java.util.ArrayList;
import java.util.List;

public class SlidingTimeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements SlidingButtonViewT.SlidingButtonListener {
    private Context context;
    /**
     * Starts empty, so a new adapter shows only the add row; getItems hands out this list itself.
     */
    private List<CreateCourseTimeModel> items = new ArrayList<>();
    /**
     * At most one open menu is tracked; null means none is open.
     */
    private SlidingButtonViewT openMenu = null;
    private OnSlideItemListener listener;
    /**
     * Only the add type is tested; any other view type gets a slot row.
     */
    private final int viewTypeAdd = 1;
    private final int viewTypeItem = 3;

    public void setListener(OnSlideItemListener listener) {
        this.listener = listener;
    }

    public SlidingTimeAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // One extra for the add row: two slots give 3 rows, positions 0 and 1 for slots and 2 for
        // the add row.
        return items == null ? 1 : items.size() + 1;
    }

    public CreateCourseTimeModel getItem(int position) {
        return items.get(position);
    }

    public List<CreateCourseTimeModel> getItems() {
        return items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder mViewHolder = null;
        View view;
        // The add row and slot rows use different layouts and holder classes, and onBindViewHolder
        // casts by the same view type test.
        if (viewTypeAdd == viewType) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_sliding_item_add, parent, false);
            mViewHolder = new AddHolder(view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.layout_sliding_item_n, parent, false);
            mViewHolder = new TimeItemHolder(view);
        }
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == viewTypeAdd) {
            bindAddItem((AddHolder) holder, position);
        } else {
            bindItem((TimeItemHolder) holder, position);
        }
    }

    private void bindItem(final TimeItemHolder holder, final int position) {
        // Registers this adapter with the row's sliding view, so menu open and touch events reach
        // onMenuOpened and onMenuTouched. Any exception while binding is printed and the row stays
        // partly bound.
        try {
            ((SlidingButtonViewT) holder.contentView).setSlidingButtonListener(this);
            // The content part is given the full screen width on each bind.
            holder.contentLayout.getLayoutParams().width = ScreenSize.screenWidth;
            CreateCourseTimeModel course = items.get(position);
            if (null != course) {
                holder.startTimeText.setText(course.getBeginTime());
                // Duration is shown as a number of minutes with a unit suffix.
                holder.endTimeText.setText(course.getDuration() + "分钟");
                holder.weekText.setText(course.getWeek());
                holder.deleteText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position不能写成一个固定的数值，应该动态获得
                        int currentPosition = holder.getLayoutPosition();
                        if (null != listener) {
                            listener.onDeleteClick(v, currentPosition);
                        }
                    }
                });
            }
            // A tap on the row content first closes any open delete menu; only with no menu open
            // does it reach the listener as an item click.
            holder.contentLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 判断是否有删除菜单打开
                    if (isMenuOpen()) {
                        closeMenu();//关闭菜单
                    } else {
                        // The position is read at tap time, so it stays right after rows above
                        // were removed.
                        int n = holder.getLayoutPosition();
                        if (null != listener) {
                            listener.onItemClick(v, n);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindAddItem(final AddHolder holder, final int position) {
        try {
            // The position is read at click time. Because the add row is last, it equals
            // items.size() at that moment.
            holder.addContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onAddClick(holder.getLayoutPosition());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除item
     */
    public void removeItem(int index) {
        // Removes the slot and animates only that row; later rows shift down by one, which is why
        // the click handlers read getLayoutPosition instead of the bound position. index must be a
        // slot index.
        items.remove(index);
        notifyItemRemoved(index);
    }


    @Override
    public void onMenuOpened(View view) {
        // Called by a row's sliding view when its menu opens; the cast holds because only
        // SlidingButtonViewT rows register this adapter.
        openMenu = (SlidingButtonViewT) view;
    }

    /**
     * Touching any row other than the one with the open menu closes that menu, so no more than one
     * stays open.
     */
    @Override
    public void onMenuTouched(SlidingButtonViewT menu) {
        // 如果有打开的菜单并且打开的菜单不是当前的菜单
        if (isMenuOpen() && openMenu != menu) {
            closeMenu();//关闭菜单
        }
    }

    public void closeMenu() {
        // Reads openMenu without a null check, so callers here test isMenuOpen first.
        openMenu.closeMenu();
        openMenu = null;
    }

    /**
     * 判断是否有Item的菜单被打开
     *
     * @return Menu is open.
     */
    public Boolean isMenuOpen() {
        // Open state is only whether openMenu is set: onMenuOpened sets it and closeMenu clears
        // it.
        if (openMenu != null) {
            return true;
        }
        Log.i("asd", "mMenu\u03aanull");
        return false;
    }

    class TimeItemHolder extends RecyclerView.ViewHolder {
        private TextView startTimeText;
        private TextView endTimeText;
        private TextView weekText;
        public View contentView;
        public TextView deleteText;
        public ViewGroup contentLayout;

        public TimeItemHolder(View itemView) {
            super(itemView);
            contentView = itemView;
            deleteText = (TextView) itemView.findViewById(com.layout.book.R.id.tv_delete);
            startTimeText = (TextView) itemView.findViewById(R.id.tv_stime);
            endTimeText = (TextView) itemView.findViewById(R.id.tv_dtime);
            weekText = (TextView) itemView.findViewById(R.id.tv_week);
            contentLayout = (ViewGroup) itemView.findViewById(R.id.layout_content);
        }
    }

    class AddHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rootLayout;
        private LinearLayout addContent;
        private TextView addText;

        public AddHolder(View itemView) {
            super(itemView);
            rootLayout = (RelativeLayout) itemView.findViewById(com.layout.mall.R.id.rl_root);
            addContent = (LinearLayout) itemView.findViewById(R.id.ll_add_content);
            addText = (TextView) itemView.findViewById(R.id.tv_add);
        }
    }

    public interface OnSlideItemListener {
        void onItemClick(View view, int position);

        void onDeleteClick(View view, int position);

        void onAddClick(int position);
    }

    @Override
    public int getItemViewType(int position) {
        // The add row is always the last position, so with no slots it is position 0.
        if (position == getItemCount() - 1) {
            return viewTypeAdd;
        }
        return viewTypeItem;
    }
}
