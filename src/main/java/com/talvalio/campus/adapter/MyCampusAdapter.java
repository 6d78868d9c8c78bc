/*
 * Lists the user's campuses, followed by one extra row for adding a campus, so the list always
 * shows at least that row. bindMyCampusHolder decides by position: the last position shows only
 * the add-campus layout, and any other position shows the content layout, filled by bindCampusItem
 * from the campus at the same index. The role string stored in UserPrefs picks both the add row's
 * label and the info lines of each campus row. Taps go to the OnCampusClickListener:
 * onAddCampusClick for the extra row, and onCampusClick with the tapped campus for the others.
 */
package com.talvalio.campus.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.UserPrefs;
import com.layout.mine.R;
import com.melvolor.models.LibMyCampusList;

import java.util.List;

public class MyCampusAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<LibMyCampusList.DataBean> campusList;
    private OnCampusClickListener clickListener;

    public MyCampusAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMyCampusHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMyCampusHolder((MyCampusViewHolder) holder, position);
    }

    public MyCampusViewHolder createMyCampusHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_campus, parent, false);
        return new MyCampusViewHolder(view);
    }

    public void bindMyCampusHolder(MyCampusViewHolder holder, int position) {
        // The add row is always last because getItemCount adds one to the list size. With three
        // campuses, positions 0–2 are campuses and position 3 is the add row. Both layouts sit in
        // every row, so each branch sets both visibilities for a recycled holder.
        if (position == getItemCount() - 1) {
            holder.dividerView.setVisibility(View.INVISIBLE);
            holder.addNewLayout.setVisibility(View.VISIBLE);
            holder.contentLayout.setVisibility(View.GONE);

            String userType = UserPrefs.getInstance().getUserType();
            // The label is chosen from the same role strings used for the campus rows. A role
            // matching neither string leaves the label's text as it was.
            if (CommonUtils.isSameString("校区负责人", userType)) {
                // 创建
                holder.addSchoolText.setText("新建校区");
            } else if (CommonUtils.isSameString("校区教师", userType)) {
                // 绑定
                holder.addSchoolText.setText("绑定新校区");
            }

            // The add row listens on addNewLayout while campus rows listen on contentLayout, so
            // each kind of row responds only on its visible layout.
            holder.addNewLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != clickListener) {
                        clickListener.onAddCampusClick();
                    }
                }
            });
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
            holder.addNewLayout.setVisibility(View.GONE);
            holder.contentLayout.setVisibility(View.VISIBLE);

            // Here position is smaller than the list size, so it indexes the list directly with no
            // offset for the add row.
            bindCampusItem(holder, position);
        }
    }

    private void bindCampusItem(MyCampusViewHolder holder, int position) {
        // Campus rows occur only when the list has entries, so this guard matters only for direct
        // calls.
        if (null != campusList && campusList.size() > 0) {
            final LibMyCampusList.DataBean campusItem = campusList.get(position);
            String name = campusItem.getName();
            holder.campusNameView.setText(name);
            // The tag image is hidden on every campus row, whatever the role.
            holder.campusTagView.setVisibility(View.GONE);

            // The role decides the two info lines. Owners see the creation date and review status;
            // teachers see the join date and the owner's name. An empty date or owner name clears
            // its line.
            String userType = UserPrefs.getInstance().getUserType();
            if (CommonUtils.isSameString("校区负责人", userType)) {
                String create_date = campusItem.getCreate_date();
                if (!TextUtils.isEmpty(create_date)) {
                    holder.campusTimeView.setText(create_date + "创建");
                } else {
                    holder.campusTimeView.setText("");
                }

                // 1. 审核中 0 2. 通过 1 3. 拒绝 2
                int status_id = campusItem.getStatus_id();
                // A status id outside 0–2 matches no case, and the line then reads just "状态：" with
                // nothing after it.
                String statusText = "状态：";
                switch (status_id) {
                    case 0:
                        statusText += "审核中";
                        break;
                    case 1:
                        statusText += "已通过审核";
                        break;
                    case 2:
                        statusText += "未通过审核";
                        break;
                }
                holder.campusStatusView.setText(statusText);
            } else if (CommonUtils.isSameString("校区教师", userType)) {
                String create_date = campusItem.getCreate_date();
                if (!TextUtils.isEmpty(create_date)) {
                    holder.campusTimeView.setText(create_date + "加入");
                } else {
                    holder.campusTimeView.setText("");
                }

                String liability_name = campusItem.getLiability_name();
                if (!TextUtils.isEmpty(liability_name)) {
                    holder.campusStatusView.setText("负责人：" + liability_name);
                } else {
                    holder.campusStatusView.setText("");
                }
            }

            // Rebinding replaces the listener, so a recycled row passes the campus bean it
            // currently shows.
            holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != clickListener) {
                        clickListener.onCampusClick(campusItem);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the add row. A null list still gives 1, so the add row is shown before
        // any data arrives.
        return campusList != null ? campusList.size() + 1 : 1;
    }

    /**
     * Keeps the caller's list reference and redraws every row, including the add row. Passing null
     * leaves only the add row.
     */
    public void setCampusList(List<LibMyCampusList.DataBean> campusList) {
        this.campusList = campusList;
        notifyDataSetChanged();
    }

    public void setOnCampusClickListener(OnCampusClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Holds both the add-campus views and the campus content views, because a single row layout
     * carries both and binding switches between them.
     */
    class MyCampusViewHolder extends RecyclerView.ViewHolder {
        private View dividerView;
        private LinearLayout addNewLayout;
        private LinearLayout contentLayout;
        private TextView addSchoolText;
        private ImageView campusTagView;
        private TextView campusNameView;
        private TextView campusStatusView;
        private TextView campusTimeView;

        public MyCampusViewHolder(View itemView) {
            super(itemView);

            addNewLayout = (LinearLayout) itemView.findViewById(R.id.ll_add_new);
            addSchoolText = (TextView) itemView.findViewById(R.id.tv_add_school);

            contentLayout = (LinearLayout) itemView.findViewById(com.layout.book.R.id.ll_content);
            campusNameView = (TextView) itemView.findViewById(R.id.tv_campus_name);
            campusTagView = (ImageView) itemView.findViewById(R.id.iv_campus_tag);
            campusStatusView = (TextView) itemView.findViewById(R.id.tv_campus_status);
            campusTimeView = (TextView) itemView.findViewById(R.id.tv_campus_time);

            dividerView = itemView.findViewById(R.id.v_line);
        }
    }

    /**
     * onAddCampusClick comes only from the last row. onCampusClick carries the bean bound to the
     * tapped row.
     */
    public interface OnCampusClickListener {
        void onAddCampusClick();
        void onCampusClick(LibMyCampusList.DataBean campusBean);
    }
}
