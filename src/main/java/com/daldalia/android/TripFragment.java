/*
 * Builds the home trip screen. It has a cycling banner pager, four buttons that open the flight,
 * hotel, train and taxi search screens, a corporate announcement panel, and one animated notice
 * strip for pending trip items. loadPage starts a chain of requests in a fixed order: hotel
 * guarantee, hotel payment, hotel approvals, flight approvals, taxi payments, train orders and
 * flight orders. Each success callback appends items to scheduletemViewModelArrayList and then
 * starts the next request, and the last one calls processNoticeArrayList, which picks one group
 * from that shared list to show in noticeLayout. Local "ACTION" broadcasts add push items between
 * loads, and a result code of 100 from any screen opened here removes the handled item and runs
 * the selection again.
 */
package com.daldalia.android;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.daldalia.android.adapter.IndexPictureAdapter;
import com.daldalia.android.alipay.Base64;
import com.daldalia.android.alipay.MD5;
import com.daldalia.android.business.account.ApprovalItemModel;
import com.daldalia.android.business.account.UserInfoResponse;
import com.daldalia.android.business.comm.AnnouncementContext;
import com.daldalia.android.business.comm.ShowAnnouncementRequest;
import com.daldalia.android.business.comm.ShowAnnouncementResponse;
import com.daldalia.android.business.flight.ApprovalSearchRequest;
import com.daldalia.android.business.flight.ApprovalSearchResponse;
import com.daldalia.android.business.flight.FlightOrderModel;
import com.daldalia.android.business.flight.GetFlightOrderListRequest;
import com.daldalia.android.business.flight.GetFlightOrderListResponse;
import com.daldalia.android.business.flight.OrderFlightModel;
import com.daldalia.android.business.hotel.GetHotelOrdersRequest;
import com.daldalia.android.business.hotel.GetHotelOrdersResponse;
import com.daldalia.android.business.hotel.HotelApprovalOnline;
import com.daldalia.android.business.hotel.HotelOrderModel;
import com.daldalia.android.business.hotel.SearchApprovalOrderRequest;
import com.daldalia.android.business.hotel.SearchApprovalOrderResponse;
import com.daldalia.android.business.taxi.OrderListRequest;
import com.daldalia.android.business.taxi.OrderListResponse;
import com.daldalia.android.business.taxi.TaxiOrderModel;
import com.daldalia.android.business.train.GetTrainOrdersRequest;
import com.daldalia.android.business.train.GetTrainOrdersResponse;
import com.daldalia.android.business.train.TrainOrderItemModel;
import com.daldalia.android.business.train.TrainOrderTicketModel;
import com.daldalia.android.common.helper.CommonBusinessHelper;
import com.daldalia.android.flight.activity.FlightSearchActivity;
import com.daldalia.android.flight.helper.FlightBussinessHelper;
import com.daldalia.android.fragment.ApprovalDetailFragment;
import com.daldalia.android.fragment.HotelApprovalDetailFragment;
import com.daldalia.android.fragment.LoadingFragment;
import com.daldalia.android.helper.FlightHelper;
import com.daldalia.android.helper.URLHelper;
import com.daldalia.android.helper.ViewHelper;
import com.daldalia.android.hotel.activity.HotelSearchActivity;
import com.daldalia.android.hotel.helper.HotelBussinessHelper;
import com.daldalia.android.rx.RequestErrorThrowable;
import com.daldalia.android.storage.CacheManager;
import com.daldalia.android.taxi.activity.TaxiBookingActivity;
import com.daldalia.android.taxi.activity.TaxiRouteActivity;
import com.daldalia.android.taxi.help.TaxiBusinessHelper;
import com.daldalia.android.train.activity.TrainSearchActivity;
import com.daldalia.android.train.help.TrainBusinessHelper;
import com.daldalia.android.user.activity.FlightOrderDetailActivity;
import com.daldalia.android.user.activity.HotelOrderDetailActivity;
import com.daldalia.android.user.activity.TaxiOrderDetailActivity;
import com.daldalia.android.user.activity.TrainOrderDetailActivity;
import com.daldalia.android.user.activity.UserNoticeInfoActivity;
import com.daldalia.android.user.model.ScheduletemViewModel;
import com.daldalia.android.user.model.TrainOrderItemViewModel;
import com.daldalia.android.utils.DateUtils;
import com.daldalia.android.utils.StringUtils;
import com.daldalia.android.widget.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.ocpsoft.prettytime.PrettyTime;

import rx.functions.Action1;

/**
 * The fragment is the listener for its own views. onClick handles the announcement panel, and
 * onComplete handles the four ripple buttons once their ripple animation has finished.
 */
public class TripFragment extends Fragment implements View.OnClickListener, RippleView.OnRippleCompleteListener {
    public static final String TAG = "TripFragment";
    /**
     * Set to cycle in onCreateView, started in initScrollViewPage and onResume, and stopped in
     * onPause.
     */
    AutoScrollViewPager imageViewPager;
    RippleView flightBtnLayout, hotelBtnLayout, taxiBtnLayout, trainBtnLayout;
    /**
     * Request codes for the screens opened from a notice. onActivityResult checks only 0 and
     * NOTICE_TAG.
     */
    public static final int NOTICE_TAG = 12;
    public static final int APPROVAL_NOTICE_TAG = 7;
    public static final int FLIGHT_NOTICE_TAG = 22;
    public static final int TRAIN_NOTICE_TAG = 33;
    public static final int TAXI_NOTICE_TAG = 11;
    /**
     * The item whose detail screen was last opened from the notice strip. It is removed from the
     * list when a screen returns result 100, and it is not cleared afterwards, so a second removal
     * of the same object finds nothing to remove.
     */
    ScheduletemViewModel onRemoveModel;
    /**
     * The group last handed to the schedule list for flags 5, 6, 7 and 16.
     */
    ArrayList<ScheduletemViewModel> onRemoveModelList;
    /**
     * One dot per banner. The pager listener turns the dot for the current page white and the
     * other two black.
     */
    ImageView point1View, point2View, point3View;
    LinearLayout noticeLayout;
    TextView mNoticeText;
    /**
     * Holds every pending item found by the load chain or by push messages. The modelType codes
     * are 1 push text, 2 flight order, 3 train order, 4 hotel approval, 5 flight approval, 11 taxi
     * order, 12 hotel payment and 13 hotel guarantee.
     */
    ArrayList<ScheduletemViewModel> scheduletemViewModelArrayList;
    LocalBroadcastManager mLocalBroadcastManager;
    BroadcastReceiver mReceiver;
    /**
     * Read from CacheManager on each loadPage. The approval and taxi requests check it for null,
     * but getFlightOrderListWaitPay reads uid and corpID from it directly.
     */
    UserInfoResponse userInfo;
    TextView textPage, textTitle;
    View announcementLayout;
    /**
     * Filled by getAnnouncement or by the announcement screen's result. Its first element is the
     * one shown in the panel.
     */
    ArrayList<AnnouncementContext> announcementList;
    /**
     * Message of the last failed announcement request, passed to the announcement screen. It stays
     * empty when the request succeeds or fails with any other kind of throwable.
     */
    String errorMessage = "";

    @Override
    public void onClick(View view) {
        // Only the announcement panel registers this listener in the code shown.
        switch (view.getId()) {
            case R.id.announcement_layout:
                Intent intent = new Intent(getActivity(), UserNoticeInfoActivity.class);
                // announcementList is still null until getAnnouncement succeeds, so this extra can
                // be null.
                intent.putExtra("annContext", announcementList);
                intent.putExtra("errorMsg", errorMessage);
                // Request code 0 is the one onActivityResult uses to refresh the panel text.
                startActivityForResult(intent, 0);
                break;
        }
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // Maps each button id to a position for toModulePage: flight 0, hotel 1, train 2, taxi 3.
        switch (rippleView.getId()) {
            case R.id.flight_btn_layout:
                toModulePage(0);
                break;
            case R.id.hotel_btn_layout:
                toModulePage(1);
                break;
            case R.id.train_btn_layout:
                toModulePage(2);
                break;
            case R.id.taxi_btn_layout:
                toModulePage(3);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.index_content_layout1, container, false);
        // Created before loadPage and registerReceiver, because both the load chain and push
        // messages append to this list.
        scheduletemViewModelArrayList = new ArrayList<>();
        announcementLayout = view.findViewById(R.id.announcement_layout);
        announcementLayout.setOnClickListener(this);
        textPage = (TextView) view.findViewById(R.id.text_page);
        textTitle = (TextView) view.findViewById(R.id.text_title);
        // Placeholder texts, shown until a successful getAnnouncement callback replaces them.
        textPage.setText(getString(R.string.user_not_announcement_info));
        textTitle.setText(getString(R.string.corp_announcement));
        // Started before the rest of the views are bound. Its callback only touches textPage and
        // textTitle, which are already bound above.
        getAnnouncement();
        imageViewPager = (AutoScrollViewPager) view.findViewById(R.id.pic_pager);
        // Cycling lets auto-scroll wrap from the last banner back to the first.
        imageViewPager.setCycle(true);
        noticeLayout = (LinearLayout) view.findViewById(R.id.notice_layout);

        flightBtnLayout = (RippleView) view.findViewById(R.id.flight_btn_layout);
        flightBtnLayout.setOnRippleCompleteListener(this);

        hotelBtnLayout = (RippleView) view.findViewById(R.id.hotel_btn_layout);
        hotelBtnLayout.setOnRippleCompleteListener(this);

        trainBtnLayout = (RippleView) view.findViewById(R.id.train_btn_layout);
        trainBtnLayout.setOnRippleCompleteListener(this);

        taxiBtnLayout = (RippleView) view.findViewById(R.id.taxi_btn_layout);
        taxiBtnLayout.setOnRippleCompleteListener(this);

        point1View = (ImageView) view.findViewById(R.id.point1);
        point2View = (ImageView) view.findViewById(R.id.point2);
        point3View = (ImageView) view.findViewById(R.id.point3);
        mNoticeText = (TextView) view.findViewById(R.id.notice_text);
        // Runs after the three dot views are bound, since the page listener changes their images.
        initScrollViewPage();
        // Needs noticeLayout (bound above) and the list created at the start of this method.
        loadPage();
        // Paired with the unregister in onDestroyView.
        registerReceiver();
        // Turned off again in getAnnouncement when the first announcement is longer than 100
        // characters.
        textPage.setFocusable(true);
        textPage.setFocusableInTouchMode(true);
        // On API 21 and above, the status bar becomes transparent and the content is laid out
        // beneath it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().setStatusBarColor(Color.TRANSPARENT);
            getActivity().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        return view;
    }

    public void noticeLayoutAnimation() {
        // Builds the entry animation for noticeLayout.
        AnimatorSet animSet = new AnimatorSet();
        ObjectAnimator animInY = ObjectAnimator.ofFloat(noticeLayout, "scaleY", 0.0f, 1f);
        ObjectAnimator animInX = ObjectAnimator.ofFloat(noticeLayout, "scaleX", 0.0f, 1f);
        ObjectAnimator animTranslationY = ObjectAnimator.ofFloat(noticeLayout,
                "translationY", -25, 25, -15, 15, 0);
        // Scales both axes from 0 to 1 at the same time.
        animSet.play(animInX).with(animInY);
        // The vertical bounce (-25, 25, -15, 15, 0 pixels) starts only after the scale ends.
        animSet.play(animTranslationY).after(animInY);
        // AnimatorSet applies this duration to each child animation, so the scale takes 500 ms and
        // the bounce another 500 ms.
        animSet.setDuration(500);
        animSet.start();
    }


    public void registerReceiver() {
        // A local broadcast only reaches receivers inside this app's process.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter filter = new IntentFilter();
        // Senders use the action "ACTION" and put the message text in the "msg" extra.
        filter.addAction("ACTION");
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String msg = intent.getStringExtra("msg");
                onReceivePushMsg(msg);

            }
        };
        mLocalBroadcastManager.registerReceiver(mReceiver, filter);
    }

    /**
     * Sorts a push text into one of five paths. The first two texts are matched exactly and reload
     * taxi orders in push mode, with flags 9 and 10 choosing the notice text. The next two are
     * matched by a contained phrase and look up the newest hotel or flight approval.
     */
    private void onReceivePushMsg(String msg) {
        if (msg.equals("您的用车订单已被司机接单")) {
            getTaxiOrder(false, 9);
        } else if (msg.equals("专车已到达您的出发位置")) {
            getTaxiOrder(false, 10);
        } else if (msg.contains("您有个酒店审批申请")) {
            getHotelApproveListByAction(msg);
        } else if (msg.contains("您有个审批订单")) {
            getApproveListByAction(null, msg);
        } else {
            // Any other text becomes a type 1 item. processNoticeArrayList shows the newest type 1
            // item before everything else, so the text appears at once.
            ScheduletemViewModel viewModel = new ScheduletemViewModel();
            viewModel.modelType = 1;
            viewModel.pushMsg = msg;
            scheduletemViewModelArrayList.add(viewModel);
            processNoticeArrayList();
        }

    }

    /**
     * Push path for hotel approvals. It sends the same request as getHotelApproveList, but only
     * the first approval returned becomes a notice, and the strip shows the push text instead of a
     * generated one.
     */
    private void getHotelApproveListByAction(final String msg) {
        if (userInfo != null) {
            SearchApprovalOrderRequest request = new SearchApprovalOrderRequest();
            request.approvalPersonUID = userInfo.uid;
            request.pageIndex = 1;
            request.pageSize = 10;
            request.approvalStatus = 0;
            HotelBussinessHelper.searchApprovalOrder(request)
                    .subscribe(new Action1<SearchApprovalOrderResponse>() {
                        @Override
                        public void call(SearchApprovalOrderResponse searchApprovalOrderResponse) {
                            // An empty or null list leaves the strip as it is, and request errors
                            // are ignored on this path.
                            if (searchApprovalOrderResponse.approvalList == null ||
                                    searchApprovalOrderResponse.approvalList.size() == 0) {
                            } else {
                                ScheduletemViewModel viewModel = new ScheduletemViewModel();
                                viewModel.modelType = 4;
                                viewModel.approvalHotelItemModel = searchApprovalOrderResponse.approvalList.get(0);
                                scheduletemViewModelArrayList.add(viewModel);
                                // Shows the notice directly without running
                                // processNoticeArrayList, so this item takes the strip even if
                                // another group was showing.
                                addNoticeViewByHotel(viewModel, msg);
                            }

                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                        }
                    });
        }
    }

    /**
     * Chain step 3. Every hotel approval returned becomes a type 4 item. Both branches go on to
     * getApproveList, so an empty result still reaches the end of the chain.
     */
    private void getHotelApproveList() {
        if (userInfo != null) {
            SearchApprovalOrderRequest request = new SearchApprovalOrderRequest();
            request.approvalPersonUID = userInfo.uid;
            request.pageIndex = 1;
            request.pageSize = 10;
            request.approvalStatus = 0;
            HotelBussinessHelper.searchApprovalOrder(request)
                    .subscribe(new Action1<SearchApprovalOrderResponse>() {
                        @Override
                        public void call(SearchApprovalOrderResponse searchApprovalOrderResponse) {
                            if (searchApprovalOrderResponse.approvalList == null ||
                                    searchApprovalOrderResponse.approvalList.size() == 0) {
                                getApproveList();
                            } else {
                                for (HotelApprovalOnline itemModel : searchApprovalOrderResponse.approvalList) {
                                    ScheduletemViewModel viewModel = new ScheduletemViewModel();
                                    viewModel.modelType = 4;
                                    viewModel.approvalHotelItemModel = itemModel;
                                    scheduletemViewModelArrayList.add(viewModel);
                                }
                                getApproveList();
                            }

                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Stops here if the fragment is detached, because getString and
                            // getFragmentManager need an attached fragment. On an error, the chain
                            // ends at this step.
                            if (!isAdded()) {
                                return;
                            }
                            if (throwable instanceof RequestErrorThrowable) {
                                RequestErrorThrowable requestErrorThrowable = (RequestErrorThrowable) throwable;
                                String errorMsg = requestErrorThrowable.getMessage();
                                int code = requestErrorThrowable.getErrorCode();
                                // Replaces an empty server message with the default error text
                                // before it is shown.
                                if (StringUtils.isEmpty(errorMsg)) {
                                    errorMsg = getString(R.string.defalut_error_msg);
                                }
                                showErrorView(code, errorMsg);
                            }

                        }
                    });
        }
    }

    /**
     * Starts the load chain. It reloads the cached user, empties the list so a reload does not
     * duplicate items, and hides the strip until processNoticeArrayList picks something at the
     * end.
     */
    public void loadPage() {
        userInfo = CacheManager.getInstance().getUserInfo(getActivity());
        scheduletemViewModelArrayList.clear();
        noticeLayout.setVisibility(View.GONE);
        getHotelWaitingGuarantee();
    }

    /**
     * Chain step 1. Hotel orders with status 13 become type 13 items, and the chain moves on to
     * getHotelWaitingPay whether or not any were found.
     */
    private void getHotelWaitingGuarantee() {
        GetHotelOrdersRequest request = new GetHotelOrdersRequest();
        request.status = 13;
        request.page = 1;
        request.pageSize = 10;
        HotelBussinessHelper.getHotelOrders(request)
                .subscribe(new Action1<GetHotelOrdersResponse>() {
                    @Override
                    public void call(GetHotelOrdersResponse getHotelOrdersResponse) {
                        // When the fragment is detached, the chain stops here and no notice is
                        // chosen.
                        if (isAdded()) {
                            if (getHotelOrdersResponse.data == null ||
                                    getHotelOrdersResponse.data.size() == 0) {
                                getHotelWaitingPay();
                            } else {
                                for (HotelOrderModel itemModel : getHotelOrdersResponse.data) {
                                    ScheduletemViewModel viewModel = new ScheduletemViewModel();
                                    viewModel.modelType = 13;
                                    viewModel.hotelItemModel = itemModel;
                                    scheduletemViewModelArrayList.add(viewModel);
                                }
                                getHotelWaitingPay();
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors are only checked against attachment. Nothing further runs after a
                        // failure at this step.
                        if (!isAdded()) {
                            return;
                        }
                    }
                });
    }

    /**
     * Chain step 2. It queries hotel orders with status 0, and only the ones close to their
     * payment limit become type 12 items.
     */
    private void getHotelWaitingPay() {
        GetHotelOrdersRequest request = new GetHotelOrdersRequest();
        request.status = 0;
        request.page = 1;
        request.pageSize = 10;
        HotelBussinessHelper.getHotelOrders(request)
                .subscribe(new Action1<GetHotelOrdersResponse>() {
                    @Override
                    public void call(GetHotelOrdersResponse getHotelOrdersResponse) {
                        if (isAdded()) {
                            if (getHotelOrdersResponse.data == null ||
                                    getHotelOrdersResponse.data.size() == 0) {
                                getHotelApproveList();
                            } else {
                                for (HotelOrderModel itemModel : getHotelOrdersResponse.data) {
                                    // Only orders whose own status is 6 or 12 are timed.
                                    if (itemModel.status == 6 || itemModel.status == 12) {
                                        // Time left in a 30-minute window that starts at
                                        // orderDate. For example, an order placed 27 minutes ago
                                        // gives 1,800,000 − 1,620,000 = 180,000 ms.
                                        Long countDown = 1000 * 60 * 30 - (System.currentTimeMillis() - DateUtils.dateFromYYYYHHMMSS(itemModel.orderDate).getTime());
                                        // Keeps only orders with under five minutes (300,000 ms)
                                        // left that have not yet expired. The 180,000 ms example
                                        // qualifies, while an order placed 20 minutes ago (600,000
                                        // ms left) does not.
                                        if (countDown > 0 && countDown < 300000) {
                                            ScheduletemViewModel viewModel = new ScheduletemViewModel();
                                            viewModel.modelType = 12;
                                            viewModel.hotelItemModel = itemModel;
                                            scheduletemViewModelArrayList.add(viewModel);
                                        }
                                    }
                                }
                                getHotelApproveList();
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (!isAdded()) {
                            return;
                        }
                    }
                });
    }

    /**
     * Chain step 4. Flight approvals (businessType 1) become type 5 items, and the chain goes on
     * to getTaxiOrder in payment mode. When the user or its mobile number is missing, no request
     * is sent and no later step runs from here.
     */
    private void getApproveList() {
        if (userInfo == null || TextUtils.isEmpty(userInfo.mobile)) {
        } else {

            ApprovalSearchRequest request = new ApprovalSearchRequest();
            request.approvalPersonUID = userInfo.uid;
            request.approvalStatus = "0";
            request.businessType = 1;
            FlightBussinessHelper.approvalSearch(request)
                    .subscribe(new Action1<ApprovalSearchResponse>() {
                        @Override
                        public void call(ApprovalSearchResponse approvalSearchResponse) {
                            if (approvalSearchResponse.approvalList == null ||
                                    approvalSearchResponse.approvalList.size() == 0) {
                                getTaxiOrder(true, 0);
                            } else {
                                for (ApprovalItemModel itemModel : approvalSearchResponse.approvalList) {
                                    ScheduletemViewModel viewModel = new ScheduletemViewModel();
                                    viewModel.modelType = 5;
                                    viewModel.approvalItemModel = itemModel;
                                    scheduletemViewModelArrayList.add(viewModel);
                                }
                                getTaxiOrder(true, 0);
                            }

                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            if (!isAdded()) {
                                return;
                            }
                            if (throwable instanceof RequestErrorThrowable) {
                                RequestErrorThrowable requestErrorThrowable = (RequestErrorThrowable) throwable;
                                String errorMsg = requestErrorThrowable.getMessage();
                                int code = requestErrorThrowable.getErrorCode();
                                if (StringUtils.isEmpty(errorMsg)) {
                                    errorMsg = getString(R.string.defalut_error_msg);
                                }
                                showErrorView(code, errorMsg);
                            }

                        }
                    });
        }
    }

    /**
     * Push path for flight approvals. orderId is only checked for null; onReceivePushMsg passes
     * null, so the first approval returned becomes a type 5 item shown with the push text.
     */
    private void getApproveListByAction(final String orderId, final String msg) {
        if (userInfo == null || userInfo.mobile == null || userInfo.mobile.equals("")) {

        } else {
            ApprovalSearchRequest request = new ApprovalSearchRequest();
            request.approvalPersonUID = userInfo.uid;
            request.approvalStatus = "0";
            request.businessType = 1;
            FlightBussinessHelper.approvalSearch(request)
                    .subscribe(new Action1<ApprovalSearchResponse>() {
                        @Override
                        public void call(ApprovalSearchResponse approvalSearchResponse) {
                            if (approvalSearchResponse.approvalList == null ||
                                    approvalSearchResponse.approvalList.size() == 0) {
                            } else if (orderId == null) {
                                ScheduletemViewModel viewModel = new ScheduletemViewModel();
                                viewModel.modelType = 5;
                                viewModel.approvalItemModel = approvalSearchResponse.approvalList.get(0);
                                scheduletemViewModelArrayList.add(viewModel);
                                addNoticeViewByFlt(msg, viewModel);
                            }

                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {

                        }
                    });
        }
    }


    /**
     * Has two modes. With isNeedPay true, it is chain step 5: it asks for orderPayStatus 3, turns
     * every order into a type 11 item and goes on to getTrainOrders. With isNeedPay false, it is
     * the push path: it asks for orderPayStatus 1 and shows only the first order, using the text
     * for flag, with no further chain step.
     */
    public void getTaxiOrder(final boolean isNeedPay, final int flag) {
        // && binds tighter than ||, so the request is skipped when the user is null, or when the
        // mobile number is null in payment mode. Only payment mode continues the chain after a
        // skip.
        if (userInfo == null || userInfo.mobile == null && isNeedPay) {
            if (isNeedPay) {
                getTrainOrders();
            }
        } else {
            // The signed text is a prefix followed by the query parameters in alphabetical key
            // order, repeating the request fields set below. sig is computed from this text and
            // not from the request object, so changing a request value means changing it here too.
            String sig = URLHelper.getInstance().TAXI_SERCRET + "&appkey=APP_KEY_PLACEHOLDER&order_pay_status=" + (isNeedPay ? 3 : 1) + "&page_index=1&page_size=10&tp_customer_phone="
                    + userInfo.mobile;
            OrderListRequest request = new OrderListRequest();
            request.tpCustomerPhone = userInfo.mobile;
            request.orderPayStatus = isNeedPay ? 3 : 1;
            request.pageIndex = 1;
            request.pageSize = 10;
            // Takes the MD5 hex digest of the text's bytes, then Base64-encodes the bytes of that
            // hex string.
            request.sig = Base64.encode(MD5.hexDigest(sig.getBytes()).getBytes());
            TaxiBusinessHelper.queryTaxiOrderList(request)
                    .subscribe(new Action1<OrderListResponse>() {
                        @Override
                        public void call(OrderListResponse orderListResponse) {
                            // In push mode, an empty result leaves the strip as it is.
                            if (orderListResponse.zcOrderListModel.items.size() == 0) {
                                if (isNeedPay) {
                                    getTrainOrders();
                                }
                            } else {
                                if (isNeedPay) {
                                    for (TaxiOrderModel orderModel:orderListResponse.zcOrderListModel.items) {
                                        ScheduletemViewModel viewModel = new ScheduletemViewModel();
                                        viewModel.taxiOrderModel = orderModel;
                                        viewModel.modelType = 11;
                                        scheduletemViewModelArrayList.add(viewModel);
                                    }
                                    getTrainOrders();
                                } else {
                                    // Size 0 is passed because the texts for flags 9 and 10 do not
                                    // use a count.
                                    addNoticeViewByTaxi(getNoticeStr(flag, 0),
                                            orderListResponse.zcOrderListModel.items.get(0));
                                }
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Shows the server message in a toast. After an error in payment mode,
                            // the chain ends here.
                            if (!isAdded()) {
                                return;
                            }
                            if (throwable instanceof RequestErrorThrowable) {
                                RequestErrorThrowable errorThrowable = ((RequestErrorThrowable) throwable);
                                ViewHelper.showToast(getActivity().getWindow().getDecorView(), errorThrowable.getMessage());
                            }
                        }
                    });
        }

    }

    /**
     * Chain step 6. It fetches up to 30 orders with status "1" and leaves the date, id and
     * pay-status filters as empty strings. It then goes to getFlightOrderListWaitPay whether or
     * not any orders came back.
     */
    private void getTrainOrders() {
        GetTrainOrdersRequest request = new GetTrainOrdersRequest();
        request.page = 1;
        request.pageSize = 30;
        request.startDate = "";
        request.endDate = "";
        request.Id = "";
        request.payStatus = "";
        request.status = "1";
        TrainBusinessHelper.queryTrainOrders(request)
                .subscribe(new Action1<GetTrainOrdersResponse>() {
                    @Override
                    public void call(GetTrainOrdersResponse getTrainOrdersResponse) {
                        if (getTrainOrdersResponse.items == null || getTrainOrdersResponse.items.size() == 0) {
                            getFlightOrderListWaitPay();
                        } else {
                            processTrainOrders(getTrainOrdersResponse.items);
                            getFlightOrderListWaitPay();
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (!isAdded()) {
                            return;
                        }
                        // Unlike the other steps, it passes the server message on without
                        // replacing an empty one with the default text.
                        if (throwable instanceof RequestErrorThrowable) {
                            RequestErrorThrowable error = (RequestErrorThrowable) throwable;
                            showErrorView(error.getErrorCode(), error.getMessage());
                        }
                    }
                });
    }

    /**
     * Builds a TrainOrderItemViewModel for each order from the order and its first ticket, then
     * keeps only the orders that are under five minutes from the end of a 60-minute window, as
     * type 3 items.
     */
    private void processTrainOrders(List<TrainOrderItemModel> mOrderItemModels) {
        if (mOrderItemModels != null && mOrderItemModels.size() != 0) {
            for (TrainOrderItemModel model : mOrderItemModels) {
                TrainOrderItemViewModel viewModel = new TrainOrderItemViewModel();
                viewModel.trainProvider = model.trainProvider;
                viewModel.id = model.Id;
                viewModel.contactName = model.contactName;
                viewModel.contactMobile = model.contactMobile;
                viewModel.status = model.status;
                viewModel.payStatus = model.payStatus;
                viewModel.paySerialId = model.paySerialId;
                viewModel.amount = model.amount;
                viewModel.payString = model.payString;
                viewModel.corpServiceFee = model.corpServiceFee;
                // createTime carries epoch milliseconds between parentheses; text such as
                // "(123456)" yields 123456. Both parentheses must be present, or substring or
                // parseLong throws.
                String dateString = model.createTime.substring(
                        model.createTime.indexOf("(") + 1, model.createTime.indexOf(")"));
                long createMillis = Long.parseLong(dateString);
                Date createDate = new Date();
                createDate.setTime(createMillis);
                viewModel.createDate = DateUtils.formatDateWithTime(createDate);
                viewModel.createTime = model.createTime;
                // For example, an order created 57 minutes ago gives 3,600,000 − 3,420,000 =
                // 180,000 ms and is kept. One created 50 minutes ago gives 600,000 ms and is
                // skipped.
                long countDown = 1000 * 60 * 60 - (System.currentTimeMillis() - createMillis);
                viewModel.countDown = countDown;
                // Seat, train and station details come from the first ticket only, so tickets must
                // not be empty.
                TrainOrderTicketModel ticket = model.tickets.get(0);
                viewModel.seatName = ticket.orgSeatName;
                viewModel.trainNumber = ticket.trainNumber;
                viewModel.ticketQuatity = ticket.ticketQuatity;
                viewModel.ticketPrice = ticket.ticketOrgUnitPrice;
                viewModel.fromStation = ticket.fromStation;
                viewModel.toStation = ticket.toStation;
                viewModel.rcCode = ticket.rcCode;
                // departDate uses the same parenthesised-milliseconds form. It is turned into a
                // date string and back into a Date before being formatted for display; arriveDate
                // below goes through the same steps.
                Date date = DateUtils.dateFromString(DateUtils.getDateFromLong2(
                        Long.parseLong(ticket.departDate.substring(
                                ticket.departDate.indexOf("(") + 1
                                , ticket.departDate.indexOf(")")))));
                viewModel.departDate = DateUtils.formatDate(date);
                viewModel.arriveDate =
                        DateUtils.formatDate(
                                DateUtils.dateFromString(
                                        DateUtils.getDateFromLong2(
                                                Long.parseLong(ticket.arriveDate.substring(
                                                        ticket.arriveDate.indexOf("(") + 1
                                                        , ticket.arriveDate.indexOf(")"))))));
                viewModel.departTime = ticket.departTime;
                viewModel.arriveTime = ticket.arriveTime;
                viewModel.passengers = model.passengers;
                viewModel.serverFee = model.serverFee;
                if (countDown > 0 && countDown < 300000) {
                    ScheduletemViewModel trainViewModel = new ScheduletemViewModel();
                    trainViewModel.modelType = 3;
                    trainViewModel.trainOrderItemModel = viewModel;
                    trainViewModel.countDown = countDown;
                    scheduletemViewModelArrayList.add(trainViewModel);
                }
            }
        }
    }

    /**
     * Last chain step. It fetches the first 10 flight orders with status "1", turns those near
     * their deadline into type 2 items, and then runs processNoticeArrayList over everything the
     * chain collected.
     */
    private void getFlightOrderListWaitPay() {
        GetFlightOrderListRequest request = new GetFlightOrderListRequest();
        request.uId = userInfo.uid;
        request.corpId = userInfo.corpID;
        request.pageIndex = 1;
        request.pageCount = 10;
        request.status = "1";
        request.isNotTravel = false;
        FlightBussinessHelper.getFlightOrderList(request)
                .subscribe(new Action1<GetFlightOrderListResponse>() {
                    @Override
                    public void call(GetFlightOrderListResponse flightOrderListResponse) {
                        // orderData.orderLists must be non-null, since processFlightOrder loops
                        // over it directly.
                        processFlightOrder(flightOrderListResponse.orderData.orderLists);
                        processNoticeArrayList();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (!isAdded()) {
                            return;
                        }
                        if (throwable instanceof RequestErrorThrowable) {
                            RequestErrorThrowable requestErrorThrowable = (RequestErrorThrowable) throwable;
                            String errorMsg = requestErrorThrowable.getMessage();
                            int code = requestErrorThrowable.getErrorCode();
                            if (StringUtils.isEmpty(errorMsg)) {
                                errorMsg = getString(R.string.defalut_error_msg);
                            }
                            showErrorView(code, errorMsg);
                        }

                    }
                });
    }

    public void processNoticeArrayList() {
        // Searches from the end, so the newest push text wins and the method returns early. Other
        // groups wait until that text is tapped away, which removes it and runs this method again.
        for (int i = scheduletemViewModelArrayList.size() - 1; i >= 0; i--) {
            ScheduletemViewModel model = scheduletemViewModelArrayList.get(i);
            if (model.modelType == 1) {
                addNoticeViewByMsg(model);
                return;
            }
        }
        // Flight approvals (type 5) are added before hotel approvals (type 4) and together they
        // form the highest group after push texts.
        ArrayList<ScheduletemViewModel> noticeViewList = new ArrayList<>();
        for (ScheduletemViewModel model : scheduletemViewModelArrayList) {
            if (model.modelType == 5) {
                noticeViewList.add(model);
            }
        }
        for (ScheduletemViewModel model : scheduletemViewModelArrayList) {
            if (model.modelType == 4) {
                noticeViewList.add(model);
            }
        }

        if (noticeViewList.size() != 0) {
            if (noticeViewList.size() == 1) {
                // A single approval with approvalItemModel set is a flight approval and uses flag
                // 1. Otherwise it is a hotel approval and uses flag 11.
                if (noticeViewList.get(0).approvalItemModel != null) {
                    addNoticeView(1, noticeViewList.get(0), null);
                } else {
                    addNoticeView(11, noticeViewList.get(0), null);
                }

            } else {
                // Two or more approvals use flag 6, which shows the count and opens the schedule
                // list on tap. For example, two flight approvals and one hotel approval give a
                // list of size 3.
                addNoticeView(6, null, noticeViewList);
            }
        } else {
            // Checked only when there are no approvals. Taxi orders from payment mode use flag 8
            // when there is one and flag 7 when there are several.
            for (ScheduletemViewModel model : scheduletemViewModelArrayList) {
                if (model.modelType == 11) {
                    noticeViewList.add(model);
                }
            }
            if (noticeViewList.size() != 0) {
                if (noticeViewList.size() == 1) {
                    addNoticeView(8, noticeViewList.get(0), null);
                } else {
                    addNoticeView(7, null, noticeViewList);
                }
            } else {

                // Next come flight, train and hotel-payment items. A single item picks flag 3, 4
                // or 14 by its type, and any mix of two or more uses flag 5.
                for (ScheduletemViewModel model : scheduletemViewModelArrayList) {
                    if (model.modelType == 2 || model.modelType == 3 || model.modelType == 12) {
                        noticeViewList.add(model);
                    }
                }
                if (noticeViewList.size() != 0) {
                    if (noticeViewList.size() == 1) {
                        if (noticeViewList.get(0).modelType == 2) {
                            addNoticeView(3, noticeViewList.get(0), null);
                        } else if (noticeViewList.get(0).modelType == 3) {
                            addNoticeView(4, noticeViewList.get(0), null);
                        } else if (noticeViewList.get(0).modelType == 12) {
                            addNoticeView(14, noticeViewList.get(0), null);
                        }
                    } else {
                        addNoticeView(5, null, noticeViewList);
                    }
                } else {
                    // Hotel guarantee items come last, with flag 15 for one and 16 for several.
                    // When no group has items, the strip stays as it was.
                    for (ScheduletemViewModel model : scheduletemViewModelArrayList) {
                        if (model.modelType == 13) {
                            noticeViewList.add(model);
                        }
                    }
                    if (noticeViewList.size() != 0) {
                        if (noticeViewList.size() == 1) {
                            addNoticeView(15, noticeViewList.get(0), null);
                        } else {
                            addNoticeView(16, null, noticeViewList);
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills display fields on each flight order from its first flight segment. Only orders less
     * than five minutes from their adtk deadline, and whose orderSource is not "VIBE", become type
     * 2 items.
     */
    private void processFlightOrder(ArrayList<FlightOrderModel> orderLists) {
        PrettyTime prettyTime = new PrettyTime();
        for (FlightOrderModel orderModel : orderLists) {
            OrderFlightModel flight = orderModel.flights.get(0);
            orderModel.airlogoResId = FlightHelper.getAirLineLogoByCode(flight.airLineCode);
            orderModel.airLineName = FlightHelper.getAirLineName(flight.airLineCode);
            // takeOffTime and arriveTime are expected as "date time" with a space between them;
            // without a space, index 1 does not exist and the access throws.
            String dateTime[] = flight.takeOffTime.split(" ");
            orderModel.takeOffDate = dateTime[0];
            orderModel.takeOffTime = dateTime[1];
            String arriveDateTime[] = flight.arriveTime.split(" ");
            orderModel.arriveDate = arriveDateTime[0];
            orderModel.arriveTime = arriveDateTime[1];
            orderModel.dAirPortName = StringUtils.shortAirPortName(flight.dPortName);
            orderModel.aAirPortName = StringUtils.shortAirPortName(flight.aPortName);
            String dateString = orderModel.createTime.substring(
                    orderModel.createTime.indexOf("(") + 1, orderModel.createTime.indexOf(")"));
            long time = Long.parseLong(dateString);
            orderModel.orderDate = DateUtils.getDateFromLong2(time);
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(time);
            // adtk holds the deadline in milliseconds between parentheses. countDown is that
            // deadline minus the current time, so a deadline 240,000 ms away passes the check
            // below.
            String adtk = flight.adtk.substring(
                    flight.adtk.indexOf("(") + 1, flight.adtk.indexOf(")"));
            long adtkMillis = Long.parseLong(adtk);
            orderModel.countDown = adtkMillis - System.currentTimeMillis();
            // A relative time such as the one PrettyTime produces, with every space removed.
            orderModel.orderDateStr = prettyTime.format(cal).replaceAll(" ", "");
            String flightClass = flight.flightClass;
            // Cabin codes Y, F and C are matched case-insensitively, and any other code gets an
            // empty class name.
            if (flightClass.equalsIgnoreCase("Y")) {
                orderModel.className = getString(R.string.coach_class);
            } else if (flightClass.equalsIgnoreCase("F")) {
                orderModel.className = getString(R.string.first_class_cabin);
            } else if (flightClass.equalsIgnoreCase("C")) {
                orderModel.className = getString(R.string.business_class);
            } else {
                orderModel.className = "";
            }
            if (orderModel.countDown > 0 && orderModel.countDown < 300000 && !orderModel.orderSource.equals("VIBE")) {
                ScheduletemViewModel viewModel = new ScheduletemViewModel();
                viewModel.flightOrderModel = orderModel;
                viewModel.modelType = 2;
                viewModel.countDown = orderModel.countDown;
                scheduletemViewModelArrayList.add(viewModel);
            }
        }
    }

    /**
     * Sends the error to the fragment tagged "LoadingFragment". Nothing happens when no fragment
     * has that tag.
     */
    private void showErrorView(int code, String msg) {
        Fragment fragment = getFragmentManager().findFragmentByTag("LoadingFragment");
        if (fragment != null) {
            ((LoadingFragment) fragment).showErrorView(code, msg, false);
        }

    }

    /**
     * Shows a push text. Tapping it removes the item and runs the selection again, which shows the
     * next push text or the next group.
     */
    public void addNoticeViewByMsg(final ScheduletemViewModel model) {
        noticeLayout.setVisibility(View.GONE);
        mNoticeText.setText(model.pushMsg);
        noticeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scheduletemViewModelArrayList.remove(model);
                noticeLayout.setVisibility(View.GONE);
                processNoticeArrayList();
            }
        });
        noticeLayoutAnimation();
        noticeLayout.setVisibility(View.VISIBLE);
    }

    public void addNoticeViewByHotel(final ScheduletemViewModel model, final String msg) {
        noticeLayout.setVisibility(View.GONE);
        mNoticeText.setText(msg);
        // The approval is kept on the view's tag and read back when the strip is tapped.
        noticeLayout.setTag(model.approvalHotelItemModel);
        noticeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRemoveModel = model;
                Intent intent = new Intent(getActivity(), HotelApprovalDetailFragment.class);
                intent.putExtra("model1", (HotelApprovalOnline) noticeLayout.getTag());
                // NOTICE_TAG lets a result of 100 remove onRemoveModel and pick the next notice.
                startActivityForResult(intent, NOTICE_TAG);
            }
        });
        noticeLayoutAnimation();
        noticeLayout.setVisibility(View.VISIBLE);
    }

    public void addNoticeViewByFlt(String msg, final ScheduletemViewModel model) {
        noticeLayout.setVisibility(View.GONE);
        mNoticeText.setText(msg);
        noticeLayout.setTag(model.approvalItemModel);
        noticeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRemoveModel = model;
                Intent intent = new Intent(getActivity(), ApprovalDetailFragment.class);
                intent.putExtra("model", (ApprovalItemModel) noticeLayout.getTag());
                startActivityForResult(intent, NOTICE_TAG);
            }
        });
        noticeLayoutAnimation();
        noticeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * This path stores no list item and leaves onRemoveModel unchanged. A result of 100 from the
     * route screen therefore removes whatever item was opened before.
     */
    public void addNoticeViewByTaxi(String msg, final TaxiOrderModel orderModel) {
        noticeLayout.setVisibility(View.GONE);
        mNoticeText.setText(msg);
        noticeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the strip before the route screen opens.
                noticeLayout.setVisibility(View.GONE);
                Intent route = new Intent(getActivity(), TaxiRouteActivity.class);
                route.putExtra("start_lat", orderModel.StartLat);
                route.putExtra("start_lang", orderModel.StartLng);
                route.putExtra("dest_lat", orderModel.DestLat);
                route.putExtra("dest_lang", orderModel.DestLng);
                route.putExtra("taxiOrderModel", orderModel);
                startActivityForResult(route, NOTICE_TAG);
            }
        });
        noticeLayoutAnimation();
        noticeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the generated text for flag and sends a tap to nextStepNoticeViewModel. When model is
     * non-null it is passed on by itself; otherwise only the list is passed.
     */
    public void addNoticeView(final int flag, final ScheduletemViewModel model,
                              final ArrayList<ScheduletemViewModel> list) {
        noticeLayout.setVisibility(View.GONE);
        // A single model counts as size 1. Only flags 5, 6, 7 and 16 put the size into the text.
        mNoticeText.setText(getNoticeStr(flag, list == null ? 1 : list.size()));
        noticeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model != null) {
                    nextStepNoticeViewModel(flag, model, null);
                } else {
                    nextStepNoticeViewModel(flag, null, list);
                }
            }
        });
        noticeLayoutAnimation();
        noticeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Maps a notice flag to a string resource, filling in size for the count texts. Any flag not
     * listed, such as 0, gives an empty string.
     */
    public String getNoticeStr(int flag, int size) {
        String string = "";
        switch (flag) {
            case 1:
            case 11:
                string = getString(R.string.taxi_notice_approval);
                break;
            case 2:
                string = getString(R.string.taxi_status1);
                break;
            case 3:
                string = getString(R.string.taxi_notice_flight);
                break;
            case 4:
                string = getString(R.string.taxi_notice_train);
                break;
            case 5:
                string = String.format(getString(R.string.taxi_notice_orders),size);
                break;
            case 6:
                string = String.format(getString(R.string.taxi_notice_approval1),size);
                break;
            case 7:
                string = String.format(getString(R.string.taxi_notice),size);
                break;
            case 8:
                string = getString(R.string.taxi_notice1);
                break;
            case 9:
                string = getString(R.string.taxi_notice2);
                break;
            case 10:
                string = getString(R.string.taxi_notice_arrive);
                break;
            case 12:
                string = getString(R.string.taxi_notice_approval_pass);
                break;
            case 13:
                string = getString(R.string.taxi_notice_approval_reject);
                break;
            case 14:
                string = getString(R.string.taxi_notice_hotel);
                break;
            case 15:
                string = getString(R.string.taxi_notice_guarantee);
                break;
            case 16:
                string = String.format(getString(R.string.taxi_notice_guarantees),size);
                break;
        }
        return string;
    }

    /**
     * model is required for every single-item flag. Flags 5, 6, 7 and 16 use only list.
     */
    public void nextStepNoticeViewModel(int flag, ScheduletemViewModel model,
                                        final ArrayList<ScheduletemViewModel> list) {
        // Only single-item flags replace onRemoveModel. List flags leave the item from the
        // previous single-item tap in place.
        if (model != null) {
            onRemoveModel = model;
        }
        switch (flag) {
            case 1:
                Intent intent = new Intent(getActivity(), ApprovalDetailFragment.class);
                intent.putExtra("model", model.approvalItemModel);
                // Flags 1, 11, 14 and 15 all use APPROVAL_NOTICE_TAG, so their results are handled
                // by the general result-100 branch.
                startActivityForResult(intent, APPROVAL_NOTICE_TAG);
                break;
            case 2:
            case 9:
            case 10:
                Intent route = new Intent(getActivity(), TaxiRouteActivity.class);
                route.putExtra("start_lat", model.taxiOrderModel.StartLat);
                route.putExtra("start_lang", model.taxiOrderModel.StartLng);
                route.putExtra("dest_lat", model.taxiOrderModel.DestLat);
                route.putExtra("dest_lang", model.taxiOrderModel.DestLng);
                route.putExtra("taxiOrderModel", model.taxiOrderModel);
                startActivityForResult(route,TAXI_NOTICE_TAG);
                break;
            case 3:
                Intent intentFlight = new Intent(getActivity(), FlightOrderDetailActivity.class);
                intentFlight.putExtra("data", model.flightOrderModel);
                startActivityForResult(intentFlight, FLIGHT_NOTICE_TAG);
                break;
            case 4:
                Intent intentTrain = new Intent(getActivity(), TrainOrderDetailActivity.class);
                intentTrain.putExtra("data", model.trainOrderItemModel);
                startActivityForResult(intentTrain, TRAIN_NOTICE_TAG);
                break;
            case 5:
            case 6:
            case 7:
            case 16:
                // The host activity must be IndexActivity. The schedule list receives both the
                // chosen group and the full item list.
                IndexActivity activity = (IndexActivity) getActivity();
                activity.showScheduleFragment(list, scheduletemViewModelArrayList);
                onRemoveModelList = list;
                break;
            case 8:
                Intent taxiPay = new Intent(getActivity(), TaxiOrderDetailActivity.class);
                taxiPay.putExtra("data", model.taxiOrderModel);
                // Request code 1 is used only for the taxi payment detail.
                startActivityForResult(taxiPay, 1);
                break;
            case 11:
                Intent hotelintentApproval =
                        new Intent(getActivity(), HotelApprovalDetailFragment.class);
                hotelintentApproval.putExtra("model1", model.approvalHotelItemModel);
                startActivityForResult(hotelintentApproval, APPROVAL_NOTICE_TAG);
                break;
            case 14:
                Intent intentHotel = new Intent(getActivity(), HotelOrderDetailActivity.class);
                intentHotel.putExtra("data", model.hotelItemModel);
                startActivityForResult(intentHotel, APPROVAL_NOTICE_TAG);
                break;
            case 15:
                Intent guaranteeIntent = new Intent(getActivity(), HotelOrderDetailActivity.class);
                guaranteeIntent.putExtra("data", model.hotelItemModel);
                startActivityForResult(guaranteeIntent, APPROVAL_NOTICE_TAG);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 0 is the announcement screen. A non-null data must carry a non-empty
        // announcement list under "data".
        if (requestCode == 0 && resultCode == Activity.RESULT_CANCELED) {
            if (data != null) {
                announcementList = (ArrayList<AnnouncementContext>) data.getSerializableExtra("data");
                textTitle.setText(announcementList.get(0).title);
                textPage.setText(announcementList.get(0).content);
            }
        }
        // Both branches do the same thing for a result of 100: remove the opened item, hide the
        // strip and pick the next notice.
        if (resultCode == 100 && requestCode == NOTICE_TAG) {
            noticeLayout.setVisibility(View.GONE);
            if (onRemoveModel != null) {
                scheduletemViewModelArrayList.remove(onRemoveModel);
            }
            processNoticeArrayList();
        } else if (resultCode == 100) {
            if (onRemoveModel != null) {
                scheduletemViewModelArrayList.remove(onRemoveModel);
            }
            noticeLayout.setVisibility(View.GONE);
            processNoticeArrayList();
        }
    }

    public void hideNoticeLayout() {
        noticeLayout.setVisibility(View.GONE);
    }

    /**
     * Three banner drawables, which matches the three dot views.
     */
    public void initScrollViewPage() {
        ArrayList<Integer> imageIdList = new ArrayList<>();
        imageIdList.add(R.drawable.banner1);
        imageIdList.add(R.drawable.banner2);
        imageIdList.add(R.drawable.banner3);
        final IndexPictureAdapter picAdapter = new IndexPictureAdapter(getFragmentManager(), imageIdList);
        imageViewPager.setAdapter(picAdapter);
        imageViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Any position other than 0 or 1 highlights the third dot.
                if (position == 0) {
                    point1View.setImageResource(R.drawable.point_white);
                    point2View.setImageResource(R.drawable.point_black);
                    point3View.setImageResource(R.drawable.point_black);
                } else if (position == 1) {
                    point2View.setImageResource(R.drawable.point_white);
                    point1View.setImageResource(R.drawable.point_black);
                    point3View.setImageResource(R.drawable.point_black);
                } else {
                    point3View.setImageResource(R.drawable.point_white);
                    point2View.setImageResource(R.drawable.point_black);
                    point1View.setImageResource(R.drawable.point_black);
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        imageViewPager.startAutoScroll();
    }

    private void toModulePage(int pos) {
        switch (pos) {
            case 0:
                Intent intent = new Intent(getActivity(), FlightSearchActivity.class);
                startActivity(intent);
                break;
            case 1:
                intent = new Intent(getActivity(), HotelSearchActivity.class);
                startActivity(intent);
                break;
            case 2:
                intent = new Intent(getActivity(), TrainSearchActivity.class);
                startActivity(intent);
                break;
            case 3:
                intent = new Intent(getActivity(), TaxiBookingActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onPause() {
        // Auto-scroll runs only while the fragment is resumed.
        imageViewPager.stopAutoScroll();
        super.onPause();
    }

    @Override
    public void onResume() {
        imageViewPager.startAutoScroll();
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the registration in onCreateView, which creates a new receiver each time the
        // view is rebuilt.
        mLocalBroadcastManager.unregisterReceiver(mReceiver);
    }

    /**
     * Asks for up to 20 corporate announcements and fills the panel with the first one.
     */
    public void getAnnouncement() {
        ShowAnnouncementRequest request = new ShowAnnouncementRequest();
        request.maxsize = 20;
        CommonBusinessHelper.showAnnouncement(request)
                .subscribe(new Action1<ShowAnnouncementResponse>() {
                    @Override
                    public void call(ShowAnnouncementResponse response) {
                        announcementList = response.corpAnns;
                        // corpAnns must be non-null. An empty list keeps the placeholder texts.
                        if (announcementList.size() != 0) {
                            textPage.setText(announcementList.get(0).content);
                            textTitle.setText(announcementList.get(0).title);
                            // Content longer than 100 characters turns off the focus that
                            // onCreateView enabled on textPage.
                            if (announcementList.get(0).content.length() > 100) {
                                textPage.setFocusable(false);
                                textPage.setFocusableInTouchMode(false);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (!isAdded()) {
                            return;
                        }
                        // Only a RequestErrorThrowable's message is kept; other failures leave
                        // errorMessage unchanged.
                        if (throwable instanceof RequestErrorThrowable) {
                            RequestErrorThrowable errorThrowable = ((RequestErrorThrowable) throwable);
                            errorMessage = errorThrowable.getMessage();
                        }
                    }
                });
    }
}
