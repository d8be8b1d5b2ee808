/*
 * Shows the user's orders from the last three months, drawn from flight, hotel, train and taxi
 * sources, in one list. A refresh cancels running requests, empties the four source lists and
 * resets the answer counter, then sends all four requests. Each success appends to its source list
 * and bumps answeredCount; on the fourth answer, fliterData merges the lists into data by taking
 * the newest head item each round, and data feeds RecentOrderAdapter. A failure shows the error
 * view with a retry task that restarts the same cycle. Item clicks open a detail page or a payment
 * flow, and a detail or guarantee page returning result 100 triggers reloadData.
 */
package com.daldalia.android.user.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.daldalia.android.BaseActivity;
import com.daldalia.android.IndexActivity;
import com.daldalia.android.R;
import com.daldalia.android.alipay.Base64;
import com.daldalia.android.alipay.MD5;
import com.daldalia.android.business.account.UserInfoResponse;
import com.daldalia.android.business.flight.FlightOrderModel;
import com.daldalia.android.business.flight.GetFlightOrderListRequest;
import com.daldalia.android.business.flight.GetFlightOrderListResponse;
import com.daldalia.android.business.flight.OrderFlightModel;
import com.daldalia.android.business.hotel.GetHotelOrdersRequest;
import com.daldalia.android.business.hotel.GetHotelOrdersResponse;
import com.daldalia.android.business.hotel.HotelOrderModel;
import com.daldalia.android.business.taxi.OrderListRequest;
import com.daldalia.android.business.taxi.OrderListResponse;
import com.daldalia.android.business.taxi.TaxiOrderModel;
import com.daldalia.android.business.train.GetTrainOrdersRequest;
import com.daldalia.android.business.train.GetTrainOrdersResponse;
import com.daldalia.android.business.train.TrainOrderItemModel;
import com.daldalia.android.business.train.TrainOrderTicketModel;
import com.daldalia.android.flight.helper.FlightBussinessHelper;
import com.daldalia.android.helper.CommonHelper;
import com.daldalia.android.helper.FlightHelper;
import com.daldalia.android.helper.URLHelper;
import com.daldalia.android.helper.ViewHelper;
import com.daldalia.android.hotel.activity.HotelGuaranteeActivity;
import com.daldalia.android.hotel.helper.HotelBussinessHelper;
import com.daldalia.android.http.HttpClient;
import com.daldalia.android.manager.PayManager;
import com.daldalia.android.rx.RequestErrorThrowable;
import com.daldalia.android.storage.CacheManager;
import com.daldalia.android.storage.GuestKeeper;
import com.daldalia.android.taxi.help.TaxiBusinessHelper;
import com.daldalia.android.train.help.TrainBusinessHelper;
import com.daldalia.android.user.adapter.RecentOrderAdapter;
import com.daldalia.android.user.model.TrainOrderItemViewModel;
import com.daldalia.android.utils.DateUtils;
import com.daldalia.android.utils.StringUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.ocpsoft.prettytime.PrettyTime;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 最近订单页面
 */
public class UserRecentOrderActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * These views are filled by ButterKnife.bind in onCreate and are null until that call.
     */
    @Bind(R.id.recent_order_list)
    RecyclerView recent_order_list;
    @Bind(R.id.all_order)
    TextView all_order;
    @Bind(R.id.error_layout)
    LinearLayout mErrorLayout;
    @Bind(R.id.error_text)
    TextView mErrorText;
    @Bind(R.id.retry_text)
    TextView mRetryText;
    @Bind(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Counts the sources that have answered in the current load cycle. startLoadData builds the
     * list only when the count reaches 4, and every reload path resets it to 0 before sending
     * requests.
     */
    private int answeredCount = 0;
    /**
     * Holds the per-source results of the current cycle. cleanAllData empties each list before a
     * new cycle so repeated loads do not append duplicates.
     */
    private ArrayList<FlightOrderModel> flightList = new ArrayList<>();
    private ArrayList<HotelOrderModel> hotelList = new ArrayList<>();
    private List<TrainOrderItemViewModel> trainList = new ArrayList<>();
    private ArrayList<TaxiOrderModel> taxiList = new ArrayList<>();
    private RecentOrderAdapter orderAdapter;
    /**
     * Holds the merged list shown by the adapter. Item clicks read orders back out of it by
     * position, so it must match what the adapter displays.
     */
    private ArrayList<RecentOrderAdapter.RecentOrderModel> data = new ArrayList<>();
    /**
     * Kept so unSubscribeAllRequest can cancel an in-flight request before a new cycle or on
     * destroy.
     */
    private Subscription flight_subscription;
    private Subscription hotel_subscription;
    private Subscription train_subscription;
    private Subscription taxi_subscription;
    /**
     * Holds the retry action of the last error. showErrorView sets it, showEmptyView clears it,
     * and it runs 600 ms after the retry text is tapped.
     */
    private Runnable mRetryTask;
    /**
     * Runs the delayed retry task; onDestroy removes all of its pending callbacks.
     */
    private Handler mHandler = new Handler();
    /**
     * Holds the value of the index extra, or -1 when it is absent. Any other value makes Back open
     * the home page instead of simply closing this screen.
     */
    int index;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recent_order_activity);
        ButterKnife.bind(this);
        setUpToolbar();
        getSupportActionBar().setTitle(R.string.user_recent_order_title);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.blue)));
        // Uses a vertical linear layout. The adapter is attached only once a load cycle finishes
        // with orders.
        recent_order_list.setLayoutManager(new LinearLayoutManager(this));
        mRetryText.setOnClickListener(this);
        all_order.setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Posted so the spinner is switched on once the layout has been attached. setRefreshing
        // does not start a load; the onRefresh call below does.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
        index = getIntent().getIntExtra("index",-1);
        onRefresh();
    }

    @Override
    public void onBackPressed() {
        if(index!=-1){
            toIndexPage();
        }else{
            super.onBackPressed();
        }
    }
    /**
     * 跳到首页
     */
    private void toIndexPage(){
        // Empties the shared guest list before opening the home page, then finishes this screen so
        // Back does not return to it.
        GuestKeeper keeper = GuestKeeper.getInstance();
        keeper.guests.clear();
        Intent intent = new Intent(getApplicationContext(), IndexActivity.class);
        startActivity(intent);
        finish();
    }
    /**
     * Starts all four requests together. They answer in any order, and each success advances
     * answeredCount.
     */
    public void getRecentOrder() {
        // Callers must reset answeredCount and clear the lists first, as every caller here does;
        // otherwise a leftover count could reach 4 before all four sources answer.
        getFlightOrderList();
        getHotelOrderList();
        getTrainOrderList();
        getTaxiOrderList();
    }

    /**
     * Runs after each source answer with the updated count and does nothing until all four have
     * answered. For example, flight, taxi and hotel answers give counts 1, 2 and 3 and return; the
     * train answer gives 4 and the list is built. An empty merge shows the empty view. Otherwise a
     * new adapter is attached, the spinner stops and the error layout is hidden.
     */
    private void startLoadData(int answeredCount) {
        if (answeredCount == 4) {
            data = fliterData();
            if (data.size() == 0) {
                showEmptyView("最近暂无订单");
            } else {
                orderAdapter = new RecentOrderAdapter(getApplicationContext(), data);
                // The adapter reports both whole-row clicks and clicks on buttons inside a row.
                // The clicked view id decides the action, and any id not listed falls to the
                // default branch, which opens the detail page.
                orderAdapter.setOnItemClickListener(new RecentOrderAdapter.OnRecyclerViewItemClickListener() {
                    @Override
                    public void onItemClick(View view, final int position) {
                        switch (view.getId()) {
                            case R.id.taxi_pay:
                                // Payment flows start 300 ms after the tap and read data at that
                                // moment, so the position must still map to the same order then.
                                view.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        TaxiOrderModel model = (TaxiOrderModel) data.get(position).orderObject;
                                        showTaxiPayView(model);
                                    }
                                }, 300);
                                break;
                            case R.id.flight_pay:
                                view.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        FlightOrderModel model = (FlightOrderModel) data.get(position).orderObject;
                                        showPayView(model, PayManager.ORDER_TYPE_FLIGHT);
                                    }
                                }, 300);
                                break;
                            case R.id.hotel_pay:
                                view.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        HotelOrderModel model = (HotelOrderModel) data.get(position).orderObject;
                                        // Hotel orders with status 13 go to the guarantee page
                                        // instead of the payment flow; every other hotel status
                                        // uses showPayView.
                                        if (model.status==13){
                                            toGuaranteePage(model);
                                        }else {
                                            showPayView(model, PayManager.ORDER_TYPE_HOTEL);
                                        }
                                    }
                                }, 300);
                                break;
                            case R.id.train_pay:
                                view.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        TrainOrderItemViewModel model = (TrainOrderItemViewModel) data.get(position).orderObject;
                                        showPayView(model, PayManager.ORDER_TYPE_TRAIN);
                                    }
                                }, 300);
                                break;
                            case R.id.call_driver:
                                // Calling the driver starts at once, with no delay; the dialog
                                // asks for confirmation before dialing.
                                TaxiOrderModel model = (TaxiOrderModel) data.get(position).orderObject;
                                showConfirmPhoneDialog(model.DriverPhone);
                                break;
                            default:
                                RecentOrderAdapter.RecentOrderModel recentOrder = data.get(position);
                                // fliterData sets orderType 0 to 3 for flight, hotel, train and
                                // taxi. Each detail page gets the order under the data extra and
                                // is opened with request code 1, which onActivityResult checks.
                                // Any other type does nothing.
                                switch (data.get(position).orderType) {
                                    case 0:
                                        Intent intentFlight = new Intent(getApplicationContext(), FlightOrderDetailActivity.class);
                                        intentFlight.putExtra("data", (FlightOrderModel) recentOrder.orderObject);
                                        startActivityForResult(intentFlight,1);
                                        break;
                                    case 1:
                                        Intent intentHotel = new Intent(getApplicationContext(), HotelOrderDetailActivity.class);
                                        intentHotel.putExtra("data", (Serializable) recentOrder.orderObject);
                                        startActivityForResult(intentHotel,1);
                                        break;
                                    case 2:
                                        Intent intentTrain = new Intent(getApplicationContext(), TrainOrderDetailActivity.class);
                                        intentTrain.putExtra("data", (TrainOrderItemViewModel) recentOrder.orderObject);
                                        startActivityForResult(intentTrain,1);
                                        break;
                                    case 3:
                                        Intent intentTaxi = new Intent(getApplicationContext(), TaxiOrderDetailActivity.class);
                                        intentTaxi.putExtra("data", (TaxiOrderModel) recentOrder.orderObject);
                                        startActivityForResult(intentTaxi,1);
                                        break;
                                }
                                break;
                        }
                    }
                });
                recent_order_list.setAdapter(orderAdapter);
                orderAdapter.notifyDataSetChanged();
                // Reset here so the next cycle counts its four answers from zero.
                this.answeredCount = 0;
                swipeRefreshLayout.setRefreshing(false);
                mErrorLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Merges the four source lists in rounds. Each round compares the current head of every list
     * that still has items, appends the one with the largest time, and advances only that list's
     * index. The loop ends when every list is used up, or as soon as the newest remaining head is
     * older than three months ago. Example: heads flight 500, hotel 800, taxi 300 and no train
     * give hotel first; hotelIndex then moves on, and the next round compares the next hotel item
     * with flight 500 and taxi 300.
     */
    public ArrayList<RecentOrderAdapter.RecentOrderModel> fliterData() {
        ArrayList<RecentOrderAdapter.RecentOrderModel> finalList = new ArrayList<>();
        long preDateTime = getPreTime();
        boolean isFlightHasData = true;
        boolean isHotelHasData = true;
        boolean isTrainHasData = true;
        boolean isTaxiHasData = true;
        int flightIndex = 0;
        int hotelIndex = 0;
        int trainIndex = 0;
        int taxiIndex = 0;
        // A flag turns false once its list has no item at its index. The round in which it turns
        // false still compares the heads of the other lists.
        while (isFlightHasData || isHotelHasData || isTrainHasData || isTaxiHasData) {
            ArrayList<SortOrderModel> sortList = new ArrayList<>();
            if (flightList.size() > 0 && flightIndex < flightList.size()) {
                FlightOrderModel flightOrderModel = flightList.get(flightIndex);
                // Flight and taxi times are the digits between the brackets, read as epoch
                // milliseconds; for example, text holding (1700) gives 1700. Text without both
                // brackets throws here.
                long flightTime = Long.parseLong(flightOrderModel.createTime.substring(flightOrderModel.createTime.indexOf("(") + 1, flightOrderModel.createTime.indexOf(")")));
                sortList.add(new SortOrderModel(0, flightOrderModel, flightTime));
            } else {
                isFlightHasData = false;
            }
            if (hotelList.size() > 0 && hotelIndex < hotelList.size()) {
                HotelOrderModel hotelOrderModel = hotelList.get(hotelIndex);
                // Hotel and train times are parsed by convert2long with the yyyy-MM-dd HH:mm:ss
                // pattern, which gives 0 when the text does not parse.
                long hotelTime = convert2long(hotelOrderModel.orderDate);
                sortList.add(new SortOrderModel(1, hotelOrderModel, hotelTime));
            } else {
                isHotelHasData = false;
            }
            if (trainList.size() > 0 && trainIndex < trainList.size()) {
                Log.e("trainList.get(0)", trainList.get(0).status + "");
                TrainOrderItemViewModel trainOrderItemViewModel = trainList.get(trainIndex);
                long trainTime = convert2long(trainOrderItemViewModel.createDate);
                sortList.add(new SortOrderModel(2, trainOrderItemViewModel, trainTime));
            } else {
                isTrainHasData = false;
            }
            if (taxiList.size() > 0 && taxiIndex < taxiList.size()) {
                TaxiOrderModel taxiOrderModel = taxiList.get(taxiIndex);
                long taxiTime = Long.parseLong(taxiOrderModel.CreateTime.substring(taxiOrderModel.CreateTime.indexOf("(") + 1, taxiOrderModel.CreateTime.indexOf(")")));
                sortList.add(new SortOrderModel(3, taxiOrderModel, taxiTime));
            } else {
                isTaxiHasData = false;
            }
            SortOrderModel maxModel = getMaxTimeModel(sortList);
            // Because the newest head is the one checked, the first head older than the cutoff
            // ends the whole merge, even if other lists still hold items.
            if (maxModel != null && maxModel.time < preDateTime) {
                break;
            }
            if (maxModel != null) {
                // Only the chosen head's list advances, so the other heads are compared again in
                // the next round.
                finalList.add(maxModel.Sort2ReecentOrderModel());
                switch (maxModel.orderType) {
                    case 0:
                        flightIndex++;
                        break;
                    case 1:
                        hotelIndex++;
                        break;
                    case 2:
                        trainIndex++;
                        break;
                    case 3:
                        taxiIndex++;
                        break;
                }
            }
        }
        return finalList;
    }

    /**
     * Returns null for an empty list, otherwise the entry with the greatest time. The strict
     * comparison keeps the earlier entry on ties, so at equal times flight beats hotel, hotel
     * beats train and train beats taxi, following the order in which fliterData adds them.
     */
    public SortOrderModel getMaxTimeModel(ArrayList<SortOrderModel> sortList) {
        SortOrderModel maxModel = null;
        if (sortList.size() == 0) {
            maxModel = null;
        } else {
            maxModel = sortList.get(0);
            for (SortOrderModel sortModel : sortList) {
                if (sortModel.time > maxModel.time) {
                    maxModel = sortModel;
                }
            }
        }
        return maxModel;
    }

    /**
     * Returns the current time minus three calendar months, in milliseconds. Calendar shortens the
     * day when the target month is shorter, so the 31st lands on the last day of a 30-day month.
     */
    public long getPreTime() {
        Date curDate = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(curDate);
        calendar.add(Calendar.MONTH, -3);
        return calendar.getTime().getTime();
    }

    /**
     * Pairs one order with its type code (0 flight, 1 hotel, 2 train, 3 taxi) and its sort time
     * while fliterData compares heads. Only the type and the order pass on to the adapter model.
     */
    public class SortOrderModel {
        public int orderType = 0;
        public Object orderObject;
        public long time;

        public SortOrderModel(int orderType, Object orderObject, long time) {
            this.orderType = orderType;
            this.orderObject = orderObject;
            this.time = time;
        }

        public RecentOrderAdapter.RecentOrderModel Sort2ReecentOrderModel() {
            return new RecentOrderAdapter.RecentOrderModel(orderType, orderObject);
        }
    }

    /**
     * Parses with the default locale and time zone. On a parse failure the stack trace is printed
     * and 0 is returned, which sorts as older than the three-month cutoff.
     */
    public static long convert2long(String date) {
        long time = 0;
        try {
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            time = sf.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * 获取机票订单列表，只取最新50条
     */
    private void getFlightOrderList() {
        // Asks for page 1 with up to 50 orders of the cached user. Without cached user info no
        // request is sent.
        GetFlightOrderListRequest request = new GetFlightOrderListRequest();
        UserInfoResponse userInfo = CacheManager.getInstance().getUserInfo(getApplicationContext());
        if (userInfo != null) {
            request.uId = userInfo.uid;
            request.corpId = userInfo.corpID;
            request.pageIndex = 1;
            request.pageCount = 50;
            request.isNotTravel = false;
            flight_subscription = FlightBussinessHelper.getFlightOrderList(request)
                    .subscribe(new Action1<GetFlightOrderListResponse>() {
                        @Override
                        public void call(GetFlightOrderListResponse response) {
                            // processFlightOrder fills the display fields before the orders are
                            // added; then this source counts as answered.
                            flightList.addAll(processFlightOrder(response.orderData.orderLists));
                            startLoadData(++answeredCount);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // A failure in handling the answer shows as a data error.
                            throwable = HttpClient.toRequestError(throwable);
                            // Only RequestErrorThrowable errors show the error view. Any other
                            // throwable leaves the screen as it is, with this source not counted.
                            if (throwable instanceof RequestErrorThrowable) {
                                RequestErrorThrowable requestErrorThrowable = (RequestErrorThrowable) throwable;
                                String errorMsg = requestErrorThrowable.getMessage();
                                Log.e("ErrorFlightMsg", String.valueOf(errorMsg));
                                requestErrorThrowable.getErrorCode();
                                if (StringUtils.isEmpty(errorMsg)) {
                                    errorMsg = getString(R.string.get_flight_order_failed);
                                }
                                // The retry task repeats a full cycle: it cancels all requests,
                                // clears all lists, resets the counter and requests all four
                                // sources again.
                                showErrorView(requestErrorThrowable.getErrorCode(), errorMsg, new Runnable() {
                                    @Override
                                    public void run() {
                                        unSubscribeAllRequest();
                                        cleanAllData();
                                        answeredCount = 0;
                                        getRecentOrder();
                                    }
                                });
                            }
                        }
                    });
        }
    }

    /**
     * 处理时间 城市 航空公司等
     */
    private ArrayList<FlightOrderModel> processFlightOrder(ArrayList<FlightOrderModel> orderLists) {
        PrettyTime prettyTime;
        // Relative ages such as days ago are written in English when the app language is English,
        // and in Chinese otherwise.
        if (CommonHelper.isEnlishLanuage(getApplicationContext())) {
            prettyTime = new PrettyTime(Locale.ENGLISH);
        } else {
            prettyTime = new PrettyTime(Locale.CHINESE);
        }
        for (FlightOrderModel orderModel : orderLists) {
            //取第一段
            OrderFlightModel flight = orderModel.flights.get(0);
            // Airline, times, airports and class all come from the first segment only; an order
            // with no segments throws on the get above.
            orderModel.airlogoResId = FlightHelper.getAirLineLogoByCode(flight.airLineCode);
            orderModel.airLineName = FlightHelper.getAirLineName(flight.airLineCode);
            //提取出起飞和到达时间
            String[] dateTime = flight.takeOffTime.split(" ");
            // takeOffTime and arriveTime must hold a date and a time separated by a space; text
            // without a space throws when the second part is read.
            orderModel.takeOffDate = dateTime[0];
            orderModel.takeOffTime = dateTime[1];
            String[] arriveDateTime = flight.arriveTime.split(" ");
            orderModel.arriveDate = arriveDateTime[0];
            orderModel.arriveTime = arriveDateTime[1];
            orderModel.dAirPortName = StringUtils.shortAirPortName(flight.dPortName);
            orderModel.aAirPortName = StringUtils.shortAirPortName(flight.aPortName);
            // The createTime digits become both the orderDate text and the relative age in
            // orderDateStr.
            String dateString = orderModel.createTime.substring(orderModel.createTime.indexOf("(") + 1, orderModel.createTime.indexOf(")"));
            long time = Long.parseLong(dateString);
            orderModel.orderDate = DateUtils.getDateFromLong2(time);
            //转换成几天前的格式
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(time);
            orderModel.orderDateStr = prettyTime.format(cal);
            String flightClass = flight.flightClass;
            // Class codes are compared without case: Y, F and C map to their cabin texts, and any
            // other code leaves className empty.
            if (flightClass.equalsIgnoreCase("Y")) {
                orderModel.className = getString(R.string.coach_class);
            } else if (flightClass.equalsIgnoreCase("F")) {
                orderModel.className = getString(R.string.first_class_cabin);
            } else if (flightClass.equalsIgnoreCase("C")) {
                orderModel.className = getString(R.string.business_class);
            } else {
                orderModel.className = "";
            }
        }
        return orderLists;
    }

    /**
     * 获取酒店订单列表
     */
    private void getHotelOrderList() {
        // Requests page 1 with up to 50 hotel orders. The cached user is only checked for
        // presence; its fields are not copied into the request.
        GetHotelOrdersRequest request = new GetHotelOrdersRequest();
        UserInfoResponse userInfo = CacheManager.getInstance().getUserInfo(getApplicationContext().getApplicationContext());
        if (userInfo != null) {
            request.page = 1;
            request.pageSize = 50;
            hotel_subscription = HotelBussinessHelper.getHotelOrders(request)
                    .subscribe(new Action1<GetHotelOrdersResponse>() {
                        @Override
                        public void call(GetHotelOrdersResponse response) {
                            // Hotel orders are added as returned, with no extra processing.
                            hotelList.addAll(response.data);
                            startLoadData(++answeredCount);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // A failure in handling the answer shows as a data error.
                            throwable = HttpClient.toRequestError(throwable);
                            if (throwable instanceof RequestErrorThrowable) {
                                RequestErrorThrowable error = (RequestErrorThrowable) throwable;
                                String errorMsg;
                                if (StringUtils.isEmpty(error.getMessage())) {
                                    errorMsg = getString(R.string.get_hotel_order_failed);
                                } else {
                                    errorMsg = error.getMessage();
                                    Log.e("ErrorHotelMsg", errorMsg);
                                }
                                // Uses the same full-cycle retry as the flight source.
                                showErrorView(error.getErrorCode(), errorMsg, new Runnable() {
                                    @Override
                                    public void run() {
                                        unSubscribeAllRequest();
                                        cleanAllData();
                                        answeredCount = 0;
                                        getRecentOrder();
                                    }
                                });
                            }
                        }
                    });
        }
    }

    /**
     * 获取火车票订单列表
     */
    private void getTrainOrderList() {
        GetTrainOrdersRequest request = new GetTrainOrdersRequest();
        UserInfoResponse userInfo = CacheManager.getInstance().getUserInfo(getApplicationContext().getApplicationContext());
        if (userInfo != null) {
            // Requests page 1 with up to 50 orders and leaves every filter field empty.
            request.page = 1;
            request.pageSize = 50;
            request.startDate = "";
            request.endDate = "";
            request.Id = "";
            request.payStatus = "";
            request.status = "";
            train_subscription = TrainBusinessHelper.queryTrainOrders(request)
                    .subscribe(new Action1<GetTrainOrdersResponse>() {
                        @Override
                        public void call(GetTrainOrdersResponse response) {
                            // The train list is cleared again here, so this source holds only the
                            // latest answer.
                            trainList.clear();
                            trainList.addAll(processTrainOrders(response.items));
                            startLoadData(++answeredCount);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // A failure in handling the answer shows as a data error.
                            throwable = HttpClient.toRequestError(throwable);
                            if (throwable instanceof RequestErrorThrowable) {
                                RequestErrorThrowable error = (RequestErrorThrowable) throwable;
                                String errorMsg;
                                if (StringUtils.isEmpty(error.getMessage())) {
                                    errorMsg = getString(R.string.get_train_order_failed);
                                } else {
                                    errorMsg = error.getMessage();
                                }
                                Log.e("ErrorTraintMsg", errorMsg);
                                showErrorView(error.getErrorCode(), errorMsg, new Runnable() {
                                    @Override
                                    public void run() {
                                        unSubscribeAllRequest();
                                        cleanAllData();
                                        answeredCount = 0;
                                        getRecentOrder();
                                    }
                                });
                            }

                        }
                    });
        }
    }

    /**
     * 转换成view model 1.日期格式转换 2.paystring copy
     */
    private ArrayList<TrainOrderItemViewModel> processTrainOrders(List<TrainOrderItemModel> orderLists) {
        // Builds one view model per order by copying fields and formatting dates. The first ticket
        // supplies seat, train number, stations and travel dates, so an order without tickets
        // throws.
        ArrayList<TrainOrderItemViewModel> viewModelList = new ArrayList<>();
        PrettyTime prettyTime;
        if (CommonHelper.isEnlishLanuage(getApplicationContext())) {
            prettyTime = new PrettyTime(Locale.ENGLISH);
        } else {
            prettyTime = new PrettyTime(Locale.CHINESE);
        }
        for (TrainOrderItemModel model : orderLists) {
            Log.e("model.status-----------", model.status + "");
            TrainOrderItemViewModel viewModel = new TrainOrderItemViewModel();
            viewModel.trainProvider = model.trainProvider;
            viewModel.id = model.Id;
            viewModel.contactName = model.contactName;
            viewModel.contactMobile = model.contactMobile;
            viewModel.status = model.status;
            viewModel.payStatus = model.payStatus;
            viewModel.paySerialId = model.paySerialId;
            viewModel.amount = model.amount;
            viewModel.payString = model.payString;
            viewModel.corpServiceFee = model.corpServiceFee;
            viewModel.ExpensesType = model.expensesType;
            // The createTime digits between the brackets are epoch milliseconds. They give both
            // the formatted createDate that fliterData parses and the relative createTime text.
            String dateString = model.createTime.substring(model.createTime.indexOf("(") + 1, model.createTime.indexOf(")"));
            long lTime = Long.parseLong(dateString);
            Date createDate = new Date();
            createDate.setTime(lTime);
            viewModel.createDate = DateUtils.formatDateWithTime(createDate);
            viewModel.createTime = prettyTime.format(createDate);
            TrainOrderTicketModel ticket = model.tickets.get(0);
            viewModel.seatName = ticket.orgSeatName;
            viewModel.trainNumber = ticket.trainNumber;
            viewModel.ticketQuatity = ticket.ticketQuatity;
            viewModel.ticketPrice = ticket.ticketOrgUnitPrice;
            viewModel.fromStation = ticket.fromStation;
            viewModel.toStation = ticket.toStation;
            viewModel.rcCode = ticket.rcCode;
            // departDate and arriveDate use the same bracketed-milliseconds form. Each is turned
            // into text, back into a Date, and then into date-only text.
            Date date = DateUtils.dateFromString(DateUtils.getDateFromLong2(Long.parseLong(ticket.departDate.substring(ticket.departDate.indexOf("(") + 1, ticket.departDate.indexOf(")")))));
            viewModel.departDate = DateUtils.formatDate(date);
            viewModel.arriveDate = DateUtils.formatDate(DateUtils.dateFromString(DateUtils.getDateFromLong2(Long.parseLong(ticket.arriveDate.substring(ticket.arriveDate.indexOf("(") + 1, ticket.arriveDate.indexOf(")"))))));
            viewModel.departTime = ticket.departTime;
            viewModel.arriveTime = ticket.arriveTime;
            viewModel.passengers = model.passengers;
            viewModel.serverFee = model.serverFee;
            viewModelList.add(viewModel);
        }
        return viewModelList;
    }

    /**
     * 获取网约车订单列表
     */
    public void getTaxiOrderList() {
        UserInfoResponse userInfo = CacheManager.getInstance().getUserInfo(getApplicationContext());
        if (userInfo != null) {
            // The signature text is the taxi secret followed by the request parameters; its MD5
            // hex digest is Base64-encoded into sig. The values in it match the fields set on the
            // request below.
            String sig = URLHelper.getInstance().TAXI_SERCRET + "&appkey=APP_KEY_PLACEHOLDER" + "&order_pay_status=0" + "&page_index=1" + "&page_size=50&tp_customer_phone=" + userInfo.mobile;
            OrderListRequest request = new OrderListRequest();
            request.tpCustomerPhone = userInfo.mobile;
            request.orderPayStatus = 0;
            request.pageIndex = 1;
            request.pageSize = 50;
            request.sig = Base64.encode(MD5.hexDigest(sig.getBytes()).getBytes());
            taxi_subscription = TaxiBusinessHelper.queryTaxiOrderList(request)
                    .subscribe(new Action1<OrderListResponse>() {
                        @Override
                        public void call(OrderListResponse response) {
                            // Taxi orders come from the items of the response's order list and are
                            // added as returned.
                            taxiList.addAll(response.zcOrderListModel.items);
                            startLoadData(++answeredCount);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // A failure in handling the answer shows as a data error.
                            throwable = HttpClient.toRequestError(throwable);
                            if (throwable instanceof RequestErrorThrowable) {
                                RequestErrorThrowable errorThrowable = (RequestErrorThrowable) throwable;
                                // A taxi error with code 408 shows no error view; the taxi source
                                // counts as answered with no orders.
                                if (errorThrowable.getErrorCode() == 408) {
                                    startLoadData(++answeredCount);
                                } else {
                                    Log.e("ErrorTaxiMsg", String.valueOf(errorThrowable.getMessage()));
                                    // Other taxi errors pass the raw message; showErrorView falls
                                    // back to a generic text when that message is empty.
                                    showErrorView(errorThrowable.getErrorCode(), errorThrowable.getMessage(), new Runnable() {
                                        @Override
                                        public void run() {
                                            unSubscribeAllRequest();
                                            cleanAllData();
                                            answeredCount = 0;
                                            getRecentOrder();
                                        }
                                    });
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 拨打预约车司机电话
     */
    private void showConfirmPhoneDialog(final String driverPhoneStr) {
        // Asks for confirmation before opening the dialer with the driver's number; Cancel only
        // closes the dialog.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(R.string.hint);
        builder.positiveText(R.string.ok);
        builder.negativeText(R.string.cancel);
        builder.negativeColorRes(R.color.blue);
        builder.positiveColorRes(R.color.blue);
        builder.content(getString(R.string.taxi_driver_phone));
        builder.callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                dialog.dismiss();
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call itself.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + driverPhoneStr));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

            @Override
            public void onNegative(MaterialDialog dialog) {
                super.onNegative(dialog);
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * 跳转到支付
     */
    private void showPayView(Object model, int type) {
        // Picks the pay string by order type; a type other than flight, hotel or train leaves it
        // empty.
        String modelPayString = "";
        String paySerialId = "";
        switch (type) {
            case PayManager.ORDER_TYPE_FLIGHT://机票
                paySerialId = ((FlightOrderModel) model).paySerialId;
                modelPayString = ((FlightOrderModel) model).payString;
                break;
            case PayManager.ORDER_TYPE_HOTEL:
                paySerialId = ((HotelOrderModel) model).paySerialId;
                modelPayString = ((HotelOrderModel) model).payString;
                break;
            case PayManager.ORDER_TYPE_TRAIN:
                paySerialId = ((TrainOrderItemViewModel) model).paySerialId;
                modelPayString = ((TrainOrderItemViewModel) model).payString;
                break;
        }
        final String payString = modelPayString;
        final PayManager payMananger = new PayManager(this, type);
        // On success the list reloads so the paid order's state is fetched again. In both cases a
        // result dialog is shown.
        payMananger.addOnPaySuccessListener(new PayManager.OnPaySuccessListener() {
            @Override
            public void onPaySuccess(Boolean isSuccess) {
                String title = "";
                if (isSuccess) {
                    title = "支付成功";
                    reloadData();
                } else {
                    title = "支付失败";
                }
                ViewHelper.buildNoTitleTextDialog(UserRecentOrderActivity.this, title).show();
            }
        });
        // Payment runs in two steps. The PayManager first checks the pay string and shows errorMsg
        // if the order cannot be paid; otherwise the pay type dialog lets the user choose. List
        // position 0 starts corporate pay with the pay string, and position 1 starts Alipay.
        payMananger.checkOrderCanPayWithPayString(payString, new PayManager.OnCheckCanPayDoneListener() {
            @Override
            public void onCheckCanPayDone(boolean canPay, boolean canUseCorpPay, String errorMsg) {
                if (!canPay) {
                    ViewHelper.buildNoTitleTextDialog(UserRecentOrderActivity.this, errorMsg).show();
                } else {
                    ViewHelper.showSelectPayTypeDialog(getFragmentManager(), canUseCorpPay, new ViewHelper.OnListItemClickedListener() {
                        @Override
                        public void onListItemClicked(int pos, String value) {
                            if (pos == 0) {
                                payMananger.doCorpPay(payString);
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

    /**
     * Taxi orders skip the pay check and pass false for corporate pay. Only position 1 acts,
     * starting Alipay with the order's own alipayUrl, and success shows a dialog without reloading
     * the list.
     */
    private void showTaxiPayView(final TaxiOrderModel model) {
        final PayManager payMananger = new PayManager(this, PayManager.ORDER_TYPE_TAXI);
        payMananger.addOnPaySuccessListener(new PayManager.OnPaySuccessListener() {
            @Override
            public void onPaySuccess(Boolean isSuccess) {
                String title = "";
                if (isSuccess) {
                    title = "支付成功";
                } else {
                    title = "支付失败";
                }
                ViewHelper.buildNoTitleTextDialog(UserRecentOrderActivity.this, title).show();
            }
        });
        ViewHelper.showSelectPayTypeDialog(getFragmentManager(), false, new ViewHelper.OnListItemClickedListener() {
            @Override
            public void onListItemClicked(int pos, String value) {
                if (pos == 1) {
                    payMananger.doALiPay(model.alipayUrl);
                }
            }
        });
    }

    /**
     * 跳转到酒店担保页
     */
    public void toGuaranteePage(HotelOrderModel hotelOrderModel) {
        // Passes the order id, hotel, room, stay dates and amounts. Request code 1 lets a result
        // of 100 reload this list.
        Intent guaranteeIntent = new Intent(this, HotelGuaranteeActivity.class);
        guaranteeIntent.putExtra("orderID", hotelOrderModel.orderID);
        guaranteeIntent.putExtra("hotelName", hotelOrderModel.hotelName);
        guaranteeIntent.putExtra("roomType", hotelOrderModel.roomTypeName);
        guaranteeIntent.putExtra("roomNumber", hotelOrderModel.roomNumber);
        guaranteeIntent.putExtra("comeDate", hotelOrderModel.comeDate);
        guaranteeIntent.putExtra("leaveDate", hotelOrderModel.leaveDate);
        guaranteeIntent.putExtra("amount", hotelOrderModel.amount);
        guaranteeIntent.putExtra("servicePrice", hotelOrderModel.servicePrice);
        startActivityForResult(guaranteeIntent,1);
    }

    /**
     * Cancels running requests, clears the adapter and the lists, and starts a new cycle.
     * orderAdapter must already exist, which holds for the callers here because each is reached
     * from a list item.
     */
    public void reloadData() {
        showLoadingView();
        unSubscribeAllRequest();
        answeredCount = 0;
        orderAdapter.clear();
        orderAdapter.notifyDataSetChanged();
        cleanAllData();
        getRecentOrder();
    }

    private void showLoadingErrorView() {
        // Posted to the refresh layout so the spinner stops and the error layout appears on the UI
        // thread after pending view work.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
                mErrorLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void showLoadingView() {
        // Used before a retry or reload: turns the spinner on and hides the error layout.
        swipeRefreshLayout.setRefreshing(true);
        mErrorLayout.setVisibility(View.GONE);
    }

    /**
     * @param msg 显示错误消息
     */
    private void showErrorView(int code, String msg, Runnable task) {
        // Shows the error layout first, then fills its text, icon and retry action.
        showLoadingErrorView();
        // No network, timeout and data errors show fixed texts. Any other code shows the given
        // message, or a generic text if it is empty.
        switch (code) {
            case RequestErrorThrowable.ERROR_NO_NETWORK:
                mErrorText.setText("无网络链接,请检查网络设置");
                mErrorText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_error, 0, 0);
                break;
            case RequestErrorThrowable.ERROR_TIMEOUT:
                mErrorText.setText("连接超时,请检查网络或重试");
                mErrorText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_network_error, 0, 0);
                break;
            case RequestErrorThrowable.ERROR_DATA:
                mErrorText.setText("获取数据失败");
                mErrorText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_error, 0, 0);
                break;
            default:
                String errorText = StringUtils.isEmpty(msg) ? "获取数据失败" : msg;
                mErrorText.setText(errorText);
                mErrorText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_error, 0, 0);
                break;
        }
        mErrorText.setTextColor(getResources().getColor(R.color.gray_6));
        mRetryText.setTextColor(getResources().getColor(R.color.blue));
        mRetryText.setVisibility(View.VISIBLE);
        // Stored so that tapping the retry text runs this task.
        mRetryTask = task;
    }

    /**
     * @param msg 显示空数据错误消息
     */
    private void showEmptyView(String msg) {
        // Uses the same layout as an error, but with the empty icon, no retry text and no retry
        // task.
        showLoadingErrorView();
        mRetryText.setVisibility(View.GONE);
        mErrorText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_empty, 0, 0);
        mErrorText.setTextColor(getResources().getColor(R.color.gray_6));
        mErrorText.setText(msg);
        mRetryTask = null;
    }

    /**
     * 删除所有数据
     */
    public void cleanAllData() {
        // Clears the merged list and all four source lists. It leaves the answer counter alone,
        // and every caller resets it separately.
        data.clear();
        flightList.clear();
        hotelList.clear();
        trainList.clear();
        taxiList.clear();
    }

    @Override
    public void onRefresh() {
        // The adapter exists only after a load has produced orders, so the first call from
        // onCreate skips this.
        if (orderAdapter != null) {
            orderAdapter.clear();
            orderAdapter.notifyDataSetChanged();
        }
        unSubscribeAllRequest();
        cleanAllData();
        answeredCount = 0;
        getRecentOrder();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.retry_text://重试
                // Retry acts only after an error has set a task. The loading view shows at once,
                // and the task runs 600 ms later through mHandler, which onDestroy clears.
                if (mRetryTask != null) {
                    showLoadingView();
                    mHandler.postDelayed(mRetryTask, 600);
                }
                break;
            case R.id.all_order:
                // Opens the full order list; this screen stays on the back stack.
                Intent intent = new Intent(getApplicationContext(), UserOrderListActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * The null checks cover sources whose request was never sent, for example before the first
     * cycle or without cached user info.
     */
    public void unSubscribeAllRequest() {
        if (flight_subscription != null) {
            flight_subscription.unsubscribe();
        }
        if (hotel_subscription != null) {
            hotel_subscription.unsubscribe();
        }
        if (train_subscription != null) {
            train_subscription.unsubscribe();
        }
        if (taxi_subscription != null) {
            taxi_subscription.unsubscribe();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result of 100 from pages opened here with request code 1 reloads the list; other
        // results leave it unchanged.
        if(requestCode==1 && resultCode==100){
            reloadData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending requests and a posted retry so they don't touch views after the activity
        // is gone.
        unSubscribeAllRequest();
        mHandler.removeCallbacksAndMessages(null);
    }
}
