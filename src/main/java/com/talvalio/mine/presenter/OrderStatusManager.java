/*
 * Asks the server for an order's status by order number through two endpoints, a coin one and a
 * VIP one, and reports the result to a callback registered for each, with an optional progress
 * dialog for the wait. Each query sends the stored user token and the order number to ApiUrls with
 * a success and an error listener. Code 0 delivers the data bean. Another code delivers the server
 * message, and a null reply or a Volley error delivers an empty message. Set the callback before
 * querying, because a reply that finds its field null reaches nobody.
 */
package com.talvalio.mine.presenter;

import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlelor.utils.UserPrefs;
import com.dorlelor.utils.file.LogUtil;
import com.talvalio.ApiUrls;
import com.melvolor.models.LibOrderStatus;

import java.util.HashMap;
import java.util.Map;

public class OrderStatusManager {
    /**
     * Read inside the listener when the coin-order reply arrives, not when queryPayStatus is
     * called, so replacing it mid-request redirects that reply.
     */
    private PayStatusCallback payStatusCallback;
    private OrderStatusCallback orderStatusCallback;
    private ProgressDialog progressDialog;

    public void setPayStatusCallback(PayStatusCallback callback) {
        this.payStatusCallback = callback;
    }

    public void queryPayStatus(String orderNo) {
        Map<String, String> params = new HashMap<>();
        params.put("token", UserPrefs.getInstance().getToken());
        params.put("order_no", orderNo);

        ApiUrls.getCoinOrderStatus(params, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleStatus((LibOrderStatus) response);
            }

            public void handleStatus(LibOrderStatus status) {
                if (status != null) {
                    // Only code 0 counts as success; for example, code 1 sends status.getMessage()
                    // to onStatusError instead of the data.
                    if (status.getCode() == 0) {
                        // 成功
                        if (payStatusCallback != null) {
                            payStatusCallback.onStatusLoaded(status.getData());
                        }
                    } else {
                        // 错误
                        if (payStatusCallback != null) {
                            payStatusCallback.onStatusError(status.getMessage());
                        }
                    }
                } else {
                    if (payStatusCallback != null) {
                        payStatusCallback.onStatusError("");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A transport failure carries no server text, so the callback gets an empty
                // message and the Volley message goes only to the log.
                if (payStatusCallback != null) {
                    payStatusCallback.onStatusError("");
                }
                LogUtil.logWithTag("tag", "" + volleyError.getMessage());
            }
        });
    }

    public void setOrderStatusCallback(OrderStatusCallback callback) {
        this.orderStatusCallback = callback;
    }

    /**
     * Same flow as queryPayStatus, but against the VIP order endpoint and reporting to
     * orderStatusCallback.
     */
    public void queryOrderStatus(String orderNo) {
        Map<String, String> params = new HashMap<>();
        params.put("token", UserPrefs.getInstance().getToken());
        params.put("order_no", orderNo);

        ApiUrls.getVipOrderStatus(params, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleStatus((LibOrderStatus) response);
            }

            public void handleStatus(LibOrderStatus status) {
                if (status != null) {
                    if (status.getCode() == 0) {
                        // 成功
                        if (orderStatusCallback != null) {
                            orderStatusCallback.onStatusLoaded(status.getData());
                        }
                    } else {
                        // 错误
                        if (orderStatusCallback != null) {
                            orderStatusCallback.onStatusError(status.getMessage());
                        }
                    }
                } else {
                    if (orderStatusCallback != null) {
                        orderStatusCallback.onStatusError("");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (orderStatusCallback != null) {
                    orderStatusCallback.onStatusError("");
                }
                LogUtil.logWithTag("tag", "" + volleyError.getMessage());
            }
        });
    }

    public void showProgress(Context context, String message, boolean cancelable) {
        // Each call builds a new dialog and overwrites the field, so dismissProgress reaches only
        // the dialog from the latest call.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    public void dismissProgress() {
        // The null check lets dismissProgress run before any showProgress call.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    // Callback interfaces
    public interface PayStatusCallback {
        void onStatusLoaded(LibOrderStatus.DataBean data);

        /**
         * message is the server text for a nonzero code, or empty for a null reply or a network
         * error.
         */
        void onStatusError(String message);
    }

    public interface OrderStatusCallback {
        /**
         * Same contract as PayStatusCallback, held in its own field so the VIP query can report to
         * a different listener.
         */
        void onStatusLoaded(LibOrderStatus.DataBean data);

        void onStatusError(String message);
    }
}
