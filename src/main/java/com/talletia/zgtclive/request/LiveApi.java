/*
 * Wraps each live-room server action in a static call that turns an action name into a full URL
 * with UrlBuilder.buildApiUrl, writes the URL and parameters to the log through LogUtil, and hands
 * the parameters, the model class and the caller's listeners to the shared RequestManager
 * singleton. The listener's generic type matches the model class passed with it, so each callback
 * receives the type named for that endpoint. The class keeps no state of its own. Only sendGift
 * reads shared state, taking the live id from LiveDataManager and the token from LiveUserPrefs.
 * The methods differ mainly in whether the caller supplies the request tag or the action name is
 * reused as the tag.
 */
package com.talletia.zgtclive.request;

import com.android.volley.Response;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.net.RequestManager;
import com.melvolor.base.BaseNetModel;
import com.melvolor.models.UserIsAnchor;
import com.talletia.zgtclive.config.UrlBuilder;
import com.talletia.zgtclive.manager.LiveDataManager;
import com.talletia.zgtclive.models.AddLive;
import com.talletia.zgtclive.models.JPLivePraLinkMicModel;
import com.talletia.zgtclive.models.JPLivePraStuModel;
import com.talletia.zgtclive.models.JPLivePreUserModel;
import com.talletia.zgtclive.models.JPLiveRequestLinkModel;
import com.talletia.zgtclive.models.MyTutorList;
import com.talletia.zgtclive.models.StartLiveMyForetell;
import com.talletia.zgtclive.models.WDMLiveAppointmentModel;
import com.talletia.zgtclive.models.WDMLiveListModel;
import com.talletia.zgtclive.models.WDMLiveUserInfoModel;
import com.talletia.zgtclive.models.ZgTcGetPointModel;
import com.talletia.zgtclive.models.ZgTcLiveRedBagModel;
import com.talletia.zgtclive.models.ZgtcSysLiveNoticeModel;

import java.util.HashMap;
import java.util.Map;

public class LiveApi {

    /**
     * This uses the caller's tag, while fetchLiveList calls the same app_get_live_list action
     * under a fixed tag, so one endpoint can be requested under different tags. params must not be
     * null, because its toString is called to build the log line.
     */
    public static void getLiveList(String tag,Map<String, String> params, Response.Listener<WDMLiveListModel> listener, Response.ErrorListener errorListener){
        String url= UrlBuilder.buildApiUrl("app_get_live_list");
        LogUtil.log("tag",""+url+"  map:"+params.toString());
        RequestManager.getInstance().request(tag, params,url, WDMLiveListModel.class, listener, errorListener);
    }
    public static void getUserInfo(String tag,Map<String, String> params, Response.Listener<WDMLiveUserInfoModel> listener, Response.ErrorListener errorListener){
        // The caller's tag goes to RequestManager unchanged. Everything in params is printed to
        // the log as is.
        String url= UrlBuilder.buildApiUrl("app_live_get_live_user_info");
        LogUtil.log("tag","获取用户信息:"+url+"  map:"+params.toString());
        RequestManager.getInstance().request(tag, params, url, WDMLiveUserInfoModel.class, listener, errorListener);
    }
    /**
     * The reply is only the generic BaseNetModel, so the listener gets no follow-specific fields.
     */
    public static void follow(String tag,Map<String, String> params, Response.Listener<BaseNetModel> listener, Response.ErrorListener errorListener){
        String url= UrlBuilder.buildApiUrl("app_follow");
        LogUtil.log("tag",""+url+"  map:"+params.toString());
        RequestManager.getInstance().request(tag, params,url,BaseNetModel.class, listener, errorListener);
    }

    public static void getAppointment(String tag,Map<String, String> params, Response.Listener<WDMLiveAppointmentModel> listener, Response.ErrorListener errorListener){
        // This follows the same caller-tag pattern as getLiveList, with the reply typed as
        // WDMLiveAppointmentModel.
        String url= UrlBuilder.buildApiUrl("app_live_get_appointment");
        LogUtil.log("tag",""+url+"  map:"+params.toString());
        RequestManager.getInstance().request(tag, params,url,WDMLiveAppointmentModel.class, listener, errorListener);
    }

    public static void sendGift(Map<String, String> params, Response.Listener<ZgTcGetPointModel> listener, Response.ErrorListener errorListener){
        // sendGift writes live_id and token into the caller's own map and replaces any values
        // already under those keys, so the map stays changed after the call returns.
        params.put("live_id", LiveDataManager.getInstance().getLiveId()+"");
        // The token is read from LiveUserPrefs, which returns its stored default when no token has
        // been saved.
        params.put("token", LiveUserPrefs.getTokenZgtc()+"");
        String url= UrlBuilder.buildApiUrl("app_live_send_gift");
        // 日志中不输出token
        Map<String, String> logParams=new HashMap<>(params);
        logParams.remove("token");
        LogUtil.log("tag",""+url+"  map:"+logParams.toString());
        // The tag is fixed to the action name, so every gift request shares one tag whoever calls
        // it.
        RequestManager.getInstance().request("app_live_send_gift", params,url,ZgTcGetPointModel.class, listener, errorListener);
    }

    public static void getLiveNotice(String tag, Response.Listener<ZgtcSysLiveNoticeModel> listener, Response.ErrorListener errorListener){
        // A fresh empty map is built because this action takes no caller parameters, so the log
        // line always shows an empty map.
        Map<String, String> params=new HashMap<>();
        String url= UrlBuilder.buildApiUrl("app_get_live_notice");
        LogUtil.log("tag",""+url+"  map:"+params.toString());
        RequestManager.getInstance().request(tag, params,url, ZgtcSysLiveNoticeModel.class, listener, errorListener);
    }


    /**
     * 请求连麦
     * @param params
     * @param listener
     * @param errorListener
     */
    public static void robLinkStatus(Map<String, String> params, Response.Listener<JPLiveRequestLinkModel> listener, Response.ErrorListener errorListener){
        // From here on, each method passes its own action name as the request tag instead of
        // accepting a tag from the caller.
        String url= UrlBuilder.buildApiUrl("app_live_rob_link_status");
        LogUtil.log("tag",""+url+"  map:"+params.toString());
        RequestManager.getInstance().request("app_live_rob_link_status", params,url, JPLiveRequestLinkModel.class, listener, errorListener);
    }

    /**
     * 获取用户列表
     * @param params
     * @param listener
     * @param errorListener
     */
    public static void getUserList(Map<String, String> params, Response.Listener<JPLivePraStuModel> listener, Response.ErrorListener errorListener){
        // The list reply is parsed as JPLivePraStuModel. Any paging or room keys must already be
        // in params, because nothing is added here.
        String url= UrlBuilder.buildApiUrl("app_live_user_list");
        LogUtil.log("tag","直播间用户列表:"+url+"  map:"+params.toString());
        RequestManager.getInstance().request("app_live_user_list", params,url, JPLivePraStuModel.class, listener, errorListener);
    }

    /**
     * 同意用户连麦
     * @param params
     * @param listener
     * @param errorListener
     */
    public static void passLinkStatus(Map<String, String> params, Response.Listener<JPLivePraLinkMicModel> listener, Response.ErrorListener errorListener){
        // Approving a link answers with JPLivePraLinkMicModel, while robLinkStatus and
        // downLinkStatus share JPLiveRequestLinkModel.
        String url= UrlBuilder.buildApiUrl("app_live_pass_link_status");
        LogUtil.log("tag","同意用户连麦:"+url+"  map:"+params.toString());
        RequestManager.getInstance().request("app_live_pass_link_status", params,url, JPLivePraLinkMicModel.class, listener, errorListener);
    }

    /**
     * 下麦
     * @param params
     * @param listener
     * @param errorListener
     */
    public static void downLinkStatus(Map<String, String> params, Response.Listener<JPLiveRequestLinkModel> listener, Response.ErrorListener errorListener){
        // The result type is the same JPLiveRequestLinkModel that robLinkStatus uses, so one
        // listener type can serve both.
        String url= UrlBuilder.buildApiUrl("app_live_down_link_status");
        LogUtil.log("tag",""+url+"  map:"+params.toString());
        RequestManager.getInstance().request("app_live_down_link_status", params,url, JPLiveRequestLinkModel.class, listener, errorListener);
    }

    /**
     * 关闭连麦
     * @param params
     * @param listener
     * @param errorListener
     */
    public static void offLinkStatus(Map<String, String> params, Response.Listener<BaseNetModel> listener, Response.ErrorListener errorListener){
        // Closing the link returns only BaseNetModel, so the listener receives no link-specific
        // data.
        String url= UrlBuilder.buildApiUrl("app_live_off_link_status");
        LogUtil.log("tag",""+url+"  map:"+params.toString());
        RequestManager.getInstance().request("app_live_off_link_status", params,url, BaseNetModel.class, listener, errorListener);
    }

    /**
     * 直播列表
     * @param params 参数
     * @param listener 请求监听
     * @param errorListener 请求错误监听
     */
    public static void fetchLiveList(Map<String, String> params, final Response.Listener<WDMLiveListModel> listener, final Response.ErrorListener errorListener){
        // This calls the same action as getLiveList but is always tagged app_get_live_list. The
        // final listener parameters are forwarded directly and not captured anywhere else.
        String url= UrlBuilder.buildApiUrl("app_get_live_list");
        LogUtil.log("tag",""+url+"  map:"+params.toString());
        RequestManager.getInstance().request("app_get_live_list", params, url,WDMLiveListModel.class, listener, errorListener);
    }

    /**
     * 添加直播
     * @param params
     * @param listener
     * @param errorListener
     */
    public static void addLive(Map<String, String> params,final Response.Listener<AddLive> listener,final Response.ErrorListener errorListener){
        // The reply is parsed as AddLive. Every field of the new live room must be supplied by the
        // caller in params.
        String url= UrlBuilder.buildApiUrl("app_live_add");
        LogUtil.log("tag",""+url+"  map:"+params.toString());
        RequestManager.getInstance().request("app_live_add", params, url,AddLive.class, listener, errorListener);
    }

    /**
     * 助教列表
     * @param params
     * @param listener
     * @param errorListener
     */
    public static void getAssistList(Map<String,String> params,Response.Listener<MyTutorList> listener,Response.ErrorListener errorListener){
        // Listing assistants returns MyTutorList, while addAssist and deleteAssist below return
        // only BaseNetModel.
        String url= UrlBuilder.buildApiUrl("app_live_get_assist_list");
        LogUtil.log("tag",""+url+"  map:"+params.toString());
        RequestManager.getInstance().request("app_live_get_assist_list",params,url,MyTutorList.class,listener,errorListener);

    }

    /**
     * 添加助教
     * @param params
     * @param listener
     * @param errorListener
     */
    public static void addAssist(Map<String,String> params,Response.Listener<BaseNetModel> listener,Response.ErrorListener errorListener){
        String url= UrlBuilder.buildApiUrl("app_live_add_assist");
        LogUtil.log("tag",""+url+"  map:"+params.toString());
        RequestManager.getInstance().request("app_live_add_assist",params,url,BaseNetModel.class,listener,errorListener);

    }

    /**
     * 删除助教
     * @param params
     * @param listener
     * @param errorListener
     */
    public static void deleteAssist(Map<String,String> params,Response.Listener<BaseNetModel> listener,Response.ErrorListener errorListener){
        // The action is app_live_del_assist. The method name differs from the action name, so
        // search by the action string when tracing server calls.
        String url= UrlBuilder.buildApiUrl("app_live_del_assist");
        LogUtil.log("tag",""+url+"  map:"+params.toString());
        RequestManager.getInstance().request("app_live_del_assist",params,url,BaseNetModel.class,listener,errorListener);

    }

    /**
     * 我的直播预告
     * @param params
     * @param listener
     * @param errorListener
     */
    public static void getMyForetell(Map<String, String> params, Response.Listener<StartLiveMyForetell> listener, Response.ErrorListener errorListener){
        String url= UrlBuilder.buildApiUrl("app_live_get_my_foretell");
        LogUtil.log("tag","我的直播预告:"+url+"  map:"+params.toString());
        // Both the tag and the action are app_live_get_my_foretell, and the reply is
        // StartLiveMyForetell.
        RequestManager.getInstance().request("app_live_get_my_foretell", params,url, StartLiveMyForetell.class, listener, errorListener);
    }

    /**
     * 查询当前用户是否主播
     * @param params
     * @param listener
     * @param errorListener
     */
    public static void queryIsAnchor(Map<String, String> params, Response.Listener<UserIsAnchor> listener, Response.ErrorListener errorListener){
        // The action queried is app_live_query_white. The reply type UserIsAnchor comes from the
        // com.melvolor.models package, not from this module's models package.
        String url= UrlBuilder.buildApiUrl("app_live_query_white");
        LogUtil.log("tag","查询当前用户是否为主播:"+url+"  map:"+params.toString());
        RequestManager.getInstance().request("app_live_query_white", params,url, UserIsAnchor.class, listener, errorListener);
    }

    /**
     * 开始直播
     * @param params
     * @param listener
     * @param errorListener
     */
    public static void startLive(Map<String, String> params, Response.Listener<BaseNetModel> listener, Response.ErrorListener errorListener){
        String url= UrlBuilder.buildApiUrl("app_live_start");
        LogUtil.log("tag",""+url+"  map:"+params.toString());
        // Starting a live room returns only BaseNetModel. Any room id must already be in params.
        RequestManager.getInstance().request("app_live_start", params,url, BaseNetModel.class, listener, errorListener);
    }

    /**
     * 获取直播间内的学生详情
     * @param params
     * @param listener
     * @param errorListener
     */
    public static void getPreUserInfo(Map<String, String> params, Response.Listener<JPLivePreUserModel> listener, Response.ErrorListener errorListener){
        String url= UrlBuilder.buildApiUrl("app_live_get_user_info");
        LogUtil.log("tag","获取直播间内的学生详情:"+url+"map:"+params.toString());
        // The reply is JPLivePreUserModel. This is a different action from
        // app_live_get_live_user_info, which getUserInfo calls.
        RequestManager.getInstance().request("app_live_get_user_info",params,url,JPLivePreUserModel.class,listener,errorListener);
    }

    /**
     * 添加黑名单
     * @param params
     * @param listener
     * @param errorListener
     */
    public static void addBlackList(Map<String, String> params, Response.Listener<BaseNetModel> listener, Response.ErrorListener errorListener){
        String url=UrlBuilder.buildApiUrl("app_live_add_black_list");
        LogUtil.log("tag",""+url+"map:"+params.toString());
        // The action is app_live_add_black_list, while deleteBlack uses app_live_del_black. The
        // two names are not symmetric.
        RequestManager.getInstance().request("app_live_add_black_list",params,url,BaseNetModel.class,listener,errorListener);
    }

    /**
     * 删除黑名单
     * @param params
     * @param listener
     * @param errorListener
     */
    public static void deleteBlack(Map<String, String> params, Response.Listener<BaseNetModel> listener, Response.ErrorListener errorListener){
        String url=UrlBuilder.buildApiUrl("app_live_del_black");
        LogUtil.log("tag",""+url+"map:"+params.toString());
        RequestManager.getInstance().request("app_live_del_black",params,url,BaseNetModel.class,listener,errorListener);
    }

    /**
     * 加入直播间
     * @param params
     * @param listener
     * @param errorListener
     */
    public static void joinLive(Map<String, String> params, Response.Listener<BaseNetModel> listener, Response.ErrorListener errorListener){
        String url=UrlBuilder.buildApiUrl("app_join_live");
        LogUtil.log("tag",""+url+"map:"+params.toString());
        // Joining uses the action app_join_live, which has no live_ prefix, unlike most actions in
        // this class.
        RequestManager.getInstance().request("app_join_live",params,url,BaseNetModel.class,listener,errorListener);
    }

    /**
     * 切换连麦的大小屏
     * @param params
     * @param listener
     * @param errorListener
     */
    public static void switchCompere(Map<String, String> params, Response.Listener<BaseNetModel> listener, Response.ErrorListener errorListener){
        String url=UrlBuilder.buildApiUrl("app_live_switch_compere");
        LogUtil.log("tag","切换连麦大小屏:"+url+"map:"+params.toString());
        // Switching between the large and small screens in a link session returns only
        // BaseNetModel.
        RequestManager.getInstance().request("app_live_switch_compere",params,url,BaseNetModel.class,listener,errorListener);
    }

    /**
     * 抢红包
     */
    public static void getRedBag(Map<String, String> params, Response.Listener<ZgTcLiveRedBagModel> listener, Response.ErrorListener errorListener){
        // getRedBag and getCoupon write no log line, so params is passed straight to
        // RequestManager without this method reading it.
        String url=UrlBuilder.buildApiUrl("app_live_get_red_bag");
        RequestManager.getInstance().request("app_live_get_red_bag",params,url,ZgTcLiveRedBagModel.class,listener,errorListener);
    }

    /**
     * 领取优惠券
     */
    public static void getCoupon(Map<String, String> params, Response.Listener<BaseNetModel> listener, Response.ErrorListener errorListener){
        String url=UrlBuilder.buildApiUrl("app_live_get_coupon");
        RequestManager.getInstance().request("app_live_get_coupon",params,url,BaseNetModel.class,listener,errorListener);
    }

}
