package com.mivatec.common.div;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerTransformer implements ViewPager.PageTransformer {
  private static float MIN_SCALE = 0.92f;
  private static float MIN_ALPHA = 0.75f;

  @Override
    public void transformPage(View page, float position) {
      int pageWidth = page.getWidth();
      int pageHeight = page.getHeight();
      if (position < -1) { // [-Infinity,-1) // This page is way off-screen to the left.
        page.setAlpha(0);
      } else if (position <= 1) { // [-1,1] // Modify the default slide transition to shrink the page as well
        // The floor is hit early. At position 0.5, 1 - 0.5 = 0.5 is below 0.92, so any page more
        // than 0.08 off center is at MIN_SCALE.
        float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
        float vMargin = pageHeight * (1 - scaleFactor) / 2;
        float hMargin = pageWidth * (1 - scaleFactor) / 2;
        if (position < 0) {
          // Pulls the shrunken page toward the center by the horizontal margin, less half the
          // vertical one.
          page.setTranslationX(hMargin - vMargin / 2);
        } else {
          page.setTranslationX(-hMargin + vMargin / 2);
        }
        // Scale the page down (between MIN_SCALE and 1)
        page.setPivotY(pageHeight);
        page.setPivotX(pageWidth * 0.5f);
        page.setScaleX(scaleFactor);
        page.setScaleY(scaleFactor);
        // Fade the page relative to its size.
        page.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
      } else { // (1,+Infinity] // This page is way off-screen to the right.
        page.setAlpha(0);
      }
  }
}
