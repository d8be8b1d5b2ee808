/*
 * Binds FlightOrderDetailActivity's view fields and four click handlers to views looked up by id,
 * and clears the fields again on unbind. bind walks the ids in a fixed order, each through
 * findRequiredView then castView into the matching target field. The field name in each
 * description string is used in error messages. Clicks on the cancel, pay, change and return
 * buttons call cancelFlight, payFlight, changeTicket and returnTicket on the activity. unbind sets
 * every field that bind assigned back to null, in the same order.
 */
package com.daldalia.android.user.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.mosn.zdepthshadowlayout.ZDepthShadowLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.daldalia.android.R;

/**
 * Sits in the activity's package and writes fields and calls methods on target directly, so none
 * of those fields or the four click methods may be private.
 */
public class FlightOrderDetailActivity$$ViewBinder<T extends FlightOrderDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the root the finder searches. Every id here is required, so bind stops with an
   * exception naming the field at the first id the layout lacks or whose view cannot be cast to
   * the field's type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused for every lookup; each click listener must be attached before the next lookup
    // overwrites it.
    View view;
    // order_id feeds orderNumber; field names often differ from ids, so when editing the layout
    // search here by id.
    view = finder.findRequiredView(source, R.id.order_id, "field 'orderNumber'");
    target.orderNumber = finder.castView(view, R.id.order_id, "field 'orderNumber'");
    view = finder.findRequiredView(source, R.id.order_amount, "field 'orderAmount'");
    target.orderAmount = finder.castView(view, R.id.order_amount, "field 'orderAmount'");
    // Example of the required rule: dropping order_amount_layout from the layout makes bind throw
    // with the description field 'amountLayout'.
    view = finder.findRequiredView(source, R.id.order_amount_layout, "field 'amountLayout'");
    target.amountLayout = finder.castView(view, R.id.order_amount_layout, "field 'amountLayout'");
    view = finder.findRequiredView(source, R.id.status, "field 'status'");
    target.status = finder.castView(view, R.id.status, "field 'status'");
    view = finder.findRequiredView(source, R.id.air_line, "field 'airLine'");
    target.airLine = finder.castView(view, R.id.air_line, "field 'airLine'");
    // Casing differs between ids and fields (air_linenumber to airLinenumber, take_off_time to
    // takeoffTime), and only the field spelling counts on the activity side.
    view = finder.findRequiredView(source, R.id.air_linenumber, "field 'airLinenumber'");
    target.airLinenumber = finder.castView(view, R.id.air_linenumber, "field 'airLinenumber'");
    view = finder.findRequiredView(source, R.id.take_off_date, "field 'takeOffDate'");
    target.takeOffDate = finder.castView(view, R.id.take_off_date, "field 'takeOffDate'");
    view = finder.findRequiredView(source, R.id.take_off_time, "field 'takeoffTime'");
    target.takeoffTime = finder.castView(view, R.id.take_off_time, "field 'takeoffTime'");
    view = finder.findRequiredView(source, R.id.arrive_time, "field 'arriveTime'");
    target.arriveTime = finder.castView(view, R.id.arrive_time, "field 'arriveTime'");
    // take_off_city is bound to departAirport, not to a city field; the id name does not follow
    // the field.
    view = finder.findRequiredView(source, R.id.take_off_city, "field 'departAirport'");
    target.departAirport = finder.castView(view, R.id.take_off_city, "field 'departAirport'");
    // arrive_airport is spelled arriveAirPort on the activity; renaming that field means changing
    // both the assignment and the description string here.
    view = finder.findRequiredView(source, R.id.arrive_airport, "field 'arriveAirPort'");
    target.arriveAirPort = finder.castView(view, R.id.arrive_airport, "field 'arriveAirPort'");
    view = finder.findRequiredView(source, R.id.class_name, "field 'className'");
    target.className = finder.castView(view, R.id.class_name, "field 'className'");
    view = finder.findRequiredView(source, R.id.price, "field 'price'");
    target.price = finder.castView(view, R.id.price, "field 'price'");
    view = finder.findRequiredView(source, R.id.passenger_list, "field 'passengerList'");
    target.passengerList = finder.castView(view, R.id.passenger_list, "field 'passengerList'");
    view = finder.findRequiredView(source, R.id.contactor_layout, "field 'contactorLayout'");
    target.contactorLayout = finder.castView(view, R.id.contactor_layout, "field 'contactorLayout'");
    // flight_cost_layout binds to costLayout; several fields drop the flight_ prefix, as
    // userLayout and ticketInfoLayout do below.
    view = finder.findRequiredView(source, R.id.flight_cost_layout, "field 'costLayout'");
    target.costLayout = finder.castView(view, R.id.flight_cost_layout, "field 'costLayout'");
    view = finder.findRequiredView(source, R.id.contactor_list, "field 'contactorList'");
    target.contactorList = finder.castView(view, R.id.contactor_list, "field 'contactorList'");
    // The reason_ ids come as separate view and text pairs, each bound on its own, so removing
    // either one of a pair fails bind.
    view = finder.findRequiredView(source, R.id.reason_days_view, "field 'reasonDaysView'");
    target.reasonDaysView = finder.castView(view, R.id.reason_days_view, "field 'reasonDaysView'");
    view = finder.findRequiredView(source, R.id.reason_price_view, "field 'reasonPriceView'");
    target.reasonPriceView = finder.castView(view, R.id.reason_price_view, "field 'reasonPriceView'");
    view = finder.findRequiredView(source, R.id.reason_days, "field 'reasonDays'");
    target.reasonDays = finder.castView(view, R.id.reason_days, "field 'reasonDays'");
    view = finder.findRequiredView(source, R.id.reason_price, "field 'reasonPrice'");
    target.reasonPrice = finder.castView(view, R.id.reason_price, "field 'reasonPrice'");
    view = finder.findRequiredView(source, R.id.reason_rate, "field 'reasonRate'");
    target.reasonRate = finder.castView(view, R.id.reason_rate, "field 'reasonRate'");
    // The description names both the field and the method, so a failure at this id reports both
    // cancelBtn and cancelFlight.
    view = finder.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'cancelFlight'");
    target.cancelBtn = finder.castView(view, R.id.cancel_btn, "field 'cancelBtn'");
    // Attached while view still points at cancel_btn; the debouncing listener drops a repeat click
    // that arrives before it re-enables itself.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          // Takes no argument; the clicked view is not passed on.
          target.cancelFlight();
        }
      });
    view = finder.findRequiredView(source, R.id.pay_btn, "field 'payBtn' and method 'payFlight'");
    target.payBtn = finder.castView(view, R.id.pay_btn, "field 'payBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          // payFlight alone among the four handlers receives the clicked view, so its activity
          // method must accept a View.
          target.payFlight(p0);
        }
      });
    // changeBtn and returnBtn repeat the find, cast, listen sequence; their handlers, like
    // cancelFlight, take no arguments.
    view = finder.findRequiredView(source, R.id.change_btn, "field 'changeBtn' and method 'changeTicket'");
    target.changeBtn = finder.castView(view, R.id.change_btn, "field 'changeBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.changeTicket();
        }
      });
    view = finder.findRequiredView(source, R.id.return_btn, "field 'returnBtn' and method 'returnTicket'");
    target.returnBtn = finder.castView(view, R.id.return_btn, "field 'returnBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.returnTicket();
        }
      });
    // A separate required view from the two buttons above; the layout must contain all three.
    view = finder.findRequiredView(source, R.id.return_change_layout, "field 'returnChangeLayout'");
    target.returnChangeLayout = finder.castView(view, R.id.return_change_layout, "field 'returnChangeLayout'");
    // layout2 binds to insuranceFeeLayout; renaming that id in the layout requires the same change
    // here.
    view = finder.findRequiredView(source, R.id.layout2, "field 'insuranceFeeLayout'");
    target.insuranceFeeLayout = finder.castView(view, R.id.layout2, "field 'insuranceFeeLayout'");
    view = finder.findRequiredView(source, R.id.flight_ticket_info_layout, "field 'ticketInfoLayout'");
    target.ticketInfoLayout = finder.castView(view, R.id.flight_ticket_info_layout, "field 'ticketInfoLayout'");
    view = finder.findRequiredView(source, R.id.other_layout, "field 'otherLayout'");
    target.otherLayout = finder.castView(view, R.id.other_layout, "field 'otherLayout'");
    view = finder.findRequiredView(source, R.id.flight_user_layout, "field 'userLayout'");
    target.userLayout = finder.castView(view, R.id.flight_user_layout, "field 'userLayout'");
    // flight_order_scrollView binds to orderScrollView and flight_null_view to flightNullView;
    // both must exist in the layout.
    view = finder.findRequiredView(source, R.id.flight_order_scrollView, "field 'orderScrollView'");
    target.orderScrollView = finder.castView(view, R.id.flight_order_scrollView, "field 'orderScrollView'");
    view = finder.findRequiredView(source, R.id.flight_null_view, "field 'flightNullView'");
    target.flightNullView = finder.castView(view, R.id.flight_null_view, "field 'flightNullView'");
    view = finder.findRequiredView(source, R.id.order_amount_title, "field 'orderAmountTitle'");
    target.orderAmountTitle = finder.castView(view, R.id.order_amount_title, "field 'orderAmountTitle'");
    view = finder.findRequiredView(source, R.id.refund_layout, "field 'refundLayout'");
    target.refundLayout = finder.castView(view, R.id.refund_layout, "field 'refundLayout'");
    // flight_changeMessage_layout and changeMessage_layout are distinct ids bound to
    // flightChangeMessageLayout and changeMessageLayout; swapping them gives no error if the two
    // field types match.
    view = finder.findRequiredView(source, R.id.flight_changeMessage_layout, "field 'flightChangeMessageLayout'");
    target.flightChangeMessageLayout = finder.castView(view, R.id.flight_changeMessage_layout, "field 'flightChangeMessageLayout'");
    // zDepthShadowLayout_rect binds to zDepthShadowLayout; castView takes its target type from the
    // field being assigned.
    view = finder.findRequiredView(source, R.id.zDepthShadowLayout_rect, "field 'zDepthShadowLayout'");
    target.zDepthShadowLayout = finder.castView(view, R.id.zDepthShadowLayout_rect, "field 'zDepthShadowLayout'");
    view = finder.findRequiredView(source, R.id.reason_title, "field 'reasonTitle'");
    target.reasonTitle = finder.castView(view, R.id.reason_title, "field 'reasonTitle'");
    view = finder.findRequiredView(source, R.id.reason_layout, "field 'reasonLayout'");
    target.reasonLayout = finder.castView(view, R.id.reason_layout, "field 'reasonLayout'");
    view = finder.findRequiredView(source, R.id.changeMessage_layout, "field 'changeMessageLayout'");
    target.changeMessageLayout = finder.castView(view, R.id.changeMessage_layout, "field 'changeMessageLayout'");
    view = finder.findRequiredView(source, R.id.boarding_title, "field 'boardingTitle'");
    target.boardingTitle = finder.castView(view, R.id.boarding_title, "field 'boardingTitle'");
    view = finder.findRequiredView(source, R.id.boarding_price, "field 'boardingPrice'");
    target.boardingPrice = finder.castView(view, R.id.boarding_price, "field 'boardingPrice'");
    view = finder.findRequiredView(source, R.id.endorseList_layout, "field 'endorseListLayout'");
    target.endorseListLayout = finder.castView(view, R.id.endorseList_layout, "field 'endorseListLayout'");
    // insurance_label binds to insuranceFeeLabel and insuranceFee_price to insuranceFeePrice,
    // apart from the insurance_ ids further down.
    view = finder.findRequiredView(source, R.id.insurance_label, "field 'insuranceFeeLabel'");
    target.insuranceFeeLabel = finder.castView(view, R.id.insurance_label, "field 'insuranceFeeLabel'");
    view = finder.findRequiredView(source, R.id.insuranceFee_price, "field 'insuranceFeePrice'");
    target.insuranceFeePrice = finder.castView(view, R.id.insuranceFee_price, "field 'insuranceFeePrice'");
    // sendTicketFee_price binds to sendTicketPrice, dropping Fee from the field name.
    view = finder.findRequiredView(source, R.id.sendTicketFee_title, "field 'sendTicketFeeTitle'");
    target.sendTicketFeeTitle = finder.castView(view, R.id.sendTicketFee_title, "field 'sendTicketFeeTitle'");
    view = finder.findRequiredView(source, R.id.sendTicketFee_price, "field 'sendTicketPrice'");
    target.sendTicketPrice = finder.castView(view, R.id.sendTicketFee_price, "field 'sendTicketPrice'");
    // The serverfee ids split: serverfee_title binds to serviceFeeTitle while serverfee_price
    // keeps serverfeePrice.
    view = finder.findRequiredView(source, R.id.serverfee_title, "field 'serviceFeeTitle'");
    target.serviceFeeTitle = finder.castView(view, R.id.serverfee_title, "field 'serviceFeeTitle'");
    view = finder.findRequiredView(source, R.id.serverfee_price, "field 'serverfeePrice'");
    target.serverfeePrice = finder.castView(view, R.id.serverfee_price, "field 'serverfeePrice'");
    view = finder.findRequiredView(source, R.id.refund_list, "field 'refundList'");
    target.refundList = finder.castView(view, R.id.refund_list, "field 'refundList'");
    // The extraMessage container and its text are bound separately, so both ids must exist.
    view = finder.findRequiredView(source, R.id.extraMessage_layout, "field 'extraMessageLayout'");
    target.extraMessageLayout = finder.castView(view, R.id.extraMessage_layout, "field 'extraMessageLayout'");
    view = finder.findRequiredView(source, R.id.extraMessage, "field 'extraMessage'");
    target.extraMessage = finder.castView(view, R.id.extraMessage, "field 'extraMessage'");
    // tgq_text binds to changeText; look up that id, not the field name, in the layout.
    view = finder.findRequiredView(source, R.id.tgq_text, "field 'changeText'");
    target.changeText = finder.castView(view, R.id.tgq_text, "field 'changeText'");
    // order_create_date binds to orderDate, and tax_price below to taxPrice.
    view = finder.findRequiredView(source, R.id.order_create_date, "field 'orderDate'");
    target.orderDate = finder.castView(view, R.id.order_create_date, "field 'orderDate'");
    view = finder.findRequiredView(source, R.id.tax_price, "field 'taxPrice'");
    target.taxPrice = finder.castView(view, R.id.tax_price, "field 'taxPrice'");
    // The approval ids each bind one view; approval_remark_layout is bound further down, after the
    // insurance views, not with this group.
    view = finder.findRequiredView(source, R.id.approval_layout, "field 'approvalLayout'");
    target.approvalLayout = finder.castView(view, R.id.approval_layout, "field 'approvalLayout'");
    view = finder.findRequiredView(source, R.id.approval_name, "field 'approvalName'");
    target.approvalName = finder.castView(view, R.id.approval_name, "field 'approvalName'");
    view = finder.findRequiredView(source, R.id.approval_status, "field 'approvalStatus'");
    target.approvalStatus = finder.castView(view, R.id.approval_status, "field 'approvalStatus'");
    view = finder.findRequiredView(source, R.id.approval_rejectReason, "field 'approvalRejectReason'");
    target.approvalRejectReason = finder.castView(view, R.id.approval_rejectReason, "field 'approvalRejectReason'");
    view = finder.findRequiredView(source, R.id.approval_rejectReason_layout, "field 'approvalRejectReasonLayout'");
    target.approvalRejectReasonLayout = finder.castView(view, R.id.approval_rejectReason_layout, "field 'approvalRejectReasonLayout'");
    view = finder.findRequiredView(source, R.id.approval_remark, "field 'approvalRemark'");
    target.approvalRemark = finder.castView(view, R.id.approval_remark, "field 'approvalRemark'");
    // These fields keep the underscore spelling of their ids, unlike most fields here.
    view = finder.findRequiredView(source, R.id.insurance_id, "field 'insurance_id'");
    target.insurance_id = finder.castView(view, R.id.insurance_id, "field 'insurance_id'");
    view = finder.findRequiredView(source, R.id.insurance_type, "field 'insurance_type'");
    target.insurance_type = finder.castView(view, R.id.insurance_type, "field 'insurance_type'");
    view = finder.findRequiredView(source, R.id.insurance_price, "field 'insurance_price'");
    target.insurance_price = finder.castView(view, R.id.insurance_price, "field 'insurance_price'");
    view = finder.findRequiredView(source, R.id.insurance_introduce, "field 'insurance_introduce'");
    target.insurance_introduce = finder.castView(view, R.id.insurance_introduce, "field 'insurance_introduce'");
    view = finder.findRequiredView(source, R.id.insurance_company, "field 'insurance_company'");
    target.insurance_company = finder.castView(view, R.id.insurance_company, "field 'insurance_company'");
    // zde_insurance_layout and insurance_toolbar complete the insurance_ group; both are required
    // like every other id.
    view = finder.findRequiredView(source, R.id.zde_insurance_layout, "field 'zde_insurance_layout'");
    target.zde_insurance_layout = finder.castView(view, R.id.zde_insurance_layout, "field 'zde_insurance_layout'");
    view = finder.findRequiredView(source, R.id.insurance_toolbar, "field 'insurance_toolbar'");
    target.insurance_toolbar = finder.castView(view, R.id.insurance_toolbar, "field 'insurance_toolbar'");
    view = finder.findRequiredView(source, R.id.approval_remark_layout, "field 'approvalRemarkLayout'");
    target.approvalRemarkLayout = finder.castView(view, R.id.approval_remark_layout, "field 'approvalRemarkLayout'");
    // deliveryAddress keeps its id's spelling; order_cancel_layout and order_cancel_date bind to
    // orderCancelLayout and orderCancelDate.
    view = finder.findRequiredView(source, R.id.deliveryAddress, "field 'deliveryAddress'");
    target.deliveryAddress = finder.castView(view, R.id.deliveryAddress, "field 'deliveryAddress'");
    view = finder.findRequiredView(source, R.id.order_cancel_layout, "field 'orderCancelLayout'");
    target.orderCancelLayout = finder.castView(view, R.id.order_cancel_layout, "field 'orderCancelLayout'");
    view = finder.findRequiredView(source, R.id.order_cancel_date, "field 'orderCancelDate'");
    target.orderCancelDate = finder.castView(view, R.id.order_cancel_date, "field 'orderCancelDate'");
    // oa_view binds to OAView and oa_title to OATitle, with capitals on the field side only.
    view = finder.findRequiredView(source, R.id.oa_view, "field 'OAView'");
    target.OAView = finder.castView(view, R.id.oa_view, "field 'OAView'");
    // status_layout is bound here, apart from status near the top.
    view = finder.findRequiredView(source, R.id.status_layout, "field 'statusLayout'");
    target.statusLayout = finder.castView(view, R.id.status_layout, "field 'statusLayout'");
    view = finder.findRequiredView(source, R.id.oa_title, "field 'OATitle'");
    target.OATitle = finder.castView(view, R.id.oa_title, "field 'OATitle'");
    // trip_purpose_title, travel_reason_view and travel_reason_remark_view bind to fields that
    // keep the id words in camel case.
    view = finder.findRequiredView(source, R.id.trip_purpose_title, "field 'tripPurposeTitle'");
    target.tripPurposeTitle = finder.castView(view, R.id.trip_purpose_title, "field 'tripPurposeTitle'");
    view = finder.findRequiredView(source, R.id.travel_reason_view, "field 'travelReasonView'");
    target.travelReasonView = finder.castView(view, R.id.travel_reason_view, "field 'travelReasonView'");
    // oa_title_layout binds to oaTitileLayout, spelled as the activity field spells it; changing
    // that spelling means changing the field, this assignment and the description together.
    view = finder.findRequiredView(source, R.id.oa_title_layout, "field 'oaTitileLayout'");
    target.oaTitileLayout = finder.castView(view, R.id.oa_title_layout, "field 'oaTitileLayout'");
    // Last lookup in bind; unbind below nulls the same fields in this same order.
    view = finder.findRequiredView(source, R.id.travel_reason_remark_view, "field 'travelReasonRemarkView'");
    target.travelReasonRemarkView = finder.castView(view, R.id.travel_reason_remark_view, "field 'travelReasonRemarkView'");
  }

  /**
   * Clears each field that bind assigned, so the activity stops holding the views; those fields
   * then read null, so code running after unbind must not use them.
   */
  @Override public void unbind(T target) {
    target.orderNumber = null;
    target.orderAmount = null;
    target.amountLayout = null;
    target.status = null;
    target.airLine = null;
    target.airLinenumber = null;
    target.takeOffDate = null;
    target.takeoffTime = null;
    target.arriveTime = null;
    target.departAirport = null;
    target.arriveAirPort = null;
    target.className = null;
    target.price = null;
    target.passengerList = null;
    target.contactorLayout = null;
    target.costLayout = null;
    target.contactorList = null;
    target.reasonDaysView = null;
    target.reasonPriceView = null;
    target.reasonDays = null;
    target.reasonPrice = null;
    target.reasonRate = null;
    // The four button fields are cleared like the rest; only the fields are nulled, and the views
    // themselves are left as they are.
    target.cancelBtn = null;
    target.payBtn = null;
    target.changeBtn = null;
    target.returnBtn = null;
    target.returnChangeLayout = null;
    target.insuranceFeeLayout = null;
    target.ticketInfoLayout = null;
    target.otherLayout = null;
    target.userLayout = null;
    target.orderScrollView = null;
    target.flightNullView = null;
    target.orderAmountTitle = null;
    target.refundLayout = null;
    target.flightChangeMessageLayout = null;
    target.zDepthShadowLayout = null;
    target.reasonTitle = null;
    target.reasonLayout = null;
    target.changeMessageLayout = null;
    target.boardingTitle = null;
    target.boardingPrice = null;
    target.endorseListLayout = null;
    target.insuranceFeeLabel = null;
    target.insuranceFeePrice = null;
    target.sendTicketFeeTitle = null;
    target.sendTicketPrice = null;
    target.serviceFeeTitle = null;
    target.serverfeePrice = null;
    target.refundList = null;
    target.extraMessageLayout = null;
    target.extraMessage = null;
    target.changeText = null;
    target.orderDate = null;
    target.taxPrice = null;
    target.approvalLayout = null;
    target.approvalName = null;
    target.approvalStatus = null;
    target.approvalRejectReason = null;
    target.approvalRejectReasonLayout = null;
    target.approvalRemark = null;
    // The insurance_ fields are cleared under their id-style names, matching their declarations on
    // the activity.
    target.insurance_id = null;
    target.insurance_type = null;
    target.insurance_price = null;
    target.insurance_introduce = null;
    target.insurance_company = null;
    target.zde_insurance_layout = null;
    target.insurance_toolbar = null;
    target.approvalRemarkLayout = null;
    target.deliveryAddress = null;
    target.orderCancelLayout = null;
    target.orderCancelDate = null;
    target.OAView = null;
    target.statusLayout = null;
    target.OATitle = null;
    target.tripPurposeTitle = null;
    target.travelReasonView = null;
    target.oaTitileLayout = null;
    // Keeps step with the last field bound in bind; a field bound there but missing here would
    // keep its view after unbind.
    target.travelReasonRemarkView = null;
  }
}
