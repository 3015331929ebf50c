/*
 * Builds a check-in scene inside a ViewGroup by creating ImageViews and placing each one directly
 * with View.layout, because onLayout is left empty. onSizeChanged sets width, a height derived
 * from width, and the apple size, then notifies the OnLoadListener once. After that, initViews
 * adds the background, sun or moon, clouds, tree and windmill, and initAppleTree adds one apple
 * per check-in day. Every position is a fraction of width or height, so the scene scales with the
 * view. appleFallDown adds the next apple, and it shares the appleNumber count, mAppleList and the
 * isAppleFallDowning flag with its own animation callbacks.
 */
package com.ry.zt.checkin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.mivatec.common.utils.DateUtils;
import com.mivatec.common.utils.LogUtil;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.wxcs.R;

import java.util.ArrayList;

public class CheckInMainView extends ViewGroup {
	/**
	 * height is not the measured view height; onSizeChanged derives it from width, and every
	 * vertical position below uses it.
	 */
	private int width, height;
	private Context mContext;
	private OnLoadListener mOnLoadListener;

	//sun or moon sccnery item
	private double locSunOrMoonX;
	/**
	 * Centre of the sun or moon in view pixels, written by initSunOrMoon and read by initViews to
	 * place that image.
	 */
	private double locSunOrMoonY;

	/**
	 * 从零点起已过去的分钟数
	 */
	private int curTotalMinutesFromMorning;

	/**
	 * 是否夜晚
	 */
	private boolean isNight;
	//end sun or moon sccnery item

	private final int TIME_APPLE_FALL_DOWN = 800;
	/**
	 * Durations in milliseconds: one for the initial drop from the tree, and one for each rise or
	 * drop segment of a bounce.
	 */
	private final int TIME_APPLE_JUMP = 400;

	//cloud
	private SceneryItem mCloudItem1, mCloudItem2, mCloudItem3, mCloudItem4;
	/**
	 * The three cloud arrays are read by the same index, one cloud per index; width and left are
	 * fractions of width, and top is a fraction of height.
	 */
	private double[] cloudWidthArray = {0.18194444444444444, 0.2833333333333333, 0.13055555555555556, 0.18194444444444444};
	private double[] cloudLeftArray = {0.08333333333333333, 0.3333333333333333, 0.4583333333333333, 0.7777777777777778};
	private double[] cloudTopArray = {0.26490066225165565, 0.1456953642384106, 0.3576158940397351, 0.3708609271523179};
	//end cloud

	//tree
	private SceneryItem mTreeItem;
	/**
	 * Side of one apple in pixels, set in onSizeChanged; it also sets the bounce heights and the
	 * one-or-two-bounce threshold in appleFallDown.
	 */
	private int appleWidth;
	//end tree

	//apple
	private int appleNumber;
	/**
	 * Holds 30 slots, read by index together with appleTopArray. Indexes 0 to 14 sit in the tree,
	 * with tops between about 0.48 and 0.69 of height. Indexes 15 to 29 sit on the ground, with
	 * tops from about 0.87 up. Tree slot k pairs with ground slot k + 15.
	 */
	private double[] appleLeftArray = {0.31527777777777777, 0.33611111111111114, 0.36666666666666664, 0.4097222222222222, 0.40555555555555556, 0.45555555555555555, 0.45, 0.4861111111111111,
			0.4861111111111111, 0.5305555555555556, 0.5555555555555556, 0.5805555555555556, 0.6083333333333333, 0.6361111111111111, 0.65, 0.2986111111111111, 0.3638888888888889,
			0.38055555555555554, 0.41388888888888886, 0.44722222222222224, 0.4861111111111111, 0.5138888888888888, 0.5472222222222223, 0.6027777777777777, 0.6416666666666667, 0.6805555555555556,
			0.7222222222222222, 0.7666666666666667, 0.7777777777777778, 0.8333333333333334};
	/**
	 * Top of each apple slot as a fraction of height, with the same indexing as appleLeftArray.
	 */
	private double[] appleTopArray = {0.6066225165562914, 0.6675496688741722, 0.5562913907284768, 0.614569536423841, 0.6754966887417219, 0.4781456953642384, 0.5456953642384106, 0.5827814569536424,
			0.6622516556291391, 0.633112582781457, 0.543046357615894, 0.5933774834437087, 0.6887417218543046, 0.6278145695364239, 0.5509933774834437, 0.9072847682119205, 0.9072847682119205,
			0.871523178807947, 0.9165562913907285, 0.9324503311258279, 0.9589403973509933, 0.9245033112582781, 0.8980132450331125, 0.9072847682119205, 0.8807947019867549, 0.9139072847682119,
			0.8807947019867549, 0.9112582781456954, 0.871523178807947, 0.8980132450331125};
	/**
	 * Apple items in the order they were added, so index i matches slot i: tree apples at 0 to 14,
	 * then ground apples. appleFallDown relies on this to find the tree apple to animate.
	 */
	private ArrayList<SceneryItem> mAppleList = new ArrayList<SceneryItem>();
	//end apple

	private SceneryItem mBgItem, mSunOrMoonItem;

	/**
	 * Lets onLoadCompleted fire only on the first positive size that arrives while a listener is
	 * set.
	 */
	private boolean isFirstLoad = true;

	/**
	 * Each scale is an image's height-to-width ratio; an item's height is its computed width times
	 * the matching scale.
	 */
	private double cloudScale = 0.45098039215686275D;
	private double treeScale = 1.1387096774193548D;
	private double appleScale = 1.2307692307692308D;
	private double sunScale = 1.0166666666666666D;
	private double moonScale = 0.8292682926829268D;
	/**
	 * Written when a fall starts and read in the last bounce callback, so it must not change while
	 * an animation runs.
	 */
	private boolean singleJump;
	/**
	 * In the tree branch this is the 1-based apple count. In the falling branches it is lowered to
	 * the 0-based ground slot, and the animation callbacks read it later.
	 */
	private int newAppleIndex;
	private SceneryItem mRotateItem;
	/**
	 * Set at the start of appleFallDown and cleared when the apple's sequence ends. While it is
	 * set, further calls return at once, which protects newAppleIndex and singleJump from being
	 * overwritten.
	 */
	private boolean isAppleFallDowning;

	public CheckInMainView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public CheckInMainView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CheckInMainView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * If no listener is set by the first positive size, isFirstLoad stays true, and the callback
	 * fires on a later positive size change instead.
	 */
	public void setOnLoadListener(OnLoadListener mOnLoadListener) {
		this.mOnLoadListener = mOnLoadListener;
	}

	/**
	 * The stored context is used to create every child ImageView and to load the windmill
	 * animation.
	 */
	private void init(final Context context) {
		mContext = context;
	}


	/**
	 * Height is taken from the width, not from h, so the scene keeps one aspect ratio. For
	 * example, w = 720 gives height 755 and an appleWidth of about 26. Sizes of zero are ignored.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		LogUtil.e("zyf", "onSizeChanged......" + "w: " + w + ", h: " + h);
		if (w > 0 && h > 0) {
			width = w;
			height = (int) (1.0486111111111112D * width);
			appleWidth = (int) (0.03611111111111111D * width);
			if (mOnLoadListener != null && isFirstLoad) {
				isFirstLoad = false;
				mOnLoadListener.onLoadCompleted();
			}
		}
	}

	/**
	 * Left empty on purpose: children keep the bounds layoutSceneryItem gave them when they were
	 * created.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	interface OnLoadListener {
		void onLoadCompleted();
	}

	/**
	 * Places the sun or moon on a circle of radius 2/3 height, centred at (width/2, height).
	 * totalX is the angle whose chord spans the full width. At a quarter of the 720-minute half
	 * day, the body sits at the left edge; at the midpoint it is at the top; at three quarters it
	 * is at the right edge. Width and height must already be set by onSizeChanged.
	 */
	private void initSunOrMoon() {
		curTotalMinutesFromMorning = DateUtils.getTotalMinuteFromMorning();
		LogUtil.e("zyf", "curTotalMinutesFromMorning: " + curTotalMinutesFromMorning);
		// Example: with width 720 and height 755, radius is about 503 and totalX is about 91
		// degrees.
		double radius = 0.6666666666666666D * height;
		double totalX = 2.0D * Math.asin((width / 2.0D) / radius); // this totalX is radian
		LogUtil.e("zyf", "sun/moon总偏转的角度: " + Math.toDegrees(totalX));
		double angle;
		// The value is treated as minutes since midnight: 360 to 1080 inclusive is day, and
		// anything else is night.
		if (curTotalMinutesFromMorning >= 360 && curTotalMinutesFromMorning <= (1080)) { // 白天
			LogUtil.e("zyf", "白天...");
			isNight = false;
			if (curTotalMinutesFromMorning <= 720) { //中午12点之前
				// At 360 minutes, angle = totalX/2, which puts x at 0 (the left edge). At 720,
				// angle = 0, which puts the sun at (width/2, height − radius).
				angle = (1.0D - curTotalMinutesFromMorning / 720D) * totalX;
				locSunOrMoonX = width / 2D - Math.sin(angle) * radius;
				locSunOrMoonY = height - Math.cos(angle) * radius;
			} else { //中午12点之后
				// At 1080 minutes, angle = totalX/2 on the right side, so x equals width.
				angle = (curTotalMinutesFromMorning / 720D - 1.0D) * totalX;
				locSunOrMoonX = width / 2D + Math.sin(angle) * radius;
				locSunOrMoonY = height - Math.cos(angle) * radius;
			}
		} else { // 夜晚
			LogUtil.e("zyf", "夜晚...");
			isNight = true;
			// Early-morning minutes are moved past 1440 so that the whole night runs as one range
			// from 1081 to 1799.
			if (curTotalMinutesFromMorning < 360) curTotalMinutesFromMorning += 1440;

			if (curTotalMinutesFromMorning <= (1440)) { //半夜12点之前
				// 1080 gives totalX/2 on the left, and 1440 gives 0 at the top centre.
				angle = (2.0D - curTotalMinutesFromMorning / 720D) * totalX;
				locSunOrMoonX = width / 2D - Math.sin(angle) * radius;
				locSunOrMoonY = height - Math.cos(angle) * radius;
			} else { //半夜12点之后
				// 1800, which stands for 6:00, would give totalX/2 on the right; the last night
				// value is 1799.
				angle = (curTotalMinutesFromMorning / 720D - 2.0D) * totalX;
				locSunOrMoonX = width / 2D + Math.sin(angle) * radius;
				locSunOrMoonY = height - Math.cos(angle) * radius;
			}
		}
		LogUtil.e("zyf", "sun/moon本次偏转的角度: " + Math.toDegrees(angle));
	}

	/**
	 * 设置天空背景、云彩、树木
	 */
	public void initViews() {
		// Each call creates and adds a new set of children, and nothing removes the ones from an
		// earlier call. Children are drawn in the order they are added, so the background goes in
		// first.
		LogUtil.e("zyf", "initViews......");

		// Must run first, because isNight chooses the background and the sun or moon image, and
		// the sun or moon position comes from here.
		initSunOrMoon();
		mBgItem = new SceneryItem();
		mBgItem.left = 0;
		mBgItem.top = 0;
		mBgItem.right = width;
		mBgItem.bottom = height;
		mBgItem.imageView = new ImageView(mContext);
		if (isNight) {
			LogUtil.e("zyf", "load night bg...");
			FlowCenterMgr.getICommonTool().loadDrawableImg("drawable://" + R.drawable.checkin_night_bg, mBgItem.imageView);
		} else {
			LogUtil.e("zyf", "load day bg...");
			FlowCenterMgr.getICommonTool().loadDrawableImg("drawable://" + R.drawable.checkin_day_bg, mBgItem.imageView);
		}
		addView(mBgItem.imageView);
		// Background only sets its edges, so its width and height stay 0.
		layoutSceneryItem(mBgItem);

		//sun or moon
		mSunOrMoonItem = new SceneryItem();
		// The body is one sixth of the width. For example, width 720 gives 120 wide, about 122
		// tall for the sun or 99 for the moon, centred on locSunOrMoonX/Y.
		mSunOrMoonItem.width = (int) (0.16666666666666666D * width);
		if (isNight) { // moon
			mSunOrMoonItem.height = (int) (mSunOrMoonItem.width * moonScale);
		} else { // sun
			mSunOrMoonItem.height = (int) (mSunOrMoonItem.width * sunScale);
		}

		mSunOrMoonItem.top = (int) (locSunOrMoonY - mSunOrMoonItem.height / 2D);
		mSunOrMoonItem.bottom = mSunOrMoonItem.top + mSunOrMoonItem.height;

		mSunOrMoonItem.left = (int) (locSunOrMoonX - mSunOrMoonItem.width / 2D);
		mSunOrMoonItem.right = mSunOrMoonItem.left + mSunOrMoonItem.width;

		mSunOrMoonItem.imageView = new ImageView(mContext);
		if (isNight) {
			mSunOrMoonItem.imageView.setBackgroundResource(R.drawable.checkin_moon);
		} else {
			mSunOrMoonItem.imageView.setBackgroundResource(R.drawable.checkin_sun);
		}
		addView(mSunOrMoonItem.imageView);
		layoutSceneryItem(mSunOrMoonItem);
		//end sun or moon

		//clouds
		for (int i = 0; i < cloudWidthArray.length; i++) {
			SceneryItem cloudItem = new SceneryItem();
			// For example, with width 720, cloud 1 is about 204 pixels wide and about 92 tall.
			cloudItem.width = (int) (cloudWidthArray[i] * width);
			cloudItem.height = (int) (cloudItem.width * cloudScale);
			cloudItem.top = (int) (cloudTopArray[i] * height);
			cloudItem.bottom = cloudItem.top + cloudItem.height;
			cloudItem.left = (int) (cloudLeftArray[i] * width);
			cloudItem.right = cloudItem.left + cloudItem.width;
			cloudItem.imageView = new ImageView(mContext);
			cloudItem.imageView.setBackgroundResource(R.drawable.checkin_cloud);
			addView(cloudItem.imageView);
			layoutSceneryItem(cloudItem);
		}
		//end clouds

		//tree
		mTreeItem = new SceneryItem();
		mTreeItem.width = (int) (0.4305555555555556D * width);
		mTreeItem.height = (int) (mTreeItem.width * treeScale);
		// The tree's bottom edge sits at 93% of height, and the tree grows upward from it.
		mTreeItem.bottom = (int) (height * 93D / 100D);
		mTreeItem.top = mTreeItem.bottom - mTreeItem.height;
		// The tree is centred horizontally; integer division may shift it left by one pixel.
		mTreeItem.left = width / 2 - mTreeItem.width / 2;
		mTreeItem.right = mTreeItem.left + mTreeItem.width;
		mTreeItem.imageView = new ImageView(mContext);
		mTreeItem.imageView.setBackgroundResource(R.drawable.checkin_tree);
		addView(mTreeItem.imageView);
		layoutSceneryItem(mTreeItem);
		//end tree

		// rotate
		mRotateItem = new SceneryItem();
		// Windmill is one fifth of the width, with height scaled by 176/156. Its centre sits
		// 0.2403 × height above the bottom edge and at 0.1113 × width from the left.
		mRotateItem.width = (int) (width / 5D);
		mRotateItem.height = (int) (mRotateItem.width * 176D / 156D);
		mRotateItem.bottom = (int) (height - (0.24027777777777778D * height - mRotateItem.height / 2D));
		mRotateItem.top = mRotateItem.bottom - mRotateItem.height;
		mRotateItem.left = (int) (0.11125827814569536D * width - mRotateItem.width / 2D);
		mRotateItem.right = mRotateItem.left + mRotateItem.width;
		mRotateItem.imageView = new ImageView(mContext);
		mRotateItem.imageView.setBackgroundResource(R.drawable.checkin_windmill);
		addView(mRotateItem.imageView);
		layoutSceneryItem(mRotateItem);
		Animation rotate = AnimationUtils.loadAnimation(mContext, R.anim.rotate_by_center);
		mRotateItem.imageView.startAnimation(rotate);
		//end rotate
	}

	/**
	 * 画出苹果树
	 *
	 * @param appleNumber 已经签到天数
	 */
	public void initAppleTree(int appleNumber) {
		// Counts above 30 are clamped to the number of slots. A negative count adds no apples but
		// is still stored in appleNumber.
		if (appleNumber > appleLeftArray.length) appleNumber = appleLeftArray.length;

		this.appleNumber = appleNumber;
		if (mAppleList == null) {
			mAppleList = new ArrayList<CheckInMainView.SceneryItem>();
		} else {
			// Removes the views from an earlier call so apples don't stack; the list index again
			// matches the slot index.
			for (int i = 0; i < mAppleList.size(); i++) {
				removeView(mAppleList.get(i).imageView);
			}
			mAppleList.clear();
		}

		//apple
		for (int i = 0; i < appleNumber; i++) {
			// Apple i goes to slot i, so a count of 20 fills all 15 tree slots and ground slots 15
			// to 19.
			SceneryItem mAppleItem = new SceneryItem();
			mAppleItem.width = appleWidth;
			mAppleItem.height = (int) (mAppleItem.width * appleScale);
			mAppleItem.left = (int) (appleLeftArray[i] * width);
			mAppleItem.right = mAppleItem.left + mAppleItem.width;
			mAppleItem.top = (int) (appleTopArray[i] * height);
			mAppleItem.bottom = mAppleItem.top + mAppleItem.height;
			mAppleItem.imageView = new ImageView(mContext);
			mAppleItem.imageView.setBackgroundResource(R.drawable.checkin_apple);
			addView(mAppleItem.imageView);
			layoutSceneryItem(mAppleItem);
			mAppleList.add(mAppleItem);
		}
		//end apple

	}

	/**
	 * Once an apple has been handled, appleNumber has been increased by one. For counts up to 15
	 * the new apple hangs on the tree at once. For 16 to 30, the tree apple in the paired slot
	 * drops, bounces once or twice, returns to the tree, and a new apple view appears in the
	 * ground slot. After 30 the paired tree apple only drops and returns, and no view is added.
	 */
	public void appleFallDown() {
		if (isAppleFallDowning) {
			LogUtil.e("zyf", "有苹果正在落地，暂不处理新的下落请求...");
			return;
		}
		isAppleFallDowning = true;
		appleNumber++;
		newAppleIndex = appleNumber;
		if (newAppleIndex <= 0) return;

		// Tree branch: the new view goes in and the flag clears right away, since nothing is
		// animated.
		if (newAppleIndex <= 15) { //注意是数组的下标对应15个苹果的最后一个的坐标，因此10个苹果为idx=9
			//apple
			SceneryItem mAppleItem = new SceneryItem();
			mAppleItem.width = appleWidth;
			mAppleItem.height = (int) (mAppleItem.width * appleScale);
			mAppleItem.left = (int) (appleLeftArray[newAppleIndex - 1] * width);
			mAppleItem.right = mAppleItem.left + mAppleItem.width;
			mAppleItem.top = (int) (appleTopArray[newAppleIndex - 1] * height);
			mAppleItem.bottom = mAppleItem.top + mAppleItem.height;
			mAppleItem.imageView = new ImageView(mContext);
			mAppleItem.imageView.setBackgroundResource(R.drawable.checkin_apple);
			addView(mAppleItem.imageView);
			layoutSceneryItem(mAppleItem);
			mAppleList.add(mAppleItem);
			//end apple
			isAppleFallDowning = false;
		} else if (newAppleIndex <= 30) {
			// Now the 0-based ground slot, 15 to 29; subtracting 15 gives the tree slot whose
			// view, at the same mAppleList index, is animated.
			newAppleIndex = newAppleIndex - 1;
			final SceneryItem mTreeAppleItem = mAppleList.get(newAppleIndex - 15);
			// Vertical drop from the tree apple's top to the ground slot's top. For example, the
			// 16th apple with height 755 drops about 685 − 458 = 227 pixels.
			final float downHeight = (float) ((appleTopArray[newAppleIndex] * height) - mTreeAppleItem.top);
			final float firstJumpToTopHeight = appleWidth * 3;
			final float secondJumpToTopHeight = appleWidth * 2;
			final float jumpToTopWidth;
			// If the sideways distance exceeds three apple widths, the path is split into four
			// equal steps over two bounces; otherwise two steps over one bounce. For example, with
			// width 720, slot 15 lies about 12 pixels left of tree slot 0, giving one bounce with
			// −6 per step. Slot 29 lies about 132 pixels right of slot 14, giving two bounces with
			// 33 per step.
			if ((float) ((appleLeftArray[newAppleIndex] - appleLeftArray[newAppleIndex - 15]) * width) > (appleWidth * 3)) {
				LogUtil.e("zyf", "跨越width过大。。。");
				singleJump = false;
				jumpToTopWidth = (float) ((appleLeftArray[newAppleIndex] - appleLeftArray[newAppleIndex - 15]) * width / 4D);
			} else {
				LogUtil.e("zyf", "跨越width正常。。。");
				singleJump = true;
				jumpToTopWidth = (float) ((appleLeftArray[newAppleIndex] - appleLeftArray[newAppleIndex - 15]) * width / 2D);
			}

			// Each later stage starts at the offsets where the previous one stopped, so the apple
			// moves along one continuous path.
			final TranslateAnimation fall = new TranslateAnimation(0, 0, 0, downHeight);
			fall.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					TranslateAnimation rollingRIGHT = new TranslateAnimation(0, jumpToTopWidth, 0, 0);
					rollingRIGHT.setInterpolator(new LinearInterpolator());
					rollingRIGHT.setRepeatCount(0);
					rollingRIGHT.setFillAfter(true);
					// First rise of three apple widths, decelerating upward over TIME_APPLE_JUMP
					// while moving one step right.
					TranslateAnimation fallToUp = new TranslateAnimation(0, 0, downHeight, downHeight - firstJumpToTopHeight);
					fallToUp.setInterpolator(new DecelerateInterpolator());
					fallToUp.setRepeatCount(0);
					fallToUp.setFillAfter(true);
					AnimationSet rollingRIGHTUP = new AnimationSet(false);
					rollingRIGHTUP.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {

							LogUtil.e("zyf", "have jump to top......");
							TranslateAnimation rollingRIGHTBottom = new TranslateAnimation(jumpToTopWidth, jumpToTopWidth * 2, 0, 0);
							rollingRIGHTBottom.setInterpolator(new LinearInterpolator());
							rollingRIGHTBottom.setRepeatCount(0);
							rollingRIGHTBottom.setFillAfter(true);
							// Drops back to downHeight with acceleration, ending at two steps
							// sideways. For a single bounce, that is the full distance to the
							// ground slot.
							TranslateAnimation fallToBottom = new TranslateAnimation(0, 0, downHeight - firstJumpToTopHeight, downHeight);
							fallToBottom.setInterpolator(new AccelerateInterpolator());
							fallToBottom.setRepeatCount(0);
							fallToBottom.setFillAfter(true);
							AnimationSet rollingBottomRIGHT = new AnimationSet(false);
							rollingBottomRIGHT.setAnimationListener(new Animation.AnimationListener() {

								@Override
								public void onAnimationStart(Animation animation) {
								}

								@Override
								public void onAnimationRepeat(Animation animation) {
								}

								@Override
								public void onAnimationEnd(Animation animation) {
									LogUtil.e("zyf", "have jump to bottom......");
									// Sets do not fill after, so the tree apple returns to its
									// tree slot when the set ends; the landed apple is a new view
									// at the ground slot.
									if (singleJump) {
										SceneryItem mAppleItem = new SceneryItem();
										mAppleItem.width = appleWidth;
										mAppleItem.height = (int) (mAppleItem.width * appleScale);
										mAppleItem.left = (int) (appleLeftArray[newAppleIndex] * width);
										mAppleItem.right = mAppleItem.left + mAppleItem.width;
										mAppleItem.top = (int) (appleTopArray[newAppleIndex] * height);
										mAppleItem.bottom = mAppleItem.top + mAppleItem.height;
										mAppleItem.imageView = new ImageView(mContext);
										mAppleItem.imageView.setBackgroundResource(R.drawable.checkin_apple);
										addView(mAppleItem.imageView);
										layoutSceneryItem(mAppleItem);
										mAppleList.add(mAppleItem);
										isAppleFallDowning = false;
									} else {
										TranslateAnimation rollingRIGHTBottom2 = new TranslateAnimation(jumpToTopWidth * 2, jumpToTopWidth * 3, 0, 0);
										rollingRIGHTBottom2.setInterpolator(new LinearInterpolator());
										rollingRIGHTBottom2.setRepeatCount(0);
										rollingRIGHTBottom2.setFillAfter(true);
										// Second, lower rise of two apple widths while moving from
										// step two to step three.
										TranslateAnimation fallToBottom2 = new TranslateAnimation(0, 0, downHeight, downHeight - secondJumpToTopHeight);
										fallToBottom2.setInterpolator(new DecelerateInterpolator());
										fallToBottom2.setRepeatCount(0);
										fallToBottom2.setFillAfter(true);
										AnimationSet rollingBottomRIGHT2 = new AnimationSet(false);
										rollingBottomRIGHT2.setAnimationListener(new Animation.AnimationListener() {

											@Override
											public void onAnimationStart(Animation animation) {
											}

											@Override
											public void onAnimationRepeat(Animation animation) {
											}

											@Override
											public void onAnimationEnd(Animation animation) {
												TranslateAnimation rollingRIGHTBottom2Bottom = new TranslateAnimation(jumpToTopWidth * 3, jumpToTopWidth * 4, 0, 0);
												rollingRIGHTBottom2Bottom.setInterpolator(new LinearInterpolator());
												rollingRIGHTBottom2Bottom.setRepeatCount(0);
												rollingRIGHTBottom2Bottom.setFillAfter(true);
												// Falls back to downHeight while reaching step four,
												// the full sideways distance.
												TranslateAnimation fallToBottom2Bottom = new TranslateAnimation(0, 0, downHeight - secondJumpToTopHeight, downHeight);
												fallToBottom2Bottom.setInterpolator(new AccelerateInterpolator());
												fallToBottom2Bottom.setRepeatCount(0);
												fallToBottom2Bottom.setFillAfter(true);
												AnimationSet rollingBottomRIGHT2Bottom = new AnimationSet(false);
												rollingBottomRIGHT2Bottom.setAnimationListener(new Animation.AnimationListener() {

													@Override
													public void onAnimationStart(Animation animation) {

													}

													@Override
													public void onAnimationRepeat(Animation animation) {

													}

													@Override
													public void onAnimationEnd(Animation animation) {
														// Same ground apple creation as the single-bounce
														// path, reached about 800 + 4 × 400 ms after the
														// fall began.
														SceneryItem mAppleItem = new SceneryItem();
														mAppleItem.width = appleWidth;
														mAppleItem.height = (int) (mAppleItem.width * appleScale);
														mAppleItem.left = (int) (appleLeftArray[newAppleIndex] * width);
														mAppleItem.right = mAppleItem.left + mAppleItem.width;
														mAppleItem.top = (int) (appleTopArray[newAppleIndex] * height);
														mAppleItem.bottom = mAppleItem.top + mAppleItem.height;
														mAppleItem.imageView = new ImageView(mContext);
														mAppleItem.imageView.setBackgroundResource(R.drawable.checkin_apple);
														addView(mAppleItem.imageView);
														layoutSceneryItem(mAppleItem);
														mAppleList.add(mAppleItem);
														isAppleFallDowning = false;
													}
												});
												rollingBottomRIGHT2Bottom.setFillAfter(false);
												rollingBottomRIGHT2Bottom.addAnimation(rollingRIGHTBottom2Bottom);
												rollingBottomRIGHT2Bottom.addAnimation(fallToBottom2Bottom);
												rollingBottomRIGHT2Bottom.setDuration(TIME_APPLE_JUMP);
												mTreeAppleItem.imageView.startAnimation(rollingBottomRIGHT2Bottom);

											}
										});
										rollingBottomRIGHT2.setFillAfter(false);
										rollingBottomRIGHT2.addAnimation(fallToBottom2);
										rollingBottomRIGHT2.addAnimation(rollingRIGHTBottom2);
										rollingBottomRIGHT2.setDuration(TIME_APPLE_JUMP);
										mTreeAppleItem.imageView.startAnimation(rollingBottomRIGHT2);
									}

								}
							});
							rollingBottomRIGHT.setFillAfter(false);
							rollingBottomRIGHT.addAnimation(rollingRIGHTBottom);
							rollingBottomRIGHT.addAnimation(fallToBottom);
							rollingBottomRIGHT.setDuration(TIME_APPLE_JUMP);
							mTreeAppleItem.imageView.startAnimation(rollingBottomRIGHT);
						}
					});
					rollingRIGHTUP.setFillAfter(false);
					rollingRIGHTUP.addAnimation(fallToUp);
					rollingRIGHTUP.addAnimation(rollingRIGHT);
					rollingRIGHTUP.setDuration(TIME_APPLE_JUMP);
					mTreeAppleItem.imageView.startAnimation(rollingRIGHTUP);

				}
			});
			fall.setDuration(TIME_APPLE_FALL_DOWN);
			fall.setInterpolator(new AccelerateInterpolator());
			// Total time before the flag clears is 1600 ms with one bounce and 2400 ms with two.
			mTreeAppleItem.imageView.startAnimation(fall);

		} else {
			// Past 30 every slot is filled, so the tree apples are reused in turn: the 31st call
			// uses index 30, and 30 % 15 = 0 picks tree apple 0 and ground slot 15.
			newAppleIndex = newAppleIndex - 1;
			final SceneryItem mAppleItem = mAppleList.get(newAppleIndex % 15);
			float downHeight = (float) ((appleTopArray[newAppleIndex % 15 + 15] * height) - mAppleItem.top);
			final TranslateAnimation fall = new TranslateAnimation(0, 0, 0, downHeight);
			fall.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					isAppleFallDowning = false;
				}
			});
			fall.setDuration(TIME_APPLE_FALL_DOWN);
			// Without fill-after, the apple jumps back to its tree slot when the fall ends, and
			// nothing is added to the list.
			fall.setFillAfter(false);
			fall.setInterpolator(new AccelerateInterpolator());
			mAppleItem.imageView.startAnimation(fall);
		}

	}

	/**
	 * The only place children get bounds; it must be called after addView each time an item is
	 * created.
	 */
	private void layoutSceneryItem(SceneryItem item) {
		item.imageView.layout(item.left, item.top, item.right, item.bottom);
	}

	/**
	 * An ImageView with its box in view pixels. Items other than the background set width and
	 * height first, then derive right and bottom from left and top.
	 */
	class SceneryItem {
		ImageView imageView;
		int left;
		int right;
		int top;
		int bottom;
		int width;
		int height;
	}

	/**
	 * Requests a new layout pass; because onLayout is empty, children keep their existing bounds.
	 */
	public void refreshViews() {
		requestLayout();
	}


}
