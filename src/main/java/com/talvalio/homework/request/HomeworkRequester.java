/*
 * Wraps six homework-related server calls: fetching a work's detail and its comment list,
 * submitting a scored evaluation, posting a comment, and adding or removing a like on a comment or
 * on a work. Each request method builds a string parameter map that starts with the current user
 * token and hands it to ApiUrls with a success listener and an error listener, then returns
 * without waiting. When the reply arrives, a code of 0 goes to the matching callback's onSuccess.
 * Any other code, a null reply or a Volley error goes to that callback's onError. Callbacks are
 * registered through the setters, and if none is set the result is dropped silently.
 */
package com.talvalio.homework.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.UserPrefs;
import com.talvalio.ApiUrls;
import com.melvolor.base.BaseNetModel;
import com.melvolor.models.LibCompleteHWDetail;
import com.melvolor.models.LibHWCommentPraiseOrNo;
import com.melvolor.models.LibHWPraiseOrNo;
import com.melvolor.models.LibHomeWorkComment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 作业请求类
 */
public class HomeworkRequester {
    /**
     * Each listener field is read when the response arrives, not when the request is sent.
     * Replacing or clearing one while a request is pending changes who hears the result, if
     * anyone, and setting it to null stops delivery.
     */
    private DetailCallback detailListener;//作业详情
    private SubmitCallback submitListener;//提交评价
    private CommentsCallback commentsListener;//评价列表
    private ReplyCallback replyListener;//添加评价
    private CommentPraiseCallback commentPraiseListener;//评论点赞
    private PraiseWorkCallback praiseListener;//作业点赞

    /**
     * 设置作业详情回调
     *
     * @param listener 监听器
     */
    public void setDetailListener(DetailCallback listener) {
        detailListener = listener;
    }

    /**
     * 获取作业视频详情
     *
     * @param workId 作业id
     */
    public void loadDetail(String workId) {
        // The token is read from UserPrefs on every call, so each request carries whatever token
        // is stored at that moment.
        Map<String, String> params = new HashMap<>();
        params.put("token", UserPrefs.getInstance().getToken());
        params.put("work_id", workId);
        // This only starts the request; the outcome reaches detailListener later through one of
        // the two anonymous listeners below.
        ApiUrls.getHomeworkVideo(params, new Response.Listener<LibCompleteHWDetail>() {
            @Override
            public void onResponse(LibCompleteHWDetail response) {
                handleDetail(response);
            }

            // There are three outcomes here. Code 0 passes the reply's data part to onSuccess, a
            // non-zero code forwards the server's message, and a null reply is reported with an
            // empty message, just as a network failure is.
            public void handleDetail(LibCompleteHWDetail result) {
                if (result != null) {
                    if (result.getCode() == 0) {
                        if (detailListener != null) {
                            detailListener.onSuccess(result.getData());
                        }
                    } else {
                        if (detailListener != null) {
                            detailListener.onError(result.getMessage());
                        }
                    }
                } else {
                    if (detailListener != null) {
                        detailListener.onError("");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A transport failure passes only an empty string to the callback, and the cause
                // appears only in the log. A null error message is logged as the text "null" by
                // string concatenation.
                if (detailListener != null) {
                    detailListener.onError("");
                }
                LogUtil.log("tag", "volleyError:" + volleyError.getMessage());
            }
        });
    }

    /**
     * 设置提交监听
     *
     * @param listener 监听器
     */
    public void setSubmitListener(SubmitCallback listener) {
        this.submitListener = listener;
    }

    /**
     * 提交作业评价
     *
     * @param workId  作业id
     * @param content 评价内容
     * @param score   作业评分
     */
    public void submitEvaluation(String workId, String content, String score) {
        // The score is sent exactly as the caller gives it; nothing here checks its range or
        // format.
        Map<String, String> params = new HashMap<>();
        params.put("token", UserPrefs.getInstance().getToken());
        params.put("work_id", workId);
        params.put("content", content);
        params.put("score", score);
        ApiUrls.commentHomework(params, new Response.Listener<BaseNetModel>() {
            @Override
            public void onResponse(BaseNetModel response) {
                handleSubmit(response);
            }

            // Success carries no data from the reply; only the code decides which callback runs.
            public void handleSubmit(BaseNetModel result) {
                if (result != null) {
                    if (result.getCode() == 0) {
                        if (submitListener != null) {
                            submitListener.onSuccess();
                        }
                    } else {
                        if (submitListener != null) {
                            submitListener.onError(result.getMessage());
                        }
                    }

                } else {
                    if (submitListener != null) {
                        submitListener.onError("");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (submitListener != null) {
                    submitListener.onError("");
                }
                LogUtil.log("tag", "volleyError:" + volleyError.getMessage());
            }
        });
    }

    /**
     * 设置评价回调
     *
     * @param listener 监听器
     */
    public void setCommentsListener(CommentsCallback listener) {
        commentsListener = listener;
    }

    /**
     * 获取作业评论列表
     *
     * @param workId 作业id
     */
    public void loadComments(String workId) {
        Map<String, String> params = new HashMap<>();
        params.put("token", UserPrefs.getInstance().getToken());
        params.put("work_id", workId);
        // The comment list arrives later through commentsListener, not as a return value.
        ApiUrls.getHomeworkComments(params, new Response.Listener<LibHomeWorkComment>() {
            @Override
            public void onResponse(LibHomeWorkComment response) {
                handleComments(response);
            }

            // The reply's data list is passed to onSuccess as is, with no null or empty check.
            public void handleComments(LibHomeWorkComment result) {
                if (result != null) {
                    if (result.getCode() == 0) {
                        if (commentsListener != null) {
                            commentsListener.onSuccess(result.getData());
                        }
                    } else {
                        if (commentsListener != null) {
                            commentsListener.onError(result.getMessage());
                        }
                    }
                } else {
                    if (commentsListener != null) {
                        commentsListener.onError("");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (commentsListener != null) {
                    commentsListener.onError("");
                }
                LogUtil.log("tag", "volleyError：" + volleyError.getMessage());
            }
        });
    }

    /**
     * 设置回复监听
     *
     * @param listener 监听器
     */
    public void setReplyListener(ReplyCallback listener) {
        this.replyListener = listener;
    }

    /**
     * 发布评论
     *
     * @param workId  作业id
     * @param content 评论内容
     */
    public void postComment(String workId, String content) {
        Map<String, String> params = new HashMap<>();
        params.put("token", UserPrefs.getInstance().getToken());
        params.put("work_id", workId);
        params.put("content", content);
        // The comments_id key is always included but is never filled from an argument in this
        // method.
        params.put("comments_id", "");
        ApiUrls.setHomeworkComments(params, new Response.Listener<BaseNetModel>() {
            @Override
            public void onResponse(BaseNetModel response) {
                handleReply(response);
            }

            // The same code-0 rule as the other handlers applies, and onSuccess is called without
            // any data.
            public void handleReply(BaseNetModel result) {
                if (result != null) {
                    if (result.getCode() == 0) {
                        if (replyListener != null) {
                            replyListener.onSuccess();
                        }
                    } else {
                        if (replyListener != null) {
                            replyListener.onError(result.getMessage());
                        }
                    }
                } else {
                    if (replyListener != null) {
                        replyListener.onError("");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (replyListener != null) {
                    replyListener.onError("");
                }
                LogUtil.log("tag", "volleyError:" + volleyError.getMessage());
            }
        });
    }

    /**
     * 设置评论点赞回调
     *
     * @param listener 监听器
     */
    public void setCommentPraiseListener(CommentPraiseCallback listener) {
        commentPraiseListener = listener;
    }

    /**
     * 评论点赞
     *
     * @param commentsId 评论id
     * @param type       0点赞 1取消
     */
    public void praiseComment(String commentsId, int type) {
        // Only exactly 1 maps to "del". Every other value becomes "add", including 0 and
        // unexpected ones such as 2 or -1, so praiseComment("5", 2) sends type=add.
        String opType;
        if (type == 1) {
            opType = "del";
        } else {
            opType = "add";
        }
        Map<String, String> params = new HashMap<>();
        params.put("token", UserPrefs.getInstance().getToken());
        params.put("comments_id", commentsId);
        params.put("type", opType);
        // Nothing here blocks a second call while the first is pending, so repeated calls send
        // separate requests.
        ApiUrls.setCommentSupport(params, new Response.Listener<LibHWCommentPraiseOrNo>() {
            @Override
            public void onResponse(LibHWCommentPraiseOrNo response) {
                handleCommentPraise(response);
            }

            // onSuccess receives the reply's data object, not just a flag, so the caller gets
            // whatever the server returned for the like.
            public void handleCommentPraise(LibHWCommentPraiseOrNo result) {
                if (result != null) {
                    if (result.getCode() == 0) {
                        if (commentPraiseListener != null) {
                            commentPraiseListener.onSuccess(result.getData());
                        }
                    } else {
                        if (commentPraiseListener != null) {
                            commentPraiseListener.onError(result.getMessage());
                        }
                    }
                } else {
                    if (commentPraiseListener != null) {
                        commentPraiseListener.onError("");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (commentPraiseListener != null) {
                    commentPraiseListener.onError("");
                }
                LogUtil.log("tag", "volleyError:" + volleyError.getMessage());
            }
        });
    }

    /**
     * 设置作业点赞回调
     *
     * @param listener 监听器
     */
    public void setPraiseListener(PraiseWorkCallback listener) {
        praiseListener = listener;
    }

    /**
     * 作业点赞/取消
     *
     * @param workId 作业id
     * @param isCancel 是否是取消
     */
    public void praiseWork(String workId, boolean isCancel) {
        // A true isCancel sends "del" and a false one sends "add", the same two values that
        // praiseComment uses.
        String opType;
        if (isCancel) {
            opType = "del";
        } else {
            opType = "add";
        }
        Map<String, String> params = new HashMap<>();
        params.put("token", UserPrefs.getInstance().getToken());
        params.put("work_id", workId);
        params.put("type", opType);
        ApiUrls.setWorkSupport(params, new Response.Listener<LibHWPraiseOrNo>() {
            @Override
            public void onResponse(LibHWPraiseOrNo response) {
                handlePraise(response);
            }

            // The routing is the same as in the other handlers: code 0 goes to onSuccess with the
            // data, a non-zero code sends the server message, and a null reply gives an empty
            // message.
            public void handlePraise(LibHWPraiseOrNo result) {
                if (result != null) {
                    if (result.getCode() == 0) {
                        if (praiseListener != null) {
                            praiseListener.onSuccess(result.getData());
                        }
                    } else {
                        if (praiseListener != null) {
                            praiseListener.onError(result.getMessage());
                        }
                    }
                } else {
                    if (praiseListener != null) {
                        praiseListener.onError("");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (praiseListener != null) {
                    praiseListener.onError("");
                }
                LogUtil.log("tag", "volleyError:" + volleyError.getMessage());
            }
        });
    }

    //==============================================回调====================================

    /**
     * 完成作业详情回调接口
     */
    public interface DetailCallback {
        /**
         * onError gets the server's message for a non-zero code and an empty string for a null
         * reply or a network error.
         */
        void onSuccess(LibCompleteHWDetail.DataBean dataBean);

        void onError(String msg);
    }

    /**
     * 作业评价结果回调
     */
    public interface SubmitCallback {
        void onSuccess();

        void onError(String msg);
    }

    /**
     * 作业评价列表回调
     */
    public interface CommentsCallback {
        /**
         * commentList is the reply's data, passed through unchanged.
         */
        void onSuccess(List<LibHomeWorkComment.DataBean> commentList);

        void onError(String msg);
    }

    /**
     * 回复
     */
    public interface ReplyCallback {
        void onSuccess();

        void onError(String msg);
    }

    /**
     * 评论点赞回调
     */
    public interface CommentPraiseCallback {
        /**
         * checkBean is the data part of a successful like or unlike reply for a comment.
         */
        void onSuccess(LibHWCommentPraiseOrNo.DataBean checkBean);

        void onError(String msg);
    }

    /**
     * 作业点赞回调
     */
    public interface PraiseWorkCallback {
        /**
         * checkBean is the data part of a successful like or unlike reply for a work.
         */
        void onSuccess(LibHWPraiseOrNo.DataBean checkBean);

        void onError(String msg);
    }
}
