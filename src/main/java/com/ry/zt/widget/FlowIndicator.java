/*
 * Shows either a flow gauge, drawn by FlowDrawable inside a square image, or a not-logged-in
 * layout, switching between them by visibility. onCheckFinish is the entry point. A successful
 * check goes through setFlowInfo, which sets the total, animates the remaining share and then
 * writes the bottom text. A failed or unbound result shows the not-logged-in layout instead. Every
 * setter shows the gauge first, so any update makes it visible again.
 */
package com.ry.zt.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mivatec.common.div.SquareImageView;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.fclib.R;
import com.mivatec.main.FlowCenterMgr;

public class FlowIndicator extends RelativeLayout {
    SquareImageView mIndicatorView;

    /**
     * 未登录
     */
    LinearLayout mLayNoLogin;
    ImageView mIvFlow;
    Button mToMonitor;

    FlowDrawable mFlowDrawable;
    double mTotalFlow;

    InternalClickListener mClickListener;

    /**
     * Result codes for onCheckFinish; any other value leaves the view unchanged.
     */
    public final static int CHECK_FLOW_FAILD = -1;
    public final static int CHECK_FLOW_OK = 1;
    public final static int CHECK_FLOW_UNBIND = 2;

    public FlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FlowIndicator(Context context) {
        super(context);
        init(context);
    }

    public void init(Context c){
        // The layout must provide the four ids looked up below; inflating with this as root
        // attaches it directly to the view.
        View.inflate(getContext(), R.layout.layout_flowindicator, this);
        setGravity(Gravity.CENTER);
        mLayNoLogin = (LinearLayout) findViewById(R.id.ll_nologin);
        mIvFlow = (ImageView) findViewById(R.id.iv_imgflow);
        mToMonitor = (Button) findViewById(R.id.bt_monitor);
        mIndicatorView = (SquareImageView) findViewById(R.id.siv_indicator);
        mIndicatorView.setClickable(true);
        mFlowDrawable = new FlowDrawable(getContext());

        mIndicatorView.setImageDrawable(mFlowDrawable);
        // One listener instance serves both the gauge and the not-logged-in layout.
        if(mClickListener == null){
            mClickListener = new InternalClickListener();
        }

        mLayNoLogin.setOnClickListener(mClickListener);
        mIndicatorView.setOnClickListener(mClickListener);
    }

    public void setTotalValue(double value){
        showIndicator();
        // mTotalFlow is kept for setTimeInfo's fallback text.
        mTotalFlow = value;
        mFlowDrawable.setFlowAll(value);
    }

    public void setLeftPercent(float value){
        showIndicator();
        // From Honeycomb on, the progress animates from 0 to value over 2000 ms on every call;
        // older versions jump straight to value.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Animator animation = createFlowAnimation(value, mFlowDrawable);
            animation.start();
        }else{
            mFlowDrawable.setProgress(value);
        }
    }

    public void setTimeInfo(String time){
        showIndicator();

        FlowCenterMgr.FlowSize totalSize = FlowCenterMgr.formatFlowSize(mTotalFlow);
        String flowSize = totalSize.size + totalSize.unit;
        // An empty time shows "总：" plus the formatted total, so setTotalValue must run first for
        // the figure to be current.
        String defTime = FunctionUtil.isEmpty(time) ? "总："+flowSize : time;
        mFlowDrawable.setBottomText(defTime);
    }

    public void setTitleText(String text){
        showIndicator();
        mFlowDrawable.setTitleText(text);
    }

    public void hideIndicator(){
        mIndicatorView.setVisibility(View.GONE);
        mLayNoLogin.setVisibility(View.VISIBLE);
    }

    private void showIndicator(){
        mIndicatorView.setVisibility(View.VISIBLE);
        mLayNoLogin.setVisibility(View.GONE);
    }


    /**
     * 设置显示流量的值
     * @param all 流量总量
     * @param left 流量剩余量
     */
    public void setFlowInfo(double all, double left, String time){
        float leftPercent = 0;
        // A zero total gives 0 instead of dividing by zero; for example, all 1000 and left 250
        // give 0.25.
        if(all == 0){
            leftPercent = 0f;
        }else{
            leftPercent = (float)(left / all);
        }
        setTotalValue(all);
        setLeftPercent(leftPercent);
        setTimeInfo(time);
    }

    public void onCheckFinish(int checkResult, double flowAll, double flowLeft, String timeInfo){
        if(checkResult == CHECK_FLOW_FAILD){
            hideIndicator();
        }else if(checkResult == CHECK_FLOW_OK){
            setFlowInfo(flowAll, flowLeft, timeInfo);
        }else if(checkResult == CHECK_FLOW_UNBIND){
            hideIndicator();
        }
    }

    private Animator createFlowAnimation(float toValue, FlowDrawable target){
        AnimatorSet animatorSet = new AnimatorSet();

        // The "progress" name makes ObjectAnimator call FlowDrawable's setProgress(float) on each
        // frame.
        ObjectAnimator progressAnim = ObjectAnimator.ofFloat(target, "progress", 0f, toValue);
        progressAnim.setDuration(2000);
        progressAnim.setInterpolator(new AccelerateDecelerateInterpolator());

        animatorSet.playTogether(progressAnim);
        return animatorSet;
    }



    class InternalClickListener implements OnClickListener{
        @Override
        public void onClick(View v) {
            // Without a network, a toast is shown and nothing else happens; otherwise the context
            // must be an Activity for the cast below.
            if(!FunctionUtil.isNetworkConnected(getContext())){
                Toast.makeText(getContext(), "网络没有打开，请确认！", Toast.LENGTH_SHORT).show();
                return;
            }
            ((Activity)getContext()).overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);

        }
    }
}
