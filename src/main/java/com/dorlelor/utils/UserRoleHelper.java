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
        String userType = UserPrefs.getInstance().getUserType();
        if (TextUtils.isEmpty(userType)) return true;
        return !CommonUtils.isSameString("校区教师", userType)
                && !CommonUtils.isSameString("校区负责人", userType);
    }

    public static boolean isVip() {
        return UserPrefs.getInstance().getVipSurplus() > 0;
    }


    public static String getIdPrefix() {
        String userType = UserPrefs.getInstance().getUserType();
        if (TextUtils.isEmpty(userType)) return "ID:";
        if (CommonUtils.isSameString("校区教师", userType)) return "ID:T";
        if (CommonUtils.isSameString("校区负责人", userType)) return "ID:M";
        return "ID:S";
    }

    /**
     * 按内容设置各 view 的文字、图片和可见性，occupationView 的高度为 0 时隐藏
     */
    public static void bindProfileViews(TextView profileName1,
                                        String title,
                                        ImageView profileNameImgSubMark,
                                        int markImgResource,
                                        TextView profileName2,
                                        String profileNameContent,
                                        TextView profileKey,
                                        String profileKeyValue,
                                        ImageView imgProfileNameImgSubMark,
                                        int imgProfileNameImgSubMarkResource,
                                        View occupationView,
                                        int height) {
        try {
            if (profileName1 == null
                    || profileName2 == null
                    || profileKey == null
                    || profileNameImgSubMark == null
                    || imgProfileNameImgSubMark == null
            ) {
                throw new Exception("view is null");
            }

            if (!TextUtils.isEmpty(title)) {
                profileName1.setVisibility(View.VISIBLE);
                profileName1.setText(title);
            } else {
                profileName1.setVisibility(View.INVISIBLE);
            }
            if (markImgResource != 0) {
                profileNameImgSubMark.setVisibility(View.VISIBLE);
                profileNameImgSubMark.setImageResource(markImgResource);
            } else {
                profileNameImgSubMark.setVisibility(View.INVISIBLE);
            }


            if (!TextUtils.isEmpty(profileKeyValue)) {
                profileKey.setVisibility(View.VISIBLE);
                profileKey.setText(profileKeyValue);
            } else {
                profileKey.setVisibility(View.INVISIBLE);
            }
            if (imgProfileNameImgSubMarkResource != 0) {
                imgProfileNameImgSubMark.setVisibility(View.VISIBLE);
                imgProfileNameImgSubMark.setImageResource(imgProfileNameImgSubMarkResource);
            } else {
                imgProfileNameImgSubMark.setVisibility(View.INVISIBLE);
            }
            // 内容为空时清空文字，但仍保持可见
            if (!TextUtils.isEmpty(profileNameContent)) {
                profileName2.setVisibility(View.VISIBLE);
                profileName2.setText(profileNameContent);
            } else {
                profileName2.setText("");
                profileName2.setVisibility(View.VISIBLE);
            }


            if (height != 0) {
                occupationView.setVisibility(View.VISIBLE);
                occupationView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            } else {
                occupationView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void bindNumberedViews(TextView et_rtxn_input1,
                                         String num1,
                                         CircleNumBgNTextView et_rtxn_input0,
                                         String tvInput0Content,
                                         TextView et_rtxn_input3,
                                         String num4,
                                         CircleNumBgNTextView et_rtxn_input2,
                                         String tvInput2Content) {
        try {
            if (et_rtxn_input1 == null
                    || et_rtxn_input0 == null
                    || et_rtxn_input3 == null
                    || et_rtxn_input2 == null) {
                throw new Exception("view is null");
            }
            if (!TextUtils.isEmpty(num1)) {
                et_rtxn_input1.setVisibility(View.VISIBLE);
                et_rtxn_input1.setText(num1);
            } else {
                et_rtxn_input1.setVisibility(View.INVISIBLE);
            }
            if (!TextUtils.isEmpty(tvInput0Content)) {
                et_rtxn_input0.setVisibility(View.VISIBLE);
                et_rtxn_input0.setText(tvInput0Content);
            } else {
                et_rtxn_input0.setVisibility(View.INVISIBLE);
            }

            if (!TextUtils.isEmpty(num4)) {
                et_rtxn_input3.setVisibility(View.VISIBLE);
                et_rtxn_input3.setText(num4);
            } else {
                et_rtxn_input3.setVisibility(View.INVISIBLE);
            }
            if (!TextUtils.isEmpty(tvInput2Content)) {
                et_rtxn_input2.setVisibility(View.VISIBLE);
                et_rtxn_input2.setText(tvInput2Content);
            } else {
                et_rtxn_input2.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
