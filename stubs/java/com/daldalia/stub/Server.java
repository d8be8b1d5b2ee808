// Stand-in for the company travel backend and the taxi partner server: the HTTP front and every call it answers.
// Start: Server <port>; the app's URLHelper.URL = http://127.0.0.1:<port>/api/, TAXI_URL = http://127.0.0.1:<port>/api-general
// Requests are multipart with the request JSON in the part "Json" (one call: form field "Json"); answers are the
// app's own response models as JSON, code 0 = ok. Every call except login/password/taxi needs the "Token" header.
package com.daldalia.stub;

import com.daldalia.android.business.account.*;
import com.daldalia.android.business.comm.*;
import com.daldalia.android.business.flight.*;
import com.daldalia.android.business.hotel.*;
import com.daldalia.android.business.taxi.*;
import com.daldalia.android.business.train.*;
import com.daldalia.android.http.*;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Server implements HttpHandler {
    // CorpPayDialogFragment 加密支付密码用的 key
    private static final String PAY_KEY = "12345678901234567890123456789012";
    /** 用车合作方分给应用的密钥，与应用 URLHelper.TAXI_SERCRET 的默认值相同 */
    public static final String TAXI_SECRET = "<taxi-production-secret>";
    private static final long MINUTE = 60 * 1000L, DAY = 24 * 60 * MINUTE, PAY_WINDOW = 30 * MINUTE;
    /** 代收费(checkAmount)，每位乘机人 ¥1，与填写订单页一致 */
    private static final int BOARDING = 1;
    private static final String[][] ROUTES = {
            {UserService.API_USER_LOGIN, "login"},
            {UserService.API_USER_FIND_PASSWORD, "toFindPassword"},
            {UserService.API_USER_CHANGE_PASSWORD, "changePassword"},
            {UserService.API_USER_INFO, "getUserInfo"},
            {UserService.API_USER_CORP_PAY, "applyCorpAccount"},
            {UserService.API_USER_PAY_ACTIVE_CODE, "getPayActiveCode"},
            {UserService.API_USER_SEARCH_PASSENGERS, "searchPassengers"},
            {UserService.API_USER_CORP_COST, "getCorpCost"},
            {UserService.API_USER_CONTACT, "getContact"},
            {UserService.API_USER_INSURANCE, "getInsurance"},
            {UserService.API_USER_CORP_POLICY, "getCorpPolicy"},
            {UserService.API_USER_CHECK_CAN_PAY, "checkCanPay"},
            {CommonService.API_COMMON_ANNOUNCEMENT, "showAnnouncement"},
            {HotelService.API_HOTEL_ORDERS, "hotelOrders"},
            {HotelService.API_HOTEL_SEARCH_APPROVAL_ORDER, "hotelApprovals"},
            {TrainService.API_TRAIN_ORDERS, "trainOrders"},
            {TaxiService.API_TAXI_ORDER_LIST, "taxiOrders"},
            {FlightService.API_FLIGHT_NEW_SAVE, "saveFlightOrder"},
            {"form:" + FlightService.API_FLIGHT_SAVE_ONLINE_ORDER, "saveFlightOrder"},
            {FlightService.API_FLIGHT_SAVE_MEMBER_DELIVER, "flightContacts"},
            {FlightService.API_FLIGHT_ORDER_LIST, "flightOrders"},
            {FlightService.API_FLIGHT_STOP_INFO, "stopInfo"},
            {FlightService.API_FLIGHT_CANCEL_ORDER, "cancelOrder"},
            {FlightService.API_FLIGHT_SAVE_APPLY_REFUND, "saveApplyRefund"},
            {FlightService.API_FLIGHT_REJECT_REASON, "rejectReasons"},
            {FlightService.API_FLIGHT_APPROVAL_SEARCH, "approvalSearch"},
            {FlightService.API_FLIGHT_APPROVAL_OPERATE, "approvalOperate"},
            {FlightService.API_FLIGHT_API_CHANGE_RULE, "changeRule"},
            {FlightService.API_FLIGHT_INSURANCE_CONFIG, "insuranceConfig"},
            {FlightService.API_FLIGHT_DYNAMIC, "flightDynamic"},
            {FlightService.API_FLIGHT_CHANGE_TICKET, "changeTicket"},
            {FlightService.API_FLIGHT_SEARCH, "searchFlights"},
            // getDeliveryTypes 与 getDeliveryTypesAddress 共用此路径
            {FlightService.API_FLIGHT_DELIVERY_TYPES, "deliveryTypes"},
            {FlightService.API_FLIGHT_SELL_PRICE_TICKET, "canSell"}};
    // 不需要登录令牌的调用(用车合作方自己验签)
    private static final List<String> OPEN = Arrays.asList("login", "toFindPassword", "changePassword", "taxiOrders");

    /** 失败应答：信封里的 code 和 message */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public final Store store;
    public HttpServer http;
    public int port;
    private final Map<String, Method> routes = new HashMap<>();
    private final Random random = new Random();

    Server(Store store) {
        this.store = store;
        Map<String, Method> byName = new HashMap<>();
        for (Method m : Server.class.getDeclaredMethods()) {
            byName.put(m.getName(), m);
        }
        for (String[] r : ROUTES) {
            routes.put(r[0], byName.get(r[1]));
        }
    }

    /** 在 127.0.0.1:port 启动(0 = 任一空闲端口)，数据来自 stubs/server-data.json */
    public static Server start(int port) throws IOException {
        Server server = new Server(Store.load(Paths.get("stubs", "server-data.json")));
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext("/", server);
        server.http.start();
        server.port = server.http.getAddress().getPort();
        return server;
    }

    public static void main(String[] args) throws IOException {
        Server server = start(Integer.parseInt(args[0]));
        System.out.println("URL=http://127.0.0.1:" + server.port + "/api/  TAXI_URL=http://127.0.0.1:" + server.port + "/api-general");
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Object answer;
        try {
            answer = dispatch(ex);
        } catch (Fail f) {
            answer = error(f.code, f.getMessage());
        } catch (JsonParseException e) {
            answer = error(400, "请求格式错误：" + e.getMessage());
        } catch (Exception e) {
            answer = error(500, "服务器错误：" + e);
        }
        byte[] out = Store.GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(200, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private Object dispatch(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String body = new String(read(ex.getRequestBody()), StandardCharsets.UTF_8);
        boolean form = type != null && type.startsWith("application/x-www-form-urlencoded");
        // 去掉 "/api/" 或 "/api-general/"
        Method m = routes.get((form ? "form:" : "") + path.substring(path.indexOf('/', 1) + 1));
        if (m == null) {
            throw new Fail(404, "没有这个接口：" + path);
        }
        Store.User user = null;
        if (!OPEN.contains(m.getName())) {
            user = store.tokens.get(ex.getRequestHeaders().getFirst("Token"));
            if (user == null) {
                throw new Fail(401, "登录已失效，请重新登录");
            }
        }
        Object request = Store.GSON.fromJson(form ? formField(body) : part(body, type), m.getParameterTypes()[1]);
        if (request == null) {
            throw new Fail(400, "请求内容为空");
        }
        synchronized (store) {
            try {
                return m.invoke(this, user, request);
            } catch (InvocationTargetException e) {
                throw (Exception) e.getCause();
            }
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** multipart/form-data 中名为 "Json" 的部分 */
    private static String part(String body, String type) {
        if (type != null && type.contains("boundary=")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            for (String p : body.split(Pattern.quote(boundary))) {
                int head = p.indexOf("\r\n\r\n");
                if (head > 0 && p.substring(0, head).contains("name=\"Json\"")) {
                    return p.substring(head + 4, p.lastIndexOf("\r\n"));
                }
            }
        }
        throw new Fail(400, "缺少 Json 参数");
    }

    private static String formField(String body) throws IOException {
        for (String p : body.split("&")) {
            if (p.startsWith("Json=")) {
                return URLDecoder.decode(p.substring(5), "UTF-8");
            }
        }
        throw new Fail(400, "缺少 Json 参数");
    }

    private static ResponseData error(int code, String message) {
        ResponseData r = new ResponseData();
        r.code = code;
        r.message = message;
        return r;
    }

    /** 换成另一个模型类(只保留其字段) */
    static <T> T as(Object o, Class<T> c) {
        return Store.GSON.fromJson(Store.GSON.toJsonTree(o), c);
    }

    /** 第 page 页(从 1 起)，size <= 0 为全部 */
    private static <T> ArrayList<T> page(List<? extends T> list, int page, int size) {
        if (size <= 0) {
            return new ArrayList<T>(list);
        }
        int from = Math.min(list.size(), Math.max(0, (page - 1) * size));
        return new ArrayList<T>(list.subList(from, Math.min(list.size(), from + size)));
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String money(float a) {
        return a == (long) a ? String.valueOf((long) a) : String.valueOf(a);
    }

    private static String cabin(String className) {
        return className.contains("头等") ? "F" : className.contains("公务") || className.contains("商务") ? "C" : "Y";
    }

    /** 只能查看自己的数据 */
    private static void me(Store.User u, String uid) {
        if (!empty(uid) && !uid.equals(u.uid)) {
            throw new Fail(403, "无权查看他人的数据");
        }
    }

    private void corp(int corpId) {
        if (corpId != store.corp.corpID) {
            throw new Fail(403, "无权查看该公司的数据");
        }
    }

    private String sendSms(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        store.sms.put(mobile, code);
        System.out.println("[SMS " + mobile + "] 验证码 " + code);
        return code;
    }

    // ---------------- 用户 ----------------

    LoginResponse login(Store.User none, LoginRequest r) {
        for (Store.User u : store.users) {
            if (u.login.equals(r.userName) || u.mobile.equals(r.userName)) {
                if (!u.password.equals(r.password)) {
                    break;
                }
                if (u.mustChange) {
                    throw new Fail(7, "首次登录请先修改密码");
                }
                LoginResponse res = new LoginResponse();
                res.token = UUID.randomUUID().toString();
                store.tokens.put(res.token, u);
                return res;
            }
        }
        throw new Fail(1, "用户名或密码错误");
    }

    /** 验证码不对(或还没发)时发一条新的短信验证码；对了发 GUID 用于修改密码 */
    ToFindPasswordResponse toFindPassword(Store.User none, ToFindPasswordRequest r) {
        for (Store.User u : store.users) {
            if (u.mobile.equals(r.loginToken)) {
                String code = store.sms.get(u.mobile);
                if (code == null || !code.equals(r.getCode)) {
                    sendSms(u.mobile);
                    throw new Fail(6, "验证码不正确，新的验证码已发送到您的手机");
                }
                store.sms.remove(u.mobile);
                ToFindPasswordResponse res = new ToFindPasswordResponse();
                res.GUID = UUID.randomUUID().toString();
                store.guids.put(res.GUID, u);
                return res;
            }
        }
        throw new Fail(404, "该手机号没有注册");
    }

    ChangePasswordResponse changePassword(Store.User none, ChangePasswordRequest r) {
        Store.User u = r.GUID == null ? null : store.guids.remove(r.GUID);
        for (Store.User x : store.users) {
            if (u == null && x.mustChange && x.login.equals(r.uId)) {
                u = x;
            }
        }
        if (u == null) {
            throw new Fail(403, "无权修改密码");
        }
        if (r.password == null || r.password.length() < 6) {
            throw new Fail(2, "密码至少 6 位");
        }
        if (r.password.equals(u.password)) {
            throw new Fail(3, "新密码不能与原密码相同");
        }
        u.password = r.password;
        u.mustChange = false;
        return new ChangePasswordResponse();
    }

    UserInfoResponse getUserInfo(Store.User u, UserInfoRequest r) {
        return as(u, UserInfoResponse.class);
    }

    SearchPassengersPersonResponse searchPassengers(Store.User u, SearchPassengersRequest r) {
        corp(r.corpId);
        int size = r.pageSize > 0 ? r.pageSize : 20;
        SearchPassengersPersonResponse res = new SearchPassengersPersonResponse();
        res.results = Server.<PersonModel>page(store.passengers, r.pageNumber, size);
        res.totalPages = (store.passengers.size() + size - 1) / size;
        return res;
    }

    GetCorpCostResponse getCorpCost(Store.User u, GetCorpCostRequest r) {
        corp(r.corpId);
        GetCorpCostResponse res = new GetCorpCostResponse();
        res.costCenters = page(store.costCenters, 1, 0);
        return res;
    }

    GetContactResponse getContact(Store.User u, GetContactRequest r) {
        corp(r.CorpID);
        return flightContacts(u, null);
    }

    GetContactResponse flightContacts(Store.User u, SaveMemberDeliverRequest r) {
        GetContactResponse res = new GetContactResponse();
        res.contacts = store.contacts;
        return res;
    }

    GetInsuranceResponse getInsurance(Store.User u, GetInsuranceRequest r) {
        GetInsuranceResponse res = new GetInsuranceResponse();
        res.insurances = page(store.insurances, 1, 0);
        return res;
    }

    CorpPolicyResponse getCorpPolicy(Store.User u, CorpPolicyRequest r) {
        return as(store.policy(r.policyId), CorpPolicyResponse.class);
    }

    ShowAnnouncementResponse showAnnouncement(Store.User u, ShowAnnouncementRequest r) {
        ShowAnnouncementResponse res = new ShowAnnouncementResponse();
        res.corpAnns = page(store.announcements, 1, r.maxsize);
        return res;
    }

    // ---------------- 支付 ----------------

    /** payString 对应的本人订单：机票、酒店或火车票 */
    private Object payOrder(Store.User u, String payString) {
        for (Store.Flt o : store.flightOrders) {
            if (o.uid.equals(u.uid) && o.payString.equals(payString)) {
                return o;
            }
        }
        for (Store.Hotel o : store.hotelOrders) {
            if (o.uid.equals(u.uid) && o.payString.equals(payString)) {
                return o;
            }
        }
        for (Store.Train o : store.trainOrders) {
            if (o.uid.equals(u.uid) && o.payString.equals(payString)) {
                return o;
            }
        }
        throw new Fail(404, "订单不存在");
    }

    /** 不能支付的原因，能支付时为 null */
    private static String payProblem(Object o) {
        long now = System.currentTimeMillis(), deadline;
        if (o instanceof Store.Flt) {
            Store.Flt f = (Store.Flt) o;
            if (f.status == 2) {
                return "订单待审批，审批通过后才能支付";
            }
            if (f.status != 1) {
                return "订单当前状态不能支付";
            }
            deadline = Store.ms(f.flights.get(0).adtk);
        } else if (o instanceof Store.Hotel) {
            Store.Hotel h = (Store.Hotel) o;
            if (h.status != 6 && h.status != 12) {
                return "订单当前状态不能支付";
            }
            deadline = Store.parse(h.orderDate, "yyyy-MM-dd HH:mm:ss") + PAY_WINDOW;
        } else {
            Store.Train t = (Store.Train) o;
            if (t.status != 1) {
                return "订单当前状态不能支付";
            }
            deadline = Store.ms(t.createTime) + 2 * PAY_WINDOW;
        }
        return deadline < now ? "订单已超过支付期限" : null;
    }

    private static boolean corpPayOpen(Store.User u, Object order) {
        return (order instanceof Store.Hotel ? u.hCanUseCorpPay : u.canUserCorpPay) > 0;
    }

    CheckCanPayResponse checkCanPay(Store.User u, CheckCanPayRequest r) {
        Object o = payOrder(u, r.payString);
        CheckCanPayResponse res = new CheckCanPayResponse();
        res.errorMsg = payProblem(o);
        res.canPay = res.errorMsg == null;
        res.canUseCorpPay = res.canPay && corpPayOpen(u, o);
        return res;
    }

    GetPayActiveCodeResponse getPayActiveCode(Store.User u, GetPayActiveCodeRequest r) {
        if (empty(u.mobile)) {
            throw new Fail(20, "没有绑定手机号");
        }
        sendSms(u.mobile);
        return new GetPayActiveCodeResponse();
    }

    ApplyCorpAccountResponse applyCorpAccount(Store.User u, ApplyCorpAccountRequest r) {
        Object o = payOrder(u, r.payString);
        String problem = payProblem(o);
        if (problem != null) {
            throw new Fail(21, problem);
        }
        if (!corpPayOpen(u, o)) {
            throw new Fail(22, "您没有开通公司支付");
        }
        String password;
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(PAY_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            password = new String(cipher.doFinal(Base64.getDecoder().decode(r.password)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            password = null;
        }
        if (!u.payPassword.equals(password)) {
            throw new Fail(23, "支付密码错误");
        }
        if (u.corpAccountSMSVerify == 1) {
            if (r.code == null || !r.code.equals(store.sms.get(u.mobile))) {
                throw new Fail(24, "短信验证码错误");
            }
            store.sms.remove(u.mobile);
        }
        if (o instanceof Store.Flt) {
            ((Store.Flt) o).status = 3;
            ((Store.Flt) o).statusStr = "已出票";
        } else if (o instanceof Store.Hotel) {
            ((Store.Hotel) o).status = 7;
            ((Store.Hotel) o).canPay = false;
        } else {
            ((Store.Train) o).status = 2;
            ((Store.Train) o).payStatus = 1;
        }
        return new ApplyCorpAccountResponse();
    }

    // ---------------- 酒店、火车、用车 ----------------

    GetHotelOrdersResponse hotelOrders(Store.User u, GetHotelOrdersRequest r) {
        List<HotelOrderModel> list = new ArrayList<>();
        for (Store.Hotel h : store.hotelOrders) {
            if (h.uid.equals(u.uid) && (r.status == 0 || h.status == r.status)) {
                h.canPay = payProblem(h) == null;
                list.add(h);
            }
        }
        Collections.sort(list, new Comparator<HotelOrderModel>() {
            @Override
            public int compare(HotelOrderModel a, HotelOrderModel b) {
                return b.orderDate.compareTo(a.orderDate);
            }
        });
        GetHotelOrdersResponse res = new GetHotelOrdersResponse();
        res.data = page(list, r.page, r.pageSize);
        return res;
    }

    SearchApprovalOrderResponse hotelApprovals(Store.User u, SearchApprovalOrderRequest r) {
        me(u, r.approvalPersonUID);
        List<Store.HAppr> list = new ArrayList<>();
        for (Store.HAppr a : store.hotelApprovals) {
            if (a.uid.equals(u.uid) && a.approvalStatus == r.approvalStatus) {
                list.add(a);
            }
        }
        SearchApprovalOrderResponse res = new SearchApprovalOrderResponse();
        res.approvalList = page(list, r.pageIndex, r.pageSize);
        return res;
    }

    GetTrainOrdersResponse trainOrders(Store.User u, GetTrainOrdersRequest r) {
        List<TrainOrderItemModel> list = new ArrayList<>();
        for (Store.Train t : store.trainOrders) {
            long created = Store.ms(t.createTime);
            if (t.uid.equals(u.uid) && (empty(r.status) || r.status.equals(String.valueOf(t.status)))
                    && (empty(r.payStatus) || r.payStatus.equals(String.valueOf(t.payStatus)))
                    && (empty(r.Id) || r.Id.equals(t.Id))
                    && (empty(r.startDate) || created >= Store.parse(r.startDate, "yyyy-MM-dd"))
                    && (empty(r.endDate) || created < Store.parse(r.endDate, "yyyy-MM-dd") + DAY)) {
                list.add(t);
            }
        }
        Collections.sort(list, new Comparator<TrainOrderItemModel>() {
            @Override
            public int compare(TrainOrderItemModel a, TrainOrderItemModel b) {
                return Long.compare(Store.ms(b.createTime), Store.ms(a.createTime));
            }
        });
        GetTrainOrdersResponse res = new GetTrainOrdersResponse();
        res.items = page(list, r.page, r.pageSize);
        return res;
    }

    /**
     * 合作方订单列表。支付状态：1 进行中，2 已支付，3 待支付(OrderStatus 43)。
     * sig = Base64(MD5 小写十六进制(密钥 + 按键名排序的参数))，须与所发参数一致。
     */
    OrderListResponse taxiOrders(Store.User none, OrderListRequest r) throws Exception {
        String signed = TAXI_SECRET + "&appkey=" + r.appkey + "&order_pay_status=" + r.orderPayStatus + "&page_index=" + r.pageIndex
                + "&page_size=" + r.pageSize + "&tp_customer_phone=" + r.tpCustomerPhone;
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(signed.getBytes(StandardCharsets.UTF_8))) {
            md5.append(String.format("%02x", b));
        }
        if (!Base64.getEncoder().encodeToString(md5.toString().getBytes(StandardCharsets.UTF_8)).equals(r.sig)) {
            throw new Fail(408, "签名错误");
        }
        if (empty(r.tpCustomerPhone)) {
            throw new Fail(400, "缺少乘客手机号");
        }
        List<TaxiOrderModel> list = new ArrayList<>();
        for (Store.Taxi t : store.taxiOrders) {
            int payStatus = t.OrderStatus == 43 ? 3 : t.OrderStatus >= 51 ? 2 : 1;
            if (t.phone.equals(r.tpCustomerPhone) && (r.orderPayStatus == 0 || r.orderPayStatus == payStatus)) {
                list.add(t);
            }
        }
        Collections.sort(list, new Comparator<TaxiOrderModel>() {
            @Override
            public int compare(TaxiOrderModel a, TaxiOrderModel b) {
                return Long.compare(Store.ms(b.CreateTime), Store.ms(a.CreateTime));
            }
        });
        OrderListResponse res = new OrderListResponse();
        res.zcOrderListModel = new OrderListResponse.ZcOrderListModel();
        res.zcOrderListModel.items = page(list, r.pageIndex, r.pageSize);
        return res;
    }

    // ---------------- 航班 ----------------

    FlightSearchResponse searchFlights(Store.User u, FlightSearchRequest r) {
        String day = Store.fmt(Store.parse(r.date, "yyyy-MM-dd"), "yyyy-MM-dd");
        FlightSearchResponse res = new FlightSearchResponse();
        res.flights = new ArrayList<>();
        for (FlightListModel s : store.schedule) {
            if (store.inCity(s.dPortCode, r.departCityCode) && store.inCity(s.aPortCode, r.arriveCityCode)) {
                res.flights.add(store.flightOn(s, day));
            }
        }
        return res;
    }

    /** 当前价是否未涨(comparePrice)、是否降了(lowPrice)、是否没有座位了(noBook) */
    CanSellPriceTicketResponse canSell(Store.User u, CanSellPriceTicketRequest r) {
        FlightClassModel c = store.classOn(r.flight, Store.fmt(Store.parse(r.takeOffDate, "yyyy-MM-dd"), "yyyy-MM-dd"), r.subClass);
        CanSellPriceTicketResponse res = new CanSellPriceTicketResponse();
        res.data = new CanSellPriceTicketResponse.SellData();
        res.data.noBook = c == null || c.quantity <= 0;
        res.data.comparePrice = c != null && c.adultPrice <= r.price;
        res.data.lowPrice = c != null && c.adultPrice < r.price;
        return res;
    }

    GetAPIChangeRuleResponse changeRule(Store.User u, GetAPIChangeRuleRequest r) {
        GetAPIChangeRuleResponse res = new GetAPIChangeRuleResponse();
        String airline = !empty(r.airlineCode) ? r.airlineCode : r.flight.substring(0, 2);
        res.rule = as(store.rule(airline, r.subClass), GetAPIChangeRuleResponse.ChangeRule.class);
        return res;
    }

    GetDeliveryTypesResponse deliveryTypes(Store.User u, GetDeliveryTypesRequest r) {
        return store.delivery;
    }

    GetStopInfoResponse stopInfo(Store.User u, GetStopInfoRequest r) {
        return new GetStopInfoResponse();
    }

    GetInsuranceConfigResponse insuranceConfig(Store.User u, GetInsuranceConfigRequest r) {
        return new GetInsuranceConfigResponse();
    }

    /** 用户已出票、前后一天内的航班，状态按当前时间推算 */
    FlightDynamicResponse flightDynamic(Store.User u, FlightDynamicRequest r) {
        Store.User who = store.user(r.id) != null ? store.user(r.id) : u;
        long now = System.currentTimeMillis();
        FlightDynamicResponse res = new FlightDynamicResponse();
        res.flights = new ArrayList<>();
        for (Store.Flt o : store.flightOrders) {
            for (OrderFlightModel f : o.flights) {
                long off = Store.parse(f.takeOffTime, "yyyy-MM-dd HH:mm"), on = Store.parse(f.arriveTime, "yyyy-MM-dd HH:mm");
                if (o.uid.equals(who.uid) && o.status == 3 && Math.abs(off - now) < DAY) {
                    FlightDynamicResponse.VarFlight v = new FlightDynamicResponse.VarFlight();
                    v.flightNo = f.flight;
                    v.dCityName = f.dCityName;
                    v.aCityName = f.aCityName;
                    v.takeOffTime = f.takeOffTime.substring(11);
                    v.arriveTime = f.arriveTime.substring(11);
                    v.status = now < off ? "计划" : now < on ? "起飞" : "到达";
                    res.flights.add(v);
                }
            }
        }
        return res;
    }

    // ---------------- 机票订单 ----------------

    GetFlightOrderListResponse flightOrders(Store.User u, GetFlightOrderListRequest r) {
        me(u, r.uId);
        List<FlightOrderModel> list = new ArrayList<>();
        for (Store.Flt o : store.flightOrders) {
            if (o.uid.equals(u.uid) && (empty(r.status) || r.status.equals(String.valueOf(o.status)))) {
                list.add(o);
            }
        }
        Collections.sort(list, new Comparator<FlightOrderModel>() {
            @Override
            public int compare(FlightOrderModel a, FlightOrderModel b) {
                return Long.compare(Store.ms(b.createTime), Store.ms(a.createTime));
            }
        });
        GetFlightOrderListResponse res = new GetFlightOrderListResponse();
        res.orderData = new GetFlightOrderListResponse.OrderData();
        res.orderData.orderLists = page(list, r.pageIndex, r.pageCount);
        return res;
    }

    /** 检查舱位、价格、余票和差旅政策，保存为待支付(或待审批)订单并占座 */
    SaveOnlineOrderResponse saveFlightOrder(Store.User u, SaveOnlineOrderRequest r) {
        if (r.flights == null || r.flights.isEmpty() || r.passengers == null || r.passengers.isEmpty()) {
            throw new Fail(400, "请选择航班和乘机人");
        }
        Store.Policy policy = r.isForPublic && r.policyId > 0 ? store.policy(r.policyId) : null;
        if (policy != null && "F".equals(policy.isFltBooking)) {
            throw new Fail(50, "您的差旅政策不允许预订机票");
        }
        long now = System.currentTimeMillis();
        long today = Store.parse(Store.fmt(now, "yyyy-MM-dd"), "yyyy-MM-dd");
        int n = r.passengers.size(), broken = 0;
        Store.Flt o = new Store.Flt();
        o.uid = u.uid;
        o.id = "F" + ++store.seq;
        o.orderSource = "APP";
        o.createTime = Store.date(now);
        o.flights = new ArrayList<>();
        for (FlightClassModel asked : r.flights) {
            FlightClassModel c = store.classOn(asked.flight, asked.takeOffDate, asked.subClass);
            if (c == null) {
                throw new Fail(404, "航班不存在：" + asked.flight);
            }
            if (c.quantity < n) {
                throw new Fail(51, asked.flight + " 余票不足");
            }
            if (c.adultPrice != asked.adultPrice) {
                throw new Fail(52, asked.flight + " 价格已变动，请重新查询");
            }
            FlightListModel s = store.scheduled(c.flight);
            Store.Rule rule = store.rule(s.airlineCode, c.subClass);
            OrderFlightModel f = new OrderFlightModel();
            f.airLineCode = s.airlineCode;
            f.flight = s.flight;
            f.flightClass = cabin(c.flightClass);
            f.subClass = c.subClass;
            f.rate = c.discount;
            f.dPortName = store.airport(s.dPortCode);
            f.aPortName = store.airport(s.aPortCode);
            f.dCityName = store.city(s.dPortCode).name;
            f.aCityName = store.city(s.aPortCode).name;
            f.departAirportBuilding = s.dPortBuilding;
            f.arriveAirportBuilding = s.aPortBuilding;
            long off = Store.parse(c.takeOffDate + " " + s.takeOffTime, "yyyy-MM-dd HH:mm");
            f.takeOffTime = Store.fmt(off, "yyyy-MM-dd HH:mm");
            f.arriveTime = Store.fmt(off + Store.fly(s) * MINUTE, "yyyy-MM-dd HH:mm");
            f.adtk = Store.date(now + PAY_WINDOW);
            f.price = c.adultPrice;
            f.tax = c.adultTax;
            f.refund = rule.refund;
            f.changeRule = rule.cDate + "；" + rule.transfer;
            if (policy != null && "T".equals(policy.isNeedFltRC)) {
                if ((off - today) / DAY < policy.advanceDays) {
                    f.rCofDaysCode = reason(r.reasons, broken++);
                }
                if (c.adultPrice > store.lowestPrice(s.dPortCode, s.aPortCode, c.takeOffDate, Store.minutes(s.takeOffTime)) + policy.lowPriceFloat) {
                    f.rCofPriceCode = reason(r.reasons, broken++);
                }
                if (c.discount > policy.maxDiscount) {
                    f.rCofRateCode = reason(r.reasons, broken++);
                }
            }
            o.amount += (c.adultPrice + c.adultTax + c.serverFee) * n;
            o.serverFee += c.serverFee * n;
            o.flights.add(f);
        }
        o.passengers = new ArrayList<>();
        o.insurances = new ArrayList<>();
        Store.Ins ins = r.insuranceCopies > 0 && !store.insurances.isEmpty() ? store.insurances.get(0) : null;
        for (PersonModel p : r.passengers) {
            String name = empty(p.userName) ? p.fullENName : p.userName;
            Store.Person known = store.passenger(name);
            FlightOrderPassengerModel x = new FlightOrderPassengerModel();
            x.id = ++store.seq;
            x.orderID = o.id;
            x.passengerName = name;
            x.cardTypeName = "0";
            x.cardTypeNumber = known == null ? "" : known.cardNo;
            x.customizeItem1 = p.costCenter != null ? p.costCenter.itemText : store.costCenter(p.costId);
            o.passengers.add(x);
            if (ins != null) {
                FlightOrderInsuranceModel i = new FlightOrderInsuranceModel();
                i.insOTAName = ins.name;
                i.insuranceNo = "INS" + x.id;
                o.insurances.add(i);
                o.insuranceFee += ins.insOnePrice * r.insuranceCopies * r.flights.size();
            }
        }
        ContactModel contact = new ContactModel();
        contact.userName = r.contactName;
        contact.mobilephone = r.contactMobile;
        o.contacts = new ArrayList<>(Collections.singletonList(contact));
        if (r.deliveryType == 2) {
            o.sendTicketFee = (float) store.delivery.mailFee * r.flights.size();
            o.deliveryAddress = r.deliveryAddress;
        }
        o.checkAmount = BOARDING * n;
        o.amount += o.insuranceFee + o.sendTicketFee + o.checkAmount;
        o.paySerialId = "PS" + o.id;
        o.payString = "PAY" + o.id;
        o.changes = new ArrayList<>();
        o.refunds = new ArrayList<>();
        boolean approval = policy != null && ("T".equals(policy.approval) || "RC".equals(policy.approval) && broken > 0
                || r.approvers != null && !r.approvers.isEmpty());
        o.approvalStatus = approval ? 0 : -1;
        o.status = approval ? 2 : 1;
        o.statusStr = approval ? "待审批" : "待支付";
        if (approval) {
            Store.User approver = null;
            for (PersonModel p : r.approvers == null ? new ArrayList<PersonModel>() : r.approvers) {
                if (approver == null) {
                    approver = store.userByName(p.userName);
                }
            }
            approver = approver != null ? approver : store.user(u.approver);
            if (approver == null) {
                throw new Fail(54, "没有可以审批的人");
            }
            o.approvalUserName = approver.name;
            Store.Appr a = new Store.Appr();
            a.approvalID = "A" + ++store.seq;
            a.uid = approver.uid;
            a.orderId = o.id;
            a.applyUserName = u.name;
            a.applyTime = Store.fmt(now, "yyyy-MM-dd HH:mm");
            store.approvals.add(a);
        }
        for (FlightClassModel asked : r.flights) {
            store.sell(asked.flight, asked.takeOffDate, asked.subClass, n);
        }
        store.flightOrders.add(o);
        SaveOnlineOrderResponse res = new SaveOnlineOrderResponse();
        res.payString = o.payString;
        res.adtk = o.flights.get(0).adtk;
        res.amount = money(o.amount);
        res.isApproval = approval;
        return res;
    }

    private static String reason(List<String> reasons, int i) {
        if (reasons == null || reasons.isEmpty()) {
            throw new Fail(53, "预订违反差旅政策，请选择原因");
        }
        return reasons.get(Math.min(i, reasons.size() - 1));
    }

    /** 取消订单并放回座位 */
    private void cancel(Store.Flt o) {
        o.status = 5;
        o.statusStr = "已取消";
        o.cancelTime = Store.date(System.currentTimeMillis());
        for (OrderFlightModel f : o.flights) {
            store.sell(f.flight, f.takeOffTime.substring(0, 10), f.subClass, -o.passengers.size());
        }
    }

    CancelOrderResponse cancelOrder(Store.User u, CancelOrderRequest r) {
        Store.Flt o = store.flightOrder(r.orderId, u);
        CancelOrderResponse res = new CancelOrderResponse();
        if (o.status > 2) {
            res.cancelError = o.status == 5 ? "订单已取消" : "订单已出票，请申请退票";
        } else {
            cancel(o);
            o.note = r.reason;
            res.isSuccess = 1;
        }
        return res;
    }

    /** 选中的、还没退票的乘机人 */
    private static List<FlightOrderPassengerModel> chosen(Store.Flt o, int[] ids) {
        if (o.status != 3) {
            throw new Fail(40, "订单未出票，不能退改");
        }
        List<FlightOrderPassengerModel> list = new ArrayList<>();
        for (FlightOrderPassengerModel p : o.passengers) {
            for (int id : ids == null ? new int[0] : ids) {
                if (p.id == id) {
                    if (p.status == 9 || p.status == 10) {
                        throw new Fail(41, p.passengerName + " 已申请退票");
                    }
                    list.add(p);
                }
            }
        }
        if (list.isEmpty()) {
            throw new Fail(42, "请选择乘机人");
        }
        return list;
    }

    private static String names(List<FlightOrderPassengerModel> list) {
        StringBuilder sb = new StringBuilder();
        for (FlightOrderPassengerModel p : list) {
            sb.append(sb.length() > 0 ? "、" : "").append(p.passengerName);
        }
        return sb.toString();
    }

    SaveApplyRefundResponse saveApplyRefund(Store.User u, SaveApplyRefundRequest r) {
        Store.Flt o = store.flightOrder(r.orderId, u);
        List<FlightOrderPassengerModel> list = chosen(o, r.passengers);
        RefundModel m = new RefundModel();
        m.createDateStr = Store.fmt(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
        m.PName = names(list);
        m.refundStatusStr = "退票申请中";
        m.remark = r.remark;
        m.refundItems = new ArrayList<>();
        for (FlightOrderPassengerModel p : list) {
            p.status = 9;
            RefundItem i = new RefundItem();
            i.PName = p.passengerName;
            m.refundItems.add(i);
        }
        if (o.refunds == null) {
            o.refunds = new ArrayList<>();
        }
        o.refunds.add(m);
        return new SaveApplyRefundResponse();
    }

    /** 航线相同、日期为期望日期、符合期望航空公司/时间/舱位且座位够的航班直接改签，否则留待人工处理 */
    ChangeTicketResponse changeTicket(Store.User u, ChangeTicketRequest r) {
        Store.Flt o = store.flightOrder(r.orderId, u);
        List<FlightOrderPassengerModel> list = chosen(o, r.passengers);
        String day = Store.fmt(Store.parse(r.expDate, "yyyy-MM-dd"), "yyyy-MM-dd");
        OrderFlightModel f = o.flights.get(0);
        FlightListModel old = store.scheduled(f.flight);
        ChangeModel c = new ChangeModel();
        c.createTime = Store.date(System.currentTimeMillis());
        c.passengerName = names(list);
        c.expDate = r.expDate;
        c.expTime = r.expTime;
        c.expAirline = r.expAirline;
        c.expClass = r.expClass;
        c.note = r.remark;
        c.changeStatus = 1;
        c.changeStatusStr = "改签申请中";
        for (FlightListModel s : old == null ? new ArrayList<FlightListModel>() : store.schedule) {
            boolean route = store.city(s.dPortCode) == store.city(old.dPortCode) && store.city(s.aPortCode) == store.city(old.aPortCode)
                    && !(s.flight.equals(f.flight) && f.takeOffTime.startsWith(day));
            boolean airline = empty(r.expAirline) || r.expAirline.equalsIgnoreCase(s.airlineCode) || r.expAirline.equalsIgnoreCase(s.flight)
                    || store.airlines.get(s.airlineCode).contains(r.expAirline);
            if (c.changeStatus == 4 || !route || !airline || !empty(r.expTime) && s.takeOffTime.compareTo(r.expTime) < 0) {
                continue;
            }
            FlightListModel on = store.flightOn(s, day);
            for (FlightClassModel k : on.subClasses) {
                if (c.changeStatus != 4 && k.quantity >= list.size() && (empty(r.expClass) ? cabin(k.flightClass).equals(f.flightClass)
                        : k.subClass.equalsIgnoreCase(r.expClass) || k.flightClass.contains(r.expClass))) {
                    long off = Store.parse(day + " " + s.takeOffTime, "yyyy-MM-dd HH:mm");
                    c.changeStatus = 4;
                    c.changeStatusStr = "已改签";
                    c.changeAirLineCode = s.airlineCode;
                    c.changeFlight = s.flight;
                    c.changeClass = cabin(k.flightClass);
                    c.changeSubClass = k.subClass;
                    c.changedTimeStr = Store.fmt(off, "yyyy-MM-dd HH:mm");
                    c.changeArrivalTimeStr = Store.fmt(off + Store.fly(s) * MINUTE, "yyyy-MM-dd HH:mm");
                    c.changePortName = store.airport(s.dPortCode);
                    c.changeArrPortName = store.airport(s.aPortCode);
                    c.spread = Math.max(0, k.adultPrice - f.price) * list.size();
                    c.changefee = f.price * store.rule(f.airLineCode, f.subClass).changeFeeRate * list.size();
                    store.sell(s.flight, day, k.subClass, list.size());
                    store.sell(f.flight, f.takeOffTime.substring(0, 10), f.subClass, -list.size());
                }
            }
        }
        if (o.changes == null) {
            o.changes = new ArrayList<>();
        }
        o.changes.add(c);
        return new ChangeTicketResponse();
    }

    // ---------------- 审批 ----------------

    ApprovalSearchResponse approvalSearch(Store.User u, ApprovalSearchRequest r) {
        me(u, r.approvalPersonUID);
        ApprovalSearchResponse res = new ApprovalSearchResponse();
        res.approvalList = new ArrayList<>();
        for (Store.Appr a : store.approvals) {
            if (a.uid.equals(u.uid) && (empty(r.approvalStatus) || r.approvalStatus.equals(String.valueOf(a.approvalStatus)))) {
                a.approvalOrderList = new ArrayList<>(Collections.singletonList(approvalItem(store.flightOrder(a.orderId, null))));
                res.approvalList.add(a);
            }
        }
        return res;
    }

    private ApprovalOrderItemModel approvalItem(Store.Flt o) {
        ApprovalOrderItemModel i = new ApprovalOrderItemModel();
        i.orderID = o.id;
        i.status = o.status;
        i.serverFee = o.serverFee;
        i.sendTicketFee = o.sendTicketFee;
        i.insuranceFee = o.insuranceFee;
        i.checkAmount = o.checkAmount;
        i.flightList = new ArrayList<>();
        for (OrderFlightModel f : o.flights) {
            FlightInfoModel m = new FlightInfoModel();
            m.amount = money(o.amount);
            m.airLineName = store.airlines.get(f.airLineCode);
            m.flightNumber = f.flight;
            m.spaceType = "F".equals(f.flightClass) ? "头等舱" : "C".equals(f.flightClass) ? "公务舱" : "经济舱";
            m.discount = money(f.rate);
            m.fee = money(f.tax);
            m.depatureAirportShortName = f.dPortName;
            m.depatureDate = f.takeOffTime.substring(5, 10);
            m.depatureTime = f.takeOffTime.substring(11);
            m.arriveAirportShortName = f.aPortName;
            m.arriveTime = f.arriveTime.substring(11);
            m.advanceReservationPolicy = f.rCofDaysCode;
            m.lowestPricePolicy = f.rCofPriceCode;
            m.discountPolicy = f.rCofRateCode;
            i.flightList.add(m);
        }
        i.customerList = new ArrayList<>();
        for (FlightOrderPassengerModel p : o.passengers) {
            CustomerModel m = new CustomerModel();
            m.customerName = p.passengerName;
            m.costCenter = p.customizeItem1;
            m.costCenterLeader = p.customizeItem1 == null ? null : store.costHead(p.customizeItem1);
            i.customerList.add(m);
        }
        return i;
    }

    /** 通过：订单待支付，重新计支付期限；拒绝：订单取消 */
    ApprovalOperateResponse approvalOperate(Store.User u, ApprovalOperateRequest r) {
        me(u, r.approvalPersonUID);
        for (Store.Appr a : store.approvals) {
            if (a.approvalID.equals(r.approvalID) && a.uid.equals(u.uid)) {
                Store.Flt o = store.flightOrder(a.orderId, null);
                if (a.approvalStatus != 0) {
                    throw new Fail(30, "该审批单已处理");
                }
                if (o.status != 2) {
                    throw new Fail(31, "订单已取消，无需审批");
                }
                if (r.operationType != 1 && r.operationType != 2) {
                    throw new Fail(400, "审批操作不正确");
                }
                long now = System.currentTimeMillis();
                a.approvalStatus = o.approvalStatus = r.operationType;
                o.approvalTime = Store.date(now);
                o.approvalUserName = u.name;
                if (r.operationType == 1) {
                    o.status = 1;
                    o.statusStr = "待支付";
                    for (OrderFlightModel f : o.flights) {
                        f.adtk = Store.date(now + PAY_WINDOW);
                    }
                } else {
                    a.rejectReason = o.rejectReason = r.rejectReason;
                    a.approvalRemark = o.approvalRemark = r.rejectRemark;
                    cancel(o);
                }
                return new ApprovalOperateResponse();
            }
        }
        throw new Fail(404, "审批单不存在");
    }

    GetRejectReasonResponse rejectReasons(Store.User u, GetRejectReasonRequest r) {
        GetRejectReasonResponse res = new GetRejectReasonResponse();
        res.reasons = store.rejectReasons;
        return res;
    }
}
