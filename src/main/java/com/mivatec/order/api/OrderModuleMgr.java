/*
 * Serves as the order module's entry point: it opens the package detail and order history screens
 * and forwards order requests to OrderMainApiMgr with the current account's access token and cas
 * id. One shared instance is created lazily under a lock, and every instance() call replaces its
 * account, so the last caller's account is used by all later requests. Most request methods do
 * nothing when no account is set. getHistoryOrderList, getOrderSmsNew and getConfirmOrderNew still
 * send their request, using a phone number, null credentials or empty credentials respectively.
 */
package com.mivatec.order.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.mivatec.account.AccountInfo;
import com.mivatec.fclib.activity.ProductListDetailActivity;
import com.mivatec.main.SimpleBackPage;
import com.mivatec.main.SimpleContainerActivity;
import com.mivatec.order.bean.OrderInfoResponse;
import com.mivatec.order.bean.V3CheckOrderModeResponse;
import com.mivatec.order.config.FcOrderConstant;

public class OrderModuleMgr implements IOrderModuleMgr {
    /**
     * Lock for instance(), so creating mgr and replacing its account happen as one step.
     */
    private static Object  mLock = new Object();
    private static OrderModuleMgr mgr = null;

    /**
     * Returns the shared manager after making info its account; passing null clears the account,
     * which turns most request methods into no-ops.
     */
    public static OrderModuleMgr instance(AccountInfo info) {
        synchronized (mLock) {
            if (mgr == null) {
                mgr = new OrderModuleMgr();
            }
            mgr.setAccountInfo(info);
            return mgr;
        }
    }

    /**
     * Source of the token and cas id for every request; may be null.
     */
    private AccountInfo account;

    /**
     * Callback passed through to OrderMainApiMgr; the result arrives as an untyped Object.
     */
    public interface OrderPkgCommonListener {
        public void OnOrderCommon(Object obj);
    }

    /**
     * Receives a mode-check result together with the product id it was requested for.
     */
    public  interface  OrderCheckModelistener{
        public  void handlerCheckMode(String productId, V3CheckOrderModeResponse response);
    }

    public interface OrderInfoListener {
        public void onOrderInfo(OrderInfoResponse obj);
    }


    public void setAccountInfo(AccountInfo account) {
        this.account = account;
    }

    public AccountInfo getAccountInfo() {
        return account;
    }


    /**
     * 显示套餐列表页面
     *
     * @param ctx
     *            Context
     * @param orderId
     *            商品id
     *@param sourceType 进入详情按钮的来源
     * @return int error code
     */
    @Override
    public int showOrderPkgActivity(Context ctx, String orderId, int sourceType) {
        // SOURCETYPE records which entry point opened the page, alongside the product id extras
        // set by getOrderPkgAtyIntent.
        Intent intent = getOrderPkgAtyIntent(ctx, orderId);
        intent.putExtra("SOURCETYPE",sourceType);
        try {
            // If ctx is not an Activity, the cast throws and the catch adds
            // FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an activity from a
            // non-Activity context.
            Activity activity = (Activity) ctx;
            // 已在详情页时只替换intent，不再启动新页面
            if (activity instanceof ProductListDetailActivity) {
                ((ProductListDetailActivity) activity).setIntent(intent);
                return FcOrderConstant.SUCCESS;
            }
        } catch (Exception e) {
            e.printStackTrace();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);


        return FcOrderConstant.SUCCESS;
    }

    /**
     * 获取订单包intent对象
     *
     * @param context
     *            Context
     * @param orderid
     *            商品id
     * @return Intent 订单包Activity的Intent对象
     */
    @Override
    public Intent getOrderPkgAtyIntent(Context context, String orderid) {
        // The same id goes under two keys, productId and FLOW_PRODUCT_PARAMETE_TYPE_BY_ID, so
        // either key yields it.
        Intent intent = new Intent(context, ProductListDetailActivity.class);
        intent.putExtra("productId", orderid);
        intent.putExtra("FLOW_PRODUCT_PARAMETE_TYPE_BY_ID", orderid);
        return intent;
    }

    /**
     * Opens the container activity with the MYORDERDETAIL page value under BUNDLE_KEY_PAGE.
     */
    @Override
    public int showOrderHistoryActivity(Context context) {
        Intent intent = new Intent(context, SimpleContainerActivity.class);
        intent.putExtra("BUNDLE_KEY_PAGE",
                SimpleBackPage.MYORDERDETAIL.getValue());
        context.startActivity(intent);
        return FcOrderConstant.SUCCESS;
    }


    public void getHistoryOrderList(int pageSize, int rowsCount, String customerPhone,final OrderPkgCommonListener listener){
        // With an account, the token and cas id are sent with a null phone; without one,
        // customerPhone is sent instead of credentials.
        if (getAccountInfo()!=null)
        {
            String cas_id = getAccountInfo().getCasId();
            String token = getAccountInfo().getAccessToken();
            OrderMainApiMgr.getInstance().requestHistoryOrderList(token,cas_id,null, listener,pageSize,rowsCount);
        }
        else {
            OrderMainApiMgr.getInstance().requestHistoryOrderList(null,null, customerPhone, listener,pageSize,rowsCount);
        }

    }


    /**
     * Without an account, no request is made and the listener is never called.
     */
    public void getOrderSms(String mobile,int flowType,int voucherType,final OrderPkgCommonListener listener){
        if (getAccountInfo()!= null) {
            String cas_id = getAccountInfo().getCasId();
            String token = getAccountInfo().getAccessToken();
            OrderMainApiMgr.getInstance().requestFlowOrderSms(token,cas_id,mobile,flowType,voucherType,listener);
        }

    }

    /**
     * Unlike getOrderSms, this sends the request even without an account, passing a null token and
     * cas id.
     */
    public void getOrderSmsNew(String mobile,int flowType,int voucherType,int helpCardStatus,String cardNum,final OrderPkgCommonListener listener){
        String cas_id=null;
        String token=null;
        if (getAccountInfo()!= null) {
            cas_id = getAccountInfo().getCasId();
            token = getAccountInfo().getAccessToken();
        }

        OrderMainApiMgr.getInstance().requestFlowOrderSmsNew(token,cas_id,mobile,flowType,voucherType,helpCardStatus,cardNum,listener);
    }


    public void getFreeCheckOrder(String mobile, String orderId, String flowType, String verifyId, int voucherType,
                                  int helpCardStatus,String cardNum, final OrderPkgCommonListener listener) {
        if (getAccountInfo()!= null) {
            String cas_id = getAccountInfo().getCasId();
            String token = getAccountInfo().getAccessToken();
            OrderMainApiMgr.getInstance().requestFreeCheckOrder(token, cas_id, mobile, voucherType,orderId, flowType, verifyId,helpCardStatus, cardNum, listener);
        }

    }

    /**
     * shouldCache is passed through unchanged; without an account, no request is made and the
     * listener is never called.
     */
    public void getOrderInfoStatus(String orderId,boolean shouldCache, OrderInfoListener listener){
        if (getAccountInfo()!= null) {
            String cas_id = getAccountInfo().getCasId();
            String token = getAccountInfo().getAccessToken();
            OrderMainApiMgr.getInstance().requestOrderInfoStatus(token,cas_id,orderId,shouldCache,listener);
        }
    }

    public void getConfirmOrder(String orderNo, String mobile, String flowType, String verifyId, String partner,
                                String vaderOrderNo, int voucherType, int helpCardStatus,final OrderPkgCommonListener listener){
        if (getAccountInfo()!= null) {
            String cas_id = getAccountInfo().getCasId();
            String token = getAccountInfo().getAccessToken();
            OrderMainApiMgr.getInstance().requestConfirmOrder(token,cas_id,orderNo,partner,vaderOrderNo,voucherType,mobile,flowType,verifyId,
                    helpCardStatus,listener);
        }

    }


    public void getConfirmOrderNew(String orderNo, String partner, String vaderOrderNo, int voucherType,
                                   int nicaiVoucher,int nicaiCardStatus,String mobile, String flowType,
                                   final OrderPkgCommonListener listener){
        // When no account is set, the credentials default to empty strings here, not to null as in
        // getOrderSmsNew.
        String cas_id ="";
        String token = "";
        if (getAccountInfo()!= null) {
            cas_id = getAccountInfo().getCasId();
            token = getAccountInfo().getAccessToken();
        }

        OrderMainApiMgr.getInstance().requestConfirmOrderNew(token,cas_id,orderNo,partner,vaderOrderNo,voucherType,
                nicaiVoucher,nicaiCardStatus,mobile,flowType,listener);
    }


    public void handlerCallService(String orderNo,String productId,int status){
        if (getAccountInfo()!= null) {
            // Builds the payload by string concatenation: productId "p1" and status 2 give
            // {"productId":"p1","userdebris":"2"}, with the status sent quoted as a string.
            StringBuffer sb = new StringBuffer();
            sb.append("{");
            sb.append("\"" + "productId" + "\"" + ":" + "\"" + productId + "\"").append(",");
            sb.append("\"" + "userdebris" + "\"" + ":" + "\"" + status + "\"");
            sb.append("}");
            OrderMainApiMgr.getInstance().orderCallService(getAccountInfo(), orderNo, sb.toString());
        }

    }

    /**
     * Without an account, nothing is sent and the caller gets no signal.
     */
    public void cancelOrder(String orderNo){
        if (getAccountInfo()!= null) {
            OrderMainApiMgr.getInstance().cancelOrder(getAccountInfo(), orderNo);
        }
    }

}
