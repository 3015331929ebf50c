package com.ry.zt.homepage;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** 
 * Description : vertical view pager<br>
 */
public class VerticalViewPager extends ViewPager {
	private boolean enable=true;
	private static final float MIN_ALPHA = 0.5f;
	private static final float MIN_SCALE = 0.85f;
	public VerticalViewPager(Context context) {
		super(context);
		init();
	}
	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	private void init() {
		// Pages are drawn in reverse order and transformed so that the horizontal pager appears to
		// slide vertically.
		setPageTransformer(true, new VerticalPageTransformer());
		
		/** disable the overScroll */
		setOverScrollMode(ViewPager.OVER_SCROLL_NEVER);
	}
	private class VerticalPageTransformer implements PageTransformer {
		@Override
		public void transformPage(View view, float position) {
			
			int pageWidth = view.getWidth();
			int pageHeight = view.getHeight();
			
			if (position < -1) { // [-Infinity,-1)
				// This page is way off-screen to the left.
				view.setAlpha(0);
			} else if(position <= 1) { //[-1,1]
				view.setAlpha(1);
				pageHeight = view.getHeight();
				if (position <= 0) { //[-1,0]
					// This page is moving out to the top edge of the screen
					float translateX = pageWidth * -position;
					// Shifting X by width * -position cancels the pager's own horizontal offset,
					// so the page stays in place and only moves along Y.
					view.setTranslationX(translateX);
					float translateY = pageHeight * -position;
					view.setTranslationY(translateY);
				} else if (position <= 1) { //(0,1]
					view.setTranslationX(pageWidth * -position);
					// Fade the page (alpha between MIN_SCALE and 1)
					float alphaFactor = Math.max(MIN_SCALE, 1 - position);
					view.setAlpha(alphaFactor);
				}
			} else { // (1,+Infinity]
				// This page is way off-screen to the right.
				view.setAlpha(0);
			}
		}
	}
	/** swap the x and y values */
	private MotionEvent swapXY(MotionEvent ev) {
		float width = getWidth();
		float height = getHeight();
		// Rewrites the event in place, mapping y onto x and x onto y, each scaled and negated. On
		// a 1080x1920 view, y=960 becomes x=-540.
		ev.setLocation((ev.getY()/height)*-width	, (ev.getX()/width)*-height	);
		return ev;
	}
	/**enable or disable the absorption of touch events*/
	public void setScrollEnable(boolean b){
		enable=b;
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While disabled, touches are never intercepted, so child views receive them.
		if(!enable){
			return false;
		}
		boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
		// Swapping a second time restores the original coordinates, because applying the mapping
		// twice is the identity. The caller gets its event back unchanged.
		swapXY(ev);
		return intercepted;
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The pager still handles the swapped event when disabled; enable only changes the
		// returned value.
		boolean handled = super.onTouchEvent(swapXY(ev))&&enable;
		swapXY(ev);
		return handled;
	}
}
