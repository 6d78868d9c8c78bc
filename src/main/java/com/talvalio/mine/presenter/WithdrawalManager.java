/*
 * Supports withdrawing funds to a bank card. It verifies a card number and looks up its bank,
 * binds a card, lists bound cards, fetches the last used card, the withdrawable balance and the
 * description model, and submits a withdrawal. Each request sends the stored user token, with any
 * card, card id or amount, to ApiUrls. The listeners hand results to one of four callback fields,
 * each read when the reply arrives. checkBankCard is the one chained flow: it starts
 * queryBankOfCard after a code 0 reply. Success means getCode() == 0, except for the withdrawal
 * and balance replies, which test getRet() == 0.
 */
package com.talvalio.mine.presenter;

import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlelor.utils.UserPrefs;
import com.dorlelor.utils.file.LogUtil;
import com.talvalio.ApiUrls;
import com.melvolor.base.BaseNetModel;
import com.melvolor.models.BindCardListModel;
import com.melvolor.models.CardOfBankModel;
import com.melvolor.models.LastUseCardModel;
import com.melvolor.models.UserCanWithdrawalsModel;
import com.melvolor.models.WithdrawalsDescModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WithdrawalManager {
    /**
     * Receives both stages of the card check: the validation failure and the bank lookup result.
     */
    private BankCardCallback bankCardCallback;
    /**
     * Used only by fetchBindCardList.
     */
    private BindCardsCallback bindCardsCallback;
    /**
     * Shared by four flows (bindCard, requestWithdrawal, fetchWithdrawableBalance and
     * fetchWithdrawalsDesc), so one listener must implement all eight methods.
     */
    private WithdrawalCallback withdrawalCallback;
    /**
     * Used only by fetchLastUseCard.
     */
    private LastUseCardCallback lastUseCardCallback;
    /**
     * Holds the dialog from the latest showProgress call, and dismissProgress acts only on this
     * one.
     */
    private ProgressDialog progressDialog;

    public void setBankCardCallback(BankCardCallback callback) {
        this.bankCardCallback = callback;
    }

    public void setBindCardsCallback(BindCardsCallback callback) {
        this.bindCardsCallback = callback;
    }

    public void setWithdrawalCallback(WithdrawalCallback callback) {
        this.withdrawalCallback = callback;
    }

    /**
     * First stage of a two-step check; card is final so the success listener can pass the same
     * number to queryBankOfCard.
     */
    public void checkBankCard(final String card) {
        Map<String, String> params = new HashMap<>();
        params.put("card", card);
        params.put("token", UserPrefs.getInstance().getToken());

        ApiUrls.checkBankCard(params, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleCheckResult((BaseNetModel) response);
            }

            public void handleCheckResult(BaseNetModel model) {
                if (model != null) {
                    // Code 0 means the number passed the server check, and only then does the bank
                    // lookup start, so a caller waiting on onBankOfCardLoaded gets nothing if this
                    // step fails.
                    if (model.getCode() == 0) {
                        // 银行卡信息正确，获取所属银行
                        queryBankOfCard(card);
                    } else {
                        // 银行卡信息错误！
                        LogUtil.log("银行检查失败：" + model.getMessage());
                        if (bankCardCallback != null) {
                            // A rejected number reports through onCardCheckError with the server
                            // text, and neither bank method is called in that case.
                            bankCardCallback.onCardCheckError(model.getMessage());
                        }
                    }
                } else {
                    LogUtil.log("银行检查失败!");
                    if (bankCardCallback != null) {
                        bankCardCallback.onCardCheckError("");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtil.logWithTag("tag", "银行卡检查出错：" + volleyError.getMessage());
                if (bankCardCallback != null) {
                    // A network failure at the check stage still reports through onCardCheckError,
                    // with an empty message, not through onBankOfCardError.
                    bankCardCallback.onCardCheckError("");
                }
            }
        });
    }

    /**
     * Public, so it can also be called alone to skip the validity check; it sends the same card
     * and token pair.
     */
    public void queryBankOfCard(String card) {
        Map<String, String> params = new HashMap<>();
        params.put("card", card);
        params.put("token", UserPrefs.getInstance().getToken());

        ApiUrls.getCardOfBank(params, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleBankOfCard((CardOfBankModel) response);
            }

            public void handleBankOfCard(CardOfBankModel model) {
                if (model != null) {
                    // Code 0 hands the bank data bean to onBankOfCardLoaded. A nonzero code, a
                    // null reply and a network error all end in onBankOfCardError, which carries
                    // no message, so the server text survives only in the log.
                    if (model.getCode() == 0) {
                        // 获取银行卡所属银行成功
                        if (bankCardCallback != null) {
                            bankCardCallback.onBankOfCardLoaded(model.getData());
                        }
                    } else {
                        // 获取银行卡所属银行失败
                        LogUtil.logWithTag("tag", "获取银行卡所属银行失败:" + model.getMessage());
                        if (bankCardCallback != null) {
                            bankCardCallback.onBankOfCardError();
                        }
                    }
                } else {
                    LogUtil.logWithTag("tag", "获取银行卡所属银行失败！");
                    if (bankCardCallback != null) {
                        bankCardCallback.onBankOfCardError();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtil.logWithTag("tag", "获取银行卡所属银行出错：" + volleyError.getMessage());
                if (bankCardCallback != null) {
                    bankCardCallback.onBankOfCardError();
                }
            }
        });
    }

    /**
     * Binding reports to withdrawalCallback, not bankCardCallback, so a screen that binds cards
     * needs that listener set even if it never withdraws.
     */
    public void bindCard(String card) {
        Map<String, String> params = new HashMap<>();
        params.put("card", card);
        params.put("token", UserPrefs.getInstance().getToken());

        ApiUrls.bindBankCard(params, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleBindResult((LastUseCardModel) response);
            }

            public void handleBindResult(LastUseCardModel model) {
                if (model != null) {
                    if (model.getCode() == 0) {
                        // 绑定成功
                        LastUseCardModel.DataBean data = model.getData();
                        // With code 0 but no data bean, no callback fires at all, so the caller
                        // gets neither onCardBound nor onBindCardError.
                        if (data != null) {
                            // onCardBound hands the id over as an int, while requestWithdrawal
                            // takes a card id as a String.
                            int cardId = data.getCard_id();
                            if (withdrawalCallback != null) {
                                withdrawalCallback.onCardBound(cardId);
                            }
                        }
                    } else {
                        // 绑定失败
                        LogUtil.logWithTag("tag", "绑定银行卡失败：" + model.getMessage());
                        if (withdrawalCallback != null) {
                            // A nonzero code forwards the server message; a null reply or a
                            // network error sends an empty one.
                            withdrawalCallback.onBindCardError(model.getMessage());
                        }
                    }
                } else {
                    LogUtil.logWithTag("tag", "绑定银行卡失败！");
                    if (withdrawalCallback != null) {
                        withdrawalCallback.onBindCardError("");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtil.logWithTag("tag", "绑定银行卡错误：" + volleyError.getMessage());
                if (withdrawalCallback != null) {
                    withdrawalCallback.onBindCardError("");
                }
            }
        });
    }

    /**
     * Both arguments go out as given, with no parsing or range check here; for example, "100.00"
     * is sent as that exact string under withdrawals_money.
     */
    public void requestWithdrawal(String cardId, String withdrawalsMoney) {
        Map<String, String> params = new HashMap<>();
        params.put("card_id", cardId);
        params.put("token", UserPrefs.getInstance().getToken());
        params.put("withdrawals_money", withdrawalsMoney);

        ApiUrls.withdrawals(params, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleWithdrawalResult((BaseNetModel) response);
            }

            public void handleWithdrawalResult(BaseNetModel model) {
                if (model != null) {
                    // This reply is judged by getRet() == 0, not getCode(), so a reply with ret 0
                    // succeeds whatever its code holds.
                    if (model.getRet() == 0) {
                        // 申请成功
                        if (withdrawalCallback != null) {
                            // onWithdrawalSuccess carries no data; the updated balance is not part
                            // of this callback and can be fetched with fetchWithdrawableBalance.
                            withdrawalCallback.onWithdrawalSuccess();
                        }
                    } else {
                        // 申请失败
                        LogUtil.logWithTag("tag", "" + model.getMessage());
                        if (withdrawalCallback != null) {
                            withdrawalCallback.onWithdrawalError(model.getMessage());
                        }
                    }
                } else {
                    LogUtil.logWithTag("tag", "");
                    if (withdrawalCallback != null) {
                        withdrawalCallback.onWithdrawalError("");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtil.logWithTag("tag", "" + volleyError.getMessage());
                if (withdrawalCallback != null) {
                    withdrawalCallback.onWithdrawalError("");
                }
            }
        });
    }

    /**
     * Token only, and it reports through withdrawalCallback, not a callback of its own.
     */
    public void fetchWithdrawableBalance() {
        Map<String, String> params = new HashMap<>();
        params.put("token", UserPrefs.getInstance().getToken());

        ApiUrls.getUserBalance(params, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleBalance((UserCanWithdrawalsModel) response);
            }

            public void handleBalance(UserCanWithdrawalsModel model) {
                if (model != null) {
                    // Like requestWithdrawal, this is tested by getRet() == 0, and failures of
                    // every kind end in onBalanceError with no message.
                    if (model.getRet() == 0) {
                        // 成功
                        if (withdrawalCallback != null) {
                            withdrawalCallback.onBalanceLoaded(model.getData());
                        }
                    } else {
                        // 错误
                        LogUtil.logWithTag("tag", "获取用户可用余额失败：" + model.getMessage());
                        if (withdrawalCallback != null) {
                            withdrawalCallback.onBalanceError();
                        }
                    }
                } else {
                    LogUtil.logWithTag("tag", "获取用户可用余额失败！");
                    if (withdrawalCallback != null) {
                        withdrawalCallback.onBalanceError();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtil.logWithTag("tag", "获取用户可用余额错误：" + volleyError.getMessage());
                if (withdrawalCallback != null) {
                    withdrawalCallback.onBalanceError();
                }
            }
        });
    }

    public void setLastUseCardCallback(LastUseCardCallback callback) {
        this.lastUseCardCallback = callback;
    }

    /**
     * Reports to lastUseCardCallback with the server message on failure, unlike the balance and
     * bind-list calls, whose error methods take no argument.
     */
    public void fetchLastUseCard() {
        Map<String, String> params = new HashMap<>();
        params.put("token", UserPrefs.getInstance().getToken());

        ApiUrls.getRecentlyWithdrawalsCard(params, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleLastUseCard((LastUseCardModel) response);
            }

            public void handleLastUseCard(LastUseCardModel model) {
                if (model != null) {
                    // Code 0 passes the data bean on even when it is null, since, unlike bindCard,
                    // no data check is made.
                    if (model.getCode() == 0) {
                        // 成功
                        if (lastUseCardCallback != null) {
                            lastUseCardCallback.onLastUseCardLoaded(model.getData());
                        }
                    } else {
                        // 错误
                        if (lastUseCardCallback != null) {
                            lastUseCardCallback.onLastUseCardError(model.getMessage());
                        }
                    }
                } else {
                    if (lastUseCardCallback != null) {
                        lastUseCardCallback.onLastUseCardError("");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (lastUseCardCallback != null) {
                    lastUseCardCallback.onLastUseCardError("");
                }
                LogUtil.logWithTag("tag", "volleyError：" + volleyError.getMessage());
            }
        });
    }

    /**
     * Fetches the user's bound cards as a list for bindCardsCallback; the token is the only
     * parameter.
     */
    public void fetchBindCardList() {
        Map<String, String> params = new HashMap<>();
        params.put("token", UserPrefs.getInstance().getToken());

        ApiUrls.getUserBoundBankCards(params, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleBindCardList((BindCardListModel) response);
            }

            public void handleBindCardList(BindCardListModel model) {
                if (model != null) {
                    if (model.getCode() == 0) {
                        // 获取用户银行卡使用历史成功
                        if (bindCardsCallback != null) {
                            // The list is passed as returned, so an empty or null list with code 0
                            // still goes to onBindCardListLoaded, not the error method.
                            bindCardsCallback.onBindCardListLoaded(model.getData());
                        }
                    } else {
                        // 获取用户银行卡使用历史失败
                        LogUtil.logWithTag("tag", "获取用户银行卡使用历史失败：" + model.getMessage());
                        if (bindCardsCallback != null) {
                            // The error carries no message; the server text is only logged.
                            bindCardsCallback.onBindCardListError();
                        }
                    }
                } else {
                    LogUtil.logWithTag("tag", "获取用户银行卡使用历史失败！");
                    if (bindCardsCallback != null) {
                        bindCardsCallback.onBindCardListError();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtil.logWithTag("tag", "获取用户银行卡使用历史错误：" + volleyError.getMessage());
                if (bindCardsCallback != null) {
                    bindCardsCallback.onBindCardListError();
                }
            }
        });
    }

    /**
     * Loads the withdrawal description model through the remark-content endpoint into
     * withdrawalCallback.onDescLoaded, sending the token only.
     */
    public void fetchWithdrawalsDesc() {
        Map<String, String> params = new HashMap<>();
        params.put("token", UserPrefs.getInstance().getToken());

        ApiUrls.getRemarkContent(params, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleDesc((WithdrawalsDescModel) response);
            }

            public void handleDesc(WithdrawalsDescModel model) {
                if (model != null) {
                    // Code 0 is success here, not ret, even though the same callback's withdrawal
                    // and balance methods follow ret.
                    if (model.getCode() == 0) {
                        // 成功
                        if (withdrawalCallback != null) {
                            withdrawalCallback.onDescLoaded(model.getData());
                        }
                    } else {
                        // 错误
                        LogUtil.logWithTag("tag", "" + model.getMessage());
                        if (withdrawalCallback != null) {
                            withdrawalCallback.onDescError();
                        }
                    }
                } else {
                    LogUtil.logWithTag("tag", "");
                    if (withdrawalCallback != null) {
                        withdrawalCallback.onDescError();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (withdrawalCallback != null) {
                    withdrawalCallback.onDescError();
                }
                LogUtil.logWithTag("tag", "volleyError：" + volleyError.getMessage());
            }
        });
    }

    /**
     * Unlike OrderStatusManager's version, the dialog here is never cancelable, so the back key
     * cannot close it and each showProgress needs a matching dismissProgress.
     */
    public void showProgress(Context context, String message) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void dismissProgress() {
        // Does not clear the field, so later calls dismiss the same dialog again.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    // Callback interfaces
    public interface BankCardCallback {
        /**
         * Failures from checkBankCard; message is the server text or empty.
         */
        void onCardCheckError(String message);
        /**
         * Second stage, reached only when the check passed or when queryBankOfCard was called
         * directly.
         */
        void onBankOfCardLoaded(CardOfBankModel.DataBean data);
        void onBankOfCardError();
    }

    public interface BindCardsCallback {
        /**
         * Receives the list unchanged on code 0.
         */
        void onBindCardListLoaded(List<BindCardListModel.DataBean> data);
        void onBindCardListError();
    }

    /**
     * Eight methods for four requests, so an implementer must handle results it may never request.
     */
    public interface WithdrawalCallback {
        /**
         * Fires only on code 0 with a non-null data bean.
         */
        void onCardBound(int cardId);
        void onBindCardError(String message);
        void onWithdrawalSuccess();
        void onWithdrawalError(String message);
        /**
         * Balance results follow ret, while the description results below follow code.
         */
        void onBalanceLoaded(UserCanWithdrawalsModel.DataBean data);
        void onBalanceError();
        void onDescLoaded(WithdrawalsDescModel.DataBean data);
        void onDescError();
    }

    public interface LastUseCardCallback {
        void onLastUseCardLoaded(LastUseCardModel.DataBean data);
        /**
         * message is the server text for a nonzero code, and empty for a null reply or a network
         * failure.
         */
        void onLastUseCardError(String message);
    }
}
