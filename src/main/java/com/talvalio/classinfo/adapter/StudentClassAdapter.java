package com.talvalio.classinfo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.file.DensityUtil;
import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.dorlelor.utils.util_loadimg.RdCTransformation;
import com.layout.mine.R;
import com.melvolor.models.LibStuClassList;

import java.util.List;

/**
 * Binds student class rows to item_my_class. A click reports the class id as text, along with the
 * class name.
 */
public class StudentClassAdapter extends RecyclerView.Adapter<StudentClassAdapter.ClassViewHolder> {

    private Context context;
    private List<LibStuClassList.DataBean> dataList;

    private int cornerRadius;

    public StudentClassAdapter(Context context) {
        this.context = context;
        // Converts 4dp to pixels once, and every cover load reuses the result.
        cornerRadius = DensityUtil.dipToPx(context, 4.0F);
    }

    @Override
    public ClassViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ClassViewHolder(LayoutInflater.from(context).inflate(R.layout.item_my_class, parent,
                false));
    }

    @Override
    public void onBindViewHolder(ClassViewHolder holder, int position) {
        bindItem(holder, position);
    }

    private void bindItem(ClassViewHolder holder, final int position) {
        // Hides the divider under the last row only. The check comes before the data guard, so
        // each bound row gets a divider state.
        if (position == getItemCount() - 1) {
            holder.line.setVisibility(View.INVISIBLE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
        // This is a defensive return. With a null or empty list the item count is 0, so
        // RecyclerView asks for no rows.
        if (dataList == null || dataList.size() <= 0) {
            return;
        }
        final LibStuClassList.DataBean model = dataList.get(position);

        String className = model.getClass_name();
        className = TextUtils.isEmpty(className) ? "" : className;
        holder.className.setText(className);

        // The badge shows only when no_read is exactly "1". Any other value, including null, hides
        // it.
        if (CommonUtils.isSameString("1", model.getNo_read())) {
            holder.newMsgTag.setVisibility(View.VISIBLE);
        } else {
            holder.newMsgTag.setVisibility(View.GONE);
        }

        String classDesc = model.getSchool_name();
        classDesc = TextUtils.isEmpty(classDesc) ? "" : classDesc;
        holder.classDesc.setText(classDesc);

        String iconPath = model.getClass_cover();
        if (!TextUtils.isEmpty(iconPath)) {
            // 圆角
            ImageLoader.loadRoundedImage(context, holder.icon, iconPath, cornerRadius,
                    RdCTransformation.CornerType.ALL, holder.icon.getWidth(),
                    com.layout.book.R.drawable.zhanwei_fang);
        } else {
            holder.icon.setImageResource(com.layout.book.R.drawable.zhanwei_fang);
        }

        // The listener is set again on every bind so the click uses this row's model. It is read
        // at click time, so setListener may be called after binding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // String.valueOf turns the class id into text, e.g. 12 becomes "12".
                    listener.onClassClick(String.valueOf(model.getClass_id()), model.getClass_name());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Keeps the list reference without copying it. Null is allowed and shows no rows.
     */
    public void setData(List<LibStuClassList.DataBean> list) {
        dataList = list;
        notifyDataSetChanged();
    }

    class ClassViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private ImageView newMsgTag;
        private TextView className;
        private TextView classDesc;
        private View line;
        public ClassViewHolder(View itemView) {
            super(itemView);
            this.icon = itemView.findViewById(R.id.iv_class_icon);
            this.newMsgTag = itemView.findViewById(R.id.iv_new_msg_tag);
            this.className = itemView.findViewById(R.id.tv_class_name);
            this.classDesc = itemView.findViewById(R.id.tv_class_desc);
            this.line = itemView.findViewById(R.id.v_line);
        }
    }

    private ClassClickListener listener;

    public void setListener(ClassClickListener listener) {
        this.listener = listener;
    }

    public interface ClassClickListener {
        void onClassClick(String class_id, String class_name);
    }
}
