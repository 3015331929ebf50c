/*
 * Shows the user's coupons on two ViewPager pages, usable and unusable, each with a tab label that
 * carries a count. Every resume shows a wait dialog and may first check for and claim coupons
 * through CouponMgr. It then fetches all coupons and posts the result to a Handler on the thread
 * that built it in onCreate. The handler splits the list according to the entry mode and pushes
 * both halves into the two fragments. In personal-center mode the split uses status and expiry; in
 * product mode it uses coupon ids passed in the intent. In product mode, tapping a usable coupon
 * returns it to the caller through setResult. Header taps and use results open either a
 * WebSiteActivity or a reusable popup.
 */
package com.ry.zt.coupon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.mivatec.common.SimpleCallBack;
import com.mivatec.common.base.ui.BaseFragmentActivity;
import com.mivatec.common.div.FcTitleBar;
import com.mivatec.common.network.BaseResponse;
import com.mivatec.common.umeng.UMengTools;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.fclib.R;
import com.mivatec.fclib.activity.ProductsListActivityNew;
import com.mivatec.webview.WebSiteActivity;
import com.ry.zt.coupon.adapter.CouponFragmentAdapter;
import com.ry.zt.coupon.api.CouponCheckResponse;
import com.ry.zt.coupon.bean.AllCoupon;
import com.ry.zt.coupon.bean.CouponGainResponse;
import com.ry.zt.coupon.bean.CouponItem;
import com.ry.zt.coupon.view.DeclareView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CouponActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, CouponListFragment.OnCouponListFragmentListener {

    /**
     * These tab indices double as ViewPager page positions and as the order of fragments added to
     * couponListFragments.
     */
    private static final int VALID_LABEL = 0;
    private static final int INVALID_LABEL = 1;

    public static final int REFRESH_DATA = 0;

    /**
     * Chooses how fetched coupons are split. The handler and setLabelText switch on this value.
     */
    public static final int FROM_MY_COUPON = 0; //个人中心入口
    public static final int FROM_PRODUCT_COUPON = 1; //套餐入口

    private FcTitleBar titleFTB;
    private ViewPager viewPager;

    //优惠券列表数据
    private CouponItem localCouponItem;
    /**
     * The left list feeds the usable page and the right list the unusable page. Both are cleared
     * and refilled on each fetch, and edited in place when a coupon is used.
     */
    private List<CouponItem> leftCouponItems = new ArrayList<CouponItem>();
    private List<CouponItem> rightCouponItems = new ArrayList<CouponItem>();
    private AllCoupon allCoupon;
    private int from;

    private CouponFragmentAdapter couponFragmentAdapter;
    private CouponListFragment validListFragment;   //可用
    private CouponListFragment invalidListFragment; //不可用
    private List<CouponListFragment> couponListFragments;
    private TextView validTV;
    private View validLabel;
    private TextView invalidTV;
    private View invalidLabel;
    private CouponListHandler handler;
    private View error_view;

    //只有来自于套餐搜索才会有此参数值
    private ArrayList<String> availableIds = new ArrayList<String>();
    private View blank_bg;
    private PopupWindow mPopupWindow = null;
    private DeclareView mRuleView = null;
    /**
     * Read from the "needGain" extra. When true, each load first checks for and claims coupons,
     * and a failed fetch shows a toast.
     */
    private boolean needGain = false;

    /**
     * Counts of coupons placed in each list, shown in the tab labels. Merged duplicates from
     * addToList still add one each, so a count can exceed the number of rows.
     */
    private int leftCount = 0;
    private int rightCount = 0;


    /**
     * @param from            来源
     * @param title           标题
     * @param couponItems     可用的优惠券
     * @param localCouponItem 本地默认选中的优惠券
     */
    public static final void startActivity(Context context, int from, String title, List<CouponItem> couponItems, CouponItem localCouponItem) {
        // The context is cast to Activity for startActivityForResult, so a non-Activity context
        // fails here. The chosen coupon comes back under request code 101. Coupon ids are stored
        // as strings, and "available" is only added when a list is passed.
        Intent intent = new Intent(context, CouponActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("from", from);
        bundle.putString("title", title);
        if (localCouponItem != null) {
            bundle.putSerializable("localCoupon", localCouponItem);
        }
        ArrayList<String> coids = new ArrayList<String>();
        if (couponItems != null) {
            for (int i = 0; i < couponItems.size(); i++) {
                coids.add(couponItems.get(i).getCouponId() + "");
            }
            bundle.putStringArrayList("available", coids);
        }
        intent.putExtras(bundle);
        ((Activity) context).startActivityForResult(intent, 101);
    }

    /**
     * Opens in personal-center mode with a fixed title and without waiting for a result.
     */
    public static final void startActivity(Context context, int from, boolean isLogin) {
        Intent intent = new Intent(context, CouponActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("from", 0);
        bundle.putString("title", "我的优惠券");
        bundle.putBoolean("isLogin", isLogin);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);

        // Built before any fetch, so coupon callbacks always have a handler to post to.
        handler = new CouponListHandler(this);
        Intent intent = getIntent();
        needGain = intent.getBooleanExtra("needGain", false);

        String title = intent.getStringExtra("title");
        from = intent.getIntExtra("from", 0);
        // Absent when opened through the personal-center entry. An empty list keeps the size loops
        // in filterProductCoupon safe.
        availableIds = intent.getStringArrayListExtra("available");
        if (availableIds == null) {
            availableIds = new ArrayList<String>();
        }
        localCouponItem = (CouponItem) intent.getSerializableExtra("localCoupon");

        titleFTB = (FcTitleBar) findViewById(R.id.titleFTB);
        titleFTB.setTitle("我的优惠券");
        if (!TextUtils.isEmpty(title)) {
            titleFTB.setTitle(title);
        }
        titleFTB.setLeftClickFinish(this);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        couponFragmentAdapter = new CouponFragmentAdapter(getSupportFragmentManager());
        // After recreation the FragmentManager already holds the pages. Reusing the instances
        // saved in onSaveInstanceState avoids adding a second pair of fragments.
        if (savedInstanceState == null) {
            validListFragment = CouponListFragment.newInstance(VALID_LABEL, from);
            invalidListFragment = CouponListFragment.newInstance(INVALID_LABEL, from);
        } else {
            validListFragment = (CouponListFragment) getSupportFragmentManager().getFragment(savedInstanceState, "validListFragment");
            invalidListFragment = (CouponListFragment) getSupportFragmentManager().getFragment(savedInstanceState, "invalidListFragment");
        }

        // The add order sets page positions: the usable page is 0 and the unusable page is 1.
        couponListFragments = new ArrayList<CouponListFragment>();
        couponListFragments.add(validListFragment);
        couponListFragments.add(invalidListFragment);
        couponFragmentAdapter.setFragList(couponListFragments);
        viewPager.setAdapter(couponFragmentAdapter);
        viewPager.setOnPageChangeListener(this);
        validTV = (TextView) findViewById(R.id.validTV);
        validTV.setOnClickListener(this);
        validLabel = findViewById(R.id.validLabel);
        invalidTV = (TextView) findViewById(R.id.invalidTV);
        invalidTV.setOnClickListener(this);
        invalidLabel = findViewById(R.id.invalidLabel);
        error_view = (View) findViewById(R.id.error_view);
        error_view.setOnClickListener(this);
        tabSelect(VALID_LABEL);

        blank_bg = findViewById(R.id.blank_bg);
        // The labels show zero counts until the first fetch finishes.
        setLabelText();
    }


    /**
     * A null response or type 0 means there is nothing to claim, so coupons are fetched directly.
     * Otherwise they are claimed first, and the fetch runs whatever the claim result.
     */
    private void doCheck() {
        CouponMgr.getInstance().checkCoupon(true, new SimpleCallBack<CouponCheckResponse>() {
            @Override
            public void onResult(CouponCheckResponse response) {
                if (response == null || response.getType() == 0) {
                    getCouponData();
                } else {
                    receiveCoupons(response);
                }
            }
        });
    }


    private void receiveCoupons(CouponCheckResponse response) {
        CouponMgr.getInstance().receiveCoupons(response, new SimpleCallBack<CouponGainResponse>() {
            @Override
            public void onResult(CouponGainResponse response) {
                getCouponData();
            }
        });
    }


    /**
     * The wait dialog opened here is closed by the handler's REFRESH_DATA case.
     */
    private void getData(boolean isCheck) {
        UIUtil.showWaitDialog(this);
        if (isCheck) {
            doCheck();
        } else {
            getCouponData();
        }
    }

    /**
     * Results are posted to the handler rather than applied here. A finishing activity drops them.
     */
    private void getCouponData() {
        CouponMgr.getInstance().getMyCoupons(new SimpleCallBack<AllCoupon>() {
            @Override
            public void onResult(AllCoupon allCoupon) {
                if (isFinishing()) {
                    return;
                }
                Message message = handler.obtainMessage();
                message.what = REFRESH_DATA;
                message.obj = allCoupon;
                handler.sendMessage(message);
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including a return from the web page or product list, so the
        // counts reflect coupons used elsewhere.
        getData(needGain);
    }


    /**
     * Both modes currently use the same label text. Any other from value leaves the labels
     * unchanged.
     */
    private void setLabelText() {
        switch (from) {
            case FROM_MY_COUPON:
                validTV.setText("可使用(" + leftCount + ")");
                invalidTV.setText("不可用(" + rightCount + ")");
                break;
            case FROM_PRODUCT_COUPON:
                validTV.setText("可使用(" + leftCount + ")");
                invalidTV.setText("不可用(" + rightCount + ")");
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stores both fragments under the keys that onCreate reads back on recreation.
        if (validListFragment != null) {
            getSupportFragmentManager().putFragment(outState, "validListFragment", validListFragment);
        }
        if (invalidListFragment != null) {
            getSupportFragmentManager().putFragment(outState, "invalidListFragment", invalidListFragment);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        tabSelect(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View view) {
        // A tab tap updates the highlight and moves the pager. The pager move also fires
        // onPageSelected, which selects the same tab again.
        if (view.getId() == R.id.validTV) {
            tabSelect(VALID_LABEL);
            viewPager.setCurrentItem(VALID_LABEL);
        } else if (view.getId() == R.id.invalidTV) {
            tabSelect(INVALID_LABEL);
            viewPager.setCurrentItem(INVALID_LABEL);
        } else if (view.getId() == R.id.error_view) {
            // Tapping the error view retries the whole load, including the claim step when
            // needGain is set.
            getData(needGain);
        }
    }

    /**
     * Exactly one tab is marked selected and gets the coloured underline, while the other is
     * cleared. Positions other than 0 and 1 change nothing.
     */
    private void tabSelect(int position) {
        switch (position) {
            case VALID_LABEL:
                validTV.setSelected(true);
                validLabel.setBackgroundResource(R.color.coupon_tab_selected_color);

                invalidTV.setSelected(false);
                invalidLabel.setBackgroundResource(R.color.transparent);
                break;
            case INVALID_LABEL:
                validTV.setSelected(false);
                validLabel.setBackgroundResource(R.color.transparent);

                invalidTV.setSelected(true);
                invalidLabel.setBackgroundResource(R.color.coupon_tab_selected_color);
                break;
        }
    }

    @Override
    public void onBottomClick() {

    }

    @Override
    public void onCouponItemSelect(CouponItem couponItem, int position) {
        // A selection is returned only from the product entry and only from the usable page. It
        // goes back under "couponItem" with RESULT_OK, and the screen closes.
        if (from == FROM_PRODUCT_COUPON && position == VALID_LABEL) {
            //流量券选择
            UMengTools.uCouponAction(this, "coupon_product_select_优惠券" + couponItem.getCouponId());
            Intent data = new Intent();
            data.putExtra("couponItem", couponItem);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onHeadClick(int position) {
        // The product entry, or the usable page in either mode, shows the use description. Only
        // the unusable page in personal-center mode shows the invalid description. Text beginning
        // with "http" opens in WebSiteActivity; anything else appears in the popup.
        if (from == FROM_PRODUCT_COUPON || position == VALID_LABEL) {
            //优惠券使用规则或说明
            if (!TextUtils.isEmpty(allCoupon.getUseDesc()) && allCoupon.getUseDesc().startsWith("http")) {
                Intent intent = new Intent(this, WebSiteActivity.class);
                intent.putExtra("param_wap_url", allCoupon.getUseDesc());
                startActivity(intent);
            } else {
                showRuleView("优惠券说明", allCoupon.getUseDesc());
            }
            return;
        }
        if (!TextUtils.isEmpty(allCoupon.getInvalidDesc()) && allCoupon.getInvalidDesc().startsWith("http")) {
            Intent intent = new Intent(this, WebSiteActivity.class);
            intent.putExtra("param_wap_url", allCoupon.getInvalidDesc());
            startActivity(intent);
        } else {
            showRuleView("优惠券说明", allCoupon.getInvalidDesc());
        }
    }


    @Override
    public void onUseCouponResult(BaseResponse response, CouponItem couponItem) {
        if (response == null) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        if (response != null) {
            // Code "0000" means the coupon was used. It leaves the usable list, joins the unusable
            // list once, is renamed, and both pages and labels are refreshed. Both membership
            // checks depend on CouponItem's equals.
            if ("0000".equals(response.getCode())) {
                if (couponItem != null) {
                    if (leftCouponItems != null && leftCouponItems.contains(couponItem)) {
                        leftCouponItems.remove(couponItem);
                        leftCount--;
                    }
                    if (rightCouponItems != null && !rightCouponItems.contains(couponItem)) {
                        rightCouponItems.add(couponItem);
                        rightCount++;
                    }
                    couponItem.setStatusName("已使用");
                    setLabelText();
                    validListFragment.refreshData(leftCouponItems, allCoupon);
                    invalidListFragment.refreshData(rightCouponItems, allCoupon);
                }
            }
            // The server message is shown whether or not the use succeeded.
            showRuleView("流量券兑换结果", response.getMsg());
        }
    }


    /**
     * The DeclareView and PopupWindow are created on the first call and reused afterwards, so only
     * the title and text change later. blank_bg acts as the backdrop while the popup is open and
     * is hidden again by the dismiss listener.
     */
    private void showRuleView(String title, String stringRule) {
        if (mRuleView == null) {
            mRuleView = new DeclareView(this, new DeclareView.OnBtClickListener() {
                @Override
                public void dissmiss() {
                    // By the time this callback can run, mPopupWindow has been assigned later in
                    // the same first call.
                    mPopupWindow.dismiss();
                }
            });
        }
        if (mPopupWindow == null && mRuleView != null) {
            int height = (int) (blank_bg.getHeight() * 0.6);

            if (height < 200) {
                height = UIUtil.getScreenHeight(this);
            }
            int width = blank_bg.getWidth();
            if (width < 100) {
                width = UIUtil.getScreenWidth(this);
            }
            // The popup is focusable and wraps its content. Together with
            // setOutsideTouchable(false), this controls how touches outside it are handled.
            mPopupWindow = new PopupWindow(mRuleView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mPopupWindow.setContentView(mRuleView);
            mPopupWindow.setOutsideTouchable(false);
            // 设置动画
            mPopupWindow.setAnimationStyle(R.style.popwin_add_notification);
            // 设置背景颜色
            ColorDrawable dw = new ColorDrawable(0x00000000);
            mPopupWindow.setBackgroundDrawable(dw);
            mPopupWindow.update();
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    blank_bg.setVisibility(View.GONE);

                }
            });
        }
        mRuleView.setDeclareValue(title, stringRule);
        blank_bg.setVisibility(View.VISIBLE);
        mPopupWindow.showAtLocation(blank_bg, Gravity.CENTER, 0, 0);
    }

    @Override
    public void showCouponDescription(CouponItem couponItem) {
        // Only descriptions longer than 15 characters open the popup.
        if (!TextUtils.isEmpty(couponItem.getDescription()) && couponItem.getDescription().length() > 15) {
            showRuleView("", couponItem.getDescription());
        }

    }


    /**
     * Static, with a weak reference, so queued messages do not keep a destroyed activity alive. A
     * message arriving after collection is ignored.
     */
    public static class CouponListHandler extends Handler {

        private WeakReference<CouponActivity> weakCouponActivity;

        public CouponListHandler(CouponActivity couponActivity) {
            weakCouponActivity = new WeakReference<CouponActivity>(couponActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CouponActivity couponActivity = weakCouponActivity.get();
            if (couponActivity == null) {
                return;
            }
            switch (msg.what) {
                case REFRESH_DATA:
                    UIUtil.dismissDlg();
                    couponActivity.allCoupon = (AllCoupon) msg.obj;
                    // A null result means the fetch failed. The error view stays up for a retry,
                    // and the toast appears only when claiming was requested.
                    if (couponActivity.allCoupon != null) {
                        List<CouponItem> couponList = couponActivity.allCoupon.getList(); //后端接口返回的数据
                        couponActivity.error_view.setVisibility(View.GONE);
                        switch (couponActivity.from) {
                            case CouponActivity.FROM_MY_COUPON: //从个人中心进入-我的优惠券列表
                                couponActivity.splitCoupon(couponList);
                                break;
                            case CouponActivity.FROM_PRODUCT_COUPON:  //从首页套餐入口进入-流量券列表
                                couponActivity.filterProductCoupon(couponList, couponActivity.availableIds);
                                break;
                        }
                        // Both pages get the freshly rebuilt lists together with the full
                        // response, and the labels pick up the new counts.
                        couponActivity.validListFragment.refreshData(couponActivity.leftCouponItems, couponActivity.allCoupon);
                        couponActivity.invalidListFragment.refreshData(couponActivity.rightCouponItems, couponActivity.allCoupon);
                        couponActivity.setLabelText();
                    } else {
                        couponActivity.error_view.setVisibility(View.VISIBLE);
                        if (couponActivity.needGain) {
                            Toast.makeText(couponActivity, "领取优惠券失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
        }
    }


    /**
     * 流量券要进行过滤
     */
    private void filterProductCoupon(List<CouponItem> couponItems, ArrayList<String> availableIds) {
        // For each coupon, the id loop either drops it, sends it to the usable list, or leaves it
        // for the unusable list. A status other than 1 sets canAdd without adding, so the coupon
        // goes to neither list. With ids ["5"], coupon 5 with status 1 goes left, coupon 7 with
        // status 1 goes right, and coupon 9 with status 2 is dropped. If availableIds is empty,
        // the loop never runs, so every coupon goes right.
        boolean canAdd = false;
        CouponItem couponItem;
        int couponItemCount = couponItems.size();
        int availableSize = availableIds.size();
        leftCount = rightCount = 0;
        leftCouponItems.clear();
        rightCouponItems.clear();
        for (int i = 0; i < couponItemCount; i++) {
            couponItem = couponItems.get(i);
            canAdd = false;
            for (int j = 0; j < availableSize; j++) {
                if (couponItem.getStatus() != 1) {
                    //状态不为1时两边列表都不加入
                    canAdd = true;
                    break;
                }
                if ((couponItem.getCouponId() + "").equals(availableIds.get(j))) {
                    canAdd = true;
                    addToList(leftCouponItems, couponItem);
                    leftCount++;
                    break;
                }
            }
            if (!canAdd) {
                addToList(rightCouponItems, couponItem);
                rightCount++;
            }
        }
        if (localCouponItem != null) {
            // The caller's preselected coupon is put first, bypassing addToList's merging, and
            // counted as usable.
            leftCouponItems.add(0, localCouponItem); //如果有默认的优惠券，则默认选中
            leftCount++;
        }
    }


    /**
     * 优惠券列表接口返回的数据要进行重新拆分
     */
    private void splitCoupon(List<CouponItem> dataResponse) {
        // Status 1 coupons are usable unless their expiry time has passed. An invalidDate of 0
        // means no expiry. For example, a status 1 coupon whose invalidDate lies before the
        // current time goes right, as does any coupon with another status.
        leftCount = rightCount = 0;
        leftCouponItems.clear();
        rightCouponItems.clear();
        int couponItemCount = dataResponse.size();
        for (int i = 0; i < couponItemCount; i++) {
            CouponItem couponItem = dataResponse.get(i);
            if (couponItem.getStatus() == 1) {
                if (System.currentTimeMillis() >= couponItem.getInvalidDate() && couponItem.getInvalidDate() != 0) {
                    addToList(rightCouponItems, couponItem);
                    rightCount++;
                } else {
                    addToList(leftCouponItems, couponItem);
                    leftCount++;
                }
            } else {
                addToList(rightCouponItems, couponItem);
                rightCount++;
            }
        }
    }


    /**
     * 加入到列表中，类型不为1、2、3的相同优惠券合并计数
     */
    private void addToList(List<CouponItem> couponItems, CouponItem couponItem) {
        // Types 1, 2 and 3 always get their own row. Any other type is merged with an equal item
        // already in the list by raising that item's localCount. For example, two equal type 4
        // coupons leave one row whose localCount went up by one.
        if (couponItem.getCouponType() == 1 || couponItem.getCouponType() == 2 || couponItem.getCouponType() == 3) {
            couponItems.add(couponItem);
        } else {
            int index = couponItems.indexOf(couponItem);
            if (index >= 0) {
                CouponItem item = couponItems.get(index);
                int count = item.getLocalCount();
                item.setLocalCount(count + 1);
            } else {
                couponItems.add(couponItem);
            }
        }
    }

    @Override
    public void showMatchedProducts(CouponItem item) {
        // Opens the product list filtered by this coupon's id.
        Intent intent = new Intent(this, ProductsListActivityNew.class);
        intent.putExtra("SOURCETYPE", 3001);
        intent.putExtra("FLOW_PRODUCT_PARAMETE_TYPE_BY_COUPON_MAP", true);
        intent.putExtra("FLOW_PRODUCT_PARAMETE_TYPE_BY_COUPON_ID", item.getCouponId());
        startActivity(intent);
    }
}
