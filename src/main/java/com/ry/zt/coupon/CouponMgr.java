/*
 * Runs each CouponApi request through NetworkUtilities.runBackground and hands the result back by
 * posting to FlowCenterMgr's shared handler. A single lazily created instance owns the one
 * CouponApi. Every method follows the same two steps: fetch in the background, then deliver
 * through the handler. Results may be null, and each call completes independently of the others.
 * getMyCoupons also broadcasts the usable coupon count over EventBus.
 */
package com.ry.zt.coupon;

import com.mivatec.common.SimpleCallBack;
import com.mivatec.common.network.BaseResponse;
import com.mivatec.common.utils.NetworkUtilities;
import com.mivatec.main.FlowCenterMgr;
import com.ry.zt.coupon.api.CouponApi;
import com.ry.zt.coupon.api.CouponCheckResponse;
import com.ry.zt.coupon.bean.AllCoupon;
import com.ry.zt.coupon.bean.CouponCountEvent;
import com.ry.zt.coupon.bean.CouponGainResponse;
import com.ry.zt.coupon.bean.CouponProducts;
import com.ry.zt.coupon.bean.ShareResult;

import de.greenrobot.event.EventBus;

public class CouponMgr {
    private static CouponMgr instance;
    private CouponApi mCouponApi;
    private CouponMgr() {mCouponApi = new CouponApi();}

    /**
     * synchronized ensures only one instance is created even when several threads call this for
     * the first time together.
     */
    public static synchronized CouponMgr getInstance()
    {
        if (instance == null)
            instance = new CouponMgr();
        return instance;
    }


    /**
     * 连接检测获取优惠券
     * @param simpleCallBack
     */
    public void checkCoupon(final boolean isFromLogin, final SimpleCallBack<CouponCheckResponse> simpleCallBack)
    {
        NetworkUtilities.runBackground(new Runnable() {
            @Override
            public void run() {
                // The blocking API call stays inside the background runnable. Only the delivery
                // goes through the handler.
                final CouponCheckResponse mResponse = mCouponApi.checkCoupon(isFromLogin);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The callback is called without a null check, so callers must pass one.
                        // The same holds for every method here except getMyCoupons.
                        simpleCallBack.onResult(mResponse);
                    }
                });
            }
        });
    }

    /**
     * 获取所有的优惠券
     * @param simpleCallBack
     */
    public void getMyCoupons(final SimpleCallBack<AllCoupon> simpleCallBack)
    {
        NetworkUtilities.runBackground(new Runnable() {
            @Override
            public void run() {
                final AllCoupon mResponse = mCouponApi.getMyCoupons();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null callback is allowed here, so a call can be made just to publish
                        // the count.
                        if(simpleCallBack != null)
                        {
                            simpleCallBack.onResult(mResponse);
                        }
                        // The count event is posted on every completion, and a null response
                        // reports 0.
                        EventBus.getDefault().post(new CouponCountEvent(mResponse==null?0:mResponse.getUsefulCount()));
                    }
                });
            }
        });
    }

    /**
     * 分享订单领取优惠券
     * @param callBack
     */
    public void shareOrderToGetCoupon(final String orderNo,final SimpleCallBack<ShareResult> callBack)
    {
        NetworkUtilities.runBackground(new Runnable() {
            @Override
            public void run() {
                final ShareResult mResponse = mCouponApi.shareOrderToGetCoupon(orderNo);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onResult(mResponse);
                    }
                });
            }
        });
    }

    /**
     * 使用优惠券
     * @param couponUserId
     * @param callBack
     */
    public void useCoupon(final String couponUserId,final SimpleCallBack<BaseResponse> callBack)
    {
        NetworkUtilities.runBackground(new Runnable() {
            @Override
            public void run() {
                final BaseResponse mResponse = mCouponApi.useCoupon(couponUserId);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onResult(mResponse);
                    }
                });
            }
        });
    }

    /**
     * 领取流量优惠券
     * @param checkResponse
     * @param callBack
     */
    public void receiveCoupons(final CouponCheckResponse checkResponse,final SimpleCallBack<CouponGainResponse> callBack)
    {
        NetworkUtilities.runBackground(new Runnable() {
            @Override
            public void run() {
                // Takes a CouponCheckResponse, the type that checkCoupon delivers, as the input
                // for claiming the coupon.
                final CouponGainResponse mResponse = mCouponApi.receiveCoupons(checkResponse);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onResult(mResponse);
                    }
                });
            }
        });
    }

    /**
     * 获取优惠券的产品列表
     * @param couponId
     * @param callBack
     */
    public void getCouponProducts(final long couponId,final SimpleCallBack<CouponProducts> callBack)
    {
        NetworkUtilities.runBackground(new Runnable() {
            @Override
            public void run() {
                final CouponProducts mResponse = mCouponApi.getCouponProducts(couponId);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onResult(mResponse);
                    }
                });
            }
        });
    }

    private void runOnUiThread(Runnable runnable)
    {
        // Results arrive on the thread that runs mHandler's looper, not on the background worker.
        FlowCenterMgr.instance().mHandler.post(runnable);
    }
}
