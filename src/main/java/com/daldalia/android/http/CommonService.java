/*
 * Declares the company announcement call as a multipart POST whose part Json carries the request,
 * sent to a path relative to the base address.
 */
package com.daldalia.android.http;

import com.daldalia.android.business.comm.ShowAnnouncementRequest;
import com.daldalia.android.business.comm.ShowAnnouncementResponse;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import rx.Observable;

public interface CommonService {
    // 公司公告
    String API_COMMON_ANNOUNCEMENT = "common_1_1/ShowAnnouncement/api/";

    @Multipart
    @POST(API_COMMON_ANNOUNCEMENT)
    Observable<ShowAnnouncementResponse> showAnnouncement(@Part("Json") ShowAnnouncementRequest requestEntity);
}
