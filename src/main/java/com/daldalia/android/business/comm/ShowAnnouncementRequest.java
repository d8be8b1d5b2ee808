/*
 * Announcement request carrying one integer limit, maxsize, for the list.
 */
package com.daldalia.android.business.comm;

public class ShowAnnouncementRequest {
    public int maxsize;
}
