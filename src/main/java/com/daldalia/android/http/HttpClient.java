/*
 * Builds Retrofit service proxies on one shared OkHttpClient and wraps their calls in a common
 * RxJava pipeline. Every outgoing request passes the interceptor, which adds the current login
 * token. create and createTaxi read the base address from URLHelper on each call, so a change
 * applies to proxies built afterwards. request moves the call off the main thread, turns failures
 * and non-zero codes into RequestErrorThrowable and delivers on the main thread.
 */
package com.daldalia.android.http;

import com.daldalia.android.MiutripApplication;
import com.daldalia.android.helper.URLHelper;
import com.daldalia.android.rx.RequestErrorThrowable;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 创建 Retrofit 接口：每次调用都读取 URLHelper 的地址，并带上登录令牌("Token" 头)。
 */
public class HttpClient {
    public static final String HEADER_TOKEN = "Token";

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(new Interceptor() {
                @Override
                public okhttp3.Response intercept(Chain chain) throws IOException {
                    // The token is read per request, so one stored after login applies without
                    // rebuilding the client. With no token the request goes out unchanged.
                    String token = MiutripApplication.getToken();
                    Request request = chain.request();
                    if (token != null) {
                        request = request.newBuilder().header(HEADER_TOKEN, token).build();
                    }
                    return chain.proceed(request);
                }
            }).build();

    /** 公司后台接口，地址为 URLHelper.URL */
    public static <T> T create(Class<T> service) {
        return create(service, URLHelper.getInstance().URL);
    }

    /** 用车合作方接口，地址为 URLHelper.TAXI_URL(无结尾 "/") */
    public static <T> T createTaxi(Class<T> service) {
        // Retrofit requires a base URL that ends in '/', and TAXI_URL is kept without one.
        return create(service, URLHelper.getInstance().TAXI_URL + "/");
    }

    private static <T> T create(Class<T> service, String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(service);
    }

    /**
     * 在 io 线程请求、主线程回调；失败统一成 RequestErrorThrowable。
     */
    public static <T extends ResponseData> Observable<T> request(Observable<T> call) {
        return call.subscribeOn(Schedulers.io())
                .onErrorResumeNext(new Func1<Throwable, Observable<T>>() {
                    @Override
                    public Observable<T> call(Throwable throwable) {
                        return Observable.error(toRequestError(throwable));
                    }
                })
                .flatMap(new Func1<T, Observable<T>>() {
                    @Override
                    public Observable<T> call(T response) {
                        if (response == null) {
                            return Observable.error(new RequestErrorThrowable(RequestErrorThrowable.ERROR_DATA, ""));
                        }
                        // Example: a response with code 5 and message m reaches the subscriber as
                        // the error RequestErrorThrowable(5, m) instead of onNext.
                        if (response.code != 0) {
                            return Observable.error(new RequestErrorThrowable(response.code, response.message));
                        }
                        return Observable.just(response);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static RequestErrorThrowable toRequestError(Throwable throwable) {
        if (throwable instanceof RequestErrorThrowable) {
            return (RequestErrorThrowable) throwable;
        }
        // Checked before the IOException case because a socket timeout is itself an IOException.
        if (throwable instanceof SocketTimeoutException) {
            return new RequestErrorThrowable(RequestErrorThrowable.ERROR_TIMEOUT, "");
        }
        // An IOException caused by JSON parsing counts as bad data rather than lost network.
        // Anything not matched above also becomes ERROR_DATA.
        if (throwable instanceof IOException && !(throwable.getCause() instanceof JsonParseException)) {
            return new RequestErrorThrowable(RequestErrorThrowable.ERROR_NO_NETWORK, "");
        }
        return new RequestErrorThrowable(RequestErrorThrowable.ERROR_DATA, "");
    }
}
