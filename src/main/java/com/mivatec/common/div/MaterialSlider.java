package com.mivatec.common.div;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * 0 到 100 的滑动条，用户拖动时回调 OnProgressChangeListener
 */
public class MaterialSlider extends SeekBar {

    public interface OnProgressChangeListener {
        void onProgressChange(int progress);
    }

    public MaterialSlider(Context context) {
        this(context, null);
    }

    public MaterialSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(100);
    }

    public void moveToProgress(int progress, boolean animate) {
        setProgress(progress, animate);
    }

    public void setOnProgressChangeListener(final OnProgressChangeListener listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && listener != null) {
                    listener.onProgressChange(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
}
