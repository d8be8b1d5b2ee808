/*
 * Announcement response whose corpAnns list is initialised empty, not null, until assigned.
 */
package com.daldalia.android.business.comm;

import com.daldalia.android.http.ResponseData;

import java.util.ArrayList;

public class ShowAnnouncementResponse extends ResponseData {
    public ArrayList<AnnouncementContext> corpAnns = new ArrayList<>();
}
