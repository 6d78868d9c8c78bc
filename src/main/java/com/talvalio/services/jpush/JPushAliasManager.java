/*
 * Binds the logged-in user's id as the JPush alias and, when the result callback reports error
 * code 6002 or 6014, tries again after one minute. A lazily created singleton holds the
 * application context and a Handler that runs the delayed retry. handleAliasResult calls init
 * before anything else, so a context is stored before any retry can be scheduled. A failed result
 * also shows a network toast when no network is available.
 */
package com.talvalio.services.jpush;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

import com.dorlelor.utils.file.BitmapBytesUtils;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.ToastUtil;
import com.dorlelor.utils.UserPrefs;

/**
 * Jpush Alias 管理
 *
 */

public class JPushAliasManager {

    private static JPushAliasManager instance;
    /**
     * Passed as the sequence argument of every setAlias call made from this class, and this class
     * never changes it.
     */
    public static int sequence = 1;
    private Context context;
    /**
     * Created without a Looper argument, so it runs on the looper of the thread that first builds
     * the singleton.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Message 110 is the delayed retry posted by handleAliasResult, and it re-runs
            // applyAlias with the stored application context.
            if(msg.what == 110){
                if(context != null){
                    applyAlias(context);
                }else{
                    LogUtil.error("tags","#unexcepted - context was null");
                }
            }
        }

    };


    private JPushAliasManager() {
    }

    public static JPushAliasManager getInstance() {
        if(null == instance) {
            synchronized (JPushAliasManager.class) {
                if (null == instance) {
                    instance = new JPushAliasManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     * @param context
     */
    public void init(Context context) {
        // The application context is stored only when the argument is non-null. A null call
        // therefore keeps any context stored earlier.
        if(null != context && null != context) {
            this.context = context.getApplicationContext();
        }
    }

    /**
     * 绑定别名
     * @param context
     */
    public void applyAlias(Context context) {
        // The alias is the logged-in user's id.
        String push_key = UserPrefs.getInstance().getUserId();
        // Nothing is sent while no user id is stored. sequence stays 1 here.
        if (!TextUtils.isEmpty(push_key)) {
            JPushInterface.setAlias(context, sequence, push_key);
        }
    }

    /**
     * 绑定结果回调
     * @param context
     * @param jPushMessage
     */
    public void handleAliasResult(Context context, JPushMessage jPushMessage) {
        // Stores the context first so that a retry scheduled below finds a non-null context when
        // it fires.
        init(context);
        if (jPushMessage.getErrorCode() == 0) {
            LogUtil.info("tags", "Set alias success " +
                    " alias:" + jPushMessage.getAlias());
        } else {
            // The toast appears for every non-zero error code, but only the two codes below
            // schedule a retry.
            if(!BitmapBytesUtils.isNetworkAvailable(context)){
                ToastUtil.show("请检查网络！");
            }

            if(jPushMessage.getErrorCode() == 6002
                    || jPushMessage.getErrorCode() == 6014){
                // Each failing callback with one of these codes posts another message 110. This
                // gives one retry per failure, 60000 ms (one minute) later.
                handler.sendEmptyMessageDelayed(110, 60000);
            }
        }

    }
}
