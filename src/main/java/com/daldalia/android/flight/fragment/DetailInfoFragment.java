/*
 * Shows one flight from the list in detail and lets the user book one of its cabin classes.
 * setData must run before the view is created, because onCreateView fills the header and class
 * rows from the stored flight and search conditions. Tapping a class's booking button opens a
 * progress dialog that the user cannot cancel. An outbound trip first loads the corporate policy;
 * then the sell check runs through the view model, and on success the flow moves on through the
 * travel-type prompt, the same-day time check and toNextPage. Change rules are fetched for each
 * class and cached on the class model, and the fragment stays registered on the default Bus from
 * view creation until onDestroy.
 */
package com.daldalia.android.flight.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.daldalia.android.MiutripApplication;
import com.daldalia.android.R;
import com.daldalia.android.business.account.CorpPolicyRequest;
import com.daldalia.android.business.account.CorpPolicyResponse;
import com.daldalia.android.business.flight.CanSellPriceTicketResponse;
import com.daldalia.android.business.flight.FlightClassModel;
import com.daldalia.android.business.flight.FlightListModel;
import com.daldalia.android.business.flight.GetAPIChangeRuleResponse;
import com.daldalia.android.common.fragment.SelectTravelTypeFragment;
import com.daldalia.android.flight.activity.FlightListActivity;
import com.daldalia.android.flight.model.FlightPolicyRuleModel;
import com.daldalia.android.flight.model.FlightSearchConditionsModel;
import com.daldalia.android.flight.viewModel.FlightListViewModel;
import com.daldalia.android.fragment.ConfirmDialogFragment;
import com.daldalia.android.fragment.ProgressDialog;
import com.daldalia.android.helper.CommonHelper;
import com.daldalia.android.helper.DBHelper;
import com.daldalia.android.helper.FlightHelper;
import com.daldalia.android.helper.ViewHelper;
import com.daldalia.android.rx.RequestErrorThrowable;
import com.daldalia.android.storage.CacheManager;
import com.daldalia.android.storage.FlightDataKeeper;
import com.daldalia.android.storage.GuestKeeper;
import com.daldalia.android.storage.PreferencesKeeper;
import com.daldalia.android.user.helper.UserBusinessHelper;
import com.daldalia.android.utils.StringUtils;
import com.daldalia.android.widget.DurationLineView;
import com.daldalia.android.widget.PaperButton;
import com.mcxiaoke.bus.Bus;
import com.squareup.leakcanary.RefWatcher;

import hirondelle.date4j.DateTime;

import rx.functions.Action1;

/**
 * Detail panel for one flight, with one booking row per cabin class. It handles its own back and
 * booking taps.
 */
public class DetailInfoFragment extends Fragment implements View.OnClickListener{


    public static final String TAG = "DetailInfoFragment";

    private TextView mTvBack;
    private TextView mTvAirLine;
    private TextView mTvAirType;
    private TextView mTvDepartAirPort;
    private TextView mTvData;
    private TextView mTvArriveTime;
    private TextView mTvArriveAirPort;
    private TextView mTvDuration;
    private TextView mTvTakeoffTime;

    private DurationLineView mDurationLineView;
    private LinearLayout mLayoutSubClassesView;

    private View mViewStopInfoLayout;
    private View mViewAirlineLine;
    private TextView mTvStopInfoAirline;

    /**
     * The flight being shown, set through setData. It is read when the view is built and handed
     * back to the refresh listener when a sell check rejects the price.
     */
    FlightListModel listModel;
    FlightListViewModel mViewModel;

    /**
     * Set by a successful policy load and passed to the travel-type prompt. It stays null on
     * return trips, because they never load the policy.
     */
    String policyDesc;
    /**
     * For a return trip this selects the return date, skips both the policy load and the
     * travel-type prompt, and stores the chosen class in the return slot of FlightDataKeeper.
     */
    boolean isBackTrip;
    FlightSearchConditionsModel condition;
    Context context;
    /**
     * Kept from setData and passed unchanged through setDetailData to addSubclasses.
     */
    int policyLowestPrice;
    int discountRc;

    /**
     * Created fresh on each booking tap. getPolicy and CanSellPriceTicket call it without a null
     * check, so they must only run from that tap.
     */
    ProgressDialog progressDialog;

    /**
     * May be null. Each use checks it first, so with no listener the refresh is simply skipped.
     */
    OnClickRefreshListener onClickRefreshListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is inflated without a parent, so the attach step is left to the framework
        // when this view is returned.
        View mViewDetail = inflater.inflate(R.layout.flight_detail_fragment,null);
        context = getActivity();
        mTvBack = (TextView) mViewDetail.findViewById(R.id.back);
        mTvBack.setOnClickListener(this);
        mTvAirLine = (TextView) mViewDetail.findViewById(R.id.air_line);
        mTvAirType = (TextView) mViewDetail.findViewById(R.id.air_type);
        mTvTakeoffTime = (TextView) mViewDetail.findViewById(R.id.take_off_time);
        mTvDepartAirPort = (TextView) mViewDetail.findViewById(R.id.take_off_airport);
        mTvData = (TextView) mViewDetail.findViewById(R.id.data);
        mTvArriveTime = (TextView) mViewDetail.findViewById(R.id.arrive_time);
        mTvArriveAirPort = (TextView) mViewDetail.findViewById(R.id.arrive_airport);
        mTvDuration = (TextView) mViewDetail.findViewById(R.id.duration);
        mDurationLineView = (DurationLineView) mViewDetail.findViewById(R.id.duration_line);
        mLayoutSubClassesView = (LinearLayout) mViewDetail.findViewById(R.id.subclass_layout);
        mViewStopInfoLayout = mViewDetail.findViewById(R.id.stop_info_layout);
        mViewAirlineLine = mViewDetail.findViewById(R.id.airline_line);
        mTvStopInfoAirline = (TextView) mViewDetail.findViewById(R.id.stop_info_airline);

        mDurationLineView.setColor(getResources().getColor(R.color.white));

        // Needs setData to have run first, because listModel and condition are dereferenced here
        // without null checks.
        setDetailData(listModel, policyLowestPrice,discountRc);

        // Paired with the unregister in onDestroy.
        Bus.getDefault().register(this);

        return mViewDetail;
    }

    /**
     * Fills the header from the flight model and then rebuilds the class rows. It can be called
     * again on a live view to show other data.
     */
    public void setDetailData(FlightListModel listModel,int policyLowestPrice,int discountRc){
        // A flight with a stop shows the stop panel, with the stop city when one is known, in
        // place of the plain airline divider.
        if (listModel.stopFlightInfo != null) {
            mViewStopInfoLayout.setVisibility(View.VISIBLE);
            mViewAirlineLine.setVisibility(View.GONE);
            if (listModel.stopFlightInfo.stopItem != null) {
                mTvStopInfoAirline.setText(listModel.stopFlightInfo.stopItem.city);
            }
        } else {
            mViewStopInfoLayout.setVisibility(View.GONE);
            mViewAirlineLine.setVisibility(View.VISIBLE);
        }
        String code = listModel.airlineCode;
        String sName = FlightHelper.getAirLineShortName(code);
        // The airline short name and the flight number are joined with no space, so "Air" and
        // "1234" give "Air1234".
        mTvAirLine.setText(sName + listModel.flight);

        String text = "";
        if (listModel.craftType != null) {
            // The lookup must return text containing a comma. The part before the first comma
            // becomes the craft type and the rest becomes the type name, so "A,B" gives "A" and
            // "B".
            String type = new DBHelper(getActivity().getApplicationContext()).getAirCraftType(listModel.craftType);
            listModel.airCraftTypeString = type.substring(0, type.indexOf(","));
            listModel.airTypeNameString = type.substring(type.indexOf(",")+1, type.length());
        }
        // Empty parts and the literal text "null" are skipped. Both parts give "name(type)"; with
        // neither, the label plus the raw craftType is shown.
        if(!TextUtils.isEmpty(listModel.airTypeNameString) && !listModel.airTypeNameString .equals("null")){
            text = text + listModel.airTypeNameString;
        }
        if(!TextUtils.isEmpty(listModel.airCraftTypeString) && !listModel.airCraftTypeString .equals("null")){
            text = text + "(" + listModel.airCraftTypeString + ")";
        }
        if(text.equals("") || text == null){
            text = getString(R.string.flight_type) + ":  " + listModel.craftType;
        }
        mTvAirType.setText(text);
        mTvTakeoffTime.setText(listModel.takeOffTime);
        // English shows the date as day/month and each airport as the English city name plus
        // airport code and terminal. Any other language uses the month-day pattern and the airport
        // short names.
        if (CommonHelper.isEnlishLanuage(getActivity().getApplicationContext())) {
            if (!isBackTrip) {
                mTvData.setText(condition.departDate.format("D/M"));
                mTvArriveAirPort.setText(condition.arriveCity.enName + " " + listModel.aPortCode+ " " + listModel.aPortBuilding);
                mTvDepartAirPort.setText(condition.departCity.enName + " " +listModel.dPortCode+ " " +listModel.dPortBuilding);
            } else {
                mTvData.setText(condition.backDate.format("D/M"));
                // On a return trip the search's arrival city is where the flight departs, so the
                // two city names swap places.
                mTvArriveAirPort.setText(condition.departCity.enName + " " + listModel.aPortCode+ " "+ listModel.aPortBuilding);
                mTvDepartAirPort.setText(condition.arriveCity.enName + " " + listModel.dPortCode + " " +listModel.dPortBuilding);
            }
        } else {
            if (!isBackTrip) {
                mTvData.setText(condition.departDate.format("M月D日"));
                mTvArriveAirPort.setText(listModel.aAirportShortName + listModel.aPortBuilding);
                mTvDepartAirPort.setText(listModel.dAirportShortName + listModel.dPortBuilding);
            } else {
                mTvData.setText(condition.backDate.format("M月D日"));
                mTvArriveAirPort.setText(listModel.aAirportShortName + listModel.aPortBuilding);
                mTvDepartAirPort.setText(listModel.dAirportShortName + listModel.dPortBuilding);
            }
        }
        mTvArriveTime.setText(listModel.arriveTime);
        mTvDuration.setText(listModel.flyTime);
        // The same price values given to setDetailData are passed on to the class rows.
        addSubclasses(listModel, policyLowestPrice,discountRc);
    }

    /**
     * Shows a fixed toast and removes every class row, so nothing is left to book.
     */
    public void clearClass(){
        ViewHelper.showToast(getActivity().getWindow().getDecorView(), "该舱位已经售完");
        mLayoutSubClassesView.removeAllViews();

    }

    /**
     * Inflates one row per sub-class. The old rows are cleared first so that repeated calls don't
     * stack up rows.
     */
    private void addSubclasses(final FlightListModel model, int policyLowestPrice,int discountRc) {
        mLayoutSubClassesView.removeAllViews();
        // Kept final so the click listeners can tell whether this flight has only a single class.
        final int size = model.subClasses.size();

        for (int i = 0 ; i < size; i++) {
            final int index = i;
            final FlightClassModel classModel = model.subClasses.get(i);
            View view = getActivity().getLayoutInflater().inflate(R.layout.subclass_layout, null);
            TextView disCount = (TextView) view.findViewById(R.id.discount);
            TextView priceText = (TextView) view.findViewById(R.id.price);
            TextView flightClass = (TextView) view.findViewById(R.id.flight_class);
            TextView quantity = (TextView) view.findViewById(R.id.quantity);
            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
            TextView tgqText = (TextView) view.findViewById(R.id.tgq_text);
            View ruleView = view.findViewById(R.id.change_layout);
            LinearLayout mLayoutChangeTip = (LinearLayout) view.findViewById(R.id.change_tip_layout);
            View line = view.findViewById(R.id.middle_line);
            View classView = view.findViewById(R.id.class_layout);
            PaperButton bookingBtn = (PaperButton) view.findViewById(R.id.booking_btn);
            View bottomLine = view.findViewById(R.id.bottom_line);
            classView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With a single class the rule is already shown inline, so tapping the row
                    // does nothing.
                    if(size == 1){
                        return;
                    }
                    createDialog(classModel,model,index);
                }
            });
            disCount.setText(StringUtils.getDiscountByLanguage(classModel.discount, getActivity().getApplicationContext()));
            // The price is cut to a whole number, so 1234.9 shows as 1234. The span draws only the
            // first character, the start of the currency string, at 12dp.
            int price = (int) classModel.adultPrice;
            SpannableString ss = new SpannableString(getString(R.string.rmb) + price);
            ss.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            bookingBtn.setText(ss);
            // The trimmed class and the sub-class are joined by one backslash, so "Y " and "B"
            // give "Y\B".
            flightClass.setText(classModel.flightClass.trim() + "\\" + classModel.subClass);
            if(model.quantity > 8){
                quantity.setText("");
            } else {
                quantity.setText(String.format(getString(R.string.train_remaining_seat),classModel.quantity));
            }
            // Counts above 8 show nothing, and 8 or fewer show the remaining-seat text, so 3 fills
            // the format with 3. This check runs last, so it sets the final text.
            if(classModel.quantity > 8){
                quantity.setText("");
            } else {
                quantity.setText(String.format(getString(R.string.train_remaining_seat),classModel.quantity));
            }
            if (isBackTrip) {
                if (classModel.discount < discountRc) {
                }
            }
            // With exactly one class its change rules are loaded straight into the row instead of
            // a dialog.
            if(size == 1){
                mLayoutChangeTip.setVisibility(View.GONE);
                ruleView.setVisibility(View.VISIBLE);
                getChangeRule(classModel, model, progressBar, tgqText);
            }

            // The last row drops its bottom divider, and it drops the middle line too when there
            // are several classes.
            if (i == size - 1 ) {
                bottomLine.setVisibility(View.GONE);
                if (size != 1) {
                    line.setVisibility(View.GONE);
                }
            }

            // Copies the flight number, date and airports onto the class, so the class model
            // carried in the button tag is enough for the sell check and the next page.
            classModel.flight = model.flight;
            classModel.takeOffDate = model.takeOffDate;
            classModel.dPortCode = model.dPortCode;
            classModel.aPortCode = model.aPortCode;
            // onClick reads this tag back to know which class was booked.
            bookingBtn.setTag(classModel);
            bookingBtn.setOnClickListener(this);
            mLayoutSubClassesView.addView(view,ViewGroup.MarginLayoutParams.MATCH_PARENT,ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onClick(View view) {
        // The back action casts the host to FlightListActivity, so the fragment must live in that
        // activity.
        switch (view.getId()) {
            case R.id.back:
                FlightListActivity activity = (FlightListActivity) getActivity();
                activity.shrinkDetailView();
                break;
            case R.id.booking_btn:
                // The dialog cannot be cancelled by the user. It stays up until the policy load or
                // the sell check reports success or failure.
                progressDialog = new ProgressDialog();
                progressDialog.setCancelable(false);
                progressDialog.show(getFragmentManager(),"");
                FlightClassModel classModel = (FlightClassModel) view.getTag();
                // A return trip goes straight to the sell check, while an outbound trip loads the
                // policy first and reaches the sell check from that success.
                if (isBackTrip) {
                    CanSellPriceTicket(classModel);
                } else {
                    getPolicy(classModel);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens a dialog showing one class's change rules. The text fills in when getChangeRule
     * finishes, or at once if it was cached.
     */
    public void createDialog(FlightClassModel model, FlightListModel listModel, int i){
        View view = LayoutInflater.from(context).inflate(R.layout.flight_rule_dialog, null, false);
        ProgressBar dialogProgressBar = (ProgressBar) view.findViewById(R.id.dialog_progress_bar);
        TextView dialogTgqText = (TextView) view.findViewById(R.id.dialog_tgq_text);
        getChangeRule(model,listModel,dialogProgressBar, dialogTgqText);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        // Only the OK text is set, while the negative callback dismisses the dialog.
        builder.customView(view,false);
        builder.title(R.string.flight_rule);
        builder.positiveText(R.string.ok);
        builder.negativeColorRes(R.color.blue);
        builder.positiveColorRes(R.color.blue);
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Loads the user's corporate policy and copies its booking flags into the view model's search
     * conditions. The sell check starts only after that, so toNextPage finds the flags set.
     */
    private void getPolicy(final FlightClassModel classModel) {
        progressDialog.setMessage(getString(R.string.send_police));
        progressDialog.setMessage(getString(R.string.flight_get));
        CorpPolicyRequest request = new CorpPolicyRequest();
        request.isNeedCache = true;
        request.policyId = PreferencesKeeper.getUserPolicyId(context);
        UserBusinessHelper.getCorpPolicy(request).subscribe(new Action1<CorpPolicyResponse>() {
            @Override
            public void call(CorpPolicyResponse response) {
                mViewModel.conditionsModel.isFltBooking = response.isFltBooking;
                mViewModel.conditionsModel.isNeedFltRC = response.isNeedFltRC;
                mViewModel.conditionsModel.insurancePolicy = response.insuranceRc;
                // Stored in the memory cache under the class name. toNextPage reads it back with
                // the same key for the policy rule check.
                CacheManager.getInstance().putBeanToMemoryCache(CorpPolicyResponse.class.getName(), response);
                // The description is the policy name, then a comma, then the text FlightHelper
                // builds from the response.
                mViewModel.conditionsModel.policyDesc = response.policyName + "," + FlightHelper.createPolicyDesc(context, response);
                policyDesc = mViewModel.conditionsModel.policyDesc;
                CanSellPriceTicket(classModel);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // On failure the dialog shows the failure and the booking flow stops here.
                progressDialog.loadFailed(getString(R.string.get_police_failed));

            }
        });

    }


    /**
     * Asks the view model whether the chosen price can still be sold. On success the dialog shows
     * success, and the result is acted on only once the dialog dismisses itself.
     */
    private void CanSellPriceTicket(final FlightClassModel classModel) {
        progressDialog.setMessage(getString(R.string.flight_get));
        mViewModel.canSellPriceTicket(classModel).subscribe(new Action1<CanSellPriceTicketResponse>() {
            @Override
            public void call(final CanSellPriceTicketResponse response) {
                progressDialog.loadSuccess(getString(R.string.login_tip_success));
                progressDialog.setOnAutoDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // If the price no longer matches or booking is blocked, a toast shows and
                        // the caller is asked to refresh the flight. The refresh is posted to the
                        // view's queue so it runs after the current dismiss callback.
                        if (!response.data.comparePrice || response.data.noBook) {
                            ViewHelper.showToast(getActivity().getWindow().getDecorView(), getString(R.string.flight_error1));
                            mTvAirLine.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (onClickRefreshListener != null) {
                                        onClickRefreshListener.onClickRefresh(listModel);
                                    }
                                }
                            });

                        } else if (response.data.lowPrice) {
                            ViewHelper.showToast(getActivity().getWindow().getDecorView(), getString(R.string.flight_error2));
                            mTvAirLine.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (onClickRefreshListener != null) {
                                        onClickRefreshListener.onClickRefresh(listModel);
                                    }
                                }
                            });
                        } else {
                            showSelectTravelTypeFragment(classModel);
                        }
                    }
                });

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Only request errors carry their own message; any other failure shows the fixed
                // default text.
                String errorMsg = "失败";
                if (throwable instanceof RequestErrorThrowable) {
                    RequestErrorThrowable errorThrowable = (RequestErrorThrowable) throwable;
                    errorMsg = errorThrowable.getMessage();
                }
                progressDialog.loadFailed(errorMsg);
            }
        });
    }

    /**
     * Outbound trips ask how the trip is travelled, while return trips skip the prompt and go
     * straight to the time check.
     */
    private void showSelectTravelTypeFragment(final FlightClassModel classModel) {
        if (!isBackTrip) {
            final SelectTravelTypeFragment selectTravelTypeFragment = new SelectTravelTypeFragment();
            selectTravelTypeFragment.setSelfPolicyDesc(policyDesc, 0);
            selectTravelTypeFragment.setOnConfirmedListener(new SelectTravelTypeFragment.OnConfirmedListener() {
                @Override
                public void onConfirmed(int type) {
                    switch (type) {
                        // Sets the trip as public and for the user, and counts a policy only when
                        // a non-zero policy id is stored.
                        case 11:
                            condition.isForPublic = true;
                            condition.isForSelf = true;
                            condition.hasPolicy = PreferencesKeeper.getUserPolicyId(getActivity().getApplicationContext()) != 0;
                            toNextStep(classModel);
                            break;
                        // Sets the trip as public but not for the user, and hands the class to the
                        // view model's intentActivity instead of toNextStep.
                        case 22:
                            condition.isForPublic = true;
                            condition.isForSelf = false;
                            Log.e("isback", isBackTrip + "");
                            mViewModel.intentActivity((FlightListActivity) getActivity(), classModel, isBackTrip);
                            break;
                        // Clears the stored guests and sets the trip as neither public nor under a
                        // policy before the time check.
                        case 33:
                            GuestKeeper.getInstance().guests.clear();
                            condition.hasPolicy = false;
                            condition.isForPublic = false;
                            toNextStep(classModel);
                            break;
                        default:
                            break;
                    }
                    // The prompt is dismissed after any choice, including codes no case matches.
                    selectTravelTypeFragment.dismissAllowingStateLoss();
                }
            });
            selectTravelTypeFragment.show(getFragmentManager(), "");
        } else {
            toNextStep(classModel);
        }
    }

    /**
     * Shows a class's refund and change rules in the given view pair, switching the spinner to
     * text. A cached changeRuleText is shown at once; otherwise the rules are fetched and the
     * result is cached on the model.
     */
    private void getChangeRule(final FlightClassModel model, final FlightListModel listModel, final ProgressBar progressBar, final TextView changeText) {

        if (!StringUtils.isEmpty(model.changeRuleText)) {
            progressBar.setVisibility(View.GONE);
            changeText.setVisibility(View.VISIBLE);
            changeText.setText(model.changeRuleText);
        } else {
            mViewModel.refundInfo(context,model,listModel).subscribe(new Action1<GetAPIChangeRuleResponse>() {
                @Override
                public void call(GetAPIChangeRuleResponse response) {
                    StringBuilder sb = new StringBuilder();
                    String refund = response.rule.refund;
                    String cDate =  response.rule.cDate;
                    String transfer = response.rule.transfer;
                    String result= "";
                    // When the refund text equals the date-change text, or the date-change text
                    // equals the transfer text, and the refund text is over 16 characters, the
                    // refund text is treated as one combined text holding all three labelled
                    // sections.
                    if ((refund.equals(cDate) || cDate.equals(transfer)) && refund.length() > 16) {

                        int r = refund.indexOf(getString(R.string.flight_rule_refund));
                        int c = refund.indexOf(getString(R.string.flight_rule_change));
                        int t = refund.indexOf(getString(R.string.flight_rule_transfer));
                        // The sections are cut between label positions, so the labels must appear
                        // in the order change, refund, transfer. With c=0, r=10 and t=20 this
                        // gives [0,10), [10,20) and [20,end), which are then printed refund first.
                        String stringC = refund.substring(c,r);
                        String stringR = refund.substring(r,t);
                        String stringT = refund.substring(t,refund.length());

                        if (!StringUtils.isEmpty(stringR)) {
                            sb.append(stringR).append("\n");
                        }
                        if (!StringUtils.isEmpty(stringC)) {
                            sb.append(stringC).append("\n");
                        }
                        if (!StringUtils.isEmpty(stringT)) {
                            sb.append(stringT).append("\n");
                        }
                        result = sb.toString();
                        // If all three sections are empty, the none string is shown.
                        if (StringUtils.isEmpty(result)) {
                            result = getString(R.string.none);
                        }

                    } else {
                        cDate = response.rule.cDate;
                        refund = response.rule.refund;
                        transfer = response.rule.transfer;

                        // Otherwise each non-empty part gets its label, a colon and a line of its
                        // own.
                        StringBuilder builder = new StringBuilder();
                        if (!StringUtils.isEmpty(refund)) {
                            builder.append(getString(R.string.flight_rule_refund)+":").append(refund).append("\n");
                        }
                        if (!StringUtils.isEmpty(cDate)) {
                            builder.append(getString(R.string.flight_rule_postponed)+":").append(cDate).append("\n");
                        }
                        if (!StringUtils.isEmpty(transfer)) {
                            builder.append(getString(R.string.flight_rule_endorse)+":").append(transfer).append("\n");
                        }
                        result = builder.toString();

                    }
                    // Cached on the class so that reopening the rule dialog skips the request.
                    model.changeRuleText = result;
                    progressBar.setVisibility(View.GONE);
                    changeText.setVisibility(View.VISIBLE);
                    changeText.setText(result);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // Any failure replaces the spinner with a message; only request errors carry
                    // their own.
                    String errorMsg = null;
                    if(throwable instanceof RequestErrorThrowable){
                        RequestErrorThrowable requestErrorThrowable = (RequestErrorThrowable) throwable;
                        errorMsg = requestErrorThrowable.getMessage();
                    }
                    if(StringUtils.isEmpty(errorMsg)){
                        errorMsg = "获取数据失败";
                    }
                    progressBar.setVisibility(View.GONE);
                    changeText.setVisibility(View.VISIBLE);
                    changeText.setText(errorMsg);

                }
            });
        }

    }

    /**
     * For a same-day round trip, the return must leave after the outbound arrival. A gap under 30
     * minutes asks the user to confirm, and an earlier or equal time stops the booking.
     */
    protected void toNextStep(final FlightClassModel model) {
        if (isBackTrip && condition.departDate.isSameDayAs(condition.backDate)) {
            //去程到达时间
            String dAtime = FlightDataKeeper.getInstance().departListData.arriveTime;
            //去程到达时间 + 30
            DateTime dArriveTime = new DateTime(dAtime + ":00");
            dArriveTime = dArriveTime.plus(0, 0, 0, 0, 0, 0, 0, DateTime.DayOverflow.Abort);
            DateTime plusTime = dArriveTime.plus(0, 0, 0, 0, 30, 0, 0, DateTime.DayOverflow.Abort);
            //返程出发时间
            DateTime aDepartTime = new DateTime(FlightDataKeeper.getInstance().backListData.takeOffTime + ":00");
            aDepartTime = aDepartTime.plus(0, 0, 0, 0, 0, 0, 0, DateTime.DayOverflow.Abort);

            // With an arrival of 10:00, a return at 10:00 or earlier shows the error, and 10:20
            // falls under 10:30 and asks for confirmation. A return at 10:30 or later passes on.
            if (aDepartTime.lteq(dArriveTime)) {
                showErrorDialog(getString(R.string.tip_back_time_error));
                return;
            }
            if (aDepartTime.lt(plusTime)) {
                showConfirmDialog(String.format(getString(R.string.tip_back_time_close), dAtime), model);
                return;
            }
        }
        toNextPage(model);
    }

    /**
     * Stores the chosen class in the slot for this direction, then opens the next page with a
     * policy verdict only when one applies.
     */
    private void toNextPage(final FlightClassModel model) {
        if (isBackTrip) {
            FlightDataKeeper.getInstance().backFlightClass = model;
        } else {
            FlightDataKeeper.getInstance().departFlightClass = model;
        }
        // A missing flag defaults to "F", and "F" skips the policy rule check below.
        if (condition.isNeedFltRC == null) {
            condition.isNeedFltRC = "F";
        }
        // The rule check needs a public trip, a policy and an RC flag other than "F". It uses the
        // policy cached by getPolicy and the date of this trip's direction.
        if (condition.isForPublic && condition.hasPolicy && !"F".equals(condition.isNeedFltRC)) {
            CorpPolicyResponse policy = (CorpPolicyResponse) CacheManager.getInstance().getResponseFromMemoryCache(CorpPolicyResponse.class.getName());
            FlightPolicyRuleModel resultModel = FlightHelper.checkPolicyRule(model, condition.policyLowestPrice, policy, isBackTrip ? condition.backDate : condition.departDate);
            if (resultModel.isLegal) {
                FlightHelper.toNextPage(getActivity(), isBackTrip, condition, null);
            } else {
                // A result that breaks the rules is passed on together with the booking flag,
                // while a legal result passes null like the unchecked path.
                resultModel.isFltBooking = condition.isFltBooking;
                FlightHelper.toNextPage(getActivity(), isBackTrip, condition, resultModel);
            }
        } else {
            FlightHelper.toNextPage(getActivity(), isBackTrip, condition, null);
        }
    }

    /**
     * Confirming goes straight to toNextPage, so the time check is not repeated.
     */
    private void showConfirmDialog(String msg, final FlightClassModel model) {
        ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        fragment.setText(msg);
        fragment.setListener(new ConfirmDialogFragment.OnConfirmedListener() {
            @Override
            public void onConfirmed() {
                DetailInfoFragment.this.toNextPage(model);
            }
        });
        fragment.show(getFragmentManager(), "");
    }

    /**
     * Shows only the message. The booking does not go on, because toNextStep has already returned.
     */
    private void showErrorDialog(String msg) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.content(msg);
        builder.show();

    }
    /**
     * Must be called before the fragment's view is created, since onCreateView reads all of these
     * values.
     */
    public void setData(FlightListViewModel mViewModel,boolean isBackTrip,FlightSearchConditionsModel condition,FlightListModel listModel,int policyLowestPrice,int discountRc){
        this.mViewModel = mViewModel;
        this.isBackTrip = isBackTrip;
        this.condition = condition;
        this.listModel = listModel;
        this.policyLowestPrice = policyLowestPrice;
        this.discountRc = discountRc;
    }

    public void setOnClickRefreshListener(OnClickRefreshListener callBack){
        onClickRefreshListener = callBack;
    }

    /**
     * Matches the register in onCreateView, then hands the fragment to the leak watcher.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Bus.getDefault().unregister(this);
        RefWatcher refWatcher = MiutripApplication.getRefWatcher(getActivity());
        refWatcher.watch(this);
    }

    /**
     * Called with the shown flight when the sell check rejects the chosen price, so the host can
     * reload it.
     */
    public interface OnClickRefreshListener {
        void onClickRefresh(FlightListModel listModel);

    }
}
