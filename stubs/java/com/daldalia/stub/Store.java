// Stand-in for the company travel backend and the taxi partner server: its data.
// Loaded from stubs/server-data.json; text values "@<+-n><m|h|d>[T<HH:mm>][ <pattern>]" become times relative to
// the start ("/Date(ms)/" without a pattern). Everything lives in memory and is lost at restart.
package com.daldalia.stub;

import com.daldalia.android.business.account.ApprovalItemModel;
import com.daldalia.android.business.account.ContactModel;
import com.daldalia.android.business.account.CorpPolicyResponse;
import com.daldalia.android.business.account.CostCenterSelectItem;
import com.daldalia.android.business.account.GetInsuranceModel;
import com.daldalia.android.business.account.PersonModel;
import com.daldalia.android.business.account.UserInfoResponse;
import com.daldalia.android.business.comm.AnnouncementContext;
import com.daldalia.android.business.flight.FlightClassModel;
import com.daldalia.android.business.flight.FlightCityModel;
import com.daldalia.android.business.flight.FlightListModel;
import com.daldalia.android.business.flight.FlightOrderModel;
import com.daldalia.android.business.flight.GetAPIChangeRuleResponse;
import com.daldalia.android.business.flight.GetDeliveryTypesResponse;
import com.daldalia.android.business.flight.OrderFlightModel;
import com.daldalia.android.business.hotel.HotelApprovalOnline;
import com.daldalia.android.business.hotel.HotelOrderModel;
import com.daldalia.android.business.taxi.TaxiOrderModel;
import com.daldalia.android.business.train.TrainOrderItemModel;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses the seed JSON, rewrites its relative-time strings against the load moment, and
 * deserializes it with Gson; it then fills each seeded flight order's refund and change text from
 * a change rule and URL-encodes the taxi addresses. Change rules are matched by trying airline
 * plus subclass first, then wildcard forms ending in "**". Seats sold are counted per flight, date
 * and subclass in `sold` (never below zero), and `flightOn`, `classOn` and `lowestPrice` subtract
 * those counts from the seeded quantities. Some lookups return null when nothing matches, while
 * others throw `Server.Fail` or `IllegalStateException`.
 */
public class Store {
    static final Gson GSON = new Gson();
    private static final Pattern TIME = Pattern.compile("@([+-]\\d+)([mhd])(?:T(\\d\\d):(\\d\\d))?(?: (.+))?");

    static class Corp { int corpID; String corpName; }
    static class User extends UserInfoResponse { String login, password, payPassword, name, approver; boolean mustChange; }
    static class Person extends PersonModel { String cardNo; }
    static class Policy extends CorpPolicyResponse { int policyId; String approval; } // approval: T 总要审批，RC 违反政策时，F 不要
    static class City extends FlightCityModel { Map<String, String> airports; }
    static class Rule extends GetAPIChangeRuleResponse.ChangeRule { String airline, subClass; float changeFeeRate; }
    static class Ins extends GetInsuranceModel { String name; }
    static class Flt extends FlightOrderModel { String uid; }
    static class Hotel extends HotelOrderModel { String uid; }
    static class Train extends TrainOrderItemModel { String uid; }
    static class Taxi extends TaxiOrderModel { String phone; }
    static class Appr extends ApprovalItemModel { String uid, orderId; }
    static class HAppr extends HotelApprovalOnline { String uid; int approvalStatus; }

    // 种子数据
    Corp corp;
    List<Policy> policies;
    List<User> users;
    List<Person> passengers;
    List<CostCenterSelectItem> costCenters;
    ArrayList<ContactModel> contacts;
    ArrayList<Ins> insurances;
    GetDeliveryTypesResponse delivery;
    List<City> cities;
    Map<String, String> airlines, aircraft;
    List<FlightListModel> schedule;
    List<Rule> changeRules;
    List<AnnouncementContext> announcements;
    ArrayList<String> rejectReasons;
    List<Flt> flightOrders;
    List<Hotel> hotelOrders;
    List<Train> trainOrders;
    List<Taxi> taxiOrders;
    List<Appr> approvals;
    List<HAppr> hotelApprovals;

    // 运行时数据
    transient long start = System.currentTimeMillis();
    transient Map<String, User> tokens = new HashMap<>();
    /** 已发出的短信验证码：手机号 → 验证码 */
    public transient Map<String, String> sms = new HashMap<>();
    transient Map<String, User> guids = new HashMap<>();
    transient Map<String, Integer> sold = new HashMap<>();
    transient int seq = 5000;

    static Store load(Path file) throws IOException {
        long now = System.currentTimeMillis();
        JsonElement json = fix(new JsonParser().parse(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)), now);
        Store s = GSON.fromJson(json, Store.class);
        s.start = now;
        for (Flt o : s.flightOrders) {
            for (OrderFlightModel f : o.flights) {
                Rule r = s.rule(f.airLineCode, f.subClass);
                f.refund = r.refund;
                f.changeRule = r.cDate + "；" + r.transfer;
            }
        }
        for (Taxi t : s.taxiOrders) {
            t.StartAddr = URLEncoder.encode(t.StartAddr, "UTF-8");
            t.DestAddr = URLEncoder.encode(t.DestAddr, "UTF-8");
        }
        return s;
    }

    private static JsonElement fix(JsonElement e, long now) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
                x.setValue(fix(x.getValue(), now));
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                a.set(i, fix(a.get(i), now));
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = TIME.matcher(e.getAsString());
            if (m.matches()) {
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(now);
                c.add("m".equals(m.group(2)) ? Calendar.MINUTE : "h".equals(m.group(2)) ? Calendar.HOUR_OF_DAY : Calendar.DATE,
                        Integer.parseInt(m.group(1)));
                if (m.group(3) != null) {
                    c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(m.group(3)));
                    c.set(Calendar.MINUTE, Integer.parseInt(m.group(4)));
                    c.set(Calendar.SECOND, 0);
                    c.set(Calendar.MILLISECOND, 0);
                }
                long t = c.getTimeInMillis();
                return new JsonPrimitive(m.group(5) == null ? date(t) : fmt(t, m.group(5)));
            }
        }
        return e;
    }

    // ---- 时间 ----
    static String date(long ms) {
        return "/Date(" + ms + ")/";
    }

    static long ms(String date) {
        return Long.parseLong(date.substring(date.indexOf('(') + 1, date.indexOf(')')));
    }

    static String fmt(long ms, String pattern) {
        return new SimpleDateFormat(pattern).format(ms);
    }

    static long parse(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(text).getTime();
        } catch (ParseException | NullPointerException e) {
            throw new Server.Fail(400, "时间格式错误：" + text);
        }
    }

    static int minutes(String hhmm) {
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3, 5));
    }

    /** 飞行分钟数(到达时间早于起飞时间即次日到达) */
    static int fly(FlightListModel s) {
        return (minutes(s.arriveTime) - minutes(s.takeOffTime) + 1440) % 1440;
    }

    // ---- 查找 ----
    User user(String uid) {
        for (User u : users) {
            if (u.uid.equals(uid)) {
                return u;
            }
        }
        return null;
    }

    User userByName(String name) {
        for (User u : users) {
            if (u.name.equals(name)) {
                return u;
            }
        }
        return null;
    }

    Policy policy(int id) {
        for (Policy p : policies) {
            if (p.policyId == id) {
                return p;
            }
        }
        throw new Server.Fail(404, "差旅政策不存在");
    }

    Person passenger(String name) {
        for (Person p : passengers) {
            if (name != null && (name.equals(p.userName) || name.equalsIgnoreCase(p.fullENName))) {
                return p;
            }
        }
        return null;
    }

    String costCenter(int id) {
        for (CostCenterSelectItem c : costCenters) {
            if (c.id == id) {
                return c.itemText;
            }
        }
        return null;
    }

    String costHead(String costCenter) {
        for (CostCenterSelectItem c : costCenters) {
            if (c.itemText.equals(costCenter)) {
                return c.costHeads;
            }
        }
        return null;
    }

    City city(String port) {
        for (City c : cities) {
            if (c.airports.containsKey(port)) {
                return c;
            }
        }
        throw new IllegalStateException("no city for airport " + port);
    }

    String airport(String port) {
        return city(port).airports.get(port);
    }

    /** 城市三字码或机场三字码都可以 */
    boolean inCity(String port, String code) {
        return port.equalsIgnoreCase(code) || city(port).code.equalsIgnoreCase(code);
    }

    Rule rule(String airline, String subClass) {
        for (String k : new String[]{airline + subClass, "*" + subClass, airline + "*", "**"}) {
            for (Rule r : changeRules) {
                if (k.equals(r.airline + r.subClass)) {
                    return r;
                }
            }
        }
        throw new IllegalStateException("no default change rule");
    }

    FlightListModel scheduled(String flight) {
        for (FlightListModel s : schedule) {
            if (s.flight.equalsIgnoreCase(flight)) {
                return s;
            }
        }
        return null;
    }

    Flt flightOrder(String id, User u) {
        for (Flt o : flightOrders) {
            if (o.id.equals(id) && (u == null || o.uid.equals(u.uid))) {
                return o;
            }
        }
        throw new Server.Fail(404, "订单不存在");
    }

    // ---- 航班与余票 ----
    static String seatKey(String flight, String date, String subClass) {
        return flight + "|" + date + "|" + subClass;
    }

    void sell(String flight, String date, String subClass, int n) {
        String k = seatKey(flight, date, subClass);
        sold.put(k, Math.max(0, (sold.containsKey(k) ? sold.get(k) : 0) + n));
    }

    /** 某天的航班：舱位带上当天余票 */
    FlightListModel flightOn(FlightListModel s, String date) {
        FlightListModel f = Server.as(s, FlightListModel.class);
        f.takeOffDate = date;
        f.takeOffTimeMinute = minutes(s.takeOffTime);
        int fly = fly(s);
        f.flyTime = fly / 60 + "小时" + (fly % 60 > 0 ? fly % 60 + "分" : "");
        f.airCraftTypeString = s.craftType;
        f.airTypeNameString = aircraft.get(s.craftType);
        f.dAirportShortName = airport(s.dPortCode).replace("国际机场", "").replace("机场", "");
        f.aAirportShortName = airport(s.aPortCode).replace("国际机场", "").replace("机场", "");
        f.quantity = 0;
        for (FlightClassModel c : f.subClasses) {
            Integer n = sold.get(seatKey(s.flight, date, c.subClass));
            c.quantity = Math.max(0, c.quantity - (n == null ? 0 : n));
            c.flight = s.flight;
            c.takeOffDate = date;
            c.dPortCode = s.dPortCode;
            c.aPortCode = s.aPortCode;
            f.quantity += c.quantity;
        }
        return f;
    }

    /** 某天某航班某舱位的当前价格和余票，没有时为 null */
    FlightClassModel classOn(String flight, String date, String subClass) {
        FlightListModel s = scheduled(flight);
        if (s != null) {
            for (FlightClassModel c : flightOn(s, date).subClasses) {
                if (c.subClass.equalsIgnoreCase(subClass)) {
                    return c;
                }
            }
        }
        return null;
    }

    /** 同一航线当天、起飞时间在 minute 前后 2 小时内有座位的最低价(与 App 的差标时段一致) */
    float lowestPrice(String dPort, String aPort, String date, int minute) {
        float low = Float.MAX_VALUE;
        for (FlightListModel s : schedule) {
            if (city(s.dPortCode) == city(dPort) && city(s.aPortCode) == city(aPort)
                    && Math.abs(minutes(s.takeOffTime) - minute) <= 120) {
                for (FlightClassModel c : flightOn(s, date).subClasses) {
                    if (c.quantity > 0) {
                        low = Math.min(low, c.adultPrice);
                    }
                }
            }
        }
        return low;
    }
}
