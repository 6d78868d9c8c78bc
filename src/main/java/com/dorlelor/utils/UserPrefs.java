/*
 * Stores the signed-in user's profile, session token and a few app flags in key-value preferences,
 * with one fixed key per value. The singleton keeps no fields of its own: each accessor calls
 * PrefsUtils.with(BaseConfig.context) at call time, so the accessors depend on BaseConfig.context
 * being set. A value written through one call is read back by any later getter. String getters
 * default to "", ints to 0 and booleans to false for a key that was never written. isLoggedIn
 * derives session state from the id and token, and clearAll writes those defaults back on logout.
 */
package com.dorlelor.utils;

import android.text.TextUtils;

import com.dorlelor.base.BaseConfig;
import com.dorlelor.utils.file.PrefsUtils;

public class UserPrefs {

    /**
     * Created on demand by getInstance; the constructor is private, so this is the only instance
     * callers can obtain.
     */
    private static UserPrefs instance;

    private UserPrefs() {

    }

    /**
     * The first call builds the instance, and every later call returns that same object.
     */
    public static UserPrefs getInstance() {
        if (instance == null) {
            instance = new UserPrefs();
        }
        return instance;
    }

    public String getUserId() {
        // Together with the token this decides isLoggedIn; a missing id reads as "".
        return PrefsUtils.with(BaseConfig.context).getString("np_userid", "");
    }

    public void setUserId(String userId) {
        // Stored without turning null into ""; clearAll passes "" explicitly.
        PrefsUtils.with(BaseConfig.context).put("np_userid", userId);
    }

    public void setUserAccount(String userAccount) {
        PrefsUtils.with(BaseConfig.context).put("user_info_user_account", userAccount);
    }

    public String getUserAccount() {
        return PrefsUtils.with(BaseConfig.context).getString("user_info_user_account", "");
    }

    public String getPhone() {
        return PrefsUtils.with(BaseConfig.context).getString("np_phone", "");
    }

    public void setPhone(String phone) {
        PrefsUtils.with(BaseConfig.context).put("np_phone", phone);
    }

    public void setPassword(String password) {
        PrefsUtils.with(BaseConfig.context).put("np_password", password);
    }

    public String getNickName() {
        return PrefsUtils.with(BaseConfig.context).getString("np_nick_name", "");
    }

    public void setNickName(String nickName) {
        PrefsUtils.with(BaseConfig.context).put("np_nick_name", nickName);
    }

    public String getWxOpenId() {
        return PrefsUtils.with(BaseConfig.context).getString("np_user_openid_wx", "");
    }

    public void setWxOpenId(String openid) {
        PrefsUtils.with(BaseConfig.context).put("np_user_openid_wx", openid);
    }

    public String getGender() {
        return PrefsUtils.with(BaseConfig.context).getString("np_gender", "");
    }

    public void setGender(String gender) {
        PrefsUtils.with(BaseConfig.context).put("np_gender", gender);
    }

    public void setCity(String city) {
        PrefsUtils.with(BaseConfig.context).put("np_city", city);
    }

    public String getBirthdayDisplay() {
        return PrefsUtils.with(BaseConfig.context).getString("np_birthday_display", "");
    }

    public void setBirthdayDisplay(String birthday_display) {
        PrefsUtils.with(BaseConfig.context).put("np_birthday_display", birthday_display);
    }

    public String getBirthday() {
        return PrefsUtils.with(BaseConfig.context).getString("np_birthday", "");
    }

    public void setBirthday(String birthday) {
        PrefsUtils.with(BaseConfig.context).put("np_birthday", birthday);
    }

    public String getDescription() {
        return PrefsUtils.with(BaseConfig.context).getString("np_description", "");
    }

    public void setDescription(String description) {
        // A null description is stored as "", which matches what getDescription returns for a key
        // that was never written.
        if (TextUtils.isEmpty(description)) description = "";
        PrefsUtils.with(BaseConfig.context).put("np_description", description);
    }

    public String getHeadImg() {
        return PrefsUtils.with(BaseConfig.context).getString("np_headimg", "");
    }

    public void setHeadImg(String headImg) {
        PrefsUtils.with(BaseConfig.context).put("np_headimg", headImg);
    }

    public String getBgImg() {
        return PrefsUtils.with(BaseConfig.context).getString("np_bgimg", "");
    }

    public void setBgImg(String bgImg) {
        PrefsUtils.with(BaseConfig.context).put("np_bgimg", bgImg);
    }

    public void setCreateTime(String create_time) {
        PrefsUtils.with(BaseConfig.context).put("np_create_time", create_time);
    }

    public String getToken() {
        return PrefsUtils.with(BaseConfig.context).getString("np_token", "");
    }

    public void setToken(String token) {
        // Stored as given; an empty token on its own is enough to make isLoggedIn return false.
        PrefsUtils.with(BaseConfig.context).put("np_token", token);
    }

    /**
     * APP 是否已经检测 手机的网络状况
     */
    public boolean isNetCheck() {
        // Defaults to false, so a fresh install reports the check as not yet done.
        return PrefsUtils.with(BaseConfig.context).getBoolean("np_net_check", false);
    }

    public void setNetCheck(boolean isNetCheck) {
        PrefsUtils.with(BaseConfig.context).put("np_net_check", isNetCheck);
    }

    /**
     * Returns 0 when nothing was stored, so a stored 0 cannot be told apart from an unset value.
     */
    public int getCurrentTeachBookTypeId() {
        return PrefsUtils.with(BaseConfig.context).getInt("np_myCurrentTeachBookTypeId", 0);
    }

    public void setCurrentTeachBookTypeId(int currentTeachBookTypeId) {
        PrefsUtils.with(BaseConfig.context).put("np_myCurrentTeachBookTypeId", currentTeachBookTypeId);
    }


    public String getUserType() {
        return PrefsUtils.with(BaseConfig.context).getString("np_usertype", "");
    }

    public void setUserType(String userType) {
        // Numeric role codes are stored as display labels: "0" becomes "普通用户", "1" becomes "校区教师"
        // and "2" becomes "校区负责人". Any other non-empty text is stored as given, and null becomes
        // "". So setUserType("1") makes getUserType return "校区教师", the label that UserRoleHelper
        // compares against, and passing a label that is already mapped stores it unchanged.
        if (CommonUtils.isSameString(userType, "0")) userType = "普通用户";
        else if (CommonUtils.isSameString(userType, "1")) userType = "校区教师";
        else if (CommonUtils.isSameString(userType, "2")) userType = "校区负责人";
        else if (TextUtils.isEmpty(userType)) userType = "";
        PrefsUtils.with(BaseConfig.context).put("np_usertype", userType);
    }

    public String getName() {
        return PrefsUtils.with(BaseConfig.context).getString("np_name", "");
    }

    public void setName(String name) {
        // Null is turned into "" here and in each setter below that uses the same ternary, which
        // keeps stored values in line with the getters' "" default.
        name = TextUtils.isEmpty(name) ? "" : name;
        PrefsUtils.with(BaseConfig.context).put("np_name", name);
    }


    public int getCoin() {
        return PrefsUtils.with(BaseConfig.context).getInt("np_coin", 0);
    }

    public void setCoin(int coin) {
        // Like the other int values, stored as given with no range check, so a negative number is
        // kept.
        PrefsUtils.with(BaseConfig.context).put("np_coin", coin);
    }

    public boolean isUserServerSp() {
        // Reads false until setUserServerSp(true) is called; clearAll sets it back to false.
        return PrefsUtils.with(BaseConfig.context).getBoolean("np_user_is_server_sp", false);
    }


    public void setUserServerSp(boolean isServerSp) {
        PrefsUtils.with(BaseConfig.context).put("np_user_is_server_sp", isServerSp);
    }

    /**
     * UserRoleHelper.isVip treats any value above 0 as VIP, so the 0 default means not VIP; a
     * stored 3 reads back as 3.
     */
    public int getVipSurplus() {
        return PrefsUtils.with(BaseConfig.context).getInt("np_vip_surplus", 0);
    }

    public void setVipSurplus(int vipSurplus) {
        PrefsUtils.with(BaseConfig.context).put("np_vip_surplus", vipSurplus);
    }

    public String getGraduated() {
        return PrefsUtils.with(BaseConfig.context).getString("np_graduated", "");
    }

    public void setGraduated(String graduated) {
        graduated = TextUtils.isEmpty(graduated) ? "" : graduated;
        PrefsUtils.with(BaseConfig.context).put("np_graduated", graduated);
    }

    public void setSchoolDistrict(String schoolDistrict) {
        schoolDistrict = TextUtils.isEmpty(schoolDistrict) ? "" : schoolDistrict;
        PrefsUtils.with(BaseConfig.context).put("np_school_district", schoolDistrict);
    }

    public void setTechCategory(String techCategory) {
        techCategory = TextUtils.isEmpty(techCategory) ? "" : techCategory;
        PrefsUtils.with(BaseConfig.context).put("np_tech_category", techCategory);
    }

    public String getJoinDate() {
        return PrefsUtils.with(BaseConfig.context).getString("np_join_date", "");
    }

    public void setJoinDate(String joinDate) {
        joinDate = TextUtils.isEmpty(joinDate) ? "" : joinDate;
        PrefsUtils.with(BaseConfig.context).put("np_join_date", joinDate);
    }

    public void setVerify(String verify) {
        verify = TextUtils.isEmpty(verify) ? "" : verify;
        PrefsUtils.with(BaseConfig.context).put("np_verify", verify);
    }

    public String getCertNumber() {
        return PrefsUtils.with(BaseConfig.context).getString("np_cert_number", "");
    }

    public void setCertNumber(String certNumber) {
        certNumber = TextUtils.isEmpty(certNumber) ? "" : certNumber;
        PrefsUtils.with(BaseConfig.context).put("np_cert_number", certNumber);
    }

    public void setCertImages(String certImages) {
        certImages = TextUtils.isEmpty(certImages) ? "" : certImages;
        PrefsUtils.with(BaseConfig.context).put("np_cert_images", certImages);
    }

    public void setLschoolName(String name) {
        // Each school field below follows the same null-to-"" rule, and clearAll resets each of
        // them.
        name = TextUtils.isEmpty(name) ? "" : name;
        PrefsUtils.with(BaseConfig.context).put("np_lschool_name", name);
    }

    public void setLschoolProportion(String proportion) {
        proportion = TextUtils.isEmpty(proportion) ? "" : proportion;
        PrefsUtils.with(BaseConfig.context).put("np_lschool_proportion", proportion);
    }

    public void setLschoolCity(String city) {
        city = TextUtils.isEmpty(city) ? "" : city;
        PrefsUtils.with(BaseConfig.context).put("np_lschool_city", city);
    }

    public void setLschoolProvince(String province) {
        province = TextUtils.isEmpty(province) ? "" : province;
        PrefsUtils.with(BaseConfig.context).put("np_lschool_province", province);
    }

    public void setLschoolAddress(String address) {
        address = TextUtils.isEmpty(address) ? "" : address;
        PrefsUtils.with(BaseConfig.context).put("np_lschool_address", address);
    }

    public void setLschoolCreateDate(String createDate) {
        createDate = TextUtils.isEmpty(createDate) ? "" : createDate;
        PrefsUtils.with(BaseConfig.context).put("np_lschool_create_date", createDate);
    }

    /**
     * 广告信息
     */
    public String getAdInfo() {
        // Kept as one opaque string; any structure inside it is decoded by the caller.
        return PrefsUtils.with(BaseConfig.context).getString("np_ad_info_sp", "");
    }

    public void setAdInfo(String adInfo) {
        PrefsUtils.with(BaseConfig.context).put("np_ad_info_sp", adInfo);
    }

    /**
     * 判断用户是否已经登录，id 和 token 的值都必须有
     */
    public boolean isLoggedIn() {
        // Both values must be non-empty: id "123" with token "" gives false. Any exception while
        // reading the prefs is printed and also yields false.
        try {
            return !TextUtils.isEmpty(getUserId()) && !TextUtils.isEmpty(getToken());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 清除保存的用户信息
     */
    public void clearAll() {
        // Writes the defaults instead of removing keys, so later reads match a never-set state,
        // and with the id and token emptied isLoggedIn returns false. All resets share one try, so
        // an exception in one setter skips every reset after it.
        try {
            setCoin(0);
            setVipSurplus(0);
            setBgImg("");
            setBirthday("");
            setCreateTime("");
            setGender("");
            setHeadImg("");
            setNickName("");
            setPassword("");
            setPhone("");
            setUserId("");
            setUserAccount("");
            setWxOpenId("");
            setToken("");
            setDescription("");
            setCity("");
            setBirthdayDisplay("");
            // This goes through the role mapping: "" matches no code and is stored as "".
            setUserType("");
            setName("");

            setGraduated("");
            setSchoolDistrict("");
            setTechCategory("");
            setJoinDate("");
            setVerify("");
            setCertImages("");
            setCertNumber("");
            setLschoolName("");
            setLschoolProportion("");
            setLschoolCity("");
            setLschoolProvince("");
            setLschoolAddress("");
            setLschoolCreateDate("");

            // This is the last reset. The net-check flag, the current teach-book type id and the
            // ad info are not reset by clearAll, so they outlast a logout.
            UserPrefs.getInstance().setUserServerSp(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
