/*
 * Backs the flight search form. It fills conditionsModel with default cities and dates, formats
 * them for display in Chinese or English, and swaps or replaces cities as the user picks them.
 * initFightSearchViewModel must run before initCity and the date strings, because it stores the
 * context they use and sets isEnglishLanguage.
 */
package com.daldalia.android.flight.viewModel;

import android.content.Context;
import android.content.Intent;

import com.daldalia.android.business.flight.FlightCityModel;
import com.daldalia.android.helper.CommonHelper;
import com.daldalia.android.helper.RealmHelper;
import com.daldalia.android.utils.DateUtils;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;

/**
 * 机票查询页：城市、日期与语言
 */
public class FlightSearchViewModel extends FlightBaseViewModel {

    public boolean isEnglishLanguage;
    private Context context;

    @Override
    protected void injectViewModel() {
        getComponent().inject(this);
    }

    /**
     * 出发日早于今天时改为今天
     */
    public void initFightSearchViewModel(Context context) {
        this.context = context;
        isEnglishLanguage = CommonHelper.isEnlishLanuage(context);
        DateTime today = DateUtils.getCurrentDate();
        DateTime departDate = conditionsModel.departDate;
        // Going through setModelDate also moves backDate forward when it is missing or earlier
        // than the new departure.
        setModelDate(false, departDate == null || departDate.lt(today) ? today : departDate);
    }

    /**
     * 没有城市时取最近一次查询的城市，没有历史则为 上海(SHA) 到 北京(BJS)
     */
    public void initCity() {
        // If either city is missing, both are replaced, including one that was already chosen.
        if (conditionsModel.departCity != null && conditionsModel.arriveCity != null) {
            return;
        }
        // History type 0 supplies departure cities and type 1 arrival cities; index 0 of each list
        // is used, and each side falls back on its own.
        RealmHelper realmHelper = new RealmHelper(context);
        ArrayList<FlightCityModel> departs = realmHelper.getFlightCityHistory(0);
        ArrayList<FlightCityModel> arrives = realmHelper.getFlightCityHistory(1);
        conditionsModel.departCity = departs.isEmpty() ? createCity("SHA", "上海", "Shanghai") : departs.get(0);
        conditionsModel.arriveCity = arrives.isEmpty() ? createCity("BJS", "北京", "Beijing") : arrives.get(0);
    }

    private FlightCityModel createCity(String code, String name, String enName) {
        FlightCityModel city = new FlightCityModel();
        city.code = code;
        city.name = name;
        city.enName = enName;
        return city;
    }

    public String getGoDateStr() {
        return getDateStr(conditionsModel.departDate);
    }

    public String getBackDateStr() {
        return getDateStr(conditionsModel.backDate);
    }

    private String getDateStr(DateTime date) {
        // For the 3rd of May, English gives "3/5" and Chinese gives "5月3日", each followed by the
        // short weekday name.
        return date.format(isEnglishLanguage ? "D/M" : "M月D日") + " " + DateUtils.getWeekShortName(date, context);
    }

    /**
     * 返程日早于出发日时改为出发日后一天
     */
    public void setModelDate(boolean isBack, DateTime date) {
        if (isBack) {
            conditionsModel.backDate = date;
        } else {
            conditionsModel.departDate = date;
        }
        // Runs whichever side was set. Departing on the 10th with backDate on the 8th moves
        // backDate to the 11th, and a return set earlier than departure is overridden the same
        // way. A same-day return is kept.
        if (conditionsModel.backDate == null || conditionsModel.backDate.lt(conditionsModel.departDate)) {
            conditionsModel.backDate = conditionsModel.departDate.plusDays(1);
        }
    }

    /**
     * 交换出发与到达城市
     */
    public void changeCityModel() {
        FlightCityModel temp = conditionsModel.departCity;
        conditionsModel.departCity = conditionsModel.arriveCity;
        conditionsModel.arriveCity = temp;
    }

    /**
     * 交换状态下选完城市时调用：换回与界面控件一致的顺序
     */
    public void setGoModelCity() {
        // Swaps the cities again, undoing an earlier changeCityModel.
        changeCityModel();
    }

    /**
     * data 中 "city" 为 CityListActivity 选中的 FlightCityModel；true 填到达城市，false 填出发城市
     */
    public void setBackModelCity(boolean isSelectBackCity, Intent data) {
        FlightCityModel city = (FlightCityModel) data.getSerializableExtra("city");
        if (isSelectBackCity) {
            conditionsModel.arriveCity = city;
        } else {
            conditionsModel.departCity = city;
        }
    }

    /**
     * isChange 为 true 时返回另一侧的城市
     */
    public String getDepartCityStr(boolean isChange) {
        // Lets the form show swapped labels without changing conditionsModel.
        return getCityName(isChange ? conditionsModel.arriveCity : conditionsModel.departCity, isEnglishLanguage);
    }

    public String getArriveCityStr(boolean isChange) {
        return getCityName(isChange ? conditionsModel.departCity : conditionsModel.arriveCity, isEnglishLanguage);
    }
}
