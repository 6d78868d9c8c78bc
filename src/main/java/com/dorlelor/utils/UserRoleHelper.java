/*
 * Derives role answers and fills reusable title-bar and tab views. The role checks read the label
 * stored by UserPrefs.setUserType and the VIP counter, so they reflect whatever was last saved
 * there. The two view setters share one pattern. They first check the views, then show each
 * element with its content, or hide it when the content is empty or zero, and they print and
 * swallow any exception.
 */
package com.dorlelor.utils;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelor.views.view_common.CircleNumBgNTextView;

public class UserRoleHelper {


    /**
     * 判断当前用户是不是学生，校区教师和校区负责人不算学生
     */
    public static boolean isStudent() {
        // Only the two staff labels are excluded, so an empty type and "普通用户" both count as a
        // student.
        String userType = UserPrefs.getInstance().getUserType();
        if (TextUtils.isEmpty(userType)) return true;
        return !CommonUtils.isSameString("校区教师", userType)
                && !CommonUtils.isSameString("校区负责人", userType);
    }

    public static boolean isVip() {
        // Strictly above 0: a stored 0 or any negative count is not VIP.
        return UserPrefs.getInstance().getVipSurplus() > 0;
    }


    public static String getIdPrefix() {
        String userType = UserPrefs.getInstance().getUserType();
        // Differs from isStudent for an empty type: that case returns "ID:" with no letter, while
        // any other non-staff label, such as "普通用户", gets "ID:S".
        if (TextUtils.isEmpty(userType)) return "ID:";
        if (CommonUtils.isSameString("校区教师", userType)) return "ID:T";
        if (CommonUtils.isSameString("校区负责人", userType)) return "ID:M";
        return "ID:S";
    }

    /**
     * 按内容设置各 view 的文字、图片和可见性，statusBarView 的高度为 0 时隐藏
     */
    public static void setTitleBar(TextView leftText,
                                        String leftTextContent,
                                        ImageView leftIcon,
                                        int leftIconResource,
                                        TextView titleText,
                                        String title,
                                        TextView rightText,
                                        String rightTextContent,
                                        ImageView rightIcon,
                                        int rightIconResource,
                                        View statusBarView,
                                        int statusBarHeight) {
        try {
            // A null view throws straight into the catch below, which prints the trace and returns
            // before any view is changed.
            if (leftText == null
                    || titleText == null
                    || rightText == null
                    || leftIcon == null
                    || rightIcon == null
            ) {
                throw new Exception("view is null");
            }

            // Side texts and icons use INVISIBLE rather than GONE, so they still take up their
            // layout space when their content is empty.
            if (!TextUtils.isEmpty(leftTextContent)) {
                leftText.setVisibility(View.VISIBLE);
                leftText.setText(leftTextContent);
            } else {
                leftText.setVisibility(View.INVISIBLE);
            }
            // 0 means no icon, since Android never assigns 0 as a resource id.
            if (leftIconResource != 0) {
                leftIcon.setVisibility(View.VISIBLE);
                leftIcon.setImageResource(leftIconResource);
            } else {
                leftIcon.setVisibility(View.INVISIBLE);
            }


            if (!TextUtils.isEmpty(rightTextContent)) {
                rightText.setVisibility(View.VISIBLE);
                rightText.setText(rightTextContent);
            } else {
                rightText.setVisibility(View.INVISIBLE);
            }
            if (rightIconResource != 0) {
                rightIcon.setVisibility(View.VISIBLE);
                rightIcon.setImageResource(rightIconResource);
            } else {
                rightIcon.setVisibility(View.INVISIBLE);
            }
            // 内容为空时清空文字，但仍保持可见
            if (!TextUtils.isEmpty(title)) {
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(title);
            } else {
                titleText.setText("");
                titleText.setVisibility(View.VISIBLE);
            }


            // GONE removes the bar's space entirely. Any non-zero height replaces the layout
            // params with new full-width LinearLayout ones, so 48 gives a bar 48 px tall and drops
            // any earlier margins. A negative value such as -1 equals MATCH_PARENT, and -2 equals
            // WRAP_CONTENT.
            if (statusBarHeight != 0) {
                statusBarView.setVisibility(View.VISIBLE);
                statusBarView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight));
            } else {
                statusBarView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setTabs(TextView leftTab,
                                         String leftTitle,
                                         CircleNumBgNTextView leftCount,
                                         String leftCountText,
                                         TextView rightTab,
                                         String rightTitle,
                                         CircleNumBgNTextView rightCount,
                                         String rightCountText) {
        try {
            // Same guard as in setTitleBar: a null tab or badge leaves all four views untouched.
            if (leftTab == null
                    || leftCount == null
                    || rightTab == null
                    || rightCount == null) {
                throw new Exception("view is null");
            }
            if (!TextUtils.isEmpty(leftTitle)) {
                leftTab.setVisibility(View.VISIBLE);
                leftTab.setText(leftTitle);
            } else {
                leftTab.setVisibility(View.INVISIBLE);
            }
            // Only emptiness is checked, so a count text of "0" still shows the badge with "0";
            // pass null or "" to hide it.
            if (!TextUtils.isEmpty(leftCountText)) {
                leftCount.setVisibility(View.VISIBLE);
                leftCount.setText(leftCountText);
            } else {
                leftCount.setVisibility(View.INVISIBLE);
            }

            if (!TextUtils.isEmpty(rightTitle)) {
                rightTab.setVisibility(View.VISIBLE);
                rightTab.setText(rightTitle);
            } else {
                rightTab.setVisibility(View.INVISIBLE);
            }
            if (!TextUtils.isEmpty(rightCountText)) {
                rightCount.setVisibility(View.VISIBLE);
                rightCount.setText(rightCountText);
            } else {
                rightCount.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
