/*
 * Shows selectable tags in a list adapter and records the choice as a string in selectedTag, in
 * single-choice or multi-choice mode fixed at construction. setTags copies in the tag texts,
 * getView reuses row views, and bindItem paints each tag as selected or not from selectedTag and
 * attaches a click handler. In single-choice mode a tap selects the tag or clears it, and
 * selectedHolder keeps the row last painted as selected so its background can be reset; in
 * multi-choice mode a tap adds the tag to or removes it from the comma-joined string. After each
 * tap the listener gets the tag's position and text.
 */
package com.talvalio.classinfo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.utils.file.LogUtil;
import com.galmemex.sdmarimba.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签适配器对象
 */

public class TagSelectAdapter extends BaseAdapter {

    /**
     * When singleSelect is false, selectedTag holds the chosen tags joined by commas, e.g. "a,b".
     */
    private List<String> tags = new ArrayList<>();
    private Context context;
    /**
     * Starts empty, meaning nothing is selected; getSelectedTag returns this string as it is.
     */
    private String selectedTag;
    private TagHolder selectedHolder;//当前选中的标签
    private boolean singleSelect;//为true时只能选中一个标签，否则可多选
    private OnTagSelectListener listener;

    public TagSelectAdapter(Context context, boolean singleSelect) {
        this.selectedTag = "";
        this.context = context;
        this.singleSelect = singleSelect;
    }

    public String getSelectedTag() {
        return selectedTag;
    }

    @Override
    public int getCount() {
        return tags == null ? 0 : tags.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setTags(List<String> tags) {
        // A null or empty list is ignored and the old tags stay. The tags are copied into the
        // adapter's own list, so the caller's list is left untouched.
        if (tags != null && tags.size() > 0) {
            List<String> copy = new ArrayList<>(tags);
            this.tags.clear();
            this.tags.addAll(copy);
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TagHolder holder;
        View root;
        if (null == convertView) {
            holder = new TagHolder();
            // Inflated with a null parent, so layout attributes on the item layout's root element
            // are not applied.
            root = LayoutInflater.from(context).inflate(R.layout.layout_login_r_stu_item, null);
            holder.rootLayout = (RelativeLayout) root.findViewById(com.layout.mall.R.id.rl_root);
            holder.tagText = (TextView) root.findViewById(com.layout.live.R.id.tv_name);

            root.setTag(holder);
            convertView = root;
        } else {
            holder = (TagHolder) convertView.getTag();
        }
        bindItem(position, holder);
        return convertView;
    }


    public void bindItem(final int position, final TagHolder holder) {
        if (tags != null && tags.size() > 0) {
            String tag = tags.get(position);
            holder.tagText.setText(tag);
            // The tag is highlighted when it equals selectedTag (in multi-choice mode, when it
            // is one of the comma-joined tags).
            if (singleSelect ? TextUtils.equals(tag, selectedTag) : isTagSelected(tag, selectedTag)) {
                if (singleSelect) {
                    // Only single-choice mode tracks the selected row; binding the selected tag
                    // points selectedHolder at that row.
                    selectedHolder = holder;
                }
                holder.tagText.setBackgroundDrawable(context.getResources().getDrawable(com.layout.book.R.drawable.bg_stroke_redda6666_round4));
            } else {
                holder.tagText.setBackgroundDrawable(context.getResources().getDrawable(com.layout.book.R.drawable.bg_white_round4));
            }
        }

        // The handler captures this bind's position and holder, and reads the tag text from tags
        // at click time.
        holder.tagText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tag = tags.get(position);
                if (singleSelect) {
                    // Tapping the selected tag clears the choice and resets the tracked row's
                    // background, or this row's when none is tracked.
                    if (TextUtils.equals(tag, selectedTag)) {
                        selectedTag = "";
                        if (selectedHolder != null) {
                            selectedHolder.tagText.setBackgroundDrawable(context.getResources().getDrawable(com.layout.book.R.drawable.bg_white_round4));
                        } else {
                            holder.tagText.setBackgroundDrawable(context.getResources().getDrawable(com.layout.book.R.drawable.bg_white_round4));
                            selectedHolder = holder;
                        }
                        LogUtil.log("msg", selectedTag + "");
                    } else {
                        // Choosing another tag resets the old row's background, highlights this
                        // one and tracks it as selected.
                        selectedTag = tag;
                        if (selectedHolder != null) {//以前已经选择过标签了，将以前的变成未选中状态
                            selectedHolder.tagText.setBackgroundDrawable(context.getResources().getDrawable(com.layout.book.R.drawable.bg_white_round4));
                        }
                        holder.tagText.setBackgroundDrawable(context.getResources().getDrawable(com.layout.book.R.drawable.bg_stroke_redda6666_round4));
                        selectedHolder = holder;
                        LogUtil.log("msg", selectedTag + "");
                    }
                } else {
                    // In multi-choice mode a tap flips the tag: present in the string means remove
                    // it, absent means add it.
                    if (isTagSelected(tag, selectedTag)) {
                        if (!TextUtils.isEmpty(selectedTag))
                            selectedTag = selectedTag.trim();
                        // The separator is removed along with the tag. For example, removing b
                        // from "a,b,c" gives "a,c", and removing c from "a,c" gives "a".
                        selectedTag = removeTag(tag, selectedTag);
                        holder.tagText.setBackgroundDrawable(context.getResources().getDrawable(com.layout.book.R.drawable.bg_white_round4));
                        LogUtil.log("msg", selectedTag + "");
                    } else {
                        // Appends with a comma, or starts the string when empty: adding c to "a,b"
                        // gives "a,b,c", and adding a to "" gives "a".
                        if (!TextUtils.isEmpty(selectedTag)) {
                            selectedTag = selectedTag.trim();
                            selectedTag = selectedTag + "," + tag;
                        } else {
                            selectedTag = tag;
                        }
                        holder.tagText.setBackgroundDrawable(context.getResources().getDrawable(com.layout.book.R.drawable.bg_stroke_redda6666_round4));
                        LogUtil.log("msg", selectedTag + "");
                    }
                }
                // Called after every tap, whether the tag was selected or cleared; the listener
                // reads getSelectedTag for the result.
                if (null != listener) {
                    listener.onTagSelected(position, tags.get(position));
                }
            }
        });
    }

    /**
     * Matches whole entries only, so tag "a" is not found in "ab,c"; an empty or null string
     * selects nothing.
     */
    private static boolean isTagSelected(String tag, String selected) {
        if (TextUtils.isEmpty(selected)) {
            return false;
        }
        for (String s : selected.split(",")) {
            if (s.equals(tag)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rebuilds the string from every entry not equal to tag, joined by commas; a comma goes only
     * between kept entries, so none leads or trails.
     */
    private static String removeTag(String tag, String selected) {
        StringBuilder sb = new StringBuilder();
        for (String s : selected.split(",")) {
            if (s.equals(tag)) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(s);
        }
        return sb.toString();
    }

    private class TagHolder {
        private RelativeLayout rootLayout;
        private TextView tagText;
    }


    public interface OnTagSelectListener {
        void onTagSelected(int position, String tag);
    }
}
