/*
 * Collects a pay password and, when the user's account requires it, an SMS code, then submits a
 * corporate-account payment. Callers set payString, phoneNumber and the success listener before
 * the dialog is created, because onCreateDialog reads phoneNumber and doCorpPay reads payString.
 * The positive button runs checkPayValue and then doCorpPay, which sends the AES-encrypted
 * password and shows a progress dialog. The get-code button requests an SMS through
 * getValidityCode and then starts a countdown, while isClick blocks new requests. The timer and
 * subscription are released on dismiss and destroy.
 */
package com.daldalia.android.common.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.daldalia.android.MiutripApplication;
import com.daldalia.android.R;
import com.daldalia.android.business.account.ApplyCorpAccountRequest;
import com.daldalia.android.business.account.ApplyCorpAccountResponse;
import com.daldalia.android.business.account.GetPayActiveCodeRequest;
import com.daldalia.android.business.account.GetPayActiveCodeResponse;
import com.daldalia.android.business.account.PersonModel;
import com.daldalia.android.business.account.UserInfoResponse;
import com.daldalia.android.fragment.ProgressDialog;
import com.daldalia.android.helper.ViewHelper;
import com.daldalia.android.manager.PayManager;
import com.daldalia.android.rx.RequestErrorThrowable;
import com.daldalia.android.storage.CacheManager;
import com.daldalia.android.user.helper.UserBusinessHelper;
import com.daldalia.android.utils.AESUtils;
import com.daldalia.android.utils.StringUtils;
import com.daldalia.android.widget.PaperButton;
import com.squareup.leakcanary.RefWatcher;

import rx.Subscription;
import rx.functions.Action1;

public class CorpPayDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Key passed with the password to AESUtils.encryptByAES in doCorpPay.
     */
    private static final String KEY = "12345678901234567890123456789012";

    @Override
    public void onClick(View v) {
        // isClick is cleared after a successful code request and restored when the countdown ends,
        // the dialog closes or the request fails.
        if(isClick) {
            getValidityCode();
        }
    }

    /**
     * Callback taking no arguments; the stored listener is PayManager's interface instead, called
     * with a boolean.
     */
    public interface OnPaySuccessListener {
        void onPaySuccess();
    }

    TextView payPasswd;
    TextView validityCode;
    View validityLayout;
    TextView validityCodeTip;
    PaperButton getCodeBtn;

    CountDownTimer countDownTimer;
    Subscription codeSubscription;

    private String payString;
    private String phoneNumber;

    private PayManager.OnPaySuccessListener onPaySuccessListener;

    UserInfoResponse userInfo;
    boolean isNoApproval = true;
    PersonModel personModel = new PersonModel();
    boolean isClick = true;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.corp_pay_fragment, null);
        validityLayout = view.findViewById(R.id.validity_layout);
        payPasswd = (TextView) view.findViewById(R.id.pay_password_text);
        validityCode = (TextView) view.findViewById(R.id.validity_code);
        getCodeBtn = (PaperButton) view.findViewById(R.id.btn_get_code);
        getCodeBtn.setOnClickListener(this);

        validityCodeTip = (TextView) view.findViewById(R.id.tip);
        // Only 11-character numbers are masked, keeping characters 0–3 and 8–10, e.g.
        // "01234567890" shows "0123****890".
        if (!StringUtils.isEmpty(phoneNumber) && phoneNumber.length() == 11) {
            validityCodeTip.setText(String.format(getActivity().getString(R.string.get_validity_code_tip),
                    phoneNumber.substring(0, 4) + "****" + phoneNumber.substring(8)));
        }

        userInfo = CacheManager.getInstance().getUserInfo(getActivity());

        // A value of 0 hides the code field; checkPayValue and doCorpPay require and send the code
        // only when the value is 1.
        if (userInfo.corpAccountSMSVerify == 0) {
            validityLayout.setVisibility(View.GONE);
            validityCodeTip.setVisibility(View.GONE);
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.title(R.string.corp_pay);
        builder.positiveText(R.string.ok);
        builder.negativeText(R.string.cancel);
        builder.positiveColorRes(R.color.blue);
        builder.negativeColorRes(R.color.blue);
        builder.customView(view, false);
        // Keeps the dialog open when validation fails; after a payment it is closed by the
        // progress dialog's dismiss listener.
        builder.autoDismiss(false);
        builder.callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onNegative(MaterialDialog dialog) {
                super.onNegative(dialog);
                dialog.dismiss();
                if(countDownTimer != null) {
                    countDownTimer.cancel();
                    // Re-enables code requests because the running countdown will no longer reach
                    // onFinish.
                    isClick = true;
                }
            }

            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                if (checkPayValue()) {
                    doCorpPay(payPasswd.getText().toString(), validityCode.getText().toString(), null);
                }
            }
        });
        return builder.build();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            isClick = true;
        }
    }

    /**
     * Checks the password and then the code, marking the first failing field and focusing it;
     * returns true only if every check passes, e.g. password "12345" fails the six-character
     * minimum.
     */
    private boolean checkPayValue() {
        boolean result = false;
        String password = payPasswd.getText().toString();
        if (StringUtils.isEmpty(password)) {
            payPasswd.setError(getString(R.string.no_pay_password_tip));
            payPasswd.requestFocus();
        } else if (password.length() < 6) {
            payPasswd.setError(getString(R.string.pay_password_length_tip));
            payPasswd.requestFocus();
        } else {
            if (userInfo.corpAccountSMSVerify == 1) {
                String validity = validityCode.getText().toString();
                if (StringUtils.isEmpty(validity)) {
                    validityCode.setError(getString(R.string.no_validity_code_tip));
                    validityCode.requestFocus();
                } else if (validity.length() < 4) {
                    validityCode.setError(getString(R.string.validity_code_error_tip));
                    validityCode.requestFocus();
                } else {
                    result = true;
                }
            } else {
                result = true;
            }
        }

        return result;
    }

    public void setPayString(String payString) {
        this.payString = payString;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    private void doCorpPay(String payPassword, String validityString, final MaterialDialog dialog) {
        final ApplyCorpAccountRequest requestModel = new ApplyCorpAccountRequest();
        requestModel.payString = payString;
        requestModel.password = AESUtils.encryptByAES(payPassword, KEY);
        if (userInfo.corpAccountSMSVerify == 1) {
            requestModel.code = validityString;
        }

        if (!isNoApproval) {
            // When approval is required and no cost id is chosen, a message asks for an approver
            // and nothing is sent.
            if (personModel.costId == 0) {
                ViewHelper.buildNoTitleTextDialog(getActivity(), "请选择审批人");
                return;
            }
            requestModel.costID = String.valueOf(personModel.costId);
        } else {
            requestModel.costID = null;
        }


        final ProgressDialog progressDialog = new ProgressDialog();
        progressDialog.setMessage(getActivity().getString(R.string.pay_order_tip));
        // Reports success, closes this fragment and closes the optional dialog; onPositive passes
        // null, which the null check covers.
        progressDialog.setOnAutoDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (onPaySuccessListener != null) {
                    onPaySuccessListener.onPaySuccess(true);
                }
                dismiss();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        // Not cancelable, so the user cannot leave while the payment request is in flight.
        progressDialog.setCancelable(false);
        progressDialog.show(getActivity().getFragmentManager(), "");


        UserBusinessHelper.doCorpPay(requestModel).subscribe(new Action1<ApplyCorpAccountResponse>() {
            @Override
            public void call(ApplyCorpAccountResponse applyPayResponse) {
                progressDialog.loadSuccess(getString(R.string.pay_succeed));

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (throwable instanceof RequestErrorThrowable) {
                    RequestErrorThrowable rte = (RequestErrorThrowable) throwable;
                    String msg = rte.getMessage();
                    // Falls back to the generic failure text when the server message is empty.
                    if (StringUtils.isEmpty(msg)) {
                        msg = getString(R.string.pay_failed);
                    }
                    progressDialog.loadFailed(msg);
                }
            }
        });

    }

    private void getValidityCode() {

        GetPayActiveCodeRequest requestModel = new GetPayActiveCodeRequest();


        // Kept so onDestroy can unsubscribe and stop callbacks that would touch views after
        // destruction.
        codeSubscription = UserBusinessHelper.getPayActivityCode(requestModel).subscribe(new Action1<GetPayActiveCodeResponse>() {
            @Override
            public void call(GetPayActiveCodeResponse payActiveCodeResponse) {
                ViewHelper.buildNoTitleTextDialog(getActivity(), getString(R.string.validity_code_send_tip)).show();
                // The button is grayed and disabled at once, before the countdown's first tick
                // relabels it.
                getCodeBtn.setEnabled(false);
                getCodeBtn.setColor(getResources().getColor(R.color.normal_day));
                isClick = false;

                startCountDown();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (throwable instanceof RequestErrorThrowable) {
                    RequestErrorThrowable rte = (RequestErrorThrowable) throwable;
                    String msg = rte.getMessage();
                    if (StringUtils.isEmpty(msg)) {
                        msg = getString(R.string.validity_code_send_failed);
                    }
                    ViewHelper.buildNoTitleTextDialog(getActivity(), msg);
                    // Only request errors re-enable the button; any other failure leaves isClick
                    // unchanged.
                    isClick = true;
                }
            }
        });
    }

    public void setOnPaySuccessListener(PayManager.OnPaySuccessListener onPaySuccessListener) {
        this.onPaySuccessListener = onPaySuccessListener;
    }

    // 60-second countdown before the code button can be used again.
    public void startCountDown() {
        getCodeBtn.setEnabled(false);
        // Cancels any earlier timer so only one countdown updates the button.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        countDownTimer = new CountDownTimer(60000, 1000){
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division shows whole seconds left, e.g. 59500 ms shows 59.
                getCodeBtn.setText(millisUntilFinished/1000 + "秒后再试");
            }

            @Override
            public void onFinish() {
                // Restores the label, color and enabled state so a new code can be requested.
                isClick = true;
                getCodeBtn.setText("获取校验码");
                getCodeBtn.setColor(getResources().getColor(R.color.blue));
                getCodeBtn.setEnabled(true);
            }
        };
        countDownTimer.start();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer so its callbacks do not update the button after the fragment is
        // destroyed.
        if(countDownTimer != null ) {
            countDownTimer.cancel();
        }
        if (codeSubscription != null) {
            codeSubscription.unsubscribe();
        }
        RefWatcher refWatcher = MiutripApplication.getRefWatcher(getActivity());
        refWatcher.watch(this);
    }
}
