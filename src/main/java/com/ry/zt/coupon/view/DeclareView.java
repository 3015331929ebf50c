package com.ry.zt.coupon.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivatec.common.utils.UIUtil;
import com.mivatec.fclib.R;

/**
 * Rule panel with an optional label, the rule text, and a close button that calls
 * OnBtClickListener.dissmiss.
 */
public class DeclareView extends LinearLayout {
    private Context mContext = null;
    private TextView mRuleTv,label;
    private ImageView mImageBtn = null;
    private com.ry.zt.coupon.view.DeclareView.OnBtClickListener onBtClickListener;

    public interface OnBtClickListener {
        void dissmiss();
    }

    public DeclareView(Context context, OnBtClickListener listener) {
        super(context);
        mContext = context;
        onBtClickListener = listener;
        init();
    }

    /**
     * Constructor used from XML. onBtClickListener stays null here; only the constructor that
     * takes a listener sets it.
     */
    public DeclareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * Does nothing until initView has found the views. An empty label hides the label view, but
     * its text is set either way.
     */
    public void setDeclareValue(String strLabel,String strRuleContentMsg) {
        if (mRuleTv != null) {
            if(TextUtils.isEmpty(strLabel)){
                label.setVisibility(GONE);
            }else{
                label.setVisibility(VISIBLE);
            }
            label.setText(strLabel);
            mRuleTv.setText(strRuleContentMsg);
        }
    }

    private void init() {
        initView();
    }

    private void initView() {
        if (mContext == null) {
            return;
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        setOrientation(LinearLayout.VERTICAL);
        final float scale = UIUtil.getScreenDensity(mContext);

        // Minimum height is 300 dp in pixels, e.g. 600 px at density 2.0.
        setMinimumHeight((int) (300 * scale));
        setLayoutParams(layoutParams);

        // Inflated without a parent, so the WRAP_CONTENT params passed to addView below apply.
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.zt_layout_coupon_rule, null);

        if (view != null) {
            addView(view, layoutParams);

            // The child views are looked up only once.
            if (mRuleTv == null) {
                label= ((TextView) view.findViewById(R.id.label));
                mRuleTv = ((TextView) view.findViewById(R.id.layout_product_view_rule_tv));
                mImageBtn = ((ImageView)view.findViewById(R.id.layout_product_view_rule_check_btn));
                mImageBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBtClickListener.dissmiss();
                    }
                });
            }
        }
    }
}
