/*
 * Lists company announcements. They are either handed in through the "annContext" extra or, when
 * that is absent, fetched from the server, at most 20. The shared list field feeds showList, which
 * swaps the placeholder text view for rows of title and content. A failed load or an empty list
 * leaves a message in the text view instead. Tapping a row or pressing back hands the list back to
 * the caller under "data" and finishes.
 */
package com.daldalia.android.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daldalia.android.PlainActivity;
import com.daldalia.android.R;
import com.daldalia.android.business.comm.AnnouncementContext;
import com.daldalia.android.business.comm.ShowAnnouncementRequest;
import com.daldalia.android.business.comm.ShowAnnouncementResponse;
import com.daldalia.android.common.helper.CommonBusinessHelper;
import com.daldalia.android.rx.RequestErrorThrowable;
import com.daldalia.android.utils.StringUtils;

import java.util.ArrayList;

import rx.functions.Action1;

/**
 * 企业公告列表。点选一条或返回时，以 RESULT_CANCELED 带回公告列表("data"，选中的在第一条)。
 */
public class UserNoticeInfoActivity extends PlainActivity {
    /**
     * Null until it is handed in or loaded; the click handler, showList and onBackPressed all read
     * it.
     */
    ArrayList<AnnouncementContext> list;
    TextView plainText;
    ListView listView;

    @Override
    protected int titleRes() {
        return R.string.corp_announcement;
    }

    @Override
    protected String body() {
        // The text starts as the errorMsg extra, or empty when there is none; loading and showList
        // may overwrite it later.
        String errorMsg = getIntent().getStringExtra("errorMsg");
        return errorMsg == null ? "" : errorMsg;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        plainText = (TextView) findViewById(R.id.plain_text);
        listView = (ListView) findViewById(R.id.plain_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The copy keeps the field's order unchanged. Moving the tapped entry to index 0
                // puts the choice first: tapping position 2 of [A,B,C] returns [C,A,B].
                ArrayList<AnnouncementContext> data = new ArrayList<>(list);
                data.add(0, data.remove(position));
                returnList(data);
            }
        });
        // A list passed in by the caller skips the network request; only a null extra triggers
        // loading.
        list = (ArrayList<AnnouncementContext>) getIntent().getSerializableExtra("annContext");
        if (list == null) {
            loadAnnouncement();
        } else {
            showList();
        }
    }

    private void loadAnnouncement() {
        ShowAnnouncementRequest request = new ShowAnnouncementRequest();
        request.maxsize = 20;
        CommonBusinessHelper.showAnnouncement(request)
                .subscribe(new Action1<ShowAnnouncementResponse>() {
                    @Override
                    public void call(ShowAnnouncementResponse response) {
                        list = response.corpAnns;
                        showList();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Only a RequestErrorThrowable's message is shown; any other failure, or
                        // an empty message, falls back to the generic error string.
                        String msg = throwable instanceof RequestErrorThrowable ? throwable.getMessage() : null;
                        plainText.setText(StringUtils.isEmpty(msg) ? getString(R.string.defalut_error_msg) : msg);
                    }
                });
    }

    private void showList() {
        // A null or empty result keeps the list hidden and shows the no-announcement text.
        if (list == null || list.isEmpty()) {
            plainText.setText(R.string.user_not_announcement_info);
            return;
        }
        ArrayList<String> items = new ArrayList<>();
        for (AnnouncementContext context : list) {
            // Rows are built in list order, so a row position equals the index the click handler
            // removes.
            items.add(context.title + "\n" + context.content);
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items));
        listView.setVisibility(View.VISIBLE);
        plainText.setVisibility(View.GONE);
    }

    private void returnList(ArrayList<AnnouncementContext> data) {
        // The result code is RESULT_CANCELED even when an item is picked, so the caller must read
        // the "data" extra rather than the code.
        setResult(Activity.RESULT_CANCELED, new Intent().putExtra("data", data));
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back returns the current list only once something was loaded; otherwise default back
        // handling runs and no result is set.
        if (list != null && !list.isEmpty()) {
            returnList(list);
        } else {
            super.onBackPressed();
        }
    }
}
