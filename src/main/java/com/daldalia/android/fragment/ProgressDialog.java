/*
 * Dialog fragment with three states: loading spins the progress circle, success fills it and
 * closes, failure empties it and shows an OK button. setMessage, loadSuccess and loadFailed may be
 * called before the view exists. updateViews skips its work until onCreateView has found the
 * views, and onCreateView then applies whatever state is current.
 */
package com.daldalia.android.fragment;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldalia.android.R;
import com.daldalia.android.widget.CircleProgressView;

/**
 * 进度对话框：加载中 → loadSuccess(约 1 秒后自动关闭并回调) 或 loadFailed(显示确定按钮，不回调)
 */
public class ProgressDialog extends DialogFragment implements View.OnClickListener {
    private static final int STATE_LOADING = 0;
    private static final int STATE_SUCCESS = 1;
    private static final int STATE_FAILED = 2;

    /**
     * A Handler created this way is bound to the looper of the thread that constructs the
     * fragment, so the delayed close runs on that thread.
     */
    private final Handler handler = new Handler();
    private DialogInterface.OnDismissListener autoDismissListener;
    private String message;
    private int state = STATE_LOADING;
    private CircleProgressView progressView;
    private TextView messageText;
    private View okButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE removes the dialog's title area; theme 0 keeps the default theme.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.progress_dialog_layout, container, false);
        progressView = (CircleProgressView) view.findViewById(R.id.progress_dialog_progress);
        messageText = (TextView) view.findViewById(R.id.progress_dialog_message);
        okButton = view.findViewById(R.id.progress_dialog_ok);
        okButton.setOnClickListener(this);
        updateViews();
        return view;
    }

    public void setMessage(String message) {
        this.message = message;
        updateViews();
    }

    public void setOnAutoDismissListener(DialogInterface.OnDismissListener listener) {
        autoDismissListener = listener;
    }

    public void loadSuccess(String text) {
        message = text;
        state = STATE_SUCCESS;
        updateViews();
        // Each loadSuccess queues its own close, and nothing cancels earlier ones.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // isAdded skips the dismiss if the fragment was removed during the delay; the
                // listener still fires, and getDialog may then be null.
                if (isAdded()) {
                    dismissAllowingStateLoss();
                }
                // 监听在此刻读取：调用方可能在 loadSuccess 之后才设置
                if (autoDismissListener != null) {
                    autoDismissListener.onDismiss(getDialog());
                }
            }
        }, 1000);
    }

    public void loadFailed(String text) {
        message = text;
        state = STATE_FAILED;
        updateViews();
    }

    private void updateViews() {
        if (messageText == null) {
            return;
        }
        messageText.setText(message);
        // OK only appears on failure, and clicking it just dismisses.
        okButton.setVisibility(state == STATE_FAILED ? View.VISIBLE : View.GONE);
        if (state == STATE_LOADING) {
            progressView.startLoading();
        } else {
            // 成功画满整圆，失败清空
            progressView.reset();
            progressView.setProgress(state == STATE_SUCCESS ? 1f : 0f);
        }
    }

    @Override
    public void onClick(View view) {
        dismissAllowingStateLoss();
    }
}
