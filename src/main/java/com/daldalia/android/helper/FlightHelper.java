/*
 * Static helpers for flight screens: airline lookups in a fixed in-memory table, a readable
 * summary of the company travel policy, a scan for the lowest available price, a per-class policy
 * check, and routing after a flight is chosen. checkPolicyRule produces the FlightPolicyRuleModel
 * that toNextPage carries forward. toNextPage keeps the outbound result in the shared
 * FlightDataKeeper, so it is still there when the return leg is chosen.
 */
package com.daldalia.android.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.daldalia.android.R;
import com.daldalia.android.business.account.CorpPolicyResponse;
import com.daldalia.android.business.flight.FlightClassModel;
import com.daldalia.android.business.flight.FlightListModel;
import com.daldalia.android.flight.activity.FlightBackTripListActivity;
import com.daldalia.android.flight.activity.FlightFillOrderActivity;
import com.daldalia.android.flight.model.FlightPolicyRuleModel;
import com.daldalia.android.flight.model.FlightSearchConditionsModel;
import com.daldalia.android.storage.FlightDataKeeper;
import com.daldalia.android.utils.DateUtils;
import com.daldalia.android.utils.StringUtils;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;

/**
 * 航空公司信息、差标描述与检查、选定航班后的跳转
 */
public class FlightHelper {

    // 代码、简称、全称
    private static final String[][] AIRLINES = {
            {"CA", "国航", "中国国际航空"}, {"MU", "东航", "中国东方航空"}, {"CZ", "南航", "中国南方航空"},
            {"HU", "海航", "海南航空"}, {"3U", "川航", "四川航空"}, {"ZH", "深航", "深圳航空"},
            {"FM", "上航", "上海航空"}, {"MF", "厦航", "厦门航空"}, {"SC", "山航", "山东航空"},
            {"9C", "春秋", "春秋航空"}, {"HO", "吉祥", "吉祥航空"}, {"KN", "联航", "中国联合航空"},
            {"GS", "天航", "天津航空"}, {"JD", "首航", "首都航空"}, {"8L", "祥鹏", "祥鹏航空"}};

    /**
     * Linear, case-sensitive match on the code column. Unknown or null codes return null, which
     * both public lookups turn into their fallback.
     */
    private static String[] findAirLine(String code) {
        for (String[] airLine : AIRLINES) {
            if (airLine[0].equals(code)) {
                return airLine;
            }
        }
        return null;
    }

    /**
     * 未知代码返回空串
     */
    public static String getAirLineShortName(String code) {
        String[] airLine = findAirLine(code);
        return airLine == null ? "" : airLine[1];
    }

    /**
     * 未知代码返回代码本身
     */
    public static String getAirLineName(String code) {
        String[] airLine = findAirLine(code);
        return airLine == null ? code : airLine[2];
    }

    /**
     * Ignores the code and returns the same drawable for every airline.
     */
    public static int getAirLineLogoByCode(String code) {
        return R.drawable.airline_logo;
    }

    /**
     * 差标描述，如 "需提前3天预订；可高于航段最低价200元；折扣不超过8.5折"
     */
    public static String createPolicyDesc(Context context, CorpPolicyResponse policy) {
        ArrayList<String> items = new ArrayList<>();
        // Each limit is listed only when set: days above 0, a price float of 0 or more, a discount
        // above 0. Example: advanceDays 3, lowPriceFloat -1 and maxDiscount 0 give only the
        // advance-days sentence; with all three unset the no_policy text is returned.
        if (policy.advanceDays > 0) {
            items.add(context.getString(R.string.policy_desc_pre_days, policy.advanceDays));
        }
        if (policy.lowPriceFloat >= 0) {
            items.add(context.getString(R.string.policy_desc_low_price, policy.lowPriceFloat));
        }
        if (policy.maxDiscount > 0) {
            items.add(context.getString(R.string.policy_desc_discount,
                    StringUtils.getDiscountByLanguage(policy.maxDiscount, context)));
        }
        if (items.isEmpty()) {
            return context.getString(R.string.no_policy);
        }
        return TextUtils.join("；", items);
    }

    /**
     * 航班有座位的舱位中的最低价，没有为 0
     */
    public static float getLowestPrice(FlightListModel model) {
        float lowest = 0;
        for (FlightClassModel classModel : model.subClasses) {
            // A lowest value of 0 means nothing has been found yet, and classes with no seats are
            // skipped. Example: 300 with 0 seats, 500 with 2 and 450 with 1 give 450; an empty
            // subClasses list gives 0.
            if (classModel.quantity > 0 && (lowest == 0 || classModel.adultPrice < lowest)) {
                lowest = classModel.adultPrice;
            }
        }
        return lowest;
    }

    /**
     * 按差标检查舱位：提前天数(advanceDays，0 不限)、价格不高于时段最低价 + lowPriceFloat(负数不限)、
     * 折扣不高于 maxDiscount(0 不限)。policy 为 null 时视为符合。
     */
    public static FlightPolicyRuleModel checkPolicyRule(FlightClassModel model, int policyLowestPrice,
            CorpPolicyResponse policy, DateTime flightDate) {
        FlightPolicyRuleModel rule = new FlightPolicyRuleModel();
        // Days are counted from today to the flight date. Example: with advanceDays 3, a flight
        // two days out fails and one three days out passes.
        rule.isPreDaysLegal = policy == null || policy.advanceDays <= 0
                || DateUtils.getCurrentDate().numDaysFrom(flightDate) >= policy.advanceDays;
        // Example: policyLowestPrice 800 and lowPriceFloat 200 allow an adultPrice of up to 1000
        // inclusive.
        rule.isPriceLegal = policy == null || policy.lowPriceFloat < 0
                || model.adultPrice <= policyLowestPrice + policy.lowPriceFloat;
        rule.isDiscountLegal = policy == null || policy.maxDiscount <= 0 || model.discount <= policy.maxDiscount;
        // The class is legal overall only when all three checks pass.
        rule.isLegal = rule.isPreDaysLegal && rule.isPriceLegal && rule.isDiscountLegal;
        return rule;
    }

    /**
     * 往返的去程选定后进入返程列表，否则进入填写订单；去程的差标结果存于 FlightDataKeeper，
     * 填写订单页从 "departRule"/"backRule" 取两程结果(null 为符合)。
     */
    public static void toNextPage(Activity activity, boolean isBackTrip, FlightSearchConditionsModel condition,
            FlightPolicyRuleModel rule) {
        FlightDataKeeper keeper = FlightDataKeeper.getInstance();
        Intent intent;
        if (!isBackTrip) {
            // Only outbound calls overwrite departRule, so the return-leg call must follow its
            // matching outbound call to pair the right results.
            keeper.departRule = rule;
        }
        // A round-trip outbound leg goes to the return list. Single trips and return legs go to
        // order filling, where backRule is set only for a return leg.
        if (!isBackTrip && !condition.isSingleTrip) {
            intent = new Intent(activity, FlightBackTripListActivity.class);
        } else {
            intent = new Intent(activity, FlightFillOrderActivity.class);
            intent.putExtra("departRule", keeper.departRule);
            intent.putExtra("backRule", isBackTrip ? rule : null);
        }
        activity.startActivity(intent);
    }
}
