package com.quanodor.core.widget.xbanner.transformers;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * 轮播翻页效果
 */
public enum Transformer {
    /**
     * 两边的页缩小，中间的页原大
     */
    Scale {
        @Override
        public ViewPager.PageTransformer createPageTransformer() {
            return new ViewPager.PageTransformer() {
                @Override
                public void transformPage(@NonNull View page, float position) {
                    float scale = 1f - 0.15f * Math.min(1f, Math.abs(position));
                    page.setScaleX(scale);
                    page.setScaleY(scale);
                }
            };
        }
    };

    public abstract ViewPager.PageTransformer createPageTransformer();
}
