package com.ry.zt.coupon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivatec.fclib.R;

/**
 * Footer view inflated from R.layout.coupon_bottom. Taps on instructionTV go to the listener set
 * through setCouponBottomListener.
 */
public class CouponBottomLayout extends LinearLayout{
    private View rootView;
    private TextView instructionTV;
    private CouponBottomListener couponBottomListener;

    public CouponBottomLayout(Context context) {
        super(context);
        init(context);
    }

    public CouponBottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CouponBottomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setCouponBottomListener(CouponBottomListener couponBottomListener) {
        this.couponBottomListener = couponBottomListener;
    }

    private void init(Context context) {
        // With this as the parent, the layout is attached here and rootView is this view itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.coupon_bottom, this);
        instructionTV = (TextView) rootView.findViewById(R.id.instructionTV);
        instructionTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener must be set before the first tap; the click is passed on as it is.
                couponBottomListener.onBottomClick();
            }
        });
    }

    public interface CouponBottomListener {
        void onBottomClick();
    }
}
