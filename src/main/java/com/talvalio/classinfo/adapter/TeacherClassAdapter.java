/*
 * Binds a list of class beans into rows with a rounded cover image, class name and school name,
 * and reports a row tap as that class's id through the listener. setData replaces the list and
 * refreshes every row, and the corner radius is converted once when the adapter is built.
 */
package com.talvalio.classinfo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlelor.utils.file.DensityUtil;
import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.dorlelor.utils.util_loadimg.RdCTransformation;
import com.layout.mine.R;
import com.melvolor.models.LibTeacherClassList;

import java.util.List;

public class TeacherClassAdapter extends RecyclerView.Adapter<TeacherClassAdapter.TeacherClassViewHolder> {
    private Context context;
    private List<LibTeacherClassList.DataBean> dataList;

    /**
     * Pixel radius from 4 dp, applied to all four corners in loadRoundedImage.
     */
    private int cornerRadius;

    public TeacherClassAdapter(Context context) {
        this.context = context;
        cornerRadius = DensityUtil.dipToPx(context, 4.0F);
    }

    @Override
    public TeacherClassViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TeacherClassViewHolder(LayoutInflater.from(context).inflate(R.layout.item_my_class_t,
                parent, false));
    }

    @Override
    public void onBindViewHolder(TeacherClassViewHolder holder, int position) {
        bindItem(holder, position);
    }

    private void bindItem(TeacherClassViewHolder holder, final int position) {
        // Hides the divider under the last row only; it is set before the empty-data check and in
        // both branches so a recycled holder never keeps a stale state.
        if (position == getItemCount() - 1) {
            holder.line.setVisibility(View.INVISIBLE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
        if (dataList == null || dataList.size() <= 0) {
            return;
        }
        final LibTeacherClassList.DataBean model = dataList.get(position);

        String name = model.getName();
        // Missing text becomes "" so a recycled row never shows the previous class's name.
        name = TextUtils.isEmpty(name) ? "" : name;
        holder.name.setText(name);

        String school = model.getSchool_name();
        school = TextUtils.isEmpty(school) ? "" : school;
        holder.school.setText(school);

        String iconPath = model.getCover_url();
        // An empty cover path shows the placeholder directly instead of starting a load.
        if (!TextUtils.isEmpty(iconPath)) {
            // 圆角
            ImageLoader.loadRoundedImage(context, holder.icon, iconPath, cornerRadius,
                    RdCTransformation.CornerType.ALL, holder.icon.getWidth(),
                    com.layout.book.R.drawable.zhanwei_fang);
        } else {
            holder.icon.setImageResource(com.layout.book.R.drawable.zhanwei_fang);
        }

        // The bean is captured per bind, so the id sent is that of the class shown in this row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(model.getId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Takes the list by reference and refreshes every row.
     */
    public void setData(List<LibTeacherClassList.DataBean> list) {
        dataList = list;
        notifyDataSetChanged();
    }

    class TeacherClassViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView name;
        private TextView school;
        private View line;
        public TeacherClassViewHolder(View itemView) {
            super(itemView);
            this.icon = itemView.findViewById(R.id.iv_class_icon);
            this.name = itemView.findViewById(R.id.tv_class_name);
            this.school = itemView.findViewById(R.id.tv_class_desc);
            this.line = itemView.findViewById(R.id.v_line);
        }
    }

    private TeacherClassClickListener listener;

    public void setListener(TeacherClassClickListener listener) {
        this.listener = listener;
    }

    public interface TeacherClassClickListener {
        void onItemClick(int classId);
    }
}
