/*
 * Shows one flight order, received in the launching intent under "data", and lets the user cancel,
 * pay, refund or change it. onCreate binds the views, takes the first flight, hands the order and
 * flight to the injected FlightDetailViewModel and calls initData, which fills each section and
 * sets which buttons and fee rows are visible from the order's status, status text and amounts.
 * Cancel and refund requests go through the view model. Their outcomes, and a finished change,
 * come back as plain string events on the Bus into onStringEvent. The change form, its date picker
 * and the insurance info are overlay fragments tracked by boolean flags, so the back key closes
 * the topmost first, and every successful action ends in reloadListData, which finishes the screen
 * with result code 100.
 */
package com.daldalia.android.user.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Fragment;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.mosn.zdepthshadowlayout.ZDepthShadowLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.daldalia.android.BaseActivity;
import com.daldalia.android.Injector.Flight.DaggerFlightActivityComponent;
import com.daldalia.android.Injector.Flight.FlightActivityComponent;
import com.daldalia.android.Injector.Flight.FlightActivityModule;
import com.daldalia.android.R;
import com.daldalia.android.business.account.ContactModel;
import com.daldalia.android.business.account.PersonModel;
import com.daldalia.android.business.flight.ChangeModel;
import com.daldalia.android.business.flight.FlightOrderModel;
import com.daldalia.android.business.flight.FlightOrderPassengerModel;
import com.daldalia.android.business.flight.OrderFlightModel;
import com.daldalia.android.business.flight.RefundItem;
import com.daldalia.android.business.flight.RefundModel;
import com.daldalia.android.business.flight.SaveApplyRefundRequest;
import com.daldalia.android.flight.fragment.InsuranceInfoFragment;
import com.daldalia.android.fragment.ConfirmDialogFragment;
import com.daldalia.android.fragment.DatePickerFragment;
import com.daldalia.android.fragment.ErrorInfoDialog;
import com.daldalia.android.fragment.ProgressDialog;
import com.daldalia.android.helper.CommonHelper;
import com.daldalia.android.helper.FlightHelper;
import com.daldalia.android.helper.ViewHelper;
import com.daldalia.android.manager.PayManager;
import com.daldalia.android.storage.PreferencesKeeper;
import com.daldalia.android.user.fragment.ApplyChangeFragment;
import com.daldalia.android.user.model.ScheduletemViewModel;
import com.daldalia.android.user.viewModel.FlightDetailViewModel;
import com.daldalia.android.utils.DateUtils;
import com.daldalia.android.utils.StringUtils;
import com.mcxiaoke.bus.Bus;
import com.mcxiaoke.bus.annotation.BusReceiver;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.Date;

import javax.inject.Inject;

public class FlightOrderDetailActivity extends BaseActivity {
    public static final String TAG = "FlightOrderDetailFragment";

    /**
     * The order on display, read from the intent extra in onCreate. Nearly every method uses it,
     * and onCreate also stores it as the pay button's tag.
     */
    FlightOrderModel orderModel;
    /**
     * First entry of orderModel.flights, taken in onCreate. Only this flight's number, price, tax,
     * airports and refund text are shown, even if the order holds more flights.
     */
    OrderFlightModel flight;
    /**
     * Set only by the first setData overload; initData and the actions read orderModel, not this.
     */
    ScheduletemViewModel viewModel;
    /**
     * These three flags record which overlay is open. onBackPressed checks them in the order date
     * picker, change form, insurance info, and each show/remove method below sets or clears its
     * own flag.
     */
    boolean isApplyChangeShown = false;
    boolean isDatePickerShown = false;
    boolean isInsuranceInfoShown = false;
    @Bind(R.id.order_id)
    TextView orderNumber;
    @Bind(R.id.order_amount)
    TextView orderAmount;
    @Bind(R.id.order_amount_layout)
    LinearLayout amountLayout;
    @Bind(R.id.status)
    TextView status;
    @Bind(R.id.air_line)
    TextView airLine;
    @Bind(R.id.air_linenumber)
    TextView airLinenumber;
    @Bind(R.id.take_off_date)
    TextView takeOffDate;
    @Bind(R.id.take_off_time)
    TextView takeoffTime;
    @Bind(R.id.arrive_time)
    TextView arriveTime;
    @Bind(R.id.take_off_city)
    TextView departAirport;
    @Bind(R.id.arrive_airport)
    TextView arriveAirPort;
    @Bind(R.id.class_name)
    TextView className;
    @Bind(R.id.price)
    TextView price;
    /**
     * Filled by injectActivity. It holds the order and flight given in onCreate, builds the rule,
     * label and address strings, runs the cancel and refund calls and keeps their results in
     * fields that onStringEvent reads.
     */
    @Inject
    FlightDetailViewModel detailViewModel;
    @Bind(R.id.passenger_list)
    LinearLayout passengerList;
    @Bind(R.id.contactor_layout)
    View contactorLayout;
    @Bind(R.id.flight_cost_layout)
    RelativeLayout costLayout;
    @Bind(R.id.contactor_list)
    LinearLayout contactorList;
    @Bind(R.id.reason_days_view)
    View reasonDaysView;
    @Bind(R.id.reason_price_view)
    View reasonPriceView;
    @Bind(R.id.reason_days)
    TextView reasonDays;
    @Bind(R.id.reason_price)
    TextView reasonPrice;
    @Bind(R.id.reason_rate)
    TextView reasonRate;

    @Bind(R.id.cancel_btn)
    View cancelBtn;
    @Bind(R.id.pay_btn)
    View payBtn;
    @Bind(R.id.change_btn)
    View changeBtn;
    @Bind(R.id.return_btn)
    View returnBtn;
    FlightHelper flightHelper;
    /**
     * Guest list, replaced by either setData overload or by detailViewModel.getGuests() when the
     * "flightDetailCost" event arrives.
     */
    ArrayList<PersonModel> list = new ArrayList<>();
    @Bind(R.id.return_change_layout)
    LinearLayout returnChangeLayout;
    @Bind(R.id.layout2)
    View insuranceFeeLayout;
    @Bind(R.id.flight_ticket_info_layout)
    LinearLayout ticketInfoLayout;
    @Bind(R.id.other_layout)
    View otherLayout;
    @Bind(R.id.flight_user_layout)
    LinearLayout userLayout;
    /**
     * Replaced by a new picker on every date pick (addDatePicker) and removed by hideDatePicker,
     * so it refers to the last one created.
     */
    DatePickerFragment datePicker;
    @Bind(R.id.flight_order_scrollView)
    ScrollView orderScrollView;
    /**
     * Passengers ticked in the refund dialog. returnTicket clears it before each dialog, row and
     * checkbox taps toggle entries, and refundTicketOrder turns it into the request's passenger
     * ids.
     */
    ArrayList<FlightOrderPassengerModel> selectPassengerModel = new ArrayList<>();
    @Bind(R.id.flight_null_view)
    TextView flightNullView;
    @Bind(R.id.order_amount_title)
    TextView orderAmountTitle;
    //    refund
    @Bind(R.id.refund_layout)
    View refundLayout;
    @Bind(R.id.flight_changeMessage_layout)
    LinearLayout flightChangeMessageLayout;
    @Bind(R.id.zDepthShadowLayout_rect)
    ZDepthShadowLayout zDepthShadowLayout;
    @Bind(R.id.reason_title)
    TextView reasonTitle;
    @Bind(R.id.reason_layout)
    LinearLayout reasonLayout;
    //    change
    @Bind(R.id.changeMessage_layout)
    LinearLayout changeMessageLayout;
    @Bind(R.id.boarding_title)
    TextView boardingTitle;
    @Bind(R.id.boarding_price)
    TextView boardingPrice;
    @Bind(R.id.endorseList_layout)
    LinearLayout endorseListLayout;
    @Bind(R.id.insurance_label)
    TextView insuranceFeeLabel;
    @Bind(R.id.insuranceFee_price)
    TextView insuranceFeePrice;
    @Bind(R.id.sendTicketFee_title)
    TextView sendTicketFeeTitle;
    @Bind(R.id.sendTicketFee_price)
    TextView sendTicketPrice;
    @Bind(R.id.serverfee_title)
    TextView serviceFeeTitle;
    @Bind(R.id.serverfee_price)
    TextView serverfeePrice;
    @Bind(R.id.refund_list)
    LinearLayout refundList;
    @Bind(R.id.extraMessage_layout)
    LinearLayout extraMessageLayout;
    @Bind(R.id.extraMessage)
    TextView extraMessage;
    @Bind(R.id.tgq_text)
    TextView changeText;
    @Bind(R.id.order_create_date)
    TextView orderDate;
    @Bind(R.id.tax_price)
    TextView taxPrice;
    @Bind(R.id.approval_layout)
    View approvalLayout;
    @Bind(R.id.approval_name)
    TextView approvalName;
    @Bind(R.id.approval_status)
    TextView approvalStatus;
    @Bind(R.id.approval_rejectReason)
    TextView approvalRejectReason;
    @Bind(R.id.approval_rejectReason_layout)
    LinearLayout approvalRejectReasonLayout;
    @Bind(R.id.approval_remark)
    TextView approvalRemark;
    @Bind(R.id.insurance_id)
    TextView insurance_id;
    @Bind(R.id.insurance_type)
    TextView insurance_type;
    @Bind(R.id.insurance_price)
    TextView insurance_price;
    @Bind(R.id.insurance_introduce)
    ImageView insurance_introduce;
    @Bind(R.id.insurance_company)
    TextView insurance_company;
    @Bind(R.id.zde_insurance_layout)
    ZDepthShadowLayout zde_insurance_layout;
    @Bind(R.id.insurance_toolbar)
    Toolbar insurance_toolbar;
    @Bind(R.id.approval_remark_layout)
    View approvalRemarkLayout;
    @Bind(R.id.deliveryAddress)
    TextView deliveryAddress;
    @Bind(R.id.order_cancel_layout)
    LinearLayout orderCancelLayout;
    @Bind(R.id.order_cancel_date)
    TextView orderCancelDate;
    @Bind(R.id.oa_view)
    TextView OAView;
    @Bind(R.id.status_layout)
    LinearLayout statusLayout;
    @Bind(R.id.oa_title)
    TextView OATitle;
    @Bind(R.id.trip_purpose_title)
    TextView tripPurposeTitle;
    @Bind(R.id.travel_reason_view)
    TextView travelReasonView;
    @Bind(R.id.oa_title_layout)
    View oaTitileLayout;
    @Bind(R.id.travel_reason_remark_view)
    TextView travelReasonRemarkView;

    @OnClick(R.id.cancel_btn)
    public void cancelFlight() {
        ConfirmDialogFragment dialog = new ConfirmDialogFragment();
        dialog.setText(getString(R.string.cancel_order_confirm_text));
        dialog.setListener(new ConfirmDialogFragment.OnConfirmedListener() {
            @Override
            public void onConfirmed() {
                cancelOrder();
            }
        });
        dialog.show(getFragmentManager(), "");
    }

    @OnClick(R.id.return_btn)
    public void returnTicket() {
        // Clearing first makes each refund dialog open with no passenger ticked, even if an
        // earlier dialog was dismissed with choices made.
        selectPassengerModel.clear();
        onCreateRefundDialog(orderModel.passengers).show();
    }

    @OnClick(R.id.change_btn)
    public void changeTicket() {
        // Scrolls to the top so the change form, added over layout_container2, starts in view.
        orderScrollView.scrollTo(0, 0);
        // Returning true consumes every touch, so the order page cannot scroll beneath the change
        // form. removeApplyChangeFragment installs a listener returning false to undo this.
        orderScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        addApplyChangeFragment(orderModel);
    }

    @OnClick(R.id.pay_btn)
    public void payFlight(View v) {
        // onCreate stores orderModel as this button's tag, so the tag is the order on display.
        FlightOrderModel model = (FlightOrderModel) v.getTag();
        showPayView(model);
    }

    private void showPayView(final FlightOrderModel model) {
        // A new PayManager is built per tap. The success listener is attached before any payment
        // starts, so the result of either payment type reaches this screen.
        final PayManager payMananger = new PayManager(this, PayManager.ORDER_TYPE_FLIGHT);
        payMananger.addOnPaySuccessListener(new PayManager.OnPaySuccessListener() {
            @Override
            public void onPaySuccess(Boolean isSuccess) {
                String title;
                // On success the cancel and pay buttons are hidden and reloadListData finishes the
                // screen with result 100. In both cases a dialog with the success or failure title
                // is then built and shown.
                if (isSuccess) {
                    title = getString(R.string.pay_succeed);
                    cancelBtn.setVisibility(View.GONE);
                    payBtn.setVisibility(View.GONE);
                    reloadListData();
                } else {
                    title = getString(R.string.pay_failed);
                }
                ViewHelper.buildNoTitleTextDialog(FlightOrderDetailActivity.this, title).show();
            }
        });
        // The order's payString is checked first. If it cannot be paid, the returned errorMsg is
        // shown and no payment type is offered. Otherwise canUseCorpPay is passed on to the type
        // picker.
        payMananger.checkOrderCanPayWithPayString(model.payString, new PayManager.OnCheckCanPayDoneListener() {
            @Override
            public void onCheckCanPayDone(boolean canPay, boolean canUseCorpPay, String errorMsg) {
                if (!canPay) {
                    ViewHelper.buildNoTitleTextDialog(FlightOrderDetailActivity.this, errorMsg).show();
                } else {
                    ViewHelper.showSelectPayTypeDialog(getFragmentManager(), canUseCorpPay, new ViewHelper.OnListItemClickedListener() {
                        @Override
                        public void onListItemClicked(int pos, String info) {
                            // Position 0 pays with the corporate account using the order's
                            // payString, position 1 calls doALiPay. Any other position does
                            // nothing.
                            if (pos == 0) {
                                payMananger.doCorpPay(model.payString);
                            }
                            if (pos == 1) {
                                payMananger.doALiPay();
                            }
                        }
                    });
                }

            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flight_order_detail_layout);

        // Views must be bound before anything below touches them, including payBtn and the
        // placeholder.
        ButterKnife.bind(this);
        setUpToolbar();
        // An empty title and a transparent background let the page content show through the action
        // bar.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
        // The order must be present under "data"; nearly everything after this dereferences it.
        orderModel = (FlightOrderModel) getIntent().getSerializableExtra("data");
        View placeHolderView = findViewById(R.id.place_holder_view);
        // From Lollipop the status bar is transparent and content is laid out behind it. The
        // placeholder is then INVISIBLE, so it still takes room, while on older versions it is
        // GONE and takes none.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            placeHolderView.setVisibility(View.INVISIBLE);
        } else {
            placeHolderView.setVisibility(View.GONE);
        }
        payBtn.setTag(orderModel);
        // Only the first character of the release string is checked. "5.1" and "6.0.1" keep the
        // padding of layout_container2, while "4.4.2", "7.0" and "10" (first character "1") have
        // it cleared.
        if (!Build.VERSION.RELEASE.substring(0, 1).equals("5") && !Build.VERSION.RELEASE.substring(0, 1).equals("6")) {
            findViewById(R.id.layout_container2).setPadding(0, 0, 0, 0);
        }
        // get(0) needs at least one flight in the order.
        flight = orderModel.flights.get(0);
        // The view model must receive the order and flight before initData, which reads the rules,
        // labels and address from it.
        detailViewModel.setData(orderModel, flight, getApplicationContext());
        // Asks for cost center data for the stored user corp id. When "flightDetailCost" arrives,
        // onStringEvent reads the guests back from the view model into list.
        detailViewModel.getCostCenter(PreferencesKeeper.getUserCropId(getApplicationContext()));
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops Bus delivery to onStringEvent once the activity is gone, so late results do not
        // reach views of a destroyed screen.
        Bus.getDefault().unregister(this);
    }

    @Override
    public void injectActivity() {
        // Builds the flight Dagger component and injects this activity, which fills
        // detailViewModel before onCreate uses it.
        FlightActivityComponent component = DaggerFlightActivityComponent.builder()
                .flightActivityModule(new FlightActivityModule())
                .build();
        component.inject(this);
    }

    /**
     * Takes the order from the schedule item. onCreate assigns orderModel from the intent, so a
     * value set before onCreate is replaced, and neither overload redraws the screen.
     */
    public void setData(ScheduletemViewModel viewModel, ArrayList<PersonModel> list) {
        this.viewModel = viewModel;
        this.orderModel = viewModel.flightOrderModel;
        this.list = list;
    }

    /**
     * Same as the overload above, but with the order given directly and viewModel left untouched.
     */
    public void setData(FlightOrderModel model, ArrayList<PersonModel> list) {
        this.orderModel = model;
        this.list = list;
    }

    @BusReceiver
    public void onStringEvent(String event) {
        if ("flightDetailCost".equals(event)) {
            list = detailViewModel.getGuests();
        } else if ("flightCancelOrderSuccess".equals(event)) {
            // The event name alone does not mean the cancel went through; isSuccess must equal 1.
            // Otherwise the server's cancelError is shown, or the generic cancel failure text when
            // that is empty.
            if (detailViewModel.cancelOrderResponse.isSuccess == 1) {
                cancelBtn.setVisibility(View.GONE);
                payBtn.setVisibility(View.GONE);
                ViewHelper.showToast(getWindow().getDecorView(), R.string.cancel_order_success);
                reloadListData();
            } else {
                if (StringUtils.isEmpty(detailViewModel.cancelOrderResponse.cancelError)) {
                    showErrorDialog(getString(R.string.cancel_order_failed));
                } else {
                    showErrorDialog(detailViewModel.cancelOrderResponse.cancelError);
                }
            }
        } else if ("flightRefundTicketSuccess".equals(event)) {
            // Refund accepted: a toast, then reloadListData finishes the screen.
            ViewHelper.showToast(getWindow().getDecorView(), getString(R.string.user_refund_access));
            reloadListData();
        } else if ("flightRefundTicketFailed".equals(event)) {
            // Falls back to the generic refund error text when the view model left an empty
            // message.
            String errorMsg = detailViewModel.refundTicketResultString;
            if (StringUtils.isEmpty(errorMsg)) {
                errorMsg = getString(R.string.select_refundticket_error);
            }
            showErrorDialog(errorMsg);
        } else if ("flightOrderChangeSuccess".equals(event)) {
            // The change form is removed first, so its scroll block, title and flag are reset
            // before the screen finishes.
            removeApplyChangeFragment();
            reloadListData();
        }
    }

    private void initData() {
        // The bold Roboto face is loaded once from assets and applied to each amount, time and
        // number below.
        String fontPath = "Roboto-Bold.ttf";
        Typeface boldTypeface = Typeface.createFromAsset(getAssets(), fontPath);
        flightHelper = new FlightHelper();
        orderNumber.setText(String.format(getString(R.string.order_number), orderModel.id));
        orderNumber.setTypeface(boldTypeface);

        // With an OA travel apply order, statusLayout is shown and OAView carries that order under
        // the OA title. Without one, statusLayout is hidden and the same title and view are
        // relabelled to show statusStr in blue.
        if (orderModel.oATravelApplyOrder != null && !orderModel.oATravelApplyOrder.equals("")) {
            statusLayout.setVisibility(View.VISIBLE);
            OATitle.setText(getString(R.string.oa_remark));
            OAView.setText(orderModel.oATravelApplyOrder);
        } else {
            statusLayout.setVisibility(View.GONE);
            OATitle.setText(getString(R.string.order_states));
            OAView.setTextColor(getResources().getColor(R.color.blue));
            OAView.setText(orderModel.statusStr);
        }

        status.setText(orderModel.statusStr);
        DateTime orderDateTime = new DateTime(orderModel.orderDate);
        String str = orderModel.orderDate;
        // For an orderDate like "<date> 14:05:30" this takes from the first space up to the last
        // three characters, giving " 14:05" with the space kept. The date part comes from
        // formatting orderDateTime, so orderDate must contain a space.
        String newStr = str.substring(str.indexOf(" "), str.length() - 3);
        if (CommonHelper.isEnlishLanuage(getApplicationContext())) {
            orderDate.setText(orderDateTime.format("MM-DD") + newStr);
        } else {
            orderDate.setText(orderDateTime.format("MM月DD日") + newStr);
        }
        String amount = orderModel.amount + "";
        orderAmount.setText(StringUtils.getPriceString(getApplicationContext(), amount));
        orderAmount.setTypeface(boldTypeface);
        airLine.setText(orderModel.airLineName);
        airLinenumber.setText(flight.flight);
        airLinenumber.setTypeface(boldTypeface);
        DateTime takeOffDateTime = new DateTime(orderModel.takeOffDate);
        // Formats as YYYY-MM-DD and starts at index 5, which drops the four-digit year and its
        // dash so month and day remain.
        takeOffDate.setText(takeOffDateTime.format("YYYY-MM-DD").substring(5, takeOffDateTime.toString().length()));
        takeoffTime.setText(orderModel.takeOffTime);
        takeoffTime.setTypeface(boldTypeface);
        arriveTime.setText(orderModel.arriveTime);
        arriveTime.setTypeface(boldTypeface);
        // City, airport name and terminal are joined with no separator, for both departure and
        // arrival.
        departAirport.setText(flight.dCityName + orderModel.dAirPortName + flight.departAirportBuilding);
        arriveAirPort.setText(flight.aCityName + orderModel.aAirPortName + flight.arriveAirportBuilding);
        // checkAmount as text, used by the fee blocks below wherever a slot shows the boarding
        // charge.
        String boardingAmount = orderModel.checkAmount + "";
        className.setText(detailViewModel.priceRateStyle());
        price.setText(StringUtils.getPriceString(getApplicationContext(), flight.price));
        price.setTypeface(boldTypeface);
        // passengers is required here; contacts may be null and is then skipped.
        addPassenger(orderModel.passengers);
        if (orderModel.contacts != null) {
            addContact(orderModel.contacts);
        }

        // Status values up to 2 allow cancelling. The statusStr checks further down can still hide
        // the button.
        if (orderModel.status <= 2) {
            cancelBtn.setVisibility(View.VISIBLE);
        } else {
            cancelBtn.setVisibility(View.GONE);
        }

        taxPrice.setText(StringUtils.getPriceString(getApplicationContext(), flight.tax));
        taxPrice.setTypeface(boldTypeface);
        setChangeTextRule();

        // Approval details appear only when an approver name exists and approvalStatus is not -1.
        // The reject reason and remark rows appear only when their text is non-empty; otherwise
        // they keep their layout visibility.
        if (orderModel.approvalUserName == null) {
            approvalLayout.setVisibility(View.GONE);
        } else {
            if (orderModel.approvalStatus != -1) {
                if (orderModel.approvalStatus != 0) {
                    String dateString = orderModel.approvalTime.substring(orderModel.approvalTime.indexOf("(") + 1, orderModel.approvalTime.indexOf(")"));
                    long lTime = Long.parseLong(dateString);
                    Date createDate = new Date();
                    createDate.setTime(lTime);
                }
                approvalName.setText(":" + orderModel.approvalUserName);
                approvalStatus.setText(":" + detailViewModel.getApprovalStatus(orderModel.approvalStatus));
                if (orderModel.rejectReason != null && !orderModel.rejectReason.equals("")) {
                    approvalRejectReason.setText(":" + orderModel.rejectReason);
                    approvalRejectReasonLayout.setVisibility(View.VISIBLE);
                }
                if (orderModel.approvalRemark != null && !orderModel.approvalRemark.equals("")) {
                    approvalRemark.setText(":" + orderModel.approvalRemark);
                    approvalRemarkLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        // A positive boarding-card charge shows its title and price. Several fee blocks below
        // later reuse boardingTitle and boardingPrice for the order total.
        if (orderModel.checkAmount > 0) {
            boardingTitle.setText(getString(R.string.change_boarding_card));
            boardingTitle.setVisibility(View.VISIBLE);
            boardingPrice.setVisibility(View.VISIBLE);

            boardingPrice.setText(StringUtils.getPriceString(getApplicationContext(), orderModel.checkAmount));
            boardingPrice.setTypeface(boldTypeface);
        }

        // A positive insurance fee shows the insurance card, whose details come from the first
        // entry of insurances, so that list must be non-empty here. A missing company or policy
        // number shows a fixed placeholder text.
        if (orderModel.insuranceFee > 0) {
            // INVISIBLE rather than GONE keeps the label's space. The case with insurance and
            // service fee but no delivery fee makes it visible again with other text.
            insuranceFeeLabel.setVisibility(View.INVISIBLE);
            zde_insurance_layout.setVisibility(View.VISIBLE);
            insurance_price.setText(StringUtils.getPriceString(getApplicationContext(), orderModel.insuranceFee));
            if (orderModel.insurances.get(0).insOTAName != null) {
                insurance_company.setText(orderModel.insurances.get(0).insOTAName);
            } else {
                insurance_company.setText("暂无");
            }
            insurance_type.setText("交通意外险");
            if (orderModel.insurances.get(0).insuranceNo != null) {
                insurance_id.setText(orderModel.insurances.get(0).insuranceNo);
            } else {
                insurance_id.setText("暂无");
            }

            insurance_price.setTypeface(boldTypeface);
            insurance_introduce.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    insuranceInfo();
                }
            });
        }
        // Positive delivery and service fees reveal their title rows and prices. The blocks below
        // may then rename or reuse these slots for other amounts.
        if (orderModel.sendTicketFee > 0f) {
            sendTicketFeeTitle.setVisibility(View.VISIBLE);
            sendTicketPrice.setText(StringUtils.getPriceString(getApplicationContext(), orderModel.sendTicketFee));
            sendTicketPrice.setTypeface(boldTypeface);
        }
        if (orderModel.serverFee > 0f) {
            serviceFeeTitle.setVisibility(View.VISIBLE);
            serverfeePrice.setText(StringUtils.getPriceString(getApplicationContext(), orderModel.serverFee));
            serverfeePrice.setTypeface(boldTypeface);
        }
        if (orderModel.note != null && !orderModel.note.equals("")) {
            extraMessageLayout.setVisibility(View.VISIBLE);
            extraMessage.setText(orderModel.note);
        }

        // With insurance present, the delivery and service slots get their own titles before the
        // combination blocks below.
        if (orderModel.insuranceFee > 0) {
            if (orderModel.sendTicketFee > 0f) {
                sendTicketFeeTitle.setText(getString(R.string.sendTicketFee_label));
                sendTicketPrice.setText(StringUtils.getPriceString(getApplicationContext(), orderModel.sendTicketFee));
            }
            if (orderModel.serverFee > 0f) {
                serviceFeeTitle.setText(getString(R.string.service_fee));
                serverfeePrice.setText(StringUtils.getPriceString(getApplicationContext(), orderModel.serverFee));
            }
        }

        // Both delivery and service fees present: the service slot is titled and filled as service
        // fee.
        if (orderModel.sendTicketFee > 0f && orderModel.serverFee > 0f) {
            serviceFeeTitle.setText(getString(R.string.service_fee));
            serverfeePrice.setText(StringUtils.getPriceString(getApplicationContext(), orderModel.serverFee));
        }
        // From here each block matches one pattern of which of insuranceFee, serverFee and
        // sendTicketFee are nonzero, split on checkAmount. They reuse the insurance, service,
        // send-ticket and boarding label/price slots, moving present fees into earlier slots and
        // placing the total and boarding charge in later ones. The pattern with all three fees
        // nonzero has no block and keeps the settings made above.
        if (orderModel.insuranceFee == 0 && (orderModel.serverFee != 0f) && (orderModel.sendTicketFee != 0f)) {
            // Example: service fee 10, delivery fee 5, checkAmount 0 gives first slot service 10,
            // service slot delivery 5, send-ticket slot the total, and the header amount hidden.
            if (orderModel.checkAmount == 0) {
                insuranceFeeLabel.setText(R.string.service_fee);
                insuranceFeePrice.setText(StringUtils.getPriceString(getApplicationContext(), orderModel.serverFee));
                insuranceFeePrice.setTypeface(boldTypeface);
                serviceFeeTitle.setText(R.string.sendTicketFee_label);
                serverfeePrice.setText(StringUtils.getPriceString(getApplicationContext(), orderModel.sendTicketFee));
                serverfeePrice.setTypeface(boldTypeface);
                orderAmount.setVisibility(View.GONE);
                orderAmountTitle.setVisibility(View.GONE);
                sendTicketFeeTitle.setText(R.string.order_total);
                sendTicketPrice.setText(StringUtils.getPriceString(getApplicationContext(), amount));
                sendTicketPrice.setTypeface(boldTypeface);
                amountLayout.setVisibility(View.GONE);
            } else {
                insuranceFeeLabel.setText(R.string.service_fee);
                insuranceFeePrice.setText(StringUtils.getPriceString(getApplicationContext(), orderModel.serverFee));
                insuranceFeePrice.setTypeface(boldTypeface);
                serviceFeeTitle.setText(R.string.sendTicketFee_label);
                serverfeePrice.setText(StringUtils.getPriceString(getApplicationContext(), orderModel.sendTicketFee));
                serverfeePrice.setTypeface(boldTypeface);

                sendTicketFeeTitle.setText(getString(R.string.change_boarding_card));
                sendTicketPrice.setText(StringUtils.getPriceString(getApplicationContext(), boardingAmount));
                sendTicketPrice.setTypeface(boldTypeface);
                boardingTitle.setText(R.string.order_total);
                boardingPrice.setText(StringUtils.getPriceString(getApplicationContext(), amount));
                boardingPrice.setTypeface(boldTypeface);
                orderAmount.setVisibility(View.GONE);
                orderAmountTitle.setVisibility(View.GONE);
            }
        }
        // Insurance sits in its card, so the delivery fee moves up to the service slot. The total
        // goes to the send-ticket slot, or, with a boarding charge, the charge takes that slot and
        // the total drops to the boarding row.
        if (orderModel.insuranceFee != 0 && (orderModel.serverFee == 0f) && (orderModel.sendTicketFee != 0f)) {
            if (orderModel.checkAmount == 0) {
                serviceFeeTitle.setText(R.string.sendTicketFee_label);
                serverfeePrice.setText(StringUtils.getPriceString(getApplicationContext(), orderModel.sendTicketFee));
                serverfeePrice.setTypeface(boldTypeface);
                orderAmount.setVisibility(View.GONE);
                orderAmountTitle.setVisibility(View.GONE);
                sendTicketFeeTitle.setText(R.string.order_total);
                sendTicketPrice.setText(StringUtils.getPriceString(getApplicationContext(), amount));
                sendTicketPrice.setTypeface(boldTypeface);
                amountLayout.setVisibility(View.GONE);
            } else {
                serviceFeeTitle.setText(R.string.sendTicketFee_label);
                serverfeePrice.setText(StringUtils.getPriceString(getApplicationContext(), orderModel.sendTicketFee));
                serverfeePrice.setTypeface(boldTypeface);
                orderAmount.setVisibility(View.GONE);
                orderAmountTitle.setVisibility(View.GONE);

                sendTicketFeeTitle.setText(getString(R.string.change_boarding_card));
                sendTicketPrice.setText(StringUtils.getPriceString(getApplicationContext(), boardingAmount));
                sendTicketPrice.setTypeface(boldTypeface);
                boardingTitle.setText(R.string.order_total);
                boardingPrice.setText(StringUtils.getPriceString(getApplicationContext(), amount));
                boardingPrice.setTypeface(boldTypeface);
            }
        }
        // The service fee goes to the first slot under a fixed literal label, not the service_fee
        // string, and the total to the service slot. The label and its row are forced visible
        // again after the insurance block made the label invisible.
        if (orderModel.insuranceFee != 0 && (orderModel.serverFee != 0f) && (orderModel.sendTicketFee == 0f)) {
            if (orderModel.checkAmount == 0) {
                insuranceFeeLabel.setText("服务费");
                insuranceFeePrice.setText(StringUtils.getPriceString(getApplicationContext(), orderModel.serverFee));
                insuranceFeePrice.setTypeface(boldTypeface);
                serviceFeeTitle.setText(R.string.order_total);
                serverfeePrice.setText(StringUtils.getPriceString(getApplicationContext(), amount));
                serverfeePrice.setTypeface(boldTypeface);
                insuranceFeeLabel.setVisibility(View.VISIBLE);
                insuranceFeePrice.setVisibility(View.VISIBLE);
                insuranceFeeLayout.setVisibility(View.VISIBLE);
                amountLayout.setVisibility(View.GONE);
                sendTicketFeeTitle.setVisibility(View.GONE);
            } else {
                insuranceFeeLabel.setText("服务费");
                insuranceFeePrice.setText(StringUtils.getPriceString(getApplicationContext(), orderModel.serverFee));
                insuranceFeePrice.setTypeface(boldTypeface);
                serviceFeeTitle.setText(R.string.order_total);
                serverfeePrice.setText(StringUtils.getPriceString(getApplicationContext(), amount));
                serverfeePrice.setTypeface(boldTypeface);
                insuranceFeeLabel.setVisibility(View.VISIBLE);
                insuranceFeePrice.setVisibility(View.VISIBLE);
                insuranceFeeLayout.setVisibility(View.VISIBLE);
                amountLayout.setVisibility(View.GONE);
                sendTicketFeeTitle.setText(getString(R.string.change_boarding_card));
                sendTicketPrice.setText(StringUtils.getPriceString(getApplicationContext(), boardingAmount));
                sendTicketPrice.setTypeface(boldTypeface);
            }
        }


        // Only a delivery fee: it takes the first slot and the total the service slot. With a
        // boarding charge, the charge takes the service slot and the total the send-ticket slot.
        if (orderModel.insuranceFee == 0 && (orderModel.serverFee == 0f) && (orderModel.sendTicketFee != 0f)) {
            if (orderModel.checkAmount == 0) {
                insuranceFeeLabel.setText(R.string.sendTicketFee_label);
                insuranceFeePrice.setText(StringUtils.getPriceString(getApplicationContext(), orderModel.sendTicketFee));
                insuranceFeePrice.setTypeface(boldTypeface);
                serviceFeeTitle.setText(R.string.order_total);
                serverfeePrice.setText(StringUtils.getPriceString(getApplicationContext(), amount));
                serverfeePrice.setTypeface(boldTypeface);

                amountLayout.setVisibility(View.GONE);
                sendTicketFeeTitle.setVisibility(View.GONE);
            } else {
                insuranceFeeLabel.setText(R.string.sendTicketFee_label);
                insuranceFeePrice.setText(StringUtils.getPriceString(getApplicationContext(), orderModel.sendTicketFee));
                insuranceFeePrice.setTypeface(boldTypeface);
                serviceFeeTitle.setText(getString(R.string.change_boarding_card));
                serverfeePrice.setText(StringUtils.getPriceString(getApplicationContext(), boardingAmount));
                serverfeePrice.setTypeface(boldTypeface);

                sendTicketFeeTitle.setText(R.string.order_total);
                sendTicketPrice.setText(StringUtils.getPriceString(getApplicationContext(), amount));
                sendTicketPrice.setTypeface(boldTypeface);
            }
        }

        // Only insurance, shown in its card: the total goes to the service slot, or, with a
        // boarding charge, the charge goes there and the total moves to the send-ticket slot.
        if (orderModel.insuranceFee != 0 && (orderModel.serverFee == 0f) && (orderModel.sendTicketFee == 0f)) {
            if (orderModel.checkAmount == 0) {
                serviceFeeTitle.setVisibility(View.VISIBLE);
                serviceFeeTitle.setText(R.string.order_total);
                serverfeePrice.setText(StringUtils.getPriceString(getApplicationContext(), amount));
                serverfeePrice.setTypeface(boldTypeface);
                amountLayout.setVisibility(View.GONE);
                sendTicketFeeTitle.setVisibility(View.GONE);
            } else {
                serviceFeeTitle.setText(getString(R.string.change_boarding_card));
                serverfeePrice.setText(StringUtils.getPriceString(getApplicationContext(), boardingAmount));
                serverfeePrice.setTypeface(boldTypeface);
                serviceFeeTitle.setVisibility(View.VISIBLE);
                sendTicketFeeTitle.setText(R.string.order_total);
                sendTicketFeeTitle.setVisibility(View.VISIBLE);
                sendTicketPrice.setText(StringUtils.getPriceString(getApplicationContext(), amount));
                sendTicketPrice.setTypeface(boldTypeface);
                amountLayout.setVisibility(View.GONE);
            }
        }

        // Example: service fee 10, no delivery or insurance, checkAmount 0 gives first slot
        // service 10, service slot the total, with amountLayout and the send-ticket title hidden.
        if (orderModel.insuranceFee == 0 && (orderModel.serverFee != 0f) && (orderModel.sendTicketFee == 0f)) {
            if (orderModel.checkAmount == 0) {
                insuranceFeeLabel.setText(R.string.service_fee);
                insuranceFeePrice.setText(StringUtils.getPriceString(getApplicationContext(), orderModel.serverFee));
                insuranceFeePrice.setTypeface(boldTypeface);
                serviceFeeTitle.setText(R.string.order_total);
                serverfeePrice.setText(StringUtils.getPriceString(getApplicationContext(), amount));
                serverfeePrice.setTypeface(boldTypeface);
                amountLayout.setVisibility(View.GONE);
                sendTicketFeeTitle.setVisibility(View.GONE);
            } else {
                insuranceFeeLabel.setText(R.string.service_fee);
                insuranceFeePrice.setText(StringUtils.getPriceString(getApplicationContext(), orderModel.serverFee));
                insuranceFeePrice.setTypeface(boldTypeface);
                serviceFeeTitle.setText(getString(R.string.change_boarding_card));
                serverfeePrice.setText(StringUtils.getPriceString(getApplicationContext(), boardingAmount));
                serverfeePrice.setTypeface(boldTypeface);

                sendTicketFeeTitle.setText(R.string.order_total);
                sendTicketPrice.setText(StringUtils.getPriceString(getApplicationContext(), amount));
                sendTicketPrice.setTypeface(boldTypeface);
                amountLayout.setVisibility(View.GONE);
            }
        }

        // No extra fees. With checkAmount 0 the total goes into the first slot and
        // insuranceFeeLayout is hidden. Otherwise the boarding row is forced visible again and the
        // total moves to the service slot.
        if (orderModel.serverFee == 0f && (orderModel.sendTicketFee == 0f) && orderModel.insuranceFee == 0) {
            if (orderModel.checkAmount == 0) {
                insuranceFeeLabel.setText(R.string.order_total);
                insuranceFeePrice.setText(StringUtils.getPriceString(getApplicationContext(), amount));
                insuranceFeePrice.setTypeface(boldTypeface);
                insuranceFeeLayout.setVisibility(View.GONE);
                amountLayout.setVisibility(View.GONE);

                sendTicketFeeTitle.setVisibility(View.GONE);
            } else {
                boardingTitle.setVisibility(View.VISIBLE);
                boardingTitle.setText(getString(R.string.change_boarding_card));
                boardingPrice.setText(StringUtils.getPriceString(getApplicationContext(), boardingAmount));
                boardingPrice.setTypeface(boldTypeface);
                serviceFeeTitle.setText(R.string.order_total);
                serverfeePrice.setText(StringUtils.getPriceString(getApplicationContext(), amount));
                serverfeePrice.setTypeface(boldTypeface);
                amountLayout.setVisibility(View.GONE);
                sendTicketFeeTitle.setVisibility(View.GONE);
            }
        }
        // The delivery address text is built by the view model from the order it was given.
        deliveryAddress.setText(detailViewModel.getAddress());
        // An empty days rule hides the text and reasonDaysView. A non-empty one still hides
        // reasonDaysView when the flight has neither rCofPriceCode nor rCofRateCode.
        String daysRuleString = detailViewModel.getDaysRule();
        if ("".equals(daysRuleString)) {
            reasonDays.setVisibility(View.GONE);
            reasonDaysView.setVisibility(View.GONE);
        } else {
            reasonDays.setText(daysRuleString);
            if ((flight.rCofPriceCode == null || flight.rCofPriceCode.equals(""))
                    && (flight.rCofRateCode == null || flight.rCofRateCode.equals(""))) {
                reasonDaysView.setVisibility(View.GONE);
            }
        }
        // Empty price and rate rules each hide reasonPriceView as well, so that view stays only
        // when both rules are non-empty.
        String priceRuleString = detailViewModel.getPriceRule();
        if ("".equals(priceRuleString)) {
            reasonPrice.setVisibility(View.GONE);
            reasonPriceView.setVisibility(View.GONE);
        } else {
            reasonPrice.setText(priceRuleString);
        }
        String rateRuleString = detailViewModel.getRateRule();
        if ("".equals(rateRuleString)) {
            reasonPriceView.setVisibility(View.GONE);
            reasonRate.setVisibility(View.GONE);
        } else {
            reasonRate.setText(rateRuleString);
        }

        // The reason section stays only when the view model reports broken rules and the first
        // passenger has customizeItem1, which needs at least one passenger.
        if (detailViewModel.isBreakRules() && orderModel.passengers.get(0).customizeItem1 != null) {
            // Do nothing
        } else {
            reasonTitle.setVisibility(View.GONE);
            reasonLayout.setVisibility(View.GONE);
        }
        // Only status 3 reveals the row holding the refund and change buttons.
        if (orderModel.status == 3) {
            returnChangeLayout.setVisibility(View.VISIBLE);
        }
        // A null changes list hides the change section and the shared shadow card. The refund
        // block below shows that card again when refunds exist, so it runs after this one.
        if (orderModel.changes == null) {
            changeMessageLayout.setVisibility(View.GONE);
            zDepthShadowLayout.setVisibility(View.GONE);
            flightChangeMessageLayout.setVisibility(View.GONE);
        } else {
            changeMessageLayout.setVisibility(View.VISIBLE);
            zDepthShadowLayout.setVisibility(View.VISIBLE);
            flightChangeMessageLayout.setVisibility(View.VISIBLE);
            flightNullView.setVisibility(View.VISIBLE);
            addChangeList(orderModel.changes);
        }
        // Pay visibility follows statusStr matching the app's wait_pay text in the current locale,
        // not the numeric status.
        if (getString(R.string.wait_pay).equals(orderModel.statusStr)) {
            payBtn.setVisibility(View.VISIBLE);
        } else {
            payBtn.setVisibility(View.GONE);
        }

        // Runs after the cancel and pay checks, so awaiting approval hides both buttons whatever
        // the status.
        if (getString(R.string.user_wait_approve).equals(orderModel.statusStr)) {
            payBtn.setVisibility(View.GONE);
            cancelBtn.setVisibility(View.GONE);
        }
        Log.e("orderModel.========", orderModel.status + "");
        // Refunds share the shadow card and message layout with changes, and are listed into
        // refundList.
        if (orderModel.refunds != null) {
            refundLayout.setVisibility(View.VISIBLE);
            zDepthShadowLayout.setVisibility(View.VISIBLE);
            flightChangeMessageLayout.setVisibility(View.VISIBLE);
            flightNullView.setVisibility(View.VISIBLE);
            addRefundItem(orderModel.refunds);
        }

        // Without a travel reason code, the same title and view are relabelled to show statusStr
        // in blue and the OA title layout is hidden.
        if (orderModel.travelReasonCode != null && !"".equals(orderModel.travelReasonCode)) {
            travelReasonView.setText(orderModel.travelReasonCode);
        } else {
            tripPurposeTitle.setText(getString(R.string.order_states));
            travelReasonView.setText(orderModel.statusStr);
            travelReasonView.setTextColor(getResources().getColor(R.color.blue));
            oaTitileLayout.setVisibility(View.GONE);
        }

        if (orderModel.travelReasonRemark != null && !"".equals(orderModel.travelReasonRemark)) {
            travelReasonRemarkView.setVisibility(View.VISIBLE);
            travelReasonRemarkView.setText(getString(R.string.remark) + ":" + orderModel.travelReasonRemark);
        } else {
            travelReasonRemarkView.setVisibility(View.GONE);
        }
        // cancelTime carries a millisecond timestamp between its first "(" and ")". It is
        // formatted by DateUtils, then cut to characters 5 to 15 in English or 5 to 16 otherwise;
        // without a cancel time the row and date are hidden.
        if (orderModel.cancelTime != null && !"".equals(orderModel.cancelTime)) {
            String dateString = orderModel.cancelTime.substring(orderModel.cancelTime.indexOf("(") + 1, orderModel.cancelTime.indexOf(")"));
            long lTime = Long.parseLong(dateString);
            String cancelTime = DateUtils.getDateFromLong5(lTime, getApplicationContext());
            if (CommonHelper.isEnlishLanuage(getApplicationContext())) {
                orderCancelDate.setText(cancelTime.substring(5, 16));
            } else {
                orderCancelDate.setText(cancelTime.substring(5, 17));
            }
        } else {
            orderCancelLayout.setVisibility(View.GONE);
            orderCancelDate.setVisibility(View.GONE);
        }
    }

    private void insuranceInfo() {
        // Opens the insurance info fragment over modify_passenger_container with its own toolbar.
        // Content runs under the transparent status bar from Lollipop (see onCreate), so the
        // toolbar is pushed down by the bar's height and the bar is tinted dark blue;
        // removeInsuranceInfo turns it transparent again.
        InsuranceInfoFragment fragment = new InsuranceInfoFragment();
        insurance_toolbar.setVisibility(View.VISIBLE);
        insurance_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeInsuranceInfo();
            }
        });
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            layoutParams.topMargin = getStatusBarHeight();
            getWindow().setStatusBarColor(getResources().getColor(R.color.dark_blue));
        } else layoutParams.topMargin = 0;
        insurance_toolbar.setLayoutParams(layoutParams);
        insurance_toolbar.setTitle(getString(R.string.flight_insurance_info));
        insurance_toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);

        // commitAllowingStateLoss lets the transaction run even after the activity state was
        // saved, at the cost of it being dropped on restore.
        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.animator.slide_in_bottom, 0)
                .add(R.id.modify_passenger_container, fragment, "InsuranceInfoFragment")
                .commitAllowingStateLoss();
        isInsuranceInfoShown = true;
    }

    public void removeInsuranceInfo() {
        // The toolbar is hidden and the status bar reset even when no fragment is found. The flag
        // is cleared only when a fragment was removed.
        Fragment fragment = getFragmentManager().findFragmentByTag("InsuranceInfoFragment");
        insurance_toolbar.setVisibility(View.INVISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        if (fragment != null) {
            getFragmentManager().beginTransaction()
                    .setCustomAnimations(0, R.animator.slide_out_right)
                    .remove(fragment)
                    .commitAllowingStateLoss();
            isInsuranceInfoShown = false;
        }
    }

    public int getStatusBarHeight() {
        // Looks up the platform's status_bar_height dimension by name and returns its pixel size,
        // or 0 when the lookup yields id 0.
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public void addRefundItem(ArrayList<RefundModel> refunds) {
        // Appends one row per refund to refundList without clearing it first. The last row's line
        // view is hidden, the others are shown.
        for (int i = 0; i < refunds.size(); i++) {
            RefundModel refundModel = refunds.get(i);
            View view = getLayoutInflater().inflate(R.layout.refund_item, null, false);
            TextView refundDate = (TextView) view.findViewById(R.id.refund_date);
            TextView refundInfo = (TextView) view.findViewById(R.id.refund_info);
            TextView refundStatus = (TextView) view.findViewById(R.id.refund_status);
            TextView refundRemark = (TextView) view.findViewById(R.id.refund_marks);
            View line = view.findViewById(R.id.line);
            if (i == refunds.size() - 1) {
                line.setVisibility(View.GONE);
            } else {
                line.setVisibility(View.VISIBLE);
            }
            // The date part comes from parsing createDateStr, and characters 11 to 15 are added as
            // the time with no separator; for "YYYY-MM-DD HH:MM:SS" that slice is "HH:MM".
            DateTime refundDateTime = new DateTime(refundModel.createDateStr);
            if (CommonHelper.isEnlishLanuage(getApplicationContext())) {
                refundDate.setText(refundDateTime.format("YYYY-MM-DD") + refundModel.createDateStr.substring(11, 16));
            } else
                refundDate.setText(refundDateTime.format("YYYY年MM月DD日") + refundModel.createDateStr.substring(11, 16));
            String refundPerson = "";
            // Item names are joined with a comma after each, so items A and B give "A,B,". With no
            // items the refund's own PName is used; refundItems must not be null.
            if (refundModel.refundItems.size() > 0) {
                for (RefundItem refundItem : refundModel.refundItems) {
                    refundPerson += refundItem.PName + ",";
                }
            } else {
                refundPerson = refundModel.PName;
            }
            refundInfo.setText(getString(R.string.passenger) + ":" + refundPerson);
            refundStatus.setText(refundModel.refundStatusStr);
            refundRemark.setText(getString(R.string.remark) + ":" + refundModel.remark);
            refundList.addView(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
    }

    private void setChangeTextRule() {
        // An empty change rule from the view model shows the none text instead.
        String text = detailViewModel.getChangeRule();
        if (StringUtils.isEmpty(text)) {
            text = getString(R.string.none);
        }
        changeText.setText(text);
    }

    private void addContact(ArrayList<ContactModel> contactModels) {
        // Rebuilds the contact rows from scratch each time. A null email is shown as empty text.
        contactorList.removeAllViews();
        for (int i = 0; i < contactModels.size(); i++) {
            ContactModel model = contactModels.get(i);
            View view = getLayoutInflater().inflate(R.layout.flight_order_contact_item, null, false);
            TextView name = (TextView) view.findViewById(R.id.name);
            TextView phone = (TextView) view.findViewById(R.id.contact_phone);
            TextView email = (TextView) view.findViewById(R.id.contact_email);
            name.setText(model.userName);
            phone.setText(model.mobilephone);
            email.setText(model.email == null ? "" : model.email);
            contactorList.addView(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
    }

    @SuppressLint("InflateParams")
    private void addPassenger(ArrayList<FlightOrderPassengerModel> passengers) {
        // Rebuilds the passenger rows from scratch. The last row's line view is hidden.
        passengerList.removeAllViews();
        int count = passengers.size();
        for (int i = 0; i < count; i++) {
            FlightOrderPassengerModel passenger = passengers.get(i);
            View view = getLayoutInflater().inflate(R.layout.flight_order_passenger_item, null, false);
            TextView name = (TextView) view.findViewById(R.id.name);
            TextView flightCardName = (TextView) view.findViewById(R.id.flight_card_name);
            flightCardName.setVisibility(View.VISIBLE);
            TextView info = (TextView) view.findViewById(R.id.info);

            // card_number is hidden and cardNumber is then pointed at the seat_type view, so the
            // card number is written into seat_type.
            TextView cardNumber = (TextView) view.findViewById(R.id.card_number);
            cardNumber.setVisibility(View.GONE);
            cardNumber = (TextView) view.findViewById(R.id.seat_type);

            View line = view.findViewById(R.id.line);
            String infoText = "";
            name.setText(passenger.passengerName);
            // A card type name of "0" shows the ID card label; any other name is shown as sent.
            // cardTypeName must not be null, as it is trimmed.
            if ("0".equals(passenger.cardTypeName.trim())) {
                flightCardName.setText(R.string.IDCard);
            } else flightCardName.setText(passenger.cardTypeName);
            cardNumber.setText(passenger.cardTypeNumber);
            if (i == count - 1) {
                line.setVisibility(View.GONE);
            }
            // customizeItem1 is formatted with the hotel_bed_width pattern and prefixed with the
            // cost center hint and a full-width colon. Without it the info line is hidden.
            if (passenger.customizeItem1 != null) {
                infoText += String.format(getString(R.string.hotel_bed_width), passenger.customizeItem1);
                info.setText(getString(R.string.select_costCenter_hint) + "：" + infoText);
            } else {
                info.setVisibility(View.GONE);
            }
            passengerList.addView(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
    }

    private void cancelOrder() {
        // The progress dialog and a fixed other_reason text go to the view model. The result
        // arrives as "flightCancelOrderSuccess" and is handled in onStringEvent.
        ProgressDialog dialog = new ProgressDialog();
        dialog.setMessage(getString(R.string.cancel_order_progress));
        dialog.show(getFragmentManager(), "");
        detailViewModel.cancelOrder(orderModel.id, getString(R.string.other_reason), dialog);
    }

    @Override
    public void onBackPressed() {
        // The date picker sits on top of the change form, so it is closed first. Only with no
        // overlay open does the activity close.
        if (isDatePickerShown) {
            hideDatePicker();
        } else if (isApplyChangeShown) {
            removeApplyChangeFragment();
        } else if (isInsuranceInfoShown) {
            removeInsuranceInfo();
        } else super.onBackPressed();
    }

    private void refundTicketOrder(String remark, MaterialDialog dialog) {
        // Reached only from the refund dialog after it has checked that at least one passenger is
        // selected, so get(0) has an element.
        ProgressDialog progressDialog = new ProgressDialog();
        progressDialog.setMessage(getString(R.string.send_submit));
        progressDialog.show(getFragmentManager(), "");

        // Ids follow selection order: ticking passenger 12 then 11 sends [12, 11]. The order id is
        // taken from the first selected passenger.
        int[] passengersId = new int[selectPassengerModel.size()];
        for (int i = 0; i < selectPassengerModel.size(); i++) {
            passengersId[i] = selectPassengerModel.get(i).id;
        }

        SaveApplyRefundRequest saveApplyRefundRequest = new SaveApplyRefundRequest();
        saveApplyRefundRequest.orderId = selectPassengerModel.get(0).orderID;
        saveApplyRefundRequest.passengers = passengersId;
        saveApplyRefundRequest.remark = remark;

        // Both the progress dialog and the refund MaterialDialog are handed to the view model with
        // the request. The result returns as a refund success or failure event.
        detailViewModel.refundTicketOrder(saveApplyRefundRequest, progressDialog, dialog);
    }

    public void addApplyChangeFragment(FlightOrderModel model) {
        // From Lollipop the container gets 70 px of top padding (setPadding takes pixels), as its
        // content is laid out under the status bar; earlier versions get none.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById(R.id.layout_container2).setPadding(0, 70, 0, 0);
        } else
            findViewById(R.id.layout_container2).setPadding(0, 0, 0, 0);
        ApplyChangeFragment applyChangeFragment = new ApplyChangeFragment();
        // The form asks this activity for a date through this listener. The picked date goes back
        // to it through setDatePicker in addDatePicker.
        applyChangeFragment.setOnDatePickerListener(new ApplyChangeFragment.OnDatePickerListener() {
            @Override
            public void onDatePicker(DateTime currentDate) {
                showDataPicker(currentDate);
            }
        });
        applyChangeFragment.setModel(model);
        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.animator.slide_in_right, 0)
                .add(R.id.layout_container2, applyChangeFragment, "ApplyChangeFragment")
                .commitAllowingStateLoss();
        // The action bar shows an up arrow and the change title while the form is open.
        // removeApplyChangeFragment restores the order detail title.
        getSupportActionBar().setIcon(null);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.change_submit_title));
        isApplyChangeShown = true;
    }

    public void removeApplyChangeFragment() {
        // Scrolling is re-enabled and the title and flag reset even when no fragment is found.
        Fragment fragment = getFragmentManager().findFragmentByTag("ApplyChangeFragment");
        orderScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        if (fragment != null) {
            getFragmentManager().beginTransaction()
                    .setCustomAnimations(R.animator.slide_in_left, R.animator.slide_out_right)
                    .remove(fragment)
                    .commitAllowingStateLoss();
        }
        getSupportActionBar().setTitle(getString(R.string.order_detail_title));
        isApplyChangeShown = false;
    }

    private void showDataPicker(DateTime startDate) {
        // A new picker is added hidden by addDatePicker, gets its start date, and is then shown
        // with a slide-in animation in a second transaction.
        addDatePicker();
        datePicker.setSelectedDate(startDate, null);
        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.animator.slide_in_bottom, 0)
                .show(datePicker)
                .commitAllowingStateLoss();
        isDatePickerShown = true;
    }

    private void addDatePicker() {
        datePicker = new DatePickerFragment();
        datePicker.setSelectType(3);
        datePicker.setSingleChoice(true);
        datePicker.setOnDateSelectedListener(new DatePickerFragment.OnDateSelectedListener() {
            @Override
            public void onDateSelected(DateTime fromDate, DateTime toDate) {
                Fragment fragment = getFragmentManager().findFragmentByTag("ApplyChangeFragment");
                if (fragment != null) {
                    ApplyChangeFragment changeFragment = (ApplyChangeFragment) fragment;
                    changeFragment.setDatePicker(fromDate.format("YYYY年MM月DD日"), fromDate);
                }
                hideDatePicker();
            }
        });
        datePicker.setOnClickOutSideListener(new DatePickerFragment.OnClickOutsideListener() {
            @Override
            public void onClickOutside() {
                hideDatePicker();
            }
        });

        // Adding and hiding in one transaction makes the picker exist before showDataPicker shows
        // it.
        getFragmentManager().beginTransaction()
                .add(R.id.date_picker_layout, datePicker, "DatePickerFragment")
                .hide(datePicker)
                .commitAllowingStateLoss();
    }

    /**
     * datePicker must have been created by addDatePicker before this is called. It is removed, as
     * the next date pick adds a new one.
     */
    public void hideDatePicker() {
        getFragmentManager().beginTransaction()
                .setCustomAnimations(0, R.animator.slide_out_bottom)
                .remove(datePicker)
                .commitAllowingStateLoss();
        isDatePickerShown = false;
    }

    private void showErrorDialog(String error) {
        ErrorInfoDialog errorDialog = new ErrorInfoDialog();
        errorDialog.setErrorText(error);
        errorDialog.show(getFragmentManager(), "");
    }

    private void reloadListData() {
        // Each successful action ends here. The caller receives result code 100, and this screen
        // closes instead of redrawing with new data.
        setResult(100);
        finish();
    }

    private void addChangeList(ArrayList<ChangeModel> changes) {
        // Appends one row per change to endorseListLayout. The last row's line view is hidden.
        if (changes != null) {
            for (int i = 0; i < changes.size(); i++) {
                final ChangeModel model = changes.get(i);
                View view = getLayoutInflater().inflate(R.layout.flight_order_endorse_item, null, false);
                RelativeLayout switchLayout = (RelativeLayout) view.findViewById(R.id.switch_layout);
                TextView changeCreateTime = (TextView) view.findViewById(R.id.change_date);
                View line = view.findViewById(R.id.line);
                if (i == changes.size() - 1) {
                    line.setVisibility(View.GONE);
                } else {
                    line.setVisibility(View.VISIBLE);
                }
                // Takes the digits between the first "(" and ")" as a millisecond timestamp. For
                // "x(1500)y" that is 1500, which becomes a Date formatted by
                // DateUtils.formatDateWithTime.
                String dateString = model.createTime.substring(model.createTime.indexOf("(") + 1, model.createTime.indexOf(")"));
                long lTime = Long.parseLong(dateString);
                Date createDate = new Date();
                createDate.setTime(lTime);
                String createTime = DateUtils.formatDateWithTime(createDate);
                changeCreateTime.setText(createTime);
                TextView changeStatus = (TextView) view.findViewById(R.id.change_status);
                changeStatus.setText(model.changeStatusStr);
                // Tapping a row's switch_layout opens a detail dialog for that change, using the
                // model captured for that row.
                switchLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCreateChangeInfo(model).show();
                    }
                });
                endorseListLayout.addView(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    public Dialog onCreateRefundDialog(final ArrayList<FlightOrderPassengerModel> passengers) {
        // Builds the refund dialog: the flight's refund rule text, a remark field and a tickable
        // list of the passengers who can still be refunded.
        View view = LayoutInflater.from(this).inflate(R.layout.flight_order_return_dialog, null, false);
        TextView refundBottom = (TextView) view.findViewById(R.id.refund_dialog_bottom_view);
        refundBottom.setText(flight.refund);
        final EditText ramark = (EditText) view.findViewById(R.id.remark_reason_edit);
        final LinearLayout passengerListRadio = (LinearLayout) view.findViewById(R.id.passengerList_layout);
        addRefundPerson(passengerListRadio, passengers);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(R.string.apply_refund);
        builder.positiveText(R.string.ok);
        builder.negativeText(R.string.cancel);
        builder.customView(view, false);
        // With autoDismiss off, buttons do not close the dialog by themselves. Negative dismisses
        // it explicitly; positive leaves it open on a validation error.
        builder.autoDismiss(false);
        builder.negativeColorRes(R.color.blue);
        builder.positiveColorRes(R.color.blue);
        builder.callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onNegative(MaterialDialog dialog) {
                super.onNegative(dialog);
                dialog.dismiss();
            }

            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                // Checks run in order: a blank remark (after trimming) first, then an empty
                // selection. Only when both pass is the trimmed remark sent with
                // refundTicketOrder.
                if ("".equals(ramark.getText().toString().trim())) {
                    ErrorInfoDialog errorDialog = new ErrorInfoDialog();
                    errorDialog.setErrorText(getString(R.string.select_remark_error));
                    errorDialog.show(getFragmentManager(), "");
                } else if (selectPassengerModel.size() == 0) {
                    ErrorInfoDialog errorDialog = new ErrorInfoDialog();
                    errorDialog.setErrorText(getString(R.string.select_return_error));
                    errorDialog.show(getFragmentManager(), "");
                } else refundTicketOrder(ramark.getText().toString().trim(), dialog);
            }
        });
        return builder.build();
    }

    public void addRefundPerson(final LinearLayout linearLayout, final ArrayList<FlightOrderPassengerModel> passengers) {
        // Lists passengers whose status is neither 9 nor 10. Each tap on a row or its checkbox
        // toggles that passenger and rebuilds the whole list, so checkbox states are redrawn from
        // selectPassengerModel rather than kept by the widgets.
        linearLayout.removeAllViews();
        for (final FlightOrderPassengerModel model : passengers) {
            if (model.status != 9 && model.status != 10) {
                View passengerItemView = LayoutInflater.from(this).inflate(R.layout.apply_change_item, null, false);
                TextView passengerName = (TextView) passengerItemView.findViewById(R.id.passenger_name);
                final AppCompatCheckBox checkBox = (AppCompatCheckBox) passengerItemView.findViewById(R.id.check_box);
                passengerName.setText(model.passengerName);
                passengerItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // contains and remove use the model's equals, so a second tap on the same
                        // passenger unselects them.
                        if (selectPassengerModel.contains(model)) {
                            selectPassengerModel.remove(model);
                        } else selectPassengerModel.add(model);
                        addRefundPerson(linearLayout, passengers);
                    }
                });
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectPassengerModel.contains(model)) {
                            selectPassengerModel.remove(model);
                        } else selectPassengerModel.add(model);
                        addRefundPerson(linearLayout, passengers);
                    }
                });
                if (selectPassengerModel.contains(model)) {
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }
                linearLayout.addView(passengerItemView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    public Dialog onCreateChangeInfo(ChangeModel model) {
        // Builds the detail dialog for one change. Expected date, passenger and note appear in
        // every case, with a null note shown empty. The new flight and fee rows appear only for
        // changeStatus 4.
        View convertView = LayoutInflater.from(this).inflate(R.layout.flight_order_change_info_dialog, null, false);
        TextView hopeDate = (TextView) convertView.findViewById(R.id.hope_date);
        TextView hopeTime = (TextView) convertView.findViewById(R.id.hope_time);
        TextView hopeAirline = (TextView) convertView.findViewById(R.id.hope_airline);
        TextView hopeClass = (TextView) convertView.findViewById(R.id.hope_class);
        TextView changePassenger = (TextView) convertView.findViewById(R.id.change_passenger);
        TextView endorseRemarks = (TextView) convertView.findViewById(R.id.endorse_remarks);
        TextView changePoundage = (TextView) convertView.findViewById(R.id.change_poundage);
        View newAirlineLayout = convertView.findViewById(R.id.new_airline_layout);
        View changePoundageLayout = convertView.findViewById(R.id.change_poundage_layout);
        TextView airTitle = (TextView) convertView.findViewById(R.id.air_title);
        airTitle.setText(getString(R.string.new_air) + ":");

        hopeDate.setText(getString(R.string.user_expectations_date) + model.expDate);
        hopeTime.setText(detailViewModel.fixHopeTime(model));
        hopeAirline.setText(detailViewModel.fixHopeAirline(model));
        hopeClass.setText(detailViewModel.fixHopeClass(model));
        changePassenger.setText(getString(R.string.user_ticket_passenger) + model.passengerName);
        endorseRemarks.setText(getString(R.string.remark) + ":" + (model.note == null ? "" : model.note));
        if (model.changeStatus == 4) {
            // With spread 100 and changefee 50 the fee reads "¥100/¥50" after the poundage title.
            changePoundage.setText(getString(R.string.poundage_title)
                    + "¥" + model.spread + "/¥" + model.changefee);
            TextView airLine = (TextView) convertView.findViewById(R.id.air_line);
            TextView takeoffTime = (TextView) convertView.findViewById(R.id.take_off_time);
            TextView departAirPort = (TextView) convertView.findViewById(R.id.take_off_airport);
            TextView arriveTime = (TextView) convertView.findViewById(R.id.arrive_time);
            TextView arriveAirPort = (TextView) convertView.findViewById(R.id.arrive_airport);
            TextView className = (TextView) convertView.findViewById(R.id.class_name);
            airLine.setText(detailViewModel.getAirLine(model));
            // Spaces become line breaks, so a date-and-time string shows on two lines for both the
            // new departure and arrival.
            takeoffTime.setText(model.changedTimeStr.replace(" ", "\n"));
            departAirPort.setText(model.changePortName);
            arriveTime.setText(model.changeArrivalTimeStr.replace(" ", "\n"));
            arriveAirPort.setText(model.changeArrPortName);
            className.setText(detailViewModel.getClassName(model));
            newAirlineLayout.setVisibility(View.VISIBLE);
            changePoundageLayout.setVisibility(View.VISIBLE);
        } else {
            newAirlineLayout.setVisibility(View.GONE);
            changePoundageLayout.setVisibility(View.GONE);
        }


        // Only a positive button is set; the dialog shows the change details and performs no
        // action.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(R.string.change_title);
        builder.positiveText(R.string.ok);
        builder.negativeColorRes(R.color.blue);
        builder.positiveColorRes(R.color.blue);
        builder.customView(convertView, false);
        return builder.build();
    }
}
