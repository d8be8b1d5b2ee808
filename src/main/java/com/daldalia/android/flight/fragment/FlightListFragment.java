/*
 * Loads one leg of a flight search and shows it as a list that can be filtered, sorted and
 * refreshed per flight. The load path runs from addLodingFragment, through the loading view's bus
 * message matched in onStringEvent, to searchFlights. searchFlights stores the raw results in
 * listSource and lets the view model process them. filterAdapter then rebuilds filterListSource,
 * and refresh copies it into showList. sortType is remembered so later filters and price refreshes
 * keep the user's chosen order. setViewModel must be called before the first load message arrives,
 * because search reads the view model's conditions and trip direction.
 */
package com.daldalia.android.flight.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daldalia.android.R;
import com.daldalia.android.business.flight.FlightClassModel;
import com.daldalia.android.business.flight.FlightListModel;
import com.daldalia.android.business.flight.FlightSearchRequest;
import com.daldalia.android.business.flight.FlightSearchResponse;
import com.daldalia.android.enumtype.FlightSortEnum;
import com.daldalia.android.flight.helper.FlightBussinessHelper;
import com.daldalia.android.flight.model.FlightFilterModel;
import com.daldalia.android.flight.model.FlightModel;
import com.daldalia.android.flight.model.FlightSearchConditionsModel;
import com.daldalia.android.flight.viewModel.FlightListViewModel;
import com.daldalia.android.fragment.LoadingFragment;
import com.daldalia.android.helper.FlightHelper;
import com.daldalia.android.rx.RequestErrorThrowable;
import com.daldalia.android.utils.StringUtils;
import com.daldalia.android.widget.BaseFragment;
import com.mcxiaoke.bus.Bus;
import com.mcxiaoke.bus.annotation.BusReceiver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import rx.Observable;
import rx.functions.Action1;

/**
 * 航班列表：查询、排序、筛选、刷新单个航班价格。去程和返程各有一个实例，
 * 加载消息带上实例标识，两个列表同时注册在 Bus 上也只会加载自己。
 */
public class FlightListFragment extends BaseFragment {

    public interface OnClickRefreshListener {
        void onClickRefresh(ArrayList<FlightListModel> filterListSource, FlightListModel keyModel);
    }

    private FlightListViewModel mViewModel;
    private OnClickRefreshListener onClickRefreshListener;
    /**
     * Built from the class name, "@" and this instance's hashCode. onStringEvent compares every
     * String posted on the bus against it.
     */
    private final String loadMessage = FlightListFragment.class.getName() + "@" + hashCode();

    private ArrayList<FlightListModel> listSource = new ArrayList<>();//查询结果
    private ArrayList<FlightListModel> filterListSource = new ArrayList<>();//筛选并排序后的结果
    /**
     * Backs FlightAdapter. It is final and refilled in place, so the adapter always reads the same
     * list object.
     */
    private final ArrayList<FlightListModel> showList = new ArrayList<>();//列表正在显示的
    private FlightSortEnum sortType = FlightSortEnum.sortByTime;

    private ListView listView;
    private FlightAdapter adapter;
    /**
     * First visible row index from the previous scroll callback, used to tell scrolling down from
     * scrolling up.
     */
    private int lastFirstVisibleItem;

    public void setViewModel(FlightListViewModel viewModel) {
        this.mViewModel = viewModel;
    }

    public void setOnClickRefreshListener(OnClickRefreshListener listener) {
        this.onClickRefreshListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, matching the unregister there. Events
        // therefore arrive whether or not the view currently exists.
        Bus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.flight_list_fragment, container, false);
        listView = (ListView) view.findViewById(R.id.flight_list);
        listView.setEmptyView(view.findViewById(R.id.flight_list_empty));
        adapter = new FlightAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions map directly into showList because the adapter is backed by it.
                FlightListModel item = showList.get(position);
                // 返程直接发 FlightListModel，去程包成 FlightModel
                if (mViewModel.isBackTrip) {
                    Bus.getDefault().post(item);
                } else {
                    FlightModel model = new FlightModel();
                    model.departModel = item;
                    Bus.getDefault().post(model);
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // A growing index means the list moved down, so the bottom bar is asked to hide; a
                // shrinking index asks it to show; no change posts nothing. Example: moving from 3
                // to 5 posts BottomBar_Gone, then moving to 4 posts BottomBar_Visible.
                if (firstVisibleItem > lastFirstVisibleItem) {
                    Bus.getDefault().post("BottomBar_Gone");
                } else if (firstVisibleItem < lastFirstVisibleItem) {
                    Bus.getDefault().post("BottomBar_Visible");
                }
                lastFirstVisibleItem = firstVisibleItem;
            }
        });
        // Starts the first load as soon as the view exists. This also resets the sort to time
        // order.
        addLodingFragment();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Bus.getDefault().unregister(this);
    }

    /**
     * LoadingFragment 显示后发出本实例的消息，收到即开始查询
     */
    @BusReceiver
    public void onStringEvent(String message) {
        // Other String messages on the bus, such as the BottomBar and processFlightDone posts, are
        // ignored here. Only an exact match with this instance's key triggers a search.
        if (message.equals(loadMessage)) {
            searchFlights();
        }
    }

    @Override
    public void removeLoadingFragment() {
        super.removeLoadingFragment();
    }

    /**
     * 显示加载页并重新查询；排序回到默认
     */
    public void addLodingFragment() {
        // The sort is reset before loading so every new result set starts in ascending takeoff
        // order. clearData empties the visible rows while the loading view covers the list.
        sortType = FlightSortEnum.sortByTime;
        clearData();
        addLoadingFragment(R.id.flight_list_progress, loadMessage, ContextCompat.getColor(getActivity(), R.color.blue));
    }

    private Observable<FlightSearchResponse> search() {
        FlightSearchConditionsModel condition = mViewModel.conditionsModel;
        // For a return leg the two cities swap and backDate replaces departDate. An outbound
        // search from A to B therefore becomes a search from B to A.
        boolean isBack = mViewModel.isBackTrip;
        FlightSearchRequest request = new FlightSearchRequest();
        request.departCityCode = (isBack ? condition.arriveCity : condition.departCity).code;
        request.arriveCityCode = (isBack ? condition.departCity : condition.arriveCity).code;
        // date4j pattern for a four-digit year, then two-digit month and day, joined by hyphens.
        request.date = (isBack ? condition.backDate : condition.departDate).format("YYYY-MM-DD");
        return FlightBussinessHelper.searchFlights(request);
    }

    private void searchFlights() {
        search().subscribe(new Action1<FlightSearchResponse>() {
            @Override
            public void call(FlightSearchResponse response) {
                // The response can arrive after the fragment is detached. getString and the
                // loading fragment lookup below need it attached, so a late response is dropped.
                if (!isAdded()) {
                    return;
                }
                // A null flights list is treated as empty, so the empty branch below runs instead
                // of failing.
                listSource = response.flights != null ? response.flights : new ArrayList<FlightListModel>();
                // The view model processes the raw list before filtering, so filtering and sorting
                // see its output.
                mViewModel.processFlightList(listSource);
                filterAdapter(sortType);
                refresh();
                LoadingFragment loadingFragment = findLoadingFragment();
                // Emptiness is judged on the unfiltered results. A search whose flights are all
                // hidden by the current filter still removes the loading view and falls back to
                // the ListView's own empty view.
                if (!listSource.isEmpty()) {
                    removeLoadingFragment();
                } else {
                    if (loadingFragment != null) {
                        loadingFragment.showEmptyView(getString(R.string.flight_list_empty), false);
                    }
                    // showEmptyView is posted only when the search returned nothing.
                    // processFlightDone below is posted after either branch.
                    Bus.getDefault().post("showEmptyView");
                }
                Bus.getDefault().post("processFlightDone");
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Only a RequestErrorThrowable has an error code to show. Any other failure, or a
                // detached fragment, leaves the loading view as it is.
                LoadingFragment loadingFragment = isAdded() ? findLoadingFragment() : null;
                if (loadingFragment != null && throwable instanceof RequestErrorThrowable) {
                    RequestErrorThrowable error = (RequestErrorThrowable) throwable;
                    loadingFragment.showErrorView(error.getErrorCode(), error.getMessage(), false);
                }
            }
        });
    }

    /**
     * 重新查询并替换航班号为 flightNo 的航班；失败时回调 (null, null)，找不到该航班时 keyModel 为 null
     */
    public void reFreshPrice(final String flightNo) {
        search().subscribe(new Action1<FlightSearchResponse>() {
            @Override
            public void call(FlightSearchResponse response) {
                // The scan below has no break, so if the response holds the same flight number
                // more than once, the last match wins.
                FlightListModel keyModel = null;
                if (response.flights != null) {
                    for (FlightListModel model : response.flights) {
                        if (model.flight.equals(flightNo)) {
                            keyModel = model;
                        }
                    }
                }
                // Only the first matching entry in listSource is touched. It is replaced, or
                // removed when the flight no longer appears in the new response. The break right
                // after means the index shift caused by remove is never walked.
                for (int i = 0; i < listSource.size(); i++) {
                    if (listSource.get(i).flight.equals(flightNo)) {
                        if (keyModel != null) {
                            listSource.set(i, keyModel);
                        } else {
                            listSource.remove(i);
                        }
                        break;
                    }
                }
                // Refiltering with the remembered sortType keeps the user's current order after
                // the price change.
                filterAdapter(sortType);
                refresh();
                if (onClickRefreshListener != null) {
                    // The listener gets the freshly built filtered list. A null keyModel means the
                    // flight vanished, while the failure path below passes null for both
                    // arguments.
                    onClickRefreshListener.onClickRefresh(filterListSource, keyModel);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (onClickRefreshListener != null) {
                    onClickRefreshListener.onClickRefresh(null, null);
                }
            }
        });
    }

    public void clearData() {
        // The null check lets this run before onCreateView has created the adapter. showList keeps
        // its identity because it is cleared rather than replaced.
        showList.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void refresh() {
        // Needs adapter and listView from onCreateView. The list jumps back to the first row
        // because the order may have changed entirely.
        showList.clear();
        showList.addAll(filterListSource);
        adapter.notifyDataSetChanged();
        listView.setSelection(0);
    }

    public void sortAdapter(FlightSortEnum sortType) {
        // Sorts filterListSource in place without refiltering, then redraws.
        sort(sortType);
        refresh();
    }

    /**
     * 按 filterModel 从全部结果中筛选，再排序；结果在 refresh() 时显示
     */
    public void filterAdapter(FlightSortEnum sortType) {
        FlightFilterModel filter = mViewModel.filterModel;
        // isFiltered is true when the class filter is not 1 or any airline is selected, even if
        // every flight still passes.
        mViewModel.isFiltered = filter.classFilterType != 1 || !filter.filterAirLines.isEmpty();
        // A new list replaces the old one each time rather than clearing it.
        filterListSource = new ArrayList<>();
        for (FlightListModel model : listSource) {
            // An empty airline set lets every airline through; otherwise airlineCode must be one
            // of the chosen codes. The class check must also pass.
            if ((filter.filterAirLines.isEmpty() || filter.filterAirLines.contains(model.airlineCode))
                    && hasClass(model, filter.classFilterType)) {
                filterListSource.add(model);
            }
        }
        sort(sortType);
    }

    /**
     * 2 有经济舱，3 有经济舱以外的舱位，1 不限
     */
    private boolean hasClass(FlightListModel model, int classFilterType) {
        if (classFilterType == 1) {
            return true;
        }
        // A subclass counts as economy when its flightClass contains this localized string. Type 2
        // needs at least one economy subclass, and any other value, such as 3, needs at least one
        // that is not economy. A flight with one of each passes both; a flight with no subclasses
        // passes neither.
        String economy = getString(R.string.coach_class);
        for (FlightClassModel classModel : model.subClasses) {
            if (classModel.flightClass.contains(economy) == (classFilterType == 2)) {
                return true;
            }
        }
        return false;
    }

    private void sort(final FlightSortEnum sortType) {
        // Stored first so later filterAdapter and reFreshPrice calls reuse it.
        this.sortType = sortType;
        Collections.sort(filterListSource, new Comparator<FlightListModel>() {
            @Override
            public int compare(FlightListModel lhs, FlightListModel rhs) {
                // Collections.sort is stable, so flights with equal keys keep their order from
                // listSource. Example for sortByTimeDesc: takeoff minutes 600 and 480 compare as
                // 480 - 600 = -120, which puts 600 first.
                switch (sortType) {
                    case sortByTimeDesc:
                        return rhs.takeOffTimeMinute - lhs.takeOffTimeMinute;
                    case sortByPrice:
                        return Float.compare(FlightHelper.getLowestPrice(lhs), FlightHelper.getLowestPrice(rhs));
                    case sortByPriceDesc:
                        return Float.compare(FlightHelper.getLowestPrice(rhs), FlightHelper.getLowestPrice(lhs));
                    // sortByTime, and any constant without its own case, falls back to ascending
                    // takeoff minutes.
                    default:
                        return lhs.takeOffTimeMinute - rhs.takeOffTimeMinute;
                }
            }
        });
    }

    /**
     * Shows null fields as empty text instead of the word null when they are concatenated below.
     */
    private static String text(String value) {
        return value == null ? "" : value;
    }

    private class FlightAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return showList.size();
        }

        @Override
        public Object getItem(int position) {
            return showList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused as they are. Every text view is set again below, so no
            // stale text remains.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(getActivity()).inflate(R.layout.flight_list_item, parent, false);
            // A stop flight shows the stop label instead of its flying time. Airport names are
            // shortened and followed by the terminal. The airline line joins the short airline
            // name, flight number, two spaces and aircraft type.
            FlightListModel model = showList.get(position);
            ((TextView) view.findViewById(R.id.item_take_off_time)).setText(model.takeOffTime);
            ((TextView) view.findViewById(R.id.item_arrive_time)).setText(model.arriveTime);
            ((TextView) view.findViewById(R.id.item_depart_airport)).setText(
                    StringUtils.shortAirPortName(model.dAirportShortName) + text(model.dPortBuilding));
            ((TextView) view.findViewById(R.id.item_arrive_airport)).setText(
                    StringUtils.shortAirPortName(model.aAirportShortName) + text(model.aPortBuilding));
            ((TextView) view.findViewById(R.id.item_fly_time)).setText(
                    model.stopFlightInfo != null ? getString(R.string.flight_stop) : text(model.flyTime));
            ((TextView) view.findViewById(R.id.item_price)).setText(
                    StringUtils.getPriceString(getActivity(), FlightHelper.getLowestPrice(model)));
            ((TextView) view.findViewById(R.id.item_airline)).setText(
                    FlightHelper.getAirLineShortName(model.airlineCode) + model.flight + "  " + text(model.craftType));
            return view;
        }
    }
}
