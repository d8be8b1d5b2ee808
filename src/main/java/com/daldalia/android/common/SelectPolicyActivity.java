/*
 * Lets the user book on behalf of another employee. It hosts ContactListFragment in executor mode,
 * and the confirm button runs onSelectPersonDone, the OnSelectPersonDoneListener method. That
 * method reads the chosen executor from the GuestKeeper singleton and adds them to the guest list.
 * If the executor has no policy, it goes straight on. Otherwise it loads their corporate policy,
 * copies its flags into the injected search condition, and lets toNextPage check the stored cabin
 * against it before handing off to FlightHelper.toNextPage and finishing.
 */
package com.daldalia.android.common;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.daldalia.android.BaseActivity;
import com.daldalia.android.Injector.Flight.DaggerFlightActivityComponent;
import com.daldalia.android.Injector.Flight.FlightActivityModule;
import com.daldalia.android.R;
import com.daldalia.android.business.account.CorpPolicyRequest;
import com.daldalia.android.business.account.CorpPolicyResponse;
import com.daldalia.android.business.account.PersonModel;
import com.daldalia.android.business.flight.FlightClassModel;
import com.daldalia.android.common.fragment.ContactListFragment;
import com.daldalia.android.flight.model.FlightPolicyRuleModel;
import com.daldalia.android.flight.model.FlightSearchConditionsModel;
import com.daldalia.android.fragment.ProgressDialog;
import com.daldalia.android.helper.FlightHelper;
import com.daldalia.android.helper.ViewHelper;
import com.daldalia.android.rx.RequestErrorThrowable;
import com.daldalia.android.storage.CacheManager;
import com.daldalia.android.storage.FlightDataKeeper;
import com.daldalia.android.storage.GuestKeeper;
import com.daldalia.android.user.helper.UserBusinessHelper;

import javax.inject.Inject;

import rx.functions.Action1;

/**
 * 因公为他人预订：选出行人(executor)，按其差标检查所选舱位，再进入下一页。
 * 舱位已由 FlightListViewModel.intentActivity 存入 FlightDataKeeper，extra "isBackTrip" 为航程方向。
 */
public class SelectPolicyActivity extends BaseActivity implements OnSelectPersonDoneListener {

    /**
     * Filled through the Dagger component built in injectActivity; its fields are set from the
     * executor's policy here, and the object is then handed to FlightHelper.toNextPage.
     */
    @Inject FlightSearchConditionsModel condition;

    /**
     * True when the chosen cabin is the return leg; it then selects backFlightClass and backDate
     * instead of the departure ones.
     */
    private boolean isBackTrip;
    /**
     * Kept in a field so the asynchronous callbacks can dismiss it or show the failure text.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_policy_layout);
        setUpToolbar();
        getSupportActionBar().setTitle(R.string.select_executor);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Defaults to false, so a missing extra means the departure leg.
        isBackTrip = getIntent().getBooleanExtra("isBackTrip", false);

        ContactListFragment fragment = new ContactListFragment();
        // Type 2 is the executor-picking mode; in ContactListAdapter this value makes a tap set
        // GuestKeeper.executor rather than toggle guests.
        fragment.setSelectType(2);//选出行人
        // commitAllowingStateLoss lets the add go through even if the activity state has already
        // been saved.
        getFragmentManager().beginTransaction()
                .add(R.id.select_policy_container, fragment, ContactListFragment.TAG)
                .commitAllowingStateLoss();
        findViewById(R.id.select_policy_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectPersonDone();
            }
        });
    }

    @Override
    public void injectActivity() {
        DaggerFlightActivityComponent.builder()
                .flightActivityModule(new FlightActivityModule())
                .build()
                .inject(this);
    }

    @Override
    public void onSelectPersonDone() {
        // The list writes the selection into this singleton, so it is read from there; executor is
        // dereferenced without a null check, so GuestKeeper must hold a non-null person here.
        PersonModel executor = GuestKeeper.getInstance().executor;
        // A person whose userName and fullENName are both null or empty counts as no selection;
        // the toast reuses the screen title string.
        if (TextUtils.isEmpty(executor.userName) && TextUtils.isEmpty(executor.fullENName)) {
            ViewHelper.showToast(getWindow().getDecorView(), R.string.select_executor);
            return;
        }
        // 出行人也是乘机人
        if (!GuestKeeper.getInstance().guests.contains(executor)) {
            GuestKeeper.getInstance().guests.add(executor);
        }
        // Example: policyId 0 sets hasPolicy to false and goes on with no rule; any other id, such
        // as 12, fetches that policy first.
        condition.hasPolicy = executor.policyId != 0;
        if (!condition.hasPolicy) {
            toNextPage(null);
            return;
        }
        progressDialog = new ProgressDialog();
        // Not cancelable, so the user cannot dismiss it while the request is running.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.send_police));
        progressDialog.show(getFragmentManager(), "");
        CorpPolicyRequest request = new CorpPolicyRequest();
        request.isNeedCache = true;
        request.policyId = executor.policyId;
        UserBusinessHelper.getCorpPolicy(request).subscribe(new Action1<CorpPolicyResponse>() {
            @Override
            public void call(CorpPolicyResponse response) {
                // These flags must be copied before toNextPage, which reads condition.isNeedFltRC
                // and condition.isFltBooking.
                condition.isFltBooking = response.isFltBooking;
                condition.isNeedFltRC = response.isNeedFltRC;
                condition.insurancePolicy = response.insuranceRc;
                // Keyed by the response class name, so a later lookup needs only that name, not
                // the policy id.
                CacheManager.getInstance().putBeanToMemoryCache(CorpPolicyResponse.class.getName(), response);
                // Example: a policy named "A" with description "B" gives policyDesc "A,B".
                condition.policyDesc = response.policyName + "," + FlightHelper.createPolicyDesc(SelectPolicyActivity.this, response);
                // Dismissed before toNextPage, because that call finishes this activity.
                progressDialog.dismissAllowingStateLoss();
                toNextPage(response);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Only RequestErrorThrowable messages are shown; other errors, and empty messages,
                // fall back to the get_police_failed string.
                String msg = throwable instanceof RequestErrorThrowable ? throwable.getMessage() : null;
                progressDialog.loadFailed(TextUtils.isEmpty(msg) ? getString(R.string.get_police_failed) : msg);
            }
        });
    }

    /**
     * 与详情页相同：需要检查差标时，不符合的结果带上 isFltBooking 交给下一页
     */
    private void toNextPage(CorpPolicyResponse policy) {
        // Stays null when no check is needed or the cabin passes, so the next page gets a rule
        // only after a failed check.
        FlightPolicyRuleModel rule = null;
        // The check runs only with a loaded policy and an isNeedFltRC other than "F". Example: "T"
        // checks, while "F" or null skips.
        if (policy != null && condition.isNeedFltRC != null && !"F".equals(condition.isNeedFltRC)) {
            FlightDataKeeper keeper = FlightDataKeeper.getInstance();
            // The leg's cabin and, below, its matching date are both picked by isBackTrip.
            FlightClassModel classModel = isBackTrip ? keeper.backFlightClass : keeper.departFlightClass;
            FlightPolicyRuleModel result = FlightHelper.checkPolicyRule(classModel, condition.policyLowestPrice,
                    policy, isBackTrip ? condition.backDate : condition.departDate);
            // isFltBooking is copied only onto a failed result; a legal result is dropped and rule
            // stays null.
            if (!result.isLegal) {
                result.isFltBooking = condition.isFltBooking;
                rule = result;
            }
        }
        FlightHelper.toNextPage(this, isBackTrip, condition, rule);
        // finish closes this screen on every path that reaches here, with or without a policy.
        finish();
    }
}
