/*
 * Holds the state of one flight list screen, outbound or return as chosen by isBackTrip, and reads
 * and writes the dates in conditionsModel. initDateComponent sizes the date cells and calls
 * initDateModel, which clears startDate. processDateModelList must then set startDate before
 * getDateHorizontalModel or the scroll methods run, because they read it. processFlightList and
 * processLowestPriceByFlight keep flightList and a day-to-lowest-price map, which feed the date
 * bar labels and findLowestPriceInPolicyTime. The remaining methods build request objects or start
 * the traveller selection screen.
 */
package com.daldalia.android.flight.viewModel;

import android.content.Context;
import android.content.Intent;

import com.daldalia.android.business.flight.CanSellPriceTicketRequest;
import com.daldalia.android.business.flight.CanSellPriceTicketResponse;
import com.daldalia.android.business.flight.FlightClassModel;
import com.daldalia.android.business.flight.FlightListModel;
import com.daldalia.android.business.flight.GetAPIChangeRuleRequest;
import com.daldalia.android.business.flight.GetAPIChangeRuleResponse;
import com.daldalia.android.common.SelectPolicyActivity;
import com.daldalia.android.common.model.DateHorizontalModel;
import com.daldalia.android.flight.activity.FlightListActivity;
import com.daldalia.android.flight.helper.FlightBussinessHelper;
import com.daldalia.android.flight.model.FlightFilterModel;
import com.daldalia.android.helper.FlightHelper;
import com.daldalia.android.storage.FlightDataKeeper;
import com.daldalia.android.utils.DateUtils;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Observable;

/**
 * 航班列表页(去程与返程各一个)：日期栏、各日最低价、差标时段价格与预订前的查询
 */
public class FlightListViewModel extends FlightBaseViewModel {
    private static final int DATE_COUNT = 15;//日期栏天数
    private static final int VISIBLE_COUNT = 7;//一屏显示的日期格数
    private static final int MAX_DAYS = 182;//最远可查今天后 182 天
    private static final int POLICY_MINUTES = 120;//差标最低价取起飞前后 2 小时

    public boolean isBackTrip;
    public boolean isFiltered;
    public boolean isSearchLowestPrice = true;//按时间排序时为 true
    public int displayWidth;//日期格宽度(px)

    public DateTime scopeDate;//日期栏围绕的日期
    public DateTime startDate;//日期栏第一天
    public DateTime districtDate;//去程日期，返程不得早于它
    public DateTime minDateDay;//可选的最早日期

    public FlightFilterModel filterModel = new FlightFilterModel();
    public ArrayList<String> filterAirLines = new ArrayList<>();//本次结果中的航空公司代码

    private DateTime selectDate;
    private ArrayList<FlightListModel> flightList = new ArrayList<>();
    private HashMap<String, Integer> lowestPrices = new HashMap<>();//日期 → 当日最低价

    @Override
    protected void injectViewModel() {
        getComponent().inject(this);
    }

    private DateTime getLegDate() {
        return isBackTrip ? conditionsModel.backDate : conditionsModel.departDate;
    }

    private static DateTime day(DateTime date) {
        return date.truncate(DateTime.Unit.DAY);
    }

    public void initDateComponent(Context context) {
        // Integer division drops the remainder: a 1080 px wide screen gives 1080 / 7 = 154 px per
        // cell.
        displayWidth = context.getResources().getDisplayMetrics().widthPixels / VISIBLE_COUNT;
        initDateModel(getLegDate());
    }

    /**
     * 日历选了新日期：重新确定日期栏，返回要显示的日期
     */
    public DateTime initDateModel(DateTime date) {
        // Clearing startDate forces the next processDateModelList to recentre the bar on the
        // selected date.
        startDate = null;
        scopeDate = date;
        // A return leg cannot start before the departure day, so its lower bound is departDate cut
        // to the day; the outbound bound is today.
        minDateDay = isBackTrip ? day(conditionsModel.departDate) : DateUtils.getCurrentDate();
        if (!isBackTrip) {
            districtDate = date;
        }
        return date;
    }

    /**
     * 选中日期不在日期栏内时，日期栏以它为中心(不早于 minDateDay)
     */
    public void processDateModelList(DateTime date) {
        selectDate = day(date);
        // Recentres when there is no bar yet, or when the date falls before the first cell or at
        // or beyond the fifteenth (numDaysFrom of 15 or more).
        if (startDate == null || selectDate.lt(startDate) || startDate.numDaysFrom(selectDate) >= DATE_COUNT) {
            // DATE_COUNT / 2 is 7, so the chosen day lands in the eighth cell. Picking the 20th
            // gives a first day of the 13th, unless that is before minDateDay; then the bar starts
            // at minDateDay and the chosen day sits further right.
            startDate = selectDate.minusDays(DATE_COUNT / 2);
            if (startDate.lt(minDateDay)) {
                startDate = minDateDay;
            }
        }
    }

    public ArrayList<DateHorizontalModel> getDateHorizontalModel(DateTime date) {
        ArrayList<DateHorizontalModel> list = new ArrayList<>();
        DateTime maxDay = DateUtils.getCurrentDate().plusDays(MAX_DAYS);
        for (int i = 0; i < DATE_COUNT; i++) {
            DateHorizontalModel model = new DateHorizontalModel();
            model.dateTime = startDate.plusDays(i);
            model.isChangeBackGround = model.dateTime.isSameDayAs(date);
            // Cells before minDateDay or after today plus 182 days are still listed but cannot be
            // clicked; only the cell on the same day as date is highlighted.
            model.isCanClick = !model.dateTime.lt(minDateDay) && !model.dateTime.gt(maxDay);
            list.add(model);
        }
        return list;
    }

    /**
     * 让 date 所在的格显示在屏幕中间的滚动位置
     */
    private int getScrollX(DateTime date) {
        // Subtracting VISIBLE_COUNT / 2 = 3 cells centres the date among the seven visible cells.
        // With the date at index 7 and 154 px cells the scroll is (7 - 3) * 154 = 616 px; dates in
        // the first three cells clamp to 0.
        return Math.max(0, (startDate.numDaysFrom(day(date)) - VISIBLE_COUNT / 2) * displayWidth);
    }

    public int getScrollViewByDataTime() {
        return getScrollX(getLegDate());
    }

    public int getScrollViewX() {
        // selectDate is only set by processDateModelList, so that method must have run first.
        return getScrollX(selectDate);
    }

    /**
     * key 为 DateTime.toString()(yyyy-MM-dd)，0 为未知
     */
    public int getLowestPriceByDate(String key) {
        Integer price = lowestPrices.get(key);
        return price == null ? 0 : price;
    }

    public void onClickDateHorizontalModel(DateTime date) {
        // Writes the tapped date into this leg's field of conditionsModel; districtDate only
        // follows on the outbound leg.
        if (isBackTrip) {
            conditionsModel.backDate = date;
        } else {
            conditionsModel.departDate = date;
            districtDate = date;
        }
        scopeDate = date;
    }

    /**
     * FlightListFragment 每次查询成功后调用：记下航班、当日最低价和出现的航空公司
     */
    public void processFlightList(ArrayList<FlightListModel> flights) {
        flightList = flights;
        // filterAirLines is rebuilt on every call and keeps airline codes in first-seen order
        // without duplicates; flightList keeps the caller's list object itself.
        filterAirLines.clear();
        for (FlightListModel model : flights) {
            if (!filterAirLines.contains(model.airlineCode)) {
                filterAirLines.add(model.airlineCode);
            }
        }
        saveLowestPrice();
    }

    /**
     * 刷新单个航班价格后更新当日最低价
     */
    public void processLowestPriceByFlight(FlightListModel model) {
        for (int i = 0; i < flightList.size(); i++) {
            // Every entry with the same flight number is replaced, not just the first one.
            if (flightList.get(i).flight.equals(model.flight)) {
                flightList.set(i, model);
            }
        }
        saveLowestPrice();
    }

    private void saveLowestPrice() {
        int lowest = 0;
        for (FlightListModel model : flightList) {
            int price = (int) FlightHelper.getLowestPrice(model);
            // Zero means no price yet. Flights whose price casts to 0 or below are skipped, so
            // prices 880, 0 and 650 give 650; the int cast drops any fraction.
            if (price > 0 && (lowest == 0 || price < lowest)) {
                lowest = price;
            }
        }
        // Stored under the leg's current date, cut to the day, in the key form that
        // getLowestPriceByDate reads; a list with no priced flight stores 0.
        lowestPrices.put(day(getLegDate()).toString(), lowest);
    }

    /**
     * 起飞时间在前后 2 小时内的航班(各取有座位舱位的最低价)中的 [最低价, 最高价]，没有为 0
     */
    public int[] findLowestPriceInPolicyTime(int takeOffTimeMinute) {
        int[] prices = new int[2];
        for (FlightListModel model : flightList) {
            int price = (int) FlightHelper.getLowestPrice(model);
            // With takeOffTimeMinute 600, flights at minute 480 and at 720 count (a difference of
            // exactly 120), but one at 479 does not. prices[0] only moves down from its first
            // nonzero value, while prices[1] only moves up.
            if (price > 0 && Math.abs(model.takeOffTimeMinute - takeOffTimeMinute) <= POLICY_MINUTES) {
                if (prices[0] == 0 || price < prices[0]) {
                    prices[0] = price;
                }
                prices[1] = Math.max(prices[1], price);
            }
        }
        return prices;
    }

    /**
     * 标题 "出发城市 - 到达城市"，返程反过来
     */
    public String getDepartAndArriveStr(boolean english) {
        String depart = getCityName(conditionsModel.departCity, english);
        String arrive = getCityName(conditionsModel.arriveCity, english);
        // For the return leg the arrival city comes first, so the title reads in the direction of
        // travel back.
        return isBackTrip ? arrive + " - " + depart : depart + " - " + arrive;
    }

    /**
     * 因公为他人预订：记下所选舱位，到 SelectPolicyActivity 选出行人(extra "isBackTrip")
     */
    public void intentActivity(FlightListActivity activity, FlightClassModel classModel, boolean isBackTrip) {
        // The chosen class is parked in the FlightDataKeeper singleton, one slot per leg, before
        // the activity starts. The isBackTrip parameter shadows the field of the same name.
        if (isBackTrip) {
            FlightDataKeeper.getInstance().backFlightClass = classModel;
        } else {
            FlightDataKeeper.getInstance().departFlightClass = classModel;
        }
        Intent intent = new Intent(activity, SelectPolicyActivity.class);
        intent.putExtra("isBackTrip", isBackTrip);
        activity.startActivity(intent);
    }

    public Observable<GetAPIChangeRuleResponse> refundInfo(Context context, FlightClassModel classModel, FlightListModel listModel) {
        // Combines the airline, flight number, date and airports from the list item with the
        // subClass from the chosen class.
        GetAPIChangeRuleRequest request = new GetAPIChangeRuleRequest();
        request.airlineCode = listModel.airlineCode;
        request.flight = listModel.flight;
        request.subClass = classModel.subClass;
        request.takeOffDate = listModel.takeOffDate;
        request.dPortCode = listModel.dPortCode;
        request.aPortCode = listModel.aPortCode;
        return FlightBussinessHelper.getAPIChangeRule(request);
    }

    public Observable<CanSellPriceTicketResponse> canSellPriceTicket(FlightClassModel classModel) {
        // Asks whether the class can still be sold at its adult price; every field comes from
        // classModel rather than from the list item.
        CanSellPriceTicketRequest request = new CanSellPriceTicketRequest();
        request.flight = classModel.flight;
        request.takeOffDate = classModel.takeOffDate;
        request.dPortCode = classModel.dPortCode;
        request.aPortCode = classModel.aPortCode;
        request.subClass = classModel.subClass;
        request.price = classModel.adultPrice;
        return FlightBussinessHelper.canSellPriceTicket(request);
    }
}
