/*
 * Wraps the shopping cart server calls: change a line's quantity, read the item count, add goods,
 * and load the cart list. Every call puts the saved token into a string map with its own
 * parameters, passes it to an ApiUrls method, and reports code 0 to one callback method and every
 * other result (other code, null response, Volley error) to a failure method, with an empty
 * message when the server sent none. changeCartAmount also passes the adapter position and view
 * holder through to its callback, unchanged, so the caller can update the row that started the
 * request. loadCartNum is the only call that also tells the server whether a user is logged in.
 */
package com.talvalio.malls.presenter;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlelor.utils.UserPrefs;
import com.dorlelor.utils.file.LogUtil;
import com.talvalio.ApiUrls;
import com.talvalio.malls.adapter.ShoppingCartAdapter;
import com.melvolor.base.BaseNetModel;
import com.melvolor.models.CartsNumModel;
import com.melvolor.models.LibShoppingCarList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CartRequester {

    /**
     * 购物车更新商品数量
     */
    private AddCartCallback addCartListener;

    public void setAddCartListener(AddCartCallback addCartListener) {
        this.addCartListener = addCartListener;
    }

    /**
     * position and holder are never sent to the server; the anonymous listeners capture them and
     * hand them back in both success and failure, so the adapter can update or restore that exact
     * row. sku_id is sent under the key "sku", and amount goes as a string with no range check
     * here.
     */
    public void changeCartAmount(String goods_id, String amount, int position, ShoppingCartAdapter.CartViewHolder holder, String sku_id, String sku_value) {
        String token = UserPrefs.getInstance().getToken();
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("goods_id", goods_id);
        map.put("amount", amount);
        map.put("sku", sku_id);
        map.put("sku_value", sku_value);

        ApiUrls.changeCartAmount(map, new Response.Listener<CartsNumModel>() {

            @Override
            public void onResponse(CartsNumModel response) {
                handleResponse(response);
            }

            public void handleResponse(CartsNumModel response) {
                if (response != null) {
                    //提交成功
                    if (response.getCode() == 0) {
                        // Success reports the cart amount read from the server's data, not the
                        // amount that was requested, so the row shows the value the server
                        // accepted.
                        if (addCartListener != null) addCartListener.
                                onAddSuccess(response.getData().getCart_amount(), position, holder);
                    } else {
                        //提交失败
                        if (addCartListener != null)
                            addCartListener.onAddFailure(response.getMessage(), position, holder);
                    }
                } else {
                    //提交失败
                    if (addCartListener != null)
                        addCartListener.onAddFailure("", position, holder);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                //提交失败
                if (addCartListener != null)
                    addCartListener.onAddFailure("", position, holder);
                // Builds the log text from the error's string form, so the log records the error
                // class as well as its message.
                LogUtil.log("tag", volleyError + "");
            }
        });
    }

    /**
     * Both methods receive the position and holder that were passed to changeCartAmount, so a
     * caller sending several changes at once can tell the replies apart.
     */
    public interface AddCartCallback {
        void onAddSuccess(int cartNum, int position, ShoppingCartAdapter.CartViewHolder holder);

        void onAddFailure(String msg, int position, ShoppingCartAdapter.CartViewHolder holder);
    }

    /**
     * 获取购物车数量，自动判断有无登录的情况
     */
    private CartNumCallback cartNumListener;

    public void setCartNumListener(CartNumCallback cartNumListener) {
        this.cartNumListener = cartNumListener;
    }

    /**
     * Works with or without a login: TextUtils.isEmpty treats both a null and an empty token as
     * logged out. For example, token "" sends token "" with is_login "0", and token "abc" sends
     * is_login "1". The token key is put in both cases.
     */
    public void loadCartNum() {
        String token = UserPrefs.getInstance().getToken();
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        if (TextUtils.isEmpty(token)) {
            map.put("is_login", "0");
        } else {
            map.put("is_login", "1");
        }

        ApiUrls.getCartAmount(map, new Response.Listener<CartsNumModel>() {

            @Override
            public void onResponse(CartsNumModel response) {
                handleResponse(response);
            }

            public void handleResponse(CartsNumModel response) {
                if (response != null) {
                    //提交成功
                    if (response.getCode() == 0) {
                        // Passes the whole CartsNumModel.DataBean, whereas changeCartAmount takes
                        // only getCart_amount() from the same model.
                        if (cartNumListener != null) cartNumListener.onSuccess(response.getData());
                    } else {
                        //提交失败
                        if (cartNumListener != null)
                            cartNumListener.onFailure(response.getMessage());
                    }
                } else {
                    //提交失败
                    if (cartNumListener != null) cartNumListener.onFailure("");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                //提交失败
                if (cartNumListener != null) cartNumListener.onFailure("");
                LogUtil.log("tag", volleyError + "");
            }
        });
    }

    public interface CartNumCallback {
        void onSuccess(CartsNumModel.DataBean data);

        void onFailure(String msg);
    }


    /**
     * 添加至购物车
     */
    private CartActionCallback actionListener;

    public void setActionListener(CartActionCallback actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Sends the same keys as changeCartAmount, with the SKU id again under "sku", but to
     * ApiUrls.addCart, and parses the reply as BaseNetModel. So success carries no new count, and
     * a badge has to be refreshed with loadCartNum.
     */
    public void addToCart(String goods_id, String amount, String sku_id, String sku_value) {
        String token = UserPrefs.getInstance().getToken();
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("goods_id", goods_id);
        map.put("amount", amount);
        map.put("sku", sku_id);
        map.put("sku_value", sku_value);

        ApiUrls.addCart(map, new Response.Listener<BaseNetModel>() {

            @Override
            public void onResponse(BaseNetModel response) {
                handleResponse(response);
            }

            public void handleResponse(BaseNetModel response) {
                if (response != null) {
                    if (response.getCode() == 0) {
                        // On code 0 there is no payload to pass on; on any other code the server's
                        // message is passed unchanged.
                        if (actionListener != null) actionListener.onSuccess();
                    } else {
                        if (actionListener != null) actionListener.onFailure(response.getMessage());
                    }
                } else {
                    //提交失败
                    if (actionListener != null) actionListener.onFailure("");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (actionListener != null) actionListener.onFailure("");
                LogUtil.log("tag", "volleyError:" + volleyError.getMessage());
            }
        });
    }

    public interface CartActionCallback {
        void onSuccess();

        void onFailure(String msg);
    }


    /**
     * 获取购物车列表
     */
    private CartListCallback cartListListener;

    public void setCartListListener(CartListCallback cartListListener) {
        this.cartListListener = cartListListener;
    }

    /**
     * Only the token is sent; the map is created before the token is read, which makes no
     * difference because nothing is sent until ApiUrls.getCartList is called.
     */
    public void loadCartList() {
        Map<String, String> map = new HashMap<>();
        String token = UserPrefs.getInstance().getToken();
        map.put("token", token);

        ApiUrls.getCartList(map, new Response.Listener<LibShoppingCarList>() {

            @Override
            public void onResponse(LibShoppingCarList response) {
                handleResponse(response);
            }

            public void handleResponse(LibShoppingCarList response) {
                if (response != null) {
                    //提交成功
                    if (response.getCode() == 0) {
                        // On code 0 the list from getData() goes to the callback as it is, with no
                        // filtering or sorting here.
                        if (cartListListener != null) cartListListener.onSuccess(response.getData());
                    } else {
                        //提交失败
                        if (cartListListener != null) cartListListener.onFailure(response.getMessage());
                    }
                } else {
                    //提交失败
                    if (cartListListener != null) cartListListener.onFailure("");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                //提交失败
                if (cartListListener != null) cartListListener.onFailure("");
                // As in the other handlers, the callback is told before logging, with an empty
                // message, and getMessage() may print "null".
                LogUtil.log("tag", "volleyError；" + volleyError.getMessage());
            }
        });
    }

    /**
     * onFailure's msg is empty for a null response or a network error, and holds the server text
     * for a non-zero code.
     */
    public interface CartListCallback {
        void onSuccess(List<LibShoppingCarList.DataBean> data);

        void onFailure(String msg);
    }
}
