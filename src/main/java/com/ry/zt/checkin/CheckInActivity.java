/*
 * Shows a monthly check-in calendar with the user's coin balance, lets the user check in once per
 * day, and opens configured lottery, rules and coin-detail entries. onCreate reads cached resource
 * entries and sizes the views from the screen width. Once CheckInMainView reports that loading is
 * complete, the calendar is built and check-in info is requested from CheckInApiMgr. Results come
 * back through onSyncCheckInInfo and onCheckIn, which replace or update mCheckInInfo and then
 * refresh the coin text, button label, tree and calendar marks. Calendar items and curDate, set by
 * updateDate, are shared by every refresh and are matched against the month list by formatted date
 * strings.
 */
package com.ry.zt.checkin;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.AccountInfo;
import com.mivatec.common.base.ui.BaseFragmentActivity;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.umeng.UMengTools;
import com.mivatec.common.utils.DateUtils;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.LogUtil;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.count.UserBehaviorStatisticsUtil;
import com.mivatec.distribute.DistributeCenterMgr;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.main.ui.my.api.MyApi;
import com.mivatec.main.ui.my.api.MyDataParaseHelper;
import com.mivatec.fclib.model.UserInfoResponse;
import com.mivatec.wxcs.R;
import com.ry.zt.resource.ResourceBean;
import com.ry.zt.resource.ResourceMgr;
import com.mivatec.main.ui.my.CircleImageView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Registered as the listener for both CheckInApiMgr calls, so the same instance receives check-in
 * and sync results. It also subscribes to EventBus between onCreate and onDestroy for user-info
 * responses.
 */
public class CheckInActivity extends BaseFragmentActivity implements View.OnClickListener,
        CheckInApiMgr.OnCheckInListener,
        CheckInApiMgr.OnSyncCheckInInfoListener{
    private LinearLayout mBackBtnContainer;
    private Button mCheckInBtn;
    private TextView mPhoneNumberTv, mAppleNumbersTv,mTvGuobiTimeOut;
    private MyGridView mMonthGridView;
    private Button mLotteryBtn;
    private CircleImageView mHeadView;
    private TextView mGotoAppleDetailsTv;

    private int deviceWidth;
    private int deviceHeight;
    private AccountInfo mAccountInfo;

    /**
     * Starts as an empty CheckInInfo so the click handler has an object to test before any sync.
     * It is replaced wholesale by each successful sync and changed in place by a successful
     * check-in.
     */
    private CheckInInfo mCheckInInfo;
    /**
     * Calendar cells in grid order: leading placeholders with day -1 for the weekdays before the
     * 1st, then one item per day. The adapter holds this same list, so it is cleared and refilled
     * rather than replaced.
     */
    private ArrayList<CheckInItem> mCheckInItems;
    private CheckInAdapter mCheckInAdapter;
    private ImageView mAppleView, mRotateView;
    /**
     * Today's date in the check-in format, compared by string equality with entries of
     * getCurMonthCheckInArray; set only by updateDate.
     */
    private String curDate;
    /**
     * curMonth is 1-based, from Calendar.MONTH + 1.
     */
    private int curYear, curMonth, curDay;
    private int monthDays;
    private ArrayList<String> curMonthCheckInArray = new ArrayList<>();
    private CheckInMainView mCheckInMainView;
    private ScrollView mCheckInMainViewScrollView;
    private LinearLayout mUserInfoContainer;
    private LinearLayout mAppleInfoContainer;
    private int navigationBarHeight;

    private ResourceBean mAppleDetailsResourceBean;
    private ResourceBean mCheckInRulesResourceBean;
    private ResourceBean mLotteryResourceBean;

    private LinearLayout mCheckInRulesContainer;

    /**
     * Skips the onResume refresh on the first resume, because the first sync starts from the main
     * view's load callback instead.
     */
    private boolean isFirstLoad = true;
    /**
     * Calendar.DAY_OF_WEEK of the 1st of the month, 1 for Sunday through 7 for Saturday; the
     * weekNames index and the placeholder count both subtract one.
     */
    private int dayOfWeek;
    private String[] weekNames = new String[]{"周日","周一","周二","周三","周四","周五","周六"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkin);

        // Data comes first because initViews reads the three resource beans to set button text and
        // visibility.
        initDatas();
        initViews();

        // The check keeps the same subscriber from being registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.e("zyf", "CheckInActivity onResume......");

        if (isFirstLoad) {
            isFirstLoad = false;
        } else {
            UIUtil.showWaitDialog(this);

            // Compares today's month and day with the values stored by the last updateDate.
            Calendar calendar = Calendar.getInstance();

            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DATE);

            // A new month changes the day count and the weekday of the 1st, so the grid items are
            // rebuilt. Within the same month only the date state moves. In both cases the label is
            // reset, so the following sync can set it to checked again if today is already in the
            // list.
            if (month != curMonth) {
                LogUtil.e("zyf", "月份已经改变，刷新日历View......");
                updateDate();
                mCheckInBtn.setText("点我签到");
                initCheckCalendarView();
            } else {
                if (day != curDay) {
                    LogUtil.e("zyf", "月份没有改变，day发生变化，重置签到按钮。。。");
                    updateDate();
                    mCheckInBtn.setText("点我签到");
                } else {
                    LogUtil.e("zyf", "日期没有发生变化，不需要刷新日历View......");
                }
            }

            // Sync runs on every later resume, whether or not the date moved; its callback
            // dismisses the wait dialog shown above.
            CheckInApiMgr.getInstance().syncCheckInInfo(mAccountInfo.getCasId(), this);
        }
    }


    /**
     * 初始化数据
     */
    private void initDatas() {
        mAccountInfo = AccountCenterMgr.getInstance().getAccountInfo();

        mCheckInInfo = new CheckInInfo();

        // Entries of the "checkin" cache are sorted by deal type: 0 lottery, 1 rules, 2 coin
        // details. If several share a type, the last one wins; other types are ignored.
        List<ResourceBean> resourceCache = ResourceMgr.getInstance().getCache("checkin");
        if(resourceCache != null && resourceCache.size() > 0){
            for (int i = 0; i < resourceCache.size(); i++){
                if("0".equals(resourceCache.get(i).getDealType())){
                    //抽奖入口
                    mLotteryResourceBean = resourceCache.get(i);
                } else if("1".equals(resourceCache.get(i).getDealType())){
                    //签到规则
                    mCheckInRulesResourceBean = resourceCache.get(i);
                } else if("2".equals(resourceCache.get(i).getDealType())){
                    mAppleDetailsResourceBean = resourceCache.get(i);
                }
            }
        }

    }

    private void initViews() {
        navigationBarHeight = UIUtil.getNavigationBarHeight(this);
        // A non-positive height is clamped to 0, so the negative top margin below can never become
        // positive.
        if (navigationBarHeight > 0) {
            LogUtil.e("zyf", "有navigationBar......");
        } else {
            navigationBarHeight = 0;
            LogUtil.e("zyf", "没有navigationBar......");
        }

        deviceWidth = UIUtil.getScreenWidth(this);
       deviceHeight = UIUtil.getScreenHeight(this);


        mBackBtnContainer = findViewById(R.id.mBackBtnContainer);
        mBackBtnContainer.setOnClickListener(this);

        mCheckInRulesContainer = findViewById(R.id.mCheckInRulesContainer);
        mCheckInRulesContainer.setOnClickListener(this);

        mMonthGridView = findViewById(R.id.mMonthGridView);
        mCheckInMainView = findViewById(R.id.mCheckInMainView);
        // The main view is as wide as the screen and its height is a fixed multiple of that width;
        // for a 720 px width the height is (int)(720 × 1.0486…) = 755. The top margin pulls it up
        // by the navigation bar height.
        FrameLayout.LayoutParams checkInMainViewLayoutParams = (FrameLayout.LayoutParams)mCheckInMainView.getLayoutParams();
        checkInMainViewLayoutParams.width = deviceWidth;
        checkInMainViewLayoutParams.height = (int)(checkInMainViewLayoutParams.width * 1.0486111111111112d);
        checkInMainViewLayoutParams.setMargins(0, -navigationBarHeight, 0, 0);
        mCheckInMainView.setLayoutParams(checkInMainViewLayoutParams);

        // The first calendar build and the first sync start here, only after CheckInMainView
        // reports loading complete and its initViews has run.
        mCheckInMainView.setOnLoadListener(new CheckInMainView.OnLoadListener() {
            @Override
            public void onLoadCompleted() {
                mCheckInMainView.initViews();

                updateViews();

                UIUtil.showWaitDialog(CheckInActivity.this);
                CheckInApiMgr.getInstance().syncCheckInInfo(mAccountInfo.getCasId(), CheckInActivity.this);
            }
        });

        mUserInfoContainer = findViewById(R.id.mUserInfoContainer);

        mAppleInfoContainer = findViewById(R.id.mAppleInfoContainer);

        mHeadView = findViewById(R.id.mHeadView);
        mPhoneNumberTv = findViewById(R.id.mPhoneNumberTv);
        mAppleNumbersTv = findViewById(R.id.mAppleNumbersTv);
        mTvGuobiTimeOut = findViewById(R.id.tv_guobi_outtime);
        mGotoAppleDetailsTv = findViewById(R.id.mGotoAppleDetailsTv);

        mAppleView = findViewById(R.id.mAppleView);
        LinearLayout.LayoutParams appleLayoutParams = (LinearLayout.LayoutParams)mAppleView.getLayoutParams();

        // The coin icon width is a fixed fraction of the screen width and its height keeps a 48:39
        // ratio; at 720 px the width is 26 and the height is (int)(48 × 26 / 39) = 32.
        appleLayoutParams.width = (int)(deviceWidth * 0.036111111111111111111111111111111d);
        appleLayoutParams.height = (int)(48d * appleLayoutParams.width / 39d);

        mAppleView.setLayoutParams(appleLayoutParams);

        LinearLayout.LayoutParams apleInfoContainerLayoutParams = (LinearLayout.LayoutParams)mAppleInfoContainer.getLayoutParams();
        // Height is width × 45 / 228, the same ratio updateAppleContainerPosition applies when the
        // coin count changes.
        apleInfoContainerLayoutParams.width = (int)(deviceWidth * 0.31666666666666666666666666666667d);
        apleInfoContainerLayoutParams.height = (int)(45d * apleInfoContainerLayoutParams.width / 228d);
        mAppleInfoContainer.setLayoutParams(apleInfoContainerLayoutParams);

        FrameLayout.LayoutParams userInfoContainerLayoutParams = (FrameLayout.LayoutParams)mUserInfoContainer.getLayoutParams();
        // The user info block's top margin is one sixth of the main view height computed above;
        // for a height of 755 that is (int)125.83 = 125.
        userInfoContainerLayoutParams.setMargins(0, (int)(checkInMainViewLayoutParams.height * 0.16666666666666666666666666666667d), 0, 0);
        mUserInfoContainer.setLayoutParams(userInfoContainerLayoutParams);

        mCheckInBtn = findViewById(R.id.mCheckInBtn);
        mCheckInBtn.setOnClickListener(this);
        // Both buttons get fresh params of identical size: the width is a fixed fraction of the
        // screen and the height a fixed fraction of that width.
        LinearLayout.LayoutParams btnLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        btnLayoutParams.width = (int)(deviceWidth * 0.38194444444444444444444444444444d);
        btnLayoutParams.height = (int)(btnLayoutParams.width * 0.29818181818181818181818181818182d);
        btnLayoutParams.setMargins(0,0,0,0);
        mCheckInBtn.setLayoutParams(btnLayoutParams);

        mLotteryBtn = findViewById(R.id.mLotteryBtn);
        mLotteryBtn.setOnClickListener(this);
        LinearLayout.LayoutParams btnLayoutParams1 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        btnLayoutParams1.width = btnLayoutParams.width;
        btnLayoutParams1.height = btnLayoutParams.height;
        // Only the lottery button gets a left margin, which spaces it from the check-in button.
        btnLayoutParams1.setMargins((int)(deviceWidth * 0.088888888888888888888888888888889d),0,0,0);
        mLotteryBtn.setLayoutParams(btnLayoutParams1);

        mLotteryBtn.setVisibility(View.VISIBLE);

        LinearLayout optionBtnContainer = findViewById(R.id.mOptionBtnContainer);
        LinearLayout.LayoutParams optionBtnContainerLayoutParams = (LinearLayout.LayoutParams)optionBtnContainer.getLayoutParams();
        // Shifts the button row up by half a button height.
        optionBtnContainerLayoutParams.setMargins(0,-(btnLayoutParams1.height / 2), 0,0);
        optionBtnContainer.setLayoutParams(optionBtnContainerLayoutParams);

        if(mLotteryResourceBean != null){
            mLotteryBtn.setText(mLotteryResourceBean.getCname());
        }else {
            mLotteryBtn.setText("点我抽奖");
        }

        // The rules and coin-detail entries are hidden, or left without a click listener, when
        // their resource is missing. The lottery button stays visible and falls back to a toast in
        // onClick.
        if(mCheckInRulesResourceBean != null){
            mCheckInRulesContainer.setVisibility(View.VISIBLE);
            mCheckInRulesContainer.setOnClickListener(this);
        }else {
            mCheckInRulesContainer.setVisibility(View.GONE);
        }

        if(mAppleDetailsResourceBean != null){
            mGotoAppleDetailsTv.setVisibility(View.VISIBLE);
            mAppleInfoContainer.setOnClickListener(this);
        }else{
            mGotoAppleDetailsTv.setVisibility(View.GONE);
        }


    }

    /**
     * Recomputes today's state from the device clock: the curDate string, year, month, day, the
     * month's length from DateUtils and the weekday of the 1st. It must run before
     * initCheckCalendarView, which reads monthDays, dayOfWeek, curYear and curMonth.
     */
    private void updateDate() {
        curDate = DateUtils.getFormattedCheckInDate(System.currentTimeMillis());
        LogUtil.e("zyf", "formatted curDate: " + curDate);

        Calendar calendar = Calendar.getInstance();
        curYear = calendar.get(Calendar.YEAR);
        curMonth = calendar.get(Calendar.MONTH) + 1;
        curDay = calendar.get(Calendar.DATE);

        monthDays = DateUtils.getDays(curYear, curMonth);
        LogUtil.e("zyf", "本月天数: " + monthDays);

        // Moving to the 1st gives the weekday the month begins on; if the 1st is a Wednesday,
        // DAY_OF_WEEK is 4 and weekNames[3] is logged.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        Locale.setDefault(Locale.CHINA);
        dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

        LogUtil.e("zyf", "本月第一天是: " + weekNames[dayOfWeek - 1]);
    }

    /**
     * dayOfWeek − 1 placeholders come before monthDays real days, so day 1 lands under its
     * weekday; a 30-day month starting on Wednesday gives 3 + 30 = 33 items. The adapter is
     * created once; later calls only notify it because it keeps the same list.
     */
    private void initCheckCalendarView() {
        if(mCheckInItems == null){
            mCheckInItems = new ArrayList<>();
        }else{
            mCheckInItems.clear();
        }

        for (int i = 0; i < (dayOfWeek - 1); i++) {
            CheckInItem item = new CheckInItem();
            item.setDayOfMonth(-1);
            mCheckInItems.add(item);
        }

        for (int i = 0; i < monthDays; i++) {
            CheckInItem item = new CheckInItem();

            item.setDayOfMonth(i + 1);
            item.setDateStr(curYear, curMonth);

            mCheckInItems.add(item);
        }

        if(mCheckInAdapter == null){
            // The anonymous subclass only logs the tapped date after the adapter's own checkIn.
            mCheckInAdapter = new CheckInAdapter(this, mCheckInItems) {
                @Override
                public void checkIn(int index) {
                    super.checkIn(index);
                    LogUtil.e("zyf", "checkin date: " + curYear + "-" + curMonth + "-" + mCheckInItems.get(index).getDayOfMonth());
                }
            };
            mMonthGridView.setAdapter(mCheckInAdapter);
        }else{
            mCheckInAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Runs from the load callback: dates and calendar first, then avatar and phone number. The
     * avatar uses the saved user info when its code is "0000". Otherwise a default image is shown
     * and a user-info request is made, and onEventMainThread updates the avatar when a
     * UserInfoResponse event arrives.
     */
    private void updateViews() {
        updateDate();

        initCheckCalendarView();

        String saveString = FSetSpref.getInstance().getSaveString("fc_user_person_info");
        UserInfoResponse userInfo = new MyDataParaseHelper().paraseUserInfoResponse(saveString);
        if(userInfo != null && "0000".equals(userInfo.getCode())){
            FlowCenterMgr.getICommonTool().loadImg(userInfo.getIco(), mHeadView,R.drawable.iv_user_head_m);
        }else{
            FlowCenterMgr.getICommonTool().loadImg("", mHeadView,R.drawable.iv_user_head_m);
            AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
            if(accountInfo != null){
                //上次获取用户信息失败了，请求一次用户信息
                MyApi.getInstance().getUserInfo(accountInfo.getAccessToken(), accountInfo.getCasId(), (float)0.01);
            }
        }

        String mobileNumber = AccountCenterMgr.getInstance().getMobileNumber();

        mPhoneNumberTv.setText(mobileNumber);

    }

    @Override
    public void onClick(View v) {
        FunctionUtil.preventFastClick(v);
        int id = v.getId();
        if (id == R.id.mBackBtnContainer) {
            finish();
        } else if (id == R.id.mCheckInBtn) {
            UMengTools.uActionCounter(this, "CheckIn_点我签到");

            // A repeat check-in is refused locally when curDate is already in the month list, so
            // no request is sent. Otherwise the wait dialog stays up until onCheckIn dismisses it.
            if (mCheckInInfo != null && mCheckInInfo.getCurMonthCheckInArray() != null) {
                for (int i = 0; i < mCheckInInfo.getCurMonthCheckInArray().size(); i++) {
                    if (mCheckInInfo.getCurMonthCheckInArray().get(i).equals(curDate)) {
                        UIUtil.showToastView(this, "您今日已经签到了");
                        return;
                    }
                }
            }

            UIUtil.showWaitDialog(this);
            CheckInApiMgr.getInstance().checkIn(mAccountInfo.getCasId(), this);
        } else if (id == R.id.mLotteryBtn) {
            if(mLotteryResourceBean != null) {
                UMengTools.uActionCounter(this, "CheckIn_点我抽奖");
                // Each configured entry is passed to DistributeCenterMgr with the same argument
                // 3014.
                DistributeCenterMgr.getInstance().distributeModuleAction(this, mLotteryResourceBean, 3014);
            }else {
                UMengTools.uActionCounter(this, "CheckIn_点我抽奖(未配置)");
                UIUtil.showToastView(this, "抽奖活动正在筹备中，请保存好您的果币，等待抽奖哦");
            }

        } else if (id == R.id.mCheckInRulesContainer) {
            UMengTools.uActionCounter(this, "CheckIn_签到规则");
            if(mCheckInRulesResourceBean != null){
                DistributeCenterMgr.getInstance().distributeModuleAction(this, mCheckInRulesResourceBean, 3014);
            }
        }else if(id == R.id.mAppleInfoContainer){
            UMengTools.uActionCounter(this, "CheckIn_积分明细");
            if(mAppleDetailsResourceBean != null){
                DistributeCenterMgr.getInstance().distributeModuleAction(this, mAppleDetailsResourceBean, 3014);
            }
        }
    }

    /**
     * On success the local state is updated without a new sync: one coin is added and today's date
     * is appended, then the container width, coin text, button label, falling animation and
     * calendar marks follow. On failure only the memo is shown. The dialog is dismissed in both
     * cases.
     */
    @Override
    public void onCheckIn(boolean result, String memo) {
        if (result) {
            UserBehaviorStatisticsUtil.onViewClick(getClass(),"signin_sussed");

            mCheckInInfo.setLeftAppleQuantity(mCheckInInfo.getLeftAppleQuantity() + 1);
            mCheckInInfo.getCurMonthCheckInArray().add(DateUtils.getFormattedCheckInDate(System.currentTimeMillis()));

            updateAppleContainerPosition();

            mAppleNumbersTv.setText("果币：" + mCheckInInfo.getLeftAppleQuantity() + "个");

            updateCheckInBtnStatus();
            mCheckInMainView.appleFallDown();

            updateCheckCalendarData();
            mCheckInAdapter.notifyDataSetChanged();
        } else {
            UIUtil.showToastView(this, memo);
        }
        UIUtil.dismissDlg();
    }

    /**
     * Only ever sets the label to checked and never resets it, which is why onResume resets the
     * text itself when the date changes.
     */
    private void updateCheckInBtnStatus() {
        if (mCheckInInfo != null && mCheckInInfo.getCurMonthCheckInArray() != null) {
            for (int i = 0; i < mCheckInInfo.getCurMonthCheckInArray().size(); i++) {
                if (mCheckInInfo.getCurMonthCheckInArray().get(i).equals(curDate)) {
                    mCheckInBtn.setText("已签到");
                    break;
                }
            }
        }
    }

    /**
     * Full refresh after a sync. The memo line is shown only when it is non-empty, and the tree is
     * redrawn from the coin count rather than animated.
     */
    private void updateAppleViews() {
        mAppleNumbersTv.setText("果币：" + mCheckInInfo.getLeftAppleQuantity() + "个");

        if(FunctionUtil.isEmpty(mCheckInInfo.getMemo())){
            mTvGuobiTimeOut.setVisibility(View.GONE);
            mTvGuobiTimeOut.setText("");
        }else{
            mTvGuobiTimeOut.setVisibility(View.VISIBLE);
            mTvGuobiTimeOut.setText("" + mCheckInInfo.getMemo());
        }
        updateAppleContainerPosition();

        updateCheckInBtnStatus();

        mCheckInMainView.initAppleTree(mCheckInInfo.getLeftAppleQuantity());

        updateCheckCalendarData();
        mCheckInAdapter.notifyDataSetChanged();
    }


    /**
     * There are three width steps: below 10, 10 to 99, and 100 or more; with 42 coins the middle
     * fraction applies. The height keeps the 45:228 ratio.
     */
    private void updateAppleContainerPosition() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mAppleInfoContainer.getLayoutParams();

        // widen the container as the coin count gains digits
        if (mCheckInInfo.getLeftAppleQuantity() >= 100) {
            layoutParams.width = (int)(deviceWidth * 0.36666666666666666666666666666667d);
        } else if (mCheckInInfo.getLeftAppleQuantity() >= 10) {
            layoutParams.width = (int)(deviceWidth * 0.33611111111111111111111111111111d);
        }else {
            layoutParams.width = (int)(deviceWidth * 0.31666666666666666666666666666667d);
        }

        layoutParams.height = (int)(45d * layoutParams.width / 228d);

        mAppleInfoContainer.setLayoutParams(layoutParams);
    }

    /**
     * Marks each real day as checked when its date string equals any entry of the month list;
     * placeholders are always unchecked. The caller must notify the adapter afterwards.
     */
    private void updateCheckCalendarData() {
        for (int i = 0; i < mCheckInItems.size(); i++) {
            CheckInItem item = mCheckInItems.get(i);

            if (item.getDayOfMonth() != -1) {
                boolean containsDate = false;

                for (int j = 0; j < mCheckInInfo.getCurMonthCheckInArray().size(); j++) {
                    if (item.getDateStr().equals(mCheckInInfo.getCurMonthCheckInArray().get(j))) {
                        containsDate = true;
                        break;
                    }
                }
                item.setCheckIn(containsDate);
            } else {
                item.setCheckIn(false);
            }
        }

    }

    /**
     * A non-null result replaces mCheckInInfo entirely, including any local changes from
     * onCheckIn. A null result shows the memo and keeps the old state.
     */
    @Override
    public void onSyncCheckInInfo(CheckInInfo checkInInfo, String memo) {
        UIUtil.dismissDlg();
        if (checkInInfo != null) {
            mCheckInInfo = checkInInfo;

            updateAppleViews();
        } else {
            UIUtil.showToastView(this, memo);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistering stops EventBus from delivering events to this destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * EventBus delivers UserInfoResponse events here on the main thread; events arriving while
     * finishing are ignored. The same "0000" rule as updateViews applies, and the phone number is
     * read again.
     */
    public void onEventMainThread(UserInfoResponse response) {
        if(isFinishing()){
            return;
        }
        if(response != null && "0000".equals(response.getCode())){
            FlowCenterMgr.getICommonTool().loadImg(response.getIco(), mHeadView,R.drawable.iv_user_head_m);
        }else{
            FlowCenterMgr.getICommonTool().loadImg("", mHeadView,R.drawable.iv_user_head_m);
        }

        String mobileNumber = AccountCenterMgr.getInstance().getMobileNumber();
        mPhoneNumberTv.setText(mobileNumber);
    }
}
