/*
 * Shows short HTML-formatted notices as bullet-comment text views that slide from right to left
 * across this RelativeLayout. Strings wait in a static list shared by every instance. Callers fill
 * it through playBarrage(List), or getBarrages fills it with reward and like events fetched from
 * the server. generateItem builds a view from the head string, puts it on the next of totalLine
 * stacked lines, parks it just past the right edge and animates it leftward, then removes it. The
 * playBarrage and stopPlayBarrage variants post message 0 to a handler that ignores it while
 * isStoped is set.
 */
package com.ry.weibo.View;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.ztweibo.R;
import com.mivatec.common.SimpleCallBack;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.utils.DensityUtil;
import com.ry.weibo.Bean.BarrageItem;
import com.ry.weibo.Bean.BarragesResponse;
import com.ry.weibo.Bean.WeiboNoticeItem;
import com.ry.weibo.WeiboApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 微博弹幕
 *
 */
public class BarrageView extends RelativeLayout {

	private Context mContext;
	private final static long BARRAGE_GAP_MAX_DURATION = 2000;
	private final static long BARRAGE_GAP_MIN_DURATION = 1000;
	private BarrageHandler mHandler = new BarrageHandler();
	private Random random = new Random(System.currentTimeMillis());
	/**
	 * Used as the animation duration in milliseconds for every item, so a larger value gives a
	 * slower pass.
	 */
	private int maxSpeed = 8000;
	private int minSpeed = 2500;
	/**
	 * Text size in sp for every item, and also the size getLineHeight measures at, so line spacing
	 * follows it.
	 */
	private int maxSize = 14;
	private int minSize = 15;
	/**
	 * Line geometry is computed when window focus changes, and again lazily in generateItem while
	 * totalLine is still 0.
	 */
	private int totalHeight = 0;
	private int lineHeight = 0;
	private int totalLine = 0;// 总行数
	/**
	 * Static, so the queue is shared by all BarrageView instances and outlives any one of them;
	 * items are consumed from index 0.
	 */
	private static List<String> barrageList = new ArrayList<String>();

	public BarrageView(Context context) {
		this(context, null);
	}

	public BarrageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BarrageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;

	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		totalHeight = getMeasuredHeight();
		// Doubling the measured glyph height leaves a gap between lines; e.g. height 300 px and
		// glyph height 20 px give lineHeight 40 and totalLine 300 / 40 = 7.
		lineHeight = getLineHeight()*2;
		totalLine = totalHeight / lineHeight;
	}

	public void playBarrage(List<String> barrages) {
		barrageList.addAll(barrages);
		mHandler.sendEmptyMessage(0);
	}

	private boolean isStoped = true;
	
	/**
	 * Clears the stop flag even when restart is false. Only restart == true restarts the message loop.
	 */
	public void playBarrage(boolean restart){
		isStoped = false;
		if(!restart){
			return;
		}
		// Pending message 0 is dropped before posting a new one, so repeated calls leave at most
		// one queued.
		mHandler.removeMessages(0);
		mHandler.sendEmptyMessage(0);
	}

	/**
	 * Leaves isStoped untouched, so after stopPlayBarrage this posts a message the handler
	 * ignores.
	 */
	public void playBarrage(){
		mHandler.removeMessages(0);
		mHandler.sendEmptyMessage(0);
	}
	
	public void stopPlayBarrage(){
		// Clearing pending messages and child views before raising the flag discards both queued
		// work and items already on screen.
		mHandler.removeMessages(0);
		removeAllViews();
		isStoped = true;
	}
	
	class BarrageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(isStoped){
				return;
			}
			int what = msg.what;
		}
	}

	/**
	 * Each generated item goes one line lower, and count wraps back to the top line at
	 * totalLine.
	 */
	int count = 0;
	@SuppressLint("NewApi")
	private void generateItem() {

		BarrageItem item = new BarrageItem();

		// Requires a non-empty queue; ArrayList.get(0) on an empty list throws
		// IndexOutOfBoundsException.
		String barrageContent = barrageList.get(0);
		barrageList.remove(0);

		int textSize = maxSize;
		item.textView = new TextView(mContext);
		item.textView.setBackgroundColor(getResources().getColor(R.color.barrage_bg_color));
		item.textView.setPadding(DensityUtil.dip2px(mContext, 10), 0, DensityUtil.dip2px(mContext, 10), 0);
		// From API 16 the drawable replaces the plain background color set just above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			item.textView.setBackground(getResources().getDrawable(R.drawable.shadow_corner_bg));
		}
		
		item.textView.setText(Html.fromHtml(barrageContent));
		item.textView.setTextSize(textSize);
		item.textView.setTextColor(getResources().getColor(R.color.white));
		// Measured with the TextView's own paint after setTextSize, so the width matches the size
		// used on screen.
		item.textMeasuredWidth = (int) getTextWidth(item, barrageContent, textSize);
		item.moveSpeed = maxSpeed;
		if (totalLine == 0) {
			totalHeight = getMeasuredHeight();
			lineHeight = getLineHeight()*2;
			totalLine = totalHeight / lineHeight;
		}
		// With totalLine 7, count runs 0 to 6, giving top margins 0, 40, ... 240; the eighth item
		// wraps back to margin 0.
		if (count >= totalLine) {
			count = 0;
		}
		item.verticalPos = (count++)*lineHeight;
        showBarrageItem(item);
	}

	private void showBarrageItem(final BarrageItem item) {
		// Container width excludes the left padding, and it sets both the travel distance and the
		// start offset.
		final int containerWidth = getRight() - getLeft() - getPaddingLeft();
		final LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		params.topMargin = item.verticalPos;
		// A negative right margin of width + 10 parks the view off the right edge; a 100 px item
		// gets rightMargin -110.
		params.rightMargin = -item.textMeasuredWidth - 10;
		this.addView(item.textView, params);
		final Animation anim = generateTranslateAnim(item, containerWidth);
		anim.setAnimationListener(new TranslateAnimation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				item.textView.setVisibility(GONE);

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				item.textView.clearAnimation();
				item.textView.setVisibility(GONE);
				// Removal is posted to a later message rather than done inside the callback, which
				// can run while the parent is dispatching draw.
				new Handler().post(new Runnable() {

					@Override
					public void run() {
						removeView(item.textView);
					}
				});
			}
		});
		item.textView.startAnimation(anim);
	}

	private TranslateAnimation generateTranslateAnim(BarrageItem item, int containerWidth) {
		// Moves left by container width plus item width, e.g. 1000 + 100 = 1100 px over 8000 ms,
		// easing in and out; fillAfter keeps the view at its end position until it is removed.
		TranslateAnimation anim = new TranslateAnimation(0, -containerWidth - item.textMeasuredWidth, 0, 0);
		anim.setDuration(item.moveSpeed);
		anim.setInterpolator(new AccelerateDecelerateInterpolator());
		anim.setFillAfter(true);
		return anim;
	}

	public float getTextWidth(BarrageItem item, String text, float size) {
		Rect bounds = new Rect();
		TextPaint paint;
		paint = item.textView.getPaint();
		paint.getTextBounds(text, 0, text.length(), bounds);
		return bounds.width();
	}

	/**
	 * Measures a two-character sample on a throwaway TextView at maxSize and returns only the
	 * glyph bounds height.
	 */
	private int getLineHeight() {
		BarrageItem item = new BarrageItem();
		item.textView = new TextView(mContext);
		item.textView.setText("站位");
		item.textView.setTextSize(maxSize);
		Rect bounds = new Rect();
		TextPaint paint = item.textView.getPaint();
		paint.getTextBounds("站位", 0, "站位".length(), bounds);
		return bounds.height();
	}

	public void getBarrages() {
		// Requests at most 50 entries newer than the saved timestamp.
		WeiboApi.getBarrages(FSetSpref.getInstance().getSaveLong("weibo_latest_barrage_time"), 50, new SimpleCallBack<BarragesResponse>() {

			@Override
			public void onResult(BarragesResponse response) {
				if (response != null && response.getData() != null && response.getData().getBarrages() != null && !response.getData().getBarrages().isEmpty()) {
					// The timestamp is saved only when positive, so the next request continues
					// from the newest shown entry.
					if (response.getData().getShowTime() > 0) {
						FSetSpref.getInstance().setSaveLong("weibo_latest_barrage_time", response.getData().getShowTime());
					}
					ArrayList<String> barrages = new ArrayList<String>();
					ArrayList<WeiboNoticeItem> listBarrageTemp = response.getData().getBarrages();
					for (int i = 0, z = listBarrageTemp.size(); i < z; i++) {
						WeiboNoticeItem item = listBarrageTemp.get(i);
						// Only REWARD and LIKE entries become strings; other behavior types are
						// dropped, and the font tags are parsed later by Html.fromHtml.
						if ("REWARD".equals(item.getBehaviorType())) {
							barrages.add("<font color='#FF8300'>" + item.getNickName() + "</font>" + " 打赏了" + "<font color='#FF8300'>" + item.getToNickName() + "</font>" + item.getBehaviorValue() + "个" + item.getCurrency());
						} else if ("LIKE".equals(item.getBehaviorType())) {
							barrages.add("<font color='#FF8300'>" + item.getNickName() + "</font>" + "给" + "<font color='#FF8300'>" + item.getToNickName() + "</font>" + "点了一个赞");
						}
					}
					if (barrages.size() > 0) {
						barrageList.addAll(barrages);
						playBarrage();
					} else if (barrages.size() == 0) {
						// With nothing usable, message 0 is posted after 2*60*1000 = 120000 ms,
						// two minutes later.
						mHandler.sendEmptyMessageDelayed(0, 2*60*1000);
					}
				} else {
					mHandler.sendEmptyMessageDelayed(0, 2*60*1000);
				}
			}
		});
	}
}
