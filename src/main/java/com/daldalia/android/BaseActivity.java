/*
 * Base for every screen. onCreate runs the injectActivity hook, registers the activity with the
 * default Bus and starts listening for the local exit broadcast. onDestroy undoes both
 * registrations before the framework teardown. quit sends that broadcast, so every live
 * BaseActivity finishes itself. The toolbar helper and the home-button handling give subclasses
 * shared up navigation.
 */
package com.daldalia.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.mcxiaoke.bus.Bus;

/**
 * 所有界面的基类：注入、总线注册、工具栏与退出。
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Kept in a final field so that onDestroy unregisters the exact receiver instance that
     * onCreate registered.
     */
    private final BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs before the activity is registered with the bus, and before any subclass
        // code that follows its super.onCreate call.
        injectActivity();
        Bus.getDefault().register(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(exitReceiver,
                new IntentFilter(MiutripApplication.EVENT_EXIT));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(exitReceiver);
        Bus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Empty hook that subclasses override to inject their fields; onCreate calls it first, before
     * any other setup.
     */
    public void injectActivity() {
    }

    /**
     * The layout must contain R.id.toolbar, so call this after setContentView; subclasses call
     * getSupportActionBar right after it.
     */
    protected void setUpToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    /**
     * 关闭所有打开的界面
     */
    public void quit() {
        // Every BaseActivity whose receiver is still registered gets this broadcast and calls
        // finish, including the caller.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(MiutripApplication.EVENT_EXIT));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow is handled exactly like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
