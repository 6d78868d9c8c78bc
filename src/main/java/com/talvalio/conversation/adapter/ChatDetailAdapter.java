/*
 * Binds chat messages into a row layout that holds both a left and a right panel, showing one per
 * message as chosen by isAnswerMessage from answer_id and the UserPrefs isUserServerSp flag. A row
 * shows a time header when its created_at is more than ten minutes after the previous row's, and
 * it shows text or image content by content_type. Right-side rows also show a send state stored in
 * ownSendStatus. Callers fill the list with setDataList or addMessage, then settle a pending row
 * through updateSendStatus, which finds it by updated_at and copies in server fields. Taps and
 * long presses go to one ItemActionListener.
 */
package com.talvalio.conversation.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.UserPrefs;
import com.dorlelor.utils.file.DensityUtil;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.ScreenUtils2;
import com.dorlelor.utils.file.TimeFormatUtil;
import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.dorlelor.utils.util_loadimg.RdCTransformation;
import com.galmemex.sdmarimba.R;
import com.melvolor.models.ChatDetailList;
import com.melvolor.models.SendChatMsg;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description 会话详情
 */
public class ChatDetailAdapter extends RecyclerView.Adapter<ChatDetailAdapter.ChatViewHolder> {
    private Context context;
    private int screenWidth;
    /**
     * Set to 65 percent of the display width, so a 1080 px display gives 702 px, and applied as
     * the max width of both text bubbles in each ViewHolder.
     */
    private int bubbleMaxWidth;    // 消息气泡最大宽度
    private int avatarSize;        // 头像尺寸（px）
    private int thumbSize;         // 缩略图尺寸（px）
    private int imageMaxSize;      // 图片消息最大尺寸（px）
    private int cornerRadius;      // 气泡圆角（px）
    /**
     * 600 seconds; created_at values are parsed as longs and compared against this, so they are
     * treated as seconds.
     */
    private final int timeGapSeconds = 10 * 60;// 时间间隔
    private ItemActionListener listener;
    /**
     * Held by reference from setDataList, or created on the first addMessage; while null, the
     * adapter reports zero items.
     */
    private List<ChatDetailList.DataBean> dataList;

    /**
     * Pixel sizes are converted from dp once per adapter, and image messages load at twice the 80
     * dp thumbnail size.
     */
    public ChatDetailAdapter(Context context) {
        this.context = context;
        this.screenWidth = ScreenUtils2.getDisplayWidth(context);
        this.cornerRadius = DensityUtil.dip2px(context, 4f);
        this.avatarSize = DensityUtil.dip2px(context, 43f);
        this.thumbSize = DensityUtil.dip2px(context, 80f);
        this.bubbleMaxWidth = (int)(screenWidth * 0.65);
        this.imageMaxSize = thumbSize * 2;
    }

    @NonNull
    @Override
    public ChatViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        ChatViewHolder mHolder = null;
        View view = LayoutInflater.from(context).inflate(R.layout.adp_item_chat, viewGroup, false);
        mHolder = new ChatViewHolder(view);
        return mHolder;
    }
    @Override
    public void onBindViewHolder(@NonNull final ChatViewHolder mHolder, final int position) {
        fillMessage(mHolder, position);
    }

    // 填充消息
    private void fillMessage(@NonNull final ChatViewHolder mHolder, final int position) {
        // Hiding the header first keeps a recycled row from showing a previous row's time; it
        // stays hidden when created_at is empty.
        if(dataList != null && dataList.size()>0){
            mHolder.sysText.setVisibility(View.GONE);
            final ChatDetailList.DataBean data = dataList.get(position);
            // 时间
            String time = data.getCreated_at();
            if(!TextUtils.isEmpty(time)){
                // The first row never shows a header. Later rows show one only when both times are
                // present and the gap exceeds timeGapSeconds: 1000 then 1700 is a gap of 700, so
                // the header shows 1700 formatted, while a gap of exactly 600 keeps it hidden.
                if(position>0){
                    String timeLast = dataList.get(position-1).getCreated_at();
                    if(!TextUtils.isEmpty(timeLast)){
                        long timeLastS = CommonUtils.parseLongSafe(timeLast);
                        long timeS = CommonUtils.parseLongSafe(time);
                        if(timeS-timeLastS > timeGapSeconds){
                            mHolder.sysText.setVisibility(View.VISIBLE);
                            mHolder.sysText.setText(TimeFormatUtil.formatTime(timeS));
                        }else {
                            mHolder.sysText.setVisibility(View.GONE);
                        }
                    }else {
                        mHolder.sysText.setVisibility(View.GONE);
                    }
                }else {
                    mHolder.sysText.setVisibility(View.GONE);
                }
            }

            // 消息内容
            String contentType = data.getContent_type();
            String content = data.getContent();

            // True puts the message on the right side, with the send status and right avatar;
            // false uses the left side.
            boolean isCustomer = isAnswerMessage(data.getAnswer_id());

            // 根据消息来源显示左侧或右侧气泡
            mHolder.leftPanel.setVisibility(isCustomer ? View.GONE : View.VISIBLE);
            mHolder.rightPanel.setVisibility(isCustomer ? View.VISIBLE : View.GONE);

            String userName = data.getUser_name();
            String headImg = data.getHead_image();
            if(isCustomer){
                // 发送状态
                int status = data.getOwnSendStatus();
                if(status == 0){
                    mHolder.hideSendStatus();
                } else if(status == 1){
                    mHolder.showSending();
                } else if(status == 2){
                    mHolder.showSendError();
                }
                // Avatars load with rounded corners at the 43 dp avatar size, with a placeholder
                // drawable passed as the fallback.
                ImageLoader.loadCornerImage(context, mHolder.rightAvatar, headImg, cornerRadius,
                        RdCTransformation.CornerType.ALL, avatarSize, com.layout.book.R.drawable.zhanwei_fang);
            }else {
                ImageLoader.loadCornerImage(context, mHolder.leftAvatar, headImg, cornerRadius,
                        RdCTransformation.CornerType.ALL, avatarSize, com.layout.book.R.drawable.zhanwei_fang);
            }
            // content_type "1" is an image; its content is either an http or https URL loaded from
            // the network, or a local file path.
            if(CommonUtils.isSameString("1", contentType)){
                // 图片消息
                if(isCustomer){
                    mHolder.rightMessageText.setVisibility(View.GONE);
                    mHolder.rightMessageImage.setVisibility(View.VISIBLE);
                    if(content.startsWith("http://") || content.startsWith("https://")){
                        ImageLoader.loadUrlImage(context, mHolder.rightMessageImage, content,
                                cornerRadius, thumbSize * 2, com.layout.book.R.drawable.zhanwei_fang);
                    }else {
                        ImageLoader.loadFileImage(context, mHolder.rightMessageImage,
                                new File(content), cornerRadius, com.layout.book.R.drawable.zhanwei_fang);
                    }
                }else {
                    mHolder.leftMessageText.setVisibility(View.GONE);
                    mHolder.leftMessageImage.setVisibility(View.VISIBLE);
                    if(content.startsWith("http://") || content.startsWith("https://")){
                        ImageLoader.loadUrlImage(context, mHolder.leftMessageImage,content,
                                cornerRadius, thumbSize * 2, com.layout.book.R.drawable.zhanwei_fang);
                    }else {
                        ImageLoader.loadFileImage(context, mHolder.leftMessageImage,
                                new File(content), cornerRadius, com.layout.book.R.drawable.zhanwei_fang);
                    }
                }
            }else if(CommonUtils.isSameString("0", contentType)){
                // 文本消息
                if(isCustomer){
                    mHolder.rightMessageText.setVisibility(View.VISIBLE);
                    mHolder.rightMessageImage.setVisibility(View.GONE);
                    mHolder.rightMessageText.setText(content);
                }else {
                    mHolder.leftMessageText.setVisibility(View.VISIBLE);
                    mHolder.leftMessageImage.setVisibility(View.GONE);
                    mHolder.leftMessageText.setText(content);
                }
            }


            // 消息长按
            mHolder.leftMessageContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The long press is consumed only when a listener exists; position and data
                    // are the values captured when this row was bound.
                    boolean result = false;
                    if (listener != null) {
                        result = true;
                        listener.onItemLongClick(v, position, data);
                    }
                    return result;
                }
            });
            mHolder.rightMessageContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    boolean result = false;
                    if (listener != null) {
                        result = true;
                        listener.onItemLongClick(v, position, data);
                    }
                    return result;
                }
            });
            // 消息点击
            mHolder.leftMessageContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both sides report the same bound message, and a tap with no listener does
                    // nothing.
                    if (listener != null) {
                        listener.onItemClick(data);
                    }
                }
            });
            mHolder.rightMessageContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(data);
                    }
                }
            });
        }

    }

    /**
     *
     * @param answerId
     * @return true:右边气泡 false:左边气泡
     */
    private boolean isAnswerMessage(int answerId) {
        // When the current user is flagged by isUserServerSp, messages with a non-zero answer_id
        // go right; otherwise messages with answer_id 0 go right. For example, answer_id 5 sits on
        // the right for a flagged user and on the left for any other user.
        if (UserPrefs.getInstance().isUserServerSp()) {
            return answerId != 0;
        } else {
            return answerId == 0;
        }
    }


    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }


    /**
     * 设置所有数据
     * @param dataList
     */
    public void setDataList(List<ChatDetailList.DataBean> dataList) {
        // Keeps the caller's list itself rather than a copy, so addMessage and updateSendStatus
        // change that same list; a null list shows no rows.
        this.dataList = dataList;
        notifyDataSetChanged();
    }


    /**
     * 更新指定消息的发送状态，可选地用服务端响应数据替换本地临时数据
     * @param sendTime   与消息 updated_at 比较的标识
     * @param success    是否发送成功
     * @param serverData 服务端响应的数据，为 null 时只更新状态
     */
    public void updateSendStatus(String sendTime, boolean success, SendChatMsg.DataBean serverData) {
        // Every row whose updated_at equals sendTime is updated, and updatePosition keeps the last
        // match. It stays -1 when nothing matches, and then nothing is refreshed.
        int updatePosition = -1;
        if(dataList != null && dataList.size()>0){
            int length = dataList.size();
            for(int i=0; i<length; i++){
                ChatDetailList.DataBean data = dataList.get(i);
                if(CommonUtils.isSameString(sendTime, data.getUpdated_at())){
                    updatePosition = i;
                    // Success clears the indicator (0) and failure shows the error icon (2).
                    data.setOwnSendStatus(success ? 0 : 2);
                    // Server fields overwrite the local row, including content and id. updated_at
                    // is left as it was, so a later call with the same sendTime still finds this
                    // row.
                    if (serverData != null) {
                        data.setCreated_at(serverData.getCreated_at());
                        data.setApp_version(serverData.getApp_version());
                        data.setId(serverData.getId());
                        data.setCommend(serverData.getCommend());
                        data.setIs_delete(serverData.getIs_delete());
                        data.setIs_read(serverData.getIs_read());
                        data.setIs_show(serverData.getIs_show());
                        data.setMechanism_id(serverData.getMechanism_id());
                        data.setOs(serverData.getOs());
                        data.setUser_id(serverData.getUser_id());
                        data.setAnswer_id(serverData.getAnswer_id());
                        data.setIp_address(serverData.getIp_address());
                        data.setContent(serverData.getContent());
                    }
                }
            }
        }
        LogUtil.debug("tag", "send pn:"+updatePosition+"  sendTime:"+sendTime+"  isSendSuccess:"+success);
        if(updatePosition != -1){
            // Only the last matching row is redrawn; earlier matches have their data changed but
            // show it only at their next bind.
            notifyItemChanged(updatePosition);
        }
    }


    /**
     * 添加一条消息
     *
     * @param data
     */
    public void addMessage(ChatDetailList.DataBean data) {
        LogUtil.debug("tag", "addDataToView");
        // The list is created lazily so a message can be added before any setDataList call.
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        // Duplicates are judged by DataBean.equals, and a message already present is neither added
        // nor announced. Insertion is always at the end: with 5 rows the message goes to index 5,
        // and item 5 is reported as inserted.
        if (!dataList.contains(data)) {
            dataList.add(getItemCount(), data);
            notifyItemInserted(getItemCount() - 1);
        }
    }

    /**
     * 自定义 ViewHolder
     */
    public class ChatViewHolder extends RecyclerView.ViewHolder {
        private TextView sysText;

        private LinearLayout leftPanel;
        private ImageView leftAvatar;
        private TextView leftUserName;
        private RelativeLayout leftMessageContainer;
        private TextView leftMessageText;
        private ImageView leftMessageImage;

        private LinearLayout rightPanel;
        private RelativeLayout sendStatusLayout;
        private ProgressBar sendingProgress;
        private ImageView sendErrorIcon;
        private RelativeLayout rightMessageContainer;
        private TextView rightMessageText;
        private ImageView rightMessageImage;
        private ImageView rightAvatar;


        /**
         * Each holder caps both text bubbles at bubbleMaxWidth and starts with the send status
         * hidden, whichever side it later shows.
         */
        public ChatViewHolder(View itemView) {
            super(itemView);
            sysText = (TextView) itemView.findViewById(R.id.tv_chat_sys);

            leftPanel = (LinearLayout) itemView.findViewById(R.id.leftPanel);
            leftAvatar = (ImageView) itemView.findViewById(R.id.left_avatar);
            leftUserName = (TextView) itemView.findViewById(R.id.left_user_name);
            leftMessageContainer = (RelativeLayout) itemView.findViewById(R.id.left_chat_message);
            leftMessageText = (TextView) itemView.findViewById(R.id.left_message_tv);
            leftMessageImage = (ImageView) itemView.findViewById(R.id.left_message_iv);

            rightPanel = (LinearLayout) itemView.findViewById(R.id.rightPanel);
            sendStatusLayout = (RelativeLayout) itemView.findViewById(R.id.sendStatus);
            sendingProgress = (ProgressBar) itemView.findViewById(R.id.pb_sending);
            sendErrorIcon = (ImageView) itemView.findViewById(R.id.sendError);
            rightMessageContainer = (RelativeLayout) itemView.findViewById(R.id.right_chat_message);
            rightMessageText = (TextView) itemView.findViewById(R.id.right_message_tv);
            rightMessageImage = (ImageView) itemView.findViewById(R.id.right_message_iv);
            rightAvatar = (ImageView) itemView.findViewById(R.id.right_avatar);

            // 限制文字气泡最大宽度
            leftMessageText.setMaxWidth(bubbleMaxWidth);
            rightMessageText.setMaxWidth(bubbleMaxWidth);
            // 初始隐藏发送状态
            hideSendStatus();
        }

        /**
         * 显示"发送中"状态(ProgressBar)
         */
        public void showSending() {
            // Each of the three status methods sets the container and both of its children, so
            // switching states never leaves the spinner and the error icon visible together.
            sendStatusLayout.setVisibility(View.VISIBLE);
            sendingProgress.setVisibility(View.VISIBLE);
            sendErrorIcon.setVisibility(View.GONE);
        }

        /**
         * 显示"发送失败"状态(错误图标)
         */
        public void showSendError() {
            sendStatusLayout.setVisibility(View.VISIBLE);
            sendingProgress.setVisibility(View.GONE);
            sendErrorIcon.setVisibility(View.VISIBLE);
        }

        /**
         * 隐藏发送状态
         */
        public void hideSendStatus() {
            sendStatusLayout.setVisibility(View.GONE);
            sendingProgress.setVisibility(View.GONE);
            sendErrorIcon.setVisibility(View.GONE);
        }
    }


    /**
     * Holds a single listener and replaces any earlier one; with null, taps are ignored and long
     * presses return false, leaving them unconsumed.
     */
    public void setOnItemClickListener(ItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * RecyclerView的Item监听器
     */
    public interface ItemActionListener {
        /**
         * 消息长按后的回调
         *
         * @param view               触发此事件的view
         * @param position           item的位置
         */
        void onItemLongClick(View view, int position, ChatDetailList.DataBean data);

        /**
         * 消息点击后的回调
         * @param data               数据
         */
        void onItemClick(ChatDetailList.DataBean data);
    }
}
