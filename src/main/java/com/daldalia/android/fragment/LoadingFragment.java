/*
 * Placeholder that shows a spinner, then an empty or an error message, and drives loading through
 * the Bus. The message string from its arguments is posted once the view exists and again on each
 * retry tap. Hosts create it with newInstance so that the message and the spinner colour arrive as
 * arguments, then call showEmptyView or showErrorView when the load ends. canRetry decides whether
 * a tap on the info text starts loading again.
 */
package com.daldalia.android.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldalia.android.R;
import com.daldalia.android.rx.RequestErrorThrowable;
import com.daldalia.android.widget.CircleProgressView;
import com.mcxiaoke.bus.Bus;

/**
 * 加载中/空数据/错误页。显示后在 Bus 上发出 message，宿主收到后开始加载；点击错误页重发 = 重试
 */
public class LoadingFragment extends Fragment implements View.OnClickListener {
    private String message;
    private boolean canRetry;
    private CircleProgressView progressView;
    private TextView infoText;

    public static LoadingFragment newInstance(String message, int color) {
        LoadingFragment fragment = new LoadingFragment();
        Bundle args = new Bundle();
        args.putString("message", message);
        args.putInt("color", color);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.loading_fragment_layout, container, false);
        message = getArguments().getString("message");
        progressView = (CircleProgressView) view.findViewById(R.id.loading_progress);
        progressView.setArcColor(getArguments().getInt("color"));
        infoText = (TextView) view.findViewById(R.id.loading_info);
        infoText.setOnClickListener(this);
        // The spinner is set up here, before onViewCreated posts the message.
        showLoading();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bus.getDefault().post(message);
    }

    private void showLoading() {
        infoText.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        progressView.startLoading();
    }

    public void showEmptyView(String msg, boolean b) {
        // Empty results are shown without retry, so taps on them do nothing.
        showInfo(msg, R.drawable.ic_empty, false);
    }

    public void showErrorView(int code, String msg, boolean b) {
        String text;
        // Known codes get fixed texts. Any other code shows the given message, or the generic
        // failure text when that is empty. Only a timeout uses the network-error icon.
        switch (code) {
            case RequestErrorThrowable.ERROR_NO_NETWORK:
                text = getString(R.string.loading_no_network);
                break;
            case RequestErrorThrowable.ERROR_TIMEOUT:
                text = getString(R.string.loading_timeout);
                break;
            case RequestErrorThrowable.ERROR_DATA:
                text = getString(R.string.loading_data_failed);
                break;
            default:
                text = TextUtils.isEmpty(msg) ? getString(R.string.loading_data_failed) : msg;
                break;
        }
        showInfo(text + "\n" + getString(R.string.loading_retry),
                code == RequestErrorThrowable.ERROR_TIMEOUT ? R.drawable.ic_network_error : R.drawable.ic_error, true);
    }

    private void showInfo(String text, int drawable, boolean retry) {
        canRetry = retry;
        progressView.reset();
        progressView.setVisibility(View.GONE);
        infoText.setText(text);
        infoText.setCompoundDrawablesWithIntrinsicBounds(0, drawable, 0, 0);
        infoText.setVisibility(View.VISIBLE);
        // 宿主可能把它隐藏着，只在出错/空数据时露出来
        if (isHidden()) {
            // commitAllowingStateLoss lets this run even after the host has saved its state, at
            // the cost of the show possibly being lost if the host is recreated.
            getFragmentManager().beginTransaction().show(this).commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View view) {
        // Taps only reach here while infoText is visible; after an error a tap brings back the
        // spinner and reposts the same message.
        if (canRetry) {
            showLoading();
            Bus.getDefault().post(message);
        }
    }

    /**
     * Called by the host once the data is shown; it uses the same state-loss-tolerant commit.
     */
    public void removeSelf(FragmentManager fragmentManager) {
        fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
