/*
 * Stores the signed-in live user's profile, tokens and one-time UI flags as key-value preferences
 * through PrefsUtils. Every call uses the application context held in LiveNavigator.appContext, so
 * each one relies on that context having been set. Each setter writes one key, and each getter
 * reads that key back with a fixed default used when the key is absent. buildUserBean builds a
 * message user from four of these values, and clearAll overwrites the profile and token keys with
 * reset values.
 */
package com.talletia.zgtclive.request;

import com.dorlelor.utils.file.PrefsUtils;
import com.talletia.zgtclive.launcher.LiveNavigator;
import com.talletia.zgtclive.models.ZgTcLiveMessage;

public class LiveUserPrefs {

    /**
     * 保存用户的IM Token
     */
    public static void setImToken(String im_token) {
        PrefsUtils.getInstance(LiveNavigator.appContext).put("zgtc_im_usertoken", im_token);
    }
    /**
     * 获取用户的IM Token
     */
    public static String getImToken() {
        return PrefsUtils.getInstance(LiveNavigator.appContext).get("zgtc_im_usertoken", "");
    }

    public static ZgTcLiveMessage.UserBean buildUserBean(){
        // Grade, name, portrait and uid are read fresh from preferences on every call, so the bean
        // reflects whatever was last stored. Unset keys come back as the getters' defaults.
        ZgTcLiveMessage.UserBean userBean=new ZgTcLiveMessage.UserBean();
        userBean.setGrade(getUserGrade());
        userBean.setName(getUserName());
        userBean.setPortrait(getUserHeading());
        userBean.setUid(getUserId());
        return userBean;
    }
    /**
     * 获取用户的ID
     */
    public static String getUserId() {
        // This and getStoredUserId read the same jplive_user_id key, so either returns the value
        // saved by setStoredUserId.
        return  getStoredUserId();
    }
    /**
     * 保存用户的id
     */
    public static void setStoredUserId(String user_id) {
        PrefsUtils.getInstance(LiveNavigator.appContext).put("jplive_user_id", user_id);
    }
    /**
     * 获取用户的id
     */
    public static String getStoredUserId() {
        return PrefsUtils.getInstance(LiveNavigator.appContext).get("jplive_user_id", "");
    }
    /**
     * 获取第一次弹框提示
     */
    public static Boolean getFirstRemind() {
        // Returns true until setFirstRemind stores a value under jplive_first_remind.
        return PrefsUtils.getInstance(LiveNavigator.appContext).get("jplive_first_remind", true);
    }
    /**
     * 第一次处理连麦的提示前的浮层提示
     */
    public static void setFirstParringFloatCue(boolean firstParringFloatCue) {
        // The float-cue flag and the show-float flag written by setFirstShowFloat use separate
        // keys, and neither has a getter in this class.
        PrefsUtils.getInstance(LiveNavigator.appContext).put("jplive_first_parring_float_cue", firstParringFloatCue);
    }
    //第一次弹框提示
    public static void setFirstRemind(boolean first) {
        PrefsUtils.getInstance(LiveNavigator.appContext).put("jplive_first_remind", first);
    }

    public static void setFirstShowFloat(boolean show){
        PrefsUtils.getInstance(LiveNavigator.appContext).put("jplive_first_showfloat", show);
    }

    /**
     * 保存用户的Heading
     */
    public static void setUserHeading(String heading) {
        PrefsUtils.getInstance(LiveNavigator.appContext).put("jplive_user_heading", heading);
    }
    /**
     * 获取用户的Heading
     */
    public static String getUserHeading() {
        return PrefsUtils.getInstance(LiveNavigator.appContext).get("jplive_user_heading", "");
    }

    public static void setUserName(String username) {
        PrefsUtils.getInstance(LiveNavigator.appContext).put("jplive_user_name", username);
    }

    public static String getUserName() {
        return PrefsUtils.getInstance(LiveNavigator.appContext).get("jplive_user_name", "");
    }

    public static void setUserGrade(String grade) {
        PrefsUtils.getInstance(LiveNavigator.appContext).put("jplive_user_grade", grade);
    }

    public static String getUserGrade() {
        return PrefsUtils.getInstance(LiveNavigator.appContext).get("jplive_user_grade", "");
    }

    public static void setUserFansNum(String fanNums) {
        PrefsUtils.getInstance(LiveNavigator.appContext).put("jplive_user_fans_num", fanNums);
    }

    public static void setUserDescription(String description) {
        PrefsUtils.getInstance(LiveNavigator.appContext).put("jplive_user_description", description);
    }

    public static void setUserPoint(String points) {
        PrefsUtils.getInstance(LiveNavigator.appContext).put("jplive_user_point", points);
    }

    public static void setBlankKeyValue(String value) {
        PrefsUtils.getInstance(LiveNavigator.appContext).put("" , value);
    }

    public static void setIsJpliveId(boolean isJpliveId) {
        PrefsUtils.getInstance(LiveNavigator.appContext).put("is_jplive_id", isJpliveId);
    }

    public static boolean isJpliveId() {
        // Returns false until setIsJpliveId(true) has been stored.
        return PrefsUtils.getInstance(LiveNavigator.appContext).get("is_jplive_id", false);
    }
    public static void setSessId(String sessId) {
        PrefsUtils.getInstance(LiveNavigator.appContext).put("jplive_sess_id", sessId);
    }

    public static void setTokenZgtc(String tokenZgtc) {
        PrefsUtils.getInstance(LiveNavigator.appContext).put("jplive_token_zgtc_sp", tokenZgtc);
    }

    /**
     * LiveApi.sendGift reads this value to add the token to every gift request.
     */
    public static String getTokenZgtc() {
        return PrefsUtils.getInstance(LiveNavigator.appContext).get("jplive_token_zgtc_sp", "");
    }


    public static void setNoticeZgtc(String noticeZgtc) {
        PrefsUtils.getInstance(LiveNavigator.appContext).put("jplive_notice_zgtc_sp", noticeZgtc);
    }

    public static String getNoticeZgtc() {
        return PrefsUtils.getInstance(LiveNavigator.appContext).get("jplive_notice_zgtc_sp", "");
    }

    /**
     * 保存用户的币数
     */
    public static void setUserCoin(int coins) {
        // The coin count and the VIP remaining days are stored as ints, and both default to 0 when
        // absent.
        PrefsUtils.getInstance(LiveNavigator.appContext).put("jplive_user_coin", coins);
    }
    /**
     * 获取用户的币数
     */
    public static int getUserCoin() {
        return PrefsUtils.getInstance(LiveNavigator.appContext).get("jplive_user_coin", 0);
    }
    /**
     * 保存用户的vip的剩余天数
     */
    public static void setVipSurplus(int surplus) {
        PrefsUtils.getInstance(LiveNavigator.appContext).put("jplive_user_vip_surplus", surplus);
    }
    /**
     * 获取用户的vip的剩余天数
     */
    public static int getVipSurplus() {
        return PrefsUtils.getInstance(LiveNavigator.appContext).get("jplive_user_vip_surplus", 0);
    }

    /**
     * 分享方式
     */
    public static void setCreateShareWay(String createShareWay) {
        PrefsUtils.getInstance(LiveNavigator.appContext).put("jplive_create_share_way", createShareWay);
    }
    public static String getCreateShareWay() {
        return PrefsUtils.getInstance(LiveNavigator.appContext).get("jplive_create_share_way", "");
    }


    public static boolean getGuideExitMic(){
        // Defaults to true, the same convention as getFirstRemind, until setGuideExitMic stores a
        // value.
        return PrefsUtils.getInstance(LiveNavigator.appContext).get("jplive_guide_exit_mic",true);
    }
    public static void setGuideExitMic(boolean guide){
        PrefsUtils.getInstance(LiveNavigator.appContext).put("jplive_guide_exit_mic",guide);
    }

    /**
     * 清空用户的所有数据
     */
    public static void clearAll() {
        // Grade is reset to "0" rather than cleared, so getUserGrade returns "0" after clearing.
        // Keys not touched here, such as first-remind, guide-exit-mic, notice, fans number and
        // description, keep their stored contents.
        setBlankKeyValue("0");
        setUserGrade("0");
        setImToken("");
        setUserName("");
        setStoredUserId("");
        setUserHeading("");
        setUserPoint("");
        setIsJpliveId(false);
        setImToken("");
        setSessId("");
        setTokenZgtc("");
        setUserCoin(0);
        setVipSurplus(0);
        setCreateShareWay("");
    }

}
