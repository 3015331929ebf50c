/*
 * Shows a red-packet dialog for a logged-in user, built from an exercise response and a check
 * response passed to the constructor. onCreate inflates the shared red-packet layout, binds the
 * views, and either dismisses at once when a response is missing or fills the envelope from the
 * check result. A non-zero check result makes the envelope clickable. Tapping it sends doRedPkg
 * with the account ids and a comma-joined product list, and the reply swaps in the result panel.
 * Both paths can reach order(), which opens the product detail screen or pays through OrderManager
 * with the observer registered when the dialog is shown.
 */
package com.ry.zt.exercise;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.AccountInfo;
import com.mivatec.common.SimpleCallBack;
import com.mivatec.common.utils.DensityUtil;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.fclib.R;
import com.mivatec.fclib.activity.ProductListDetailActivity;
import com.mivatec.fclib.manager.OrderManager;
import com.mivatec.fclib.manager.OrderObserverImp;
import com.mivatec.fclib.model.ProductFilter;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.order.bean.V3CheckOrderModeResponse;
import com.ry.zt.exercise.api.ExerciseApi;
import com.ry.zt.exercise.model.CheckExerciseResponse;
import com.ry.zt.exercise.model.ExerciseResponse;
import com.ry.zt.exercise.model.RedPacket;
import com.ry.zt.exercise.model.RedRetPktResponse;
import com.ry.zt.product.bean.ProductModel;

import java.util.ArrayList;

public class RedPktNewDialog extends Dialog implements View.OnClickListener{

    private FragmentActivity mAty;//打开页面activity

    TextView tvTitle;//标题
    TextView tvdesc;//描述
    AccountInfo accinfo = null;
    /**
     * Read in onCreate before initView; onClick takes the casId and access token for doRedPkg from
     * it, so it must be non-null by the time the envelope is tapped.
     */
    AccountInfo accountInfo = null;
    ExerciseResponse mExerciseResponse = null;
    CheckExerciseResponse mCheckExerciseResponse = null;

    private ImageView mViewOpen;
    private TextView mTvChaiHint;
    boolean isGoden = false;

    /**
     * When this is null, order() opens the product detail screen instead of paying from the
     * dialog; only the four-argument constructor sets it.
     */
    V3CheckOrderModeResponse v3CheckOrderModeResponse;//v3获取订购方式列表

    //Share
    String shareUrl = "";
    /**
     * mViewWinning holds the envelope content and mViewWinningResults the draw result;
     * disposeWinningResults hides the first and shows the second.
     */
    private View mViewWinning, mViewWinningResults;
    private TextView mTvWinningTitle, mTvWinningSize, mTvRecTitle, mTvRecSize;
    private Button mBtnOrder;
    private LinearLayout mLlResultBottom;
    /**
     * Created and registered in the show listener, then passed to onOrderPayFromDialog, so a
     * payment only carries a live observer once the dialog has been shown.
     */
    private OrderObserverImp orderObserverImp;

    TextView tvPhoneNumber;
    TextView tvPhoneNumber1;

    public RedPktNewDialog(Context context, ExerciseResponse mExerciseResponse, CheckExerciseResponse checkExerciseResponse) {
        super(context, R.style.commonDialog);
        // The cast throws ClassCastException unless the context is a FragmentActivity; mAty is
        // later used for wait dialogs, the main looper and ordering.
        mAty = (FragmentActivity) context;
        this.mExerciseResponse = mExerciseResponse;
        this.mCheckExerciseResponse = checkExerciseResponse;
    }

    public RedPktNewDialog(Context context, ExerciseResponse mExerciseResponse, CheckExerciseResponse checkExerciseResponse,V3CheckOrderModeResponse v3rsp) {
        super(context, R.style.commonDialog);
        mAty = (FragmentActivity) context;
        this.mExerciseResponse = mExerciseResponse;
        this.mCheckExerciseResponse = checkExerciseResponse;
        this.v3CheckOrderModeResponse = v3rsp;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zt_fragment_redpkt);

        accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
        initView();

        // Dismissing here returns before the show and dismiss listeners are set, so no order
        // observer is registered for a dialog without data.
        if(mExerciseResponse == null || mCheckExerciseResponse == null){
            dismiss();
            return;
        }else{
            setViewData();
        }
        /*
         * 对话框的显示与关闭监听
         */
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                orderObserverImp = new OrderObserverImp(mAty);
                OrderManager.getInstance().addOrderObserver(orderObserverImp);
            }

        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    @Override
    public void show() {
        super.show();
    }

    private void initView() {
        tvdesc = findViewById(R.id.fragment_redpkt_tvInfo);
        tvdesc.getPaint().setFakeBoldText(true);
        tvTitle = findViewById(R.id.tvInfo_title);
        mViewOpen = findViewById(R.id.iv_chai);
        mViewOpen.setOnClickListener(this);
        // setOnClickListener marks a view clickable, so this must come after it to keep the
        // envelope inert until setViewData enables it.
        mViewOpen.setClickable(false);
        mTvChaiHint = findViewById(R.id.tv_chai_hint);
        mViewWinning = findViewById(R.id.ll_content);
        mViewWinningResults = findViewById(R.id.ll_result);
        tvPhoneNumber = findViewById(R.id.tv_redpkt_phone);
        tvPhoneNumber1 = findViewById(R.id.tv_redpkt_phone1);

        if (AccountCenterMgr.getInstance().getAccountInfo() == null
                || FunctionUtil.isEmpty(AccountCenterMgr.getInstance().getMobileNumber())) {
            tvPhoneNumber.setText("");
            tvPhoneNumber1.setText("");
        } else {
            tvPhoneNumber.setText("用户：" + AccountCenterMgr.getInstance().getMobileNumber());
            tvPhoneNumber1.setText("用户：" + AccountCenterMgr.getInstance().getMobileNumber());
        }
    }

    private void setViewData() {
        // A result of 0 shows no envelope to open: either a plain message or a recommended product
        // to buy; any other result offers the envelope to open.
        if(mCheckExerciseResponse.getResult() == 0){
            final ProductModel productModel = mCheckExerciseResponse.getRecommendProduct();
            if (productModel == null) {
                tvTitle.setText("");
                tvdesc.setText(FunctionUtil.isEmpty(mCheckExerciseResponse.getResultMsg()) ? "" : mCheckExerciseResponse.getResultMsg());
                mTvChaiHint.setText("");
                mViewOpen.setImageResource(R.drawable.hb_failed);
            } else {
                mViewOpen.setImageResource(R.drawable.hb_failed);
                tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                String title = "";
                // The conditional covers the whole concatenation, so an empty result message
                // yields "" and the recommend memo is dropped too; with message "A" and memo "B"
                // the title is "A", two newlines, then "B".
                title = FunctionUtil.isEmpty(mCheckExerciseResponse.getResultMsg()) ? "" : mCheckExerciseResponse.getResultMsg()+"\n\n"+mCheckExerciseResponse.getRecommendMemo();
                tvTitle.setText(title);

                FlowCenterMgr.FlowSize flowSize = FlowCenterMgr.formatFlowSize(productModel.getFlowSize().intValue());

                // For example, a flow size formatted as size "1" and unit "G" with fee 10 reads
                // "1G=10元".
                tvdesc.setText( flowSize.size + flowSize.unit + "=" + productModel.getFee() + "元");
                mTvChaiHint.setText("立刻订购");

                mTvChaiHint.setBackgroundResource(R.drawable.zt_redpkt_order_bg);
                mTvChaiHint.setTextColor(Color.parseColor("#c14104"));
                mTvChaiHint.setPadding(DensityUtil.dip2px(getContext(),20),
                        DensityUtil.dip2px(getContext(),4),
                        DensityUtil.dip2px(getContext(),20),
                        DensityUtil.dip2px(getContext(),4));

                mTvChaiHint.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissing first is harmless for order(), which only needs getContext()
                        // and mAty afterwards.
                        dismiss();
                        order(productModel);
                    }
                });

            }
        }else{
            mViewOpen.setImageResource(R.drawable.zt_envelopes_chai);
            tvTitle.setText("恭喜您");
            tvdesc.setText("获得了一个红包");
            mTvChaiHint.setText("试试手气吧!");
            // Only this branch enables the envelope, so onClick can fire only for a non-zero check
            // result.
            mViewOpen.setClickable(true);
        }
    }

    /**
     * Joins the product ids of the red-packet list with commas and trims the last comma: ids 12
     * and 34 give "12,34"; a null response, a null list or an empty list gives "".
     */
    private String getProducts(CheckExerciseResponse checkExerciseResponse) {
        String products = "";
        if (null == checkExerciseResponse) {
            return "";
        }
        ArrayList<RedPacket> productList = checkExerciseResponse.getRedPacketList();
        if (null != productList) {
            for (int i = 0; i < productList.size(); i++) {
                products += productList.get(i).getProductId() + ",";
            }
        }
        if (products.length() > 0) {
            products = products.substring(0,products.length() - 1);
        }
        return products;
    }

    // 拆红包
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_chai) {
            UIUtil.showWaitDialog(mAty);
            // Falls back to the check response carried inside the exercise response when no
            // separate one was passed.
            final CheckExerciseResponse checkExerciseResponse = mCheckExerciseResponse == null ? mExerciseResponse.getCeRsp() : mCheckExerciseResponse;
            ExerciseApi.getInstance().doRedPkg(accountInfo.getCasId(), accountInfo.getAccessToken(),
                    mExerciseResponse.getExerciseId() + "", getProducts(checkExerciseResponse),0,new SimpleCallBack<RedRetPktResponse>() {
                        @Override
                        public void onResult(final RedRetPktResponse redretpktresponse) {
                            // Posting to the activity's main looper makes the view updates run on
                            // the UI thread whatever thread the callback arrives on.
                            new Handler(mAty.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (redretpktresponse != null) {
                                        disposeWinningResults(redretpktresponse);
                                    } else {
                                        UIUtil.dismissDlg();
                                        UIUtil.showTipDlg(mAty, "请求异常，请重新尝试", null);
                                    }
                                }
                            });
                        }
                    });
        }
    }

    /**
     * Closes the wait dialog opened in onClick, swaps to the result panel and binds its views
     * before filling them; the first packet in the list is the one shown as won.
     */
    private void disposeWinningResults(final RedRetPktResponse redRetPktResponse) {
        UIUtil.dismissDlg();
        mViewWinning.setVisibility(View.GONE);
        mViewWinningResults.setVisibility(View.VISIBLE);

        initWinningResultsViews();

        if (null != redRetPktResponse && null != redRetPktResponse.getRedPacketList()
                && !redRetPktResponse.getRedPacketList().isEmpty()) {
            RedPacket redPacket = redRetPktResponse.getRedPacketList().get(0);
            mTvWinningTitle.setText("恭喜你中了");
            mTvWinningSize.setText(redPacket.getPktName() + "");
            mLlResultBottom.setBackgroundResource(R.drawable.hb_result_3_s);
        } else {
            //红包空 ，显示替补商品
            mTvWinningTitle.setText("很遗憾");
            mTvWinningSize.setText("没有中奖");
            mTvRecTitle.setText("");
            mTvRecTitle.setVisibility(View.GONE);
            mTvRecSize.setText("");
            mTvRecSize.setVisibility(View.GONE);
            mBtnOrder.setText("确定");
            mLlResultBottom.setBackgroundResource(R.drawable.hb_result_3);
            mBtnOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        // The recommendation part is filled for both win and loss, so it overwrites the texts and
        // visibility the loss branch set above.
        final ProductModel productModel = mCheckExerciseResponse.getRecommendProduct();
        if (null != productModel) {
            mTvRecTitle.setText(mCheckExerciseResponse.getRecommendMemo() + "");

            FlowCenterMgr.FlowSize flowSize = FlowCenterMgr.formatFlowSize(productModel.getFlowSize().intValue());

            mTvRecSize.setText(flowSize.size + flowSize.unit + "=" + productModel.getFee() + "元");
            mTvRecTitle.setVisibility(View.VISIBLE);
            mTvRecSize.setVisibility(View.VISIBLE);
            mBtnOrder.setText("立刻订购");
        } else {
            mTvRecTitle.setText("");
            mTvRecTitle.setVisibility(View.GONE);
            mTvRecSize.setText("");
            mTvRecSize.setVisibility(View.GONE);
            mBtnOrder.setText("确定");
        }
        // This listener replaces the one set in the loss branch. With no recommended product the
        // "确定" button still just closes, because order(null) returns at once.
        mBtnOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                order(productModel);
            }
        });
    }

    /**
     * Looked up only after the result panel becomes visible; these fields stay null until
     * disposeWinningResults runs.
     */
    private void initWinningResultsViews() {
        mTvWinningTitle = findViewById(R.id.tv_winning_title);
        mTvWinningSize = findViewById(R.id.tv_winning_size);mTvWinningSize.getPaint().setFakeBoldText(true);
        mTvRecTitle = findViewById(R.id.tv_tec_title);
        mTvRecSize = findViewById(R.id.tv_rec_size);
        mBtnOrder = findViewById(R.id.btn_order);
        mLlResultBottom = findViewById(R.id.ll_result_bottom);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Products flagged by isPrevOrder, or any product when no order-mode response was given, go to
     * the detail screen with source type 305; other products are paid directly, using ALIPAY when
     * the pay listener allows only that and otherwise the product's own order type.
     */
    private void order(final ProductModel model) {
        if (model == null) {
            return;
        }

        if (ProductFilter.isPrevOrder(model)) {

            Intent intent = new Intent(getContext(), ProductListDetailActivity.class);
            intent.putExtra("FLOW_PRODUCT_PARAMETE_TYPE_BY_BEAN", model);
            intent.putExtra("SOURCETYPE", 305);

            getContext().startActivity(intent);

        } else {
            if (v3CheckOrderModeResponse != null) {
                OrderManager.getInstance().onOrderPayFromDialog(mAty, orderObserverImp, model, ProductFilter.isPrevOrder(model) ? null :
                        FlowCenterMgr.getIPayListener().isOnlyAlipay() ? "ALIPAY" : ProductFilter.getOrderType(model), ProductFilter.getCheckModeValidateType(v3CheckOrderModeResponse, model.getProductId() + ""), "", 305, 0, "", -1L);
            } else {
                Intent intent = new Intent(getContext(), ProductListDetailActivity.class);
                intent.putExtra("FLOW_PRODUCT_PARAMETE_TYPE_BY_BEAN", model);
                intent.putExtra("SOURCETYPE", 305);
                getContext().startActivity(intent);
            }
        }
    }
}
