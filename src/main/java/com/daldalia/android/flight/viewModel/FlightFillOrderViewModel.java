/*
 * Backs the flight fill-order screen: it loads corporate cost centers, contacts, user info and
 * insurance options, prices the booking, builds styled price labels and checks the form before the
 * order is saved. The four loader methods subscribe to service calls, store each response or error
 * code in a public field, and then report through the single shared listener. Delivery types and
 * order saving instead return the Observable for the caller to subscribe. Pricing and checks read
 * shared state from FlightDataKeeper, GuestKeeper and conditionsModel, so the flight classes and
 * guest list must be filled before these methods run.
 */
package com.daldalia.android.flight.viewModel;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.daldalia.android.R;
import com.daldalia.android.business.account.CorpPolicyResponse;
import com.daldalia.android.business.account.CostCenterSelectItem;
import com.daldalia.android.business.account.GetContactRequest;
import com.daldalia.android.business.account.GetContactResponse;
import com.daldalia.android.business.account.GetCorpCostRequest;
import com.daldalia.android.business.account.GetCorpCostResponse;
import com.daldalia.android.business.account.GetInsuranceModel;
import com.daldalia.android.business.account.GetInsuranceRequest;
import com.daldalia.android.business.account.GetInsuranceResponse;
import com.daldalia.android.business.account.PersonModel;
import com.daldalia.android.business.account.UserInfoRequest;
import com.daldalia.android.business.account.UserInfoResponse;
import com.daldalia.android.business.flight.CommonDeliveryAddressModel;
import com.daldalia.android.business.flight.CorpAddressModel;
import com.daldalia.android.business.flight.DeliveryModel;
import com.daldalia.android.business.flight.FlightClassModel;
import com.daldalia.android.business.flight.GetDeliveryTypesRequest;
import com.daldalia.android.business.flight.GetDeliveryTypesResponse;
import com.daldalia.android.business.flight.SaveOnlineOrderRequest;
import com.daldalia.android.business.flight.SaveOnlineOrderResponse;
import com.daldalia.android.business.flight.ZQAddressModel;
import com.daldalia.android.flight.activity.FlightFillOrderActivity;
import com.daldalia.android.flight.helper.FlightBussinessHelper;
import com.daldalia.android.flight.model.FlightPolicyRuleModel;
import com.daldalia.android.http.ResponseData;
import com.daldalia.android.rx.RequestErrorThrowable;
import com.daldalia.android.storage.CacheManager;
import com.daldalia.android.storage.FlightDataKeeper;
import com.daldalia.android.storage.GuestKeeper;
import com.daldalia.android.storage.PreferencesKeeper;
import com.daldalia.android.user.helper.UserBusinessHelper;
import com.daldalia.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;

import rx.Observable;
import rx.functions.Action1;

/**
 * @Description: 机票填写订单的ViewModel
 */
public class FlightFillOrderViewModel extends FlightBaseViewModel {

    @Override
    protected void injectViewModel() {
        // Dependency injection must run through the component before any injected member of this
        // view model is used.
        getComponent().inject(this);
    }

    /**
     * One callback serves every loader, and the flag does not say which request finished, so the
     * receiver has to inspect the response fields to tell them apart.
     */
    public interface OnFlightFillOrderListener {
        void OnFlightFillOrder(boolean isSuccess, String errorMsg);
    }

    /**
     * This must be set before any loader is called, because every success callback and every
     * RequestErrorThrowable callback dereferences it without a null check.
     */
    public OnFlightFillOrderListener mOnFlightFillOrderListener;
    /**
     * Holds the error code of the last failed cost-center request; it is written before the
     * listener is told of the failure, so the listener can read it.
     */
    public int corpCostCode;
    public GetCorpCostResponse getCorpCostResponse;

    /**
     * Holds the error code of the last failed contact request; like corpCostCode, it is set before
     * the failure callback fires.
     */
    public int getContactCode;
    public GetContactResponse getContactResponse;

    public CorpAddressModel corpAddressModel;

    public ZQAddressModel zqAddressModel;//公司地址
    public DeliveryModel deliveryTypeModel;//快递方式
    public CommonDeliveryAddressModel commonDeliveryAddress;//快递地址



    public void getCorpCost(FlightFillOrderActivity activity) {
        GetCorpCostRequest request = new GetCorpCostRequest();
        // The corporate id is read from stored preferences through the application context, not
        // taken from the caller.
        request.corpId = PreferencesKeeper.getUserCropId(activity.getApplicationContext());
        UserBusinessHelper.getCorpCost(request).subscribe(new Action1<GetCorpCostResponse>() {
            @Override
            public void call(GetCorpCostResponse getCorpCostResponse) {
                // The response is stored before the listener fires, so the listener can read it at
                // once.
                FlightFillOrderViewModel.this.getCorpCostResponse = getCorpCostResponse;
                mOnFlightFillOrderListener.OnFlightFillOrder(true, null);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Only RequestErrorThrowable produces a failure callback; any other error ends the
                // subscription without notifying the listener.
                if (throwable instanceof RequestErrorThrowable) {
                    RequestErrorThrowable error = (RequestErrorThrowable) throwable;
                    corpCostCode = error.getErrorCode();
                    mOnFlightFillOrderListener.OnFlightFillOrder(false, error.getMessage());
                }
            }
        });
    }

    /**
     * 获取联系人
     */
    public void getContact(int corpId) {
        GetContactRequest request = new GetContactRequest();
        request.CorpID = corpId;
        UserBusinessHelper.getContact(request).subscribe(new Action1<GetContactResponse>() {
            @Override
            public void call(GetContactResponse getContactResponse) {
                FlightFillOrderViewModel.this.getContactResponse = getContactResponse;
                mOnFlightFillOrderListener.OnFlightFillOrder(true, null);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (throwable instanceof RequestErrorThrowable) {
                    RequestErrorThrowable error = (RequestErrorThrowable) throwable;
                    getContactCode = error.getErrorCode();
                    mOnFlightFillOrderListener.OnFlightFillOrder(false, error.getMessage());
                }
            }
        });
    }

    public Observable<GetDeliveryTypesResponse> getDeliveryType() {
        GetDeliveryTypesRequest request = new GetDeliveryTypesRequest();
        // The OTA type is taken from the outbound flight list data, so this needs
        // FlightDataKeeper.departListData to be populated.
        request.oTAType = FlightDataKeeper.getInstance().departListData.OTAType;
        // The request is not subscribed here; nothing is sent until the caller subscribes to the
        // returned Observable.
        return FlightBussinessHelper.getDeliveryTypes(request);
    }

    public Observable<SaveOnlineOrderResponse> saveFlightOrder(SaveOnlineOrderRequest request) {
        return FlightBussinessHelper.saveFlightOrder(request);
    }

    public void getUserInfo() {
        UserInfoRequest request = new UserInfoRequest();
        UserBusinessHelper.getUserLoginInfo(request).subscribe(new Action1<UserInfoResponse>() {
            @Override
            public void call(UserInfoResponse userInfoResponse) {
                // The response body is not stored; success only signals the listener.
                mOnFlightFillOrderListener.OnFlightFillOrder(true, null);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (throwable instanceof RequestErrorThrowable) {
                    RequestErrorThrowable error = (RequestErrorThrowable) throwable;
                    mOnFlightFillOrderListener.OnFlightFillOrder(false, error.getMessage());
                }
            }
        });
    }

    public GetInsuranceResponse getInsuranceResponse;

    /**
     * Unlike the other loaders, a failure here is handled by an empty error action, so the
     * listener hears only about success.
     */
    public void getInsurance() {
        GetInsuranceRequest request = new GetInsuranceRequest();
        UserBusinessHelper.getInsurance(request).subscribe(new Action1<GetInsuranceResponse>() {
            @Override
            public void call(GetInsuranceResponse getInsuranceResponse) {
                FlightFillOrderViewModel.this.getInsuranceResponse = getInsuranceResponse;
                mOnFlightFillOrderListener.OnFlightFillOrder(true, null);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        });
    }

    /**
     * @category 给乘机人赋值成本中心
     */
    public ArrayList<PersonModel> getPassengerCost(ArrayList<PersonModel> passengerList
            , ArrayList<CostCenterSelectItem> costCenterItems) {
        // The list is changed in place and the same list is returned. When several cost-center
        // items share a passenger's itemText, the last match wins, because the inner loop keeps
        // going after a hit.
        for (int i = 0; i < passengerList.size(); i++) {
            for (int j = 0; j < costCenterItems.size(); j++) {
                // Passengers without a cost center are skipped and keep their current costId.
                if (passengerList.get(i).costCenter != null && passengerList.get(i).costCenter.itemText.equals(costCenterItems.get(j).itemText)) {
                    passengerList.get(i).costCenter.costHeads = costCenterItems.get(j).costHeads;
                    passengerList.get(i).costId = costCenterItems.get(j).id;
                }
            }
        }
        return passengerList;
    }


    /**
     * @category 格式化总价
     */
    public SpannableString totalPrice(Context context, int insurancePrice, int boardingAmountCollect, DeliveryModel deliveryTypeModel, double mailFee) {
        String total;
        int passengerNum = GuestKeeper.getInstance().guests.size();

        FlightDataKeeper keeper = FlightDataKeeper.getInstance();
        FlightClassModel departFare = keeper.departFlightClass;
        // Each leg's per-passenger fare is base price plus tax plus service fee, using adult
        // prices only.
        float departFarePrice = departFare.adultPrice + departFare.adultTax + departFare.serverFee;

        float backFarePrice = 0;
        // On a round trip the return leg is added. For example, an outbound leg of 1000+50+20=1070
        // and a return leg of 900+50+20=970 give 2040 per passenger.
        if (!conditionsModel.isSingleTrip) {
            FlightClassModel backFare = keeper.backFlightClass;
            backFarePrice = backFare.adultPrice + backFare.adultTax + backFare.serverFee;
        }

        // Continuing the example with 2 passengers, 80 insurance and 2 collected boarding fee:
        // 2040*2+80+2 = 4162.
        float totalPrice = (departFarePrice + backFarePrice) * passengerNum
                + insurancePrice + boardingAmountCollect;
        // Mail fee counts only when a delivery type is chosen and is charged once per leg. With a
        // fee of 10 on a round trip the example becomes 4162+20 = 4182.
        if (deliveryTypeModel != null) {
            if (!conditionsModel.isSingleTrip) {
                totalPrice += mailFee * 2;
            } else {
                totalPrice += mailFee;
            }
        }
        total = context.getString(R.string.rmb) + StringUtils.formatDouble1(totalPrice);
        SpannableString spannableString = new SpannableString(total);
        // Only the first character, the start of the currency text, is shrunk to 12dp.
        spannableString.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * @category 计算保险总价
     */
    public int getInsuranceTotal(int number, GetInsuranceModel selectInsuranceModel) {
        // Zero or negative copy counts return 0 without reading the guest list or the selected
        // model.
        int insuranceTotal = 0;
        if (number > 0) {
            int passengerNum = GuestKeeper.getInstance().guests.size();
            if (!conditionsModel.isSingleTrip) {
                // Price is per copy, per passenger, per leg. For example, 20 per copy with 2
                // passengers and 1 copy on a round trip gives 20*2*1*2 = 80.
                insuranceTotal = selectInsuranceModel.insOnePrice * passengerNum * number * 2;
            } else {
                insuranceTotal = selectInsuranceModel.insOnePrice * passengerNum * number;
            }
        }
        return insuranceTotal;
    }

    public boolean checkInsurance(boolean mIsMustBuyInsurance) {
        boolean tempBuy = false;
        // Private trips always allow insurance.
        if (!conditionsModel.isForPublic) {
            tempBuy = true;
        } else {
            // For public trips booked for oneself, or by an executor whose policy id is non-zero,
            // the server's corporate policy decides. Other public bookings always allow insurance.
            if (conditionsModel.isForSelf ||
                    GuestKeeper.getInstance().executor.policyId != 0) {
                // 由服务器来决定保险的显示与否
                ResponseData responseData = CacheManager.getInstance().
                        getResponseFromMemoryCache(CorpPolicyResponse.class.getName());
                // Without a cached CorpPolicyResponse the result is false. Otherwise it is true
                // only when insurancePolicy is "T", compared ignoring case.
                tempBuy = responseData == null ?
                        false : "T".equalsIgnoreCase(conditionsModel.insurancePolicy);
            } else {
                tempBuy = true;
            }

        }
        return tempBuy;
    }


    /**
     * @category 设置燃油税价格格式
     */
    public SpannableString taxPriceStyle(FlightClassModel departFare, Context context) {
        // The tax is cut to an int by the cast, so 50.9 shows as "￥50".
        String taxPrice = "￥" + (int) (departFare.adultTax);
        SpannableString sp = new SpannableString(taxPrice);
        sp.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The second span goes at the last place the rmb resource text occurs within the label.
        int index = taxPrice.lastIndexOf(context.getString(R.string.rmb));
        sp.setSpan(new AbsoluteSizeSpan(12, true), index, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }

    /**
     * @category 设置票面价格价格格式
     */
    public SpannableString amountPriceStyle(FlightClassModel departFare) {
        // The adult price is truncated to an int the same way as the tax.
        String amountPrice = "￥" + (int) departFare.adultPrice;
        SpannableString amountPriceStyle = new SpannableString(amountPrice);
        amountPriceStyle.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return amountPriceStyle;
    }

    /**
     * @category 设置服务费价格格式
     */
    public SpannableStringBuilder servePriceStyle(Context context, ArrayList<PersonModel> guests) {
        FlightDataKeeper keeper = FlightDataKeeper.getInstance();
        // Only the outbound class's service fee is shown, followed by "x" and the guest count, for
        // example a label ending in "x3" for three guests.
        String servePrice = "￥" + keeper.departFlightClass.serverFee + "x" + guests.size();
        SpannableString spannableString = new SpannableString(servePrice);
        spannableString.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int index = servePrice.lastIndexOf(context.getString(R.string.rmb));
        spannableString.setSpan(new AbsoluteSizeSpan(12, true), index, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // lastIndexOf finds the multiplier as long as the fee text has no 'x'. From there to the
        // end the text is drawn at 14dp in normal_day color.
        int multiplierIndex = servePrice.lastIndexOf("x");
        spannableString.setSpan(new AbsoluteSizeSpan(14, true), multiplierIndex, servePrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(spannableString);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.normal_day));
        spannableStringBuilder.setSpan(foregroundColorSpan, multiplierIndex, servePrice.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableStringBuilder;
    }

    /**
     * @category 设置代收价格格式
     */
    public SpannableString BoardingPriceStyle(Context context) {
        // The boarding amount is a fixed 1.0 per person, not read from any model.
        SpannableStringBuilder myStyle = new SpannableStringBuilder("￥" + "1.0" + "/" + context.getString(R.string.flight_people));
        ForegroundColorSpan greenSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.normal_day));
        // The color starts just after "￥1.0", so the slash and the per-person word are colored
        // while the amount is not.
        myStyle.setSpan(greenSpan, "￥1.0".length(), myStyle.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        SpannableString spannableString = new SpannableString(myStyle);
        spannableString.setSpan(new AbsoluteSizeSpan(12
                , true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The same text is rebuilt here only to find the slash position for the size span.
        String boardingText = "￥" + "1.0" + "/" + context.getString(R.string.flight_people);
        int index = boardingText.lastIndexOf("/");
        // Each new SpannableString copies the spans of its source, so the color and the
        // first-character size carry into the returned value.
        SpannableString oneSpan = new SpannableString(spannableString);

        oneSpan.setSpan(new AbsoluteSizeSpan(12
                , true), index, boardingText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return oneSpan;
    }

    /**
     * @category 设置保险价格格式
     */
    public SpannableString insurancePriceStyle(Context context, GetInsuranceModel getInsuranceModel) {
        // The label shows the price per copy. The slash and the unit word after it get the color
        // and the 12dp size.
        String price = "￥" + getInsuranceModel.insOnePrice + "/" + context.getString(R.string.flight_copy);
        int index = price.lastIndexOf("/");
        SpannableStringBuilder insurancePriceStyle = new SpannableStringBuilder(price);
        ForegroundColorSpan greenSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.normal_day));
        insurancePriceStyle.setSpan(greenSpan, index, price.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        SpannableString firstSpan = new SpannableString(insurancePriceStyle);
        firstSpan.setSpan(new AbsoluteSizeSpan(12
                , true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString twoSpan = new SpannableString(firstSpan);
        twoSpan.setSpan(new AbsoluteSizeSpan(12
                , true), index, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return twoSpan;
    }

    /**
     * @category 预订之前的数据校验
     */
    public String checkValue(Context context, FlightPolicyRuleModel data, FlightPolicyRuleModel backData
            , boolean isBackTrip, ArrayList<PersonModel> selectLeader, boolean isApproval
            , int isChooseInsurance, boolean mIsMustBuyInsurance) {
        // Policy checks apply only to public trips that have a policy. For each leg the first
        // missing reason, or a non-"T" booking flag, is returned as the message.
        if (conditionsModel.isForPublic && conditionsModel.hasPolicy) {
            FlightDataKeeper keeper = FlightDataKeeper.getInstance();

            // A reason is needed only when that rule is broken. A null reason in FlightDataKeeper
            // means the user has not given one yet.
            if (data != null) {
                if (!data.isPreDaysLegal && keeper.preDaysReason == null) {
                    return context.getString(R.string.reason_predays_title);
                } else if (!data.isPriceLegal && keeper.priceReason == null) {
                    return context.getString(R.string.reason_price_title);
                } else if (!data.isDiscountLegal && keeper.discountReason == null) {
                    return context.getString(R.string.reason_discount_title);
                } else if (!"T".equals(data.isFltBooking)) {
                    return context.getString(R.string.can_not_booking);
                }
            }
            // The return leg is checked only when isBackTrip is true, and it uses the back-leg
            // reason fields.
            if (backData != null && isBackTrip) {
                if (!backData.isPreDaysLegal && keeper.backPreDaysReason == null) {
                    return context.getString(R.string.reason_predays_title);
                } else if (!backData.isPriceLegal && keeper.backPriceReason == null) {
                    return context.getString(R.string.reason_price_title);
                } else if (!backData.isDiscountLegal && keeper.backDiscountReason == null) {
                    return context.getString(R.string.reason_discount_title);
                } else if (!"T".equals(backData.isFltBooking)) {
                    return context.getString(R.string.can_not_booking);
                }
            }
        }
        // An empty approver list blocks a public booking only when approval is required. That
        // check comes before the insurance check, so only one of the two messages can appear.
        if (conditionsModel.isForPublic && selectLeader.size() == 0 && isApproval) {
            return context.getString(R.string.select_approval1);
        } else if (isChooseInsurance == 0 && mIsMustBuyInsurance && conditionsModel.isForPublic) {
            return context.getString(R.string.select_insurance);
        }
        if (conditionsModel.isForPublic) {
            ArrayList<PersonModel> guestList = GuestKeeper.getInstance().guests;
            // The first guest without a cost center is named in the message.
            for (PersonModel model : guestList) {
                if (model.costCenter == null) {
                    return model.applyUserName + context.getString(R.string.select_costCenter);
                }
            }
        }
        // An empty string means every check passed. Any other value is the message to show.
        return "";
    }
}
