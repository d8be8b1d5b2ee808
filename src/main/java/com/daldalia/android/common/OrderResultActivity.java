/*
 * Shows the screen that follows order submission: it reads the order type and flags from the
 * launching intent, writes a status message into timeView and a styled amount into amountText, and
 * decides whether the pay panel appears. For eligible cases checkOrderCanPay creates a PayManager,
 * asks whether the order named by the "payString" extra can be paid, and toggles the corp pay row
 * and pay panel from the answer. A successful payment moves to the recent order list. Back and the
 * home button clear the shared guest list and go to the index screen. doALiPay and doCorpPay use
 * the PayManager that checkOrderCanPay creates, so they depend on that call having run.
 */
package com.daldalia.android.common;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.mosn.zdepthshadowlayout.ZDepthShadowLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daldalia.android.BaseActivity;
import com.daldalia.android.IndexActivity;
import com.daldalia.android.R;
import com.daldalia.android.business.account.UserInfoResponse;
import com.daldalia.android.helper.ViewHelper;
import com.daldalia.android.manager.PayManager;
import com.daldalia.android.storage.CacheManager;
import com.daldalia.android.storage.GuestKeeper;
import com.daldalia.android.user.activity.UserRecentOrderActivity;

import java.util.Date;

public class OrderResultActivity extends BaseActivity {

    //订单类型 （ORDER_TYPE_FLIGHT = 机票；ORDER_TYPE_HOTEL = 酒店 ；ORDER_TYPE_TRAIN = 火车）
    public static final int ORDER_TYPE_FLIGHT = 0;
    public static final int ORDER_TYPE_HOTEL = 1;
    public static final int ORDER_TYPE_TRAIN = 2;

    
    /**
     * These views are filled by the generated ViewBinder during ButterKnife.bind in onCreate and
     * are null before that.
     */
    @Bind(R.id.time_view)TextView timeView;
    @Bind(R.id.amount) TextView amountText;
    @Bind(R.id.pay_layout)ZDepthShadowLayout payLayout;
    @Bind(R.id.corp_pay_view)RelativeLayout corpPayLayout;


    /**
     * Taken from the "type" extra, defaulting to ORDER_TYPE_FLIGHT; a value outside the three
     * codes matches no branch in onCreate or disposeOrderType, so no pay check runs and timeView
     * keeps its layout text.
     */
    private int type;
    /**
     * Created only in checkOrderCanPay, so it stays null for flight orders under approval, for
     * non-prepaid hotel orders and for prepaid hotel orders under approval.
     */
    private PayManager payMananger;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flight_result_fragment);
        ButterKnife.bind(this);

        // disposeOrderType runs here before any pay check and again in the check callback, because
        // the hotel text reads isCanPay and isCanUseCorpPay, which only the callback sets.
        type = getIntent().getIntExtra("type",ORDER_TYPE_FLIGHT);
        disposeOrderType();
        disposeData();

        // Flight orders under approval hide the pay panel and skip the check; other flight orders
        // ask PayManager whether they can be paid.
        if(type == ORDER_TYPE_FLIGHT){
            if(!getIntent().getBooleanExtra("isApproval",false)){
                checkOrderCanPay();
            }else {
                payLayout.setVisibility(View.GONE);
            }
        }

        // Non-prepaid hotel orders hide the pay panel and return early; prepaid ones are checked
        // only when not under approval, otherwise the panel's visibility is not changed here.
        if(type == ORDER_TYPE_HOTEL){
            boolean isPrePay = getIntent().getBooleanExtra("isPrePay",false);
            if(!isPrePay){
                payLayout.setVisibility(View.GONE);
                return;
            }

            if(!getIntent().getBooleanExtra("isApproval",false)){
                checkOrderCanPay();
            }

        }

        // Train orders are always checked, with no flags consulted.
        if(type == ORDER_TYPE_TRAIN){
            checkOrderCanPay();
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Back goes to the index screen like the home button, instead of returning to the previous
     * screen.
     */
    @Override
    public void onBackPressed() {

        toIndexPage();
    }

    @OnClick(R.id.order_detail)
    void toOrderDetail(){
        // The order type value is passed on as the "index" extra of the recent order list.
        toOrderList(type);
    }

    @OnClick(R.id.home_btn)
    void toHomePage(){
        toIndexPage();
    }

    @OnClick(R.id.alipay_view)
    void doALiPay(){
        payMananger.doALiPay();
    }

    @OnClick(R.id.corp_pay_view)
    void doCorpPay(){

        // Reuses the "payString" extra from the can-pay check; an empty string skips the corporate
        // payment call.
        String paySerialId = getIntent().getStringExtra("payString");
        if(!paySerialId.equals("")){
            payMananger.doCorpPay(paySerialId);
        }

    }

    /**
     * Finishes this screen after starting the list, so back from the list does not come here.
     */
    private void toOrderList(int index){
        Intent intent = new Intent(getApplicationContext(), UserRecentOrderActivity.class);
        intent.putExtra("index",index);
        startActivity(intent);
        finish();
    }

    private void toIndexPage(){
        // The guest list in the GuestKeeper singleton is emptied before the index screen opens and
        // this screen finishes.
        GuestKeeper keeper = GuestKeeper.getInstance();
        keeper.guests.clear();
        Intent intent = new Intent(getApplicationContext(),IndexActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Results of the latest can-pay check; both stay false until the check callback runs, and
     * disposeOrderType reads them for prepaid hotel orders under approval.
     */
    boolean isCanPay = false;
    boolean isCanUseCorpPay = false;
    private void checkOrderCanPay(){

        payMananger = new PayManager(this,type);
        String payString = getIntent().getStringExtra("payString");
        // The success listener is registered before the check starts, so it is already in place
        // for any payment started later from the pay panel.
        payMananger.addOnPaySuccessListener(new PayManager.OnPaySuccessListener() {
            @Override
            public void onPaySuccess(Boolean isSuccess) {

                String title = "";
                // On success the order list for the same type opens and this screen finishes; on
                // failure the screen stays; either way a toast shows the result.
                if (isSuccess) {
                    title = getResources().getString(R.string.pay_succeed);
                    toOrderList(type);
                } else {
                    title = getResources().getString(R.string.pay_failed);
                }
                ViewHelper.showToast(getWindow().getDecorView(), title);


            }
        });

        payMananger.checkOrderCanPayWithPayString(payString, new PayManager.OnCheckCanPayDoneListener() {
            @Override
            public void onCheckCanPayDone(boolean canPay, boolean canUseCorpPay, String errorMsg) {

                isCanPay = canPay;
                isCanUseCorpPay = canUseCorpPay;

                // The pay panel shows only when the order is payable, and the corp pay row also
                // needs canUseCorpPay; otherwise errorMsg appears in a dialog and the panel is
                // hidden.
                if (canPay) {
                    if (canUseCorpPay) {

                        corpPayLayout.setVisibility(View.VISIBLE);


                    } else {
                        corpPayLayout.setVisibility(View.GONE);
                    }
                    payLayout.setVisibility(View.VISIBLE);
                } else {

                    ViewHelper.buildNoTitleTextDialog(OrderResultActivity.this, errorMsg).show();
                    payLayout.setVisibility(View.GONE);
                }

                // Rebuilds the message now that isCanPay and isCanUseCorpPay hold the check
                // result.
                disposeOrderType();
            }
        });
    }


    /**
     * 格式化并返回剩余支付时间
     */
    private String formatRemainingTime(){
        // The "ADTK" extra carries epoch milliseconds between the first "(" and the first ")"; a
        // missing or empty extra yields null.
        String timeADTK = getIntent().getStringExtra("ADTK");
        if(TextUtils.isEmpty(timeADTK))return null;

        String dateString = timeADTK.substring(timeADTK.indexOf("(")+1,timeADTK.indexOf(")"));
        long endTime = Long.parseLong(dateString);
        long nowTime = new Date().getTime();

        // Integer division gives whole minutes, so under one full minute left becomes 0 and
        // returns null, as does a past deadline.
        long remainingTime = (endTime - nowTime) / (1000 * 60);
        if(remainingTime <= 0 )return null;
        StringBuilder buffer = new StringBuilder();
        // 1440 minutes make a day, e.g. 3000 minutes gives 2 days and (3000 % 1440) / 60 = 2
        // hours, "2天2小时"; leftover minutes are dropped, and a zero hour part is omitted.
        if(remainingTime >= 1440){
            long day = remainingTime / 1440L;
            long hour = (remainingTime % 1440) / 60L ;
            buffer.append(day);
            buffer.append("天");
            if(hour != 0){
                buffer.append(hour);
                buffer.append("小时");
            }

        }else if(remainingTime >= 60){
            // From 60 to 1439 minutes, 90 gives "1小时30分钟" while exactly 120 gives "2小时".
            long hour = remainingTime / 60;
            long minute = remainingTime % 60;
            buffer.append(hour);
            buffer.append("小时");
            if(minute != 0){
                buffer.append(minute);
                buffer.append("分钟");
            }

        }else {
            // Under an hour, 45 minutes gives "45分钟".
            buffer.append(remainingTime);
            buffer.append("分钟");
        }

        return buffer.toString();
    }

    /**
     * 根据订单类型显示不同文本解释
     */
    private void disposeOrderType(){
        // userInfo is dereferenced for flight orders under approval and for prepaid hotel orders
        // under approval, so those paths need cached user info.
        UserInfoResponse userInfo = CacheManager.getInstance().getUserInfo(getApplicationContext());
        switch (type){
            case ORDER_TYPE_FLIGHT:
            {
                // Under approval the flight text depends only on whether canUserCorpPay is
                // positive; otherwise the remaining time fills the reminder, with a fixed text
                // when there is no deadline or it has passed.
                String remainingTimeDesc = formatRemainingTime();
                if(getIntent().getBooleanExtra("isApproval",false)){
                    if(userInfo.canUserCorpPay > 0){
                        timeView.setText(getString(R.string.submit_order_success_four));
                    }else {
                        timeView.setText(getString(R.string.submit_order_success_three));
                    }
                }else {
                    if(!TextUtils.isEmpty(remainingTimeDesc)){
                        String formatText = String.format(getString(R.string.flight_order_time_remind),remainingTimeDesc);
                        timeView.setText(formatText);
                    }else {
                        timeView.setText(getString(R.string.flight_order_time_remind_VIBE));
                    }

                }
            }
                break;
            case ORDER_TYPE_HOTEL:
            {
                boolean isPrePay = getIntent().getBooleanExtra("isPrePay",false);
                boolean isNeedGuarantee = getIntent().getBooleanExtra("isNeedGuarantee",false);
                boolean isApproval = getIntent().getBooleanExtra("isApproval",false);
                // Branches are tried in order and the first match wins, e.g. prepaid, under
                // approval and both corp pay flags positive picks text five whatever the check
                // found; combinations not listed, such as not prepaid with neither guarantee nor
                // approval, fall to text one.
                if(!isPrePay && isNeedGuarantee && !isApproval){//不是预付且需要担保
                    timeView.setText(getResources().getString(R.string.submit_hotel_order_success_one));
                }else if(!isPrePay && isApproval && !isNeedGuarantee){//不是预付不需要担保，提交审批成功
                    timeView.setText(getResources().getString(R.string.submit_hotel_order_success_two));
                }else if(!isPrePay && isApproval && isNeedGuarantee){ //不是预付且需要担保，提交审批成功
                    timeView.setText(getResources().getString(R.string.submit_hotel_order_success_three));
                }else if(isPrePay && !isApproval){//是预付且不需要审批
                    timeView.setText(getResources().getString(R.string.submit_hotel_order_success_four));
                }else if(isPrePay && isApproval && (userInfo.canUserCorpPay > 0 && userInfo.hCanUseCorpPay > 0)){//是预付且提交审批成功，可以使用公司支付
                    timeView.setText(getResources().getString(R.string.submit_hotel_order_success_five));
                }else if(isPrePay && isApproval && (!isCanPay && !isCanUseCorpPay)){//是预付且提交审批成功，不能使用支付宝支付和公司支付
                    timeView.setText(getResources().getString(R.string.submit_hotel_order_success_six));
                }else{
                    timeView.setText(getResources().getString(R.string.submit_hotel_order_success_one));
                }
            }
                break;
            case ORDER_TYPE_TRAIN:
                // Train orders always show the reminder with a fixed 60-minute window, whatever
                // the intent holds.
                String result = String.format(getString(R.string.flight_order_time_remind),"60分钟");
                timeView.setText(result);
                break;
        }
    }

    /**
     * 处理显示数据
     */
    private void disposeData(){
        String amount = getIntent().getStringExtra("amount");
        String amountString = String.format(getString(R.string.order_amount_string),amount);
        // The span from the "￥" sign to the end of the formatted text is coloured red.
        int rmbIndex = amountString.indexOf("￥");
        SpannableStringBuilder moneyStyle = new SpannableStringBuilder(amountString);
        moneyStyle.setSpan(new ForegroundColorSpan(Color.RED),rmbIndex,moneyStyle.length() ,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A fixed range, indexes 5 to 6, shrinks one character to 12dp; this range does not follow
        // rmbIndex.
        moneyStyle.setSpan(new AbsoluteSizeSpan(12,true), 5, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        amountText.setText(moneyStyle);
    }
}
