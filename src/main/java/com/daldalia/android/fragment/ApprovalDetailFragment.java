/*
 * Shows one approval request for flight bookings and lets the approver pass or reject it. onCreate
 * takes the ApprovalItemModel from the launching intent's "model" extra and builds one card per
 * order with addView. It also starts fetching rejection reasons in the background. The approve
 * button goes through a confirmation dialog, and the reject button through a dialog with a reason
 * spinner and a remark field. Both end in operateApproval, which sends the request; when its
 * progress dialog auto-dismisses, it notifies the registered OnEditFinishedListener, sets result
 * code 100 and finishes, with the isReject flag and reasonString field carrying the user's choice
 * to it.
 */
package com.daldalia.android.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.daldalia.android.BaseActivity;
import com.daldalia.android.R;
import com.daldalia.android.adapter.ReasonAdapter;
import com.daldalia.android.business.account.ApprovalItemModel;
import com.daldalia.android.business.account.ApprovalOrderItemModel;
import com.daldalia.android.business.account.CustomerModel;
import com.daldalia.android.business.account.UserInfoResponse;
import com.daldalia.android.business.flight.ApprovalOperateRequest;
import com.daldalia.android.business.flight.ApprovalOperateResponse;
import com.daldalia.android.business.flight.FlightInfoModel;
import com.daldalia.android.business.flight.GetRejectReasonRequest;
import com.daldalia.android.flight.helper.FlightBussinessHelper;
import com.daldalia.android.helper.CommonHelper;
import com.daldalia.android.helper.ViewHelper;
import com.daldalia.android.rx.RequestErrorThrowable;
import com.daldalia.android.storage.CacheManager;
import com.daldalia.android.user.model.ScheduletemViewModel;
import com.daldalia.android.utils.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

import rx.functions.Action1;

/**
 * Runs as an activity, since it extends BaseActivity. Many view fields below are reassigned for
 * every order card in addView, so once it returns they point at the views of the last order only.
 */
public class ApprovalDetailFragment extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "ApprovalDetailFragment";

    View approvalBtn;
    View rejectBtn;

    TextView type;
    TextView totalPrice;
    View btnLayout;
    TextView rejectReason;
    TextView rejectRemark;
    LinearLayout rejectRemarkLayout;
    LinearLayout rejectLayout;
    LinearLayout contentLayout;
    LinearLayout  flightPrice;
    LinearLayout  passengerLayout;

    /**
     * Rebound on each pass of the loop in addView; afterwards these hold the last card's views,
     * not a single shared layout.
     */
    TextView takeOffAirport;
    TextView takeOffTime;
    TextView arriveAirport;
    TextView arriveTime;
    TextView takeOffDate;

    TextView discountPolicy;
    TextView pricePolicy;
    TextView dayPolicy;
    TextView noPolicy;
    TextView policyTitle;

    TextView airLine;
    TextView flightNum;
    TextView coachType;
    TextView coachTypeDiscount;
    TextView price;
    TextView feeTitle;
    TextView fee;
    TextView serverFee;
    TextView sendTicketFee;
    TextView insuranceFee;
    TextView boardingFee;

    TextView serverFeeTitle;
    TextView sendTicketFeeTitle;
    TextView insuranceFeeTitle;
    TextView boardingFeeTitle;

    LinearLayout insuranceFeeLayout;
    LinearLayout distributionFeeLayout;
    LinearLayout boardingFeeLayout;

    LinearLayout reasonLayout;

    TextView passenger;
    TextView passengerName;
    TextView policyPerson;

    TextView applyTimeView;
    TextView orderIdView;
    LinearLayout otherFeeLayout;
    /**
     * Filled asynchronously by loadRejectReasons and still null until that request succeeds; the
     * reject dialog's spinner is built from whatever it holds at the moment the dialog is created.
     */
    ArrayList<String> rejectReasons;
    /**
     * Wraps data; this is the object handed to OnEditFinishedListener, while data drives the UI
     * and the request.
     */
    ScheduletemViewModel viewModel;
    ApprovalItemModel data;
    TextView remarkReason;
    /**
     * Set only by the reason spinner and never cleared, so a reason picked in one opening of the
     * reject dialog is still present the next time.
     */
    String reasonString;
    LinearLayout myLayout;
    LinearLayout infoLayout;
    LinearLayout information;
    LinearLayout my_content_layout;
    private String lightFontPath = "Roboto-Light.ttf";
    /**
     * Also picks the success message that operateApproval shows.
     */
    boolean isReject = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.approval_detail_layout);
        setUpToolbar();
        getSupportActionBar().setTitle("");
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));

        View placeHolderView = findViewById(R.id.place_holder_view);
        // From Lollipop on, the window draws under a transparent status bar, so the placeholder is
        // made INVISIBLE to keep its height as spacing beneath it; older versions don't extend
        // under the status bar, and GONE drops that space.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);//设置Toolbar就显示在statusbar中了
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            placeHolderView.setVisibility(View.INVISIBLE);
        } else {
            placeHolderView.setVisibility(View.GONE);
        }

        approvalBtn = findViewById(R.id.approval_btn);
        approvalBtn.setOnClickListener(this);
        rejectBtn = findViewById(R.id.reject_btn);
        rejectBtn.setOnClickListener(this);
        type = (TextView)findViewById(R.id.type);
        totalPrice = (TextView)findViewById(R.id.total_price);
        btnLayout = findViewById(R.id.btn_layout);
        rejectReason = (TextView)findViewById(R.id.reject_reason);
        rejectRemark = (TextView)findViewById(R.id.reject_remark);
        rejectRemarkLayout = (LinearLayout)findViewById(R.id.reject_remark_layout);
        rejectLayout = (LinearLayout)findViewById(R.id.reject_layout);
        contentLayout = (LinearLayout)findViewById(R.id.content_layout);
        flightPrice = (LinearLayout)findViewById(R.id.flightPrice);
        passengerLayout = (LinearLayout) findViewById(R.id.passenger_layout);
        btnLayout = findViewById(R.id.btn_layout);

        // Requires the launching intent to carry an ApprovalItemModel under "model"; the lines
        // below use data's fields directly.
        setData((ApprovalItemModel)getIntent().getSerializableExtra("model"));

        // addView must follow setData because it reads data; the reason list is requested now so
        // it can be in place before the reject dialog is built.
        addView();
        loadRejectReasons();

        information = (LinearLayout)findViewById(R.id.information);
        // The approve and reject buttons appear only while approvalStatus is 0 and the first
        // order's status is not 5; approvalOrderList needs at least one entry here.
        if(data.approvalStatus == 0 && data.approvalOrderList.get(0).status != 5){
            btnLayout.setVisibility(View.VISIBLE);
        }else{
            btnLayout.setVisibility(View.GONE);
        }

        // The rejection and remark sections are only made visible for non-empty text; no branch
        // here hides them.
        if(data.rejectReason != null && !data.rejectReason.equals("")){
            rejectReason.setText(getString(R.string.approval_rejection_reason) + data.rejectReason);
            rejectLayout.setVisibility(View.VISIBLE);
        }

        if(data.approvalRemark != null && !data.approvalRemark.equals("")){
            rejectRemark.setText(data.approvalRemark);
            rejectRemarkLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.approval_btn:
                // operateApproval() reads this flag to choose between approve (type 1) and reject
                // (type 2). It must be set before either dialog can call operateApproval().
                isReject = false;
                showConfirmDialog();
                break;
            case R.id.reject_btn:
                // Each tap builds a new dialog, but reasonString keeps any reason chosen in an
                // earlier opening.
                isReject = true;
                rejectDialog().show();
                break;
        }
    }

    /**
     * Only the positive button of this text dialog leads to operateApproval.
     */
    public void showConfirmDialog(){

        MaterialDialog dialog = ViewHelper.buildTextDialog(ApprovalDetailFragment.this, getString(R.string.pass_approval_sure), new ViewHelper.OnPositiveBtnClickedListener(){
            @Override
            public void onPositiveBtnClicked(MaterialDialog dialog) {
                dialog.dismiss();
                // With isReject false operateApproval() skips reason validation and sends
                // operationType 1.
                operateApproval();
            }
        });
        dialog.show();
    }

    /**
     * The request is fired without waiting; on success the list replaces rejectReasons, and errors
     * are swallowed, so the field stays null if the call fails.
     */
    private void loadRejectReasons(){
        GetRejectReasonRequest request = new GetRejectReasonRequest();

        FlightBussinessHelper.getRejectReason(request).subscribe(new Action1<ArrayList<String>>() {
            @Override
            public void call(ArrayList<String> strings) {
               rejectReasons = strings;
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }

        });
    }

    /**
     * Builds a new dialog on every call: it inflates the layout, points remarkReason at its edit
     * field, and fills the spinner with a ReasonAdapter that is given the spinner's prompt text
     * plus all of rejectReasons.
     */
    public Dialog rejectDialog() {
        View view= LayoutInflater. from(ApprovalDetailFragment.this) .inflate(R.layout.approval_reject_dialog_layout, null, false);
        // Kept in a field because operateApproval reads the remark after this dialog has been
        // dismissed.
        remarkReason = (TextView) view.findViewById(R.id.remark_reason_edit);
        Spinner spinnerReason = (Spinner) view.findViewById(R.id.spinner_reason);

        ReasonAdapter rejectReasonAdapter = new ReasonAdapter(this, spinnerReason.getPrompt().toString());
        rejectReasonAdapter.addAll(rejectReasons);
        spinnerReason.setAdapter(rejectReasonAdapter);

        spinnerReason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,  int position, long id) {

                // position 0 is the prompt entry
                if(position != 0) {
                    // Spinner positions are shifted by one against rejectReasons, so position 3
                    // maps to rejectReasons.get(2).
                    reasonString = rejectReasons.get(position - 1);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)  {
            }
        });

        // The positive button dismisses before calling operateApproval, so if no reason was picked
        // the dialog is already gone and the user sees only the toast.
        MaterialDialog dialog = ViewHelper.buildDialog(ApprovalDetailFragment.this, R.string.rejection_reason, view, new ViewHelper.OnPositiveBtnClickedListener(){
            @Override
            public void onPositiveBtnClicked(MaterialDialog dialog) {
               dialog.dismiss();
                operateApproval();
            }
        });

        return dialog;
    }

    /**
     * Keeps a view model supplied by the caller; data becomes its approvalItemModel.
     */
    public void setData(ScheduletemViewModel viewModel){
       this.viewModel = viewModel;
        data = viewModel.approvalItemModel;
    }

    /**
     * Wraps a bare model in a new ScheduletemViewModel, so viewModel is set for the listener call
     * in operateApproval.
     */
    public void setData(ApprovalItemModel model){
        ScheduletemViewModel item = new ScheduletemViewModel();
        item.approvalItemModel = model;
        viewModel = item;
        data = model;
    }

    /**
     * Builds one card per entry of data.approvalOrderList, using only the first flight of each
     * order, then one passenger row per customer of the first order. Does nothing when data is
     * null.
     */
    public void addView(){
        if(this.data != null){
            String fontPath = "Roboto-Bold.ttf";
            Typeface boldTypeface = Typeface.createFromAsset(getAssets(), fontPath);
            int i = 0;
            String typeString = getTypeString(data.applyApprovalType);
            type.setText(data.applyUserName + " " + "(" + typeString + ")");
            // Running sum of each order's first-flight amount. totalPrice is rewritten on every
            // pass, so after the loop it shows the sum; for example, amounts "800" and "650.5"
            // give ￥1450.5.
            float totalAmount = 0;
            int orderCount = data.approvalOrderList.size();


            for(ApprovalOrderItemModel model: data.approvalOrderList) {
              i++;


                // The pattern ".0" keeps one decimal place and requires no integer digit, so 0.5
                // would print as ".5".
                DecimalFormat df = new DecimalFormat(".0");
                // amount is a string, and a value Float.parseFloat can't read throws
                // NumberFormatException out of addView and onCreate.
                totalAmount = totalAmount + Float.parseFloat(model.flightList.get(0).amount);

                new SpannableString("总额：￥" + df.format(totalAmount));
                String totalPriceString = "￥" + df.format(totalAmount);

                SpannableString totalPriceText = new SpannableString(totalPriceString);


                // Shrinks only the first character, the currency sign, to 12sp; the same span is
                // used for the price and fee texts below.
                totalPriceText.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                totalPrice.setText(totalPriceText);
                totalPrice.setTypeface(boldTypeface);

                // New views are inflated for each order: contentView becomes the card, and
                // reasonView is the policy block nested into that card's reason_layout.
                View contentView = LayoutInflater.from(ApprovalDetailFragment.this).inflate(R.layout.approval_detail_info_layout, null, false);
                View reasonView = LayoutInflater.from(ApprovalDetailFragment.this).inflate(R.layout.approval_detail_reason_layout, null, false);

                myLayout = (LinearLayout)contentView.findViewById(R.id.my_layout);
                infoLayout = (LinearLayout)contentView.findViewById(R.id.info_layout);
                takeOffAirport = (TextView) contentView.findViewById(R.id.take_off_airport);
                takeOffTime = (TextView) contentView.findViewById(R.id.take_off_time);
                arriveAirport = (TextView) contentView.findViewById(R.id.arrive_airport);
                arriveTime = (TextView) contentView.findViewById(R.id.arrive_time);
                takeOffDate = (TextView) contentView.findViewById(R.id.take_off_date);
                policyTitle = (TextView)contentView.findViewById(R.id.policy_title);

                airLine = (TextView) contentView.findViewById(R.id.air_Line);
                flightNum = (TextView) contentView.findViewById(R.id.flightNum);
                coachType = (TextView) contentView.findViewById(R.id.coach_type);
                reasonLayout  =  (LinearLayout)contentView.findViewById(R.id.reason_layout);
                coachTypeDiscount = (TextView) contentView.findViewById(R.id.coach_type_zhe);
                price = (TextView) contentView.findViewById(R.id.price);
                feeTitle = (TextView) contentView.findViewById(R.id.fee_title);
                fee = (TextView) contentView.findViewById(R.id.fee);
                applyTimeView = (TextView) contentView.findViewById(R.id.apply_time);
                orderIdView = (TextView) contentView.findViewById(R.id.order_id);
                otherFeeLayout = (LinearLayout) contentView.findViewById(R.id.other_fee_layout);
                boardingFee = (TextView) contentView.findViewById(R.id.boarding_fee);
                boardingFeeLayout = (LinearLayout)contentView.findViewById(R.id.boarding_fee_layout);

                serverFeeTitle = (TextView) contentView.findViewById(R.id.server_fee_title);
                insuranceFeeTitle = (TextView) contentView.findViewById(R.id.insurance_fee_title);
                sendTicketFeeTitle = (TextView) contentView.findViewById(R.id.sendTicketFee_title);
                boardingFeeTitle = (TextView) contentView.findViewById(R.id.boarding_fee_title);

                insuranceFeeLayout = (LinearLayout)contentView.findViewById(R.id.insurance_fee_layout);
                distributionFeeLayout = (LinearLayout)contentView. findViewById(R.id.distribution_fee_layout);

                serverFee = (TextView) contentView.findViewById(R.id.server_fee);
                insuranceFee = (TextView) contentView.findViewById(R.id.insurance_fee);
                sendTicketFee = (TextView) contentView.findViewById(R.id.sendTicket_fee);

                dayPolicy = (TextView) reasonView.findViewById(R.id.day_policy);
                pricePolicy = (TextView) reasonView.findViewById(R.id.price_policy);
                discountPolicy = (TextView) reasonView.findViewById(R.id.discount_policy);
                noPolicy = (TextView) reasonView.findViewById(R.id.no_policy);
                FlightInfoModel infoModel = model.flightList.get(0);
                takeOffAirport.setText(infoModel.depatureAirportShortName);
                takeOffTime.setText(infoModel.depatureTime);
                takeOffTime.setTypeface(boldTypeface);
                arriveAirport.setText(infoModel.arriveAirportShortName);
                arriveTime.setText(infoModel.arriveTime);
                arriveTime.setTypeface(boldTypeface);
                // The second card's date is left-aligned.
                if(i == 2) {
                    takeOffDate.setGravity(Gravity.LEFT);
                }
                // With exactly two orders they are labelled as departure and return in list order,
                // each with the full depatureDate; any other count shows a short month/day form.
                if(orderCount == 2){
                    if(i == 1){
                      takeOffDate.setText(getString(R.string.depart_tip) + "  " +  infoModel.depatureDate);
                    }else{
                      takeOffDate.setText(getString(R.string.back_trip) + "  " + infoModel.depatureDate);
                    }

                }else{
                    // depatureDate needs at least five characters, and characters 0-1 and 3-4 are
                    // used. So "05-21" gives "05-21" in English, and otherwise 05, the month
                    // string, 21 and the day string.
                    if (CommonHelper.isEnlishLanuage(getApplicationContext())){
                        takeOffDate.setText(infoModel.depatureDate.substring(0,2)+"-"+infoModel.depatureDate.substring(3,5));
                    } else {
                        takeOffDate.setText(infoModel.depatureDate.substring(0,2)+getString(R.string.month)+infoModel.depatureDate.substring(3,5)+getString(R.string.day));
                    }

                }

                airLine.setText(infoModel.airLineName);
                flightNum.setText(infoModel.flightNumber);
                flightNum.setTypeface(boldTypeface);
                feeTitle.setText(getString(R.string.machine_charge));
                coachType.setText(infoModel.spaceType);
                // discount is also a string and must parse as a float.
                float discount = Float.valueOf(infoModel.discount);
                coachTypeDiscount.setText(StringUtils.getDiscountByLanguage(discount,getApplicationContext()));

                orderIdView.setText(model.orderID);
                applyTimeView.setText(data.applyTime);

                // Base fare is the first flight's amount minus the order's service, delivery and
                // insurance fees, minus the per-person fee times the passenger count, minus the
                // checkAmount term. For example, amount 1000, fees 20/10/30 and a fee of 50 for 2
                // passengers with checkAmount 0 gives 1000-20-10-30-100 = 840.0.
                String priceString = getString(R.string.rmb) + String.valueOf((Float.valueOf(infoModel.amount) - model.serverFee - model.sendTicketFee - model.insuranceFee - (Float.valueOf(infoModel.fee) * model.customerList.size()) - model.checkAmount * model.customerList.size() /  model.customerList.size()));

                SpannableString priceText = new SpannableString(priceString);
                priceText.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                price.setText(priceText);

                String feeString = getString(R.string.rmb) + infoModel.fee;
                SpannableString feeText = new SpannableString(feeString);
                feeText.setSpan(new AbsoluteSizeSpan(12, true), 0, 1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                fee.setText(feeText);
                fee.setTypeface(boldTypeface);
                serverFee.setTypeface(boldTypeface);
                sendTicketFee.setTypeface(boldTypeface);
                insuranceFee.setTypeface(boldTypeface);
                boardingFee.setTypeface(boldTypeface);

                // The eight if blocks that follow cover every zero/non-zero mix of serverFee,
                // sendTicketFee and insuranceFee. Non-zero fees fill the rows from the top in the
                // order service, insurance, delivery, and checkAmount takes the next row after
                // them, or that row is hidden when checkAmount is 0.
                if(model.serverFee != 0 && model.sendTicketFee != 0 && model.insuranceFee != 0){
                    otherFeeLayout.setVisibility(View.VISIBLE);
                    serverFeeTitle.setText(getString(R.string.service_fee));
                    serverFee.setText(StringUtils.getPriceString(getApplicationContext(), model.serverFee));

                    insuranceFeeLayout.setVisibility(View.VISIBLE);
                    insuranceFeeTitle.setText(getString(R.string.insurancefree_label));
                    insuranceFee.setText(StringUtils.getPriceString(getApplicationContext(), model.insuranceFee));

                    distributionFeeLayout.setVisibility(View.VISIBLE);
                    sendTicketFeeTitle.setText(getString(R.string.sendTicketFee_label));
                    sendTicketFee.setText(StringUtils.getPriceString(getApplicationContext(), model.sendTicketFee));

                    // All three fees are present, so checkAmount gets its own fourth row.
                    if (model.checkAmount !=0){
                        boardingFeeLayout.setVisibility(View.VISIBLE);
                        boardingFeeTitle.setText(getString(R.string.change_boarding_card));
                        boardingFee.setText(StringUtils.getPriceString(getApplicationContext(),model.checkAmount));
                    } else {
                        boardingFeeLayout.setVisibility(View.GONE);
                    }
                }
                // With no service fee, insurance moves up to the first row and delivery to the
                // second; the third row then shows checkAmount or is hidden.
                if(model.serverFee == 0 && model.sendTicketFee != 0 && model.insuranceFee != 0){
                    otherFeeLayout.setVisibility(View.VISIBLE);
                    serverFeeTitle.setText(getString(R.string.insurancefree_label));
                    serverFee.setText(StringUtils.getPriceString(getApplicationContext(), model.insuranceFee));

                    insuranceFeeLayout.setVisibility(View.VISIBLE);
                    insuranceFeeTitle.setText(getString(R.string.sendTicketFee_label));
                    insuranceFee.setText(StringUtils.getPriceString(getApplicationContext(), model.sendTicketFee));

                    distributionFeeLayout.setVisibility(View.VISIBLE);
                    sendTicketFee.setText(StringUtils.getPriceString(getApplicationContext(), model.sendTicketFee));
                    if (model.checkAmount !=0){
                        distributionFeeLayout.setVisibility(View.VISIBLE);
                        sendTicketFeeTitle.setText(getString(R.string.change_boarding_card));
                        sendTicketFee.setText(StringUtils.getPriceString(getApplicationContext(),model.checkAmount));
                    } else {
                        distributionFeeLayout.setVisibility(View.GONE);
                    }
                }

                // With no delivery fee, the third row is free for checkAmount.
                if(model.serverFee != 0 && model.sendTicketFee == 0 && model.insuranceFee != 0){
                    otherFeeLayout.setVisibility(View.VISIBLE);
                    serverFeeTitle.setText(getString(R.string.service_fee));
                    serverFee.setText(StringUtils.getPriceString(getApplicationContext(), model.serverFee));

                    insuranceFeeLayout.setVisibility(View.VISIBLE);
                    insuranceFeeTitle.setText(getString(R.string.insurancefree_label));
                    insuranceFee.setText(StringUtils.getPriceString(getApplicationContext(), model.insuranceFee));
                    if (model.checkAmount !=0){
                        distributionFeeLayout.setVisibility(View.VISIBLE);
                        sendTicketFeeTitle.setText(getString(R.string.change_boarding_card));
                        sendTicketFee.setText(StringUtils.getPriceString(getApplicationContext(),model.checkAmount));
                    } else {
                        distributionFeeLayout.setVisibility(View.GONE);
                    }
                }

                // With no insurance fee, delivery moves into the second row and checkAmount takes
                // the third.
                if(model.serverFee != 0 && model.sendTicketFee != 0 && model.insuranceFee == 0){
                    otherFeeLayout.setVisibility(View.VISIBLE);
                    serverFeeTitle.setText(getString(R.string.service_fee));
                    serverFee.setText(StringUtils.getPriceString(getApplicationContext(), model.serverFee));

                    insuranceFeeLayout.setVisibility(View.VISIBLE);
                    insuranceFeeTitle.setText(getString(R.string.sendTicketFee_label));
                    insuranceFee.setText(StringUtils.getPriceString(getApplicationContext(), model.sendTicketFee));
                    if (model.checkAmount !=0){
                        distributionFeeLayout.setVisibility(View.VISIBLE);
                        sendTicketFeeTitle.setText(getString(R.string.change_boarding_card));
                        sendTicketFee.setText(StringUtils.getPriceString(getApplicationContext(),model.checkAmount));
                    } else {
                        distributionFeeLayout.setVisibility(View.GONE);
                    }
                }

                // Only one fee is non-zero here and in the next two blocks: it takes the first
                // row, and checkAmount takes the second.
                if(model.serverFee == 0.0 && model.sendTicketFee == 0.0 && model.insuranceFee != 0) {
                    otherFeeLayout.setVisibility(View.VISIBLE);
                    serverFeeTitle.setText(getString(R.string.insurancefree_label));
                    serverFee.setText(StringUtils.getPriceString(getApplicationContext(),model.insuranceFee));

                    if (model.checkAmount !=0){
                        insuranceFeeLayout.setVisibility(View.VISIBLE);
                        insuranceFeeTitle.setText(getString(R.string.change_boarding_card));
                        insuranceFee.setText(StringUtils.getPriceString(getApplicationContext(),model.checkAmount));
                    } else {
                        insuranceFeeLayout.setVisibility(View.GONE);
                    }
                }

                if(model.serverFee == 0.0 && model.sendTicketFee != 0 && model.insuranceFee == 0) {
                    otherFeeLayout.setVisibility(View.VISIBLE);
                    serverFeeTitle.setText(getString(R.string.sendTicketFee_label));
                    serverFee.setText(StringUtils.getPriceString(getApplicationContext(),model.sendTicketFee));

                    if (model.checkAmount !=0){
                        insuranceFeeLayout.setVisibility(View.VISIBLE);
                        insuranceFeeTitle.setText(getString(R.string.change_boarding_card));
                        insuranceFee.setText(StringUtils.getPriceString(getApplicationContext(),model.checkAmount));
                    } else {
                        insuranceFeeLayout.setVisibility(View.GONE);
                    }
                }

                if(model.serverFee != 0.0 && model.sendTicketFee == 0.0 && model.insuranceFee == 0){
                    otherFeeLayout.setVisibility(View.VISIBLE);
                    serverFeeTitle.setText(getString(R.string.service_fee));
                    serverFee.setText(StringUtils.getPriceString(getApplicationContext(), model.serverFee));
                    if (model.checkAmount !=0){
                        insuranceFeeLayout.setVisibility(View.VISIBLE);
                        insuranceFeeTitle.setText(getString(R.string.change_boarding_card));
                        insuranceFee.setText(StringUtils.getPriceString(getApplicationContext(),model.checkAmount));
                    } else {
                        insuranceFeeLayout.setVisibility(View.GONE);
                    }
                }

                // No fees at all: checkAmount alone fills the first row, and the whole fee block
                // is hidden when it is zero as well.
                if(model.serverFee == 0 && model.sendTicketFee == 0 && model.insuranceFee == 0){
                    if (model.checkAmount !=0){
                        otherFeeLayout.setVisibility(View.VISIBLE);
                        serverFeeTitle.setText(getString(R.string.change_boarding_card));
                        serverFee.setText(StringUtils.getPriceString(getApplicationContext(),model.checkAmount));
                    } else {
                        otherFeeLayout.setVisibility(View.GONE);
                    }

                }

                // When the first flight has none of the three policy texts, the block shows the
                // conform_policy_rule text; otherwise each non-null policy line is made visible
                // with its text.
                if(infoModel.discountPolicy == null && infoModel.lowestPricePolicy == null &&
                        infoModel.advanceReservationPolicy == null){
                    policyTitle.setVisibility(View.VISIBLE);
                    noPolicy.setVisibility(View.VISIBLE);
                    noPolicy.setText(getString(R.string.conform_policy_rule));
                    reasonLayout.addView(reasonView);
                }else{
                    policyTitle.setVisibility(View.VISIBLE);

                    if(infoModel.discountPolicy != null){
                        discountPolicy.setVisibility(View.VISIBLE);
                        discountPolicy.setText(infoModel.discountPolicy);
                    }

                    if(infoModel.lowestPricePolicy != null){
                        pricePolicy.setVisibility(View.VISIBLE);
                        pricePolicy.setText(infoModel.lowestPricePolicy);
                    }

                    if(infoModel.advanceReservationPolicy != null){
                        dayPolicy.setVisibility(View.VISIBLE);
                        dayPolicy.setText(infoModel.advanceReservationPolicy);
                    }

                    reasonLayout.addView(reasonView);
                }

                // Cards are appended in list order, which matches the departure/return labels set
                // above.
                contentLayout.addView(contentView);
            }

            // Passengers come only from the first order, so at least one order is needed.
            ApprovalOrderItemModel itemModel = data.approvalOrderList.get(0);
            for(CustomerModel customerModel: itemModel.customerList){
                View passengerView = LayoutInflater.from(ApprovalDetailFragment. this) .inflate(R.layout.approval_detail_passenger_layout, null, false);
                passenger = (TextView)passengerView.findViewById(R.id.passenger);
                passengerName = (TextView)passengerView.findViewById(R.id.passenger_name);
                policyPerson = (TextView)passengerView.findViewById(R.id.policy_person);

                passengerName.setText(customerModel.customerName);
                passenger.setText(customerModel.costCenter);

                // A missing or empty cost-center leader shows the none string instead.
                if(customerModel.costCenterLeader != null && !customerModel.costCenterLeader.equals(""))
                {
                    policyPerson.setText(getString(R.string.policy_rule_responsible)+":  "+customerModel.costCenterLeader);
                }else{
                    policyPerson.setText(getString(R.string.policy_rule_responsible)+":  "+getString(R.string.none));
                }


                passengerLayout.addView(passengerView);
            }


        }
    }

    /**
     * Sends approve (operationType 1) or reject (operationType 2) for data.approvalID under the
     * cached user's uid. Returns false without sending only when a rejection has no reason
     * selected.
     */
    private boolean operateApproval()
    {
        if(isReject)
        {
            if(!checkValue())
            {
                return false;
            }
        }

        // The user info is read from CacheManager, and its uid identifies the approver.
        UserInfoResponse user = CacheManager.getInstance().getUserInfo(this);
        ApprovalOperateRequest request = new ApprovalOperateRequest();
        request.approvalPersonUID = user.uid;
        request.approvalID = data.approvalID;
        if(isReject)
        {
            // The reject path only reaches this point from rejectDialog, which sets remarkReason.
            if (remarkReason.getText() != null){
                request.rejectRemark = String.valueOf(remarkReason.getText());
            }
            request.rejectReason = reasonString;
            request.operationType = 2;
        }else
        {
            request.operationType = 1;
        }
        final ProgressDialog progressDialog = new ProgressDialog();
        progressDialog.setMessage(getString(R.string.send_submit));
        progressDialog. setCancelable(false);
        // The dismiss listener carries the end of the flow: it notifies the listener with
        // viewModel, sets result code 100 and finishes the activity.
        progressDialog.setOnAutoDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if(onEditFinishedListener != null)
                {
                    onEditFinishedListener.setOnEditFinished(viewModel);
                }
                Intent intent = new Intent();
                Bundle bundle=new Bundle();
                bundle.putSerializable("model", data);
                intent.putExtras(bundle);
                setResult(100);
                finish();
            }
        });
        // Shown before the request starts; being non-cancelable, it blocks further taps while the
        // request runs.
        progressDialog.show(getFragmentManager(), "");

        // On success, the dialog switches to a message chosen by isReject.
        FlightBussinessHelper.approvalOperate(request).subscribe(new Action1<ApprovalOperateResponse>() {
            @Override
            public void call(ApprovalOperateResponse approvalOperateResponse) {
                if(isReject)
                {
                    progressDialog.loadSuccess(getString(R.string.reject_application));
                }else
                {
                    progressDialog.loadSuccess(getString(R.string.y_approval));
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Only a RequestErrorThrowable supplies a message; any other error shows an empty
                // one.
                String errorMsg = "";

                if(throwable instanceof RequestErrorThrowable)
                {
                    RequestErrorThrowable requestErrorThrowable = (RequestErrorThrowable)throwable;
                    errorMsg = requestErrorThrowable.getMessage();
                }

                progressDialog.loadFailed(errorMsg);
            }
        });



        // true means the request was sent, not that it succeeded; the callers here ignore the
        // value.
        return true;
    }

    /**
     * Guard for the reject path: a null or empty reasonString shows a toast on the decor view and
     * blocks the request.
     */
    private boolean checkValue()
    {
        if(reasonString == null || reasonString.equals(""))
        {
            ViewHelper.showToast(getWindow().getDecorView(), getString(R.string.select_rejection_reason));
            return false;
        }
        return true;
    }

    /**
     * Maps applyApprovalType 0, 1 and 2 to the msg_and_email, msg and email strings. Any other
     * value gives an empty string, so the header reads the name followed by "()".
     */
    private String getTypeString(int type){
        String string = "";
        if(type == 0){
            string = getString(R.string.msg_and_email);
        }
        if(type == 1){
            string = getString(R.string.msg);
        }
        if(type == 2){
            string = getString(R.string.email);
        }
        return string;
    }

    /**
     * Optional; when it is null, completing the flow only sets the result and closes the activity.
     */
    OnEditFinishedListener onEditFinishedListener;
    public interface OnEditFinishedListener
    {
        public void setOnEditFinished(ScheduletemViewModel data);
    }

    /**
     * Only the dismiss handler in operateApproval reads this, so it has to be set before a request
     * completes.
     */
    public void setOnEditFinishedListener(OnEditFinishedListener callBack)
    {
        this.onEditFinishedListener = callBack;
    }
}
