/*
 * Static gateway for user, login and company calls. Each method gets a UserService proxy from
 * HttpClient, passes its request to the matching service call and wraps the result with
 * HttpClient.request. What comes back is an Observable the caller must subscribe to. login is the
 * only method that builds its own request and maps the response, emitting just the token. The
 * class keeps no fields, so the methods can be called in any order and from any caller.
 */
package com.daldalia.android.user.helper;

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
import com.daldalia.android.http.HttpClient;
import com.daldalia.android.http.UserService;

import rx.Observable;
import rx.functions.Func1;

/**
 * 用户、公司相关接口
 */
public class UserBusinessHelper {

    /**
     * Every public method calls this once per request instead of holding the proxy in a field.
     */
    private static UserService service() {
        return HttpClient.create(UserService.class);
    }

    /**
     * 登录，成功返回令牌；错误码 7 表示需要修改密码
     */
    public static Observable<String> login(String name, String pwd) {
        LoginRequest request = new LoginRequest();
        request.userName = name;
        request.password = pwd;
        // Nothing is sent until someone subscribes. The map keeps only the token field and
        // discards the rest of LoginResponse.
        return HttpClient.request(service().login(request)).map(new Func1<LoginResponse, String>() {
            @Override
            public String call(LoginResponse response) {
                return response.token;
            }
        });
    }

    public static Observable<ToFindPasswordResponse> toFindPassword(ToFindPasswordRequest request) {
        // The method and the ones below pass the request through unchanged and emit the response
        // object as HttpClient.request delivers it.
        return HttpClient.request(service().toFindPassword(request));
    }

    public static Observable<ChangePasswordResponse> changePassword(ChangePasswordRequest request) {
        return HttpClient.request(service().changePassword(request));
    }

    public static Observable<UserInfoResponse> getUserLoginInfo(UserInfoRequest request) {
        return HttpClient.request(service().getUserInfo(request));
    }

    /**
     * 公司支付
     */
    public static Observable<ApplyCorpAccountResponse> doCorpPay(ApplyCorpAccountRequest request) {
        // Sent through the service's applyCorpAccount call.
        return HttpClient.request(service().applyCorpAccount(request));
    }

    /**
     * 发送公司支付短信校验码
     */
    public static Observable<GetPayActiveCodeResponse> getPayActivityCode(GetPayActiveCodeRequest request) {
        // Sent through the service's getPayActiveCode call.
        return HttpClient.request(service().getPayActiveCode(request));
    }

    public static Observable<SearchPassengersPersonResponse> searchPassengerByPage(SearchPassengersRequest request) {
        // Sent through the service's searchPassengers call; any paging values travel inside the
        // request object.
        return HttpClient.request(service().searchPassengers(request));
    }

    public static Observable<GetCorpCostResponse> getCorpCost(GetCorpCostRequest request) {
        return HttpClient.request(service().getCorpCost(request));
    }

    public static Observable<GetContactResponse> getContact(GetContactRequest request) {
        return HttpClient.request(service().getContact(request));
    }

    public static Observable<GetInsuranceResponse> getInsurance(GetInsuranceRequest request) {
        return HttpClient.request(service().getInsurance(request));
    }

    public static Observable<CorpPolicyResponse> getCorpPolicy(CorpPolicyRequest request) {
        return HttpClient.request(service().getCorpPolicy(request));
    }

    /**
     * 订单能否支付、能否公司支付
     */
    public static Observable<CheckCanPayResponse> checkCanPay(CheckCanPayRequest request) {
        return HttpClient.request(service().checkCanPay(request));
    }
}
