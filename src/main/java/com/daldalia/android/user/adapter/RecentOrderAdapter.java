/*
 * Shows the user's most recent orders in a RecyclerView, one card per order, where each order is a
 * flight, hotel, train or taxi booking. Each row is a RecentOrderModel whose orderType chooses
 * which of the four cards in the shared row layout is made visible, and whose orderObject is cast
 * to the matching order model. onBindViewHolder fills that card's text, prices, status labels and
 * pay or contact buttons, and hides the other three cards. Taps on the card or its buttons go
 * through ripple layouts built in the ViewHolder and reach one OnRecyclerViewItemClickListener
 * with the clicked view and the row position.
 */
package com.daldalia.android.user.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.daldalia.android.R;
import com.daldalia.android.business.flight.FlightOrderModel;
import com.daldalia.android.business.flight.OrderFlightModel;
import com.daldalia.android.business.hotel.HotelOrderModel;
import com.daldalia.android.business.taxi.TaxiOrderModel;
import com.daldalia.android.helper.CommonHelper;
import com.daldalia.android.helper.TaxiHelper;
import com.daldalia.android.user.model.TrainOrderItemViewModel;
import com.daldalia.android.utils.DateUtils;
import com.daldalia.android.utils.StringUtils;
import com.daldalia.android.widget.MaterialRippleLayout;

import hirondelle.date4j.DateTime;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

public class RecentOrderAdapter extends RecyclerView.Adapter<RecentOrderAdapter.ViewHolder> {
    // 最近一次的订单列表
    private ArrayList<RecentOrderModel> data;
    /**
     * Built once in the constructor from the same context and reused for every row inflated in
     * onCreateViewHolder.
     */
    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * Set through setOnItemClickListener; while it is null, taps on any card or button do nothing.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener;

    /**
     * Keeps the caller's list by reference, so later changes to that list, including clear(), are
     * seen by the adapter and by the caller alike.
     */
    public RecentOrderAdapter(Context context, ArrayList<RecentOrderModel> data) {
        this.context         = context;
        this.layoutInflater  = LayoutInflater.from(context);
        this.data            = data;
    }

    /**
     * Empties the shared list but sends no notification, so the caller must call a notify method
     * before the RecyclerView redraws.
     */
    public void clear() {
        if (data != null) data.clear();
    }

    /**
     * Replaces any earlier listener; click handlers read the field when tapped, so a new listener
     * takes effect without rebinding.
     */
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener){
        this.mOnItemClickListener = listener;
    }

    @Override
    public RecentOrderAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the layout params of the inflated root are resolved.
        View view                       = layoutInflater.inflate(R.layout.recent_order_item, parent ,false);
        return new RecentOrderAdapter.ViewHolder(view);
    }



    @Override
    public void onBindViewHolder(RecentOrderAdapter.ViewHolder viewHolder, final int position) {
        // 字体设定
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "Roboto-Bold.ttf");
        // orderType picks the card: 0 flight, 1 hotel, 2 train, 3 taxi. An orderObject of a
        // different class than the type expects throws ClassCastException, and any other type
        // value falls to default, which changes nothing and leaves a recycled holder showing what
        // it last held.
        switch (data.get(position).orderType) {
            case 0:
                FlightOrderModel orderModel = (FlightOrderModel) data.get(position).orderObject;
                // Only the first leg of the order is read, so the flights list must hold at least
                // one entry.
                OrderFlightModel flight     = orderModel.flights.get(0);
                if (CommonHelper.isEnlishLanuage(context.getApplicationContext())) {
                    // takeOffDate is read by character position, so it must have a yyyy-MM-dd
                    // shape: characters 5 to 6 give the month and 8 to 9 the day, shown as MM-dd
                    // in English or with the localized month and day words otherwise.
                    viewHolder.flight_date.setText(orderModel.takeOffDate.substring(5, 7) + "-" +orderModel.takeOffDate.substring(8, 10));
                }else {
                    viewHolder.flight_date.setText(orderModel.takeOffDate.substring(5, 7) + context.getString(R.string.month)+orderModel.takeOffDate.substring(8, 10)+context.getString(R.string.day));
                }
                // Airline name and flight number are joined with no separator between them.
                viewHolder.air_line.setText(orderModel.airLineName + flight.flight);
                viewHolder.flight_take_off_time.setText(orderModel.takeOffTime);
                viewHolder.flight_take_off_time.setTypeface(tf);

                viewHolder.flight_arrive_time.setText(orderModel.arriveTime);
                viewHolder.flight_arrive_time.setTypeface(tf);

                // 起飞，终点机场，航站楼
                String departPort = flight.dCityName +orderModel.dAirPortName + flight.departAirportBuilding;
                viewHolder.flight_take_off_city.setText(departPort);

                String arrivePort = flight.aCityName + orderModel.aAirPortName + flight.arriveAirportBuilding;
                viewHolder.flight_arrive_city.setText(arrivePort);

                // 仓位
                viewHolder.flight_class.setText(orderModel.className + "\\" + flight.subClass);

                // 订单状态
                viewHolder.flight_status.setText(orderModel.statusStr);

                // The amount is formatted by StringUtils.getPriceString with the context, and the
                // bold Roboto face loaded above is applied to the price and both times.
                viewHolder.flight_price.setText(StringUtils.getPriceString(context, orderModel.amount));
                viewHolder.flight_price.setTypeface(tf);

                // The pay button and its spacer appear only when statusStr is exactly "待支付"; a
                // null statusStr throws here.
                if(orderModel.statusStr.equals("待支付")) {
                    // 显示支付按钮
                    viewHolder.flight_pay.setVisibility(View.VISIBLE);
                    viewHolder.flight_space.setVisibility(View.VISIBLE);
                } else {
                    // 隐藏支付按钮
                    viewHolder.flight_pay.setVisibility(View.GONE);
                    viewHolder.flight_space.setVisibility(View.GONE);
                }

                // Every branch sets all four cards explicitly because holders are recycled across
                // order types; without this, a holder last bound to a hotel would still show its
                // hotel card under a flight.
                viewHolder.flight_item_layout.setVisibility(View.VISIBLE);
                viewHolder.hotel_item_layout.setVisibility(View.GONE);
                viewHolder.train_item_layout.setVisibility(View.GONE);
                viewHolder.taxi_item_layout.setVisibility(View.GONE);

                // The card and its pay button get separate listeners with the same position, so
                // the click listener tells them apart by the view it receives.
                setRippleClickListener(viewHolder.flight_item_ripplelayout,position);
                setRippleClickListener(viewHolder.flight_pay_ripplelayout, position);
                break;
            case 1:
                HotelOrderModel hotelOrderModel = (HotelOrderModel) data.get(position).orderObject;

                // comeDate and leaveDate are parsed by date4j DateTime, which accepts ISO-style
                // date text.
                DateTime checkInDate  = new DateTime(hotelOrderModel.comeDate);
                DateTime checkOutDate = new DateTime(hotelOrderModel.leaveDate);
                if (CommonHelper.isEnlishLanuage(context.getApplicationContext())){
                    // In date4j, D and M print day and month without zero padding while DD and MM
                    // pad to two digits, so the English form is day/month/year and the Chinese
                    // form uses fixed two-digit month and day.
                    viewHolder.hotel_book_date.setText(checkInDate.format("D/M/YYYY") + "-" +checkOutDate.format("D/M/YYYY"));
                }else {
                    viewHolder.hotel_book_date.setText(checkInDate.format("MM月DD日") + "-" +checkOutDate.format("MM月DD日"));
                }
                viewHolder.hotel_name.setText(hotelOrderModel.hotelName);
                // Names longer than six characters are cut to their first six plus "...", so an
                // eight-character name shows as nine characters; a name of exactly six is shown
                // whole. A null roomTypeName throws.
                if (hotelOrderModel.roomTypeName.length() > 6){
                    viewHolder.room_name.setText(hotelOrderModel.roomTypeName.substring(0,6) + "...");
                }else {
                    viewHolder.room_name.setText(hotelOrderModel.roomTypeName);
                }

                // A leading space and the 间 unit are added around the room count.
                viewHolder.room_num.setText(" " + hotelOrderModel.roomNumber + "间");
                setOrderStatus(viewHolder.hotel_status, hotelOrderModel.status);

                viewHolder.hotel_price.setText(StringUtils.getPriceString(context, hotelOrderModel.amount));
                viewHolder.hotel_price.setTypeface(tf);

                // canPay wins over status 13, so a payable order always shows "支付". Status 13,
                // which setOrderStatus labels 待担保, reuses the same button with the text "继续担保".
                // The text is set in both visible branches because a recycled holder may still
                // carry the other label.
                if (hotelOrderModel.canPay) {
                    // 显示支付按钮
                    viewHolder.hotel_pay.setText("支付");
                    viewHolder.hotel_pay.setVisibility(View.VISIBLE);
                    viewHolder.hotel_space.setVisibility(View.VISIBLE);
                }
                else if (hotelOrderModel.status == 13) {
                    // 显示继续担保按钮
                    viewHolder.hotel_pay.setText("继续担保");
                    viewHolder.hotel_pay.setVisibility(View.VISIBLE);
                    viewHolder.hotel_space.setVisibility(View.VISIBLE);
                }
                else {
                    // 隐藏支付按钮
                    viewHolder.hotel_pay.setVisibility(View.GONE);
                    viewHolder.hotel_space.setVisibility(View.GONE);
                }
                viewHolder.flight_item_layout.setVisibility(View.GONE);
                viewHolder.hotel_item_layout.setVisibility(View.VISIBLE);
                viewHolder.train_item_layout.setVisibility(View.GONE);
                viewHolder.taxi_item_layout.setVisibility(View.GONE);

                setRippleClickListener(viewHolder.hotel_item_ripplelayout, position);
                setRippleClickListener(viewHolder.hotel_pay_ripplelayout, position);
                break;

            case 2:
                TrainOrderItemViewModel model = (TrainOrderItemViewModel) data.get(position).orderObject;
                if (CommonHelper.isEnlishLanuage(context.getApplicationContext())){
                    // departDate is read by the same character positions as the flight date, so it
                    // needs a yyyy-MM-dd shape.
                    viewHolder.train_date.setText(model.departDate.substring(5, 7) + "-" +model.departDate.substring(8,10));
                }else {
                    viewHolder.train_date.setText(model.departDate.substring(5,7)+context.getString(R.string.month)+model.departDate.substring(8,10)+context.getString(R.string.day));
                }

                viewHolder.train_number.setText(model.trainNumber);
                viewHolder.train_take_off_time.setText(model.departTime);
                viewHolder.train_take_off_time.setTypeface(tf);

                viewHolder.train_take_off_city.setText(model.fromStation);
                viewHolder.train_arrive_time.setText(model.arriveTime);
                viewHolder.train_arrive_time.setTypeface(tf);

                viewHolder.train_arrive_city.setText(model.toStation);
                // 处理卧铺上下铺的显示问题
                if (model.seatName.equals( context.getString(R.string.user_ringworm_down)) |model.seatName.equals(context.getString(R.string.user_sleeper_down))){
                    // For the two lower-berth seat names from the string resources, only the text
                    // before the first "下" is shown; other seat names are shown unchanged.
                    String[] seatNameParts = model.seatName.split("下");
                    viewHolder.seat_name.setText(seatNameParts[0]);
                }else {
                    viewHolder.seat_name.setText(model.seatName);
                }

                // 订单状态
                Log.e("model.status", "" + model.status);
                // getOrderStatus maps the train status code to a string, and codes it does not
                // list give an empty label.
                viewHolder.train_status.setText(getOrderStatus(model.status));
                // The final character of amount is dropped before formatting, so an amount of n
                // characters is shown from its first n - 1; an empty amount throws.
                viewHolder.train_price.setText(StringUtils.getPriceString(context, model.amount.substring(0, model.amount.length() - 1)));
                viewHolder.train_price.setTypeface(tf);
                // Status 1 is the code getOrderStatus labels as waiting for payment, and it is the
                // only one that shows the pay button.
                if(model.status == 1) {
                    // 显示支付按钮
                    viewHolder.train_pay.setVisibility(View.VISIBLE);
                    viewHolder.train_space.setVisibility(View.VISIBLE);
                } else {
                    // 隐藏支付按钮
                    viewHolder.train_pay.setVisibility(View.GONE);
                    viewHolder.train_space.setVisibility(View.GONE);
                }

                viewHolder.flight_item_layout.setVisibility(View.GONE);
                viewHolder.hotel_item_layout.setVisibility(View.GONE);
                viewHolder.train_item_layout.setVisibility(View.VISIBLE);
                viewHolder.taxi_item_layout.setVisibility(View.GONE);

                setRippleClickListener(viewHolder.train_item_ripplelayout, position);
                setRippleClickListener(viewHolder.train_pay_ripplelayout,  position);
                break;
            case 3:
                // Taxi rows carry the most logic: date and labels depend on OrderType, the driver
                // block on whether DriverName is set, and the price and buttons on OrderStatus.
                TaxiOrderModel taxiOrderModel = (TaxiOrderModel) data.get(position).orderObject;

                String dateString;
                // 取出括号中的毫秒时间戳
                if(taxiOrderModel.OrderType == 2) {
                    // OrderType 2 dates from OrderTime, other types from CreateTime. Only the text
                    // between the first "(" and the first ")" is kept, so "(1500000000000)" yields
                    // "1500000000000"; text without both brackets makes substring throw.
                    dateString = taxiOrderModel.OrderTime.substring(taxiOrderModel.OrderTime.indexOf("(") + 1, taxiOrderModel.OrderTime.indexOf(")"));
                }
                else {
                    dateString = taxiOrderModel.CreateTime.substring(taxiOrderModel.CreateTime.indexOf("(") + 1, taxiOrderModel.CreateTime.indexOf(")"));
                }

                // A non-numeric value between the brackets throws NumberFormatException here.
                long lTime = Long.parseLong(dateString);

                // The formatted date is cut by character position; OrderType 2 keeps a longer
                // slice than other types, and the Chinese slices end one character later than the
                // English ones, so the result of getDateFromLong5 must be at least 17 characters
                // long.
                if (CommonHelper.isEnlishLanuage(context)){
                    if (taxiOrderModel.OrderType==2){
                        viewHolder.taxi_date.setText(DateUtils.getDateFromLong5(lTime,context).substring(5,16));
                    }else {
                        viewHolder.taxi_date.setText(DateUtils.getDateFromLong5(lTime,context).substring(5,10));
                    }
                }else {
                    if (taxiOrderModel.OrderType==2){
                        viewHolder.taxi_date.setText(DateUtils.getDateFromLong5(lTime, context).substring(5, 17));
                    }else {
                        viewHolder.taxi_date.setText(DateUtils.getDateFromLong5(lTime, context).substring(5, 11));
                    }
                }

                // The use-type label is hidden with INVISIBLE, not GONE, so it still holds its
                // space in the row for OrderType 2.
                if (taxiOrderModel.OrderType == 2) {
                    viewHolder.taxi_use_type.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.taxi_use_type.setVisibility(View.VISIBLE);
                }

                // A null DriverName is taken to mean no driver has been assigned yet.
                if (taxiOrderModel.DriverName == null) {

                    if (taxiOrderModel.OrderType == 2) {
                        viewHolder.taxi_use_type.setVisibility(View.INVISIBLE);
                    } else {
                        viewHolder.taxi_use_type.setVisibility(View.VISIBLE);
                    }


                    if (taxiOrderModel.zcProducts != null) {
                        // With one product its name is shown; with several, the generic car-type
                        // string is shown instead.
                        if (taxiOrderModel.zcProducts.size() == 1) {

                            viewHolder.taxi_type.setText(taxiOrderModel.zcProducts.get(0).Name);
                        } else {
                            viewHolder.taxi_type.setText(context.getString(R.string.taxi_car_type));
                        }
                    }
                } else {

                    // The driver block further down runs after this one and sets the final driver
                    // and car text and which of these views are visible.
                    viewHolder.driver_name.setText(taxiOrderModel.DriverName + "  " + taxiOrderModel.DriverPhone);
                    viewHolder.taxi_type.setText(taxiOrderModel.CarModel + "  " + taxiOrderModel.CarPlateId);
                }


                // 订单状态
                viewHolder.taxi_status.setText(TaxiHelper.getOrderStatus(taxiOrderModel.OrderStatus, context));

                // OrderStatus 51 labels the price as the actual fee; every other status labels it
                // as the estimate.
                if (taxiOrderModel.OrderStatus == 51) {
                    viewHolder.price_text.setText("实际费用");
                } else {
                    viewHolder.price_text.setText("预估费用");
                }

                // Both addresses arrive URL-encoded and are decoded as UTF-8. Since UTF-8 is
                // always supported the catch is not reached in practice, and if it were, the
                // address views would keep their previous text.
                try {
                    viewHolder.taxi_depart_place.setText(URLDecoder.decode(taxiOrderModel.StartAddr, "utf-8"));
                    viewHolder.taxi_arrive_place.setText(URLDecoder.decode(taxiOrderModel.DestAddr, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // With a driver, the name and car rows are shown and the product row hidden;
                // without one, the reverse. The text here overwrites what was set above, so the
                // name is shown without the phone number.
                if (taxiOrderModel.DriverName != null) {
                    viewHolder.driver_name.setText(taxiOrderModel.DriverName);
                    String carColor = "";
                    // The colour is appended in brackets only when non-empty, so "Red" gives a
                    // suffix of "(Red)" and a null or empty colour adds nothing.
                    if(taxiOrderModel.CarColor != null && !taxiOrderModel.CarColor.equals("")) {
                        carColor = "(" + taxiOrderModel.CarColor + ")";
                    }

                    viewHolder.taxi_type.setText(taxiOrderModel.CarModel + "  " + taxiOrderModel.CarPlateId + carColor);
                    viewHolder.driver_name_textview.setVisibility(View.VISIBLE);
                    viewHolder.taxi_type_textview.setVisibility(View.VISIBLE);
                    viewHolder.driver_name.setVisibility(View.VISIBLE);
                    viewHolder.taxi_type.setVisibility(View.VISIBLE);
                    viewHolder.taxi_order_type_textview.setVisibility(View.GONE);
                    viewHolder.taxi_order_type.setVisibility(View.GONE);
                } else {

                    viewHolder.driver_name_textview.setVisibility(View.GONE);
                    viewHolder.taxi_type_textview.setVisibility(View.GONE);
                    viewHolder.driver_name.setVisibility(View.GONE);
                    viewHolder.taxi_type.setVisibility(View.GONE);
                    viewHolder.taxi_order_type_textview.setVisibility(View.VISIBLE);
                    viewHolder.taxi_order_type.setVisibility(View.VISIBLE);
                    // When zcProducts is null, taxi_order_type keeps whatever text the recycled
                    // holder last had.
                    if (taxiOrderModel.zcProducts != null) {
                        if(taxiOrderModel.zcProducts.size() == 1) {
                            // Any single product whose name contains "普通" is shown as the fixed
                            // label "普通型".
                            if (taxiOrderModel.zcProducts.get(0).Name.contains("普通"))
                                viewHolder.taxi_order_type.setText("普通型");
                            else
                                viewHolder.taxi_order_type.setText(taxiOrderModel.zcProducts.get(0).Name);
                        }
                        else {
                            viewHolder.taxi_order_type.setText(context.getString(R.string.taxi_car_type));
                        }
                    }
                }

                // Statuses 51 and 43 show the paid fee, others the minimum estimate. For a PayFee
                // of 35.5 the text "￥35.5" gets the text_rmb_style appearance throughout, with
                // character 0, the sign, at 12dp and characters 1 to 4 at 18dp.
                if (taxiOrderModel.OrderStatus == 51 || taxiOrderModel.OrderStatus == 43) {
                    SpannableString ss = new SpannableString("￥" + taxiOrderModel.PayFee);
                    ss.setSpan(new TextAppearanceSpan(context, R.style.text_rmb_style), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new AbsoluteSizeSpan(12,true),0,1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new AbsoluteSizeSpan(18,true),1,ss.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    viewHolder.taxi_price.setText(ss);
                } else {
                    SpannableString ss = new SpannableString("￥" + taxiOrderModel.MinEstimateFee);
                    // rmbIndex is 0 because the text starts with the sign, so the 14dp span covers
                    // no characters and the result is styled like the first branch: sign at 12dp,
                    // amount at 18dp.
                    int rmbIndex=ss.toString().indexOf("￥");
                    ss.setSpan(new AbsoluteSizeSpan(14,true),0,rmbIndex,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new TextAppearanceSpan(context, R.style.text_rmb_style), rmbIndex/*指定开始位置*/, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new AbsoluteSizeSpan(12,true),rmbIndex,rmbIndex+1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new AbsoluteSizeSpan(18,true),rmbIndex+1,ss.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    viewHolder.taxi_price.setText(ss);
                }

                // Status 43 is the only one that shows the pay button, and it also falls in the
                // paid-fee branch of the price above.
                if (taxiOrderModel.OrderStatus == 43) {
                    // 显示支付
                    viewHolder.taxi_pay.setVisibility(View.VISIBLE);
                }
                else {
                    viewHolder.taxi_pay.setVisibility(View.GONE);
                }

                // 联系司机按钮
                if (taxiOrderModel.DriverName != null && taxiOrderModel.OrderStatus == 35) {
                    viewHolder.call_driver.setVisibility(View.VISIBLE);
                }
                else {
                    viewHolder.call_driver.setVisibility(View.GONE);
                }


                // 两个按钮都不显示时去掉空隙
                if (taxiOrderModel.OrderStatus == 43 || (taxiOrderModel.DriverName != null && taxiOrderModel.OrderStatus == 35)) {
                    // The spacer shows exactly when at least one of the pay and contact-driver
                    // buttons is visible, using the same two conditions as those buttons.
                    viewHolder.taxi_space.setVisibility(View.VISIBLE);
                }
                else {
                    viewHolder.taxi_space.setVisibility(View.GONE);
                }
                // As in the other branches, only the taxi card stays visible.
                viewHolder.flight_item_layout.setVisibility(View.GONE);
                viewHolder.hotel_item_layout.setVisibility(View.GONE);
                viewHolder.train_item_layout.setVisibility(View.GONE);
                viewHolder.taxi_item_layout.setVisibility(View.VISIBLE);

                // All three taxi ripple layouts report the same position, so the listener tells
                // card, pay and contact driver apart by the view passed to it.
                setRippleClickListener(viewHolder.taxi_item_ripplelayout,position);
                setRippleClickListener(viewHolder.taxi_pay_ripplelayout, position);
                setRippleClickListener(viewHolder.call_driver_ripplelayout, position);
                break;
            default:
                break;
        }
    }
    /**
     * Builds a MaterialRippleLayout around the given view with a grey ripple at 0.8 alpha, 280 ms
     * ripple and 100 ms fade. With rippleDelayClick on, the click is delivered after the ripple
     * animation.
     */
    private MaterialRippleLayout getRippleLayout(View view){
        return MaterialRippleLayout.on(view)
                .rippleColor(0xd3d3d3)
                .rippleAlpha(0.8f)
                .rippleHover(true)
                .rippleOverlay(true)
                .rippleDelayClick(true)
                .rippleDuration(280)
                .rippleFadeDuration(100)
                .create();
    }

    /**
     * Replaces any earlier listener on the ripple layout at each bind, so a recycled holder
     * reports the position it was last bound to. The view passed on is the clicked ripple layout,
     * which callers compare with the holder's fields.
     */
    public  void setRippleClickListener(MaterialRippleLayout view ,final int position){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null)
                mOnItemClickListener.onItemClick(view, position);
            }
        });
    }

    /**
     * Receives the tapped ripple layout and the adapter position captured when the row was bound.
     */
    public interface OnRecyclerViewItemClickListener{
        public void onItemClick(View view, int position);
    }

    /**
     * Maps train order status codes to localized strings; codes 3, 0 and any other unlisted value
     * return an empty string.
     */
    private String getOrderStatus(int nStatus) {

        String str="";
        switch (nStatus) {
            case 1:
                str = context.getString(R.string.wait_pay);
                break;
            case 2:
                str = context.getString(R.string.already_pay);
                break;
            case 4:
                str = context.getString(R.string.already_out_ticket1);
                break;
            case 5:
                str = context.getString(R.string.cancel_handle_ing);
                break;
            case 6:
                str = context.getString(R.string.already_cancel);
                break;
            case 7:
                str = context.getString(R.string.already_refund_ticket);
                break;
            case 8:
                str = context.getString(R.string.refund_handle_ing);
                break;
            case 9:
                str = context.getString(R.string.buy_ticket_failed);
                break;
            case 10:
                str = context.getString(R.string.refund_part_ticket);
                break;
            case 11:
                str = context.getString(R.string.refund_part_ticket_handle_ing);
                break;
        }
        return str;

    }

    /**
     * Writes the hotel status label straight into the view. Codes 1 to 11 use string resources and
     * 12 and 13 use fixed Chinese text; any other code leaves the view's current text untouched.
     */
    private void setOrderStatus(TextView statusView, int nStatus) {

        switch (nStatus) {
            case 1:
                statusView.setText(R.string.handle_ing);
                break;
            case 2:
                statusView.setText(R.string.already_cancel);
                break;
            case 3:
                statusView.setText(R.string.hotel_confirm);
                break;
            case 4:
                statusView.setText(R.string.consumer_in);
                break;
            case 5:
                statusView.setText(R.string.consumer_already_in);
                break;
            case 6:
                statusView.setText(R.string.temporary_storage);
                break;
            case 7:
                statusView.setText(R.string.already_pay);
                break;
            case 8:
                statusView.setText(R.string.refund_money_ing);
                break;
            case 9:
                statusView.setText(R.string.already_refund_money);
                break;
            case 10:
                statusView.setText(R.string.already_del);
                break;
            case 11:
                statusView.setText(R.string.refund_money_failed);
                break;
            case 12:
                statusView.setText("待审批");
                break;
            case 13:
                statusView.setText("待担保");
                break;
        }

    }

    @Override
    public int getItemCount() {
        // The row count is the size of the shared list, so items added to or removed from that
        // list must be followed by a notify call.
        return data.size();
    }

    /**
     * Every holder holds the views of all four cards from one inflated layout, looked up once
     * here, and onBindViewHolder chooses which card to show.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout item_layout;
        // 机票
        public TextView flight_date;               // 飞行日期
        public TextView air_line;                  // 航空公司+航班号
        public TextView flight_take_off_time;      // 起飞时间
        public TextView flight_take_off_city;      // 起飞地
        public TextView flight_arrive_time;        // 到达时间
        public TextView flight_arrive_city;        // 目的地
        public TextView flight_class;              // 头等舱\F
        public TextView flight_status;             // 订单状态
        public TextView flight_price;              // 价格
        public TextView flight_pay;                // 支付按钮

        // 火车
        public TextView train_date;                // 日期
        public TextView train_number;              // 车次
        public TextView train_take_off_time;       // 出发时间
        public TextView train_take_off_city;       // 出发站
        public TextView train_arrive_time;         // 到达时间
        public TextView train_arrive_city;         // 到达站
        public TextView seat_name;                 // 坐席名
        public TextView train_status;              // 火车状态
        public TextView train_price;               // 火车价格
        public TextView train_pay;                 // 支付

        // 酒店
        public TextView hotel_book_date;           // 入住时间--离店日期
        public TextView hotel_name;                // 酒店名称
        public TextView room_name;                 // 房间类型
        public TextView room_num;                  // 房间数量
        public TextView hotel_status;              // 酒店订单状态
        public TextView hotel_price;               // 酒店价格
        public TextView hotel_pay;                 // 支付按钮

        // 用车
        public TextView taxi_date;                 // 日期
        public TextView taxi_use_type;             // 用车类型
        /**
         * Label next to the taxi price, switched between actual and estimated fee by OrderStatus.
         */
        public TextView price_text;
        public TextView taxi_status;               // 用车状态
        public TextView taxi_depart_place;         // 出发地
        public TextView taxi_arrive_place;         // 目的地
        /**
         * Captions for the driver and car rows, shown or hidden together with driver_name and
         * taxi_type.
         */
        public TextView driver_name_textview;
        public TextView taxi_type_textview;
        public TextView driver_name;               // 司机名字
        public TextView taxi_type;                 // 车型
        public TextView taxi_price;                // 预估费用
        public TextView taxi_pay;                  // 支付
        public TextView call_driver;               // 联系司机
        public TextView taxi_order_type_textview;
        public TextView taxi_order_type;          // 车型(如果没有接单)

        // item布局 用于控制机票火车酒店item的显示或隐藏
        public android.support.v7.widget.CardView flight_item_layout;   // 机票item布局
        public android.support.v7.widget.CardView hotel_item_layout;    // 酒店item布局
        public android.support.v7.widget.CardView train_item_layout;    // 火车item布局
        public android.support.v7.widget.CardView taxi_item_layout;     // 用车item布局

        //item触摸响应
        public LinearLayout flight_item_linearlayout;
        public LinearLayout hotel_item_linearlayout;
        public LinearLayout train_item_linearlayout;
        public LinearLayout taxi_item_linearlayout;

        /**
         * Wrappers around the card bodies; click listeners go on these, not on the inner
         * LinearLayouts.
         */
        public MaterialRippleLayout flight_item_ripplelayout;
        public MaterialRippleLayout hotel_item_ripplelayout;
        public MaterialRippleLayout train_item_ripplelayout;
        public MaterialRippleLayout taxi_item_ripplelayout;

        //支付按钮按压效果
        public MaterialRippleLayout flight_pay_ripplelayout;
        public MaterialRippleLayout hotel_pay_ripplelayout;
        public MaterialRippleLayout train_pay_ripplelayout;
        public MaterialRippleLayout taxi_pay_ripplelayout;
        public MaterialRippleLayout call_driver_ripplelayout;

        // 按钮两头的空格
        public Space flight_space;
        public Space hotel_space;
        public Space train_space;
        public Space taxi_space;

        /**
         * Is an inner class, so it can call the adapter's getRippleLayout while the row is being
         * built.
         */
        public ViewHolder(View view) {
            super(view);

            item_layout = (LinearLayout) view.findViewById(R.id.item_layout);
            // 机票
            flight_date  = (TextView) view.findViewById(R.id.flight_date);
            air_line  = (TextView) view.findViewById(R.id.air_line);
            flight_take_off_time  = (TextView) view.findViewById(R.id.flight_take_off_time);
            flight_take_off_city  = (TextView) view.findViewById(R.id.flight_take_off_city);
            flight_arrive_time  = (TextView) view.findViewById(R.id.flight_arrive_time);
            flight_arrive_city  = (TextView) view.findViewById(R.id.flight_arrive_city);
            flight_class  = (TextView) view.findViewById(R.id.flight_class);
            flight_status  = (TextView) view.findViewById(R.id.flight_status);
            flight_price  = (TextView) view.findViewById(R.id.flight_price);
            flight_pay  = (TextView) view.findViewById(R.id.flight_pay);

            // 火车
            train_date  = (TextView) view.findViewById(R.id.train_date);
            train_number  = (TextView) view.findViewById(R.id.train_number);
            train_take_off_time  = (TextView) view.findViewById(R.id.train_take_off_time);
            train_take_off_city  = (TextView) view.findViewById(R.id.train_take_off_city);
            train_arrive_time  = (TextView) view.findViewById(R.id.train_arrive_time);
            train_arrive_city  = (TextView) view.findViewById(R.id.train_arrive_city);
            seat_name  = (TextView) view.findViewById(R.id.seat_name);
            train_status  = (TextView) view.findViewById(R.id.train_status);
            train_price  = (TextView) view.findViewById(R.id.train_price);
            train_pay  = (TextView) view.findViewById(R.id.train_pay);

            // 酒店
            hotel_book_date  = (TextView) view.findViewById(R.id.hotel_book_date);
            hotel_name  = (TextView) view.findViewById(R.id.hotel_name);
            room_name  = (TextView) view.findViewById(R.id.room_name);
            room_num  = (TextView) view.findViewById(R.id.room_num);
            hotel_status  = (TextView) view.findViewById(R.id.hotel_status);
            hotel_price  = (TextView) view.findViewById(R.id.hotel_price);
            hotel_pay  = (TextView) view.findViewById(R.id.hotel_pay);

            // 用车
            taxi_date  = (TextView) view.findViewById(R.id.taxi_date);
            taxi_use_type  = (TextView) view.findViewById(R.id.taxi_use_type);
            price_text = (TextView) view.findViewById(R.id.price_text);
            taxi_status  = (TextView) view.findViewById(R.id.taxi_status);
            taxi_depart_place  = (TextView) view.findViewById(R.id.taxi_depart_place);
            taxi_arrive_place  = (TextView) view.findViewById(R.id.taxi_arrive_place);
            driver_name_textview = (TextView) view.findViewById(R.id.driver_name_textview);
            taxi_type_textview = (TextView) view.findViewById(R.id.taxi_type_textview);
            driver_name  = (TextView) view.findViewById(R.id.driver_name);
            taxi_type  = (TextView) view.findViewById(R.id.taxi_type);
            taxi_price  = (TextView) view.findViewById(R.id.taxi_price);
            taxi_pay  = (TextView) view.findViewById(R.id.taxi_pay);
            call_driver  = (TextView) view.findViewById(R.id.call_driver);
            taxi_order_type_textview  = (TextView) view.findViewById(R.id.taxi_order_type_textview);
            taxi_order_type  = (TextView) view.findViewById(R.id.taxi_order_type);

            flight_item_layout   = (android.support.v7.widget.CardView) view.findViewById(R.id.flight_item_layout);
            hotel_item_layout    = (android.support.v7.widget.CardView) view.findViewById(R.id.hotel_item_layout);
            train_item_layout    = (android.support.v7.widget.CardView) view.findViewById(R.id.train_item_layout);
            taxi_item_layout     = (android.support.v7.widget.CardView) view.findViewById(R.id.taxi_item_layout);

            flight_item_linearlayout = (LinearLayout) view.findViewById(R.id.flight_item_linearlayout);
            hotel_item_linearlayout  = (LinearLayout) view.findViewById(R.id.hotel_item_linearlayout);
            train_item_linearlayout  = (LinearLayout) view.findViewById(R.id.train_item_linearlayout);
            taxi_item_linearlayout   = (LinearLayout) view.findViewById(R.id.taxi_item_linearlayout);

            // The ripple wrappers must be built after the wrapped views are looked up above, since
            // a null view here would leave nothing to wrap.
            flight_item_ripplelayout = getRippleLayout(flight_item_linearlayout);
            hotel_item_ripplelayout  = getRippleLayout(hotel_item_linearlayout);
            train_item_ripplelayout  = getRippleLayout(train_item_linearlayout);
            taxi_item_ripplelayout   = getRippleLayout(taxi_item_linearlayout);

            flight_pay_ripplelayout = getRippleLayout(flight_pay);
            hotel_pay_ripplelayout  = getRippleLayout(hotel_pay);
            train_pay_ripplelayout  = getRippleLayout(train_pay);
            taxi_pay_ripplelayout   = getRippleLayout(taxi_pay);
            call_driver_ripplelayout = getRippleLayout(call_driver);

            // Spacers beside each card's buttons, hidden when that card shows no button.
            flight_space = (Space) view.findViewById(R.id.flight_space);
            hotel_space = (Space) view.findViewById(R.id.hotel_space);
            train_space = (Space) view.findViewById(R.id.train_space);
            taxi_space = (Space) view.findViewById(R.id.taxi_space);
        }
    }

    /**
     * 组装最近一单的数据
     */
    public static class RecentOrderModel {
        /**
         * Chooses the card in onBindViewHolder and must agree with the class of orderObject.
         */
        public int      orderType = 0;      // 订单类型 0:机票 1:酒店 2:火车 3:用车
        public Object   orderObject;        // 订单数据，需要转换成FlightOrderModel、HotelOrderModel、TrainOrderItemViewModel或TaxiOrderModel使用

        /**
         * Stores the type and object as given; nothing checks here that they match.
         */
        public RecentOrderModel(int type, Object object) {
            orderType = type;
            orderObject = object;
        }
    }
}
