/*
 * Lets the user choose which passengers of a flight order to rebook and enter a wished date, time,
 * airline, class and remark, then sends a change-ticket request. The host must call setModel
 * before the view is built, because onCreateView reads the order's passengers to build one
 * checkbox row each. Date picking is handed to the host through OnDatePickerListener, and the host
 * reports the choice back through setDatePicker. Submission runs only when at least one passenger
 * is checked and a date is set. Success is announced as the "flightOrderChangeSuccess" Bus event;
 * failure shows its message in the progress dialog.
 */
package com.daldalia.android.user.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldalia.android.R;
import com.daldalia.android.business.flight.ChangeTicketRequest;
import com.daldalia.android.business.flight.ChangeTicketResponse;
import com.daldalia.android.business.flight.FlightOrderModel;
import com.daldalia.android.business.flight.FlightOrderPassengerModel;
import com.daldalia.android.flight.helper.FlightBussinessHelper;
import com.daldalia.android.fragment.ProgressDialog;
import com.daldalia.android.helper.ViewHelper;
import com.daldalia.android.rx.RequestErrorThrowable;
import com.daldalia.android.utils.DateUtils;
import com.daldalia.android.utils.StringUtils;
import com.mcxiaoke.bus.Bus;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;

import rx.functions.Action1;

/**
 * 申请改签：选择乘机人，填写期望日期、时间、航空公司、舱位和备注
 */
public class ApplyChangeFragment extends Fragment implements View.OnClickListener {

    /**
     * Implemented by the host to open its own date picker, starting from the given date.
     */
    public interface OnDatePickerListener {
        void onDatePicker(DateTime current);
    }

    private OnDatePickerListener onDatePickerListener;
    private FlightOrderModel model;
    /**
     * Null until the host reports a pick; while it is null, onClick refuses to submit.
     */
    private DateTime date;
    /**
     * Passengers in the order their boxes were checked; submit sends their ids in this same order.
     */
    private ArrayList<FlightOrderPassengerModel> selectPassengers = new ArrayList<>();
    private TextView dateText;
    private EditText timeEdit, airlineEdit, classEdit, remarkEdit;

    public void setOnDatePickerListener(OnDatePickerListener listener) {
        this.onDatePickerListener = listener;
    }

    public void setModel(FlightOrderModel model) {
        this.model = model;
    }

    /**
     * Must be called after onCreateView, because it writes to dateText.
     */
    public void setDatePicker(String text, DateTime date) {
        this.date = date;
        dateText.setText(text);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.apply_change_fragment, container, false);
        dateText = (TextView) view.findViewById(R.id.change_date);
        timeEdit = (EditText) view.findViewById(R.id.change_time);
        airlineEdit = (EditText) view.findViewById(R.id.change_airline);
        classEdit = (EditText) view.findViewById(R.id.change_class);
        remarkEdit = (EditText) view.findViewById(R.id.change_remark);
        dateText.setOnClickListener(this);
        view.findViewById(R.id.change_submit).setOnClickListener(this);
        LinearLayout passengerLayout = (LinearLayout) view.findViewById(R.id.change_passenger_layout);
        // Reads model, so setModel has to have been called before the view is created.
        for (final FlightOrderPassengerModel passenger : model.passengers) {
            // 已退票(9、10)的乘机人不能改签
            if (passenger.status == 9 || passenger.status == 10) {
                continue;
            }
            View item = inflater.inflate(R.layout.apply_change_item, passengerLayout, false);
            ((TextView) item.findViewById(R.id.passenger_name)).setText(passenger.passengerName);
            final AppCompatCheckBox checkBox = (AppCompatCheckBox) item.findViewById(R.id.check_box);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        selectPassengers.add(passenger);
                    } else {
                        // Unchecking removes the passenger again, so the list holds only boxes
                        // that are currently checked.
                        selectPassengers.remove(passenger);
                    }
                }
            });
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping anywhere on the row toggles the box, which in turn fires the checked
                    // listener above.
                    checkBox.toggle();
                }
            });
            passengerLayout.addView(item);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // Any click that is not on the date text comes from the submit button, the only other view
        // given this listener.
        if (v.getId() == R.id.change_date) {
            if (onDatePickerListener != null) {
                // The picker opens at the last chosen date, or at today when none has been chosen
                // yet.
                onDatePickerListener.onDatePicker(date == null ? DateUtils.getCurrentDate() : date);
            }
        } else if (selectPassengers.isEmpty()) {
            showToast(R.string.select_change_passenger_error);
        } else if (date == null) {
            showToast(R.string.select_change_date_error);
        } else {
            submit();
        }
    }

    private void showToast(int resId) {
        // The toast is anchored to the host activity's decor view, so the fragment must be
        // attached when this runs.
        ViewHelper.showToast(getActivity().getWindow().getDecorView(), resId);
    }

    private void submit() {
        ChangeTicketRequest request = new ChangeTicketRequest();
        request.orderId = model.id;
        // Copies the checked passengers' ids into the request array, keeping selection order.
        request.passengers = new int[selectPassengers.size()];
        for (int i = 0; i < selectPassengers.size(); i++) {
            request.passengers[i] = selectPassengers.get(i).id;
        }
        // The date4j pattern yields a four-digit year, a two-digit month and a two-digit day
        // joined by hyphens.
        request.expDate = date.format("YYYY-MM-DD");
        // The optional fields are sent trimmed and may be empty strings.
        request.expTime = timeEdit.getText().toString().trim();
        request.expAirline = airlineEdit.getText().toString().trim();
        request.expClass = classEdit.getText().toString().trim();
        request.remark = remarkEdit.getText().toString().trim();
        final ProgressDialog dialog = new ProgressDialog();
        dialog.setMessage(getString(R.string.send_submit));
        // The dialog stays up for the whole request; success dismisses it, and failure reuses it
        // to show the error text.
        dialog.show(getFragmentManager(), "");
        FlightBussinessHelper.changeTicket(request).subscribe(new Action1<ChangeTicketResponse>() {
            @Override
            public void call(ChangeTicketResponse response) {
                dialog.dismissAllowingStateLoss();
                // The fragment does not close itself; listeners for this string event react to the
                // success.
                Bus.getDefault().post("flightOrderChangeSuccess");
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Only a non-empty RequestErrorThrowable message is shown; anything else shows the
                // generic error string.
                String msg = throwable instanceof RequestErrorThrowable ? throwable.getMessage() : null;
                dialog.loadFailed(StringUtils.isEmpty(msg) ? getString(R.string.defalut_error_msg) : msg);
            }
        });
    }
}
