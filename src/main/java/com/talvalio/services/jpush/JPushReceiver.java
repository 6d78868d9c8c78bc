/*
 * Receives JPush broadcasts, logs them and, when a notification is tapped, opens a screen chosen
 * from the push's extra JSON, the login state and whether an activity is resumed. onReceive first
 * calls bundleToString, which builds the log text and also refills the static pushId and pushType.
 * Only the opened-notification branch reads those two fields, so that call must come before the
 * branches. Other actions only log, custom messages go to the empty onCustomMessage, and any
 * exception thrown inside onReceive is caught and logged.
 */
package com.talvalio.services.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.dorlelor.utils.file.ActivityLifecycleTracker;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.PrefsUtils;
import com.dorlelor.utils.UserRoleHelper;
import com.dorlelor.utils.UserPrefs;
import com.dorlelor.utils.CommonUtils;
import com.talvalio.SplashAcitivity;
import com.talvalio.classinfo.activity.StuClassMsgActivity;
import com.talvalio.homework.TeacherCmtActivity;
import com.talletia.zgtclive.ui.ZgTcLivePractiseActivity;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 极光推送广播接收器
 */
public class JPushReceiver extends BroadcastReceiver {

	/**
	 * Shared across broadcasts. Only bundleToString writes these, from the "id" and "type" keys of
	 * EXTRA_EXTRA. Each call clears them first, so they hold only the values of the latest bundle.
	 */
	private static String pushId;
	private static String pushType;

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			Bundle bundle = intent.getExtras();
			// bundleToString is called here for its side effect of setting pushId and pushType,
			// not only for the log text. A null bundle makes it throw, and the catch below ends
			// the broadcast without opening anything.
			LogUtil.debug("JIGUANG-Example", "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + bundleToString(bundle));

			if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
				String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
				LogUtil.debug("JIGUANG-Example", "[MyReceiver] 接收Registration Id : " + regId);

			} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
				LogUtil.debug("JIGUANG-Example", "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
				onCustomMessage(context, bundle);

			} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
				LogUtil.debug("JIGUANG-Example", "[MyReceiver] 接收到推送下来的通知");
				LogUtil.debug("JIGUANG-Example", "[MyReceiver] 接收到推送下来的通知的ID: " + bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));

			} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
				LogUtil.debug("JIGUANG-Example", "[MyReceiver] 用户点击打开了通知");
				// All notifications are cleared before the target screen is chosen, whatever the
				// routing result turns out to be.
				JPushInterface.clearAllNotifications(context.getApplicationContext());
				Intent i = null;
				// If no activity is resumed, the splash screen opens. If one is resumed and the
				// user is logged in, "homework" opens the class-message page (students) or the
				// comment page (others), and "live" opens the live page. Any other type leaves i
				// null. If logged out, splash opens only when the stored flag is false.
				if(ActivityLifecycleTracker.getInstance().isResumed()){
					if(UserPrefs.getInstance().isLoggedIn()){
						if(CommonUtils.isSameString("homework",pushType)){
							// 打开自定义的Activity
							if (UserRoleHelper.isStudent()) {
								i = new Intent(context, StuClassMsgActivity.class);
								i.putExtra("className", "");
								// The same pushId value is sent as "classId" for students and as
								// "homeid" for teachers.
								i.putExtra("classId", pushId);
								i.putExtra("showMsg", false);
								// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started
								// from a receiver's context, not from an Activity.
								i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
							} else {
								i = new Intent(context, TeacherCmtActivity.class);
								i.putExtra("homeid", pushId);
								i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
							}
						}else if(CommonUtils.isSameString("live",pushType)){
							int broadcast_id= CommonUtils.parseIntegerSafe(pushId);
							i = new Intent(context, ZgTcLivePractiseActivity.class);
							i.putExtra("zg_tc_livepage_id_key",broadcast_id);
							i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
						}
					}else {
						// When this flag is true, i stays null and tapping the notification opens
						// nothing.
						boolean is_loginresume_sp = PrefsUtils.getInstance(context).getBoolean("is_loginresume_sp", false);
						LogUtil.error("tag","jPushReceiver:"+is_loginresume_sp);
						if(!is_loginresume_sp){
							i = new Intent(context, SplashAcitivity.class);
							i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
						}
					}


				}else{
					i = new Intent(context, SplashAcitivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				}



				LogUtil.error("JIGUANG-Example","i:"+i+" type:"+pushType+"  id:"+pushId);

				// i is null whenever no branch above built an intent, so the tap then only clears
				// notifications.
				if(i!=null){
					//跳转
					context.startActivity(i);
				}

			} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
				LogUtil.debug("JIGUANG-Example", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

			} else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
				// A missing extra reads as false, which is logged as disconnected.
				boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
				LogUtil.warn("JIGUANG-Example", "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
			} else {
				LogUtil.debug("JIGUANG-Example", "[MyReceiver] Unhandled intent - " + intent.getAction());
			}
		} catch (Exception e){
			LogUtil.error("JIGUANG-Example", "[MyReceiver] onReceive error: " + e);
		}

	}

	// 打印所有的 intent extra 数据
	private static String bundleToString(Bundle bundle) {
		// Both fields are cleared first so that values from an earlier push never carry over into
		// this one.
		pushId = null;
		pushType = null;
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				// Notification id and connection state are stored as int and boolean, so they are
				// read with matching getters. Every other key is read as a String.
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)){
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			}
			else if(key.equals(JPushInterface.EXTRA_EXTRA)){
				String extraJson =  bundle.getString(JPushInterface.EXTRA_EXTRA);

				// With no extra JSON, pushId and pushType stay null.
				if (TextUtils.isEmpty(extraJson)) {
					LogUtil.info("JIGUANG-Example", "This message has no Extra data");
					// continue moves on to the next bundle key and leaves pushId and pushType
					// null.
					continue;
				}

				try  {
					JSONObject json = new JSONObject(extraJson);
					Iterator<String>  it =  json.keys();

					while (it.hasNext()) {
						String myKey = it.next().toString();
						// Each JSON key gets its own log line. For example, extra
						// {"id":"12","type":"live"} logs two lines and sets pushId "12" and
						// pushType "live".
						sb.append("\nkey:" + key + ", value: [" +
								myKey + " - " +json.optString(myKey) + "]");
						if(!TextUtils.isEmpty(myKey)){
							if(myKey.equals("id")){
								pushId = json.optString(myKey);
							}
							if(myKey.equals("type")){
								pushType = json.optString(myKey);
							}
						}
					}
				}catch  (JSONException e)  {
					// Only the JSONObject constructor can throw here, so malformed JSON leaves
					// both fields null.
					LogUtil.error("JIGUANG-Example", "Get message extra JSON error!");
				}
			}else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	/**
	 * Empty, so custom messages are only logged by onReceive.
	 */
	private void onCustomMessage(Context context, Bundle bundle) {
	}
}
