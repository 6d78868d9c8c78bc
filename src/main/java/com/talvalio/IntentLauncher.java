/*
 * Opens the app's screens: most static methods here build an explicit Intent for one Activity,
 * attach a "from" tag plus screen-specific extras, and start it. In most launchers a request code
 * of 0 means a plain startActivity on any Context, while any other code casts the Context to
 * Activity and calls startActivityForResult, so the caller gets that code back in
 * onActivityResult. openByPushType maps a push or banner type string to one of these launchers.
 * openPendingJump and openJumpPage read deferred routing data from static fields on ScreenSize,
 * dispatch it through the same launchers, then blank those fields so each stored jump is tried at
 * most once. The class keeps no state of its own; the only shared state is those ScreenSize
 * fields.
 */
package com.talvalio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.acker.simplezxing.activity.CaptureActivity;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.views.view_common.picture_cropping.PicCropActivity;
import com.talvalio.activity_common.QRCodeActivity;
import com.talvalio.activity_common.ShowWebActivity;
import com.talvalio.activity_common.ToShareActivity;
import com.talvalio.activity_common.VideoPreviewActivity;
import com.talvalio.activity_common.ZgTcPicEditActivity;
import com.talvalio.book.AllBooksActivity;
import com.talvalio.book.activity.BAPlayerActivity;
import com.talvalio.book.activity.BookDetailActivity;
import com.talvalio.book.activity.SubBookListActivity;
import com.talvalio.book.genpulianxi.FollowTimePractiseActivity;
import com.talvalio.book.genpulianxi.FollowTimePractiseXActivity;
import com.talvalio.campus.CampusDetailActivity;
import com.talvalio.campus.CampusTeacherListActivity;
import com.talvalio.campus.CampusTeacherManagerActivity;
import com.talvalio.campus.CertificationToTeacherActivity;
import com.talvalio.campus.MyCampusListActivity;
import com.talvalio.campus.RegisterCampusActivity;
import com.talvalio.classinfo.activity.ClassSettingActivity;
import com.talvalio.classinfo.activity.ClassStuHomeWorkActivity;
import com.talvalio.classinfo.activity.ClassTimeActivity;
import com.talvalio.classinfo.activity.FeedBackListActivity;
import com.talvalio.classinfo.activity.ScheduleDetailActivity;
import com.talvalio.classinfo.activity.SendMsgActivity;
import com.talvalio.classinfo.activity.StuClassListActivity;
import com.talvalio.classinfo.activity.StuClassMsgActivity;
import com.talvalio.classinfo.activity.TeacherClassDetailActivity;
import com.talvalio.classinfo.activity.TeacherClassListActivity;
import com.talvalio.column.ColumnCommentActivity;
import com.talvalio.column.ColumnDetailActivity;
import com.talvalio.conversation.ChatActivity;
import com.talvalio.conversation.ConversationListActivity;
import com.talvalio.conversation.ShowImageViewActivity;
import com.talvalio.homepage.MainActivity;
import com.talvalio.homework.HomeWorkDoneActivity;
import com.talvalio.homework.ShowCmtActivity;
import com.talvalio.homework.THWNotificationActivity;
import com.talvalio.homework.TeacherCmtActivity;
import com.talvalio.homework.activity.DoingHomeWorkActivity;
import com.talvalio.homework.activity.HWVideoPlayActivity;
import com.talvalio.homework.upload_homework.VideoCupAcitivity;
import com.talvalio.live.LiveTransferActivity;
import com.talvalio.login.LoginNewActivity;
import com.talvalio.login.SetLoginInfoActivity;
import com.talvalio.malls.ActivityLauncher;
import com.talvalio.malls.activity.MyOrderActivity;
import com.talvalio.malls.activity.ShopListActivity;
import com.talvalio.malls.activity.ShoppingCarActivity;
import com.talvalio.match.JoinMatchActivity;
import com.talvalio.match.MatchVideoCupAcitivity;
import com.talvalio.match.MatchWebCommonActivity;
import com.talvalio.match.MyMatchInfoActivity;
import com.talvalio.match.PlayerMatchInfoActivity;
import com.talvalio.match.RoyalMatchDetailActivity;
import com.talvalio.messagelist.MsgListActivity;
import com.talvalio.mine.activity.EditPersonalDataActivity;
import com.talvalio.mine.activity.LearningCurrentActivity;
import com.talvalio.mine.activity.LocalMusicActivity;
import com.talvalio.mine.activity.MemberCenterActivity;
import com.talvalio.mine.activity.MineLiveActivity;
import com.talvalio.mine.activity.MineVideoListActivity;
import com.talvalio.mine.activity.MyCollectActivity;
import com.talvalio.mine.activity.RecommendActActivity;
import com.talvalio.mine.activity.SysNoticeActivity;
import com.talvalio.mine.activity.jinbi.BankCardListActivity;
import com.talvalio.mine.activity.jinbi.CoinPurseActivity;
import com.talvalio.mine.activity.jinbi.TiXianActivity;
import com.talvalio.mine.activity.jinbi.TiXianAddActivity;
import com.talvalio.mine.activity.jinbi.TransactionRecordActivity;
import com.talvalio.music.NBMDetailActivity;
import com.talvalio.music.NBMPlayerActivity;
import com.talvalio.music.NineBeatsMusicActivity;
import com.talvalio.setting.SettingActivity;
import com.talvalio.setting.activity.BlackListManagerActivity;
import com.talvalio.setting.activity.MsgRemindSettingActivity;
import com.talvalio.setting.activity.ProblemFeedbackActivity;
import com.talvalio.setting.activity.SettingChangeActivity;
import com.talvalio.setting.activity.SettingFunctionActivity;
import com.talvalio.suggestion.SolveQuestionActivity;
import com.talvalio.suggestion.SubmitFeedbackActivity;
import com.talvalio.suggestion.SuggestionFeedbackActivity;
import com.talvalio.videocourse.MasterChannelActivity;
import com.talvalio.videocourse.MasterProductionActivity;
import com.talvalio.videocourse.VideoCourseDetailActivity;
import com.talvalio.videocourse.VideoCourseListActivity;
import com.talvalio.videocourse.VideoCoursePlayActivity;
import com.google.gson.Gson;
import com.melvolor.models.LastUseCardModel;
import com.melvolor.models.LibTeacherClassDetail;
import com.melvolor.models.LibTodayClassDataBean;
import com.talletia.zgtclive.launcher.LiveNavigator;
import com.talletia.zgtclive.wdm_live_start.activity.LiveListNewActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Only static methods and no fields, so nothing is kept between calls. The launchers are
 * independent of each other except that openPendingJump, openJumpPage and openByPushType call the
 * others, so changing a launcher's parameters or keys also changes what those routes send.
 */
public class IntentLauncher {
    //编辑个人信息
    public static void openEditPersonalData(Context mContext, String from, int code, boolean isStu) {
        // Intents here are explicit, naming the target class, so delivery does not depend on
        // intent filters. The extras written below are the whole contract with the target screen,
        // and a key renamed on one side only stops reaching the other side without any compile
        // error.
        Intent intent = new Intent(mContext, EditPersonalDataActivity.class);
        // The "from" tag appears in most launchers. The routing methods at the end pass fixed tags
        // such as "outMain", "scollpic" and "mainOneNew", and what a tag changes is left to the
        // screen that reads it.
        intent.putExtra("from", from);
        intent.putExtra("isStu", isStu);
        // Request code 0 is the sentinel for a plain start. Any other value, say 7, casts mContext
        // to Activity and calls startActivityForResult, so the caller sees requestCode 7 in
        // onActivityResult when the target finishes; a Context that is not an Activity throws
        // ClassCastException on this cast. A negative code still takes this branch and still needs
        // an Activity, but Android delivers no result for a request code below 0. Most launchers
        // below repeat this same split unchanged.
        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    //所有教程
    public static void openAllBooks(Context mContext, String from, int code) {
        // openByPushType opens this list when a "教程" push arrives with an empty value; with a
        // value it goes to openBookDetail instead.
        Intent intent = new Intent(mContext, AllBooksActivity.class);
        intent.putExtra("from", from);
        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    public static void openSubBookList(Context mContext, String from, String title, String id, int code) {
        Intent intent = new Intent(mContext, SubBookListActivity.class);
        intent.putExtra("from", from);
        // The title argument travels under "tabName", not "title". Unlike most launchers, code
        // comes last in the parameter list, after id, so positional callers must keep that order.
        intent.putExtra("tabName", title);
        intent.putExtra("id", id);
        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    public static void openBookDetail(Context mContext, String from, int code, String name, int id) {
        Intent intent = new Intent(mContext, BookDetailActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("title", name);
        // bookId is an int extra. The "textbook" push parses its String value, so a value of "42"
        // arrives here as bookId 42 with an empty title, while a "教程" push with a value passes its
        // typeName as the title.
        intent.putExtra("bookId", id);
        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    public static void openMasterProduction(Context mContext, String from, int code, String name, int masterId, String category) {
        Intent intent = new Intent(mContext, MasterProductionActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("title", name);
        // masterId is an int and category a String. The "master" push route passes an empty name
        // and an empty category, leaving masterId as the only data it supplies.
        intent.putExtra("masterId", masterId);
        intent.putExtra("category", category);
        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    //视频课列表
    public static void openVideoCourseList(Context mContext, String from, int code) {
        // A "视频教程" push with no value lands here; with a value it opens openVideoCourseDetail
        // instead.
        Intent intent = new Intent(mContext, VideoCourseListActivity.class);
        intent.putExtra("from", from);
        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    //名师频道列表
    public static void openMasterChannel(Context mContext, String from, int code) {
        Intent intent = new Intent(mContext, MasterChannelActivity.class);
        intent.putExtra("from", from);
        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    //用户学习记录
    public static void openLearningCurrent(Context mContext, String from, int code) {
        Intent intent = new Intent(mContext, LearningCurrentActivity.class);
        intent.putExtra("from", from);
        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    //通用教程通知界面
    public static void openTHWNotification(Context mContext, String from, int code) {
        Intent intent = new Intent(mContext, THWNotificationActivity.class);
        intent.putExtra("from", from);
        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    //消息
    public static void openMsgList(Context mContext, String from, int code) {
        Intent intent = new Intent(mContext, MsgListActivity.class);
        intent.putExtra("from", from);
        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    //学生班级通知
    public static void openStuClassMsg(Context mContext, String from, int code, String className, String classId, boolean showMsg) {
        Intent intent = new Intent(mContext, StuClassMsgActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("className", className);
        intent.putExtra("classId", classId);
        // className and classId are Strings and showMsg a boolean, each written under a key that
        // matches its parameter name.
        intent.putExtra("showMsg", showMsg);
        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    //正在直播列表
    public static void openLiveListNew(Context mContext, String from, int code) {
        // LiveListNewActivity comes from the live module, yet it is started through the same
        // code-0 rule as the app's own screens.
        Intent intent = new Intent(mContext, LiveListNewActivity.class);
        intent.putExtra("from", from);
        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    //转播编辑界面
    public static void openLiveTransfer(Context mContext, String from, int code) {
        Intent intent = new Intent(mContext, LiveTransferActivity.class);
        intent.putExtra("from", from);
        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    //视频课详情
    public static void openVideoCourseDetail(Context mContext, String from, int code, int courseId) {
        Intent intent = new Intent(mContext, VideoCourseDetailActivity.class);
        intent.putExtra("from", from);
        // courseId is an int. openPendingJump and openByPushType parse a String with
        // CommonUtils.parseIntegerSafe before calling this, so a jump value of "15" arrives as
        // courseId 15.
        intent.putExtra("courseId", courseId);
        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    //课程表详情
    public static void openScheduleDetail(Context mContext, String from, int code, String date, LibTodayClassDataBean listData) {
        Intent intent = new Intent(mContext, ScheduleDetailActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("date", date);
        // putExtra resolves to the Serializable or Parcelable overload, whichever
        // LibTodayClassDataBean implements. The "attendClass" push calls this with a null date and
        // a bean parsed from JSON, so the target must cope with a missing date.
        intent.putExtra("listData", listData);
        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    //登录界面from：目标界面code:返回要跳转的界面
    public static void openLogin(Context mContext, String from, int code) {
        Intent intent = new Intent(mContext, LoginNewActivity.class);
        // A caller passing a nonzero code must be an Activity and will have onActivityResult
        // called with that code when the login screen finishes; code 0 only shows the screen.
        intent.putExtra("from", from);
        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    //设置登录
    public static void openSetLoginInfo(Context mContext, String from, int code, int type) {
        Intent intent = new Intent(mContext, SetLoginInfoActivity.class);
        intent.putExtra("from", from);
        // The type argument is written under "SetLoginInfoType", a key unlike the parameter name,
        // so a reader looking up "type" finds nothing.
        intent.putExtra("SetLoginInfoType", type);
        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    //首页
    public static void openMain(Context mContext, String from, int code) {
        // No flags are set, so a new MainActivity is stacked on whatever the task already holds;
        // openMainClearTop and openMainShowFrag below change that stacking.
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.putExtra("from", from);
        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    //首页
    public static void openMainClearTop(Context mContext, String from) {
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.putExtra("from", from);
        // setFlags replaces any flags already on the intent instead of adding to them. NEW_TASK
        // together with CLEAR_TASK finishes every activity in the target task before MainActivity
        // starts, so it becomes the task's root and Back from it leaves the app. NEW_TASK also
        // lets a non-Activity Context, such as an application or service Context, make this call.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mContext.startActivity(intent);
    }

    //首页
    public static void openMainShowFrag(Context mContext, String from, int code, String showFrag) {
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.putExtra("from", from);
        // showFrag is a String chosen by the caller and passed through without being checked
        // against any list of known values.
        intent.putExtra("showFrag", showFrag);
        // With CLEAR_TOP alone, an existing MainActivity in the current task has every activity
        // above it finished; under the standard launch mode that instance is also recreated, so
        // this intent and its showFrag extra reach the new onCreate. If no MainActivity is in the
        // task, a new one is simply added on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    //跟弹
    public static void openFollowTimePractise(Context mContext, String from, String id, int code) {
        // openFollowTimePractiseX below sends the same two extras under the same keys; the two
        // methods differ only in the Activity they start.
        Intent intent = new Intent(mContext, FollowTimePractiseActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("id", id);
        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    //跟弹
    public static void openFollowTimePractiseX(Context mContext, String from, String id, int code) {
        Intent intent = new Intent(mContext, FollowTimePractiseXActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("id", id);
        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    //视频课播放
    public static void openVideoCoursePlay(Context mContext, String from, int code, String itemId, String videoIndex) {
        Intent intent = new Intent(mContext, VideoCoursePlayActivity.class);
        intent.putExtra("from", from);
        // itemId and videoIndex stay Strings. The "jump_videoCourse_video" jump fills them
        // straight from jumpValue and jumpValue2, so "12" and "3" arrive as "12" and "3",
        // unparsed.
        intent.putExtra("itemId", itemId);
        intent.putExtra("videoIndex", videoIndex);
        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    //推送开启
    public static void openSplash(Context mContext, String from, String mess) {
        // There is no request code parameter; the start at the end always uses startActivity,
        // which a non-Activity Context may make because the flags include NEW_TASK.
        Intent intent = new Intent(mContext, SplashAcitivity.class);
        intent.putExtra("from", from);
        // mess holds the payload as a raw String and is neither parsed nor checked here.
        intent.putExtra("mess", mess);
        BaseApplication.debugEnabled = true;
        //以新任务栈启动并清空原有任务栈
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mContext.startActivity(intent);
    }

    //学生班级列表
    public static void openStuClassList(Context mContext, String from, int code) {
        Intent intent = new Intent(mContext, StuClassListActivity.class);
        intent.putExtra("from", from);
        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    //老师班级列表
    public static void openTeacherClassList(Context mContext, String from, int code) {
        Intent intent = new Intent(mContext, TeacherClassListActivity.class);
        intent.putExtra("from", from);
        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    //我的钱包
    public static void openCoinPurse(Context mContext, String from, int code, boolean isNeedClose) {
        Intent intent = new Intent(mContext, CoinPurseActivity.class);
        intent.putExtra("from", from);
        // openMemberCenter uses the same "isNeedClose" key for its isBack argument.
        intent.putExtra("isNeedClose", isNeedClose);
        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    //交易记录
    public static void openTransactionRecord(Context mContext, String from, int code) {
        Intent intent = new Intent(mContext, TransactionRecordActivity.class);
        intent.putExtra("from", from);
        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    //本地音乐
    public static void openLocalMusic(Context mContext, String from, int code) {
        Intent intent = new Intent(mContext, LocalMusicActivity.class);
        intent.putExtra("from", from);
        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    //系统公告
    public static void openSysNotice(Context mContext, String from, int code) {
        Intent intent = new Intent(mContext, SysNoticeActivity.class);
        intent.putExtra("from", from);
        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    //直播课--我的课程
    public static void openMineLive(Context mContext, String from, int code) {
        Intent intent = new Intent(mContext, MineLiveActivity.class);
        intent.putExtra("from", from);
        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    //我的收藏
    public static void openMyCollect(Context mContext, String from, int code) {
        Intent intent = new Intent(mContext, MyCollectActivity.class);
        intent.putExtra("from", from);
        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    //制谱上传课程图片编辑
    public static void openZgTcPicEdit(Context mContext, String from, String picUrl, int code, boolean isSquare) {
        Intent intent = new Intent(mContext, ZgTcPicEditActivity.class);
        intent.putExtra("from", from);
        // The picUrl argument is stored under "peaUrl", while openPicCrop uses "picUrl", so the
        // two editors read different keys. isSquare is a boolean flag, and code sits after picUrl
        // in this parameter list.
        intent.putExtra("peaUrl", picUrl);
        intent.putExtra("isSquare", isSquare);
        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    //通用选择封面界面
    public static void openPicCrop(Context mContext, String from, int code, String picUrl, float whScale) {
        Intent intent = new Intent(mContext, PicCropActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("picUrl", picUrl);
        // whScale is written as a float, e.g. 16f / 9f, about 1.78. Bundle values are typed, so
        // reading this key back with getIntExtra or getDoubleExtra returns the default instead of
        // the ratio.
        intent.putExtra("whScale", whScale);
        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    //设置
    public static void openSetting(Context mContext, String from, int code) {
        Intent intent = new Intent(mContext, SettingActivity.class);
        intent.putExtra("from", from);
        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    public static void openSettingFunction(Context mContext, String from, int code, int pagerType) {
        Intent intent = new Intent(mContext, SettingFunctionActivity.class);
        intent.putExtra("from", from);
        // pagerType is forwarded as an int with no range check in this method; openSettingChange
        // below does the same with changeType.
        intent.putExtra("pagerType", pagerType);
        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    //消息提醒
    public static void openMsgRemindSetting(Context mContext, String from, int code) {
        Intent intent = new Intent(mContext, MsgRemindSettingActivity.class);
        intent.putExtra("from", from);
        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    //黑名单管理
    public static void openBlackListManager(Context mContext, String from, int code) {
        Intent intent = new Intent(mContext, BlackListManagerActivity.class);
        intent.putExtra("from", from);
        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    public static void openSettingChange(Context mContext, String from, int code, int changeType) {
        Intent intent = new Intent(mContext, SettingChangeActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("changeType", changeType);
        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    //问题反馈
    public static void openProblemFeedback(Context mContext, String from, int code) {
        Intent intent = new Intent(mContext, ProblemFeedbackActivity.class);
        intent.putExtra("from", from);
        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    //播放我的通用教程音频
    public static void openBAPlayer(Context mContext, String from, String mid, String bookId, int code, boolean isLocal) {
        Intent intent = new Intent(mContext, BAPlayerActivity.class);

        intent.putExtra("from", from);

        intent.putExtra("mid", mid);
        intent.putExtra("bookId", bookId);
        // Here bookId is a String, while openBookDetail writes "bookId" as an int; the same key
        // name carries different types for the two targets, so each reader must use the matching
        // getter. mid and isLocal travel alongside it.
        intent.putExtra("isLocal", isLocal);
        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    public static void openDoingHomeWork(Context mContext, String from, int code, String id) {
        Intent intent = new Intent(mContext, DoingHomeWorkActivity.class);

        intent.putExtra("from", from);

        // The id argument is written under "msgId", not "id".
        intent.putExtra("msgId", id);
        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    //播放老师视频
    public static void openHWVideoPlay(Context mContext, String from, int code, String videoUrl, String title) {
        Intent intent = new Intent(mContext, HWVideoPlayActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("videoUrl", videoUrl);
        // The title argument is stored under "videoTitle", not "title".
        intent.putExtra("videoTitle", title);
        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    //我的作业
    public static void openHomeWorkDone(Context mContext, String from, int code, String homeid) {
        Intent intent = new Intent(mContext, HomeWorkDoneActivity.class);
        intent.putExtra("from", from);
        // Also the target of the "smallVideo" push, which passes the raw push value as homeid
        // without parsing it.
        intent.putExtra("homeid", homeid);
        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    //我的评论
    public static void openShowCmt(Context mContext, String from, int code, String mUUID, int commentCount) {
        Intent intent = new Intent(mContext, ShowCmtActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("cmtId", mUUID);
        // mUUID goes under "cmtId" and commentCount under "commentNum" as an int, so a count of 0
        // is still sent as an explicit 0.
        intent.putExtra("commentNum", commentCount);

        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    //视频录制
    public static void openVideoCup(Context mContext, String from, String path, String hwId, int code) {
        Intent intent = new Intent(mContext, VideoCupAcitivity.class);

        intent.putExtra("from", from);
        intent.putExtra("path", path);
        // hwId is stored under the lowercase key "hwid"; extra keys are case-sensitive, so a
        // lookup of "hwId" would miss it.
        intent.putExtra("hwid", hwId);

        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    //比赛拍摄视频，没有时间限制
    public static void openMatchVideoCup(Context mContext, String from, String hwId, int code) {
        // Same target class as openMatchVideoCupWithRange, which adds the "minS" and "maxS" keys;
        // this variant sends neither of them.
        Intent intent = new Intent(mContext, MatchVideoCupAcitivity.class);

        intent.putExtra("from", from);
        intent.putExtra("path", hwId);

        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    //比赛拍摄视频，有时间限制
    public static void openMatchVideoCupWithRange(Context mContext, String from, String hwId, int minS, int maxS, int code) {
        Intent intent = new Intent(mContext, MatchVideoCupAcitivity.class);

        intent.putExtra("from", from);
        intent.putExtra("path", hwId);
        // The limits are whole ints, e.g. minS 10 and maxS 60; nothing here checks that minS is at
        // most maxS or that either is positive.
        intent.putExtra("minS", minS);//最小视频时间
        intent.putExtra("maxS", maxS);//最大视频时间

        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    //扫描二维码
    public static void openCaptureScan(Context mContext, String from, int code) {
        // There is no code-0 branch: the scanner always starts for a result, so mContext must be
        // an Activity, and code is the request code that comes back with the scan. No "from" tag
        // is sent.
        Intent intent = new Intent(mContext, CaptureActivity.class);
        // Scanner options travel inside a nested Bundle under "SETTING_BUNDLE" rather than as
        // top-level extras. The two mode values are stored as bytes, so a reader must use getByte;
        // getInt on those keys returns its default.
        Bundle bundle = new Bundle();
        bundle.putBoolean("NEED_BEEP", true);
        bundle.putBoolean("NEED_VIBRATION", true);
        bundle.putBoolean("NEED_EXPOSURE", false);
        bundle.putByte("FLASHLIGHT_MODE", (byte) 0x00);
        bundle.putByte("ORIENTATION_MODE", (byte) 0x00);
        bundle.putBoolean("SCAN_AREA_FULL_SCREEN", true);
        bundle.putBoolean("KEY_NEED_SCAN_HINT_TEXT", true);
        intent.putExtra("SETTING_BUNDLE", bundle);

        ((Activity) mContext).startActivityForResult(intent, code);
    }

    //通用h5显示界面
    public static void openShowWeb(Context mContext, String from, int code, String name, String url) {
        Intent intent = new Intent(mContext, ShowWebActivity.class);
        intent.putExtra("from", from);
        // The URL goes under "actionUrl" and the page name under "mName"; openRecommendAct and
        // openMatchWebCommon write the same two keys.
        intent.putExtra("actionUrl", url);
        intent.putExtra("mName", name);
        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    //推荐有奖活动界面
    public static void openRecommendAct(Context mContext, String from, int code, String name, String url) {
        Intent intent = new Intent(mContext, RecommendActActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("actionUrl", url);
        intent.putExtra("mName", name);
        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    //购物车
    public static void openShoppingCar(Context mContext, String from, int code) {
        Intent intent = new Intent(mContext, ShoppingCarActivity.class);
        intent.putExtra("from", from);
        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    //我的订单
    public static void openMyOrder(Context mContext, String from, int code) {
        Intent intent = new Intent(mContext, MyOrderActivity.class);
        intent.putExtra("from", from);
        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    //我的校区列表
    public static void openMyCampusList(Context mContext, String from, int code) {
        Intent intent = new Intent(mContext, MyCampusListActivity.class);
        intent.putExtra("from", from);
        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    //校区老师管理
    public static void openCampusTeacherManager(Context mContext, String from, int code, String id, int dataType) {
        Intent intent = new Intent(mContext, CampusTeacherManagerActivity.class);
        intent.putExtra("from", from);
        // The id argument is written under "mUserid", and dataType is sent as an int.
        intent.putExtra("mUserid", id);
        intent.putExtra("dataType", dataType);
        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    //注册校区
    public static void openRegisterCampus(Context mContext, String from, int code, boolean isAddInfo) {
        Intent intent = new Intent(mContext, RegisterCampusActivity.class);
        intent.putExtra("from", from);

        intent.putExtra("isAddInfo", isAddInfo);
        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    //校区详情
    public static void openCampusDetail(Context mContext, String from, int code, int shoolId) {
        Intent intent = new Intent(mContext, CampusDetailActivity.class);
        intent.putExtra("from", from);
        // The shoolId argument is written as an int under "mSchoolId".
        intent.putExtra("mSchoolId", shoolId);
        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    //二维码界面
    public static void openQRCode(Context mContext, String from, int code, String name, String id) {
        Intent intent = new Intent(mContext, QRCodeActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("title", name);
        // The name argument goes under "title" and the id under "mId".
        intent.putExtra("mId", id);
        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    //校区老师列表
    public static void openCampusTeacherList(Context mContext, String from, int code, int schoolIdList) {
        Intent intent = new Intent(mContext, CampusTeacherListActivity.class);
        intent.putExtra("from", from);
        // schoolIdList is passed as one int under the key of the same name.
        intent.putExtra("schoolIdList", schoolIdList);
        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    //老师班级详情
    public static void openTeacherClassDetail(Context mContext, String from, int code, String classId) {
        Intent intent = new Intent(mContext, TeacherClassDetailActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("classId", classId);
        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    //老师班级 班级通知 通知反馈详情
    public static void openFeedBackList(Context mContext, String from, int code, String noticeId) {
        Intent intent = new Intent(mContext, FeedBackListActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("noticeId", noticeId);
        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    //班级作业界面
    public static void openClassStuHomeWork(Context mContext, String from, int code, String homeworkId) {
        Intent intent = new Intent(mContext, ClassStuHomeWorkActivity.class);
        intent.putExtra("from", from);
        // The homework id uses the snake-case key "homework_id", unlike the camel-case keys used
        // elsewhere in this class.
        intent.putExtra("homework_id", homeworkId);
        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    //班级设置
    public static void openClassSetting(Context mContext, String from, int code, String classId) {
        Intent intent = new Intent(mContext, ClassSettingActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("classId", classId);
        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    //班级消息界面
    public static void openSendMsg(Context mContext, String from, int code, String classId) {
        Intent intent = new Intent(mContext, SendMsgActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("classId", classId);
        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    //老师班级作业评论
    public static void openTeacherCmt(Context mContext, String from, int code, String homeid) {
        Intent intent = new Intent(mContext, TeacherCmtActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("homeid", homeid);
        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    //上课时间
    public static void openClassTime(Context mContext, String from, int code, List<LibTeacherClassDetail.DataBean.CourseBean> courseList) {
        Intent intent = new Intent(mContext, ClassTimeActivity.class);
        intent.putExtra("from", from);
        // The cast to Serializable succeeds only when the List implementation is Serializable, as
        // ArrayList is; any other list throws ClassCastException here, and a null list is stored
        // as a null extra. Every CourseBean must also be serializable, or writing the extras fails
        // when the activity is started.
        intent.putExtra("courseList", (Serializable) courseList);

        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    //分享
    public static void openToShare(Activity mContext, String shareType, String url, String title, String shareStr, String photo, int code) {
        // This launcher takes an Activity rather than a Context, so the result branch needs no
        // cast, and it sends no "from" tag.
        Intent shareIntent = new Intent(mContext, ToShareActivity.class);
        // With false, moveTaskToBack moves the task only when this activity is the task's root and
        // otherwise leaves it in place; the call runs before the share screen is started.
        mContext.moveTaskToBack(false);//把本Activity所在任务移到后台
        shareIntent.putExtra("shareType", shareType);//分享方式
        shareIntent.putExtra("shareUrl", url);//分享链接
        shareIntent.putExtra("title", title);//分享标题
        shareIntent.putExtra("shareStr", shareStr);//分享内容
        shareIntent.putExtra("photo", photo);//分享图片路径

        if (code == 0) {
            mContext.startActivity(shareIntent);
        } else {
            mContext.startActivityForResult(shareIntent, code);
        }
    }

    //我的演奏回顾列表
    public static void openMineVideoList(Context mContext, String from, int code, boolean isStu) {
        Intent intent = new Intent(mContext, MineVideoListActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("isStu", isStu);

        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    //开通vip
    public static void openMemberCenter(Context mContext, String from, int code, boolean isBack, String recommendCode) {
        Intent intent = new Intent(mContext, MemberCenterActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("isNeedClose", isBack);
        // recommendCode is forwarded as given; a null or empty code is written the same way.
        intent.putExtra("recommendCode", recommendCode);

        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    //提现
    public static void openTiXian(Context mContext, String from, int code, LastUseCardModel.DataBean tiXianData) {
        Intent intent = new Intent(mContext, TiXianActivity.class);
        intent.putExtra("from", from);
        // tiXianData goes through the Serializable or Parcelable putExtra overload, whichever
        // LastUseCardModel.DataBean implements, and a null bean is written as a null extra.
        intent.putExtra("tiXianData", tiXianData);

        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    //添加提现方式
    public static void openTiXianAdd(Context mContext, String from, int code) {
        Intent intent = new Intent(mContext, TiXianAddActivity.class);
        intent.putExtra("from", from);
        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    //银行卡列表
    public static void openBankCardList(Context mContext, String from, int code, int cardId) {
        Intent intent = new Intent(mContext, BankCardListActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("cardId", cardId);
        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    //音乐界面
    public static void openNineBeatsMusic(Context mContext, String from, int code) {
        Intent intent = new Intent(mContext, NineBeatsMusicActivity.class);
        intent.putExtra("from", from);
        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    //九拍乐播放界面
    public static void openNBMPlayer(Context mContext, String from, int code, String albumId, String musicId, int uPrice, int vipUPrice,
                                     ArrayList<Integer> musicIdList, boolean isLocal, String category, String anthor) {
        // This launcher carries more extras than any other here: album and track ids as Strings,
        // two int prices, a list of int track ids, a local flag, a category and an author name.
        Intent intent = new Intent(mContext, NBMPlayerActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("albumId", albumId);
        intent.putExtra("musicId", musicId);
        intent.putExtra("uPrice", uPrice);
        // Both prices are passed as given, with no conversion or check in this method.
        intent.putExtra("vipUPrice", vipUPrice);

        // putIntegerArrayListExtra needs an ArrayList, not any List; a list such as [3, 7, 9]
        // arrives in that order, and a null list stores a null extra.
        intent.putIntegerArrayListExtra("musicIdList", musicIdList);

        intent.putExtra("isLocal", isLocal);

        intent.putExtra("category", category);

        // The anthor argument is written under the key "author".
        intent.putExtra("author", anthor);

        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    //九拍乐专辑界面
    public static void openNBMDetail(Context mContext, String from, int code, String albumId) {
        Intent intent = new Intent(mContext, NBMDetailActivity.class);
        intent.putExtra("from", from);
        // "movement" and "乐曲" pushes with a value, and the "jump_movement_home" jump, all land
        // here and pass albumId as the raw String.
        intent.putExtra("albumId", albumId);

        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    //参加比赛界面
    public static void openJoinMatch(Context mContext, String from, int code) {
        Intent intent = new Intent(mContext, JoinMatchActivity.class);
        intent.putExtra("from", from);

        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    //查看我的比赛报名详情
    public static void openMyMatchInfo(Context mContext, String from, int code, String matchStatus) {
        Intent intent = new Intent(mContext, MyMatchInfoActivity.class);
        intent.putExtra("from", from);

        intent.putExtra("matchStatus", matchStatus);

        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    //查看选手比赛作品详情
    public static void openPlayerMatchInfo(Context mContext, String from, int code, String userId, String typeId) {
        Intent intent = new Intent(mContext, PlayerMatchInfoActivity.class);
        intent.putExtra("from", from);

        // openJumpPage reaches this when an external link carries both user_id and type_id, with
        // "outMain" as the tag.
        intent.putExtra("userId", userId);
        intent.putExtra("typeId", typeId);

        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    //商品列表
    public static void openShopList(Context mContext, String from, int code, String typeId, String typeName) {
        Intent intent = new Intent(mContext, ShopListActivity.class);
        intent.putExtra("from", from);

        // typeId and typeName are both Strings, passed through unchanged.
        intent.putExtra("typeId", typeId);
        intent.putExtra("typeName", typeName);

        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    //视频预览播放
    public static void openVideoPreview(Context mContext, String from, int code, String path) {
        Intent intent = new Intent(mContext, VideoPreviewActivity.class);
        intent.putExtra("from", from);

        intent.putExtra("path", path);

        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    //专栏界面
    public static void openColumnDetail(Context mContext, String from, int code, String contentId) {
        Intent intent = new Intent(mContext, ColumnDetailActivity.class);
        intent.putExtra("from", from);
        // Target of the "article" push, which passes its value unparsed as contentId.
        intent.putExtra("contentId", contentId);
        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    //专栏评论
    public static void openColumnComment(Context mContext, String from, int code, String contentId, String columnId) {
        Intent intent = new Intent(mContext, ColumnCommentActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("contentId", contentId);
        // Both contentId and columnId are sent here, while openColumnDetail sends only contentId.
        intent.putExtra("columnId", columnId);


        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    //识别教师二维码
    public static void openCertificationToTeacher(Context mContext, String from, int code, String qrCodeJson) {
        Intent intent = new Intent(mContext, CertificationToTeacherActivity.class);
        intent.putExtra("from", from);
        // qrCodeJson is stored as raw JSON text and not parsed here, unlike the "attendClass"
        // push, which parses its JSON before launching.
        intent.putExtra("qrCodeJson", qrCodeJson);

        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    //皇家赛
    public static void openRoyalMatchDetail(Context mContext, String from, int code, String project_id) {
        Intent intent = new Intent(mContext, RoyalMatchDetailActivity.class);
        intent.putExtra("from", from);
        // The "jump_hlag_favour2" jump lands here with jumpValue as project_id.
        intent.putExtra("project_id", project_id);
        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    //会话列表
    public static void openConversationList(Context mContext, String from, int code) {
        Intent intent = new Intent(mContext, ConversationListActivity.class);
        intent.putExtra("from", from);

        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    //私信界面
    public static void openChat(Context mContext, String from, int code, String chatWithUserId, String chatWithUserName) {
        Intent intent = new Intent(mContext, ChatActivity.class);
        intent.putExtra("from", from);
        // chatWithUserId and chatWithUserName are both Strings; this method does not check that
        // either is set.
        intent.putExtra("chatWithUserId", chatWithUserId);
        intent.putExtra("chatWithUserName", chatWithUserName);

        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    //展示大图
    public static void openShowImageView(Context mContext, String from, int code, String picUrl) {
        Intent intent = new Intent(mContext, ShowImageViewActivity.class);
        intent.putExtra("from", from);
        // The image address goes under "picUrl", the same key openPicCrop writes.
        intent.putExtra("picUrl", picUrl);


        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    //比赛通用h5显示界面
    public static void openMatchWebCommon(Context mContext, String from, int code, String name, String url) {
        Intent intent = new Intent(mContext, MatchWebCommonActivity.class);
        intent.putExtra("from", from);
        // "h5" and "act_match" pushes land here with typeName as the page name and pushValue as
        // the URL.
        intent.putExtra("actionUrl", url);
        intent.putExtra("mName", name);
        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    //建议反馈
    public static void openSuggestionFeedback(Context mContext, String from, int code) {
        Intent intent = new Intent(mContext, SuggestionFeedbackActivity.class);
        intent.putExtra("from", from);
        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    //已解决问题
    public static void openSolveQuestion(Context mContext, String from, int code) {
        Intent intent = new Intent(mContext, SolveQuestionActivity.class);
        intent.putExtra("from", from);
        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    //提交反馈
    public static void openSubmitFeedback(Context mContext, String from, int code) {
        // Like openSuggestionFeedback and openSolveQuestion, this sends only the "from" tag.
        Intent intent = new Intent(mContext, SubmitFeedbackActivity.class);
        intent.putExtra("from", from);
        if (code == 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, code);
        }
    }

    //处理待跳转的界面，处理后清空跳转数据
    public static void openPendingJump(Context mContext) {
        // Reads a pending jump left in ScreenSize statics: a jumpType with up to two values, or a
        // pushType with a pushValue. The two jump values are copied into locals before any launch
        // starts.
        String jumpValue = ScreenSize.jumpValue;
        String jumpValue2 = ScreenSize.jumpValue2;
        // Jump types are tested in this order and the first match wins; the push fields are
        // consulted only when no jump type matches.
        if (CommonUtils.isSameString(ScreenSize.jumpType, "jump_live_advance")) {
            // Both live jump types open the same LiveNavigator page by parsed id and differ only
            // in the last argument: 2 for "jump_live_advance" here and 1 for "jump_live_room"
            // below, the same values openByPushType uses for "preparation" and "live".
            LiveNavigator.openPractisePageById(mContext, CommonUtils.parseIntegerSafe(jumpValue), 2);
        } else if (CommonUtils.isSameString(ScreenSize.jumpType, "jump_live_room")) {
            LiveNavigator.openPractisePageById(mContext, CommonUtils.parseIntegerSafe(jumpValue), 1);
        } else if (CommonUtils.isSameString(ScreenSize.jumpType, "jump_store_goods")) {
            // Store goods keep jumpValue as a String id, and 0 is passed as the last argument.
            ActivityLauncher.launchCommodityDetail(mContext, "outMain", jumpValue, 0);
        } else if (CommonUtils.isSameString(ScreenSize.jumpType, "jump_movement_home")) {
            openNBMDetail(mContext, "outMain", 0, jumpValue);
        } else if (CommonUtils.isSameString(ScreenSize.jumpType, "jump_videoCourse_home")) {
            openVideoCourseDetail(mContext, "outMain", 0, CommonUtils.parseIntegerSafe(jumpValue));
        } else if (CommonUtils.isSameString(ScreenSize.jumpType, "jump_videoCourse_video")) {
            // Only this jump type uses jumpValue2; e.g. "jump_videoCourse_video" with "12" and "3"
            // opens item "12" at index "3".
            openVideoCoursePlay(mContext, "outMain", 0, jumpValue, jumpValue2);
        } else if (CommonUtils.isSameString(ScreenSize.jumpType, "jump_hlag_favour2")) {
            openRoyalMatchDetail(mContext, "outMain", 0, ScreenSize.jumpValue);
        } else if (!TextUtils.isEmpty(ScreenSize.pushType) && !TextUtils.isEmpty(ScreenSize.pushValue)) {
            // typeName is empty here, so an "h5" page gets an empty title and a "教程" push opens
            // its book with an empty title.
            openByPushType(mContext, ScreenSize.pushType, ScreenSize.pushValue, "");
        }
        // All five fields are cleared whether or not anything opened, including when
        // openByPushType returned early on its rapid-click check, so each stored jump is tried at
        // most once.
        ScreenSize.pushValue = "";
        ScreenSize.pushType = "";
        ScreenSize.jumpValue = "";
        ScreenSize.jumpType = "";
        ScreenSize.jumpValue2 = "";
    }

    //处理外部链接(user_id,type_id,way,id,index)要跳转的界面，处理后清空
    public static void openJumpPage(Context mContext) {
        // user_id with type_id opens that player's match info; otherwise way names a jump type
        // for openPendingJump, with id and index as its two values.
        if (!TextUtils.isEmpty(ScreenSize.userId) && !TextUtils.isEmpty(ScreenSize.typeId)) {
            // A player link takes priority: when user_id and type_id are both present, way, id and
            // index are ignored here and then cleared below.
            openPlayerMatchInfo(mContext, "outMain", 0, ScreenSize.userId, ScreenSize.typeId);
        } else if (!TextUtils.isEmpty(ScreenSize.way)) {
            // way, id and index are copied into the jump fields so openPendingJump can route them;
            // e.g. way "jump_movement_home" with id "7" opens album "7". If way names no known
            // jump type, openPendingJump falls back to any stored push, and it clears the push
            // fields as well as the jump fields.
            ScreenSize.jumpType = ScreenSize.way;
            ScreenSize.jumpValue = ScreenSize.id;
            ScreenSize.jumpValue2 = ScreenSize.index;
            openPendingJump(mContext);
        }
        // The five link fields are blanked on every path, so a later call does not handle the same
        // link again.
        ScreenSize.userId = "";
        ScreenSize.typeId = "";
        ScreenSize.way = "";
        ScreenSize.id = "";
        ScreenSize.index = "";
    }

    //根据推送类型打开不同界面
    public static void openByPushType(Context mContext, String pushType, String pushValue, String typeName) {
        // Routes a push or banner to one screen by pushType. Types are matched exactly, in the
        // order below, and an unknown type opens nothing. Every launch uses code 0, so any Context
        // works. When isRapidClickC(500) reports a repeat within its window, the method returns
        // before routing, so a double tap opens only one screen. Its own timestamp keeps a caller's
        // isRapidClickA guard from dropping the tap.
        if (CommonUtils.isRapidClickC(500)) {
            // Returning here opens nothing; openPendingJump still clears its ScreenSize fields
            // after this call.
            return;
        }
        // "h5" and "act_match" both open the match web page, with pushValue as the URL and
        // typeName as the title.
        if (CommonUtils.isSameString(pushType, "h5") || CommonUtils.isSameString(pushType, "act_match")) {
            IntentLauncher.openMatchWebCommon(mContext, "mainOneNew", 0, typeName, pushValue);
        } else if (CommonUtils.isSameString(pushType, "textbook")) {
            // Numeric types parse pushValue with CommonUtils.parseIntegerSafe; e.g. "textbook"
            // with "42" opens book 42, and the "scollpic" branches pass an empty title.
            IntentLauncher.openBookDetail(mContext, "scollpic", 0, "", CommonUtils.parseIntegerSafe(pushValue));
        } else if (CommonUtils.isSameString(pushType, "lesson")) {
            IntentLauncher.openVideoCourseDetail(mContext, "scollpic", 0, CommonUtils.parseIntegerSafe(pushValue));
        } else if (CommonUtils.isSameString(pushType, "master")) {
            IntentLauncher.openMasterProduction(mContext, "scollpic", 0, "", CommonUtils.parseIntegerSafe(pushValue), "");
        } else if (CommonUtils.isSameString(pushType, "shop")) {
            // "shop" keeps pushValue as a String commodity id.
            ActivityLauncher.launchCommodityDetail(mContext, "scollpic", pushValue, 0);
        } else if (CommonUtils.isSameString(pushType, "live")) {
            // The three live types share one LiveNavigator call: "live" passes 1, while
            // "preparation" and "playback" both pass 2.
            LiveNavigator.openPractisePageById(mContext, CommonUtils.parseIntegerSafe(pushValue), 1);
        } else if (CommonUtils.isSameString(pushType, "preparation")) {
            LiveNavigator.openPractisePageById(mContext, CommonUtils.parseIntegerSafe(pushValue), 2);
        } else if (CommonUtils.isSameString(pushType, "playback")) {
            LiveNavigator.openPractisePageById(mContext, CommonUtils.parseIntegerSafe(pushValue), 2);
        } else if (CommonUtils.isSameString(pushType, "movement") || CommonUtils.isSameString(pushType, "乐曲")) {
            // Music and tutorial types open a list when pushValue is empty and a detail page
            // otherwise; e.g. "movement" with "" opens the music home, and with "9" opens album
            // "9".
            if (TextUtils.isEmpty(pushValue)) {
                //九拍乐界面
                IntentLauncher.openNineBeatsMusic(mContext, "mainOneNew", 0);
            } else {
                IntentLauncher.openNBMDetail(mContext, "mainOneNew", 0, pushValue);
            }
        } else if (CommonUtils.isSameString(pushType, "attendClass")) {
            //课程表详情
            if (!TextUtils.isEmpty(pushValue)) {
                // Gson parses pushValue into a LibTodayClassDataBean, and the date argument is
                // null. Malformed JSON makes fromJson throw JsonSyntaxException, which this method
                // does not catch; an empty pushValue opens nothing.
                IntentLauncher.openScheduleDetail(mContext, "mainOneNew", 0, null, new Gson().fromJson(pushValue, LibTodayClassDataBean.class));
            }
        } else if (CommonUtils.isSameString(pushType, "smallVideo")) {
            // "smallVideo" passes pushValue unparsed as the homework id.
            openHomeWorkDone(mContext, "mainOneNew", 0, pushValue);
        } else if (CommonUtils.isSameString("教程", pushType)) {
            if (TextUtils.isEmpty(pushValue)) {
                //我的教程
                IntentLauncher.openAllBooks(mContext, "mainOneNew", 0);
            } else {
                // Here typeName becomes the book title, unlike the "textbook" branch above, which
                // passes an empty one.
                IntentLauncher.openBookDetail(mContext, "mainOneNew", 0, typeName, CommonUtils.parseIntegerSafe(pushValue));
            }

        } else if (CommonUtils.isSameString("视频教程", pushType)) {
            if (TextUtils.isEmpty(pushValue)) {
                IntentLauncher.openVideoCourseList(mContext, "mainOneNew", 0);
            } else {
                // The "视频教程" detail branch parses pushValue to an int course id, e.g. "15" gives
                // course 15, and passes no title.
                IntentLauncher.openVideoCourseDetail(mContext, "mainOneNew", 0, CommonUtils.parseIntegerSafe(pushValue));
            }
        } else if (CommonUtils.isSameString("remarkHomework", pushType)) {
            //通用教程老师评论
            IntentLauncher.openTeacherCmt(mContext, "mainOneNew", 0, pushValue);
        } else if (CommonUtils.isSameString(pushType, "article")) {
            //专栏详情
            IntentLauncher.openColumnDetail(mContext, "mainOneNew", 0, pushValue);
        }
    }
}
