/*
 * Square touch dot that turns touches into position callbacks and draws a status badge. Every
 * event goes through a GestureDetector from onTouchEvent. Down, scroll and up each report a
 * top-left position to the listener: the raw point minus half the view size, minus the status bar
 * height. Confirmed single taps are forwarded too. handlePercentView picks the badge background
 * and text from a flow query response. It falls back to a calibration label or to RAM usage, and
 * changeView2Balloon swaps in a balloon image.
 */
package com.mivatec.fcdot.dot;

import java.lang.reflect.Field;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.mivatec.common.div.SquareFTextView;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.fcdot.FcDotMgr;
import com.mivatec.fcdot.utils.MemoryHandle;
import com.mivatec.fclib.R;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.query.api.QueryModuleMgr;
import com.mivatec.query.bean.CurrAcuResponse;

public class CTouchDotView extends FrameLayout {
	private Context mContext;
	
	private GestureDetector mGestureDetector;
	
	private OnTouchDotViewListener mOnTouchDotViewListener;
	
	/**
	 * Static, so the height found by reflection is shared by all instances; 0 means not found yet
	 * or the lookup failed, and the lookup is retried on the next call.
	 */
	private static int statusBarHeight = 0;
	
	private SquareFTextView tvPercent;
	
	private int res_stytle_bg = 0;//記錄背景
	/**
	 * Dot side in pixels, set to one ninth of screenWidth in handlePercentView; zero until that
	 * runs.
	 */
	public int touchSildeSize = 0;
	public int screenWidth = 0;
	
	public CTouchDotView(Context context) {
		super(context);
		mContext = context;
		init();
	}
	
	public CTouchDotView(Context context, AttributeSet attrs){
		super(context, attrs);
		mContext = context;
		init();
	}
	
	private void init(){
		// The shorter side keeps the dot the same size in portrait and landscape, e.g. 1080x1920
		// gives 1080.
		screenWidth = Math.min(UIUtil.getScreenWidth(mContext), UIUtil.getScreenHeight(mContext));//获取屏幕短边，作为基准边
		
		inflate(mContext, R.layout.touch_dot_view, this);
		mGestureDetector = new GestureDetector(mContext, mOnGestureListener);
		tvPercent = (SquareFTextView) findViewById(R.id.tv_percent);
	}
	
	public SquareFTextView getTouchDotTextView(){
		return tvPercent;
	}
	
	// 处理触摸和滑动事件的监听器
	GestureDetector.SimpleOnGestureListener mOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			if (mOnTouchDotViewListener != null) {
				int halfWidth = getWidth() / 2;
				int halfHeigth = getHeight() / 2;
				// Centers the dot on the finger, e.g. raw (500, 800), size 120 and status bar 60
				// give (440, 680).
				int newX = (int) (e.getRawX() - halfWidth);
				int newY = (int) (e.getRawY() - halfHeigth) - getStatusBarHeight();
				
				mOnTouchDotViewListener.onStartMove(CTouchDotView.this, newX, newY);
			}
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
			
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		/**
		 * 滑动事件监听
		 */
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			if (mOnTouchDotViewListener != null) {
				int halfWidth = getWidth() / 2;
				int halfHeigth = getHeight() / 2;
				int newX = (int) (e2.getRawX() - halfWidth);
				int newY = (int) (e2.getRawY() - halfHeigth) - getStatusBarHeight();
				
				mOnTouchDotViewListener.onScrollTo(CTouchDotView.this, newX, newY);
				
				// The scroll is consumed only when a listener is set.
				return true;
			}
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return false;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// GestureDetector fires this only after the double-tap timeout passes without a second
			// tap.
			if (mOnTouchDotViewListener != null) {
				mOnTouchDotViewListener.onSingleTap(CTouchDotView.this);
				return true;
			}
			return false;
		}	
	};
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees each event first, so its callbacks run before the up callback below;
		// the detector's result is what this method returns.
		boolean flag = mGestureDetector.onTouchEvent(event);
		
		// The up callback fires after both taps and scrolls, with the position computed the same
		// way.
		if(event.getAction() == MotionEvent.ACTION_UP){
			if (mOnTouchDotViewListener != null) {
				int halfWidth = getWidth() / 2;
				int halfHeigth = getHeight() / 2;
				int newX = (int) (event.getRawX() - halfWidth);
				int newY = (int) (event.getRawY() - halfHeigth) - getStatusBarHeight();
				
				mOnTouchDotViewListener.onTouchUp(CTouchDotView.this, newX, newY);
			}
		}
		
		return flag;
	}
	
	public void setOnTouchDotViewListener(
			OnTouchDotViewListener onTouchDotViewListener) {
		this.mOnTouchDotViewListener = onTouchDotViewListener;
	}
	
	private int getStatusBarHeight() {
		if (statusBarHeight == 0) {
			try {
				// The internal dimen id is read by reflection; any exception is printed and the
				// height stays 0, so positions get no status bar offset.
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object obj = c.newInstance();
				Field field = c.getField("status_bar_height");
				int x = Integer.parseInt(field.get(obj).toString());
				statusBarHeight = mContext.getResources().getDimensionPixelSize(x);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return statusBarHeight;
	}
	
	public interface OnTouchDotViewListener {
		public void onStartMove(View view, int newX, int newY);
		
		public void onScrollTo(View view, int newX, int newY);
		
		public void onTouchUp(View view, int newX, int newY);
		
		public void onSingleTap(View view);
	}

	/**
	 * 切换气球
	 * @param targetHeight
	 */
	public void changeView2Balloon(int targetHeight) {
		LayoutParams params = (LayoutParams) tvPercent.getLayoutParams();
		params.height = targetHeight;
		params.width = targetHeight;
		
		// The text is cleared so only the balloon drawable shows, sized as a targetHeight square.
		tvPercent.setText("");
		tvPercent.setBackgroundResource(R.drawable.fc_dot_balloon);
		tvPercent.setLayoutParams(params);
	}
	
	
	/**
	 * 进度圆圈更新
	 */
	public void handlePercentView(CurrAcuResponse bean, boolean isSyncFlow) {
		LayoutParams params = (LayoutParams) tvPercent.getLayoutParams();
		tvPercent.setPadding(0, 0, 0, 0);
		touchSildeSize = screenWidth / 9;		
		tvPercent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.5f);

		// 判断流量被拔时间是否是当天
		long lastQueryTime = bean != null ? bean.getQueryTime() : 0;
		// The cached time is used when the bean is null or its query time is 0.
		long cache_queryTime = QueryModuleMgr.getCacheFlowInfoTime();
		if(0 == lastQueryTime){
			lastQueryTime = cache_queryTime;
		}
		
		long nowTime = System.currentTimeMillis();
		boolean isSameMonth = FunctionUtil.isSameMonth(lastQueryTime, nowTime);
		boolean hasflow = false;
		// Data counts as fresh only if it is from this month and under 24 hours old, e.g. 23 hours
		// old in the same month is fresh, while 1 hour old but last month is not.
		if (isSameMonth && (nowTime - lastQueryTime < 24*3600*1000)) {
			hasflow = true;
		} 
		
		params.height = touchSildeSize;
		params.width = touchSildeSize;
		
		tvPercent.setLayoutParams(params);
		tvPercent.setText("");
		tvPercent.setTextColor(Color.WHITE);
		if (null != bean && "0000".equals(bean.getCode()) && hasflow) { // 存在流量
			String level = bean.getNewlevel() == null ? "" : bean.getNewlevel();
			// "AB".contains matches "A", "B", "AB" and the empty string, so a null level also
			// gives green; "CD" gives yellow, and any other level gives red.
			if ("AB".contains(level)) {
				res_stytle_bg = R.drawable.fc_touch_style3_g;
			} else if ("CD".contains(level)) {
				res_stytle_bg = R.drawable.fc_touch_style3_y;
			} else {
				res_stytle_bg = R.drawable.fc_touch_style3_r;
			}	
			
			tvPercent.setBackgroundResource(res_stytle_bg);
			tvPercent.setGravity(Gravity.CENTER);
			
			// Truncated toward zero, e.g. 300 left of 1000 gives 30; a zero total gives 0.
			int leftPercent = (bean.getTotalAll() == 0 ? 0 : (int)(bean.getLeftAll()*100D/bean.getTotalAll()));
			// Display mode: 1 is left flow with its unit on a half-size second line, 2 is used MB
			// or GB, 3 is percent left, and 4 is percent used; any other value leaves the text
			// empty.
			int balloonValue = FcDotMgr.getInstance().getFloatDlgLeftFlowValue();
			if(1 == balloonValue){
				FlowCenterMgr.FlowSize leftFlow = FlowCenterMgr.formatFlowSize(bean.getLeftAll());
				tvPercent.setText(FunctionUtil.relativeSizeSpannableString(leftFlow.size, "\n"+leftFlow.unit, 0.5f));
			}else if(3 == balloonValue){
				// The span covers only the "%" character, e.g. " 30%" shrinks index 3 to 4 to 0.7
				// size.
				tvPercent.setText(relativeSizeSpannableString(" "+leftPercent+"%", (" "+leftPercent).length(), (" "+leftPercent).length()+1, 0.7f));
			}else if(2 == balloonValue){
				String alreadUsedStr = formatFlowSizeMB(bean.getAlreadyAll());
				// The last two characters are the unit, "MB" or "GB", drawn at half size.
				tvPercent.setText(relativeSizeSpannableString(alreadUsedStr, alreadUsedStr.length()-2, alreadUsedStr.length(), 0.5f));
			}else if(4 == balloonValue){
				// Converts left to used, e.g. 30% left shows 70%.
				leftPercent = 100 - leftPercent;
				tvPercent.setText(relativeSizeSpannableString(" "+leftPercent+"%", (" "+leftPercent).length(), (" "+leftPercent).length()+1, 0.7f));
			}
			
		} else if (null != bean && !hasflow) {
			// A bean with stale data shows a fixed calibration label on the green background.
			res_stytle_bg = R.drawable.fc_touch_style3_g;
			tvPercent.setBackgroundResource(res_stytle_bg);
			tvPercent.setGravity(Gravity.CENTER);
			tvPercent.setText("校准");
		} else {
			// This branch is reached when the bean is null, or when the data is fresh but the code
			// is not "0000".
			res_stytle_bg = R.drawable.fc_touch_style3_g;
			//获取RAM 
			long availableMemory = MemoryHandle.getAvailMemory(mContext);
			long totalMemory = MemoryHandle.getTotalMemory(mContext);
			// Used RAM percent, e.g. 1000 available of 4000 gives 75; a zero total throws
			// ArithmeticException.
			int percent =(int) ((totalMemory-availableMemory)*100L/totalMemory);
			
			tvPercent.setBackgroundResource(res_stytle_bg);
			tvPercent.setGravity(Gravity.CENTER);
			String showText = percent+"%\n内存";
			// The two-character label after the newline is drawn at half size.
			tvPercent.setText(relativeSizeSpannableString(showText, showText.length()-2, showText.length(), 0.5f));
		}
	}
	
	/**
	 * 计算使用的流量
	 * @param totalMB
	 * @return
	 */
	public static String formatFlowSizeMB(double totalMB) {
		// String.format rounds in the default locale, e.g. 500 gives "500\nMB", 2048 gives
		// "2.00\nGB" and 15360 gives "15.0\nGB".
		String showStr = String.format("%.0f", totalMB)+"\nMB";
		if(totalMB>=1024 && totalMB<10240){//>1G
			showStr = String.format("%.2f", totalMB/1024)+"\nGB";
		}else if(totalMB>=10240){
			showStr = String.format("%.1f", totalMB/1024)+"\nGB";
		}else if(totalMB<1024){//<1G
			showStr = String.format("%.0f", totalMB)+"\nMB";
		}
		return showStr;
	}
	
	/**
	 * 字号改变
	 * @param text
	 * @return
	 */
	private SpannableString relativeSizeSpannableString(String text,int start,int end,float portion){
		SpannableString spanStr = new SpannableString(text);
		// With SPAN_INCLUSIVE_INCLUSIVE, text inserted at either edge of the span also takes the
		// relative size.
		spanStr.setSpan(new RelativeSizeSpan(portion), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		return spanStr;
	}
}
