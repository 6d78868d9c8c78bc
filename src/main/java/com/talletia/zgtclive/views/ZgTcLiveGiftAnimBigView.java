/*
 * Plays gift animations as a sequence of image files, decoded one by one on a background thread
 * and drawn full size into this view. playGiftAnim either starts an animation for a gift whose
 * data is ready or puts the message in pendingMessages while another one runs, and playNext takes
 * queued messages from the head and hides the view once nothing is left. prepareAnim lays out one
 * target rect from the gift's horizontal config and one from its vertical config through
 * parseConfig and computeRect. It then starts a worker that lists the frame files, decodes a frame
 * about every 100 ms into the shared bitmap field and calls postInvalidate, so onDraw paints it
 * into the rect that matches the current orientation. curAnimId and animSeq are shared between
 * callers and the worker: an empty id or a newer sequence number stops the frame loop, and only
 * the thread whose number is still current clears state and sends the finish message.
 */
package com.talletia.zgtclive.views;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.dorlelor.utils.file.FileCheck;
import com.dorlelor.utils.file.LogUtil;
import com.talletia.zgtclive.config.LiveConfig;
import com.talletia.zgtclive.manager.LiveDataManager;
import com.talletia.zgtclive.manager.ZgTcLiveRootManager;
import com.talletia.zgtclive.models.ZgTcLiveMessage;
import com.talletia.zgtclive.models.ZgTcNewGiftListBean;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ZgTcLiveGiftAnimBigView extends View{
    private final String tag = "ZgTcLiveGiftAnimBigView";
    private Paint paint;
    private Bitmap bitmap;

    private RectF dstRect;
    private RectF screenRect;
    private Rect srcRect;

    /**
     * Frame file paths for the vertical (v) and horizontal (h) sequences. The worker fills them
     * only when one is empty and clears them when its animation ends, so each animation lists its
     * directory again.
     */
    private List<String> vFrameUrls=new ArrayList<>();
    private List<String> hFrameUrls=new ArrayList<>();

    private AssetManager assets;
    private Context context;
    private String curAnimId;//当前正在执行的动画id，如果为空，则表示没有正在执行的动画
    private String curBitmapPath;//当前显示的帧图片路径
    /**
     * prepareAnim increments this and the worker keeps its own copy. After every frame the worker
     * compares its copy with this field, so starting a newer animation stops the older thread and
     * makes it skip its cleanup. It is volatile because the worker reads it outside the lock.
     */
    private volatile int animSeq;//动画序号，每启动一个动画加一

    private int srcWidth;
    private int srcHeight;

    private String defaultConfig = "3,1,0,0.95,1,0.5,0.83,0";
    private String defaultSmallConfig = "3,1,0,0.95,0.25,0.5,0.83,0";
    private RectF tempRect = new RectF();

    /**
     * Messages that arrived while another animation was running; playNext always takes the head,
     * so they play in arrival order.
     */
    public LinkedList<ZgTcLiveMessage> pendingMessages =new LinkedList<>();//等待执行的大动画消息队列

    public ZgTcLiveGiftAnimBigView(Context context) {
        super(context);
        this.context=context;
        init();
    }

    public ZgTcLiveGiftAnimBigView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0xfff00000);
        dstRect=new RectF();
        screenRect=new RectF();
        // Starts as "" so that every TextUtils.isEmpty check reads "no animation running" before
        // the first play.
        curAnimId ="";
        assets=getResources().getAssets();
    }

    /**
     * With isButtom true the message is treated as a new arrival; with false the message argument
     * is not used and the next queued message is tried instead. True means the caller is done with
     * the message, either because it was dropped as not ready or because it started playing; false
     * means it was queued. The method is synchronized so the check and the assignment of curAnimId
     * cannot interleave with another call or with the worker's cleanup.
     */
    public synchronized boolean playGiftAnim(ZgTcLiveMessage message,boolean isButtom){
        LogUtil.debug(tag,"执行大动画");
        boolean willRemove=false;
        try {
            // Needed because playNext sets the view to GONE when the queue runs empty.
            if(!isShown()){
                setVisibility(VISIBLE);
            }
            if(isButtom){
                String key="";
                if(message!=null){
                    key=message.getContent().getGift().getGift_id();
                }
                LogUtil.info(tag,"正在进入一个动画"+key+"curAnimId"+ curAnimId);
                // While an animation is running, readiness is checked for curAnimId, the running
                // gift, not for key; if that gift is ready, the new message is appended to the
                // queue.
                if(!TextUtils.isEmpty(curAnimId)){
                    if(!LiveDataManager.getInstance().isGiftReady(curAnimId)){//大礼物未加载完成
                        LogUtil.debug(tag,"miv no this key"+curAnimId);
                        willRemove=true;
                    }else{
                        LogUtil.info(tag,"一个动画已加入队列"+key+"curAnimId"+ curAnimId);
                        pendingMessages.add(message);
                        willRemove=false;
                    }
                }else{
                    //当前没有在执行动画
                    if (!LiveDataManager.getInstance().isGiftReady(key)){//大礼物未加载完成
                        LogUtil.debug(tag,"miv no this key"+key);
                        willRemove=true;
                    }else{
                        willRemove=true;
                        ZgTcLiveRootManager.getInstance().sendMessageWithObj(20004,message);
                        // curAnimId is set before prepareAnim because the worker exits at once on
                        // an empty id, and because later calls see it and queue instead of
                        // starting a second animation.
                        curAnimId =key;
                        prepareAnim(message,key);
                    }
                }

            }else{
                //继续执行下一个动画
                playNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.debug(tag, "执行动画出现问题");
        }
        // If an exception is thrown before any branch assigns willRemove, the result stays false.
        return willRemove;
    }

    /**
     * A true result removes the head. If curAnimId is still empty after that, the head was dropped
     * as not ready, so the next message is tried at once, recursing until one starts or the queue
     * is empty. A false result leaves the head in place. This runs under the playGiftAnim lock,
     * which Java monitors allow to be taken again by the same thread.
     */
    private void playNext() {
        if(pendingMessages !=null&& pendingMessages.size()>0){
            boolean removable=playGiftAnim(pendingMessages.getFirst(),true);
            if (removable){
                pendingMessages.removeFirst();
                if (TextUtils.isEmpty(curAnimId)) {
                    playNext();
                }
            }
        }else{
            LogUtil.debug("msg","再没动画了我要隐身了");
            setVisibility(GONE);
        }

    }
    /**
     * Returns eight floats from a comma-separated string after removing a leading double quote
     * and, only when there was one, a trailing one. Null or empty input gives all zeros. With
     * fewer than eight fields or a non-number field, the exception is caught and the values parsed
     * before it are kept with the rest at 0; fields after the eighth are ignored. For example
     * "3,1,0,0.95,1,0.5,0.83,0" gives anchor 3, mode 1, offsets 0 and 0.95, scales 1 and 0.5,
     * ratio 0.83, direction 0.
     */
    public float[] parseConfig(String configStr){
        float[] results=new float[8];
        try {
            if(!TextUtils.isEmpty(configStr)){
                if(configStr.startsWith("\"")){
                    String str=configStr.substring(1);
                    configStr=str;
                    LogUtil.debug(tag,"str1="+str);
                    if(str.endsWith("\"")){
                        configStr =str.substring(0,str.length()-1);
                        LogUtil.debug(tag,"str2="+ configStr);
                    }
                }
                String[] detail= configStr.split(",");
                if(results.length==8){
                    results[0]=Float.parseFloat(detail[0]);
                    results[1]=Float.parseFloat(detail[1]);
                    results[2]=Float.parseFloat(detail[2]);
                    results[3]=Float.parseFloat(detail[3]);
                    results[4]=Float.parseFloat(detail[4]);
                    results[5]=Float.parseFloat(detail[5]);
                    results[6]=Float.parseFloat(detail[6]);
                    results[7]=Float.parseFloat(detail[7]);
                }else{
                    LogUtil.debug(tag,"礼物配置有问题");
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            LogUtil.debug(tag,"礼物配置解析有问题"+ configStr);
        }
        return results;
    }

    /**
     * If giftsById has no entry for key, the resulting exception is caught at the end of this
     * method and no worker thread starts.
     */
    private void prepareAnim(final ZgTcLiveMessage message,String key) {
        try {
            postInvalidate();//强制刷新
            final ZgTcNewGiftListBean.DataBean giftBean= LiveDataManager.getInstance().giftsById.get(key);
            // screenRect, which onDraw uses in landscape, comes from the horizontal config, and
            // dstRect, used in portrait, comes from the vertical one.
            computeRect(parseConfig(giftBean.getH_android_config()),screenRect,true);
            computeRect(parseConfig(giftBean.getV_android_config()),dstRect,false);
            LogUtil.debug("msg","动画开始执行"+ curAnimId);
            // seq is this animation's number; the worker compares it with animSeq to learn whether
            // a newer animation has replaced it.
            final int seq = ++animSeq;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        LogUtil.debug("msg","线程中的"+ curAnimId);
                        if(!TextUtils.isEmpty(curAnimId)){
                            Bitmap oubmp;
                            List<String> list;
                            int index = 0;
                            if (vFrameUrls == null || hFrameUrls == null) {
                                LogUtil.debug("msgmsg", "执行大动画时出现异常了,动画文件名数据列是null");
                                curAnimId = "";
                            } else {
                                // The lists are refilled only when one of them is empty. A gift
                                // without one of the zips keeps that list empty, and if it is the
                                // list for the current orientation, getFrameUrl returns null at
                                // index 0 and the loop ends at once.
                                if (vFrameUrls.size() == 0 || hFrameUrls.size() == 0) {
                                    String hZip = giftBean.getH_zip();
                                    String vZip = giftBean.getV_zip();
                                    if (!TextUtils.isEmpty(hZip)) {
                                        String zipName = LiveDataManager.getInstance().extractZipName(hZip);
                                        // Frames are looked for first in a directory nested twice
                                        // under the zip name, then directly in zipName when that
                                        // nested path does not exist. The listing replaces the
                                        // field only when it is not null.
                                        String oupath = FileCheck.getDirPath("sd_marimba_gift") + File.separator + zipName + File.separator + zipName;
                                        if (!FileCheck.exists(oupath)) {
                                            oupath = FileCheck.getDirPath("sd_marimba_gift") + File.separator + zipName;
                                            LogUtil.info(tag, "启用新地址");
                                        }
                                        list = FileCheck.listFiles(oupath, true);
                                        if (list != null) {
                                            hFrameUrls = list;
                                            LogUtil.debug(tag, "str3=" + hFrameUrls.size() + "oupath" + oupath);
                                        }
                                    }
                                    if (!TextUtils.isEmpty(vZip)) {
                                        String zipName = LiveDataManager.getInstance().extractZipName(vZip);
                                        String oupath = FileCheck.getDirPath("sd_marimba_gift") + File.separator + zipName + File.separator + zipName;
                                        if (!FileCheck.exists(oupath)) {
                                            oupath = FileCheck.getDirPath("sd_marimba_gift") + File.separator + zipName;//防止层数过多
                                            LogUtil.info(tag, "启用新地址");
                                        }
                                        list = FileCheck.listFiles(oupath, true);
                                        if (list != null) {
                                            vFrameUrls = list;
                                            LogUtil.debug(tag, "str3=" + vFrameUrls.size() + "oupath" + oupath);
                                        }
                                    }
                                }
                            }
                            while (true) {
                                LogUtil.debug("msgmsg", "File=" + index);
                                String url = getFrameUrl(index);
                                LogUtil.debug("msgmsg", "File url=" + url);
                                if (TextUtils.isEmpty(url)) {
                                    LogUtil.debug("msgjsmg", "图片已结束了" + index + "地址" + url);
                                    //图片结束了
                                    break;
                                }
                                long time = System.currentTimeMillis();
                                oubmp = FileCheck.decodeBitmap(url);
                                if (oubmp != null) {
                                    // bitmap is read by onDraw on the UI thread; each decoded
                                    // frame replaces the reference, and postInvalidate below
                                    // schedules the redraw. A failed decode keeps the previous
                                    // frame for this slot.
                                    bitmap = oubmp;
                                    curBitmapPath = url;
                                } else {
                                    LogUtil.debug("msgjsmg", "bitmap get fail" + url);
                                }
                                long duration = System.currentTimeMillis() - time;
                                postInvalidate();
                                // This aims at about 100 ms per frame, counting the decode time: a
                                // 30 ms decode sleeps 70 ms, a 0 ms reading sleeps 100 ms, and a
                                // decode that took over 100 ms still sleeps 10 ms.
                                if (duration > 100) {
                                    duration = 10;
                                } else if (duration > 0) {
                                    duration = 100 - duration;
                                } else {
                                    duration = 100;
                                }
                                Thread.sleep(duration);
                                // Garbage collection is requested on frames 0, 10, 20 and so on.
                                if (index % 10 == 0) {
                                    System.gc();
                                }
                                // The check runs after the sleep, so reset() or a newer animation
                                // stops this thread within about one frame period.
                                if (TextUtils.isEmpty(curAnimId) || seq != animSeq) {
                                    break;
                                }
                                index++;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }finally {
                        boolean isCurrent;
                        // The lock is the same monitor as playGiftAnim's, so cleanup cannot
                        // interleave with a start. A thread whose seq no longer matches leaves the
                        // lists, curAnimId and the 20003 message to the newer animation.
                        synchronized (ZgTcLiveGiftAnimBigView.this) {
                            isCurrent = seq == animSeq;
                            if (isCurrent) {
                                if (vFrameUrls != null) {
                                    vFrameUrls.clear();
                                }
                                if (hFrameUrls != null) {
                                    hFrameUrls.clear();
                                }
                                curAnimId = "";
                            }
                        }
                        System.gc();
                        if (isCurrent) {
                            ZgTcLiveRootManager.getInstance().sendMessageWithObj(20003,message);
                        }
                    }
                }
            }).start();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns null once index passes the end of the list chosen by isLandscape, which ends the
     * frame loop.
     */
    private String getFrameUrl(int index) {
        try {
            String url = null;
// The index keeps counting across an orientation switch, so the animation goes on at the same
// position in the other list.
if(LiveConfig.isLandscape){
    if(index<hFrameUrls.size()) {
        url = hFrameUrls.get(index);
    }
}else{
    if(index<vFrameUrls.size()){
        LogUtil.debug(tag, "str4=" + index+"scr"+ LiveConfig.isLandscape +hFrameUrls.size()+"url"+vFrameUrls.get(index));
        url = vFrameUrls.get(index);
    }
}
            return url;
        }catch (Exception e){
            // Any exception gives null, which the worker treats the same as the end of the frames.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes into the dstRect parameter, not the field. Config index 0 is the anchor (0 top-left,
     * 1 top-right, 2 bottom-right, 3 bottom-left, 4 centre). Index 1 picks sizing: 1 takes width
     * scaleX*w and height width/ratio, 2 takes height scaleY*h and width height*ratio. Indexes 2
     * and 3 are anchor offsets as fractions of w and h. Index 7 set to 0 places the rect by the
     * offsets, and set to 1 centres it on the other axis.
     */
    private void computeRect(float[] floatConfig,RectF dstRect,boolean isKeyDst) {
        float offsetX,offsetY;//参考点x偏移y偏移
        float scaleX,scaleY;//宽度基于屏幕宽度的比例，高度基于屏幕高度的比例
        float ra;//宽高比
        int w ,h ;//在自定义view中的宽高
        // w and h swap with LiveConfig.isLandscape, so each rect is laid out against the
        // orientation it is drawn in. These fields come from updateSize() or the first onDraw, so
        // they must be set before this runs.
        if(LiveConfig.isLandscape){
            if(isKeyDst){
                w =srcWidth;
                h =srcHeight;
            }else{
                w =srcHeight;
                h =srcWidth;
            }
        }else{
            if(isKeyDst){
                w =srcHeight;
                h =srcWidth;
            }else{
                w =srcWidth;
                h =srcHeight;
            }
        }
            LogUtil.debug(tag, "w" + w + "h"+h+"is"+ isKeyDst +"src"+ LiveConfig.isLandscape+"srcw="+srcWidth+"srch="+srcHeight+"filew"+ LiveConfig.rootWidth);
        float x,y,x1,y1;//矩形的左上右下两个点
        float point=floatConfig[0];//参考点
        float ratioPoint=floatConfig[1];//比例属性
        offsetX= floatConfig[2];//参考点x偏移
        offsetY= floatConfig[3];//参考点y偏移
        scaleX= floatConfig[4];//宽度基于屏幕宽度的比例
        scaleY= floatConfig[5];//高度基于屏幕高度的比例
        ra= floatConfig[6];//宽高比
        float direction=floatConfig[7];//方向
        x=0;
        y=0;
        x1=0;
        y1=0;
        // For anchors 0 to 4, a ratioPoint or direction value other than 1 or 2, or 0 or 1, leaves
        // the matching coordinates at 0, and those zeros are still written into the rect.
        if(point==0){
            //左上
            if(ratioPoint==1){
                float scaledW=scaleX*w;//缩放后的矩形宽
                float scaledH=scaledW/ra;//缩放后矩形的高
                x=w *offsetX;//矩形左上点的x
                if(direction==0){
                    //如果方向是垂直方向
                    y= h *offsetY;
                }else if(direction==1){
                    //如果方向是水平方向
                    y=(h -scaledH)/2f;//矩形上边y点=（屏幕高度-缩放后矩形的高）除以2，作为居中
                }
                x1=x+scaledW;
                y1=y+scaledH;

            }else if(ratioPoint==2){
                float scaledH=scaleY* h;//缩放后矩形的高
                float scaledW=scaledH*ra;//缩放后的矩形宽
                y= h*offsetY;
                if(direction==0){
                    //如果方向是垂直方向
                    x=offsetX* w;
                }else if(direction==1){
                    //如果方向是水平方向
                    x=(w -scaledW)/2f;//矩形左边x点=（屏幕宽度-缩放后矩形的宽）除以2，作为居中
                }
                x1=x+scaledW;
                y1=y+ scaledH;
            }
        }else if(point==1){
            //右上
            if(ratioPoint==1){
                float scaledW=scaleX*w;//缩放后的矩形宽
                float scaledH=scaledW/ra;//缩放后矩形的高
                x1=w *offsetX;//矩形右上点的x
                x=x1-scaledW;//矩形左上点的x
                if(direction==0){
                    //如果方向是垂直方向
                    y= h *offsetY;
                }else if(direction==1){
                    //如果方向是水平方向
                    y=(h -scaledH)/2f;//矩形上边y点=（屏幕高度-缩放后矩形的高）除以2，作为居中
                }
                y1=y+scaledH;
            }else if(ratioPoint==2){
                float scaledH=scaleY* h;//缩放后矩形的高
                float scaledW=scaledH*ra;//缩放后的矩形宽
                y= h*offsetY;
                y1=y+scaledH;
                if(direction==0){
                    //如果方向是垂直方向
                    x1=offsetX* w;
                    x=x1-scaledW;
                }else if(direction==1){
                    //如果方向是水平方向
                    x=(w -scaledW)/2f;//矩形左边x点=（屏幕宽度-缩放后矩形的宽）除以2，作为居中
                    x1=x+scaledW;
                }
            }
        }else if(point==2){
            //右下
            if(ratioPoint==1){
                float scaledW=scaleX*w;//缩放后的矩形宽
                float scaledH=scaledW/ra;//缩放后矩形的高
                x1=w *offsetX;//以右下点为参考点，所以这里矩形的x1是右下点的x
                x=x1-scaledW;//矩形左下点的x
                if(direction==0){
                    //如果方向是垂直方向
                    y1=h*offsetY;
                    y=y1-scaledH;
                }else if(direction==1){
                    //如果方向是水平方向
                    y=(h -scaledH)/2f;//矩形的上边y点=（屏幕高度-缩放后矩形的高）除以2，作为居中
                    y1=y+scaledH;
                }
            }else if(ratioPoint==2){
                float scaledH=scaleY* h;//缩放后矩形的高
                float scaledW=scaledH*ra;//缩放后的矩形宽
                y1= h*offsetY;
                y=y1-scaledH;
                if(direction==0){
                    //如果方向是垂直方向
                    x1=w*offsetX;
                    x=x1-scaledW;
                }else if(direction==1){
                    //如果方向是水平方向
                    x=(w -scaledW)/2f;//矩形左边x点=（屏幕宽度-缩放后矩形的宽）除以2，作为居中
                    x1=x+scaledW;
                }
            }
        }else if(point==3){
            //左下
            if(ratioPoint==1){
                // Example with "3,1,0,0.95,1,0.5,0.83,0", w=1080 and h=1920: width 1080, height
                // 1080/0.83 ≈ 1301.2, x from 0 to 1080, bottom at 1920*0.95 = 1824, so the top is
                // about 522.8.
                float scaledW=scaleX*w;//缩放后的矩形宽
                float scaledH=scaledW/ra;//缩放后矩形的高
                x=w *offsetX;//矩形左下点的x
                x1=x+scaledW;//矩形右下点的x
                if(direction==0){
                    //如果方向是垂直方向
                    y1=h*offsetY;
                    y=y1-scaledH;
                }else if(direction==1){
                    //如果方向是水平方向
                    y=(h -scaledH)/2f;//矩形的上边y点=（屏幕高度-缩放后矩形的高）除以2，作为居中
                    y1=y+scaledH;
                }
            }else if(ratioPoint==2){
                float scaledH=scaleY* h;//缩放后矩形的高
                float scaledW=scaledH*ra;//缩放后的矩形宽
                y1= h*offsetY;
                y=y1-scaledH;
                if(direction==0){
                    //如果方向是垂直方向
                    x=w*offsetX;
                    x1=x+scaledW;
                }else if(direction==1){
                    //如果方向是水平方向
                    x=(w -scaledW)/2f;//矩形左边x点=（屏幕宽度-缩放后矩形的宽）除以2，作为居中
                    x1=x+scaledW;
                }
            }
        }else if(point==4){
            //中心
            if(ratioPoint==1){
                float scaledW=scaleX*w;//缩放后的矩形宽
                float scaledH=scaledW/ra;//缩放后矩形的高
                if(direction==0){
                    //如果方向是垂直方向
                    x=(w - scaledW)/2f;//矩形左边x点=（屏幕宽度-缩放后矩形的宽）除以2，作为居中
                    y=(h -scaledH)/2f;
                    y1=y+scaledH;
                    x1=x+scaledW;
                }else if(direction==1){
                    // With direction 1 the height is raised to at least h and the width follows
                    // from the ratio, so the rect can run past the sides. For w=1080, h=1920,
                    // scaleX=1, ra=0.83 it gives height 1920, width 1593.6 and x from -256.8 to
                    // 1336.8.
                    if(scaledH<h){//如果缩放后的高小于屏幕高度
                        scaledH=h;
                    }
                    float scaledW2=scaledH*ra;
                    x=(w -scaledW2)/2f;
                    x1=x+scaledW2;
                    y=(h -scaledH)/2f;//矩形上边的y
                    y1=y+scaledH;
                }
            }else if(ratioPoint==2){
                float scaledH=scaleY* h;//缩放后矩形的高
                float scaledW=scaledH*ra;//缩放后的矩形宽
                if(direction==0){
                    //如果方向是垂直方向
                    x=(w -scaledW)/2f;
                    x1=x+scaledW;
                    y=(h -scaledH)/2f;//矩形上边的y
                    y1=y+ scaledH;
                }else if(direction==1){
                    // Here the width is capped at w instead, and the height follows from it, so
                    // the rect never gets wider than the view and stays centred vertically.
                    if(scaledW>w){//如果缩放后的宽大于屏幕宽度
                        scaledW=w;
                    }
                    float scaledH2=scaledW/ra;
                    x=(w -scaledW)/2f;//矩形左边的x
                    x1=x+scaledW;
                    y=(h -scaledH2)/2f;
                    y1=y+scaledH2;
                }
            }
        }
        //参考点不在已知范围内时保持原矩形不变
        if(point==0||point==1||point==2||point==3||point==4){
            dstRect.set(x,y,x1,y1);
        }
        LogUtil.debug("TA","dst"+dstRect.left+"dstT"+dstRect.top+"dstT"+dstRect.right+"dst"+dstRect.bottom);
    }

    /**
     * animSeq is left unchanged, so a running worker sees the empty id after its current sleep,
     * still counts as current, clears the lists and sends 20003. The view's visibility is not
     * changed here.
     */
    public void reset() {
        if(vFrameUrls!=null)
            vFrameUrls.clear();
        if(hFrameUrls!=null)
            hFrameUrls.clear();
        if(pendingMessages !=null)
            pendingMessages.clear();
        curAnimId ="";
    }

    /**
     * srcWidth/srcHeight become rootWidth/rootHeight. These are the w and h computeRect lays
     * rects out against.
     */
    public void updateSize() {
        srcWidth= LiveConfig.rootWidth;
        srcHeight= LiveConfig.rootHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            // When no size is known yet, the canvas size is used, and dstRect covers the whole
            // canvas if computeRect has not yet given it a right and bottom edge.
            if (srcWidth == 0 && srcHeight == 0) {
                srcWidth = canvas.getWidth();
                srcHeight = canvas.getHeight();
                if (dstRect.right == 0 || dstRect.bottom == 0)
                    dstRect.set(0, 0, srcWidth, srcHeight);
            }
            // Nothing is drawn until the worker has decoded a first frame, and a recycled bitmap
            // is skipped because drawing it would throw.
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }
            if (dstRect != null) {
                LogUtil.debug("TAG", "大动画:" + screenRect.toString() + "srceen" + LiveConfig.isLandscape + "dst" + dstRect.toString());
                // The rect follows isLandscape, matching the list getFrameUrl picks frames from.
                // A null srcRect means the whole bitmap is drawn.
                if (LiveConfig.isLandscape)
                    canvas.drawBitmap(bitmap, srcRect, screenRect, paint);
                else
                    canvas.drawBitmap(bitmap, srcRect, dstRect, paint);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
