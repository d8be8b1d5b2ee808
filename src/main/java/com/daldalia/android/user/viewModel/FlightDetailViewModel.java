/*
 * Backs the flight order detail screen. setData supplies the order, one flight of it and a
 * Context, which nearly every other method reads, so it must be called first. The getters turn
 * these into display strings and reason-code texts. The action methods send cost-center, cancel
 * and refund requests but return nothing: each stores its outcome in guests or a public field and
 * then posts a string event for the screen to read back.
 */
package com.daldalia.android.user.viewModel;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import com.afollestad.materialdialogs.MaterialDialog;
import com.daldalia.android.R;
import com.daldalia.android.business.account.CostCenterSelectItem;
import com.daldalia.android.business.account.GetCorpCostRequest;
import com.daldalia.android.business.account.GetCorpCostResponse;
import com.daldalia.android.business.account.PersonModel;
import com.daldalia.android.business.flight.CancelOrderRequest;
import com.daldalia.android.business.flight.CancelOrderResponse;
import com.daldalia.android.business.flight.ChangeModel;
import com.daldalia.android.business.flight.FlightOrderModel;
import com.daldalia.android.business.flight.FlightOrderPassengerModel;
import com.daldalia.android.business.flight.OrderFlightModel;
import com.daldalia.android.business.flight.SaveApplyRefundRequest;
import com.daldalia.android.business.flight.SaveApplyRefundResponse;
import com.daldalia.android.flight.helper.FlightBussinessHelper;
import com.daldalia.android.fragment.ProgressDialog;
import com.daldalia.android.helper.FlightHelper;
import com.daldalia.android.rx.RequestErrorThrowable;
import com.daldalia.android.user.helper.UserBusinessHelper;
import com.daldalia.android.utils.StringUtils;
import com.mcxiaoke.bus.Bus;

import java.util.ArrayList;

import rx.functions.Action1;

/**
 * @Description: 机票订单详情的ViewModel，结果通过 Bus 字符串事件通知页面
 */
public class FlightDetailViewModel {
    /**
     * Set by a successful cancel just before flightCancelOrderSuccess is posted; null until then.
     */
    public CancelOrderResponse cancelOrderResponse;
    /**
     * When flightRefundTicketFailed is posted, this holds the server message, or an empty string
     * for other errors.
     */
    public String refundTicketResultString;
    private FlightOrderModel orderModel;
    private OrderFlightModel flight;
    private Context context;
    /**
     * Rebuilt on each getCostCenter outcome with one entry per order passenger, in passenger
     * order. getGuests returns this same list, so holders of it see later rebuilds.
     */
    private ArrayList<PersonModel> guests = new ArrayList<>();

    public FlightDetailViewModel() {
    }

    /**
     * Nothing here checks these values; calling other methods first reads null fields.
     */
    public void setData(FlightOrderModel orderModel, OrderFlightModel flight, Context context) {
        this.orderModel = orderModel;
        this.flight = flight;
        this.context = context;
    }

    /**
     * 按乘机人的成本中心(customizeItem1)取公司成本中心 id
     */
    public void getCostCenter(int corpId) {
        GetCorpCostRequest request = new GetCorpCostRequest();
        request.corpId = corpId;
        UserBusinessHelper.getCorpCost(request).subscribe(new Action1<GetCorpCostResponse>() {
            @Override
            public void call(GetCorpCostResponse response) {
                setGuests(response.costCenters);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // 取不到成本中心时乘机人不带成本中心
                setGuests(null);
            }
        });
    }

    private void setGuests(ArrayList<CostCenterSelectItem> costCenters) {
        guests.clear();
        // Each passenger becomes one PersonModel. Its cost center is matched by comparing each
        // item's text with the passenger's customizeItem1, and because the loop does not stop, the
        // last matching item wins.
        for (FlightOrderPassengerModel passenger : orderModel.passengers) {
            PersonModel person = new PersonModel();
            person.userName = passenger.passengerName;
            if (costCenters != null) {
                for (CostCenterSelectItem item : costCenters) {
                    if (item.itemText != null && item.itemText.equals(passenger.customizeItem1)) {
                        person.costCenter = item;
                        person.costId = item.id;
                    }
                }
            }
            guests.add(person);
        }
        // Posted after both a successful and a failed lookup, so the screen gets a guest list
        // either way.
        Bus.getDefault().post("flightDetailCost");
    }

    public ArrayList<PersonModel> getGuests() {
        return guests;
    }

    public void cancelOrder(String orderId, String reason, final ProgressDialog dialog) {
        CancelOrderRequest request = new CancelOrderRequest();
        request.orderId = orderId;
        request.reason = reason;
        FlightBussinessHelper.cancelOrder(request).subscribe(new Action1<CancelOrderResponse>() {
            @Override
            public void call(CancelOrderResponse response) {
                // The response is stored before the event, so listeners reading
                // cancelOrderResponse see it.
                cancelOrderResponse = response;
                dialog.dismissAllowingStateLoss();
                Bus.getDefault().post("flightCancelOrderSuccess");
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // On failure the dialog stays open and shows the server message or the
                // cancel-failed string.
                dialog.loadFailed(errorText(throwable, R.string.cancel_order_failed));
            }
        });
    }

    public void refundTicketOrder(SaveApplyRefundRequest request, final ProgressDialog dialog, final MaterialDialog refundDialog) {
        FlightBussinessHelper.saveApplyRefund(request).subscribe(new Action1<SaveApplyRefundResponse>() {
            @Override
            public void call(SaveApplyRefundResponse response) {
                dialog.dismissAllowingStateLoss();
                // Success closes both the progress dialog and the refund form; failure closes only
                // the progress dialog and leaves the form open.
                refundDialog.dismiss();
                Bus.getDefault().post("flightRefundTicketSuccess");
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                dialog.dismissAllowingStateLoss();
                // Non-request errors leave an empty string, so listeners must supply their own
                // fallback text.
                refundTicketResultString = throwable instanceof RequestErrorThrowable ? throwable.getMessage() : "";
                Bus.getDefault().post("flightRefundTicketFailed");
            }
        });
    }

    private String errorText(Throwable throwable, int defaultRes) {
        String msg = throwable instanceof RequestErrorThrowable ? throwable.getMessage() : null;
        // A non-empty RequestErrorThrowable message is shown as is; anything else falls back to
        // the given resource.
        return StringUtils.isEmpty(msg) ? context.getString(defaultRes) : msg;
    }

    public String getAddress() {
        // An empty or null delivery address is shown as the "none" string.
        return StringUtils.isEmpty(orderModel.deliveryAddress) ? context.getString(R.string.none) : orderModel.deliveryAddress;
    }

    public String getDaysRule() {
        return ruleText(R.string.detail_reason_days, flight.rCofDaysCode);
    }

    public String getPriceRule() {
        return ruleText(R.string.detail_reason_price, flight.rCofPriceCode);
    }

    public String getRateRule() {
        return ruleText(R.string.detail_reason_rate, flight.rCofRateCode);
    }

    private String ruleText(int labelRes, String reason) {
        // An empty reason code gives an empty string, which isBreakRules reads as no breach of
        // that rule.
        return StringUtils.isEmpty(reason) ? "" : context.getString(labelRes, reason);
    }

    public boolean isBreakRules() {
        // True when at least one of the days, price or rate reason codes is non-empty.
        return !"".equals(getDaysRule()) || !"".equals(getPriceRule()) || !"".equals(getRateRule());
    }

    public String getChangeRule() {
        return flight.changeRule == null ? "" : flight.changeRule;
    }

    public String getApprovalStatus(int status) {
        // Statuses 0, 1 and 2 map to waiting, passed and rejected; any other value gives an empty
        // string.
        switch (status) {
            case 0:
                return context.getString(R.string.user_wait_approve);
            case 1:
                return context.getString(R.string.approval_passed);
            case 2:
                return context.getString(R.string.approval_rejected);
            default:
                return "";
        }
    }

    /**
     * 舱位 + 折扣(小字)
     */
    public CharSequence priceRateStyle() {
        String cabin = getCabinName(flight.flightClass) + flight.subClass;
        // A rate of zero or less means no discount is shown, so the plain cabin text is returned.
        if (flight.rate <= 0) {
            return cabin;
        }
        SpannableString ss = new SpannableString(cabin + " " + StringUtils.getDiscountByLanguage(flight.rate, context));
        // The span starts where the cabin text ends. For a 4-character cabin text it covers index
        // 4 to the end, so only the space and the discount are drawn at 12 density-independent
        // pixels.
        ss.setSpan(new AbsoluteSizeSpan(12, true), cabin.length(), ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    private String getCabinName(String flightClass) {
        // Only Y, F and C, in any letter case, get a name; any other code gives an empty string,
        // leaving just the sub-class.
        if ("Y".equalsIgnoreCase(flightClass)) {
            return context.getString(R.string.coach_class);
        } else if ("F".equalsIgnoreCase(flightClass)) {
            return context.getString(R.string.first_class_cabin);
        } else if ("C".equalsIgnoreCase(flightClass)) {
            return context.getString(R.string.business_class);
        }
        return "";
    }

    public String fixHopeTime(ChangeModel model) {
        return hopeText(R.string.user_expectations_time, model.expTime);
    }

    public String fixHopeAirline(ChangeModel model) {
        return hopeText(R.string.user_expectations_airline, model.expAirline);
    }

    public String fixHopeClass(ChangeModel model) {
        return hopeText(R.string.user_expectations_class, model.expClass);
    }

    private String hopeText(int labelRes, String value) {
        // Label followed by the value, or by the "none" string when the value is empty.
        return context.getString(labelRes) + (StringUtils.isEmpty(value) ? context.getString(R.string.none) : value);
    }

    public String getAirLine(ChangeModel model) {
        // The airline name looked up from the change's airline code is joined to changeFlight with
        // no separator.
        return FlightHelper.getAirLineName(model.changeAirLineCode) + model.changeFlight;
    }

    public String getClassName(ChangeModel model) {
        // Uses the same cabin naming as the booked flight, followed by the change's sub-class.
        return getCabinName(model.changeClass) + model.changeSubClass;
    }
}
