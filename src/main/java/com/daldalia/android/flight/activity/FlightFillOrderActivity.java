/*
 * Builds a flight order from shared singletons and submits it. GuestKeeper holds the passengers
 * and the executor, FlightDataKeeper holds the chosen legs and the reasons, and the view model
 * holds the loaded cost centers, contacts, insurance and delivery data. onCreate clears old
 * reasons, renders the legs and reason rows, wires the handlers and starts the loads. Each load
 * calls back into OnFlightFillOrder, which refreshes insurance, passengers and price from whatever
 * has arrived. Picks made in the dialogs update the same state and rerun those refreshes. submit
 * validates the order, sends it and opens OrderResultActivity on success.
 */
package com.daldalia.android.flight.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.daldalia.android.BaseActivity;
import com.daldalia.android.R;
import com.daldalia.android.business.account.ContactModel;
import com.daldalia.android.business.account.CostCenterSelectItem;
import com.daldalia.android.business.account.GetInsuranceModel;
import com.daldalia.android.business.account.PersonModel;
import com.daldalia.android.business.flight.DeliveryModel;
import com.daldalia.android.business.flight.FlightClassModel;
import com.daldalia.android.business.flight.FlightListModel;
import com.daldalia.android.business.flight.GetDeliveryTypesResponse;
import com.daldalia.android.business.flight.SaveOnlineOrderRequest;
import com.daldalia.android.business.flight.SaveOnlineOrderResponse;
import com.daldalia.android.common.OnSelectPersonDoneListener;
import com.daldalia.android.common.OrderResultActivity;
import com.daldalia.android.common.fragment.ContactListFragment;
import com.daldalia.android.flight.model.FlightPolicyRuleModel;
import com.daldalia.android.flight.model.FlightSearchConditionsModel;
import com.daldalia.android.flight.viewModel.FlightFillOrderViewModel;
import com.daldalia.android.fragment.ProgressDialog;
import com.daldalia.android.helper.FlightHelper;
import com.daldalia.android.helper.ViewHelper;
import com.daldalia.android.rx.RequestErrorThrowable;
import com.daldalia.android.storage.FlightDataKeeper;
import com.daldalia.android.storage.GuestKeeper;
import com.daldalia.android.storage.PreferencesKeeper;
import com.daldalia.android.utils.StringUtils;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.functions.Action1;

/**
 * 填写机票订单：乘机人与成本中心、联系人、配送、保险、违反差标的原因、审批人，提交后进入结果页。
 * extra "departRule"/"backRule" 为两程的差标结果(null 为符合)，航班与舱位取自 FlightDataKeeper。
 */
public class FlightFillOrderActivity extends BaseActivity implements
        FlightFillOrderViewModel.OnFlightFillOrderListener, OnSelectPersonDoneListener {

    /**
     * Indexed by reason index mod 3, so indexes 0 and 3 share the first title, 1 and 4 the second,
     * and 2 and 5 the third, matching the order of checks in addReasonRows.
     */
    private static final int[] REASON_TITLES = {R.string.reason_predays_title, R.string.reason_price_title,
            R.string.reason_discount_title};
    /**
     * Compared with DeliveryModel.deliveryType; only this type adds mailFee to the total and shows
     * a postal address.
     */
    private static final int DELIVERY_MAIL = 2;//邮寄
    private static final int DELIVERY_SELF = 3;//自取

    /**
     * Holds the server responses and selections that the refresh methods read; a new one is
     * created in each onCreate.
     */
    private FlightFillOrderViewModel mViewModel;
    /**
     * The same object as mViewModel.conditionsModel, kept for shorter access.
     */
    private FlightSearchConditionsModel condition;
    /**
     * Any false flag on this rule adds a reason row, and a non-null rule makes a business order
     * need approval.
     */
    private FlightPolicyRuleModel departRule;
    private FlightPolicyRuleModel backRule;
    private boolean isApproval;//违反差标的因公订单需要审批人
    /**
     * True only for business travel whose insurancePolicy equals "T", ignoring case; passed to the
     * view model to decide whether insurance is shown and required.
     */
    private boolean isMustBuyInsurance;
    /**
     * Lets the contact response fill the contact fields only once, so later callbacks do not
     * overwrite them.
     */
    private boolean isContactLoaded;
    /**
     * Tells onSelectPersonDone whether the panel was opened to pick an approver, which changes how
     * the picked person is handled.
     */
    private boolean isPickingLeader;
    /**
     * The GuestKeeper executor as it was before the panel opened; it is put back afterwards, so
     * picking an approver never replaces the traveller.
     */
    private PersonModel savedExecutor;
    /**
     * Holds at most one approver, replaced on each new pick; it is sent as request.approvers and
     * checked by checkValue.
     */
    private final ArrayList<PersonModel> selectLeader = new ArrayList<>();
    /**
     * Null until the delivery request succeeds, and selectDeliveryType returns early until then.
     */
    private ArrayList<DeliveryModel> deliveryTypes;
    /**
     * Zero until delivery types load, and passed to totalPrice on every refresh.
     */
    private double mailFee;
    /**
     * The first insurance product from the response; it is set once and then kept for display and
     * pricing.
     */
    private GetInsuranceModel insuranceModel;
    private ProgressDialog progressDialog;

    private LinearLayout passengerLayout;
    private LinearLayout reasonLayout;
    private View insuranceLayout;
    private View contactPanel;
    private CheckBox insuranceCheck;
    private TextView servePriceText;
    private TextView boardingPriceText;
    private TextView insurancePriceText;
    private TextView totalPriceText;
    private TextView contactNameText;
    private TextView contactMobileText;
    private TextView deliveryText;
    private TextView deliveryAddressText;
    private TextView approverText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flight_fill_order_layout);
        setUpToolbar();
        getSupportActionBar().setTitle(R.string.fill_order_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mViewModel = new FlightFillOrderViewModel();
        condition = mViewModel.conditionsModel;
        departRule = (FlightPolicyRuleModel) getIntent().getSerializableExtra("departRule");
        // Either extra may be missing, which gives null. backRule adds reason rows only on a round
        // trip but always counts toward isApproval.
        backRule = (FlightPolicyRuleModel) getIntent().getSerializableExtra("backRule");
        // For example, a business round trip where only the return leg breaks policy still needs
        // an approver, while a private trip never does.
        isApproval = condition.isForPublic && (departRule != null || backRule != null);
        isMustBuyInsurance = condition.isForPublic && "T".equalsIgnoreCase(condition.insurancePolicy);

        passengerLayout = (LinearLayout) findViewById(R.id.fill_passenger_layout);
        reasonLayout = (LinearLayout) findViewById(R.id.fill_reason_layout);
        insuranceLayout = findViewById(R.id.fill_insurance_layout);
        contactPanel = findViewById(R.id.fill_contact_panel);
        insuranceCheck = (CheckBox) findViewById(R.id.fill_insurance_check);
        servePriceText = (TextView) findViewById(R.id.fill_serve_price);
        boardingPriceText = (TextView) findViewById(R.id.fill_boarding_price);
        insurancePriceText = (TextView) findViewById(R.id.fill_insurance_price);
        totalPriceText = (TextView) findViewById(R.id.fill_total_price);
        contactNameText = (TextView) findViewById(R.id.fill_contact_name);
        contactMobileText = (TextView) findViewById(R.id.fill_contact_mobile);
        deliveryText = (TextView) findViewById(R.id.fill_delivery);
        deliveryAddressText = (TextView) findViewById(R.id.fill_delivery_address);
        approverText = (TextView) findViewById(R.id.fill_approver);

        FlightDataKeeper keeper = FlightDataKeeper.getInstance();
        // 原因每次预订重新选择
        keeper.preDaysReason = keeper.priceReason = keeper.discountReason = null;
        // Return-leg reasons are cleared even for a single trip, so submit never sends reasons
        // left over from an earlier booking.
        keeper.backPreDaysReason = keeper.backPriceReason = keeper.backDiscountReason = null;
        // The departure leg is always shown, dated from the search conditions.
        showFlight(R.id.fill_depart_info, R.string.depart_tip, keeper.departListData, keeper.departFlightClass,
                condition.departDate);
        if (condition.isSingleTrip) {
            findViewById(R.id.fill_back_info).setVisibility(View.GONE);
        } else {
            showFlight(R.id.fill_back_info, R.string.back_trip, keeper.backListData, keeper.backFlightClass,
                    condition.backDate);
            // Return rows are added before departure rows, so the return leg's reasons appear
            // first in reasonLayout.
            addReasonRows(backRule, 3);
        }
        addReasonRows(departRule, 0);
        findViewById(R.id.fill_approval_layout).setVisibility(isApproval ? View.VISIBLE : View.GONE);

        findViewById(R.id.fill_add_passenger).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showContactPanel(false);
            }
        });
        approverText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showContactPanel(true);
            }
        });
        // The panel's done button and the back key both end in onSelectPersonDone.
        findViewById(R.id.fill_contact_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectPersonDone();
            }
        });
        deliveryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDeliveryType();
            }
        });
        // Toggling insurance changes the insurance copies, so the total is recalculated.
        insuranceCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                refreshPrice();
            }
        });
        findViewById(R.id.fill_submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        // 监听必须在请求之前设置
        mViewModel.mOnFlightFillOrderListener = this;
        // Each of these four loads reports through OnFlightFillOrder, which checks which responses
        // are present; delivery types use their own subscription instead.
        mViewModel.getCorpCost(this);
        mViewModel.getContact(PreferencesKeeper.getUserCropId(getApplicationContext()));
        mViewModel.getUserInfo();
        mViewModel.getInsurance();
        loadDeliveryTypes();
        // First render before any response: insurance is hidden because no product is known yet,
        // and passengers and price come from local state.
        refreshInsurance();
        refreshPassengers();
        refreshPrice();
    }

    /**
     * Builds a three-line summary: label and date, then airline short name with flight number,
     * times and airports, then cabin and subclass. The view model's ticket and tax price styles
     * are joined with TextUtils.concat, which keeps their spans.
     */
    private void showFlight(int viewId, int labelRes, FlightListModel listModel, FlightClassModel classModel, DateTime date) {
        String info = getString(labelRes) + "  " + date.format("M月D日") + "  "
                + FlightHelper.getAirLineShortName(listModel.airlineCode) + listModel.flight + "\n"
                + listModel.takeOffTime + " " + listModel.dAirportShortName + "  -  "
                + listModel.arriveTime + " " + listModel.aAirportShortName + "\n"
                + classModel.flightClass + " " + classModel.subClass + "    ";
        ((TextView) findViewById(viewId)).setText(TextUtils.concat(info,
                getString(R.string.fill_ticket_price), mViewModel.amountPriceStyle(classModel), "  ",
                getString(R.string.fill_tax_price), mViewModel.taxPriceStyle(classModel, this)));
    }

    /**
     * 每个不符合的差标项一行；index 0-2 去程，3-5 返程
     */
    private void addReasonRows(FlightPolicyRuleModel rule, int offset) {
        // A null rule means the leg is compliant, so it gets no rows.
        if (rule == null) {
            return;
        }
        // This order fixes what each index means (0 pre-days, 1 price, 2 discount), and the return
        // leg adds offset 3, so a return leg failing only on price gives index 4.
        boolean[] legal = {rule.isPreDaysLegal, rule.isPriceLegal, rule.isDiscountLegal};
        for (int i = 0; i < legal.length; i++) {
            if (!legal[i]) {
                addReasonRow(offset + i);
            }
        }
    }

    private void addReasonRow(final int index) {
        // An index below 3 takes the departure label and any other the return label, e.g. index 5
        // gives the return label with REASON_TITLES[2].
        final String title = getString(index < 3 ? R.string.depart_tip : R.string.back_trip) + "："
                + getString(REASON_TITLES[index % 3]);
        final TextView row = addRow(reasonLayout, title);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choices come from the flight_reasons array; the picked text is stored in
                // FlightDataKeeper and also shown under the row title.
                showListDialog(title, Arrays.asList(getResources().getStringArray(R.array.flight_reasons)),
                        new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                setReason(index, text.toString());
                                row.setText(title + "\n" + text);
                            }
                        });
            }
        });
    }

    /**
     * Maps index 0 to 5 onto the matching FlightDataKeeper field; any index above 4 lands in the
     * return discount reason.
     */
    private void setReason(int index, String reason) {
        FlightDataKeeper keeper = FlightDataKeeper.getInstance();
        switch (index) {
            case 0:
                keeper.preDaysReason = reason;
                break;
            case 1:
                keeper.priceReason = reason;
                break;
            case 2:
                keeper.discountReason = reason;
                break;
            case 3:
                keeper.backPreDaysReason = reason;
                break;
            case 4:
                keeper.backPriceReason = reason;
                break;
            default:
                keeper.backDiscountReason = reason;
                break;
        }
    }

    private TextView addRow(LinearLayout parent, CharSequence text) {
        TextView row = new TextView(this);
        // 12dp converted to pixels by screen density, e.g. 36px at density 3.0.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setTextColor(0xFF333333);
        row.setText(text);
        parent.addView(row);
        return row;
    }

    private void showListDialog(String title, List<String> items, MaterialDialog.ListCallback callback) {
        new MaterialDialog.Builder(this).title(title).items(items).itemsCallback(callback).show();
    }

    private static String getName(PersonModel person) {
        // Falls back to the English full name when the user name is empty.
        return TextUtils.isEmpty(person.userName) ? person.fullENName : person.userName;
    }

    /**
     * 因公时每位乘机人可点击选择成本中心
     */
    private void refreshPassengers() {
        // The list is rebuilt from scratch each time, so it always reflects the current
        // GuestKeeper guests and their cost centers.
        passengerLayout.removeAllViews();
        for (final PersonModel guest : GuestKeeper.getInstance().guests) {
            // Private trips list names only, with no cost center link.
            if (!condition.isForPublic) {
                addRow(passengerLayout, getName(guest));
                continue;
            }
            addRow(passengerLayout, getName(guest) + "    " + getString(R.string.select_costCenter_hint) + "："
                    + (guest.costCenter == null ? getString(R.string.fill_select) : guest.costCenter.itemText))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectCostCenter(guest);
                        }
                    });
        }
    }

    private void selectCostCenter(final PersonModel guest) {
        // Does nothing until cost centers have loaded.
        if (mViewModel.getCorpCostResponse == null || mViewModel.getCorpCostResponse.costCenters == null) {
            return;
        }
        final ArrayList<CostCenterSelectItem> items = mViewModel.getCorpCostResponse.costCenters;
        ArrayList<String> names = new ArrayList<>();
        for (CostCenterSelectItem item : items) {
            names.add(item.itemText);
        }
        showListDialog(getString(R.string.select_costCenter_hint), names, new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                // Stores the pick on the guest itself, then passes all guests and the cost center
                // list to getPassengerCost before redrawing the rows.
                guest.costCenter = items.get(which);
                mViewModel.getPassengerCost(GuestKeeper.getInstance().guests, items);
                refreshPassengers();
            }
        });
    }

    /**
     * 选乘机人(多选)或审批人；审批人借用出行人的单选，选完把原出行人放回去
     */
    private void showContactPanel(boolean pickLeader) {
        isPickingLeader = pickLeader;
        // Taken before the fragment can change the executor, so onSelectPersonDone can restore it.
        savedExecutor = GuestKeeper.getInstance().executor;
        ContactListFragment fragment = new ContactListFragment();
        // Uses select type 2 for an approver and 1 for passengers, chosen by pickLeader.
        fragment.setSelectType(pickLeader ? 2 : 1);
        getFragmentManager().beginTransaction()
                .replace(R.id.fill_contact_container, fragment, ContactListFragment.TAG)
                .commitAllowingStateLoss();
        contactPanel.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSelectPersonDone() {
        GuestKeeper keeper = GuestKeeper.getInstance();
        if (isPickingLeader) {
            // Reference comparison: if the fragment set a different executor, that person becomes
            // the only approver. If the executor is unchanged, the previous approver stays.
            if (keeper.executor != savedExecutor) {
                selectLeader.clear();
                selectLeader.add(keeper.executor);
                approverText.setText(getName(keeper.executor));
            }
            // Restores the original executor, so the approver pick never replaces the traveller.
            keeper.executor = savedExecutor;
        }
        // The fragment is found by its tag and removed. Passengers and price are then refreshed,
        // since the guest list may have changed.
        getFragmentManager().beginTransaction()
                .remove(getFragmentManager().findFragmentByTag(ContactListFragment.TAG))
                .commitAllowingStateLoss();
        contactPanel.setVisibility(View.GONE);
        refreshPassengers();
        refreshPrice();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open contact panel the same way the done button does, instead of leaving
        // the screen.
        if (contactPanel.getVisibility() == View.VISIBLE) {
            onSelectPersonDone();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 成本中心、联系人、用户信息、保险任一返回：按哪个响应已有数据来更新
     */
    @Override
    public void OnFlightFillOrder(boolean isSuccess, String errorMsg) {
        // On failure, only a non-empty error message is shown and nothing is refreshed.
        if (!isSuccess) {
            if (!TextUtils.isEmpty(errorMsg)) {
                ViewHelper.showToast(getWindow().getDecorView(), errorMsg);
            }
            return;
        }
        // Fills the contact fields once with the first contact's name and mobile; an empty list
        // leaves them blank.
        if (mViewModel.getContactResponse != null && !isContactLoaded) {
            isContactLoaded = true;
            ArrayList<ContactModel> contacts = mViewModel.getContactResponse.contacts;
            if (contacts != null && !contacts.isEmpty()) {
                contactNameText.setText(contacts.get(0).userName);
                contactMobileText.setText(contacts.get(0).mobilephone);
            }
        }
        // Applied on every successful callback once cost centers exist, so guests get their costs
        // whichever response arrives first.
        if (mViewModel.getCorpCostResponse != null && mViewModel.getCorpCostResponse.costCenters != null) {
            mViewModel.getPassengerCost(GuestKeeper.getInstance().guests, mViewModel.getCorpCostResponse.costCenters);
        }
        refreshInsurance();
        refreshPassengers();
        refreshPrice();
    }

    private void loadDeliveryTypes() {
        // On success, the first delivery type is preselected and the addresses are stored on the
        // view model for setDeliveryType.
        mViewModel.getDeliveryType().subscribe(new Action1<GetDeliveryTypesResponse>() {
            @Override
            public void call(GetDeliveryTypesResponse response) {
                deliveryTypes = response.deliveryTypes;
                mailFee = response.mailFee;
                // Only the first common address is kept. With none, the value is null and mail
                // delivery falls back to the corp address.
                mViewModel.commonDeliveryAddress = response.commonAddresses == null || response.commonAddresses.isEmpty()
                        ? null : response.commonAddresses.get(0);
                mViewModel.zqAddressModel = response.zqAddress;
                mViewModel.corpAddressModel = response.corpAddress;
                // An empty or missing list selects nothing, which shows the none text.
                setDeliveryType(deliveryTypes == null || deliveryTypes.isEmpty() ? null : deliveryTypes.get(0));
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Other throwables, and errors with empty messages, end silently.
                if (throwable instanceof RequestErrorThrowable && !TextUtils.isEmpty(throwable.getMessage())) {
                    ViewHelper.showToast(getWindow().getDecorView(), throwable.getMessage());
                }
            }
        });
    }

    private void selectDeliveryType() {
        if (deliveryTypes == null || deliveryTypes.isEmpty()) {
            return;
        }
        ArrayList<String> names = new ArrayList<>();
        for (DeliveryModel model : deliveryTypes) {
            names.add(model.deliveryName);
        }
        showListDialog(getString(R.string.fill_delivery), names, new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                setDeliveryType(deliveryTypes.get(which));
            }
        });
    }

    /**
     * 邮寄用常用地址(没有则用公司地址)，自取显示自取地址
     */
    private void setDeliveryType(DeliveryModel model) {
        // Stored first, because refreshPrice at the end reads it to decide on the mail fee.
        mViewModel.deliveryTypeModel = model;
        deliveryText.setText(model == null ? getString(R.string.none) : model.deliveryName);
        // Stays empty for other delivery types or when no matching address data exists, and an
        // empty address hides the address view.
        String address = "";
        if (model != null && model.deliveryType == DELIVERY_MAIL) {
            if (mViewModel.commonDeliveryAddress != null) {
                address = mViewModel.commonDeliveryAddress.receiver + " " + mViewModel.commonDeliveryAddress.mobile
                        + "\n" + mViewModel.commonDeliveryAddress.address;
            } else if (mViewModel.corpAddressModel != null) {
                address = mViewModel.corpAddressModel.corpName + "\n" + mViewModel.corpAddressModel.address;
            }
        } else if (model != null && model.deliveryType == DELIVERY_SELF && mViewModel.zqAddressModel != null) {
            address = mViewModel.zqAddressModel.address + " " + mViewModel.zqAddressModel.telephone;
        }
        deliveryAddressText.setText(address);
        deliveryAddressText.setVisibility(address.length() == 0 ? View.GONE : View.VISIBLE);
        refreshPrice();
    }

    private void refreshInsurance() {
        // insuranceModel is taken once from the first insurance in the response, and later calls
        // keep it.
        if (insuranceModel == null && mViewModel.getInsuranceResponse != null
                && mViewModel.getInsuranceResponse.insurances != null
                && !mViewModel.getInsuranceResponse.insurances.isEmpty()) {
            insuranceModel = mViewModel.getInsuranceResponse.insurances.get(0);
            insurancePriceText.setText(mViewModel.insurancePriceStyle(this, insuranceModel));
        }
        // Shown only when a product exists and the view model's checkInsurance passes for the
        // must-buy flag.
        boolean isShown = insuranceModel != null && mViewModel.checkInsurance(isMustBuyInsurance);
        insuranceLayout.setVisibility(isShown ? View.VISIBLE : View.GONE);
    }

    private int getInsuranceCopies() {
        // One copy when the insurance row is visible and checked, otherwise zero, so a checked but
        // hidden box never counts.
        return insuranceLayout.getVisibility() == View.VISIBLE && insuranceCheck.isChecked() ? 1 : 0;
    }

    private void refreshPrice() {
        ArrayList<PersonModel> guests = GuestKeeper.getInstance().guests;
        servePriceText.setText(TextUtils.concat(getString(R.string.fill_service_price),
                mViewModel.servePriceStyle(this, guests)));
        boardingPriceText.setText(TextUtils.concat(getString(R.string.fill_boarding_price),
                mViewModel.BoardingPriceStyle(this)));
        // With no product known, the insurance total is zero.
        int insuranceTotal = insuranceModel == null ? 0 : mViewModel.getInsuranceTotal(getInsuranceCopies(), insuranceModel);
        // 只有邮寄收邮寄费
        DeliveryModel mail = mViewModel.deliveryTypeModel != null
                && mViewModel.deliveryTypeModel.deliveryType == DELIVERY_MAIL ? mViewModel.deliveryTypeModel : null;
        // Passes the guest count, the mail model (null unless mail is chosen) and mailFee to
        // totalPrice.
        totalPriceText.setText(mViewModel.totalPrice(this, insuranceTotal, guests.size(), mail, mailFee));
    }

    private void submit() {
        String name = contactNameText.getText().toString().trim();
        String mobile = contactMobileText.getText().toString().trim();
        String msg;
        // Checks run in order and the first failure wins: no passenger, then a blank name or
        // invalid phone, then the view model's checkValue.
        if (GuestKeeper.getInstance().guests.isEmpty()) {
            msg = getString(R.string.fill_no_passenger);
        } else if (name.length() == 0 || !StringUtils.isPhone(mobile)) {
            msg = getString(R.string.fill_no_contact);
        } else {
            msg = mViewModel.checkValue(this, departRule, backRule, !condition.isSingleTrip, selectLeader,
                    isApproval, getInsuranceCopies(), isMustBuyInsurance);
        }
        if (!TextUtils.isEmpty(msg)) {
            // Any message blocks submission and is shown in a dialog.
            ViewHelper.buildNoTitleTextDialog(this, msg).show();
            return;
        }
        FlightDataKeeper keeper = FlightDataKeeper.getInstance();
        SaveOnlineOrderRequest request = new SaveOnlineOrderRequest();
        request.flights = new ArrayList<>();
        // The departure class always comes first, and the return class is added second on round
        // trips.
        request.flights.add(keeper.departFlightClass);
        if (!condition.isSingleTrip) {
            request.flights.add(keeper.backFlightClass);
        }
        request.passengers = GuestKeeper.getInstance().guests;
        request.approvers = selectLeader;
        request.contactName = name;
        request.contactMobile = mobile;
        request.isForPublic = condition.isForPublic;
        // Self trips use the logged-in user's policy id; otherwise the GuestKeeper executor's id
        // is used.
        request.policyId = condition.isForSelf ? PreferencesKeeper.getUserPolicyId(this)
                : GuestKeeper.getInstance().executor.policyId;
        request.insuranceCopies = getInsuranceCopies();
        // Zero when no delivery type was chosen.
        request.deliveryType = mViewModel.deliveryTypeModel == null ? 0 : mViewModel.deliveryTypeModel.deliveryType;
        // Sends the displayed address text as shown, which is empty when the address is hidden.
        request.deliveryAddress = deliveryAddressText.getText().toString();
        request.reasons = new ArrayList<>();
        // Reasons are gathered in a fixed order, departure then return, skipping unset ones; e.g.
        // only a return price reason gives a one-item list.
        for (String reason : new String[]{keeper.preDaysReason, keeper.priceReason, keeper.discountReason,
                keeper.backPreDaysReason, keeper.backPriceReason, keeper.backDiscountReason}) {
            if (reason != null) {
                request.reasons.add(reason);
            }
        }

        progressDialog = new ProgressDialog();
        // Cannot be cancelled while the order request is in flight.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.send_submit));
        progressDialog.show(getFragmentManager(), "");
        mViewModel.saveFlightOrder(request).subscribe(new Action1<SaveOnlineOrderResponse>() {
            @Override
            public void call(SaveOnlineOrderResponse response) {
                // On success the result page gets the approval flag, the pay string (empty if
                // null), ADTK and the amount, and this screen finishes.
                progressDialog.dismissAllowingStateLoss();
                Intent intent = new Intent(FlightFillOrderActivity.this, OrderResultActivity.class);
                intent.putExtra("type", OrderResultActivity.ORDER_TYPE_FLIGHT);
                intent.putExtra("isApproval", response.isApproval);
                intent.putExtra("payString", response.payString == null ? "" : response.payString);
                intent.putExtra("ADTK", response.adtk);
                intent.putExtra("amount", response.amount);
                startActivity(intent);
                finish();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                String error = throwable instanceof RequestErrorThrowable ? throwable.getMessage() : null;
                // The server message is used for a RequestErrorThrowable, otherwise the default
                // error text, and it is passed to loadFailed on the still-open progress dialog.
                progressDialog.loadFailed(TextUtils.isEmpty(error) ? getString(R.string.defalut_error_msg) : error);
            }
        });
    }
}
