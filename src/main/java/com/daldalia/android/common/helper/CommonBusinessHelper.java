/*
 * Company announcement call: gets a CommonService from HttpClient.create, calls showAnnouncement
 * and wraps the call with HttpClient.request into an Observable.
 */
package com.daldalia.android.common.helper;

import com.daldalia.android.business.comm.ShowAnnouncementRequest;
import com.daldalia.android.business.comm.ShowAnnouncementResponse;
import com.daldalia.android.http.CommonService;
import com.daldalia.android.http.HttpClient;

import rx.Observable;

public class CommonBusinessHelper {

    /**
     * 公司公告
     */
    public static Observable<ShowAnnouncementResponse> showAnnouncement(ShowAnnouncementRequest request) {
        return HttpClient.request(HttpClient.create(CommonService.class).showAnnouncement(request));
    }
}
