/*
 * Converts between the JSON text carried in custom IM elements and ZgTcLiveMessage objects, using
 * one shared Gson instance. Each build method fills a message with a type code, version 830, a
 * user and a content body, then returns it as JSON. All of them take the user from
 * ZgTcLiveRootManager, except buildUserMessage, which builds the user from its arguments. Incoming
 * data goes the other way: extractCustomMessage pulls the text of the first custom element, and
 * parseMessage turns that text back into an object.
 */
package com.talletia.zgtclive.manager;

import android.text.TextUtils;

import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.file.LogUtil;
import com.google.gson.Gson;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;
import com.talletia.zgtclive.models.ZgTcLiveMessage;
import com.talletia.zgtclive.models.ZgTcNewGiftListBean;
import com.talletia.zgtclive.request.LiveUserPrefs;

import java.util.Random;

public class MessageParser {
    private static Gson gson = new Gson();

    /**
     * Returns the data of the first custom element decoded as UTF-8, so any later custom elements
     * are ignored. It returns null when no element is custom or the message has none, and also
     * when anything throws, including a null message, because the exception is caught.
     */
    public static String extractCustomMessage(TIMMessage msg) {
        try {
            for (int i = 0; i < msg.getElementCount(); ++i) {
                TIMElem elem = msg.getElement(i);
                TIMElemType type = elem.getType();
                LogUtil.info("ZgTcLiveIMMessageManager", "elem type: " + type.name());
                if (type == TIMElemType.Custom) {
                    TIMCustomElem custom = (TIMCustomElem) elem;
                    String str = new String(custom.getData(), "utf-8");
                    LogUtil.info("ZgTcLiveIMMessageManager", "elem str: " + str);
                    return str;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Null or empty input gives null without calling Gson; malformed JSON is not caught here and
     * propagates from fromJson.
     */
    public static ZgTcLiveMessage parseMessage(String str) {
        if (!TextUtils.isEmpty(str)) {
            return gson.fromJson(str, ZgTcLiveMessage.class);
        }
        return null;

    }

    /**
     * Shares type 2 with buildUserMessage; the two differ only in where the user comes from.
     */
    public static String buildChatMessage(String content) {
        ZgTcLiveMessage liveMessage = new ZgTcLiveMessage();
        ZgTcLiveMessage.UserBean user = ZgTcLiveRootManager.getInstance().getUserBean();
        ZgTcLiveMessage.ContentBean contentBean = new ZgTcLiveMessage.ContentBean();
        contentBean.setMsg(content);
        liveMessage.setType(2);
        liveMessage.setVersion(830);
        liveMessage.setUser(user);
        liveMessage.setContent(contentBean);
        return gson.toJson(liveMessage);

    }

    /**
     * Builds a type 2 message whose user is made from the given name, id and grade instead of the
     * root manager's user.
     */
    public static String buildUserMessage(String content, String userName, String userId,String userGrade) {
        ZgTcLiveMessage liveMessage = new ZgTcLiveMessage();
        ZgTcLiveMessage.ContentBean contentBean = new ZgTcLiveMessage.ContentBean();
        contentBean.setMsg(content);
        liveMessage.setType(2);
        liveMessage.setVersion(830);
        ZgTcLiveMessage.UserBean user = new ZgTcLiveMessage.UserBean();
        user.setName(userName);
        user.setUid(userId);
        user.setGrade(userGrade);
        liveMessage.setUser(user);
        liveMessage.setContent(contentBean);
        return gson.toJson(liveMessage);
    }

    /**
     * With extra text from the root manager, every "{xx}" in it is replaced by the user's name, so
     * "{xx} hi" with name "abc" becomes "abc hi"; text without "{xx}" is used as is. Without extra
     * text, a fixed message is used.
     */
    public static String buildEnterRoomMessage() {
        ZgTcLiveMessage liveMessage = new ZgTcLiveMessage();
        ZgTcLiveMessage.UserBean user = ZgTcLiveRootManager.getInstance().getUserBean();
        ZgTcLiveMessage.ContentBean contentBean = new ZgTcLiveMessage.ContentBean();
        String extraContent = ZgTcLiveRootManager.getInstance().getExtraText();
        if (!TextUtils.isEmpty(extraContent)) {
            String enterMsg = extraContent;
            if (CommonUtils.containsString("{xx}", extraContent)) {
                enterMsg = extraContent.replace("{xx}", user.getName());
            } else if (TextUtils.isEmpty(extraContent)) {
                enterMsg = user.getName() + "进入直播间~";
            }
            contentBean.setMsg(enterMsg + "");
        } else contentBean.setMsg("进入直播间");
        liveMessage.setType(1);
        liveMessage.setVersion(830);
        liveMessage.setUser(user);
        liveMessage.setContent(contentBean);
        return gson.toJson(liveMessage);
    }

    /**
     * A non-empty notice from LiveUserPrefs replaces the built-in fixed text.
     */
    public static String buildGreenNoticeMessage() {
        ZgTcLiveMessage liveMessage = new ZgTcLiveMessage();
        ZgTcLiveMessage.UserBean user = ZgTcLiveRootManager.getInstance().getUserBean();
        String noticeZgtc = LiveUserPrefs.getNoticeZgtc();
        String content = "我们提供绿色直播，严禁涉政、涉恐、涉群体性事件、涉黄等评论内容";
        if (!TextUtils.isEmpty(noticeZgtc)) {
            content = noticeZgtc;
        }
        ZgTcLiveMessage.ContentBean contentBean = new ZgTcLiveMessage.ContentBean();
        contentBean.setMsg(content);
        liveMessage.setType(9);
        liveMessage.setVersion(830);
        liveMessage.setUser(user);
        liveMessage.setContent(contentBean);
        return gson.toJson(liveMessage);
    }

    /**
     * The text and type 4 are fixed; only the user changes from call to call.
     */
    public static String buildLikeMessage() {
        ZgTcLiveMessage liveMessage = new ZgTcLiveMessage();
        ZgTcLiveMessage.UserBean user = ZgTcLiveRootManager.getInstance().getUserBean();
        ZgTcLiveMessage.ContentBean contentBean = new ZgTcLiveMessage.ContentBean();
        contentBean.setMsg("点赞了");
        liveMessage.setType(4);
        liveMessage.setVersion(830);
        liveMessage.setUser(user);
        liveMessage.setContent(contentBean);

        return gson.toJson(liveMessage);
    }

    private static String[] testGiftNames = {"测试商品条", "测试商品条数据测试商品条", "测试", "测试商品条数据测试商品条数据测试商品条数据测试商品条"};
    private static Random random = new Random();

    /**
     * Counts and ids are stored as strings; for example, total 5 and continueSend 1 become "5" and
     * "1". The gift object comes from the new ContentBean's getGift and is set back on it after it
     * is filled.
     */
    public static String buildGiftMessage(ZgTcNewGiftListBean.DataBean giftBean, int total, int continueSend) {
        ZgTcLiveMessage liveMessage = new ZgTcLiveMessage();
        ZgTcLiveMessage.UserBean user = ZgTcLiveRootManager.getInstance().getUserBean();
        ZgTcLiveMessage.ContentBean contentBean = new ZgTcLiveMessage.ContentBean();
        ZgTcLiveMessage.ContentBean.GiftBean gift = contentBean.getGift();
        gift.setContinueSend(continueSend + "");
        gift.setGift_id(giftBean.getId() + "");
        gift.setGift_name(giftBean.getName());
        gift.setGift_number(total + "");
        gift.setGift_icon(giftBean.getThumbimg());
        contentBean.setGift(gift);
        contentBean.setMsg("送了一个" + giftBean.getName());
        liveMessage.setType(3);
        liveMessage.setVersion(830);
        liveMessage.setUser(user);
        liveMessage.setContent(contentBean);
        return gson.toJson(liveMessage);

    }


    /**
     * Built the same way as a chat message, with type 13.
     */
    public static String buildBarrageMessage(String content) {
        ZgTcLiveMessage liveMessage = new ZgTcLiveMessage();
        ZgTcLiveMessage.UserBean user = ZgTcLiveRootManager.getInstance().getUserBean();
        ZgTcLiveMessage.ContentBean contentBean = new ZgTcLiveMessage.ContentBean();
        contentBean.setMsg(content);
        liveMessage.setType(13);
        liveMessage.setVersion(830);
        liveMessage.setUser(user);
        liveMessage.setContent(contentBean);
        return gson.toJson(liveMessage);
    }
}
