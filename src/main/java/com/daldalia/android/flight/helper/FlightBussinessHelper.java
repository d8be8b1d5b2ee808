/*
 * Static entry points for the flight service calls. Each method builds the matching FlightService
 * call with the given request and hands it to HttpClient.request. They hold no state and differ
 * only in the service method and the request and response types they use. Every method except
 * getRejectReason emits the service's own response type.
 */
package com.daldalia.android.flight.helper;

import com.daldalia.android.business.flight.ApprovalOperateRequest;
import com.daldalia.android.business.flight.ApprovalOperateResponse;
import com.daldalia.android.business.flight.ApprovalSearchRequest;
import com.daldalia.android.business.flight.ApprovalSearchResponse;
import com.daldalia.android.business.flight.CanSellPriceTicketRequest;
import com.daldalia.android.business.flight.CanSellPriceTicketResponse;
import com.daldalia.android.business.flight.CancelOrderRequest;
import com.daldalia.android.business.flight.CancelOrderResponse;
import com.daldalia.android.business.flight.ChangeTicketRequest;
import com.daldalia.android.business.flight.ChangeTicketResponse;
import com.daldalia.android.business.flight.FlightDynamicRequest;
import com.daldalia.android.business.flight.FlightDynamicResponse;
import com.daldalia.android.business.flight.FlightSearchRequest;
import com.daldalia.android.business.flight.FlightSearchResponse;
import com.daldalia.android.business.flight.GetAPIChangeRuleRequest;
import com.daldalia.android.business.flight.GetAPIChangeRuleResponse;
import com.daldalia.android.business.flight.GetDeliveryTypesRequest;
import com.daldalia.android.business.flight.GetDeliveryTypesResponse;
import com.daldalia.android.business.flight.GetFlightOrderListRequest;
import com.daldalia.android.business.flight.GetFlightOrderListResponse;
import com.daldalia.android.business.flight.GetRejectReasonRequest;
import com.daldalia.android.business.flight.GetRejectReasonResponse;
import com.daldalia.android.business.flight.SaveApplyRefundRequest;
import com.daldalia.android.business.flight.SaveApplyRefundResponse;
import com.daldalia.android.business.flight.SaveOnlineOrderRequest;
import com.daldalia.android.business.flight.SaveOnlineOrderResponse;
import com.daldalia.android.http.FlightService;
import com.daldalia.android.http.HttpClient;

import java.util.ArrayList;

import rx.Observable;
import rx.functions.Func1;

/**
 * 机票接口：每个方法返回在主线程回调的 Observable，失败为 RequestErrorThrowable
 */
public class FlightBussinessHelper {

    // 搜索航班列表
    public static Observable<FlightSearchResponse> searchFlights(FlightSearchRequest request) {
        // FlightListFragment calls this for the first load and for each single-flight price
        // refresh, with the cities already swapped for a return leg.
        return HttpClient.request(HttpClient.create(FlightService.class).searchFlights(request));
    }

    // 查询舱位能否按报价出售
    public static Observable<CanSellPriceTicketResponse> canSellPriceTicket(CanSellPriceTicketRequest request) {
        return HttpClient.request(HttpClient.create(FlightService.class).canSellPriceTicket(request));
    }

    // 退改签规则
    public static Observable<GetAPIChangeRuleResponse> getAPIChangeRule(GetAPIChangeRuleRequest request) {
        return HttpClient.request(HttpClient.create(FlightService.class).getAPIChangeRule(request));
    }

    // 邮寄配送方式
    public static Observable<GetDeliveryTypesResponse> getDeliveryTypes(GetDeliveryTypesRequest request) {
        return HttpClient.request(HttpClient.create(FlightService.class).getDeliveryTypes(request));
    }

    // 提交订单
    public static Observable<SaveOnlineOrderResponse> saveFlightOrder(SaveOnlineOrderRequest request) {
        return HttpClient.request(HttpClient.create(FlightService.class).saveFlightOrder(request));
    }

    // 航班动态
    public static Observable<FlightDynamicResponse> flightDynamic(FlightDynamicRequest request) {
        return HttpClient.request(HttpClient.create(FlightService.class).flightDynamic(request));
    }

    // 机票订单列表
    public static Observable<GetFlightOrderListResponse> getFlightOrderList(GetFlightOrderListRequest request) {
        return HttpClient.request(HttpClient.create(FlightService.class).getFlightOrderList(request));
    }

    // 退改签审批搜索
    public static Observable<ApprovalSearchResponse> approvalSearch(ApprovalSearchRequest request) {
        return HttpClient.request(HttpClient.create(FlightService.class).approvalSearch(request));
    }

    // 审批操作
    public static Observable<ApprovalOperateResponse> approvalOperate(ApprovalOperateRequest request) {
        return HttpClient.request(HttpClient.create(FlightService.class).approvalOperate(request));
    }

    // 取消订单
    public static Observable<CancelOrderResponse> cancelOrder(CancelOrderRequest request) {
        return HttpClient.request(HttpClient.create(FlightService.class).cancelOrder(request));
    }

    // 申请退票
    public static Observable<SaveApplyRefundResponse> saveApplyRefund(SaveApplyRefundRequest request) {
        return HttpClient.request(HttpClient.create(FlightService.class).saveApplyRefund(request));
    }

    // 改签
    public static Observable<ChangeTicketResponse> changeTicket(ChangeTicketRequest request) {
        return HttpClient.request(HttpClient.create(FlightService.class).changeTicket(request));
    }

    // 拒绝原因列表
    public static Observable<ArrayList<String>> getRejectReason(GetRejectReasonRequest request) {
        // Unwraps the response into its reasons list. Subscribers receive whatever list the
        // response holds, including null.
        return HttpClient.request(HttpClient.create(FlightService.class).getRejectReason(request))
                .map(new Func1<GetRejectReasonResponse, ArrayList<String>>() {
                    @Override
                    public ArrayList<String> call(GetRejectReasonResponse response) {
                        return response.reasons;
                    }
                });
    }
}
