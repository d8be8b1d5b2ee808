/*
 * Runs the flight search screen. The user picks one-way or round trip, departure and arrival
 * cities, and dates, and each choice is stored in the injected view model's conditionsModel and
 * shown in text views. Cities come back from CityListActivity through onActivityResult, while
 * dates come from a DatePickerFragment added in place. The isChange flag records whether the two
 * city rows are shown swapped; setCity and addCityListFragment use it to match the tapped side to
 * the right model field. A valid search saves both cities to Realm history and opens
 * FlightListActivity.
 */
package com.daldalia.android.flight.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.AppCompatSpinner;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daldalia.android.BaseActivity;
import com.daldalia.android.CityListActivity;
import com.daldalia.android.Injector.Flight.DaggerFlightActivityComponent;
import com.daldalia.android.Injector.Flight.FlightActivityComponent;
import com.daldalia.android.Injector.Flight.FlightActivityModule;
import com.daldalia.android.R;
import com.daldalia.android.business.flight.FlightCityModel;
import com.daldalia.android.enumtype.BusinessEnum;
import com.daldalia.android.flight.fragment.FlightDynamicFragment;
import com.daldalia.android.flight.viewModel.FlightSearchViewModel;
import com.daldalia.android.fragment.DatePickerFragment;
import com.daldalia.android.fragment.ErrorInfoDialog;
import com.daldalia.android.helper.RealmHelper;
import com.daldalia.android.storage.GuestKeeper;
import com.daldalia.android.utils.DateUtils;

import hirondelle.date4j.DateTime;

import javax.inject.Inject;

public class FlightSearchActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {
    public static final String TAG = "FlightSearchActivity";

    @Bind(R.id.back_date) TextView mTvBackDate;
    @Bind(R.id.search_date) TextView mTvDate;

    @Bind(R.id.arrive_hint) TextView mTvArriveHint;
    @Bind(R.id.depart_hint) TextView mTvDepartHint;

    @Bind(R.id.edit_arrive_city) TextView mTvArriveCity;
    @Bind(R.id.edit_depart_city) TextView mTvDepartCity;

    @Bind(R.id.edit_depart_city_layout) LinearLayout mLayoutEditDepartCity;
    @Bind(R.id.edit_arrive_city_layout) LinearLayout mLayoutEditArriveCity;

    /**
     * Not bound by ButterKnife; onCreate fills it with findViewById, and the tab and spinner
     * handlers show or hide it as the return-date row.
     */
    LinearLayout mLayoutBackData;

    @Bind(R.id.spinner_way_type) AppCompatSpinner mSpinnerWayType;

    @Inject FlightSearchViewModel mViewModel;

    /**
     * True while departure and arrival are shown swapped; each call to changeCity flips it.
     */
    boolean isChange = false;
    boolean isDynamicShown = false;
    boolean isDatePickerShown = false;
    /**
     * Set on every search tap and cleared in onRestart; while true, closing the date picker does
     * not bring back the dynamic fragment.
     */
    boolean isSearch = false;
    /**
     * Which date the open picker edits: true for the return date, false for the departure date. It
     * is read both when the picker is built and when a date is picked.
     */
    boolean isBack;
    /**
     * True when the arrival row was tapped. It goes to CityListActivity (inverted while swapped)
     * and to setBackModelCity.
     */
    boolean isSelectBackCity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flight_search_fragment);
        // Must come before any use of the @Bind fields, since they are null until the binder runs.
        ButterKnife.bind(this);
        setUpToolbar();
        getSupportActionBar().setTitle(getResources().getString(R.string.flight_search_title));
        mLayoutBackData = (LinearLayout) findViewById(R.id.back_data_layout);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setBackground(getResources().getDrawable(R.color.blue));
        // ARGB values for unselected and selected tab text: light grey and white.
        tabLayout.setTabTextColors(0xffeeeeee, 0xffffffff);
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.flight_single_way)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.flight_round_way)));

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Tab 0 means single trip, and any other tab means round trip; in both cases the
                // date text is refreshed afterwards.
                if (tab.getPosition() == 0) {
                    mViewModel.conditionsModel.isSingleTrip = true;
                    mLayoutBackData.setVisibility(View.GONE);

                    setDate();
                }
                else  {
                    mLayoutBackData.setVisibility(View.VISIBLE);

                    mViewModel.conditionsModel.isSingleTrip = false;
                    setDate();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        mTvDate.setFocusable(true);
        mTvDate.setFocusableInTouchMode(true);
        mTvDate.requestFocus();
        mTvBackDate.setFocusable(true);
        mTvBackDate.setFocusableInTouchMode(true);
        // Both views are made focusable and request focus; the later request wins, so mTvBackDate
        // ends up holding focus.
        mTvBackDate.requestFocus();

        // The view model must be set up before initCity, setCity and setDate read from it below.
        mViewModel.initFightSearchViewModel(getApplicationContext());

        initCity();
        setCity();
        setDate();
        initSpinners();
        // Added last, once the form is filled; showFlightDynamicFragment later finds it by its
        // tag.
        addFlightDynamicFragment();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back from the list page clears the flag, so closing the date picker shows the
        // dynamic fragment again.
        isSearch = false;
    }

    @Override public void injectActivity() {
        FlightActivityComponent flightActivityComponent = DaggerFlightActivityComponent.builder()
                .flightActivityModule(new FlightActivityModule())
                .build();
        flightActivityComponent.inject(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // While swapped, the model's outbound cities are refreshed and their names written
            // straight into the views, in English or local form.
            if (isChange) {
                mViewModel.setGoModelCity();
                if (mViewModel.isEnglishLanguage) {
                    mTvDepartCity.setText(mViewModel.conditionsModel.departCity.enName);
                    mTvArriveCity.setText(mViewModel.conditionsModel.arriveCity.enName);
                } else {
                    mTvDepartCity.setText(mViewModel.conditionsModel.departCity.name);
                    mTvArriveCity.setText(mViewModel.conditionsModel.arriveCity.name);
                }

            }
            // setCity runs after the model is updated; while swapped it also exchanges departCity
            // and arriveCity in the model.
            mViewModel.setBackModelCity(isSelectBackCity, data);
            setCity();
        }
    }

    @OnClick(R.id.search_date_layout) void dataPicker() {
        isBack = false;
        addDatePicker();
    }

    @OnClick(R.id.back_data_layout) void backData() {
        isBack = true;
        addDatePicker();
    }

    @OnClick(R.id.edit_depart_city_layout) void editaDepartCity() {
        isSelectBackCity = false;
        addCityListFragment();
    }

    @OnClick(R.id.text_change) void cityChang() {
        changeCity();
    }

    @OnClick(R.id.edit_arrive_city_layout) void editArriveCity() {
        isSelectBackCity = true;
        addCityListFragment();
    }

    @OnClick(R.id.search_btn)
    public void search() {
        // The guest data is cleared on every tap, and isSearch is set, even when validation fails
        // and no search starts.
        GuestKeeper.getInstance().clear();
        if (isValueValid()) {
            checkCondition();
        }
        isSearch = true;
    }

    public void checkCondition() {
        RealmHelper realmHelper = new RealmHelper(this);
        // The second argument marks the role: 0 for departure and 1 for arrival. History is
        // written before moving to the list page.
        realmHelper.insertFlightCityHistory(mViewModel.conditionsModel.departCity, 0);
        realmHelper.insertFlightCityHistory(mViewModel.conditionsModel.arriveCity, 1);
        toListPage();
    }

    public void toListPage() {
        Intent intent = new Intent(this, FlightListActivity.class);
        startActivity(intent);
    }

    /**
     * Three rules are checked in order, and the first match shows an error dialog and returns
     * false. Same city code gives city_error; both names containing flight_SH, or both containing
     * flight_BJ, gives city_error_2. Both cities' code and name must be non-null here.
     */
    public boolean isValueValid() {
        boolean result = false;
        if (mViewModel.conditionsModel.arriveCity.code.equals(mViewModel.conditionsModel.departCity.code)) {
            ErrorInfoDialog errorDia = new ErrorInfoDialog();
            errorDia.setErrorText(this.getString(R.string.city_error));
            errorDia.show(getFragmentManager(), "");
        } else if (mViewModel.conditionsModel.arriveCity.name.contains(getString(R.string.flight_SH))
                && mViewModel.conditionsModel.departCity.name.contains(getString(R.string.flight_SH))) {
            ErrorInfoDialog errorDia = new ErrorInfoDialog();
            errorDia.setErrorText(this.getString(R.string.city_error_2));
            errorDia.show(getFragmentManager(), "");
        } else if (mViewModel.conditionsModel.arriveCity.name.contains(getString(R.string.flight_BJ))
                && mViewModel.conditionsModel.departCity.name.contains(getString(R.string.flight_BJ))) {
            ErrorInfoDialog errorDia = new ErrorInfoDialog();
            errorDia.setErrorText(this.getString(R.string.city_error_2));
            errorDia.show(getFragmentManager(), "");
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Flips isChange, swaps the model's cities, then slides the two rows past each other. Example
     * with a display width of 1080: swapping moves the departure row 0 to 555 and the arrival row
     * 0 to -555; swapping back moves them 540 to 0 and -540 to 0.
     */
    public boolean changeCity() {
        isChange = !isChange;
        mViewModel.changeCityModel();
        int displaywidth = getWindowManager().getDefaultDisplay().getWidth();
        if (isChange) {
            startTranslationAnim(mLayoutEditDepartCity, 0f, displaywidth/2+15, mLayoutEditArriveCity, 0, -displaywidth/2-15);
            // Gravity and hint texts are swapped along with the rows, so each label lines up with
            // the side it moved to.
            mTvArriveCity.setLayoutParams(createLinearLayoutParams(Gravity.LEFT));
            mTvDepartCity.setLayoutParams(createLinearLayoutParams(Gravity.RIGHT));

            mTvArriveHint.setLayoutParams(createLinearLayoutParams(Gravity.LEFT));
            mTvDepartHint.setLayoutParams(createLinearLayoutParams(Gravity.RIGHT));

            mTvDepartHint.setText(R.string.flight_dynamic_arr);
            mTvArriveHint.setText(R.string.depart);

        } else {
            startTranslationAnim(mLayoutEditDepartCity, displaywidth/2, 0f, mLayoutEditArriveCity, -displaywidth/2, 0);
            mTvDepartCity.setLayoutParams(createLinearLayoutParams(Gravity.LEFT));
            mTvArriveCity.setLayoutParams(createLinearLayoutParams(Gravity.RIGHT));

            mTvDepartHint.setLayoutParams(createLinearLayoutParams(Gravity.LEFT));
            mTvArriveHint.setLayoutParams(createLinearLayoutParams(Gravity.RIGHT));

            mTvDepartHint.setText(R.string.depart);
            mTvArriveHint.setText(R.string.flight_dynamic_arr);

        }
        // Returns the new state: true means the pair is now shown swapped.
        return isChange;
    }

    /**
     * The return date is written only for round trips; on a single trip its row is hidden and
     * keeps its old text.
     */
    public void setDate() {
        mTvDate.setText(mViewModel.getGoDateStr());

        if (!mViewModel.conditionsModel.isSingleTrip) {
            mTvBackDate.setText(mViewModel.getBackDateStr());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the dates every time the screen comes back, so a date changed elsewhere is
        // shown.
        setDate();
    }

    private void initCity() {
        mViewModel.initCity();
    }

    /**
     * While swapped, departCity and arriveCity are exchanged in the model before the texts are
     * set; the getters also receive isChange.
     */
    public void setCity() {
        if (isChange) {
            FlightCityModel temp = mViewModel.conditionsModel.departCity;
            mViewModel.conditionsModel.departCity = mViewModel.conditionsModel.arriveCity;
            mViewModel.conditionsModel.arriveCity = temp;
        }

        mTvDepartCity.setText(mViewModel.getDepartCityStr(isChange));
        mTvArriveCity.setText(mViewModel.getArriveCityStr(isChange));
    }

    private void initSpinners() {
        // Options come from array_way_type; onItemSelected treats position 0 as single trip.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.array_way_type, R.layout.spinner_item);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        mSpinnerWayType.setAdapter(adapter);

        mSpinnerWayType.setOnItemSelectedListener(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent == mSpinnerWayType) {
            // Position 0 means single trip, the same rule as tab 0. Both write one flag and the
            // return date row, so whichever was touched last wins.
            mViewModel.conditionsModel.isSingleTrip = position == 0;
            mLayoutBackData.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            setDate();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Does nothing if no picker is attached. commitAllowingStateLoss lets the removal run even
     * after the activity has saved its state; then the dynamic fragment is shown again unless a
     * search was started.
     */
    public void hideDatePicker() {
        Fragment f = getFragmentManager().findFragmentByTag("DatePickerFragment");
        if (null != f) {
            getFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(0, R.animator.slide_out_bottom)
                    .remove(f)
                    .commitAllowingStateLoss();
            isDatePickerShown = false;
            if (!isSearch) {
                showFlightDynamicFragment();
            }
        }
    }

    /**
     * Builds a new picker on each call. For the return date the earliest allowed day is the
     * departure date; for both dates the latest is 182 days after the current date.
     */
    private void addDatePicker() {
        DatePickerFragment datePickerFragment = new DatePickerFragment();
        datePickerFragment.setSelectType(1);
        datePickerFragment.setMaxDate(DateUtils.getCurrentDate().plusDays(182));
        datePickerFragment.setOnClickOutSideListener(new DatePickerFragment.OnClickOutsideListener() {
            @Override public void onClickOutside() {
                hideDatePicker();
            }
        });
        datePickerFragment.setOnDateSelectedListener(new DatePickerFragment.OnDateSelectedListener() {
            // isBack is read when the date is picked, not when the picker was made, so it still
            // reflects the row that opened this picker.
            @Override public void onDateSelected(DateTime fromDate, DateTime toDate) {
                mViewModel.setModelDate(isBack, fromDate);
                setDate();
                hideDatePicker();
            }
        });
        datePickerFragment.setSingleChoice(true);
        if (isBack) {
            datePickerFragment.setMinDate(mViewModel.conditionsModel.departDate);
            datePickerFragment.setSelectedDate(mViewModel.conditionsModel.backDate, null);
        } else {
            datePickerFragment.setSelectedDate(mViewModel.conditionsModel.departDate, null);
        }

        datePickerFragment.setBackDate(isBack);

        isDatePickerShown = true;

        // Added under the tag "DatePickerFragment", the tag hideDatePicker looks up to remove it.
        getFragmentManager()
                .beginTransaction()
                .add(R.id.date_picker_layout111, datePickerFragment, "DatePickerFragment")
                .commitAllowingStateLoss();
    }

    private void addCityListFragment() {
        Intent intent = new Intent(this, CityListActivity.class);
        intent.putExtra("businessType", BusinessEnum.BUSINESS_FLIGHT.getValue());
        // While swapped, each row shows the other model field, so the flag is inverted. Example:
        // isChange true and the arrival row tapped (isSelectBackCity true) sends false.
        intent.putExtra("isSelectBackCity", isChange ? !isSelectBackCity : isSelectBackCity);
        // Request code 0; onActivityResult does not check it.
        startActivityForResult(intent, 0);
    }

    /**
     * Added once in onCreate under the tag "FlightDynamicFragment", which
     * showFlightDynamicFragment relies on; a fragment restored with the activity is reused and
     * only gets its listener again. commit() is fine here because state has not been saved yet.
     */
    private void addFlightDynamicFragment () {
        FlightDynamicFragment restored = (FlightDynamicFragment) getFragmentManager().findFragmentByTag("FlightDynamicFragment");
        FlightDynamicFragment f = restored != null ? restored : new FlightDynamicFragment();
        f.setOnConfirmedListener(new FlightDynamicFragment.OnConfirmedListener() {
            @Override
            public void onConfirmed() {

                String id = "demo_user";
                Intent intent = new Intent(FlightSearchActivity.this, FlightDynamicActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
            }
        });
        if (restored == null) {
            getFragmentManager().beginTransaction()
                    .setCustomAnimations(R.animator.slide_in_bottom, 0, 0, R.animator.slide_out_bottom)
                    .add(R.id.flight_dynamic_layout, f, "FlightDynamicFragment")
                    .commit();
        }
    }

    private void showFlightDynamicFragment() {
        // Needs the fragment added under this tag by addFlightDynamicFragment. It uses commit(),
        // so it expects to run before state is saved.
        Fragment f = getFragmentManager().findFragmentByTag("FlightDynamicFragment");

        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.animator.slide_in_bottom, 0, 0, R.animator.slide_out_bottom)
                .show(f)
                .commit();

        isDynamicShown = true;
    }

    /**
     * Builds a fresh wrap_content params object for each call, because one LayoutParams instance
     * belongs to a single view.
     */
    public LinearLayout.LayoutParams createLinearLayoutParams(int gravity) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = gravity;
        return lp;
    }

    /**
     * Both views animate translationX together over 200 ms with deceleration. Translation is an
     * offset from the laid-out position, so a target of 0 puts a view back in place.
     */
    public void startTranslationAnim(View departView, float departFrom, float departTo, View arriveView, float arriveFrom, float arriveTo) {
        ObjectAnimator textDepartCityAnim = ObjectAnimator.ofFloat(departView, "translationX", departFrom, departTo);
        ObjectAnimator textArriveCityAnim = ObjectAnimator.ofFloat(arriveView, "translationX", arriveFrom, arriveTo);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(200);
        DecelerateInterpolator di = new DecelerateInterpolator();
        set.setInterpolator(di);
        set.playTogether(textArriveCityAnim, textDepartCityAnim);
        set.start();
    }

}
