/*
 * Shows a paged list of passengers, grouped under first-letter title rows, with a side letter
 * index that jumps to each group. A bus event carrying this class's name starts getAllContact,
 * which requests one page of 20. On success, the page is stored in responseData and a DataTask is
 * run, whose onPostExecute calls processData and then initData on the main thread. Scrolling to
 * the bottom asks for the next page, guarded by the shared isLoading, hasMoreItems and pageIndex
 * fields. The sections and sectionPositions lists are filled in place, so the adapter and the
 * index listener see each rebuild.
 */
package com.daldalia.android.common.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.daldalia.android.MiutripApplication;
import com.daldalia.android.R;
import com.daldalia.android.business.account.PersonModel;
import com.daldalia.android.business.account.SearchPassengersPersonResponse;
import com.daldalia.android.business.account.SearchPassengersRequest;
import com.daldalia.android.common.adapter.ContactListAdapter;
import com.daldalia.android.fragment.LoadingFragment;
import com.daldalia.android.rx.RequestErrorThrowable;
import com.daldalia.android.storage.CacheManager;
import com.daldalia.android.storage.PreferencesKeeper;
import com.daldalia.android.user.helper.UserBusinessHelper;
import com.daldalia.android.utils.StringUtils;
import com.daldalia.android.widget.BaseFragment;
import com.daldalia.android.widget.ListIndexView;
import com.mcxiaoke.bus.Bus;
import com.mcxiaoke.bus.annotation.BusReceiver;
import com.squareup.leakcanary.RefWatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import rx.functions.Action1;

public class ContactListFragment extends BaseFragment implements AbsListView.OnScrollListener {
    public static final String TAG = "ContactListFragment";

    ContactListAdapter adapter;
    ListView mListView;
    ListIndexView listView;
    View loadingFooterView;

    /**
     * Raw results of the most recent page only; finallData accumulates every page loaded since
     * page 1.
     */
    ArrayList<PersonModel> responseData;
    ArrayList<PersonModel> finallData = new ArrayList<>();

    ArrayList<String> sections = new ArrayList<String>();
    /**
     * Rows shown in the list: persons plus one title row per first letter, sorted by letter.
     */
    ArrayList<PersonModel> data = new ArrayList<>();
    ArrayList<Integer> sectionPositions = new ArrayList<Integer>();

    int selectedType;
    int pageIndex = 1;
    /**
     * Starts true, so onScroll cannot request a page before the first load finishes.
     */
    boolean isLoading = true;
    boolean hasMoreItems = false;
    boolean orderType = false;

    public void setSelectType(int type) {
        this.selectedType = type;
    }

    public void setOrderType(boolean type) {
        this.orderType = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.contact_list_layout, container, false);

        mListView = (ListView) v.findViewById(R.id.contact_list);
        mListView.setOnScrollListener(this);
        listView = (ListIndexView) v.findViewById(R.id.list_view);
        listView.setOnTouchIndexListener(new ListIndexView.OnTouchIndexListener() {
            @Override
            public void onTouchIndex(int selection) {
                // Index position i maps to the i-th title row, because sections and
                // sectionPositions are both in ascending letter order with one entry per letter.
                mListView.setSelection(sectionPositions.get(selection));
            }
        });

        addLoadingFragment(R.id.passenger_progress_fragment, ContactListFragment.class.getName(),
                ContextCompat.getColor(getActivity(), R.color.blue));

        loadingFooterView = inflater.inflate(R.layout.loading_footer_view, null, false);
        mListView.addFooterView(loadingFooterView);

        // Registration is what lets onStringEvent start loading; onDestroy unregisters.
        Bus.getDefault().register(this);
        return v;
    }

    @BusReceiver
    public void onStringEvent(String className) {
        if(className.equals(ContactListFragment.class.getName())) {
            getAllContact();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Clears shown rows and resets to page 1; the fetch itself starts only when the bus event for
     * this class arrives.
     */
    public void reLoadData() {
        if (adapter != null) {
            responseData.clear();
            adapter.clear();
            adapter.notifyDataSetChanged();
        }
        addLoadingFragment(R.id.passenger_progress_fragment, ContactListFragment.class.getName(),
                ContextCompat.getColor(getActivity(), R.color.blue));
        pageIndex = 1;

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int lastVisibleItem = firstVisibleItem + visibleItemCount;
        // The bottom is reached when the visible range ends at the total, which includes the
        // footer, e.g. first 10 plus 10 visible equals total 20.
        if (!isLoading && hasMoreItems && lastVisibleItem == totalItemCount) {
            pageIndex++;
            getAllContact();
        }
    }

    public void reload(){
        adapter.notifyDataSetChanged();
    }

    private void getAllContact() {
        // Set before the request so repeated onScroll calls during the fetch do not request the
        // same page again.
        isLoading = true;
        final LoadingFragment mLoadingFragment = findLoadingFragment();

        SearchPassengersRequest requestModel = new SearchPassengersRequest();
        requestModel.corpId = PreferencesKeeper.getUserCropId(getActivity().getApplicationContext());
        requestModel.pageSize = 20;
        requestModel.pageNumber = pageIndex;

        UserBusinessHelper.searchPassengerByPage(requestModel).subscribe(new Action1<SearchPassengersPersonResponse>() {
            @Override
            public void call(SearchPassengersPersonResponse response) {
                // Skips all work once the fragment is detached, since getString and the views need
                // an attached fragment.
                if (isAdded()) {
                    if (response.results == null) {
                        mLoadingFragment.showEmptyView(getString(R.string.tip_passenager_empty), false);
                        return;
                    } else if (pageIndex == 1 && response.results.size() == 0) {
                        setHasMoreItems(false);
                        mLoadingFragment.showEmptyView(getString(R.string.tip_passenager_empty), false);
                        return;
                    }
                    // More pages remain unless this is the last page or it came back empty, e.g.
                    // totalPages 3 and page 3 gives false.
                    if (response.totalPages != pageIndex && response.results.size() != 0) {
                        setHasMoreItems(true);
                    } else {
                        setHasMoreItems(false);
                    }
                    responseData = response.results;
                    CacheManager.getInstance().putBeanToMemoryCache(response.getClass().getName(), response);

                    DataTask dataTask = new DataTask();
                    dataTask.execute();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Rolls back the increment made in onScroll, so the next attempt asks for the same
                // page.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                isLoading = false;
                setHasMoreItems(false);
                // Only request errors show the error view; any other throwable just stops loading.
                if (throwable instanceof RequestErrorThrowable) {
                    RequestErrorThrowable rte = (RequestErrorThrowable) throwable;
                    mLoadingFragment.showErrorView(rte.getErrorCode(), rte.getMessage(), false);
                }
            }
        });
    }

    public void hideLoadingFragment() {
        removeLoadingFragment();
    }

    // Builds the letter-sorted list with a title row per first letter, and the index letters.
    private void processData() {
        // Page 1 starts a fresh accumulation, so later pages append to earlier ones.
        if (pageIndex == 1) {
            finallData.clear();
        }
        finallData.addAll(responseData);

        sections.clear();
        data.clear();
        sectionPositions.clear();

        for (PersonModel person : finallData) {

            String userName;
            // Falls back to the English full name when userName is null or empty.
            if(person.userName!= null && !person.userName.equals("")) {
                userName = person.userName;
            } else {
                userName = person.fullENName;
            }


            // Keeps one uppercased character, so names starting with "a" and "A" share a section.
            String nameFirstStr = StringUtils.getNameFirstLetter(userName).substring(0,1).toUpperCase();

            // A title row is added only the first time a letter is seen; it is placed before that
            // person.
            if(sections.size()!=0) {
                boolean hasAdded = false;
                for (String tempStr : sections) {
                    if (tempStr.equals(nameFirstStr)) {
                        hasAdded = true;
                        break;
                    }
                }
                if (!hasAdded) {
                    sections.add(nameFirstStr);
                    PersonModel sectionOnly = createSectionTitleModel(nameFirstStr);
                    data.add(sectionOnly);
                }
            } else {
                sections.add(nameFirstStr);
                PersonModel sectionOnly = createSectionTitleModel(nameFirstStr);
                data.add(sectionOnly);
            }
            person.nameFirstLetter = nameFirstStr;
            data.add(person);
        }

        // Collections.sort is stable, so each title stays ahead of the persons with its letter,
        // e.g. [B-title, Bob, A-title, Amy, Ben] becomes [A-title, Amy, B-title, Bob, Ben] and
        // positions [0, 2].
        Collections.sort(data, new firstLetterComparator());
        Collections.sort(sections);

        for (int i = 0; i < data.size(); i++) {
            PersonModel person = data.get(i);
            if (person.isTitle) {
                sectionPositions.add(i);
            }
        }
        listView.setIndexLetters(sections);
    }

    private void setHasMoreItems(boolean value) {
        this.hasMoreItems = value;

        if (!hasMoreItems) {
            // Removing the footer when no pages remain also stops the end-of-list check from
            // matching on it.
            mListView.removeFooterView(loadingFooterView);
        }
    }

    /**
     * Reuses a single adapter and appends the raw page, setting it on the list only for page 1.
     */
    private void initDataListView() {
        if (adapter == null) {
            adapter = new ContactListAdapter(getActivity(), selectedType, orderType, sections, sectionPositions);
        }
        adapter.addAll(responseData);
        if (pageIndex == 1) {
            mListView.setAdapter(adapter);
        }

        if (getActivity() != null) {
            isLoading = false;
            hideLoadingFragment();
        }
    }

    private void initData() {
        // A new adapter is built on every rebuild because data is fully regrouped from all
        // accumulated pages.
        adapter = new ContactListAdapter(getActivity(), selectedType, orderType, sections, sectionPositions);
        adapter.addAll(data);
        mListView.setAdapter(adapter);
        listView.setVisibility(View.VISIBLE);

        if (getActivity() != null) {
            isLoading = false;
            hideLoadingFragment();
        }
    }

    public void refreshAdapter() {
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private PersonModel createSectionTitleModel(String sectionTitle) {
        PersonModel title = new PersonModel();
        title.isTitle = true;
        title.nameFirstLetter = sectionTitle;
        return title;
    }

    class firstLetterComparator implements Comparator<PersonModel> {
        @Override
        public int compare(PersonModel o1, PersonModel o2) {
            // Title rows and persons share nameFirstLetter, so both sort into the same group.
            return o1.nameFirstLetter.compareTo(o2.nameFirstLetter);
        }
    }

    class DataTask extends AsyncTask<Void,Integer,Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // No background work; the task exists only to run onPostExecute.
            return null;
        }

        // The lists are shared with the index view and its listener, so they are rebuilt on the
        // main thread.
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            processData();
            initData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Bus.getDefault().unregister(this);
        // Hands the destroyed fragment to LeakCanary, which reports it if it is still held
        // afterwards.
        RefWatcher refWatcher = MiutripApplication.getRefWatcher(getActivity());
        refWatcher.watch(this);
    }
}
