/*
 * Loads the textbook catalogue: categories, sub-categories, a third level below them, textbook
 * lists, a textbook's detail, its audio list and its training list. Each has its own ApiUrls call,
 * sent with the stored user token plus one id parameter, except categories, which send only the
 * token. Every load method builds its parameter map and sends the request. On reply it calls
 * onSuccess with getData() when the response is non-null and its code is 0, and onFailure with the
 * server message for other codes. A null response or a Volley error gives onFailure with an empty
 * string. Each request kind has its own listener field, read only when the reply arrives, and the
 * cancel methods drop pending requests by a string tag held in RequestManager.
 */
package com.talvalio.manager_common;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlelor.utils.net.RequestManager;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.UserPrefs;
import com.talvalio.ApiUrls;
import com.melvolor.models.LibTeachCategoryList;
import com.melvolor.models.LibTeachTextBookAudioList;
import com.melvolor.models.LibTeachTextBookDetail;
import com.melvolor.models.LibTeachTextBookList;
import com.melvolor.models.LibTeachTextBookSubList;
import com.melvolor.models.LibTeachTextBookThirdList;
import com.melvolor.models.LibTeachTextBookTrainList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 教材目录和详情各个接口管理者
 */
public class TextBookManager {
    /**
     * One listener is kept per request kind; calling a setter again replaces the previous
     * listener, and any reply still in flight is delivered to whichever listener is set when it
     * arrives.
     */
    private CategoryListener categoryListener;
    private SubCategoryListener subCategoryListener;
    public void setCategoryListener(CategoryListener listener) {
        this.categoryListener = listener;
    }

    /**
     * Receives the top-level category list from loadCategories; onFailure gets either the server
     * message or an empty string.
     */
    public interface CategoryListener {
        void onSuccess(List<LibTeachCategoryList.DataBean> data);

        void onFailure(String message);
    }

    /**
     * Sends only the token. On code 0 the reply's getData() list is handed to the listener as
     * returned, with no null or empty check here, so the listener must handle whatever the server
     * sent.
     */
    public void loadCategories() {
        Map<String, String> params = new HashMap<>();
        String token = UserPrefs.getInstance().getToken();
        params.put("token", token);
        ApiUrls.getCategoryList(
                params,
                new Response.Listener<LibTeachCategoryList>() {
                    @Override
                    public void onResponse(LibTeachCategoryList baseNetModel) {
                        if (baseNetModel != null) {
                            if (baseNetModel.getCode() == 0) {
                                if (categoryListener != null) {
                                    categoryListener.onSuccess(baseNetModel.getData());
                                }
                            } else {
                                if (categoryListener != null) {
                                    // Any non-zero code is a failure, and the server's message is
                                    // forwarded as is.
                                    categoryListener.onFailure(baseNetModel.getMessage());
                                }
                            }
                        } else {
                            if (categoryListener != null) {
                                // A null response is reported with the same empty message used for
                                // network errors below.
                                categoryListener.onFailure("");
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // The listener is told before the error is logged, and it receives only an
                        // empty string, never the Volley error text, which goes to the log alone.
                        if (categoryListener != null) {
                            categoryListener.onFailure("");
                        }
                        LogUtil.log("tag", "volleyError:" + volleyError.getMessage());
                    }
                });
    }

    /**
     * Receives the sub-category list from loadSubCategories, keyed by the content type id sent
     * with that request.
     */
    public interface SubCategoryListener {
        void onSuccess(List<LibTeachTextBookSubList.DataBean> data);

        void onFailure(String message);
    }

    public void setSubCategoryListener(SubCategoryListener listener) {
        this.subCategoryListener = listener;
    }

    /**
     * The int id is turned into its decimal string because the parameter map holds only strings,
     * e.g. 12 becomes "12" and -1 becomes "-1"; the result goes to subCategoryListener.
     */
    public void loadSubCategories(int contentTypeId) {
        Map<String, String> params = new HashMap<>();
        String token = UserPrefs.getInstance().getToken();
        params.put("token", token);
        params.put("content_type_id", contentTypeId + "");
        ApiUrls.getSubCategoryList(
                params,
                new Response.Listener<LibTeachTextBookSubList>() {
                    @Override
                    public void onResponse(LibTeachTextBookSubList baseNetModel) {
                        if (baseNetModel != null) {
                            if (baseNetModel.getCode() == 0) {
                                if (subCategoryListener != null) {
                                    // Only this listener is notified; the category listener is not
                                    // touched, so category and sub-category loads can run side by
                                    // side.
                                    subCategoryListener.onSuccess(baseNetModel.getData());
                                }
                            } else {
                                if (subCategoryListener != null) {
                                    subCategoryListener.onFailure(baseNetModel.getMessage());
                                }
                            }
                        } else {
                            if (subCategoryListener != null) {
                                subCategoryListener.onFailure("");
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (subCategoryListener != null) {
                            subCategoryListener.onFailure("");
                        }
                        LogUtil.log("tag", "volleyError:" + volleyError.getMessage());
                    }
                });
    }

    /**
     * Cancels whatever RequestManager holds under this tag; only a request registered with exactly
     * the same tag string is affected.
     */
    public void cancelCategoryListRequest() {
        RequestManager.getInstance().cancel("app_get_category_list");
    }

    /**
     * Same cancellation as above, for the tag used by the sub-category list.
     */
    public void cancelSubCategoryListRequest() {
        RequestManager.getInstance().cancel("app_get_sub_category_list");
    }


    /**
     * Receives the textbook list loaded by loadTextBookList for one category id.
     */
    public interface TextBookListListener {
        void onSuccess(List<LibTeachTextBookList.DataBean> data);

        void onFailure(String message);
    }

    private TextBookListListener textBookListListener;
    public void setTextBookListListener(TextBookListListener listener) {
        this.textBookListListener = listener;
    }

    /**
     * Listener for loadThirdList; its methods are declared failure first, but callers implement
     * both as with the other listeners.
     */
    public interface ThirdListListener {
        void onFailure(String message);

        void onSuccess(List<LibTeachTextBookThirdList.DataBean> data);
    }

    private ThirdListListener thirdListListener;
    public void setThirdListListener(ThirdListListener listener) {
        this.thirdListListener = listener;
    }
    /**
     * The sub-category id is taken as a String and sent unchanged as sub_category_id through
     * ApiUrls.getSubSubCategoryList; results go only to thirdListListener.
     */
    public void loadThirdList(String subCategoryId) {
        Map<String, String> params = new HashMap<>();
        String token = UserPrefs.getInstance().getToken();
        params.put("token", token);
        params.put("sub_category_id", subCategoryId);
        ApiUrls.getSubSubCategoryList(
                params,
                new Response.Listener<LibTeachTextBookThirdList>() {
                    @Override
                    public void onResponse(LibTeachTextBookThirdList baseNetModel) {
                        if (baseNetModel != null) {
                            if (baseNetModel.getCode() == 0) {
                                if (thirdListListener != null) {
                                    // A code of 0 is the only success case here, as in every other
                                    // load method of this class.
                                    thirdListListener.onSuccess(baseNetModel.getData());
                                }
                            } else {
                                if (thirdListListener != null) {
                                    thirdListListener.onFailure(baseNetModel.getMessage());
                                }
                            }
                        } else {
                            if (thirdListListener != null) {
                                thirdListListener.onFailure("");
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (thirdListListener != null) {
                            thirdListListener.onFailure("");
                        }
                        LogUtil.log("tag", "volleyError:" + volleyError.getMessage());
                    }
                });
    }


    /**
     * Sends the category id unchanged as category_id and reports to textBookListListener using the
     * same null, code and error handling as the other loads.
     */
    public void loadTextBookList(String categoryId) {
        Map<String, String> params = new HashMap<>();
        String token = UserPrefs.getInstance().getToken();
        params.put("token", token);
        params.put("category_id", categoryId);
        ApiUrls.getTextBookList(
                params,
                new Response.Listener<LibTeachTextBookList>() {
                    @Override
                    public void onResponse(LibTeachTextBookList baseNetModel) {
                        if (baseNetModel != null) {
                            if (baseNetModel.getCode() == 0) {
                                if (textBookListListener != null) {
                                    textBookListListener.onSuccess(baseNetModel.getData());
                                }
                            } else {
                                if (textBookListListener != null) {
                                    // For a non-zero code the listener sees the server's message;
                                    // for a null reply or a network error, below, it sees an empty
                                    // string.
                                    textBookListListener.onFailure(baseNetModel.getMessage());
                                }
                            }
                        } else {
                            if (textBookListListener != null) {
                                textBookListListener.onFailure("");
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (textBookListListener != null) {
                            textBookListListener.onFailure("");
                        }
                        LogUtil.log("tag", "volleyError:" + volleyError.getMessage());
                    }
                });
    }

    /**
     * Cancels the pending textbook list request held under this tag in RequestManager.
     */
    public void cancelTextBookListRequest() {
        RequestManager.getInstance().cancel("app_get_textbook_list");
    }
    

    private DetailListener detailListener;

    public void setDetailListener(DetailListener listener) {
        this.detailListener = listener;
    }

    /**
     * Unlike the list listeners, onSuccess here receives a single detail object rather than a
     * list.
     */
    public interface DetailListener {
        void onSuccess(LibTeachTextBookDetail.DataBean data);

        void onFailure(String message);
    }
    /**
     * Sends textbook_id and on code 0 hands the one detail object from getData() to
     * detailListener.
     */
    public void loadTextBookDetail(String textbookId) {
        Map<String, String> params = new HashMap<>();
        String token = UserPrefs.getInstance().getToken();
        params.put("token", token);
        params.put("textbook_id", textbookId);
        ApiUrls.getTextBookDetail(
                params,
                new Response.Listener<LibTeachTextBookDetail>() {
                    @Override
                    public void onResponse(LibTeachTextBookDetail baseNetModel) {
                        if (baseNetModel != null) {
                            if (baseNetModel.getCode() == 0) {
                                if (detailListener != null) {
                                    detailListener.onSuccess(baseNetModel.getData());
                                }
                            } else {
                                if (detailListener != null) {
                                    detailListener.onFailure(baseNetModel.getMessage());
                                }
                            }
                        } else {
                            if (detailListener != null) {
                                detailListener.onFailure("");
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (detailListener != null) {
                            // As elsewhere, a network failure reaches the listener as an empty
                            // message before the error is logged.
                            detailListener.onFailure("");
                        }
                        LogUtil.log("tag", "volleyError:" + volleyError.getMessage());
                    }
                });
    }

    /**
     * Cancels the pending detail request held under this tag.
     */
    public void cancelTextBookDetailRequest() {
        RequestManager.getInstance().cancel("app_get_textbook_detail");
    }

    /**
     * Receives the audio entries of one textbook from loadAudioList.
     */
    public interface AudioListener {
        void onSuccess(List<LibTeachTextBookAudioList.DataBean> data);

        void onFailure(String message);
    }

    private AudioListener audioListener;
    public void setAudioListener(AudioListener listener) {
        this.audioListener = listener;
    }

    /**
     * Uses the same textbook_id parameter as the detail and training requests; because each of the
     * three has its own listener field, they can be issued together for one textbook without their
     * results mixing.
     */
    public void loadAudioList(String textbookId) {
        Map<String, String> params = new HashMap<>();
        String token = UserPrefs.getInstance().getToken();
        params.put("token", token);
        params.put("textbook_id", textbookId);
        ApiUrls.getTextBookAudioList(
                params,
                new Response.Listener<LibTeachTextBookAudioList>() {
                    @Override
                    public void onResponse(LibTeachTextBookAudioList baseNetModel) {
                        if (baseNetModel != null) {
                            if (baseNetModel.getCode() == 0) {
                                if (audioListener != null) {
                                    audioListener.onSuccess(baseNetModel.getData());
                                }
                            } else {
                                if (audioListener != null) {
                                    // The server message is passed through for any non-zero code.
                                    audioListener.onFailure(baseNetModel.getMessage());
                                }
                            }
                        } else {
                            if (audioListener != null) {
                                audioListener.onFailure("");
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (audioListener != null) {
                            audioListener.onFailure("");
                        }
                        LogUtil.log("tag", "volleyError:" + volleyError.getMessage());
                    }
                });
    }

    /**
     * Cancels the pending audio list request held under this tag.
     */
    public void cancelAudioListRequest() {
        RequestManager.getInstance().cancel("app_get_textbook_audio_list");
    }


    /**
     * Receives the training entries of one textbook from loadTrainList.
     */
    public interface TrainListListener {
        void onSuccess(List<LibTeachTextBookTrainList.DataBean> data);

        void onFailure(String message);
    }

    private TrainListListener trainListListener;
    public void setTrainListListener(TrainListListener listener) {
        this.trainListListener = listener;
    }

    /**
     * Sends textbook_id through ApiUrls.getTextBookTrainList and reports only to
     * trainListListener.
     */
    public void loadTrainList(String textbookId) {
        Map<String, String> params = new HashMap<>();
        String token = UserPrefs.getInstance().getToken();
        params.put("token", token);
        params.put("textbook_id", textbookId);
        ApiUrls.getTextBookTrainList(
                params,
                new Response.Listener<LibTeachTextBookTrainList>() {
                    @Override
                    public void onResponse(LibTeachTextBookTrainList baseNetModel) {
                        if (baseNetModel != null) {
                            if (baseNetModel.getCode() == 0) {
                                if (trainListListener != null) {
                                    trainListListener.onSuccess(baseNetModel.getData());
                                }
                            } else {
                                if (trainListListener != null) {
                                    trainListListener.onFailure(baseNetModel.getMessage());
                                }
                            }
                        } else {
                            if (trainListListener != null) {
                                trainListListener.onFailure("");
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (trainListListener != null) {
                            // A failed request gives an empty message, the same as a null reply.
                            trainListListener.onFailure("");
                        }
                        LogUtil.log("tag", "volleyError:" + volleyError.getMessage());
                    }
                });
    }

    /**
     * Cancels the pending training list request held under this tag.
     */
    public void cancelTrainListRequest() {
        RequestManager.getInstance().cancel("app_get_textbook_train_list");
    }
}
