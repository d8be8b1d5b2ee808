/*
 * Takes one order through payment for one activity and order type. checkOrderCanPayWithPayString
 * asks the server whether the order can be paid, passes canPay, canUseCorpPay and an error message
 * to its listener, and remembers the pay string. The caller then calls either doALiPay or
 * doCorpPay. doALiPay runs the Alipay SDK and reports the result to the listener set by
 * addOnPaySuccessListener. doCorpPay gives that same listener to a dialog. The no-argument
 * doALiPay pays with the string stored by the last check call.
 */
package com.daldalia.android.manager;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.daldalia.android.R;
import com.daldalia.android.business.account.CheckCanPayRequest;
import com.daldalia.android.business.account.CheckCanPayResponse;
import com.daldalia.android.common.fragment.CorpPayDialogFragment;
import com.daldalia.android.storage.CacheManager;
import com.daldalia.android.user.helper.UserBusinessHelper;
import com.daldalia.android.utils.StringUtils;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 订单支付：检查能否支付，支付宝支付或公司支付
 */
public class PayManager {
    /**
     * Sent as request.orderType in the can-pay check; the caller picks one when constructing the
     * manager, and taxi orders take the negative value.
     */
    public static final int ORDER_TYPE_TAXI = -1;
    public static final int ORDER_TYPE_FLIGHT = 0;
    public static final int ORDER_TYPE_HOTEL = 1;
    public static final int ORDER_TYPE_TRAIN = 2;
    /**
     * Success test for the Alipay result is a plain substring match, so the braces and spelling
     * must match the returned string exactly.
     */
    private static final String ALIPAY_SUCCESS = "resultStatus={9000}";

    public interface OnPaySuccessListener {
        void onPaySuccess(Boolean isSuccess);
    }

    public interface OnCheckCanPayDoneListener {
        void onCheckCanPayDone(boolean canPay, boolean canUseCorpPay, String errorMsg);
    }

    private final Activity activity;
    private final int type;
    /**
     * Set only by checkOrderCanPayWithPayString and read by the no-argument doALiPay; it stays
     * null until a check has been started.
     */
    private String payString;
    /**
     * For Alipay this is read when the payment finishes, not when it starts, so a listener set
     * after doALiPay still gets that result; null drops it.
     */
    private OnPaySuccessListener onPaySuccessListener;

    public PayManager(Activity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    public void addOnPaySuccessListener(OnPaySuccessListener listener) {
        this.onPaySuccessListener = listener;
    }

    /**
     * 向服务器检查订单能否支付，并记下支付串供 doALiPay() 使用
     */
    public void checkOrderCanPayWithPayString(String payString, final OnCheckCanPayDoneListener listener) {
        this.payString = payString;
        CheckCanPayRequest request = new CheckCanPayRequest();
        request.payString = payString;
        request.orderType = type;
        UserBusinessHelper.checkCanPay(request).subscribe(new Action1<CheckCanPayResponse>() {
            @Override
            public void call(CheckCanPayResponse response) {
                listener.onCheckCanPayDone(response.canPay, response.canUseCorpPay, response.errorMsg);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                String msg = throwable.getMessage();
                // A failure reports canPay and canUseCorpPay as false; a null or empty exception
                // message falls back to the pay_failed string, otherwise the message is passed on
                // as is.
                listener.onCheckCanPayDone(false, false, StringUtils.isEmpty(msg) ? activity.getString(R.string.pay_failed) : msg);
            }
        });
    }

    /**
     * 支付宝支付上次检查过的订单
     */
    public void doALiPay() {
        aliPay(payString);
    }

    /**
     * 支付宝支付给定的支付链接(用车订单)
     */
    public void doALiPay(String alipayUrl) {
        aliPay(alipayUrl);
    }

    private void aliPay(final String orderInfo) {
        // 支付宝 SDK 的 pay 是同步调用，放在 io 线程，结果回主线程
        Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() {
                // A new PayTask is built for each payment, bound to the activity that owns this
                // manager.
                return new PayTask(activity).pay(orderInfo, true);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String result) {
                if (onPaySuccessListener != null) {
                    // A null result or one without the success marker reports false, so the
                    // listener hears of every finished attempt, not only successes.
                    onPaySuccessListener.onPaySuccess(result != null && result.contains(ALIPAY_SUCCESS));
                }
            }
        });
    }

    /**
     * 公司支付：弹出输入支付密码(和短信校验码)的对话框，失败留在对话框里
     */
    public void doCorpPay(String payString) {
        CorpPayDialogFragment fragment = new CorpPayDialogFragment();
        fragment.setPayString(payString);
        fragment.setPhoneNumber(CacheManager.getInstance().getUserInfo(activity).mobile);
        // The listener is handed over as it is at this moment; a later addOnPaySuccessListener
        // does not reach a dialog already shown.
        fragment.setOnPaySuccessListener(onPaySuccessListener);
        fragment.show(activity.getFragmentManager(), "CorpPayDialogFragment");
    }
}
