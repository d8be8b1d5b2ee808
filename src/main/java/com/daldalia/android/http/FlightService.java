/*
 * Declares the flight-booking HTTP API as a Retrofit service: each string constant is a relative
 * endpoint path, and each annotated method binds one path to a POST call. Most methods send one
 * multipart part named "Json", built from a typed request object, and return an RxJava Observable
 * of the matching response class. saveOnlineOrder is the one exception: it form-encodes a
 * ready-made JSON string under the field "Json" and returns a plain Call<String> that the caller
 * must execute or enqueue itself. The paths are relative, so Retrofit resolves them against the
 * base URL of the Retrofit instance that builds this service. The request objects become part
 * bodies, and replies become response objects, through whatever converters that instance
 * registers.
 */
package com.daldalia.android.http;

import com.daldalia.android.business.account.GetContactResponse;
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
import com.daldalia.android.business.flight.GetDeliveryTypesAddressRequest;
import com.daldalia.android.business.flight.GetDeliveryTypesAddressResponse;
import com.daldalia.android.business.flight.GetDeliveryTypesRequest;
import com.daldalia.android.business.flight.GetDeliveryTypesResponse;
import com.daldalia.android.business.flight.GetFlightOrderListRequest;
import com.daldalia.android.business.flight.GetFlightOrderListResponse;
import com.daldalia.android.business.flight.GetInsuranceConfigRequest;
import com.daldalia.android.business.flight.GetInsuranceConfigResponse;
import com.daldalia.android.business.flight.GetRejectReasonRequest;
import com.daldalia.android.business.flight.GetRejectReasonResponse;
import com.daldalia.android.business.flight.GetStopInfoRequest;
import com.daldalia.android.business.flight.GetStopInfoResponse;
import com.daldalia.android.business.flight.SaveApplyRefundRequest;
import com.daldalia.android.business.flight.SaveApplyRefundResponse;
import com.daldalia.android.business.flight.SaveMemberDeliverRequest;
import com.daldalia.android.business.flight.SaveOnlineOrderRequest;
import com.daldalia.android.business.flight.SaveOnlineOrderResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import rx.Observable;

/**
 * Retrofit builds the implementation at runtime through Retrofit.create, so no class implements
 * this interface by hand. The Observable return types only work if an RxJava call adapter is
 * registered; with that adapter, no request is sent until something subscribes. Every constant
 * here is implicitly public static final, and annotations can use them because they are
 * compile-time constants. Changing a constant moves every method that names it, and the server
 * must still accept the same "Json" part or field name and payload shape, or calls will fail or
 * parse into empty responses.
 */
public interface FlightService {
    //飞机类型
    String API_FLIGHT_CRAFT_TYPE = "flight_1_1/GetCraftType/api/";
    // 舱位
    String API_FLIGHT_CABIN = "flight_1_1/GetCabin/api/";
    // 国际机票在线支付：获取跳转到第三方的支付链接
    String API_FLIGHT_URL_PAY = "flight_1_1/GetUrlForPay/api/";
    // 保存国际机票订单
    String API_FLIGHT_SAVE_ONLINE_ORDER= "flight_1_1/SaveMemberDeliver/api/";
    /**
     * saveFlightOrder posts to this flight_1_2 path as multipart and gets a typed
     * SaveOnlineOrderResponse. saveOnlineOrder, the form-encoded variant, posts instead to the
     * path in API_FLIGHT_SAVE_ONLINE_ORDER, and that string is identical to
     * API_FLIGHT_SAVE_MEMBER_DELIVER, which getContact also uses. Those two calls therefore reach
     * the same server path with different encodings and result types.
     */
    String API_FLIGHT_NEW_SAVE = "flight_1_2/NewSaveOnlineOrder1_2/api/";
    // 获取联系人
    String API_FLIGHT_SAVE_MEMBER_DELIVER= "flight_1_1/SaveMemberDeliver/api/";
    // 根据查询条件获取实际可以匹配的经过点的信息列表
    String API_FLIGHT_API_STOP_INFO= "flight_1_1/GetAPIStopInfo/api/";
    /**
     * getStopInfo posts here, to the flight_1_2 GetStopInfo path, not to the flight_1_1
     * GetAPIStopInfo path declared just above. Changing API_FLIGHT_API_STOP_INFO has no effect on
     * that method.
     */
    String API_FLIGHT_STOP_INFO= "flight_1_2/GetStopInfo/api/";
    // 平台机票订单列表
    String API_FLIGHT_ORDER_LIST = "flight_1_2/GetOrderList1_2/api/";
    // 平台机票订单详情
    String API_FLIGHT_ORDER = "flight_1_1/GetOrder/api/";
    // 取消订单
    String API_FLIGHT_CANCEL_ORDER = "flight_1_1/CancelOrder/api/";
    //保存退票单
    String API_FLIGHT_SAVE_APPLY_REFUND = "flight_1_1/SaveApplyRefund/api/";
    //获取拒绝原因
    String API_FLIGHT_REJECT_REASON = "flight_1_1/GetRejectReason/api/";
    //退改签审批搜索
    String API_FLIGHT_APPROVAL_SEARCH= "flight_1_1/ApprovalSearch/api/";
    //审批操作
    String API_FLIGHT_APPROVAL_OPERATE= "flight_1_1/ApprovalOperate/api/";
    //获取其他机票改签规则
    String API_FLIGHT_API_CHANGE_RULE= "flight_1_3/GetAPIChangeRule/api/";
    //获取其他机票保险
    String API_FLIGHT_INSURANCE_CONFIG= "flight_1_3/GetAPIInsuranceConfig/api/";
    //获取机票保险配置
    String API_FLIGHT_API_INSURANCE_CONFIG= "flight_1_1/GetAPIInsuranceConfig/api/";
    //获取邮寄配送方式
    String API_FLIGHT_DELIVERY_TYPES= "flight_1_1/GetDeliveryTypes/api/";
    /**
     * This holds the same path as API_FLIGHT_DELIVERY_TYPES, so getDeliveryTypes and
     * getDeliveryTypesAddress reach one server endpoint. They differ only in the request class
     * that is serialized into the "Json" part and in the response class the reply is converted
     * into. Pointing this constant at a different path would split the two calls.
     */
    String API_FLIGHT_DELIVERY_TYPES_ADDRESS= "flight_1_1/GetDeliveryTypes/api/";
    /**
     * Like every path here, this has no leading slash and ends with a slash. Retrofit therefore
     * appends it to the base URL's path, and it requires that base URL to end in "/". A leading
     * slash would replace the base URL's path instead.
     */
    String API_FLIGHT_API_MAIL_CONFIG= "flight_1_1/GetAPIMailConfig/api/";
    //改签
    String API_FLIGHT_CHANGE_TICKET= "flight_1_2/ApplyChange/api/";
    //机票动态
    String API_FLIGHT_DYNAMIC= "flight_1_3/GetVarFlight/api/";
    //国际机票搜索航班列表
    String API_FLIGHT_SEARCH = "flight_1_1/GetNormalFlights/api/";
    //查询机票是否可售
    String API_FLIGHT_SELL_PRICE_TICKET = "flight_1_3/CanSellPriceTicket/api/";
    //机票更多航班
    String API_FLIGHT_MORE_LIST = "flight_1_3/GetMoreFlightList/api/";
    //国际机票订单列表
    String API_FLIGHT_ORDER_LIST3 = "flight_1_3/GetOrderList/api/";



    /**
     * 国际机票在线支付：保存国际机票订单
     */
    @Multipart
    @POST(API_FLIGHT_NEW_SAVE)
    Observable<SaveOnlineOrderResponse> saveFlightOrder(@Part("Json") SaveOnlineOrderRequest requestEntity);

    /**
     * 国际机票在线支付：保存国际机票订单
     */
    @FormUrlEncoded
    @POST(API_FLIGHT_SAVE_ONLINE_ORDER)
    Call<String> saveOnlineOrder(@Field("Json") String requestEntity);

    /**
     * 新国际机票获取联系人
     */
    @Multipart
    @POST(API_FLIGHT_SAVE_MEMBER_DELIVER)
    Observable<GetContactResponse> getContact(@Part("Json") SaveMemberDeliverRequest requestEntity);

    /**
     * 平台机票订单列表
     */
    @Multipart
    @POST(API_FLIGHT_ORDER_LIST)
    Observable<GetFlightOrderListResponse> getFlightOrderList(@Part("Json") GetFlightOrderListRequest requestEntity);

    /**
     * 根据查询条件获取实际可以匹配的经过点的信息列表
     */
    @Multipart
    @POST(API_FLIGHT_STOP_INFO)
    Observable<GetStopInfoResponse> getStopInfo(@Part("Json") GetStopInfoRequest requestEntity);



    /**
     * 取消订单
     */
    @Multipart
    @POST(API_FLIGHT_CANCEL_ORDER)
    Observable<CancelOrderResponse> cancelOrder(@Part("Json") CancelOrderRequest requestEntity);

    /**
     * 保存退票单
     */
    @Multipart
    @POST(API_FLIGHT_SAVE_APPLY_REFUND)
    Observable<SaveApplyRefundResponse> saveApplyRefund(@Part("Json") SaveApplyRefundRequest requestEntity);


    /**
     *获取拒绝原因
     */
    @Multipart
    @POST(API_FLIGHT_REJECT_REASON)
    Observable<GetRejectReasonResponse> getRejectReason(@Part("Json") GetRejectReasonRequest requestEntity);


    /**
     *退改签审批搜索
     */
    @Multipart
    @POST(API_FLIGHT_APPROVAL_SEARCH)
    Observable<ApprovalSearchResponse> approvalSearch(@Part("Json") ApprovalSearchRequest requestEntity);


    /**
     *审批操作
     */
    @Multipart
    @POST(API_FLIGHT_APPROVAL_OPERATE)
    Observable<ApprovalOperateResponse> approvalOperate(@Part("Json") ApprovalOperateRequest requestEntity);


    /**
     *获取其他机票改签规则
     */
    @Multipart
    @POST(API_FLIGHT_API_CHANGE_RULE)
    Observable<GetAPIChangeRuleResponse> getAPIChangeRule(@Part("Json") GetAPIChangeRuleRequest requestEntity);

    /**
     *获取其他机票保险
     */
    @Multipart
    @POST(API_FLIGHT_INSURANCE_CONFIG)
    Observable<GetInsuranceConfigResponse> getInsuranceConfig(@Part("Json") GetInsuranceConfigRequest requestEntity);

    /**
     * 机票动态
     */
    @Multipart
    @POST(API_FLIGHT_DYNAMIC)
    Observable<FlightDynamicResponse> flightDynamic(@Part("Json") FlightDynamicRequest requestEntity);

    /**
     * 改签
     */
    @Multipart
    @POST(API_FLIGHT_CHANGE_TICKET)
    Observable<ChangeTicketResponse> changeTicket(@Part("Json") ChangeTicketRequest requestEntity);


    /**
     * 搜索航班列表
     */
    @Multipart
    @POST(API_FLIGHT_SEARCH)
    Observable<FlightSearchResponse> searchFlights(@Part("Json") FlightSearchRequest requestEntity);
    /**
     * 获取邮寄配送方式
     */
    @Multipart
    @POST(API_FLIGHT_DELIVERY_TYPES)
    Observable<GetDeliveryTypesResponse> getDeliveryTypes(@Part("Json") GetDeliveryTypesRequest requestEntity);
    /**
     * 获取邮寄配送方式及地址
     */
    @Multipart
    @POST(API_FLIGHT_DELIVERY_TYPES_ADDRESS)
    Observable<GetDeliveryTypesAddressResponse> getDeliveryTypesAddress(@Part("Json") GetDeliveryTypesAddressRequest requestEntity);

    /**
     * 查询机票是否可售
     */
    @Multipart
    @POST(API_FLIGHT_SELL_PRICE_TICKET)
    Observable<CanSellPriceTicketResponse> canSellPriceTicket(@Part("Json") CanSellPriceTicketRequest requestEntity);

}
