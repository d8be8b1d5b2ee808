/*
 * Declares the backend's account and company-travel calls as Retrofit methods. Each method sends a
 * multipart POST with one part, Json, that carries the request object, to a path relative to the
 * base address. Each returns a cold Observable, so nothing is sent until it is subscribed. It is
 * usually wrapped with HttpClient.request first, which accepts only response types that extend
 * ResponseData.
 */
package com.daldalia.android.http;

import com.daldalia.android.business.account.ApplyCorpAccountRequest;
import com.daldalia.android.business.account.ApplyCorpAccountResponse;
import com.daldalia.android.business.account.ChangePasswordRequest;
import com.daldalia.android.business.account.ChangePasswordResponse;
import com.daldalia.android.business.account.CheckCanPayRequest;
import com.daldalia.android.business.account.CheckCanPayResponse;
import com.daldalia.android.business.account.CorpPolicyRequest;
import com.daldalia.android.business.account.CorpPolicyResponse;
import com.daldalia.android.business.account.GetContactRequest;
import com.daldalia.android.business.account.GetContactResponse;
import com.daldalia.android.business.account.GetCorpCostRequest;
import com.daldalia.android.business.account.GetCorpCostResponse;
import com.daldalia.android.business.account.GetInsuranceRequest;
import com.daldalia.android.business.account.GetInsuranceResponse;
import com.daldalia.android.business.account.GetPayActiveCodeRequest;
import com.daldalia.android.business.account.GetPayActiveCodeResponse;
import com.daldalia.android.business.account.LoginRequest;
import com.daldalia.android.business.account.LoginResponse;
import com.daldalia.android.business.account.SearchPassengersPersonResponse;
import com.daldalia.android.business.account.SearchPassengersRequest;
import com.daldalia.android.business.account.ToFindPasswordRequest;
import com.daldalia.android.business.account.ToFindPasswordResponse;
import com.daldalia.android.business.account.UserInfoRequest;
import com.daldalia.android.business.account.UserInfoResponse;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import rx.Observable;

/**
 * The paths have no leading '/', so Retrofit appends them to the base address path instead of
 * replacing that path.
 */
public interface UserService {
    // 登录
    String API_USER_LOGIN = "user_1_1/Login/api/";
    // 找回密码
    String API_USER_FIND_PASSWORD = "user_1_1/ToFindPassword/api/";
    // 修改密码
    String API_USER_CHANGE_PASSWORD = "user_1_1/ChangePassword/api/";
    // 用户信息
    String API_USER_INFO = "user_1_1/GetUserInfo/api/";
    // 公司支付
    String API_USER_CORP_PAY = "user_1_1/ApplyCorpAccount/api/";
    // 公司支付短信校验码
    String API_USER_PAY_ACTIVE_CODE = "user_1_1/GetPayActiveCode/api/";
    // 分页查询员工(乘机人)
    String API_USER_SEARCH_PASSENGERS = "user_1_1/SearchPassengers/api/";
    // 成本中心
    String API_USER_CORP_COST = "user_1_1/GetCorpCost/api/";
    // 联系人
    String API_USER_CONTACT = "user_1_1/GetContact/api/";
    // 保险
    String API_USER_INSURANCE = "user_1_1/GetInsurance/api/";
    // 差旅政策
    String API_USER_CORP_POLICY = "user_1_1/GetCorpPolicy/api/";
    // 订单能否支付
    String API_USER_CHECK_CAN_PAY = "user_1_1/CheckCanPay/api/";

    /**
     * The interceptor adds the Token header only when a token is already stored, so a first login
     * goes out without it.
     */
    @Multipart
    @POST(API_USER_LOGIN)
    Observable<LoginResponse> login(@Part("Json") LoginRequest requestEntity);

    @Multipart
    @POST(API_USER_FIND_PASSWORD)
    Observable<ToFindPasswordResponse> toFindPassword(@Part("Json") ToFindPasswordRequest requestEntity);

    @Multipart
    @POST(API_USER_CHANGE_PASSWORD)
    Observable<ChangePasswordResponse> changePassword(@Part("Json") ChangePasswordRequest requestEntity);

    @Multipart
    @POST(API_USER_INFO)
    Observable<UserInfoResponse> getUserInfo(@Part("Json") UserInfoRequest requestEntity);

    @Multipart
    @POST(API_USER_CORP_PAY)
    Observable<ApplyCorpAccountResponse> applyCorpAccount(@Part("Json") ApplyCorpAccountRequest requestEntity);

    @Multipart
    @POST(API_USER_PAY_ACTIVE_CODE)
    Observable<GetPayActiveCodeResponse> getPayActiveCode(@Part("Json") GetPayActiveCodeRequest requestEntity);

    /**
     * Like every method here, the request object is serialized by Gson into the Json part, since
     * Scalars handles only strings and primitives.
     */
    @Multipart
    @POST(API_USER_SEARCH_PASSENGERS)
    Observable<SearchPassengersPersonResponse> searchPassengers(@Part("Json") SearchPassengersRequest requestEntity);

    @Multipart
    @POST(API_USER_CORP_COST)
    Observable<GetCorpCostResponse> getCorpCost(@Part("Json") GetCorpCostRequest requestEntity);

    @Multipart
    @POST(API_USER_CONTACT)
    Observable<GetContactResponse> getContact(@Part("Json") GetContactRequest requestEntity);

    @Multipart
    @POST(API_USER_INSURANCE)
    Observable<GetInsuranceResponse> getInsurance(@Part("Json") GetInsuranceRequest requestEntity);

    /**
     * Returns the CorpPolicyResponse whose advanceDays, lowPriceFloat and maxDiscount feed
     * FlightHelper.createPolicyDesc and checkPolicyRule.
     */
    @Multipart
    @POST(API_USER_CORP_POLICY)
    Observable<CorpPolicyResponse> getCorpPolicy(@Part("Json") CorpPolicyRequest requestEntity);

    /**
     * Once wrapped by HttpClient.request, a non-zero code in this reply reaches subscribers as
     * RequestErrorThrowable carrying the server's message, not as onNext.
     */
    @Multipart
    @POST(API_USER_CHECK_CAN_PAY)
    Observable<CheckCanPayResponse> checkCanPay(@Part("Json") CheckCanPayRequest requestEntity);
}
