/*
 * Shows a full-screen dialog pinned to the top of the window that reports whether an order
 * succeeded, built from an OrderResultBean. onCreate inflates the layout, init binds the views and
 * sizes the window, and then initData fills in the texts and wires the buttons from the bean's
 * payCode, the account read in the constructor and mFinalOrderType. Because initData runs only
 * once, from onCreate, setOrderType has to be called before the dialog is first shown.
 * isCloseActivity, by contrast, is read only when the "my orders" button is clicked. The left
 * button always dismisses the dialog, and the right button and its divider are shown or hidden
 * together through setHideShow.
 */
package com.ry.zt.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanodor.core.util.IntentUtils;
import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.AccountInfo;
import com.mivatec.common.base.ui.BaseFragmentActivity;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.ImageLoaderUtil;
import com.mivatec.distribute.DistributeCenterMgr;
import com.mivatec.fclib.R;
import com.mivatec.fclib.activity.ProductsListActivityNew;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.main.SimpleBackPage;
import com.mivatec.main.SimpleContainerActivity;
import com.ry.zt.widget.bean.OrderResultBean;

/**
 * @Description: 用于显示订购结果 Dialog 页面
 */
public class OrderResultDialog extends Dialog {

    public static final String SOURCE_TYPE = "order_result";
    /**
     * May be null, in which case initData returns at once and the layout keeps its inflated
     * defaults with no click handlers.
     */
    private OrderResultBean resultBean;

    private ImageView circleImage;
    private TextView msgText01, msgText02;
    private Button btnLeft, btnRight;

    // 产品订购返回状态判断
    public static final int PAY_SUCCESS = 1;

    /**
     * Read at click time, and only by the success "my orders" button. The other buttons that
     * finish the page do so whatever this is set to.
     */
    private boolean isCloseActivity = true; // 当订购后，是否关闭页面返回页面

    private View imgLay;
    private RelativeLayout circleLay;
    private View btnLine;
    /**
     * Read once, when the dialog is constructed, and used to choose which buttons appear. The "see
     * other products" handler reads the account again at click time.
     */
    private AccountInfo account;

    /**
     * Also used as an Activity or a BaseFragmentActivity in some click handlers, but only where
     * the code checks for that or casts it.
     */
    private Context mContext;

    /**
     * Defaults to 0. Only payCode 0 together with an order type of 0 offers the "see other
     * products" button to a logged-in user.
     */
    private int mFinalOrderType ;

    public OrderResultDialog(Context context,OrderResultBean bean) {
        super(context, R.style.orderResultDialog);
        resultBean = bean;
        account = AccountCenterMgr.getInstance().getAccountInfo();
        mContext = context;
    }
    public void setOrderType(int type){
        this.mFinalOrderType = type;
    }
    public void setExitIsNeedCloseActivity(boolean close){
        this.isCloseActivity = close;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zt_layout_order_result);

        // A tap outside the dialog does not dismiss it unless setCanceled(true) is called later.
        setCanceledOnTouchOutside(false);

        init();
        initData();
    }

    private void init() {
        imgLay = findViewById(R.id.orderresult_img_lay);
        msgText01 = findViewById(R.id.orderresult_msg_text01);
        msgText02 = findViewById(R.id.orderresult_msg_text02);

        circleLay = findViewById(R.id.orderresult_circle);

        btnLeft = findViewById(R.id.orderresult_btn_see);
        btnRight = findViewById(R.id.orderresult_btn_order);
        btnLine = findViewById(R.id.orderresult_btn_line);
        circleImage = findViewById(R.id.orderresult_circle_image);

        // Makes the window fill the screen with no decor padding and anchors it at the top, so the
        // layout's own background covers everything.
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.TOP); // 显示在屏幕的顶端
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.dialogOrderWindowAnim);
    }

    /**
     * Texts and buttons by case. For payCode 1 the left button is Home, and with an account there
     * is also "my orders". For any other code the left button is Cancel, or OK when the code is
     * -1001. A logged-in user with payCode 0 and order type 0 also gets "see other products", and
     * a user with no account gets "bind" instead.
     */
    private void initData() {
        if (resultBean == null) return;

        if(PAY_SUCCESS == resultBean.payCode){
            imgLay.setBackgroundResource(R.drawable.zt_order_success);
            // A non-empty titleMsg from the bean replaces the default success title.
            if(FunctionUtil.isEmpty(resultBean.titleMsg)){
                msgText01.setText("订购成功");
            }else{
                msgText01.setText(resultBean.titleMsg);
            }
            btnLeft.setText("首页");
            btnLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    // The launch intent carries isToMain=true.
                    Intent intent = IntentUtils.getLaunchAppIntent(mContext.getPackageName());
                    intent.putExtra("isToMain", true);
                    // Required because mContext may not be an Activity. This button never finishes
                    // the current activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });
            // Without an account there is no order list to open, so only the Home button is left.
            if(account != null){
                setHideShow(true);
                btnRight.setText("我的订单");
                btnRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                        Intent intent = new Intent(mContext, SimpleContainerActivity.class);
                        intent.putExtra("BUNDLE_KEY_PAGE", SimpleBackPage.MYORDERDETAIL.getValue());
                        mContext.startActivity(intent);
                        // Finishes the host page only when it is an Activity and closing has not
                        // been turned off through setExitIsNeedCloseActivity.
                        if (isCloseActivity && mContext instanceof Activity) {
                            ((Activity) mContext).finish();
                        }
                    }
                });
            }else{
                setHideShow(false);
            }
        }else {
            imgLay.setBackgroundResource(R.drawable.zt_order_fail);
            if(FunctionUtil.isEmpty(resultBean.titleMsg)){
                msgText01.setText("订购失败");
            }else{
                msgText01.setText(resultBean.titleMsg);
            }
            // This code changes only the left button's label. The click behavior is the same
            // dismiss in every case.
            if(-1001 == resultBean.payCode){
                btnLeft.setText("确定");
            }else{
                btnLeft.setText("取消");
            }
            btnLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            // Hidden first, and the branches below show the right button again only in the cases
            // that give it a handler.
            setHideShow(false);
            if(account != null){
                if(resultBean.payCode == 0&&mFinalOrderType == 0 ){
                    setHideShow(true);
                    btnRight.setText("看看其他产品");
                    btnRight.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Reads the account again at click time. If there is none, mContext is
                            // cast to BaseFragmentActivity, which throws ClassCastException when
                            // the dialog was built with any other context.
                            if (AccountCenterMgr.getInstance().getAccountInfo() != null) {
                                Intent intent = new Intent(mContext, ProductsListActivityNew.class);
                                intent.putExtra("SOURCETYPE", 3008);
                                intent.putExtra("FLOW_PRODUCT_PARAMETE_TYPE_BY_All", true);
                                mContext.startActivity(intent);
                            } else {
                                DistributeCenterMgr.getInstance().distributeModuleAction((BaseFragmentActivity) mContext,
                                        "helpbuy", "", 3006);
                            }
                            dismiss();
                            // Unlike the success path, this closes the host Activity whatever
                            // isCloseActivity says.
                            if (mContext instanceof Activity) {
                                ((Activity) mContext).finish();
                            }
                        }
                    });
                }else{
                    setHideShow(false);
                }
            }else{
                // With no account, every failure offers binding or login, and then finishes the
                // host Activity.
                setHideShow(true);
                btnRight.setText("去绑定");
                btnRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                        FlowCenterMgr.instance().auto2LoginOrBindind(mContext);
                        if (mContext instanceof Activity) {
                            ((Activity) mContext).finish();
                        }
                    }
                });
            }
        }

        // An empty contentMsg removes the second line entirely, so it takes up no space.
        if(FunctionUtil.isEmpty(resultBean.contentMsg)) {
            msgText02.setText("");
            msgText02.setVisibility(View.GONE);
        }else {
            msgText02.setText(resultBean.contentMsg);
            msgText02.setVisibility(View.VISIBLE);
        }

        // The image banner appears only when both type and params are non-empty. Clicking it
        // passes them to the distribute manager with source 304 and closes the dialog.
        if (FunctionUtil.isEmpty(resultBean.type) || FunctionUtil.isEmpty(resultBean.params)) {
            circleLay.setVisibility(View.GONE);
        }else {
            circleLay.setVisibility(View.VISIBLE);
            ImageLoaderUtil.loadImg(mContext,resultBean.bgImg,circleImage);
            circleLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String type = resultBean.type;
                    String params = resultBean.params;
                    DistributeCenterMgr.getInstance().distributeModuleAction(mContext,type,params,304);

                    dismiss();
                }
            });
        }

    }

    /**
     * Lets callers allow dismissal by an outside tap after construction, overriding the default
     * set in onCreate.
     */
    public void setCanceled(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
    }

    /**
     * Keeps the divider in step with the right button, so a single Left button never shows a
     * dangling separator.
     */
    private void setHideShow(boolean isShow){
        if(isShow){
            btnRight.setVisibility(View.VISIBLE);
            btnLine.setVisibility(View.VISIBLE);
        }else{
            btnRight.setVisibility(View.GONE);
            btnLine.setVisibility(View.GONE);
        }
    }

}
