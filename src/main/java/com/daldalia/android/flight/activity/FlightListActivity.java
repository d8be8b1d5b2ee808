/*
 * Runs the flight results screen: a horizontal strip of selectable dates, a list fragment added
 * under the tag "FlightListFragment", and filter, detail and date-picker fragments laid over it in
 * their own containers. Most state lives in the injected view model. The activity reads its
 * conditions and filter models, passes sort, filter, clear and refresh requests to the list
 * fragment it finds by tag, and reacts to bus events about finished processing, empty results and
 * bottom-bar visibility. onCreate calls init before it copies isBackTrip into the view model, so
 * init decides which leg the screen shows. Each back press closes at most one overlay before the
 * screen itself is left.
 */
package com.daldalia.android.flight.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.daldalia.android.BaseActivity;
import com.daldalia.android.Injector.Flight.DaggerFlightActivityComponent;
import com.daldalia.android.Injector.Flight.FlightActivityComponent;
import com.daldalia.android.Injector.Flight.FlightActivityModule;
import com.daldalia.android.R;
import com.daldalia.android.business.flight.FlightListModel;
import com.daldalia.android.common.model.DateHorizontalModel;
import com.daldalia.android.enumtype.FlightSortEnum;
import com.daldalia.android.flight.adapter.SortTypeAdapter;
import com.daldalia.android.flight.fragment.DetailInfoFragment;
import com.daldalia.android.flight.fragment.FlightFilterFragment;
import com.daldalia.android.flight.fragment.FlightListFragment;
import com.daldalia.android.flight.model.FlightModel;
import com.daldalia.android.flight.viewModel.FlightListViewModel;
import com.daldalia.android.fragment.DatePickerFragment;
import com.daldalia.android.fragment.ProgressDialog;
import com.daldalia.android.helper.CommonHelper;
import com.daldalia.android.helper.DBHelper;
import com.daldalia.android.storage.FlightDataKeeper;
import com.daldalia.android.utils.DateUtils;
import com.daldalia.android.widget.AnimatorEndListener;
import com.mcxiaoke.bus.annotation.BusReceiver;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;

import javax.inject.Inject;

public class FlightListActivity extends BaseActivity {

    public static final String TAG = "FlightListActivity";
	/**
	 * Looked up in onCreate. addDateLayout empties and refills it every time the date strip is
	 * rebuilt.
	 */
	LinearLayout dateLayout;

	@Bind(R.id.policy_text) TextView mTvPolicy;//差标
	@Bind(R.id.date_space) View mDateSpace;
	@Bind(R.id.horizontalScrollView) HorizontalScrollView mScrollView;
	/**
	 * Besides opening the sort menu, this view is the popup's anchor, and its width sets the
	 * popup's content width.
	 */
	@Bind(R.id.sort_btn) View sortBtn;//排序按钮

	/**
	 * Filled by the Dagger component built in injectActivity. onCreate uses it straight away, so
	 * injection must have run before then.
	 */
	@Inject FlightListViewModel mViewModel;
	/**
	 * Built lazily by showSortPopMenu. Every date change sets it back to null, so the next sort
	 * tap builds a new popup and a new adapter.
	 */
	private ListPopupWindow sortPopWindow;
	/**
	 * Stays null until the sort popup is first opened. Until then, filtering falls back to
	 * sortByTime.
	 */
	private SortTypeAdapter sortTypeAdapter;

	@OnClick(R.id.sort_btn)	void sortOn() {
		showSortPopMenu();
	}
	@OnClick(R.id.filter_btn) void filterBtnOnClick(){
		showFilterFragment();
	}

	/**
	 * Set only by init. onCreate copies it into the view model, and the date strip, date picker,
	 * menu and detail view all read it.
	 */
	protected boolean isBackTrip;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flight_list_layout);
		setUpToolbar();
		// Binding must follow setContentView, because the binder finds its views in the layout
		// that call inflated.
		ButterKnife.bind(this);
		// The bottom bar is not a bound field. showBottomBar tolerates it being null, but
		// hideBottomBar does not check for null.
		bottomBar = findViewById(R.id.bottom_bar);

		init();
		setListTitle();

		// init has already run at this point, so the view model gets the final leg flag before any
		// fragment reads it.
		mViewModel.isBackTrip = isBackTrip;
		// The list fragment gets the shared view model before it is added. Later code finds it by
		// this tag, and the tag must match.
		FlightListFragment listFragment = new FlightListFragment();
		listFragment.setViewModel(mViewModel);
		getFragmentManager().beginTransaction()
				.add(R.id.flight_list_content_fragment, listFragment, "FlightListFragment")
				.commitAllowingStateLoss();

		dateLayout = (LinearLayout)findViewById(R.id.date_layout);

		mViewModel.initDateComponent(getApplicationContext());
        //添加日期控件
		if(isBackTrip){
            addDateLayout(mViewModel.conditionsModel.backDate);
		}else {
            addDateLayout(mViewModel.conditionsModel.departDate);
		}

		// A one-shot layout listener. The scroll waits for the first layout pass, because before
		// the strip is measured the scroll view has no room to move.
		final ViewTreeObserver vto = dateLayout.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override public void onGlobalLayout() {
				// The observer is fetched again rather than using vto, because a ViewTreeObserver
				// captured earlier may no longer be alive when the callback runs.
				dateLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				mScrollView.scrollTo(mViewModel.getScrollViewX(),0);
			}
		});

	}

	@Override public void injectActivity() {
		FlightActivityComponent component = DaggerFlightActivityComponent.builder()
				.flightActivityModule(new FlightActivityModule()).build();
		component.inject(this);
	}

    /**
     * 根据选中日期重建横向日期栏，末尾附带日历入口
     */
    public void addDateLayout(DateTime selectDate){
        // Rebuilt from scratch on every call: a date tap, a date-picker choice and the
        // processing-done event all call this. Without clearing, cells would pile up.
        dateLayout.removeAllViews();
        mViewModel.processDateModelList(selectDate);//先处理日期里的数据
        mScrollView.scrollTo(mViewModel.getScrollViewByDataTime(), 0);
        ArrayList<DateHorizontalModel> list = mViewModel.getDateHorizontalModel(selectDate);//得到日期集合
        for (final DateHorizontalModel model : list) {
            // Inflated without a parent, so the item's root layout size is ignored. The cell size
            // comes from the addView call below.
            final View view = LayoutInflater.from(this).inflate(R.layout.date_horizontal_item, null);
            final TextView dateDay = (TextView) view.findViewById(R.id.date_day);
            final TextView dateTips = (TextView) view.findViewById(R.id.date_tips);
            final View imageArrow = view.findViewById(R.id.arrow_down);
            final View dateBackGround = view.findViewById(R.id.date_layout);
            dateDay.setText(String.valueOf(model.dateTime.getDay()));//设置日期为哪一天
            int lowestPrice = mViewModel.getLowestPriceByDate(model.dateTime.toString());//获取最低价格
            // A lowest price of 0 means no price is known for that day, so the cell shows the
            // short weekday instead. For example, 560 shows as "￥560".
            if (lowestPrice != 0) {
                dateTips.setText("￥" + lowestPrice);
            } else {
                dateTips.setText(DateUtils.getWeekShortName(model.dateTime, getApplicationContext()));//展示星期几
            }
            if (model.isChangeBackGround) {
                dateDay.setTextColor(ContextCompat.getColor(this, R.color.blue));//选中蓝色
                dateTips.setTextColor(ContextCompat.getColor(this, R.color.blue));
                // The arrow is hidden in both branches; only the text colour marks the selected
                // day.
                imageArrow.setVisibility(View.GONE);
            } else {
                dateDay.setTextColor(ContextCompat.getColor(this, R.color.gray_6));//未选中深灰色
                dateTips.setTextColor(ContextCompat.getColor(this, R.color.gray_6));
                imageArrow.setVisibility(View.GONE);
            }
            // A day that cannot be clicked is turned gray even if it is the selected one, and
            // disabling the cell stops its click listener from firing.
            if (!model.isCanClick) {
                dateDay.setTextColor(ContextCompat.getColor(this, R.color.gray));
                dateTips.setTextColor(ContextCompat.getColor(this, R.color.gray));
                dateBackGround.setEnabled(false);
            }
            // The click handler reads the day back from the tag, not from the loop variable.
            dateBackGround.setTag(model.dateTime);
            // Captures the date this strip was built around. Tapping that same day still notifies
            // the view model but returns before reloading.
            final DateTime finalSelectDate = selectDate;
            dateBackGround.setOnClickListener(new View.OnClickListener() {//点击日期事件
                @Override
                public void onClick(View view) {
                    DateTime dateTime = (DateTime) view.getTag();
                    mViewModel.onClickDateHorizontalModel(dateTime);
                    if(finalSelectDate.equals(dateTime)){//如果在同一天，那么不刷新
                        return;
                    }
                    // On a real change, the order matters: the empty-view space is hidden, the
                    // list's loading fragment is removed and added again, the title is refreshed,
                    // and the sort popup and filters are reset before the strip is rebuilt.
                    mDateSpace.setVisibility(View.GONE);
                    removeLoadingFragmentByListFragment();
                    setListTitle();
                    addLodingFragmentByListFragment();
                    sortPopWindow = null;
                    mViewModel.filterModel.classFilterType = 1;//切换了日期就把舱位过滤状态变成默认状态
                    mViewModel.filterModel.filterAirLines.clear();//切换日期就清除了之前过滤完成的数据
                    // The rebuild centres on the view model's scopeDate, not on the tapped day
                    // itself.
                    addDateLayout(mViewModel.scopeDate);
                }
            });
            // Each day cell is displayWidth wide and as tall as the strip.
            dateLayout.addView(view, mViewModel.displayWidth, ViewGroup.LayoutParams.MATCH_PARENT);//添加到Layout里面
        }
        //添加一个日历控件在最后
        final View view =  LayoutInflater.from(this).inflate(R.layout.date_horizontal_item, null);
        final TextView dateDay = (TextView) view.findViewById(R.id.date_day);
        final TextView dateTips = (TextView) view.findViewById(R.id.date_tips);
        final View imageArrow = view.findViewById(R.id.arrow_down);
        final View dateBackGround = view.findViewById(R.id.date_layout);
        dateTips.setVisibility(View.GONE);
        imageArrow.setVisibility(View.GONE);
        dateDay.setText("");
        dateDay.setBackground(ContextCompat.getDrawable(this, R.drawable.flight_date));
        dateBackGround.setOnClickListener(new View.OnClickListener() {//点击日历事件
            @Override public void onClick(View view) {
                showDatePicker();
            }
        });
        dateLayout.addView(view,mViewModel.displayWidth,ViewGroup.LayoutParams.MATCH_PARENT);//添加到Layout里面
    }

	/**
	 * A second tap while the popup is open does nothing. Otherwise the popup is built once and
	 * shown again on later taps until a date change drops it.
	 */
	private void showSortPopMenu() {
		if (sortPopWindow != null && sortPopWindow.isShowing()) {
			return;
		}
		if (sortPopWindow == null) {
			sortPopWindow = new ListPopupWindow(this);
			sortPopWindow.setAnchorView(sortBtn);
			sortPopWindow.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_popup));

			sortTypeAdapter = new SortTypeAdapter(this);
			sortTypeAdapter.setOnItemSelectedListener(new SortTypeAdapter.OnItemSelectedListener() {
				@Override public void OnItemSelected(FlightSortEnum sortType) {
					// Sorting by time turns on lowest-price searching. Any other sort turns it off
					// and clears the list data before sorting.
					if (sortType == FlightSortEnum.sortByTime) {
						mViewModel.isSearchLowestPrice = true;
					} else {
						mViewModel.isSearchLowestPrice = false;
                        clearDataByListFragment();
					}
                    sortAdapterByListFragment(sortType);
					sortPopWindow.dismiss();
				}
			});
			sortPopWindow.setAdapter(sortTypeAdapter);
			// The width is read from sortBtn once, when the popup is built, and is not updated
			// later.
			sortPopWindow.setContentWidth(sortBtn.getWidth());
		}
		sortPopWindow.show();
	}

	/**
	 * Set by showDetailView and cleared by shrinkDetailView. onBackPressed checks it first, so the
	 * detail overlay closes before the filter overlay.
	 */
	boolean isDetailViewShow = false;

	public void showFilterFragment() {
		// A new filter fragment is made on each call. It gets the view model's own filter model
		// and airline list.
		FlightFilterFragment filterFragment = new FlightFilterFragment();
		filterFragment.setData(mViewModel.filterModel, mViewModel.filterAirLines);
		filterFragment.setOnBeginFilterListener(new FlightFilterFragment.OnBeginFilterListener() {
			// Applying the filter closes the overlay and filters with the current sort type, or
			// sortByTime if the sort popup was never opened. It clears the data only when the view
			// model reports isFiltered, then refreshes the list.
			@Override public void onBeginFilter() {
				removeFilterFragment();
				if (sortTypeAdapter != null) {
					filterAdapterByListFragment(sortTypeAdapter.getCurrentSortType());
				} else {
					filterAdapterByListFragment(FlightSortEnum.sortByTime);
				}
				if (mViewModel.isFiltered) {
                    clearDataByListFragment();
				}
                refreshByListFragment();
			}
		});
		getFragmentManager().beginTransaction()
				.setCustomAnimations(R.animator.slide_in_bottom, 0, 0, R.animator.slide_out_bottom)
				.add(R.id.flight_filter_container, filterFragment, "FlightFilterFragment")
				.addToBackStack(null)
				.commitAllowingStateLoss();
		if (getSupportActionBar() != null) {
			// The toolbar shows the filter title while the overlay is open. removeFilterFragment
			// puts the list title back.
			getSupportActionBar().setTitle(R.string.flight_filter_title);
		}
		isFilterFragmentShown = true;
	}

	private void removeFilterFragment() {
		// Removes the fragment by the same tag showFilterFragment used; it does not pop the back
		// stack. removeFilterFragment is called both when applying and when going back.
		getFragmentManager().beginTransaction()
				.setCustomAnimations(0, R.animator.slide_out_bottom)
				.remove(getFragmentManager().findFragmentByTag("FlightFilterFragment"))
				.commitAllowingStateLoss();
		isFilterFragmentShown = false;
		setListTitle();
	}

	private View bottomBar;
	/**
	 * Starts true because the bar starts on screen. It changes only when a slide animation ends,
	 * so it reflects the last animation that finished.
	 */
	private boolean isBottomBarVisible = true;

	/**
	 * Slides the bar up from one bar-height below its place to zero translation, using the system
	 * short animation time. For a bar 120 px tall, translationY runs from 120 to 0.
	 */
	public void showBottomBar() {
		if (bottomBar == null || isBottomBarVisible) {
			return;
		}
		int height = bottomBar.getHeight();
		int mShortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
		ObjectAnimator showAnim = ObjectAnimator.ofFloat(bottomBar, "TranslationY", height, 0);
		showAnim.setInterpolator(new AccelerateDecelerateInterpolator());
		showAnim.setDuration(mShortAnimTime);
		showAnim.addListener(new AnimatorEndListener() {
			@Override public void onAnimationEnd(Animator animator) {
				isBottomBarVisible = true;
			}
		});
		showAnim.start();
		// Visibility is set to VISIBLE right after the animation starts, so the bar is seen
		// sliding in.
		bottomBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Slides the bar down by its own height, for example translationY from 0 to 120. Visibility is
	 * left as it is, so the bar only moves off screen.
	 */
	public void hideBottomBar() {
		if (!isBottomBarVisible) {
			return;
		}
		int height = bottomBar.getHeight();
		int mShortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
		ObjectAnimator hideAnim = ObjectAnimator.ofFloat(bottomBar, "TranslationY", 0, height);
		hideAnim.setInterpolator(new AccelerateDecelerateInterpolator());
		hideAnim.setDuration(mShortAnimTime);
		hideAnim.addListener(new AnimatorEndListener() {
			@Override public void onAnimationEnd(Animator animator) {
				isBottomBarVisible = false;
			}
		});
		hideAnim.start();
	}

	/**
	 * A flight event selects its departure-leg model.
	 */
	@BusReceiver public void onFlightModelEvent(FlightModel model) {
		selectFlight(model.departModel);
	}

	/**
	 * A list-model event is acted on only when this instance is a FlightBackTripListActivity.
	 */
	@BusReceiver public void onFlightListModelEvent(FlightListModel model) {
		if (this instanceof FlightBackTripListActivity) {
			selectFlight(model);
		}
	}

	/**
	 * Event strings are matched exactly. "processFlightDone" rebuilds the date strip,
	 * "showEmptyView" shows the spacer, and the two bottom-bar events slide the bar. Any other
	 * string is ignored.
	 */
	@BusReceiver public void onProcessDoneEvent(String event) {
		if (event.equals("processFlightDone")) {
            if(this.isBackTrip){
                /**
                 * 返程日期在起始日期之后14天以内时按范围日期显示，否则按返程日期显示
                 */
                if((int)((DateUtils.disposeDate(mViewModel.conditionsModel.backDate)-DateUtils.disposeDate(mViewModel.startDate)) / (24*60*60*1000)) <= 14
                        && (int)((DateUtils.disposeDate(mViewModel.conditionsModel.backDate)-DateUtils.disposeDate(mViewModel.startDate)) / (24*60*60*1000)) >= 0){
                    addDateLayout(mViewModel.scopeDate);
                }else {
                    addDateLayout(mViewModel.conditionsModel.backDate);
                }
            }else {
                // The departure leg uses the same 0 to 14 day test on departDate. The return-date
                // adjustment happens only when the test passes.
                if((int)((DateUtils.disposeDate(mViewModel.conditionsModel.departDate)-DateUtils.disposeDate(mViewModel.startDate)) / (24*60*60*1000)) <= 14
                        && (int)((DateUtils.disposeDate(mViewModel.conditionsModel.departDate) - DateUtils.disposeDate(mViewModel.startDate)) / (24 * 60 * 60 * 1000)) >= 0) {
					// If backDate falls before districtDate, it moves to the day after
					// districtDate; the bar is rebuilt either way.
					if (DateUtils.disposeDate(mViewModel.conditionsModel.backDate) < DateUtils.disposeDate(mViewModel.districtDate)) {
						mViewModel.conditionsModel.backDate = mViewModel.districtDate.plusDays(1);
					}
					addDateLayout(mViewModel.scopeDate);
                }else {
                    addDateLayout(mViewModel.conditionsModel.departDate);
                }
            }
		} else if(event.equals("showEmptyView")) {
			// Shows the spacer when the list is empty. Every date change hides it again.
			mDateSpace.setVisibility(View.VISIBLE);
		} else if (event.equals("BottomBar_Gone")) {
			hideBottomBar();
		} else if (event.equals("BottomBar_Visible")) {
			showBottomBar();
		}
	}

	/**
	 * The only place that sets isBackTrip. It sets false here, and onCreate reads the flag right
	 * after this call.
	 */
	protected void init() {
		isBackTrip = false;
	}

	/**
	 * Stores the chosen model in the FlightDataKeeper slot for the current leg, completes its
	 * aircraft names, works out the policy price range, and opens the detail view.
	 */
	public void selectFlight(final FlightListModel model) {
		if (mViewModel.isBackTrip) {
			FlightDataKeeper.getInstance().backListData = model;
		} else {
			FlightDataKeeper.getInstance().departListData = model;
		}

		//根据具体的飞机类型代码来获取飞机名称
		if (model.craftType != null && model.airCraftTypeString != null) {
			DBHelper dBHelper = new DBHelper(this.getApplicationContext());
			String airCraftTypeName = dBHelper.getAirCraftType(model.craftType);
			// The stored string is split at its first comma: for "X,Y", airCraftTypeString becomes
			// "X" and airTypeNameString becomes "Y". A string without a comma makes substring
			// throw.
			model.airCraftTypeString = airCraftTypeName.substring(0, airCraftTypeName.indexOf(","));
			model.airTypeNameString = airCraftTypeName.substring(airCraftTypeName.indexOf(",") + 1, airCraftTypeName.length());
		}
		// Index 0 of the result is used as the lowest policy price and index 1 as the largest.
		// Only the lowest is passed to the detail view and the conditions model.
		int[] lowestPrices = mViewModel.findLowestPriceInPolicyTime(model.takeOffTimeMinute);
		int policyLowestPrice = lowestPrices[0];
		showDetailView(model, policyLowestPrice,0);
		mViewModel.conditionsModel.policyLowestPrice = policyLowestPrice;
		if (mViewModel.isBackTrip) {
			FlightDataKeeper.getInstance().backPolicyLowestPrice = lowestPrices[0];
			FlightDataKeeper.getInstance().backPolicyLargestPrice = lowestPrices[1];
		} else {
			FlightDataKeeper.getInstance().policyLowestPrice = lowestPrices[0];
			FlightDataKeeper.getInstance().policyLargestPrice = lowestPrices[1];
		}
	}

	@Override public boolean onOptionsItemSelected(MenuItem menuItem) {
		boolean isHandled;
		// The toolbar_search item opens the policy dialog instead of a search. onCreateOptionsMenu
		// controls when it is visible.
		if (menuItem.getItemId() == R.id.toolbar_search) {
			showPolicyDialog();
			isHandled = true;
		} else {
			isHandled = super.onOptionsItemSelected(menuItem);
		}
		return isHandled;
	}

	public void showPolicyDialog() {
		MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
		builder.title(getString(R.string.policy_label));
		// Without a policy, the dialog shows a fixed "no policy" string instead of policyDesc.
		if (mViewModel.conditionsModel.hasPolicy) {
			builder.content(mViewModel.conditionsModel.policyDesc);
		} else {
			builder.content(getString(R.string.no_policy));
		}
		MaterialDialog dialog = builder.build();
		dialog.show();
	}

	@Override public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.toolbar_date, menu);
		MenuItem policyMenuItem = menu.findItem(R.id.toolbar_search);
		policyMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		// The item is hidden by default and shown only for a public booking on the return leg.
		policyMenuItem.setVisible(false);
		if (mViewModel.conditionsModel.isForPublic && isBackTrip) {
			policyMenuItem.setVisible(true);
		}
		return true;
	}

	/**
	 * Set by showFilterFragment and cleared by removeFilterFragment.
	 */
	boolean isFilterFragmentShown = false;

	@Override public void onBackPressed() {
		// Each press closes one layer, in a fixed order: detail view, filter overlay, sort popup,
		// then the normal back behaviour. invalidateOptionsMenu rebuilds the menu after the detail
		// view closes.
		if (isDetailViewShow) {
			shrinkDetailView();
			invalidateOptionsMenu();
		} else if (isFilterFragmentShown) {
			removeFilterFragment();
		}  else if (sortPopWindow != null && sortPopWindow.isShowing()) {
			sortPopWindow.dismiss();
		} else {
			super.onBackPressed();
		}
	}

	public void setListTitle() {

		if (getSupportActionBar() != null) {
			// The route text comes from the view model, with a flag for whether the app language
			// is English.
			getSupportActionBar().setTitle(
					mViewModel.getDepartAndArriveStr(CommonHelper.isEnlishLanuage(getApplicationContext())));
		}
	}

	public void showDetailView(final FlightListModel listModel, final int policyLowestPrice, int discountRc) {
		// The status bar colour API exists only from Lollipop on. shrinkDetailView sets the colour
		// back to dark_blue.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.flight_detail));
		}
		final DetailInfoFragment fragment = new DetailInfoFragment();
		fragment.setData(mViewModel, isBackTrip, mViewModel.conditionsModel, listModel, policyLowestPrice, discountRc);
		// The non-cancellable dialog is shown when the detail view asks for a price refresh. It is
		// dismissed only from the list fragment's refresh callback below.
		final ProgressDialog progressDialog = new ProgressDialog();
		progressDialog.setCancelable(false);
		progressDialog.setMessage("更新价格...");
		fragment.setOnClickRefreshListener(new DetailInfoFragment.OnClickRefreshListener() {
			@Override public void onClickRefresh(FlightListModel model) {
				progressDialog.show(getFragmentManager(), "");
                reFreshPriceByListFragment(model.flight);
			}
		});

		final FlightListFragment flightListFragment = (FlightListFragment)getFragmentManager()
				.findFragmentByTag("FlightListFragment");
		if (flightListFragment != null) {
			// Each detail view replaces the list fragment's refresh listener, so that callback
			// always updates the newest detail fragment and dialog.
			flightListFragment.setOnClickRefreshListener(
					new FlightListFragment.OnClickRefreshListener() {
						@Override
						public void onClickRefresh(final ArrayList<FlightListModel> filterListSource,
								FlightListModel keyModel) {
							// A missing list or missing key model clears the detail's classes.
							// Otherwise the lowest price is recomputed for the key model and the
							// detail is refilled, with the original policyLowestPrice and a
							// discount of 0. Every path dismisses the dialog.
							if (filterListSource == null) {
								fragment.clearClass();
								progressDialog.dismissAllowingStateLoss();
							} else {
								if (keyModel != null) {
									mViewModel.processLowestPriceByFlight(keyModel);
									fragment.setDetailData(keyModel, policyLowestPrice,0);
									progressDialog.dismissAllowingStateLoss();
								} else {
									fragment.clearClass();
									progressDialog.dismissAllowingStateLoss();
								}
							}
						}
					});
		}

		// Goes into the same container as the filter overlay and is added to the back stack.
		getFragmentManager().beginTransaction()
				.setCustomAnimations(R.animator.slide_in_right, 0)
				.add(R.id.flight_filter_container, fragment, "DetailInfoFragment")
				.addToBackStack("")
				.commitAllowingStateLoss();
		isDetailViewShow = true;
	}

	public void shrinkDetailView() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.dark_blue));
		}

		final Fragment fragment = getFragmentManager().findFragmentByTag("DetailInfoFragment");
		if (fragment != null) {
			getFragmentManager().beginTransaction()
					.setCustomAnimations(0, R.animator.slide_out_right)
					.remove(fragment)
					.commitAllowingStateLoss();
		}
		// Cleared even when no detail fragment was found.
		isDetailViewShow = false;
	}

	protected void showDatePicker() {
		DatePickerFragment datePicker = new DatePickerFragment();
		// The select type and the single-choice flag are set before the picker is added.
		datePicker.setSelectType(1);
		datePicker.setOnClickOutSideListener(new DatePickerFragment.OnClickOutsideListener() {
			@Override public void onClickOutside() {
				hideDatePicker();
			}
		});
		datePicker.setOnDateSelectedListener(new DatePickerFragment.OnDateSelectedListener() {
			@Override public void onDateSelected(DateTime fromDate, DateTime toDate) {
				//更新查询条件中的日期
				mViewModel.conditionsModel.departDate = fromDate;
				// A one-way trip sets the return date to the day after departure, for example
				// departing on the 5th gives a return date of the 6th. A round trip takes toDate
				// as the return date.
				if (mViewModel.conditionsModel.isSingleTrip) {
					mViewModel.conditionsModel.backDate = fromDate.plusDays(1);
				} else {
					mViewModel.conditionsModel.backDate = toDate;
				}
				// The strip is rebuilt around the date for this leg: fromDate for departure,
				// toDate for the return leg.
				if (!isBackTrip) {
                    addDateLayout(mViewModel.initDateModel(fromDate));
				} else {
                    addDateLayout(mViewModel.initDateModel(toDate));
				}
				hideDatePicker();
				setListTitle();
				// After a date is chosen, the same resets as a strip tap are applied: the sort
				// popup and filters are reset, the spacer is hidden, and the loading fragment is
				// reloaded.
				sortPopWindow = null;
				mViewModel.filterModel.classFilterType = 1;//切换了日期就把舱位过滤状态变成默认状态
				mViewModel.filterModel.filterAirLines.clear();//切换日期就清除了之前过滤完成的数据
				mDateSpace.setVisibility(View.GONE);
                removeLoadingFragmentByListFragment();
                addLodingFragmentByListFragment();
			}
		});
		datePicker.setMinDate(mViewModel.minDateDay);
		datePicker.setSingleChoice(mViewModel.conditionsModel.isSingleTrip);
		// On the return leg both dates are preselected; on the departure leg only the departure
		// date is.
		if (isBackTrip) {
			datePicker.setSelectedDate(mViewModel.conditionsModel.departDate,
                    mViewModel.conditionsModel.backDate);
		} else {
			datePicker.setSelectedDate(mViewModel.conditionsModel.departDate, null);
		}
		getFragmentManager().beginTransaction()
				.setCustomAnimations(0, 0, 0, R.animator.slide_out_bottom)
				.add(R.id.date_picker_layout, datePicker,
						"DatePickerFragment")
				.commit();
	}

    /**
     * 删除机票加载进度条的Fragment
     */
    public void removeLoadingFragmentByListFragment(){
        // Like each ...ByListFragment helper below, this does nothing when no fragment is
        // registered under "FlightListFragment". That is the case, for example, before onCreate's
        // add transaction has been executed.
        Fragment fragment = this.getFragmentManager().findFragmentByTag("FlightListFragment");
        if(fragment != null){
            FlightListFragment flightListFragment = (FlightListFragment)fragment;
            flightListFragment.removeLoadingFragment();
        }
    }


    /**
     * 添加机票加载进度条的Fragment
     */
    public void addLodingFragmentByListFragment(){
        Fragment fragment = this.getFragmentManager().findFragmentByTag("FlightListFragment");
        if(fragment != null){
            FlightListFragment flightListFragment = (FlightListFragment)fragment;
            flightListFragment.addLodingFragment();
        }
    }

    /**
     * 清空列表里的数据
     */
    public void clearDataByListFragment(){
        Fragment fragment = this.getFragmentManager().findFragmentByTag("FlightListFragment");
        if(fragment != null){
            FlightListFragment flightListFragment = (FlightListFragment)fragment;
            flightListFragment.clearData();
        }
    }

    /**
     * 刷新价格
     */
    private void reFreshPriceByListFragment(String flight){
        Fragment fragment = this.getFragmentManager().findFragmentByTag("FlightListFragment");
        if(fragment != null){
            FlightListFragment flightListFragment = (FlightListFragment)fragment;
            flightListFragment.reFreshPrice(flight);
        }
    }


    /**
     * 更改排序
     */
    private void sortAdapterByListFragment(FlightSortEnum flightSortEnum){
        Fragment fragment = this.getFragmentManager().findFragmentByTag("FlightListFragment");
        if(fragment != null){
            FlightListFragment flightListFragment = (FlightListFragment)fragment;
            flightListFragment.sortAdapter(flightSortEnum);
        }
    }


    /**
     * 过滤数据
     */
    private void filterAdapterByListFragment(FlightSortEnum flightSortEnum){
        Fragment fragment = this.getFragmentManager().findFragmentByTag("FlightListFragment");
        if(fragment != null){
            FlightListFragment flightListFragment = (FlightListFragment)fragment;
            flightListFragment.filterAdapter(flightSortEnum);
        }
    }


    /**
     * 刷新数据
     */
    private void refreshByListFragment(){
        Fragment fragment = this.getFragmentManager().findFragmentByTag("FlightListFragment");
        if(fragment != null){
            FlightListFragment flightListFragment = (FlightListFragment)fragment;
            flightListFragment.refresh();
        }
    }

	public void hideDatePicker() {
		// Found by the tag showDatePicker used. Called after a date is chosen and when the user
		// taps outside the picker.
		DatePickerFragment fragment = (DatePickerFragment)getFragmentManager()
				.findFragmentByTag("DatePickerFragment");
		getFragmentManager().beginTransaction()
				.setCustomAnimations(0, R.animator.slide_out_bottom)
				.remove(fragment)
				.commitAllowingStateLoss();
	}
}
