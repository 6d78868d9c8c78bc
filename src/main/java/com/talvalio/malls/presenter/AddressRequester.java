/*
 * Wraps the server calls for the user's delivery addresses: edit, delete, set as default, load the
 * list, and load the default address. Each call reads the saved token from UserPrefs, puts it with
 * its own parameters into a string map, and hands the map to an ApiUrls method together with a
 * Volley success listener and an error listener. A response with code 0 passes its data to that
 * operation's callback. Any other code, a null response or a Volley error goes to onFailure
 * instead. Each of the five operations keeps its own callback field, which is read only when the
 * response arrives, and a null field drops the result without notice.
 */
package com.talvalio.malls.presenter;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlelor.utils.UserPrefs;
import com.dorlelor.utils.file.LogUtil;
import com.talvalio.ApiUrls;
import com.melvolor.base.BaseNetModel;
import com.melvolor.models.AddressDefaultModel;
import com.melvolor.models.AddressEditModel;
import com.melvolor.models.AddressModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收货地址相关
 */
public class AddressRequester {

    /**
     * 编辑收获地址
     */
    private AddressEditCallback editListener;

    /**
     * The field is read inside the response listeners, not when editAddress starts, so a listener
     * set or replaced after the request is sent still gets that request's result, and setting null
     * discards it.
     */
    public void setEditListener(AddressEditCallback editListener) {
        this.editListener = editListener;
    }

    /**
     * No argument is checked here: each value goes under its own key, and the outcome is never
     * returned but only reported through editListener once ApiUrls.handleAddress answers.
     */
    public void editAddress(String address_id, String province, String city, String district, String address, String name, String phone) {
        // The token is read on every call rather than cached, so a login change between two calls
        // sends the new account's token; an empty token is sent as it is, with no login flag as in
        // the cart count request.
        String token = UserPrefs.getInstance().getToken();
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("address_id", address_id);
        map.put("province", province);
        map.put("city", city);
        map.put("district", district);
        map.put("address", address);
        map.put("name", name);
        map.put("phone", phone);

        // ApiUrls.handleAddress takes the map plus the two listeners; the response is parsed as
        // AddressEditModel, whose DataBean is what onSuccess receives.
        ApiUrls.handleAddress(map, new Response.Listener<AddressEditModel>() {

            @Override
            public void onResponse(AddressEditModel response) {
                handleResponse(response);
            }

            // Three outcomes: code 0 calls onSuccess with getData() as it is, any other code calls
            // onFailure with the server message (for example code 1 with message "x" gives
            // onFailure("x")), and a null response calls onFailure with an empty string.
            public void handleResponse(AddressEditModel response) {
                if (response != null) {
                    if (response.getCode() == 0) {
                        //成功
                        if (editListener != null) editListener.onSuccess(response.getData());

                    } else {
                        //提交失败
                        if (editListener != null) editListener.onFailure(response.getMessage());
                    }
                } else {
                    //提交失败
                    if (editListener != null) editListener.onFailure("");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                //提交失败
                if (editListener != null) editListener.onFailure("");
                // Logs the whole error object through string concatenation, whereas the other
                // address methods log only getMessage(), which prints "null" when the error
                // carries no message.
                LogUtil.log("tag", "volleyError:" + volleyError);
            }
        });
    }

    /**
     * An empty msg in onFailure marks a null response or a Volley error, while a non-empty one is
     * the text the server sent with a non-zero code.
     */
    public interface AddressEditCallback {
        //对地址进行修改成功
        void onSuccess(AddressEditModel.DataBean data);

        void onFailure(String msg);
    }


    /**
     * 删除收获地址
     */
    private AddressDeleteCallback deleteListener;

    public void setDeleteListener(AddressDeleteCallback deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * Sends only the token and address_id; the reply is a plain BaseNetModel, so success carries
     * no data and the caller has to drop the row or reload the list itself.
     */
    public void deleteAddress(String address_id) {
        String token = UserPrefs.getInstance().getToken();
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("address_id", address_id);

        ApiUrls.deleteAddress(map, new Response.Listener<BaseNetModel>() {

            @Override
            public void onResponse(BaseNetModel response) {
                handleResponse(response);
            }

            // Same three-way split as in editAddress, but onSuccess takes no arguments because
            // BaseNetModel is read only for its code and message.
            public void handleResponse(BaseNetModel response) {
                if (response != null) {
                    if (response.getCode() == 0) {
                        //成功
                        if (deleteListener != null) deleteListener.onSuccess();

                    } else {
                        //提交失败
                        if (deleteListener != null) deleteListener.onFailure(response.getMessage());
                    }
                } else {
                    //提交失败
                    if (deleteListener != null) deleteListener.onFailure("");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                //提交失败
                if (deleteListener != null) deleteListener.onFailure("");
                // getMessage() may be null for some Volley errors, in which case the log reads
                // "volleyError:null".
                LogUtil.log("tag", "volleyError:" + volleyError.getMessage());
            }
        });
    }

    public interface AddressDeleteCallback {
        void onSuccess();

        void onFailure(String msg);
    }

    /**
     * 设置默认收获地址
     */
    private AddressSetDefaultCallback setDefaultListener;

    public void setSetDefaultListener(AddressSetDefaultCallback setDefaultListener) {
        this.setDefaultListener = setDefaultListener;
    }

    /**
     * Takes the same two parameters as deleteAddress but posts them to changeDefaultAddress;
     * onSuccess carries no data, so showing the new default in a list needs a fresh
     * loadAddressList call.
     */
    public void setDefaultAddress(String address_id) {
        String token = UserPrefs.getInstance().getToken();
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("address_id", address_id);

        ApiUrls.changeDefaultAddress(map, new Response.Listener<BaseNetModel>() {

            @Override
            public void onResponse(BaseNetModel response) {
                handleResponse(response);
            }

            public void handleResponse(BaseNetModel response) {
                if (response != null) {
                    if (response.getCode() == 0) {
                        //成功
                        if (setDefaultListener != null) setDefaultListener.onSuccess();

                    } else {
                        //提交失败
                        if (setDefaultListener != null) setDefaultListener.onFailure(response.getMessage());
                    }
                } else {
                    //提交失败
                    if (setDefaultListener != null) setDefaultListener.onFailure("");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                //提交失败
                if (setDefaultListener != null) setDefaultListener.onFailure("");
                LogUtil.log("tag", "volleyError:" + volleyError.getMessage());
            }
        });
    }

    public interface AddressSetDefaultCallback {
        void onSuccess();

        void onFailure(String msg);
    }

    /**
     * 获取地址列表
     */
    private AddressListCallback listListener;

    public void setListListener(AddressListCallback listListener) {
        this.listListener = listListener;
    }

    /**
     * Needs only the token; the server decides which addresses belong to the user, and on code 0
     * the list from getData() is passed on unchanged, in server order.
     */
    public void loadAddressList() {
        String token = UserPrefs.getInstance().getToken();
        Map<String, String> map = new HashMap<>();
        map.put("token", token);

        ApiUrls.getAddressList(map, new Response.Listener<AddressModel>() {

            @Override
            public void onResponse(AddressModel response) {
                handleResponse(response);
            }

            public void handleResponse(AddressModel response) {
                if (response != null) {
                    if (response.getCode() == 0) {
                        //成功
                        if (listListener != null) listListener.onSuccess(response.getData());
                    } else {
                        //提交失败
                        if (listListener != null) listListener.onFailure(response.getMessage());
                    }
                } else {
                    //提交失败
                    if (listListener != null) listListener.onFailure("");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                //提交失败
                if (listListener != null) listListener.onFailure("");
                LogUtil.log("tag", "volleyError:" + volleyError.getMessage());
            }
        });
    }

    public interface AddressListCallback {
        void onSuccess(List<AddressModel.DataBean> data);

        void onFailure(String msg);
    }


    /**
     * 获取默认收获地址
     */
    private DefaultAddressCallback defaultAddressListener;

    public void setDefaultAddressListener(DefaultAddressCallback defaultAddressListener) {
        this.defaultAddressListener = defaultAddressListener;
    }

    /**
     * Sends only the token, like loadAddressList, but expects a single
     * AddressDefaultModel.DataBean rather than a list.
     */
    public void loadDefaultAddress() {
        String token = UserPrefs.getInstance().getToken();
        Map<String, String> map = new HashMap<>();
        map.put("token", token);

        ApiUrls.getDefaultAddress(map, new Response.Listener<AddressDefaultModel>() {

            @Override
            public void onResponse(AddressDefaultModel response) {
                handleResponse(response);
            }

            public void handleResponse(AddressDefaultModel response) {
                if (response != null) {
                    if (response.getCode() == 0) {
                        //成功
                        if (defaultAddressListener != null)
                            defaultAddressListener.onSuccess(response.getData());

                    } else {
                        //提交失败
                        if (defaultAddressListener != null)
                            defaultAddressListener.onFailure(response.getMessage());
                    }
                } else {
                    //提交失败
                    if (defaultAddressListener != null) defaultAddressListener.onFailure("");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                //提交失败
                if (defaultAddressListener != null) defaultAddressListener.onFailure("");
                LogUtil.log("tag", "volleyError:" + volleyError.getMessage());
            }
        });
    }

    /**
     * onSuccess gets getData() exactly as parsed, and the code here does not check it, so a user
     * with no default address is shown however the server encodes that case.
     */
    public interface DefaultAddressCallback {
        void onSuccess(AddressDefaultModel.DataBean data);

        void onFailure(String msg);
    }
}
