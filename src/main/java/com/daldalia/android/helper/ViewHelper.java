/*
 * Shared UI helpers: short toasts, MaterialDialog builders and a pay-type picker. The
 * confirm-style builders share confirmBuilder, which leaves closing the dialog to the caller's
 * positive-button listener. The pay-type picker reports stable positions to its listener however
 * many rows it shows.
 */
package com.daldalia.android.helper;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.daldalia.android.R;

public class ViewHelper {

    /**
     * Receives the dialog so the handler can dismiss it; with autoDismiss off, nothing else closes
     * the dialog on OK.
     */
    public interface OnPositiveBtnClickedListener {
        void onPositiveBtnClicked(MaterialDialog dialog);
    }

    public interface OnListItemClickedListener {
        void onListItemClicked(int pos, String value);
    }

    /**
     * Uses the view's context, so any attached view can serve for a short toast.
     */
    public static void showToast(View view, String msg) {
        Toast.makeText(view.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(View view, int resId) {
        showToast(view, view.getContext().getString(resId));
    }

    /**
     * 只有内容和确定按钮的对话框，调用者自己 show()
     */
    public static MaterialDialog buildNoTitleTextDialog(Context context, String text) {
        // Unlike the confirm builders, this one sets no callback and no cancel button.
        return new MaterialDialog.Builder(context)
                .content(text)
                .positiveText(R.string.ok)
                .positiveColorRes(R.color.blue)
                .build();
    }

    public static MaterialDialog buildTextDialog(Context context, String text, OnPositiveBtnClickedListener listener) {
        // Adds the hint title and plain text content to the shared confirm builder; the caller
        // still has to call show().
        return confirmBuilder(context, listener).title(R.string.hint).content(text).build();
    }

    public static MaterialDialog buildDialog(Context context, int titleRes, View view, OnPositiveBtnClickedListener listener) {
        // Same as buildTextDialog, but with a caller-chosen title and a custom view as the
        // content.
        return confirmBuilder(context, listener).title(titleRes).customView(view, false).build();
    }

    /**
     * 确定/取消对话框：确定交给 listener(由它关闭)，取消直接关闭
     */
    private static MaterialDialog.Builder confirmBuilder(Context context, final OnPositiveBtnClickedListener listener) {
        return new MaterialDialog.Builder(context)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .positiveColorRes(R.color.blue)
                .negativeColorRes(R.color.blue)
                .autoDismiss(false)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        listener.onPositiveBtnClicked(dialog);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * 选择支付方式：位置 0 公司支付，1 支付宝；不能公司支付时只列支付宝，仍报告位置 1
     */
    public static void showSelectPayTypeDialog(FragmentManager manager, boolean canUseCorpPay, OnListItemClickedListener listener) {
        PayTypeDialogFragment fragment = new PayTypeDialogFragment();
        fragment.canUseCorpPay = canUseCorpPay;
        fragment.listener = listener;
        // Shown in the given manager under the tag PayTypeDialogFragment.
        fragment.show(manager, "PayTypeDialogFragment");
    }

    public static class PayTypeDialogFragment extends DialogFragment {
        boolean canUseCorpPay;
        OnListItemClickedListener listener;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            String alipay = getString(R.string.alipay_pay);
            // Builds one or two rows, and the alipay_pay row is always last.
            String[] items = canUseCorpPay ? new String[]{getString(R.string.corp_pay), alipay} : new String[]{alipay};
            return new MaterialDialog.Builder(getActivity())
                    .title(R.string.select_pay_type)
                    .items(items)
                    .itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                            if (listener != null) {
                                // Example: without corporate pay, tapping row 0 reports 1 with the
                                // alipay_pay label; with corporate pay, rows 0 and 1 are reported
                                // as is. With a null listener the tap is ignored.
                                listener.onListItemClicked(canUseCorpPay ? which : which + 1, text.toString());
                            }
                        }
                    })
                    .build();
        }
    }
}
