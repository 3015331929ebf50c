/*
 * Shows a rule panel built from an inflated layout that holds a text view and an image button, at
 * least 300 density-scaled units tall. setRuleValue sets the text. A tap on the button first calls
 * the registered RuleViewListener's closeRule and then posts a CommonEventBean with code 1006 on
 * EventBus, so both the listener and bus subscribers learn of the same close.
 */
package com.ry.zt.product.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivatec.common.utils.UIUtil;
import com.mivatec.fclib.R;
import com.ry.zt.product.event.CommonEventBean;

import de.greenrobot.event.EventBus;

public class ProductWindowsRuleView extends LinearLayout {

    private Context mContext = null;
    private ImageView mImageBtn= null;
    private TextView mRuleTv;
    /**
     * Must be set before the button is tapped, because the click handler calls it without a null
     * check.
     */
    private RuleViewListener ruleViewListener;

    @SuppressWarnings("deprecation")
    public ProductWindowsRuleView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public void setRuleViewListener(RuleViewListener ruleViewListener) {
        this.ruleViewListener = ruleViewListener;
    }

    @SuppressWarnings("deprecation")
    public ProductWindowsRuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        initView();
    }


    /**
     * 初始化View
     */
    private void initView() {
        if (mContext == null)
            return;

        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        setOrientation(LinearLayout.VERTICAL);
        float density = UIUtil.getScreenDensity(mContext);
        // Multiplying by density turns 300 into pixels, for example 900 at density 3.
        setMinimumHeight((int) (density * 300));
        setLayoutParams(layoutParams);

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View productView = inflater.inflate(R.layout.zt_layout_product_rule, null);
        if (productView != null) {
            addView(productView, layoutParams);
            // Views and the click handler are bound only while mRuleTv is unset, so they are wired
            // once.
            if (mRuleTv == null) {
                mRuleTv = (TextView) productView.findViewById(R.id.layout_product_view_rule_tv);
                mImageBtn = (ImageView)
                        productView.findViewById(R.id.layout_product_view_rule_check_btn);
                mImageBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener runs before the event is posted.
                        ruleViewListener.closeRule();
                        CommonEventBean eventBean = new CommonEventBean() ;
                        eventBean.CODE = 1006 ;
                        EventBus.getDefault().post(eventBean);
                    }
                });
            }
        }
    }

    public void setRuleValue(String ruleStr) {
        // Does nothing when the layout was not inflated and mRuleTv was never found.
        if(mRuleTv != null) mRuleTv.setText(ruleStr);
    }

    /**
     * Callback fired by the close button before the EventBus event is posted.
     */
    public interface RuleViewListener {
        void closeRule();
    }

}
