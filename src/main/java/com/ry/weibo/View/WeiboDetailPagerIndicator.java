/*
 * Draws a three-tab header for a ViewPager and a colored line under the tab of the selected page.
 * The tab for page 0 is mTvReward, page 1 is mTvComments and page 2 is mTvLike, which sits in a
 * full-width inner layout aligned right. Tapping a tab calls setCurrentItem. The listener added in
 * setViewPager stores the page in mPosition, recolors the texts and invalidates. dispatchDraw then
 * places the line from that tab's x position and width, and the count setters replace tab texts.
 */
package com.ry.weibo.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivatec.common.utils.DensityUtil;

/**
 * 
 * 微博详情页  ViewPager 指示器
 *
 */
public class WeiboDetailPagerIndicator extends LinearLayout {

	private ViewPager mViewPager;
	private TextView mTvComments;
	private TextView mTvReward;
	private TextView mTvLike;
	private LinearLayout mLlRight;
	private String[] mTitles = new String[]{"评论","赞","打赏"}; 
	private int mTabCount = 3;
	private int mIndicatorColor;	// 指示线颜色
	private Paint mPaint;
	/**
	 * Horizontal canvas offset applied to the indicator line in dispatchDraw.
	 */
	private float mTranslationX;	// 指示线移动的X
	private int mTabWidth ;
	private static final int COLOR_TEXT_NORMAL = Color.parseColor("#999999");
	private static final int COLOR_TEXT_SELECTED = Color.parseColor("#515151");
	private static final int COLOR_INDICATOR_COLOR = Color.parseColor("#ff8300");
	/**
	 * Page index from onPageSelected; it selects which tab the line is drawn under.
	 */
	private int mPosition; // 当前Tab位置
	public WeiboDetailPagerIndicator(Context context) {
		this(context,null);
	}
	
	public WeiboDetailPagerIndicator(Context context, AttributeSet attr) {
		super(context, attr);
		mIndicatorColor = COLOR_INDICATOR_COLOR;
		mPaint = new Paint();
		mPaint.setColor(mIndicatorColor);
		// Stroke width 4 dp, drawn centered on the line's y position.
		mPaint.setStrokeWidth(DensityUtil.dip2px(getContext(), 4)); 
		
		initViews();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// dispatchDraw overwrites mTabWidth for positions 0 to 2, so this value is only drawn for
		// any other position; a zero width before layout falls back to 40 dp.
		if (mPosition == 0){
			mTabWidth = mTvComments.getWidth();
		}  
		if (mPosition ==1 ){
			mTabWidth = mTvReward.getWidth();
		}
		if (mPosition == 2){
			mTabWidth = mTvLike.getWidth();
		}
		mTabWidth = mTabWidth == 0?DensityUtil.dip2px(getContext(), 40):mTabWidth; 
	}
	
	public void setIndicatorColor(int color) {
		this.mIndicatorColor = color;
		
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawing after super.dispatchDraw puts the line on top of the child tabs.
		super.dispatchDraw(canvas);
		float startX = 0f;
		if (mPosition == 0){
			startX = mTvReward.getX();
			mTabWidth = mTvReward.getWidth();
		} 
		if (mPosition ==1 ){
			startX = mTvComments.getX();
			mTabWidth = mTvComments.getWidth();
		}
		if (mPosition == 2){
			// mTvLike's x is relative to mLlRight, so the inner layout's x is added to reach this
			// view's coordinates.
			startX = mLlRight.getX() + mTvLike.getX();
			mTabWidth = mTvLike.getWidth();
		}

		// save and restore keep the translation from affecting later drawing on the canvas.
		canvas.save();
		// Moves the origin to 2 px above the bottom edge, so the line runs along the bottom of the
		// tabs.
		canvas.translate(mTranslationX , getHeight()-2);
		canvas.drawLine(startX,
				0, startX+mTabWidth,
				0, mPaint);
		canvas.restore();
	}
	
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * 初始化默认Views
	 */
	private void initViews(){
		mTvReward = new TextView(getContext());
		mTvReward.setGravity(Gravity.CENTER);
		mTvReward.setText(mTitles[1]);
		mTvReward.setTextColor(COLOR_TEXT_NORMAL);
		mTvReward.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		mTvReward.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Page 0 is only selected when the adapter has more than one page.
				if(mViewPager != null && mViewPager.getAdapter() != null && mViewPager.getAdapter().getCount() > 1) {
					mViewPager.setCurrentItem(0, true);
				}
			}
		});
		
		LayoutParams lp1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp1.setMargins(DensityUtil.dip2px(getContext(), 10), 0 ,0 ,0);
		this.addView(mTvReward, lp1);
		
		mTvComments = new TextView(getContext());
		mTvComments.setGravity(Gravity.CENTER);
		mTvComments.setText(mTitles[0]);
		mTvComments.setTextColor(COLOR_TEXT_SELECTED);
		mTvComments.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		mTvComments.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Page 1 is selected whenever the adapter has at least one page.
				if(mViewPager != null && mViewPager.getAdapter() != null && mViewPager.getAdapter().getCount() > 0) {
					mViewPager.setCurrentItem(1, true);
				}
			}
		});
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.setMargins(DensityUtil.dip2px(getContext(), 30), 0 ,0 ,0);
		this.addView(mTvComments, lp);
		
		
		mTvLike = new TextView(getContext());
		mTvLike.setGravity(Gravity.CENTER);
		mTvLike.setText(mTitles[2]);
		mTvLike.setTextColor(COLOR_TEXT_NORMAL);
		mTvLike.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		mTvLike.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Page 2 needs at least three pages.
				if(mViewPager != null && mViewPager.getAdapter() != null && mViewPager.getAdapter().getCount() > 2) {
					mViewPager.setCurrentItem(2, true);
				}
			}
		});
		// The inner layout fills the remaining width with right gravity, so mTvLike ends 10 dp
		// from the right edge.
		mLlRight = new LinearLayout(getContext());
		mLlRight.setOrientation(LinearLayout.HORIZONTAL);
		mLlRight.setGravity(Gravity.RIGHT);
		LayoutParams lp3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp3.setMargins(0,0,DensityUtil.dip2px(getContext(), 10),0 );
		mLlRight.addView(mTvLike, lp3);
		
		addView(mLlRight, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
	}
	
	public void setViewPager(ViewPager vp){
		this.mViewPager = vp;
		// Adds rather than replaces a listener, so each call registers another one on the pager.
		this.mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageSelected(int position) {
				// Every branch sets exactly one tab to the selected color, and invalidate redraws
				// the line under the new tab.
				mPosition = position;
				if (mPosition == 0){
					mTvComments.setTextColor(COLOR_TEXT_NORMAL);
					mTvReward.setTextColor(COLOR_TEXT_SELECTED);
					mTvLike.setTextColor(COLOR_TEXT_NORMAL);
				} 
				if (mPosition ==1 ){
					mTvComments.setTextColor(COLOR_TEXT_SELECTED);
					mTvReward.setTextColor(COLOR_TEXT_NORMAL);
					mTvLike.setTextColor(COLOR_TEXT_NORMAL);
				}
				if (mPosition == 2){
					mTvComments.setTextColor(COLOR_TEXT_NORMAL);
					mTvReward.setTextColor(COLOR_TEXT_NORMAL);
					mTvLike.setTextColor(COLOR_TEXT_SELECTED);
				}
				invalidate();
			}
		});
	}

	/**
	 * 设置评论
	 * @param cCount 评论数
	 */
	public void setCommentCount(long cCount){
		// Replaces the title with "評論"-prefixed text plus the count; the new text width is picked
		// up by dispatchDraw on the next draw.
		mTvComments.setText("评论" + " " + cCount);
		invalidate();
	}
	
	/**
	 * 设置赞
	 * @param likeCount 赞数
	 */
	public void setLikeCount(long likeCount){
			mTvLike.setText("赞" + " " + likeCount);
		invalidate();
	}
	
	public void setRewardCount(long rewardCount){
			mTvReward.setText("打赏" + " " + rewardCount);
		invalidate();
	}
	
	

}
