/*
 * Forwards each received push message inside the app as a local broadcast with action "ACTION",
 * carrying the MQTT_MSG string as extra "msg".
 */
package com.daldalia.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import io.yunba.android.manager.YunBaManager;

public class PenetrateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ACTION").putExtra("msg", intent.getStringExtra(YunBaManager.MQTT_MSG)));
    }
}
