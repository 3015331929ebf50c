package com.ry.zt.coupon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivatec.fclib.R;

/**
 * Header view inflated from R.layout.coupon_head. Taps on instructionTV go to the listener set
 * through setCouponHeadListener.
 */
public class CouponHeadLayout extends LinearLayout{
    private View rootView;
    private TextView instructionTV;
    private CouponHeadListener couponHeadListener;


    public CouponHeadLayout(Context context) {
        super(context);
        init(context);
    }

    public CouponHeadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CouponHeadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setCouponHeadListener(CouponHeadListener couponHeadListener) {
        this.couponHeadListener = couponHeadListener;
    }

    private void init(Context context) {
        // With this as the parent, the layout is attached here and rootView is this view itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.coupon_head, this);
        instructionTV = (TextView) rootView.findViewById(R.id.instructionTV);
        instructionTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener must be set before the first tap; the click is passed on as it is.
                couponHeadListener.onHeadClick();
            }
        });
    }

    public interface CouponHeadListener {
        void onHeadClick();
    }
}
