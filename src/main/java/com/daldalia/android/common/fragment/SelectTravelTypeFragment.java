/*
 * Shows a dialog for picking a travel type from a radio group, with the self policy text above it,
 * and reports the pick as a type code. The caller sets the policy text, the preselected index and
 * the listener before the dialog is built, because onCreateDialog reads them only once. The
 * checked button's position in the group is looked up in TYPES, so the layout's button order must
 * match TYPES.
 */
package com.daldalia.android.common.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.daldalia.android.R;

/**
 * 选择出行类型：11 因公本人，22 因公为他人，33 因私
 */
public class SelectTravelTypeFragment extends DialogFragment {

    /**
     * Indexed by the checked button's position in the group, so the second button yields 22.
     */
    private static final int[] TYPES = {11, 22, 33};

    /**
     * Receives the type code, not the button index.
     */
    public interface OnConfirmedListener {
        void onConfirmed(int type);
    }

    private String policyDesc;
    private int checkedIndex;
    private OnConfirmedListener onConfirmedListener;

    /**
     * @param checkedIndex 默认选中的类型下标
     */
    public void setSelfPolicyDesc(String policyDesc, int checkedIndex) {
        // Both values are read only in onCreateDialog, so this must be called before the dialog is
        // shown.
        this.policyDesc = policyDesc;
        this.checkedIndex = checkedIndex;
    }

    public void setOnConfirmedListener(OnConfirmedListener listener) {
        this.onConfirmedListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.select_travel_type_fragment, null);
        TextView policyText = (TextView) view.findViewById(R.id.self_policy_desc);
        // A null or empty policy text falls back to the no_policy string.
        policyText.setText(TextUtils.isEmpty(policyDesc) ? getString(R.string.no_policy) : policyDesc);
        // The group's children are cast to RadioButton by position, so checkedIndex selects the
        // child at that position.
        final RadioGroup group = (RadioGroup) view.findViewById(R.id.travel_type_group);
        ((RadioButton) group.getChildAt(checkedIndex)).setChecked(true);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.title(R.string.travel_type_title);
        builder.customView(view, true);
        builder.positiveText(R.string.ok);
        builder.negativeText(R.string.cancel);
        builder.positiveColorRes(R.color.blue);
        builder.negativeColorRes(R.color.blue);
        // 确定后由调用方关闭对话框
        builder.autoDismiss(false);
        builder.callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                // Converts the checked button id back to its position in the group, e.g. the third
                // child gives index 2 and type 33.
                int index = group.indexOfChild(group.findViewById(group.getCheckedRadioButtonId()));
                // With no listener set, confirming does nothing, and the dialog stays open because
                // auto-dismiss is off.
                if (onConfirmedListener != null) {
                    onConfirmedListener.onConfirmed(TYPES[index]);
                }
            }

            @Override
            public void onNegative(MaterialDialog dialog) {
                // Cancel closes the dialog here, and the close still works after the host has
                // saved its state.
                dismissAllowingStateLoss();
            }
        });
        return builder.build();
    }
}
