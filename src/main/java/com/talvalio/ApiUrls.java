/*
 * Sends the app's backend calls over HTTP. Each static method is handed a map of form parameters
 * and two Volley callbacks, one for success and one for errors. It builds an endpoint URL, logs
 * the parameters and URL, then passes them on to the RequestManager instance returned by
 * getInstance(). That call also gets the response model class the success listener is typed for.
 * Most methods build the URL with buildApiUrl. The TV login uses buildTvUrl instead, and the two
 * sub-category list calls use UrlBuilder. The class holds no state, so any shared request state
 * lives behind RequestManager, and the methods need not be called in any set order.
 */
package com.talvalio;

import android.text.TextUtils;

import com.android.volley.Response;
import com.dorlelor.models.HomeWorkVideoListModel;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.net.RequestManager;
import com.melvolor.base.BaseNetModel;
import com.melvolor.models.AddressDefaultModel;
import com.melvolor.models.AddressEditModel;
import com.melvolor.models.AddressModel;
import com.melvolor.models.BindCardListModel;
import com.melvolor.models.BuyMusicModel;
import com.melvolor.models.CardOfBankModel;
import com.melvolor.models.CartsNumModel;
import com.melvolor.models.ChatDetailList;
import com.melvolor.models.CurrentLearnMusic;
import com.melvolor.models.CurrentLearnTextBook;
import com.melvolor.models.CurrentLearnVideoCourse;
import com.melvolor.models.CustomerConversationList;
import com.melvolor.models.LastUseCardModel;
import com.melvolor.models.LibAddShopOrder;
import com.melvolor.models.LibCampusDetail;
import com.melvolor.models.LibCampusTeacherList;
import com.melvolor.models.LibClassNoticeNoRead;
import com.melvolor.models.LibCoinGoods;
import com.melvolor.models.LibColumnCommentList;
import com.melvolor.models.LibColumnDetail;
import com.melvolor.models.LibCompleteHWDetail;
import com.melvolor.models.LibDoingHomeWork;
import com.melvolor.models.LibFragMainOne;
import com.melvolor.models.LibFragMainThird;
import com.melvolor.models.LibFragMainTwo;
import com.melvolor.models.LibGetColumnId;
import com.melvolor.models.LibGetQRCode;
import com.melvolor.models.LibGetRandomNum;
import com.melvolor.models.LibGoodsSku;
import com.melvolor.models.LibHWCommentPraiseOrNo;
import com.melvolor.models.LibHWPraiseOrNo;
import com.melvolor.models.LibHomeWorkComment;
import com.melvolor.models.LibJoinSchoolNotice;
import com.melvolor.models.LibLoginModel;
import com.melvolor.models.LibMasterChannelList;
import com.melvolor.models.LibMessageList;
import com.melvolor.models.LibMyCampusList;
import com.melvolor.models.LibOrderStatus;
import com.melvolor.models.LibRecharge;
import com.melvolor.models.LibRoyalMatchDetail;
import com.melvolor.models.LibScheduleData;
import com.melvolor.models.LibShopDetail;
import com.melvolor.models.LibShoppingCarList;
import com.melvolor.models.LibStuClassList;
import com.melvolor.models.LibTeachCategoryList;
import com.melvolor.models.LibTeachMsgList;
import com.melvolor.models.LibTeachTextBookAudioDetail;
import com.melvolor.models.LibTeachTextBookAudioList;
import com.melvolor.models.LibTeachTextBookDetail;
import com.melvolor.models.LibTeachTextBookList;
import com.melvolor.models.LibTeachTextBookSubList;
import com.melvolor.models.LibTeachTextBookThirdList;
import com.melvolor.models.LibTeachTextBookTrainList;
import com.melvolor.models.LibTeacherClassDetail;
import com.melvolor.models.LibTeacherClassList;
import com.melvolor.models.LibUserCoin;
import com.melvolor.models.LibUserNoReadNotice;
import com.melvolor.models.LibVIPGoods;
import com.melvolor.models.LibVideoCourseDetail;
import com.melvolor.models.LibVideoCourseList;
import com.melvolor.models.LibVideoCourseResource;
import com.melvolor.models.LibWXData;
import com.melvolor.models.LibWXPay;
import com.melvolor.models.MallHomeListModel;
import com.melvolor.models.MineLive;
import com.melvolor.models.MusicAlbumInfoModel;
import com.melvolor.models.MusicAlbumListModel;
import com.melvolor.models.MyOrderModel;
import com.melvolor.models.SendChatMsg;
import com.melvolor.models.ServerOnlineStatus;
import com.melvolor.models.TranscationRecordModel;
import com.melvolor.models.UserCanWithdrawalsModel;
import com.melvolor.models.UserFindTagInfo;
import com.melvolor.models.UserServerLastChat;
import com.melvolor.models.VersionModel;
import com.melvolor.models.VipSurplusModel;
import com.melvolor.models.WithdrawalsDescModel;
import com.talletia.zgtclive.config.UrlBuilder;
import com.talvalio.match.model.PlayerMatchInfoModel;

import java.util.Map;

/**
 * Declares no fields and only static methods, so nothing here keeps state between calls. Every
 * request method follows the same four steps: choose an endpoint name, turn it into a full URL,
 * log it, and queue it through RequestManager. To add an endpoint, copy one of these methods. Pick
 * the builder that matches the host the server exposes, and pass the response model class the
 * listener expects, because the listener's generic type and that class literal must agree.
 */
public class ApiUrls {
    /**
     * 构建TV接口
     */
    public static String buildTvUrl(String method) {
        String url = "http://tv.app-service.example/" + method;
        if (!TextUtils.isEmpty(url)) {
            // Only a trailing '?' is looked for. If the caller's segment already ends in '?', the
            // fixed parameters are appended directly so no second '?' is produced. Any other query
            // text the segment carries is left in place, ahead of what gets appended.
            if (url.endsWith("?")) {
                url = url + "app=android&version=1.0&mechanism_id=12";
            } else {
                url = url + "?app=android&version=1.0&mechanism_id=12";
            }
        }
        // Returns a new String on each call, and nothing is cached. A null method still produces a
        // URL, because Java string concatenation turns null into the text "null".
        return url;
    }

    /**
     * Builds the URL for almost every request in this class. It has the same shape as buildTvUrl
     * but uses the https API host and version=1.3. Changing the host or the fixed parameters here
     * affects every endpoint except teacherLoginTv and the two methods that use UrlBuilder.
     */
    public static String buildApiUrl(String method) {
        String url = "https://api.app-service.example/" + method;
        if (!TextUtils.isEmpty(url)) {
            // As in buildTvUrl, the check is only for a '?' at the very end. A segment such as
            // "x?" receives the fixed parameters with no extra separator.
            if (url.endsWith("?")) {
                url = url + "app=android&version=1.3&mechanism_id=12";
            } else {
                url = url + "?app=android&version=1.3&mechanism_id=12";
            }
        }
        // The caller gets back the full URL string, and the methods below pass it unchanged as
        // addRequest's third argument.
        return url;
    }

    /**
     * The only request sent to the TV host, because it calls buildTvUrl rather than buildApiUrl.
     * The result is handed to the listener as a plain BaseNetModel.
     */
    public static void teacherLoginTv(Map<String, String> parms, Response.Listener<BaseNetModel> listener,
                                      Response.ErrorListener errorListener) {
        // apiName serves as both the URL path segment and addRequest's first argument, so renaming
        // the endpoint changes both at once.
        String apiName = "app_teacher_login_tv";
        String apiUrl = buildTvUrl(apiName);
        // parms.toString() is called directly, so a null map throws a NullPointerException here,
        // before any request is queued.
        LogUtil.log("tag", "教师扫码登录电视接口:" + parms.toString() + " url；" + apiUrl);
        // The log step comes before this call, so the log line is already written even if queuing
        // the request then throws.
        RequestManager.getInstance().addRequest(apiName, parms, apiUrl, BaseNetModel.class, listener, errorListener);
    }

    /**
     * Posts to wx_get_app_id and delivers a LibWXData to the listener. Unlike most endpoints, this
     * name has no "app_" prefix.
     */
    public static void getWxAppId(Map<String, String> parms, Response.Listener<LibWXData> listener,
                                  Response.ErrorListener errorListener) {
        String apiName = "wx_get_app_id";
        String apiUrl = buildApiUrl(apiName);
        // Logs the URL first and the parameter map second, the reverse of the order used by the
        // neighbouring methods that share the "tag" tag.
        LogUtil.log("tag", "获取微信APP_ID: url；" + apiUrl + parms.toString());
        RequestManager.getInstance().addRequest(apiName, parms, apiUrl, LibWXData.class, listener, errorListener);
    }

    /**
     * Posts the caller's map to app_wx_unbind and reports the result as a BaseNetModel, with no
     * endpoint-specific response model.
     */
    public static void unbindWx(Map<String, String> parms, Response.Listener<BaseNetModel> listener,
                                Response.ErrorListener errorListener) {
        String apiName = "app_wx_unbind";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("tag", "解除微信绑定:" + parms.toString() + " url；" + apiUrl);
        RequestManager.getInstance().addRequest(apiName, parms, apiUrl, BaseNetModel.class, listener, errorListener);
    }

    /**
     * Register, login, validateUser, getUserInfo and userToTeacher all parse their responses into
     * LibLoginModel, so one listener type can handle all five.
     */
    public static void register(Map<String, String> parms, Response.Listener<LibLoginModel> listener,
                                Response.ErrorListener errorListener) {
        String apiName = "app_register";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("tag", "用户注册:" + parms.toString() + " url；" + apiUrl);
        RequestManager.getInstance().addRequest(apiName, parms, apiUrl, LibLoginModel.class, listener, errorListener);
    }

    /**
     * Posts the credentials map to app_login. The whole map is written to the debug log before the
     * request goes out, so whatever keys the caller puts in it appear in the log text.
     */
    public static void login(Map<String, String> parms, Response.Listener<LibLoginModel> listener,
                             Response.ErrorListener errorListener) {
        String apiName = "app_login";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("tag", "用户登录:" + parms.toString() + " url；" + apiUrl);
        RequestManager.getInstance().addRequest(apiName, parms, apiUrl, LibLoginModel.class, listener, errorListener);
    }

    /**
     * Calls app_validate_user and, like login, expects a LibLoginModel back.
     */
    public static void validateUser(Map<String, String> parms, Response.Listener<LibLoginModel> listener,
                                    Response.ErrorListener errorListener) {
        String apiName = "app_validate_user";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("tag", "验证用户:" + parms.toString() + " url；" + apiUrl);
        RequestManager.getInstance().addRequest(apiName, parms, apiUrl, LibLoginModel.class, listener, errorListener);
    }

    /**
     * The only method whose endpoint name is supplied by the caller. The same string is used as
     * the URL segment and as addRequest's first argument. A null apiName still yields a URL ending
     * in "/null?app=android&version=1.3&mechanism_id=12", because of how string concatenation
     * treats null.
     */
    public static void getQrCode(String apiName, Map<String, String> parms, Response.Listener<LibGetQRCode> listener,
                                 Response.ErrorListener errorListener) {
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("tag", "获取二维码:" + parms.toString() + " url；" + apiUrl);
        RequestManager.getInstance().addRequest(apiName, parms, apiUrl, LibGetQRCode.class, listener, errorListener);
    }

    /**
     * Fetches app_get_user_info into a LibLoginModel, the same type that login and register
     * return.
     */
    public static void getUserInfo(Map<String, String> parms, Response.Listener<LibLoginModel> listener, Response.ErrorListener errorListener) {
        String apiName = "app_get_user_info";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("tag", "获取用户信息:" + parms.toString() + " url；" + apiUrl);
        RequestManager.getInstance().addRequest(apiName, parms, apiUrl, LibLoginModel.class, listener, errorListener);
    }

    /**
     * Posts to app_join_class, and a BaseNetModel is the only success result.
     */
    public static void joinClass(Map<String, String> parms, Response.Listener<BaseNetModel> listener,
                                 Response.ErrorListener errorListener) {
        String apiName = "app_join_class";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("tag", "加入班级:" + parms.toString() + " url；" + apiUrl);
        RequestManager.getInstance().addRequest(apiName, parms, apiUrl, BaseNetModel.class, listener, errorListener);
    }

    /**
     * Calls app_user_to_teacher and receives a LibLoginModel, the same type as login.
     */
    public static void userToTeacher(Map<String, String> parms, Response.Listener<LibLoginModel> listener,
                                     Response.ErrorListener errorListener) {
        String apiName = "app_user_to_teacher";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("tag", "普通用户成为教师:" + parms.toString() + " url；" + apiUrl);
        RequestManager.getInstance().addRequest(apiName, parms, apiUrl, LibLoginModel.class, listener, errorListener);
    }

    /**
     * Sends the caller's map to app_update_password. The map is logged in full before it is sent.
     */
    public static void updatePassword(Map<String, String> parms, Response.Listener<BaseNetModel> listener,
                                      Response.ErrorListener errorListener) {
        String apiName = "app_update_password";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("tag", "修改密码:" + parms.toString() + " url；" + apiUrl);
        RequestManager.getInstance().addRequest(apiName, parms, apiUrl, BaseNetModel.class, listener, errorListener);
    }

    /**
     * Posts to app_update_phone and reports the result as a plain BaseNetModel.
     */
    public static void updatePhone(Map<String, String> parms, Response.Listener<BaseNetModel> listener,
                                   Response.ErrorListener errorListener) {
        String apiName = "app_update_phone";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("tag", "修改手机号:" + parms.toString() + " url；" + apiUrl);
        RequestManager.getInstance().addRequest(apiName, parms, apiUrl, BaseNetModel.class, listener, errorListener);
    }

    /**
     * Sends the caller's profile fields to app_update_user_info. Any key in the map is forwarded
     * unchanged.
     */
    public static void updateUserInfo(Map<String, String> parms, Response.Listener<BaseNetModel> listener,
                                      Response.ErrorListener errorListener) {
        String apiName = "app_update_user_info";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("tag", "修改用户信息:" + parms.toString() + " url；" + apiUrl);
        RequestManager.getInstance().addRequest(apiName, parms, apiUrl, BaseNetModel.class, listener, errorListener);
    }

    /**
     * Fetches app_get_class_list and parses the reply into LibTeacherClassList.
     */
    public static void getClassList(Map<String, String> parms, Response.Listener<LibTeacherClassList> listener,
                                    Response.ErrorListener errorListener) {
        String apiName = "app_get_class_list";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("tag", "获取班级列表:" + parms.toString() + " url；" + apiUrl);
        RequestManager.getInstance().addRequest(apiName, parms, apiUrl, LibTeacherClassList.class, listener, errorListener);
    }

    /**
     * Fetches a single class from app_get_class_detail into LibTeacherClassDetail. Which class is
     * fetched depends entirely on the keys the caller puts in the map.
     */
    public static void getClassDetail(Map<String, String> parms, Response.Listener<LibTeacherClassDetail> listener,
                                      Response.ErrorListener errorListener) {
        String apiName = "app_get_class_detail";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("tag", "获取班级详情:" + parms.toString() + " url；" + apiUrl);
        RequestManager.getInstance().addRequest(apiName, parms, apiUrl, LibTeacherClassDetail.class, listener, errorListener);
    }

    /**
     * Posts to app_delete_class_user with a BaseNetModel result, so the listener learns only the
     * generic outcome.
     */
    public static void deleteClassUser(Map<String, String> parms, Response.Listener<BaseNetModel> listener,
                                       Response.ErrorListener errorListener) {
        String apiName = "app_delete_class_user";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("tag", "删除学生:" + parms.toString() + " url；" + apiUrl);
        RequestManager.getInstance().addRequest(apiName, parms, apiUrl, BaseNetModel.class, listener, errorListener);
    }

    /**
     * Fetches the top level of the teaching category tree from app_get_category_list. The deeper
     * levels use getSubCategoryList and getSubSubCategoryList, which build their URLs differently.
     */
    public static void getCategoryList(Map<String, String> parms, Response.Listener<LibTeachCategoryList> listener, Response.ErrorListener errorListener) {
        String apiName = "app_get_category_list";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("tag", "获取教学分类:" + parms.toString() + " url；" + apiUrl);
        RequestManager.getInstance().addRequest(apiName, parms, apiUrl, LibTeachCategoryList.class, listener, errorListener);
    }

    /**
     * Fetches app_get_textbook_list into LibTeachTextBookList.
     */
    public static void getTextBookList(Map<String, String> parms, Response.Listener<LibTeachTextBookList> listener, Response.ErrorListener errorListener) {
        String apiName = "app_get_textbook_list";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("tag", "获取教材列表:" + parms.toString() + " url；" + apiUrl);
        RequestManager.getInstance().addRequest(apiName, parms, apiUrl, LibTeachTextBookList.class, listener, errorListener);
    }

    /**
     * Fetches app_get_textbook_detail. Like getWxAppId, it logs the URL before the map.
     */
    public static void getTextBookDetail(Map<String, String> parms, Response.Listener<LibTeachTextBookDetail> listener, Response.ErrorListener errorListener) {
        String apiName = "app_get_textbook_detail";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("tag", "获取教材详情: url：" + apiUrl + parms.toString());
        RequestManager.getInstance().addRequest(apiName, parms, apiUrl, LibTeachTextBookDetail.class, listener, errorListener);
    }

    /**
     * Lists the audio items from app_get_textbook_audio_list. A single item's detail comes from
     * getTextBookAudioDetail further down.
     */
    public static void getTextBookAudioList(Map<String, String> parms, Response.Listener<LibTeachTextBookAudioList> listener, Response.ErrorListener errorListener) {
        String apiName = "app_get_textbook_audio_list";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("tag", "获取教材音频列表:" + parms.toString() + " url；" + apiUrl);
        RequestManager.getInstance().addRequest(apiName, parms, apiUrl, LibTeachTextBookAudioList.class, listener, errorListener);
    }

    /**
     * Fetches app_get_textbook_train_list into LibTeachTextBookTrainList.
     */
    public static void getTextBookTrainList(Map<String, String> parms, Response.Listener<LibTeachTextBookTrainList> listener, Response.ErrorListener errorListener) {
        String apiName = "app_get_textbook_train_list";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("tag", "获取教材跟谱列表:" + parms.toString() + " url；" + apiUrl);
        RequestManager.getInstance().addRequest(apiName, parms, apiUrl, LibTeachTextBookTrainList.class, listener, errorListener);
    }

    /**
     * Posts to app_unlock_textbook, and a BaseNetModel is the only success result.
     */
    public static void unlockTextBook(Map<String, String> parms, Response.Listener<BaseNetModel> listener, Response.ErrorListener errorListener) {
        String apiName = "app_unlock_textbook";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("tag", "教材解锁:" + parms.toString() + " url；" + apiUrl);
        RequestManager.getInstance().addRequest(apiName, parms, apiUrl, BaseNetModel.class, listener, errorListener);
    }

    /**
     * Lists coin products from app_get_coin_goods into LibCoinGoods.
     */
    public static void getCoinGoods(Map<String, String> parms, Response.Listener<LibCoinGoods> listener,
                                    Response.ErrorListener errorListener) {
        String apiName = "app_get_coin_goods";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("tag", "获取金币商品:" + parms.toString() + " url；" + apiUrl);
        RequestManager.getInstance().addRequest(apiName, parms, apiUrl, LibCoinGoods.class, listener, errorListener);
    }

    /**
     * Reads the coin balance from app_get_user_coin into LibUserCoin.
     */
    public static void getUserCoin(Map<String, String> parms, Response.Listener<LibUserCoin> listener, Response.ErrorListener errorListener) {
        String apiName = "app_get_user_coin";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("tag", "获取用户金币余额:" + parms.toString() + " url；" + apiUrl);
        RequestManager.getInstance().addRequest(apiName, parms, apiUrl, LibUserCoin.class, listener, errorListener);
    }

    /**
     * Starts a coin top-up at app_coin_recharge. vipRecharge also returns LibRecharge, so both
     * top-up flows can share one response handler.
     */
    public static void coinRecharge(Map<String, String> parms, Response.Listener<LibRecharge> listener, Response.ErrorListener errorListener) {
        String apiName = "app_coin_recharge";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("tag", "金币充值:" + parms.toString() + " url；" + apiUrl);
        RequestManager.getInstance().addRequest(apiName, parms, apiUrl, LibRecharge.class, listener, errorListener);
    }

    /**
     * Polls app_get_coin_order_status. getVipOrderStatus returns the same LibOrderStatus type, so
     * status handling can be shared between coin and VIP orders.
     */
    public static void getCoinOrderStatus(Map<String, String> parms, Response.Listener<LibOrderStatus> listener, Response.ErrorListener errorListener) {
        String apiName = "app_get_coin_order_status";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("tag", "获取金币订单状态: url：" + apiUrl + parms.toString());
        RequestManager.getInstance().addRequest(apiName, parms, apiUrl, LibOrderStatus.class, listener, errorListener);
    }

    /**
     * Uses the parameter name params and the upper-case "TAG" log tag. It logs through string
     * concatenation, so a null map prints "null" here instead of throwing the way parms.toString()
     * does.
     */
    public static void getCoinDetail(Map<String, String> params, Response.Listener<TranscationRecordModel> listener,
                                     Response.ErrorListener errorListener) {
        String apiName = "app_get_coin_detail";
        String apiUrl = buildApiUrl(apiName);
        // The map is appended after "  map:", and concatenation calls its toString implicitly.
        LogUtil.log("TAG", "获取个人金币明细:" + apiUrl + "  map:" + params);
        RequestManager.getInstance().addRequest(apiName, params, apiUrl, TranscationRecordModel.class, listener, errorListener);
    }

    /**
     * Polls app_get_vip_order_status into the same LibOrderStatus type that getCoinOrderStatus
     * uses.
     */
    public static void getVipOrderStatus(Map<String, String> parms, Response.Listener<LibOrderStatus> listener, Response.ErrorListener errorListener) {
        String apiName = "app_get_vip_order_status";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("tag", "获取VIP订单状态: url：" + apiUrl + parms.toString());
        RequestManager.getInstance().addRequest(apiName, parms, apiUrl, LibOrderStatus.class, listener, errorListener);
    }

    /**
     * Lists VIP products from app_get_vip_goods_list into LibVIPGoods.
     */
    public static void getVipGoodsList(Map<String, String> parms, Response.Listener<LibVIPGoods> listener, Response.ErrorListener errorListener) {
        String apiName = "app_get_vip_goods_list";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("tag", "获取VIP商品:" + parms.toString() + " url；" + apiUrl);
        RequestManager.getInstance().addRequest(apiName, parms, apiUrl, LibVIPGoods.class, listener, errorListener);
    }

    /**
     * Starts a VIP top-up at app_vip_recharge. The reply is parsed into LibRecharge, the same as
     * coinRecharge.
     */
    public static void vipRecharge(Map<String, String> parms, Response.Listener<LibRecharge> listener, Response.ErrorListener errorListener) {
        String apiName = "app_vip_recharge";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("tag", "会员充值: url：" + apiUrl + parms.toString());
        RequestManager.getInstance().addRequest(apiName, parms, apiUrl, LibRecharge.class, listener, errorListener);
    }

    /**
     * Reads the remaining VIP time from app_get_user_vip_surplus into VipSurplusModel.
     */
    public static void getUserVipSurplus(Map<String, String> params, Response.Listener<VipSurplusModel> listener,
                                         Response.ErrorListener errorListener) {
        String apiName = "app_get_user_vip_surplus";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("TAG", "获取用户剩余会员时间:" + apiUrl + "  map:" + params);
        RequestManager.getInstance().addRequest(apiName, params, apiUrl, VipSurplusModel.class, listener, errorListener);
    }

    /**
     * Fetches app_get_recently_withdrawals_card into LastUseCardModel. bindBankCard returns the
     * same type.
     */
    public static void getRecentlyWithdrawalsCard(Map<String, String> params, Response.Listener<LastUseCardModel> listener,
                                                  Response.ErrorListener errorListener) {
        String apiName = "app_get_recently_withdrawals_card";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("TAG", "获取最后提现银行卡:" + apiUrl + "  map:" + params);
        RequestManager.getInstance().addRequest(apiName, params, apiUrl, LastUseCardModel.class, listener, errorListener);
    }

    /**
     * Posts to app_get_remark_content and parses the reply into WithdrawalsDescModel. The log
     * label and the endpoint name describe the call differently, so search for the literal
     * endpoint name when tracing it.
     */
    public static void getRemarkContent(Map<String, String> params, Response.Listener<WithdrawalsDescModel> listener,
                                        Response.ErrorListener errorListener) {
        String apiName = "app_get_remark_content";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("TAG", "获取某个时间段内，可以提现的最高次数:" + apiUrl + "  map:" + params);
        RequestManager.getInstance().addRequest(apiName, params, apiUrl, WithdrawalsDescModel.class, listener, errorListener);
    }

    /**
     * Looks up the issuing bank for the card details in the map via app_get_card_of_bank, and
     * returns a CardOfBankModel.
     */
    public static void getCardOfBank(Map<String, String> params, Response.Listener<CardOfBankModel> listener,
                                     Response.ErrorListener errorListener) {
        String apiName = "app_get_card_of_bank";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("TAG", "获取银行卡所属银行:" + apiUrl + "  map:" + params);
        RequestManager.getInstance().addRequest(apiName, params, apiUrl, CardOfBankModel.class, listener, errorListener);
    }

    /**
     * Lists bound cards from app_get_user_bound_bank_card into BindCardListModel. The endpoint
     * name is singular even though the method name is plural.
     */
    public static void getUserBoundBankCards(Map<String, String> params, Response.Listener<BindCardListModel> listener,
                                             Response.ErrorListener errorListener) {
        String apiName = "app_get_user_bound_bank_card";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("TAG", "获取我的银行卡列表:" + apiUrl + "  map:" + params);
        RequestManager.getInstance().addRequest(apiName, params, apiUrl, BindCardListModel.class, listener, errorListener);
    }

    /**
     * Reads the withdrawable balance from app_get_user_balance into UserCanWithdrawalsModel.
     */
    public static void getUserBalance(Map<String, String> params, Response.Listener<UserCanWithdrawalsModel> listener,
                                      Response.ErrorListener errorListener) {
        String apiName = "app_get_user_balance";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("TAG", "获取用户可用余额:" + apiUrl + "  map:" + params);
        RequestManager.getInstance().addRequest(apiName, params, apiUrl, UserCanWithdrawalsModel.class, listener, errorListener);
    }

    /**
     * Posts card details to app_check_bank_card, and a generic BaseNetModel is the only verdict.
     */
    public static void checkBankCard(Map<String, String> params, Response.Listener<BaseNetModel> listener,
                                     Response.ErrorListener errorListener) {
        String apiName = "app_check_bank_card";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("TAG", "校验银行卡是否有效:" + apiUrl + "  map:" + params);
        RequestManager.getInstance().addRequest(apiName, params, apiUrl, BaseNetModel.class, listener, errorListener);
    }

    /**
     * Posts to app_binding_bank_card. The endpoint name differs from the method name. The reply is
     * parsed into LastUseCardModel, the type getRecentlyWithdrawalsCard also returns.
     */
    public static void bindBankCard(Map<String, String> params, Response.Listener<LastUseCardModel> listener,
                                    Response.ErrorListener errorListener) {
        String apiName = "app_binding_bank_card";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("TAG", "绑定银行卡:" + apiUrl + "  map:" + params);
        RequestManager.getInstance().addRequest(apiName, params, apiUrl, LastUseCardModel.class, listener, errorListener);
    }

    /**
     * Submits the withdrawal map to app_withdrawals, and the listener receives only a
     * BaseNetModel.
     */
    public static void withdrawals(Map<String, String> params, Response.Listener<BaseNetModel> listener,
                                   Response.ErrorListener errorListener) {
        String apiName = "app_withdrawals";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("TAG", "提现申请:" + apiUrl + "  map:" + params);
        RequestManager.getInstance().addRequest(apiName, params, apiUrl, BaseNetModel.class, listener, errorListener);
    }

    /**
     * Fetches app_version into VersionModel. The version sent in the query string is the fixed 1.3
     * from buildApiUrl, not something read at runtime.
     */
    public static void getAppVersion(Map<String, String> parms, Response.Listener<VersionModel> listener,
                                     Response.ErrorListener errorListener) {
        String apiName = "app_version";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("tag", "获取版本信息:" + apiUrl + "map" + parms.toString());
        RequestManager.getInstance().addRequest(apiName, parms, apiUrl, VersionModel.class, listener, errorListener);
    }

    /**
     * Fetches the home page data from get_home into LibFragMainOne. Like get_find_home and
     * get_goods_home, this endpoint has no "app_" prefix.
     */
    public static void getHome(Map<String, String> params, Response.Listener<LibFragMainOne> listener,
                               Response.ErrorListener errorListener) {
        String apiName = "get_home";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("TAG", "获取首页:" + apiUrl + "  map:" + params);
        RequestManager.getInstance().addRequest(apiName, params, apiUrl, LibFragMainOne.class, listener, errorListener);
    }

    /**
     * Fetches get_find_home into LibFragMainTwo.
     */
    public static void getFindHome(Map<String, String> params, Response.Listener<LibFragMainTwo> listener,
                                   Response.ErrorListener errorListener) {
        String apiName = "get_find_home";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("TAG", "获取发现页信息:" + apiUrl + "  map:" + params);
        RequestManager.getInstance().addRequest(apiName, params, apiUrl, LibFragMainTwo.class, listener, errorListener);
    }

    /**
     * Fetches get_goods_home into LibFragMainThird.
     */
    public static void getGoodsHome(Map<String, String> params, Response.Listener<LibFragMainThird> listener,
                                    Response.ErrorListener errorListener) {
        String apiName = "get_goods_home";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("TAG", "获取商城页信息:" + apiUrl + "  map:" + params);
        RequestManager.getInstance().addRequest(apiName, params, apiUrl, LibFragMainThird.class, listener, errorListener);
    }

    /**
     * Lists shop items from app_get_goods_list into MallHomeListModel, a different type from the
     * one getGoodsHome uses.
     */
    public static void getGoodsList(Map<String, String> params, Response.Listener<MallHomeListModel> listener,
                                    Response.ErrorListener errorListener) {
        String apiName = "app_get_goods_list";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("TAG", "获取商城列表:" + apiUrl + "  map:" + params);
        RequestManager.getInstance().addRequest(apiName, params, apiUrl, MallHomeListModel.class, listener, errorListener);
    }

    /**
     * Fetches a single product from app_get_goods_detail into LibShopDetail.
     */
    public static void getGoodsDetail(Map<String, String> params, Response.Listener<LibShopDetail> listener,
                                      Response.ErrorListener errorListener) {
        String apiName = "app_get_goods_detail";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("TAG", "获取商品详情:" + apiUrl + "  map:" + params);
        RequestManager.getInstance().addRequest(apiName, params, apiUrl, LibShopDetail.class, listener, errorListener);
    }

    /**
     * Posts to app_add_cart, and the listener receives a BaseNetModel rather than an updated
     * count. Call getCartAmount if the new count is needed.
     */
    public static void addCart(Map<String, String> params, Response.Listener<BaseNetModel> listener,
                               Response.ErrorListener errorListener) {
        String apiName = "app_add_cart";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("TAG", "添加购物车:" + apiUrl + "  map:" + params);
        RequestManager.getInstance().addRequest(apiName, params, apiUrl, BaseNetModel.class, listener, errorListener);
    }

    /**
     * Reads the cart count from app_get_my_cart_amount into CartsNumModel.
     */
    public static void getCartAmount(Map<String, String> params, Response.Listener<CartsNumModel> listener,
                                     Response.ErrorListener errorListener) {
        String apiName = "app_get_my_cart_amount";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("TAG", "获取购物车数量:" + apiUrl + "  map:" + params);
        RequestManager.getInstance().addRequest(apiName, params, apiUrl, CartsNumModel.class, listener, errorListener);
    }

    /**
     * Fetches the product variants from app_get_goods_sku into LibGoodsSku.
     */
    public static void getGoodsSku(Map<String, String> params, Response.Listener<LibGoodsSku> listener,
                                   Response.ErrorListener errorListener) {
        String apiName = "app_get_goods_sku";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("TAG", "获取商品sku:" + apiUrl + "  map:" + params);
        RequestManager.getInstance().addRequest(apiName, params, apiUrl, LibGoodsSku.class, listener, errorListener);
    }

    /**
     * The endpoint segment is the literal app_change_chart_amount, which must match the server
     * exactly. The reply is a CartsNumModel, the same type getCartAmount returns.
     */
    public static void changeCartAmount(Map<String, String> params, Response.Listener<CartsNumModel> listener,
                                        Response.ErrorListener errorListener) {
        String apiName = "app_change_chart_amount";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("TAG", "修改购物车:" + apiUrl + "  map:" + params);
        RequestManager.getInstance().addRequest(apiName, params, apiUrl, CartsNumModel.class, listener, errorListener);
    }

    /**
     * Lists cart contents from app_get_cart_list into LibShoppingCarList.
     */
    public static void getCartList(Map<String, String> params, Response.Listener<LibShoppingCarList> listener,
                                   Response.ErrorListener errorListener) {
        String apiName = "app_get_cart_list";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("TAG", "获取购物车列表:" + apiUrl + "  map:" + params);
        RequestManager.getInstance().addRequest(apiName, params, apiUrl, LibShoppingCarList.class, listener, errorListener);
    }

    /**
     * Posts address fields to app_handle_address and receives an AddressEditModel instead of the
     * generic BaseNetModel.
     */
    public static void handleAddress(Map<String, String> params, Response.Listener<AddressEditModel> listener,
                                     Response.ErrorListener errorListener) {
        String apiName = "app_handle_address";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("TAG", "用户添加地址:" + apiUrl + "  map:" + params);
        RequestManager.getInstance().addRequest(apiName, params, apiUrl, AddressEditModel.class, listener, errorListener);
    }

    /**
     * Posts to app_delete_address, and a BaseNetModel is the only result.
     */
    public static void deleteAddress(Map<String, String> params, Response.Listener<BaseNetModel> listener,
                                     Response.ErrorListener errorListener) {
        String apiName = "app_delete_address";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("TAG", "删除用户地址:" + apiUrl + "  map:" + params);
        RequestManager.getInstance().addRequest(apiName, params, apiUrl, BaseNetModel.class, listener, errorListener);
    }

    /**
     * Lists addresses from app_user_address_list into AddressModel.
     */
    public static void getAddressList(Map<String, String> params, Response.Listener<AddressModel> listener,
                                      Response.ErrorListener errorListener) {
        String apiName = "app_user_address_list";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("TAG", "获取用户地址列表:" + apiUrl + "  map:" + params);
        RequestManager.getInstance().addRequest(apiName, params, apiUrl, AddressModel.class, listener, errorListener);
    }

    /**
     * Posts to app_change_default_address. getDefaultAddress reads the current default back as a
     * separate call.
     */
    public static void changeDefaultAddress(Map<String, String> params, Response.Listener<BaseNetModel> listener,
                                            Response.ErrorListener errorListener) {
        String apiName = "app_change_default_address";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("TAG", "修改默认地址:" + apiUrl + "  map:" + params);
        RequestManager.getInstance().addRequest(apiName, params, apiUrl, BaseNetModel.class, listener, errorListener);
    }

    /**
     * Fetches app_get_default_address into AddressDefaultModel.
     */
    public static void getDefaultAddress(Map<String, String> params, Response.Listener<AddressDefaultModel> listener,
                                         Response.ErrorListener errorListener) {
        String apiName = "app_get_default_address";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("TAG", "获取默认地址:" + apiUrl + "  map:" + params);
        RequestManager.getInstance().addRequest(apiName, params, apiUrl, AddressDefaultModel.class, listener, errorListener);
    }

    /**
     * Creates an order at app_add_order and parses the reply into LibAddShopOrder.
     */
    public static void addOrder(Map<String, String> params, Response.Listener<LibAddShopOrder> listener,
                                Response.ErrorListener errorListener) {
        String apiName = "app_add_order";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("TAG", "新增订单:" + apiUrl + "  map:" + params);
        RequestManager.getInstance().addRequest(apiName, params, apiUrl, LibAddShopOrder.class, listener, errorListener);
    }

    /**
     * Posts to app_finish_order with a BaseNetModel result.
     */
    public static void finishOrder(Map<String, String> params, Response.Listener<BaseNetModel> listener,
                                   Response.ErrorListener errorListener) {
        String apiName = "app_finish_order";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("TAG", "订单完成:" + apiUrl + "  map:" + params);
        RequestManager.getInstance().addRequest(apiName, params, apiUrl, BaseNetModel.class, listener, errorListener);
    }

    /**
     * Lists orders from app_get_order_list into MyOrderModel.
     */
    public static void getOrderList(Map<String, String> params, Response.Listener<MyOrderModel> listener,
                                    Response.ErrorListener errorListener) {
        String apiName = "app_get_order_list";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("TAG", "获取商品订单列表:" + apiUrl + "  map:" + params);
        RequestManager.getInstance().addRequest(apiName, params, apiUrl, MyOrderModel.class, listener, errorListener);
    }

    /**
     * Lists albums from app_get_music_album_list into MusicAlbumListModel.
     */
    public static void getMusicAlbumList(Map<String, String> params, Response.Listener<MusicAlbumListModel> listener,
                                         Response.ErrorListener errorListener) {
        String apiName = "app_get_music_album_list";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("TAG", "获取乐曲专辑列表:" + apiUrl + "  map:" + params);
        RequestManager.getInstance().addRequest(apiName, params, apiUrl, MusicAlbumListModel.class, listener, errorListener);
    }

    /**
     * Fetches one album from app_get_music_album_info into MusicAlbumInfoModel.
     */
    public static void getMusicAlbumInfo(Map<String, String> params, Response.Listener<MusicAlbumInfoModel> listener,
                                         Response.ErrorListener errorListener) {
        String apiName = "app_get_music_album_info";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("TAG", "获取专辑详情:" + apiUrl + "  map:" + params);
        RequestManager.getInstance().addRequest(apiName, params, apiUrl, MusicAlbumInfoModel.class, listener, errorListener);
    }

    /**
     * Asks app_get_user_music_info for the user's purchase state and returns a BuyMusicModel.
     */
    public static void getUserMusicInfo(Map<String, String> params, Response.Listener<BuyMusicModel> listener,
                                        Response.ErrorListener errorListener) {
        String apiName = "app_get_user_music_info";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("TAG", "获取用户是否购买该乐曲:" + apiUrl + "  map:" + params);
        RequestManager.getInstance().addRequest(apiName, params, apiUrl, BuyMusicModel.class, listener, errorListener);
    }

    /**
     * Buys a whole album through app_buy_album. buyAlbumMusic uses a different endpoint for single
     * tracks, and both return only a BaseNetModel.
     */
    public static void buyAlbum(Map<String, String> params, Response.Listener<BaseNetModel> listener,
                                Response.ErrorListener errorListener) {
        String apiName = "app_buy_album";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("TAG", "专辑购买:" + apiUrl + "  map:" + params);
        RequestManager.getInstance().addRequest(apiName, params, apiUrl, BaseNetModel.class, listener, errorListener);
    }

    /**
     * Posts a single-track purchase to app_buy_album_music.
     */
    public static void buyAlbumMusic(Map<String, String> params, Response.Listener<BaseNetModel> listener,
                                     Response.ErrorListener errorListener) {
        String apiName = "app_buy_album_music";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("TAG", "购买乐曲:" + apiUrl + "  map:" + params);
        RequestManager.getInstance().addRequest(apiName, params, apiUrl, BaseNetModel.class, listener, errorListener);
    }

    /**
     * Lists video courses from app_get_video_course_list into LibVideoCourseList.
     */
    public static void getVideoCourseList(Map<String, String> params, Response.Listener<LibVideoCourseList> listener,
                                          Response.ErrorListener errorListener) {
        String apiName = "app_get_video_course_list";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("TAG", "获取视频课程列表:" + apiUrl + "  map:" + params);
        RequestManager.getInstance().addRequest(apiName, params, apiUrl, LibVideoCourseList.class, listener, errorListener);
    }

    /**
     * Fetches one course from app_get_video_course_detail into LibVideoCourseDetail.
     */
    public static void getVideoCourseDetail(Map<String, String> params, Response.Listener<LibVideoCourseDetail> listener,
                                            Response.ErrorListener errorListener) {
        String apiName = "app_get_video_course_detail";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("TAG", "获取视频课程详情:" + apiUrl + "  map:" + params);
        RequestManager.getInstance().addRequest(apiName, params, apiUrl, LibVideoCourseDetail.class, listener, errorListener);
    }

    /**
     * Fetches a course's resources from app_get_video_course_resource_list. Which resources are
     * returned is decided by whatever id the caller puts in the map.
     */
    public static void getVideoCourseResourceList(Map<String, String> params, Response.Listener<LibVideoCourseResource> listener,
                                                  Response.ErrorListener errorListener) {
        String apiName = "app_get_video_course_resource_list";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("TAG", "获取视频课程资源列表根据资源ID:" + apiUrl + "  map:" + params);
        RequestManager.getInstance().addRequest(apiName, params, apiUrl, LibVideoCourseResource.class, listener, errorListener);
    }

    /**
     * Posts a course purchase to app_buy_video_course, with a BaseNetModel result.
     */
    public static void buyVideoCourse(Map<String, String> params, Response.Listener<BaseNetModel> listener,
                                      Response.ErrorListener errorListener) {
        String apiName = "app_buy_video_course";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("TAG", "购买视频课程:" + apiUrl + "  map:" + params);
        RequestManager.getInstance().addRequest(apiName, params, apiUrl, BaseNetModel.class, listener, errorListener);
    }

    /**
     * Lists entries from app_get_master_list into LibMasterChannelList.
     */
    public static void getMasterList(Map<String, String> params, Response.Listener<LibMasterChannelList> listener,
                                     Response.ErrorListener errorListener) {
        String apiName = "app_get_master_list";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("TAG", "大师列表:" + apiUrl + "  map:" + params);
        RequestManager.getInstance().addRequest(apiName, params, apiUrl, LibMasterChannelList.class, listener, errorListener);
    }

    /**
     * Fetches app_get_courseware_resource_edit, and the reply is parsed into LibScheduleData. The
     * type name does not follow from the endpoint name, so match the two by this call.
     */
    public static void getCoursewareResourceEdit(Map<String, String> params, Response.Listener<LibScheduleData> listener,
                                                 Response.ErrorListener errorListener) {
        String apiName = "app_get_courseware_resource_edit";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("TAG", "获取课件数据:" + apiUrl + "  map:" + params);
        RequestManager.getInstance().addRequest(apiName, params, apiUrl, LibScheduleData.class, listener, errorListener);
    }

    /**
     * Fetches the join-school notice from app_get_join_school_notice into LibJoinSchoolNotice.
     */
    public static void getJoinSchoolNotice(Map<String, String> params, Response.Listener<LibJoinSchoolNotice> listener,
                                           Response.ErrorListener errorListener) {
        String apiName = "app_get_join_school_notice";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("TAG", "获取加入机构提示:" + apiUrl + "  map:" + params);
        RequestManager.getInstance().addRequest(apiName, params, apiUrl, LibJoinSchoolNotice.class, listener, errorListener);
    }

    /**
     * Posts a scanned code to app_check_school_code, and a BaseNetModel is the only verdict.
     */
    public static void checkSchoolCode(Map<String, String> params, Response.Listener<BaseNetModel> listener,
                                       Response.ErrorListener errorListener) {
        String apiName = "app_check_school_code";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("TAG", "校验校区加入机构二维码:" + apiUrl + "  map:" + params);
        RequestManager.getInstance().addRequest(apiName, params, apiUrl, BaseNetModel.class, listener, errorListener);
    }

    /**
     * Posts registration data to app_register_school, with a BaseNetModel result.
     */
    public static void registerSchool(Map<String, String> params, Response.Listener<BaseNetModel> listener,
                                      Response.ErrorListener errorListener) {
        String apiName = "app_register_school";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("TAG", "注册校区:" + apiUrl + "  map:" + params);
        RequestManager.getInstance().addRequest(apiName, params, apiUrl, BaseNetModel.class, listener, errorListener);
    }

    /**
     * Uses parms.toString() in its log line, so unlike its "params" neighbours it throws on a null
     * map before queuing.
     */
    public static void getMySchoolList(Map<String, String> parms, Response.Listener<LibMyCampusList> listener,
                                       Response.ErrorListener errorListener) {
        String apiName = "app_get_my_school_list";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("tag", "获取我的校区列表:" + parms.toString() + " url；" + apiUrl);
        RequestManager.getInstance().addRequest(apiName, parms, apiUrl, LibMyCampusList.class, listener, errorListener);
    }

    /**
     * Fetches school details from app_get_school_info into LibCampusDetail.
     */
    public static void getSchoolInfo(Map<String, String> params, Response.Listener<LibCampusDetail> listener,
                                     Response.ErrorListener errorListener) {
        String apiName = "app_get_school_info";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("TAG", "获取校区详情:" + apiUrl + "  map:" + params);
        RequestManager.getInstance().addRequest(apiName, params, apiUrl, LibCampusDetail.class, listener, errorListener);
    }

    /**
     * Lists a school's teachers from app_get_school_teacher_list into LibCampusTeacherList.
     */
    public static void getSchoolTeacherList(Map<String, String> params, Response.Listener<LibCampusTeacherList> listener,
                                            Response.ErrorListener errorListener) {
        String apiName = "app_get_school_teacher_list";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("TAG", "获取校区教师列表:" + apiUrl + "  map:" + params);
        RequestManager.getInstance().addRequest(apiName, params, apiUrl, LibCampusTeacherList.class, listener, errorListener);
    }

    /**
     * Fetches app_get_best_new_album into CurrentLearnMusic. The endpoint name and the response
     * type name describe the data differently.
     */
    public static void getBestNewAlbum(Map<String, String> params, Response.Listener<CurrentLearnMusic> listener,
                                       Response.ErrorListener errorListener) {
        String apiName = "app_get_best_new_album";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("TAG", "当前学习---乐曲:" + apiUrl + "  map:" + params);
        RequestManager.getInstance().addRequest(apiName, params, apiUrl, CurrentLearnMusic.class, listener, errorListener);
    }

    /**
     * Fetches app_get_video_course_log into CurrentLearnVideoCourse. Its log label starts with a
     * space, unlike the other current-learning calls.
     */
    public static void getVideoCourseLog(Map<String, String> params, Response.Listener<CurrentLearnVideoCourse> listener,
                                         Response.ErrorListener errorListener) {
        String apiName = "app_get_video_course_log";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("TAG", " 当前学习---视频课程:" + apiUrl + "  map:" + params);
        RequestManager.getInstance().addRequest(apiName, params, apiUrl, CurrentLearnVideoCourse.class, listener, errorListener);
    }

    /**
     * Fetches app_get_textbook_log into CurrentLearnTextBook.
     */
    public static void getTextBookLog(Map<String, String> params, Response.Listener<CurrentLearnTextBook> listener,
                                      Response.ErrorListener errorListener) {
        String apiName = "app_get_textbook_log";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("TAG", "当前学习---教材 参数:" + apiUrl + "  map:" + params);
        RequestManager.getInstance().addRequest(apiName, params, apiUrl, CurrentLearnTextBook.class, listener, errorListener);
    }

    /**
     * Resolves a column id through app_get_column_id into LibGetColumnId. This is needed before
     * getColumnContentDetail if the caller has only an article id.
     */
    public static void getColumnId(Map<String, String> params, Response.Listener<LibGetColumnId> listener,
                                   Response.ErrorListener errorListener) {
        String apiName = "app_get_column_id";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("TAG", "根据文章ID获取专栏ID 参数:" + apiUrl + "  map:" + params);
        RequestManager.getInstance().addRequest(apiName, params, apiUrl, LibGetColumnId.class, listener, errorListener);
    }

    /**
     * Fetches the article from app_get_column_content_detail into LibColumnDetail.
     */
    public static void getColumnContentDetail(Map<String, String> params, Response.Listener<LibColumnDetail> listener,
                                              Response.ErrorListener errorListener) {
        String apiName = "app_get_column_content_detail";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("TAG", "获取专栏文章内容 参数:" + apiUrl + "  map:" + params);
        RequestManager.getInstance().addRequest(apiName, params, apiUrl, LibColumnDetail.class, listener, errorListener);
    }

    /**
     * Posts a comment to app_column_comment_content, and the listener receives only a
     * BaseNetModel, not the stored comment. Use getColumnCommentList to reload.
     */
    public static void commentColumnContent(Map<String, String> params, Response.Listener<BaseNetModel> listener,
                                            Response.ErrorListener errorListener) {
        String apiName = "app_column_comment_content";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("TAG", "评论文章 参数:" + apiUrl + "  map:" + params);
        RequestManager.getInstance().addRequest(apiName, params, apiUrl, BaseNetModel.class, listener, errorListener);
    }

    /**
     * Likes an article via app_column_good_content, which is a different endpoint from the
     * comment-like call below.
     */
    public static void likeColumnContent(Map<String, String> params, Response.Listener<BaseNetModel> listener,
                                         Response.ErrorListener errorListener) {
        String apiName = "app_column_good_content";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("TAG", "文章点赞 参数:" + apiUrl + "  map:" + params);
        RequestManager.getInstance().addRequest(apiName, params, apiUrl, BaseNetModel.class, listener, errorListener);
    }

    /**
     * Likes a comment via app_column_comment_good. The word order in the endpoint name is the
     * reverse of likeColumnContent's, so check which one is being called.
     */
    public static void likeColumnComment(Map<String, String> params, Response.Listener<BaseNetModel> listener,
                                         Response.ErrorListener errorListener) {
        String apiName = "app_column_comment_good";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("TAG", "给评论点赞 参数:" + apiUrl + "  map:" + params);
        RequestManager.getInstance().addRequest(apiName, params, apiUrl, BaseNetModel.class, listener, errorListener);
    }

    /**
     * Lists article comments from app_get_column_comment_list into LibColumnCommentList.
     */
    public static void getColumnCommentList(Map<String, String> params, Response.Listener<LibColumnCommentList> listener,
                                            Response.ErrorListener errorListener) {
        String apiName = "app_get_column_comment_list";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("TAG", "获取文章评论列表 参数:" + apiUrl + "  map:" + params);
        RequestManager.getInstance().addRequest(apiName, params, apiUrl, LibColumnCommentList.class, listener, errorListener);
    }

    /**
     * Fetches per-student read status from app_class_message_read into LibClassNoticeNoRead. This
     * is a read and does not mark anything as read.
     */
    public static void getClassMessageRead(Map<String, String> params, Response.Listener<LibClassNoticeNoRead> listener,
                                           Response.ErrorListener errorListener) {
        String apiName = "app_class_message_read";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("TAG", "获取消息的学生阅读情况 参数:" + apiUrl + "  map:" + params);
        RequestManager.getInstance().addRequest(apiName, params, apiUrl, LibClassNoticeNoRead.class, listener, errorListener);
    }

    /**
     * Posts a class notice to app_send_class_notice, with a BaseNetModel result.
     */
    public static void sendClassNotice(Map<String, String> params, Response.Listener<BaseNetModel> listener,
                                       Response.ErrorListener errorListener) {
        String apiName = "app_send_class_notice";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("TAG", "发送班级通知 参数:" + apiUrl + "  map:" + params);
        RequestManager.getInstance().addRequest(apiName, params, apiUrl, BaseNetModel.class, listener, errorListener);
    }

    /**
     * Lists the caller's own classes from app_get_my_class_list into LibStuClassList, a different
     * type from getClassList's LibTeacherClassList.
     */
    public static void getMyClassList(Map<String, String> params, Response.Listener<LibStuClassList> listener,
                                      Response.ErrorListener errorListener) {
        String apiName = "app_get_my_class_list";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("TAG", "学生获取我的班级列表 参数:" + apiUrl + "  map:" + params);
        RequestManager.getInstance().addRequest(apiName, params, apiUrl, LibStuClassList.class, listener, errorListener);
    }

    /**
     * Asks app_show_no_read whether unread messages exist, and returns a LibUserNoReadNotice.
     */
    public static void showNoRead(Map<String, String> params, Response.Listener<LibUserNoReadNotice> listener,
                                  Response.ErrorListener errorListener) {
        String apiName = "app_show_no_read";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("TAG", "检查该用户是否有未读消息 参数:" + apiUrl + "  map:" + params);
        RequestManager.getInstance().addRequest(apiName, params, apiUrl, LibUserNoReadNotice.class, listener, errorListener);
    }

    /**
     * Marks messages as read via app_set_message_status. It returns a BaseNetModel, so refresh
     * with showNoRead if the unread state is needed afterwards.
     */
    public static void setMessageStatus(Map<String, String> params, Response.Listener<BaseNetModel> listener,
                                        Response.ErrorListener errorListener) {
        String apiName = "app_set_message_status";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("TAG", "把消息设为已读状态 参数:" + apiUrl + "  map:" + params);
        RequestManager.getInstance().addRequest(apiName, params, apiUrl, BaseNetModel.class, listener, errorListener);
    }

    /**
     * Lists user messages from app_user_message_list. getMessageList returns the same
     * LibMessageList type from a different endpoint.
     */
    public static void getUserMessageList(Map<String, String> params, Response.Listener<LibMessageList> listener,
                                          Response.ErrorListener errorListener) {
        String apiName = "app_user_message_list";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("TAG", "获取用户消息列表 参数:" + apiUrl + "  map:" + params);
        RequestManager.getInstance().addRequest(apiName, params, apiUrl, LibMessageList.class, listener, errorListener);
    }

    /**
     * The endpoint segment app_get_teacherWorkList is mixed case, unlike the other endpoints, and
     * must match the server as written. The reply is parsed into LibTeachMsgList.
     */
    public static void getTeacherWorkList(Map<String, String> params, Response.Listener<LibTeachMsgList> listener,
                                          Response.ErrorListener errorListener) {
        String apiName = "app_get_teacherWorkList";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("TAG", "教师获取全部学生的已交作业，未回复的 参数:" + apiUrl + "  map:" + params);
        RequestManager.getInstance().addRequest(apiName, params, apiUrl, LibTeachMsgList.class, listener, errorListener);
    }

    /**
     * Lists class messages from app_message_list into LibMessageList, the same type as
     * getUserMessageList.
     */
    public static void getMessageList(Map<String, String> params, Response.Listener<LibMessageList> listener,
                                      Response.ErrorListener errorListener) {
        String apiName = "app_message_list";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("TAG", "获取班级消息 参数:" + apiUrl + "  map:" + params);
        RequestManager.getInstance().addRequest(apiName, params, apiUrl, LibMessageList.class, listener, errorListener);
    }

    /**
     * Fetches assignment details from app_homework_info into LibDoingHomeWork.
     */
    public static void getHomeworkInfo(Map<String, String> params, Response.Listener<LibDoingHomeWork> listener,
                                       Response.ErrorListener errorListener) {
        String apiName = "app_homework_info";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("TAG", "学生查看作业详情 参数:" + apiUrl + "  map:" + params);
        RequestManager.getInstance().addRequest(apiName, params, apiUrl, LibDoingHomeWork.class, listener, errorListener);
    }

    /**
     * Posts a homework submission to app_sub_homework_video. It only receives a BaseNetModel, and
     * the uploaded content itself is whatever the map carries.
     */
    public static void submitHomeworkVideo(Map<String, String> params, Response.Listener<BaseNetModel> listener,
                                           Response.ErrorListener errorListener) {
        String apiName = "app_sub_homework_video";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("TAG", "学生上传作业 参数:" + apiUrl + "  map:" + params);
        RequestManager.getInstance().addRequest(apiName, params, apiUrl, BaseNetModel.class, listener, errorListener);
    }

    /**
     * Fetches app_get_homework_video into LibCompleteHWDetail. Its log label is the same as
     * submitHomeworkVideo's, so only the URL in the log tells the two calls apart.
     */
    public static void getHomeworkVideo(Map<String, String> params, Response.Listener<LibCompleteHWDetail> listener,
                                        Response.ErrorListener errorListener) {
        String apiName = "app_get_homework_video";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("TAG", "学生上传作业 参数:" + apiUrl + "  map:" + params);
        RequestManager.getInstance().addRequest(apiName, params, apiUrl, LibCompleteHWDetail.class, listener, errorListener);
    }

    /**
     * Lists the user's homework videos from app_get_my_homework_video_list. The reply is parsed
     * into HomeWorkVideoListModel, a class imported from com.dorlelor.models rather than the
     * melvolor package.
     */
    public static void getMineHomeworkVideoList(Map<String, String> params, Response.Listener<HomeWorkVideoListModel> listener,
                                                Response.ErrorListener errorListener) {
        String apiName = "app_get_my_homework_video_list";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("TAG", "我的作业视频 参数:" + apiUrl + "  map:" + params);
        RequestManager.getInstance().addRequest(apiName, params, apiUrl, HomeWorkVideoListModel.class, listener, errorListener);
    }

    /**
     * Fetches app_get_my_collect_list into the same HomeWorkVideoListModel as
     * getMineHomeworkVideoList, so one adapter type can render both lists.
     */
    public static void getMyCollectList(Map<String, String> params, Response.Listener<HomeWorkVideoListModel> listener,
                                        Response.ErrorListener errorListener) {
        String apiName = "app_get_my_collect_list";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("TAG", "我的收藏 参数:" + apiUrl + "  map:" + params);
        RequestManager.getInstance().addRequest(apiName, params, apiUrl, HomeWorkVideoListModel.class, listener, errorListener);
    }

    /**
     * Posts a teacher's review to app_comment_homework, with a BaseNetModel result.
     */
    public static void commentHomework(Map<String, String> params, Response.Listener<BaseNetModel> listener,
                                       Response.ErrorListener errorListener) {
        String apiName = "app_comment_homework";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("TAG", "老师点评学生作业 参数:" + apiUrl + "  map:" + params);
        RequestManager.getInstance().addRequest(apiName, params, apiUrl, BaseNetModel.class, listener, errorListener);
    }

    /**
     * Fetches app_get_homework_comments into LibHomeWorkComment. It shares commentHomework's log
     * label, so tell the two apart in logs by URL.
     */
    public static void getHomeworkComments(Map<String, String> params, Response.Listener<LibHomeWorkComment> listener,
                                           Response.ErrorListener errorListener) {
        String apiName = "app_get_homework_comments";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("TAG", "老师点评学生作业 参数:" + apiUrl + "  map:" + params);
        RequestManager.getInstance().addRequest(apiName, params, apiUrl, LibHomeWorkComment.class, listener, errorListener);
    }

    /**
     * Posts to app_set_homework_comments, a separate endpoint from commentHomework, with a
     * BaseNetModel result.
     */
    public static void setHomeworkComments(Map<String, String> params, Response.Listener<BaseNetModel> listener,
                                           Response.ErrorListener errorListener) {
        String apiName = "app_set_homework_comments";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("TAG", "设置已交作业的评论 参数:" + apiUrl + "  map:" + params);
        RequestManager.getInstance().addRequest(apiName, params, apiUrl, BaseNetModel.class, listener, errorListener);
    }

    /**
     * Toggles a like on a comment via app_set_comments_support and parses the reply into
     * LibHWCommentPraiseOrNo, so the listener can read the state the server returns.
     */
    public static void setCommentSupport(Map<String, String> params, Response.Listener<LibHWCommentPraiseOrNo> listener,
                                         Response.ErrorListener errorListener) {
        String apiName = "app_set_comments_support";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("TAG", "对评论的点赞和取消点赞 参数:" + apiUrl + "  map:" + params);
        RequestManager.getInstance().addRequest(apiName, params, apiUrl, LibHWCommentPraiseOrNo.class, listener, errorListener);
    }

    /**
     * Toggles a like on submitted work via app_set_work_support, and the reply is parsed into
     * LibHWPraiseOrNo.
     */
    public static void setWorkSupport(Map<String, String> params, Response.Listener<LibHWPraiseOrNo> listener,
                                      Response.ErrorListener errorListener) {
        String apiName = "app_set_work_support";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("TAG", "对已交作业的点赞和取消点赞 参数:" + apiUrl + "  map:" + params);
        RequestManager.getInstance().addRequest(apiName, params, apiUrl, LibHWPraiseOrNo.class, listener, errorListener);
    }

    /**
     * Fetches app_match_project_info into LibRoyalMatchDetail.
     */
    public static void getMatchProjectInfo(Map<String, String> params, Response.Listener<LibRoyalMatchDetail> listener,
                                           Response.ErrorListener errorListener) {
        String apiName = "app_match_project_info";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("TAG", "获取皇家骑士比赛作品详情页 参数:" + apiUrl + "  map:" + params);
        RequestManager.getInstance().addRequest(apiName, params, apiUrl, LibRoyalMatchDetail.class, listener, errorListener);
    }

    /**
     * Creates an order at app_match_create_order and parses the reply into LibWXPay instead of
     * LibRecharge, unlike the coin and VIP top-ups.
     */
    public static void createMatchOrder(Map<String, String> params, Response.Listener<LibWXPay> listener,
                                        Response.ErrorListener errorListener) {
        String apiName = "app_match_create_order";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("TAG", "点赞订单生成 参数:" + apiUrl + "  map:" + params);
        RequestManager.getInstance().addRequest(apiName, params, apiUrl, LibWXPay.class, listener, errorListener);
    }

    /**
     * Posts to app_live_set_appointment, with a BaseNetModel result.
     */
    public static void setLiveAppointment(Map<String, String> params, Response.Listener<BaseNetModel> listener,
                                          Response.ErrorListener errorListener) {
        String apiName = "app_live_set_appointment";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("TAG", "直播预约 参数:" + apiUrl + "  map:" + params);
        RequestManager.getInstance().addRequest(apiName, params, apiUrl, BaseNetModel.class, listener, errorListener);
    }

    /**
     * Fetches app_match_player_info into PlayerMatchInfoModel, which comes from
     * com.talvalio.match.model rather than the shared models packages.
     */
    public static void getMatchPlayerInfo(Map<String, String> params, Response.Listener<PlayerMatchInfoModel> listener,
                                          Response.ErrorListener errorListener) {
        String apiName = "app_match_player_info";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("TAG", "选手参赛作品 参数:" + apiUrl + "  map:" + params);
        RequestManager.getInstance().addRequest(apiName, params, apiUrl, PlayerMatchInfoModel.class, listener, errorListener);
    }

    /**
     * Posts to app_match_player_cheer. It returns only a BaseNetModel, and any amount shown to the
     * user comes from getMatchRandom.
     */
    public static void setMatchCheer(Map<String, String> params, Response.Listener<BaseNetModel> listener,
                                     Response.ErrorListener errorListener) {
        String apiName = "app_match_player_cheer";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("TAG", "选手助威 参数:" + apiUrl + "  map:" + params);
        RequestManager.getInstance().addRequest(apiName, params, apiUrl, BaseNetModel.class, listener, errorListener);
    }

    /**
     * Fetches a value from app_match_get_random into LibGetRandomNum. The number itself is
     * produced by the server, not on the device.
     */
    public static void getMatchRandom(Map<String, String> params, Response.Listener<LibGetRandomNum> listener, Response.ErrorListener errorListener) {
        String apiName = "app_match_get_random";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("TAG", "获取比赛助威随机金额 参数:" + apiUrl + "  map:" + params);
        RequestManager.getInstance().addRequest(apiName, params, apiUrl, LibGetRandomNum.class, listener, errorListener);
    }

    /**
     * Lists entries from app_live_get_my_list into MineLive. It logs with parms.toString(), so a
     * null map throws here.
     */
    public static void getMyLiveList(Map<String, String> parms, Response.Listener<MineLive> listener,
                                     Response.ErrorListener errorListener) {
        String apiName = "app_live_get_my_list";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("tag", "我的直播列表:" + apiUrl + "  map:" + parms.toString());
        RequestManager.getInstance().addRequest(apiName, parms, apiUrl, MineLive.class, listener, errorListener);
    }

    /**
     * Builds its URL with UrlBuilder.buildApiUrl instead of this class's buildApiUrl. Edits to the
     * host or query parameters above therefore do not reach this call or getSubSubCategoryList.
     */
    public static void getSubCategoryList(Map<String, String> parms, Response.Listener<LibTeachTextBookSubList> listener, Response.ErrorListener errorListener) {
        String apiName = "app_get_sub_category_list";
        // This is the one step that differs from the neighbouring methods. Everything after it,
        // the log and addRequest, is the same as in the others.
        String apiUrl = UrlBuilder.buildApiUrl(apiName);
        LogUtil.log("tag", "获取二级教学列表:" + apiUrl + "map:" + parms.toString());
        RequestManager.getInstance().addRequest(apiName, parms, apiUrl, LibTeachTextBookSubList.class, listener, errorListener);
    }

    /**
     * Also uses UrlBuilder, so the second and third category levels share a URL source, while the
     * first level, getCategoryList, uses this class's builder.
     */
    public static void getSubSubCategoryList(Map<String, String> parms, Response.Listener<LibTeachTextBookThirdList> listener, Response.ErrorListener errorListener) {
        String apiName = "app_get_sub_sub_category_list";
        String apiUrl = UrlBuilder.buildApiUrl(apiName);
        LogUtil.log("tag", "获取三级教学列表:" + apiUrl + "map:" + parms.toString());
        RequestManager.getInstance().addRequest(apiName, parms, apiUrl, LibTeachTextBookThirdList.class, listener, errorListener);
    }

    /**
     * Fetches one audio item from app_get_textbook_audio_detail. Unlike the two category calls
     * just above, it goes back to this class's buildApiUrl.
     */
    public static void getTextBookAudioDetail(Map<String, String> parms, Response.Listener<LibTeachTextBookAudioDetail> listener, Response.ErrorListener errorListener) {
        String apiName = "app_get_textbook_audio_detail";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("tag", "获取教材音频资源详情:" + apiUrl + "  map:" + parms.toString());
        RequestManager.getInstance().addRequest(apiName, parms, apiUrl, LibTeachTextBookAudioDetail.class, listener, errorListener);
    }

    /**
     * Lists conversations from app_server_get_list into CustomerConversationList.
     */
    public static void getServerList(Map<String, String> parms, Response.Listener<CustomerConversationList> listener, Response.ErrorListener errorListener) {
        String apiName = "app_server_get_list";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("tag", "客服获取列表:" + apiUrl + "  map:" + parms.toString());
        RequestManager.getInstance().addRequest(apiName, parms, apiUrl, CustomerConversationList.class, listener, errorListener);
    }

    /**
     * Fetches a conversation's history from app_server_get_detail into ChatDetailList.
     */
    public static void getServerDetail(Map<String, String> parms, Response.Listener<ChatDetailList> listener, Response.ErrorListener errorListener) {
        String apiName = "app_server_get_detail";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("tag", "获取客服聊天记录详情:" + apiUrl + "  map:" + parms.toString());
        RequestManager.getInstance().addRequest(apiName, parms, apiUrl, ChatDetailList.class, listener, errorListener);
    }

    /**
     * Posts a chat message to app_server_send_message and parses the reply into SendChatMsg, not
     * BaseNetModel, so the listener receives a typed result for the sent message.
     */
    public static void sendServerMessage(Map<String, String> parms, Response.Listener<SendChatMsg> listener, Response.ErrorListener errorListener) {
        String apiName = "app_server_send_message";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("tag", "发送消息:" + apiUrl + "  map:" + parms.toString());
        RequestManager.getInstance().addRequest(apiName, parms, apiUrl, SendChatMsg.class, listener, errorListener);
    }


    /**
     * Posts to app_server_validate. A BaseNetModel is the only result, so the answer has to be
     * read from that base model's fields.
     */
    public static void validateServer(Map<String, String> parms, Response.Listener<BaseNetModel> listener, Response.ErrorListener errorListener) {
        String apiName = "app_server_validate";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("tag", "验证用户是否是客服:" + apiUrl + "  map:" + parms.toString());
        RequestManager.getInstance().addRequest(apiName, parms, apiUrl, BaseNetModel.class, listener, errorListener);
    }

    /**
     * Fetches the latest message from app_server_get_user_last into UserServerLastChat.
     */
    public static void getServerUserLast(Map<String, String> parms, Response.Listener<UserServerLastChat> listener, Response.ErrorListener errorListener) {
        String apiName = "app_server_get_user_last";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("tag", "获取用户最后一条消息:" + apiUrl + "  map:" + parms.toString());
        RequestManager.getInstance().addRequest(apiName, parms, apiUrl, UserServerLastChat.class, listener, errorListener);
    }

    /**
     * Posts to app_server_add_back, with a BaseNetModel result. getServerBack reads the stored
     * data back through a separate endpoint.
     */
    public static void addServerBack(Map<String, String> parms, Response.Listener<BaseNetModel> listener, Response.ErrorListener errorListener) {
        String apiName = "app_server_add_back";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("tag", "更新客服回溯信息:" + apiUrl + "  map:" + parms.toString());
        RequestManager.getInstance().addRequest(apiName, parms, apiUrl, BaseNetModel.class, listener, errorListener);
    }

    /**
     * Fetches app_server_get_back into UserFindTagInfo.
     */
    public static void getServerBack(Map<String, String> parms, Response.Listener<UserFindTagInfo> listener, Response.ErrorListener errorListener) {
        String apiName = "app_server_get_back";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("tag", "获取客服回溯信息:" + apiUrl + "  map:" + parms.toString());
        RequestManager.getInstance().addRequest(apiName, parms, apiUrl, UserFindTagInfo.class, listener, errorListener);
    }

    /**
     * Fetches app_server_validate_online into ServerOnlineStatus. The endpoint name contains
     * "validate", but the response type differs from validateServer's BaseNetModel.
     */
    public static void getServerOnlineStatus(Map<String, String> parms, Response.Listener<ServerOnlineStatus> listener, Response.ErrorListener errorListener) {
        String apiName = "app_server_validate_online";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("tag", "获取客服在线状态:" + apiUrl + "  map:" + parms.toString());
        RequestManager.getInstance().addRequest(apiName, parms, apiUrl, ServerOnlineStatus.class, listener, errorListener);
    }


    /**
     * Posts to app_sms_send with a BaseNetModel result. Its log label is the same text
     * getServerOnlineStatus uses, so SMS sends are identified in logs only by the URL.
     */
    public static void sendSms(Map<String, String> parms, Response.Listener<BaseNetModel> listener, Response.ErrorListener errorListener) {
        String apiName = "app_sms_send";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("tag", "获取客服在线状态:" + apiUrl + "  map:" + parms.toString());
        RequestManager.getInstance().addRequest(apiName, parms, apiUrl, BaseNetModel.class, listener, errorListener);
    }

    /**
     * Posts the entered code to app_sms_verify. A BaseNetModel is the only verdict, and sendSms
     * must have been called first for a code to exist.
     */
    public static void verifySms(Map<String, String> parms, Response.Listener<BaseNetModel> listener, Response.ErrorListener errorListener) {
        String apiName = "app_sms_verify";
        String apiUrl = buildApiUrl(apiName);
        LogUtil.log("tag", "校验手机验证码:" + apiUrl + "  map:" + parms.toString());
        RequestManager.getInstance().addRequest(apiName, parms, apiUrl, BaseNetModel.class, listener, errorListener);
    }
}
