/*
 * Lists several reminders on a plain ListView and hands a tapped one to TripFragment. newInstance
 * stores the list in the fragment arguments, onCreateView reads it back and builds the rows, and
 * onItemClick later indexes the same list by row position. The row title and the click both go
 * through flagOf, so a model type maps to the same TripFragment flag in both places. detailOf
 * builds each row's second line from the sub-model that the type selects.
 */
package com.daldalia.android.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daldalia.android.R;
import com.daldalia.android.TripFragment;
import com.daldalia.android.helper.TaxiHelper;
import com.daldalia.android.user.model.ScheduletemViewModel;

import java.util.ArrayList;

/**
 * 首页多条提醒的列表；点击一项按 TripFragment 的单条提醒方式打开对应页面
 */
public class ScheduleListFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Filled in onCreateView from the arguments. onItemClick can rely on it because rows exist
     * only after the view is built.
     */
    private ArrayList<ScheduletemViewModel> list;

    public static ScheduleListFragment newInstance(ArrayList<ScheduletemViewModel> list) {
        ScheduleListFragment fragment = new ScheduleListFragment();
        Bundle args = new Bundle();
        // Passing the list through the arguments rather than a field lets Android restore it when
        // it recreates the fragment, so the elements must be serializable.
        args.putSerializable("list", list);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = (ArrayList<ScheduletemViewModel>) getArguments().getSerializable("list");
        ListView listView = new ListView(getActivity());
        listView.setBackgroundResource(R.color.white);
        // 首页内容画在透明状态栏下面
        listView.setPadding(0, getResources().getDimensionPixelSize(R.dimen.status_bar_height), 0, 0);
        listView.setAdapter(new ArrayAdapter<ScheduletemViewModel>(getActivity(),
                android.R.layout.simple_list_item_2, android.R.id.text1, list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The base adapter fills text1 from the item's toString and handles view recycling
                // through convertView; both text lines are overwritten right after.
                View view = super.getView(position, convertView, parent);
                ScheduletemViewModel model = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1))
                        .setText(tripFragment().getNoticeStr(flagOf(model.modelType), 1));
                ((TextView) view.findViewById(android.R.id.text2)).setText(detailOf(model));
                return view;
            }
        });
        listView.setOnItemClickListener(this);
        return listView;
    }

    private TripFragment tripFragment() {
        // Looks TripFragment up by tag in the same fragment manager; the result is null if no
        // fragment with TripFragment.TAG has been added.
        return (TripFragment) getFragmentManager().findFragmentByTag(TripFragment.TAG);
    }

    /**
     * modelType → TripFragment 单条提醒的 flag
     */
    private static int flagOf(int modelType) {
        // Types not listed fall through to 0. Example: modelType 11 returns 8, and that same flag
        // is used for the row title and for the click.
        switch (modelType) {
            case 2:
                return 3;
            case 3:
                return 4;
            case 4:
                return 11;
            case 5:
                return 1;
            case 11:
                return 8;
            case 12:
                return 14;
            case 13:
                return 15;
            default:
                return 0;
        }
    }

    /**
     * Each case reads only the sub-model that matches its type, for example 2 reads
     * flightOrderModel and 11 reads taxiOrderModel. Types 12 and 13 share one format, and unknown
     * types get an empty second line.
     */
    private static String detailOf(ScheduletemViewModel model) {
        switch (model.modelType) {
            case 2:
                return model.flightOrderModel.dAirPortName + " - " + model.flightOrderModel.aAirPortName
                        + "  " + model.flightOrderModel.takeOffDate + " " + model.flightOrderModel.takeOffTime;
            case 3:
                return model.trainOrderItemModel.fromStation + " - " + model.trainOrderItemModel.toStation
                        + "  " + model.trainOrderItemModel.departDate;
            case 4:
                return model.approvalHotelItemModel.applyUserName + "  " + model.approvalHotelItemModel.hotelName;
            case 5:
                return model.approvalItemModel.applyUserName + "  " + model.approvalItemModel.applyTime;
            case 11:
                // Taxi addresses are URL-encoded, so TaxiHelper.decode makes them readable; a null
                // address becomes an empty string.
                return TaxiHelper.decode(model.taxiOrderModel.StartAddr) + " - " + TaxiHelper.decode(model.taxiOrderModel.DestAddr)
                        + "  ￥" + model.taxiOrderModel.PayFee;
            case 12:
            case 13:
                return model.hotelItemModel.hotelName + "  " + model.hotelItemModel.comeDate;
            default:
                return "";
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ScheduletemViewModel model = list.get(position);
        // TripFragment is looked up before the back-stack pop, while this list is still attached.
        // The pop then removes the list, and TripFragment handles the tapped model with null as
        // the third argument.
        TripFragment trip = tripFragment();
        getFragmentManager().popBackStack();
        trip.nextStepNoticeViewModel(flagOf(model.modelType), model, null);
    }
}
