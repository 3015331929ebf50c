/*
 * Displays one page of coupons, either valid or invalid, in a ListView, and shows a tip in place
 * of the list when there are none. newInstance stores the state and origin in arguments that
 * onCreate reads back. initView finds the views and builds the head and bottom layouts, and the
 * host then pushes data in through refreshData. Adapter and header actions are passed on to the
 * host activity, which onAttach requires to implement OnCouponListFragmentListener. The state and
 * from values decide which callbacks get through.
 */
package com.ry.zt.coupon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mivatec.common.base.ui.BaseFragment;
import com.mivatec.common.network.BaseResponse;
import com.mivatec.fclib.R;
import com.mivatec.webview.WebSiteActivity;
import com.ry.zt.coupon.adapter.CouponAdapter;
import com.ry.zt.coupon.bean.AllCoupon;
import com.ry.zt.coupon.bean.CouponItem;
import com.ry.zt.coupon.view.CouponBottomLayout;
import com.ry.zt.coupon.view.CouponHeadLayout;

import java.util.ArrayList;
import java.util.List;

public class CouponListFragment extends BaseFragment implements CouponHeadLayout.CouponHeadListener, CouponBottomLayout.CouponBottomListener{
    /**
     * Argument key for the page state, whose values are VALID and INVALID.
     */
    public static final String IS_VALID = "isvalid";
    public static final int VALID = 0;
    public static final int INVALID = 1;
    private TextView tip;
    private ListView couponLV;
    private LayoutInflater inflater;
    private int state;
    /**
     * Only 0 and 1 change behaviour here. With 0, use results reach the host, and with 1, item
     * selections do.
     */
    private int from;//来自哪里
    private String useDesc;//可用优惠券的描述
    private String invalidDesc;//不可用优惠券的描述
    private CouponHeadLayout couponHeadLayout;
    private CouponBottomLayout couponBottomLayout;
    /**
     * Fragment-owned list holding the last data passed to refreshData, which is what the adapter
     * ends up with.
     */
    private List<CouponItem> couponItems = new ArrayList<>();
    private OnCouponListFragmentListener listener;
    private CouponAdapter couponAdapter;

    /**
     * Use this factory so that state and from are kept in the arguments across fragment
     * recreation.
     */
    public static CouponListFragment newInstance(int state, int from) {
        CouponListFragment couponListFragment = new CouponListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(IS_VALID, state);
        bundle.putInt("from", from);
        couponListFragment.setArguments(bundle);
        return couponListFragment;
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, both fields stay 0, meaning VALID and from 0.
        if (getArguments() != null) {
            state = getArguments().getInt(IS_VALID);
            from = getArguments().getInt("from");
        }
    }

    @Override
    protected int getLayoutid() {
        return R.layout.fragment_coupon_list;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(View view) {
        // Both layouts report their clicks back to this fragment. refreshData decides whether the
        // header is attached to the list.
        couponHeadLayout = new CouponHeadLayout(getActivity());

        couponHeadLayout.setCouponHeadListener(this);
        couponBottomLayout = new CouponBottomLayout(getActivity());
        couponBottomLayout.setCouponBottomListener(this);
        couponLV = (ListView) findViewById(R.id.couponLV);
        tip = (TextView) findViewById(R.id.tip);
    }
    public void refreshData(List<CouponItem> data, AllCoupon allCoupon) {//用来刷新数据的方法
        // Null or empty data hides the list and shows the tip instead.
        if (data != null && data.size() > 0) {
            couponLV.setVisibility(View.VISIBLE);
            tip.setVisibility(View.GONE);
            if (couponLV.getHeaderViewsCount() == 0 && allCoupon != null) {//只在可用优惠券和不可用优惠券加上这个头
                // The header is added once, when state is VALID and useDesc is neither empty nor
                // the literal "null", or when state is INVALID with such an invalidDesc. For
                // example, with state INVALID and invalidDesc set, the outer test passes because
                // the state is not VALID, and the inner else adds the header.
                if (TextUtils.isEmpty(allCoupon.getUseDesc()) || "null".equals(allCoupon.getUseDesc())|| state != VALID) {
                    if (TextUtils.isEmpty(allCoupon.getInvalidDesc()) || "null".equals(allCoupon.getInvalidDesc()) || state != INVALID) {
                    } else {
                        couponLV.addHeaderView(couponHeadLayout);
                    }
                } else {
                    couponLV.addHeaderView(couponHeadLayout);
                }
            }
            if (couponLV.getFooterViewsCount() == 0) {
            }
            // A new adapter is created on every refresh, so its callback is registered again each
            // time.
            couponAdapter = new CouponAdapter(getActivity(), data, state, from);
            couponLV.setAdapter(couponAdapter);
            couponAdapter.setUseCouponCallback(new CouponAdapter.CouponAdapterCallback() {
                @Override
                public void showUseCouponResult(BaseResponse baseResponse, CouponItem couponItem) {
                    // Use results reach the host only for valid coupons, and only when from is 0.
                    if (listener != null && state == VALID && from == 0) {
                        listener.onUseCouponResult(baseResponse, couponItem);
                    }
                }

                @Override
                public void onSelectCouponClick(CouponItem couponItem) {
                    // A selection reaches the host only when from is 1 and the state is VALID, and
                    // it carries the coupon with its state.
                    if (listener != null && from == 1 && state == VALID) {
                        listener.onCouponItemSelect(couponItem, state);
                    }
                }

                @Override
                public void onShowCouponDetail(CouponItem couponItem) {
                    listener.showCouponDescription(couponItem);
                }

                @Override
                public void showMatchedProducts(CouponItem couponItem) {
                    listener.showMatchedProducts(couponItem);
                }

                @Override
                public void onShowWeb(CouponItem couponItem) {
                    // Prefers generalurl when it starts with http, and falls back to the icon when
                    // that starts with http. Otherwise nothing opens. For example, an empty
                    // generalurl with an http icon opens the icon address.
                    String website  = couponItem.getGeneralurl();
                    String logo  = couponItem.getIcon();
                    if(TextUtils.isEmpty(website)||!website.startsWith("http")){
                        if (!TextUtils.isEmpty(logo)&&logo.startsWith("http")){
                            website = logo;
                        }else{
                            website = "";
                        }
                    }

                    if (TextUtils.isEmpty(website)||!website.startsWith("http")){
                        return;
                    }

                    Intent intent = new Intent(getActivity(), WebSiteActivity.class);
                    intent.putExtra("param_wap_url",website);
                    startActivity(intent);
                }
            });
            // The fragment's list is emptied and refilled with the new data, then handed to the
            // adapter, so each refresh replaces the rows rather than adding to them.
            couponItems.clear();

            couponItems.addAll(data);
            couponAdapter.setData(couponItems);
        } else {
            couponLV.setVisibility(View.GONE);
            tip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener, or attaching fails with a RuntimeException.
        if (context instanceof OnCouponListFragmentListener) {
            listener = (OnCouponListFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnCouponListFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so the old host does not receive callbacks. The null checks in the use
        // and select callbacks depend on this.
        listener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onHeadClick() {
        // Passes the page state so the host knows whether the valid or the invalid header was
        // tapped.
        listener.onHeadClick(state);
    }

    @Override
    public void onBottomClick() {
        listener.onBottomClick();
    }

    public interface OnCouponListFragmentListener {
        void onUseCouponResult(BaseResponse baseResponse, CouponItem couponItem);

        void onCouponItemSelect(CouponItem couponItem, int state);

        void onBottomClick();

        void onHeadClick(int state);

        void showCouponDescription(CouponItem couponItem);

        void showMatchedProducts(CouponItem couponItem);
    }

}
