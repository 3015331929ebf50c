/*
 * Builds and starts view animations. Static factories return view Animations (slides, fades, a
 * combined arc) for callers to start, and small wrappers produce PropertyValuesHolders for the
 * property-animator methods. Instance methods either start an animation on the given view or
 * return an unstarted Animator. The instance keeps mView and index as shared state: setGleamView
 * and setTranstionView store the view there so their inner listeners can chain a follow-up scale
 * or hide the view when an animation ends.
 */
package com.mivatec.common.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.ry.zt.product.view.arclayout.ClipRevealFrame;

public class AnimationUtil {
	/**
	 * Property names that the property-animation system resolves to the matching View setters,
	 * e.g. "rotation" to setRotation.
	 */
	public static final String ROTATION = "rotation";
	public static final String TRANSLATION_Y = "translationY";
	public static final String TRANSLATION_X = "translationX";
	public static final String SCALE_X = "scaleX";
	public static final String SCALE_Y = "scaleY";

	/**
	 * Each wrapper builds a float PropertyValuesHolder for one property, so several can be
	 * combined in one ObjectAnimator, as createShowItemAnimator does.
	 */
	public static PropertyValuesHolder rotation(float... values) {
		return PropertyValuesHolder.ofFloat(ROTATION, values);
	}

	public static PropertyValuesHolder translationX(float... values) {
		return PropertyValuesHolder.ofFloat(TRANSLATION_X, values);
	}

	public static PropertyValuesHolder translationY(float... values) {
		return PropertyValuesHolder.ofFloat(TRANSLATION_Y, values);
	}

	public static PropertyValuesHolder scaleX(float... values) {
		return PropertyValuesHolder.ofFloat(SCALE_X, values);
	}

	public static PropertyValuesHolder scaleY(float... values) {
		return PropertyValuesHolder.ofFloat(SCALE_Y, values);
	}

	/**
	 * TranslateAnimation takes type/value pairs for from-X, to-X, from-Y, to-Y; here the view
	 * starts one own width to the right and ends in place, with no vertical move. Every slide
	 * below uses AccelerateInterpolator, so it is fastest at the end.
	 */
	public static Animation inFromRightAnimation(int during) {
		Animation inFromRight = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				+1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromRight.setDuration(during);
		inFromRight.setInterpolator(new AccelerateInterpolator());
		return inFromRight;
	}

	/**
	 * Moves from the view's place to minus one parent width, off to the left by the parent's full
	 * width.
	 */
	public static Animation outToLeftAnimation(int during) {
		Animation outToLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		outToLeft.setDuration(during);
		outToLeft.setInterpolator(new AccelerateInterpolator());
		return outToLeft;
	}

	public static Animation inFromLeftAnimation(int during) {
		Animation inFromLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromLeft.setDuration(during);
		inFromLeft.setInterpolator(new AccelerateInterpolator());
		return inFromLeft;
	}

	public static Animation outToRightAnimation(int during) {
		Animation outtoRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, +1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		outtoRight.setDuration(during);
		outtoRight.setInterpolator(new AccelerateInterpolator());
		return outtoRight;
	}

	/**
	 * Starts one own height below its place and rises into it.
	 */
	public static Animation inFromBottomAnimation(int during) {
		Animation move = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f,
				Animation.RELATIVE_TO_PARENT, 0f,
				Animation.RELATIVE_TO_SELF, 1f,
				Animation.RELATIVE_TO_SELF, 0f);

		move.setDuration(during);
		move.setInterpolator(new AccelerateInterpolator());
		return move;
	}

	/**
	 * 
	 * @param during
	 *            时间
	 * @param startValue
	 *            开始位置
	 * @return
	 */
	public static Animation inFromBottomAnimation2(int during, int startValue) {
		// startValue is in pixels (ABSOLUTE), e.g. 200 starts the view 200 px below its place
		// before it rises to 0.
		Animation move = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f,
				Animation.RELATIVE_TO_PARENT, 0f,
				Animation.ABSOLUTE, startValue,
				Animation.RELATIVE_TO_SELF, 0f);

		move.setDuration(during);
		move.setInterpolator(new AccelerateInterpolator());
		return move;
	}

	/**
	 * @param during
	 *            时间
	 * @param stopValue
	 *            未使用
	 * @return
	 */
	public static Animation outFromBottomAnimation2(int during, int stopValue) {
		// Starts one own height above its place and moves down into it.
		Animation move = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f,
				Animation.RELATIVE_TO_PARENT, 0f,
				Animation.RELATIVE_TO_SELF, -1f,
				Animation.RELATIVE_TO_SELF, 0f);

		move.setDuration(during);
		move.setInterpolator(new AccelerateInterpolator());
		return move;
	}

	/**
	 * Starts one parent height above its place and drops into it.
	 */
	public static Animation inFromTopAnimation(int during) {
		Animation move = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f,
				Animation.RELATIVE_TO_PARENT, 0f,
				Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_PARENT, 0f);

		move.setDuration(during);
		move.setInterpolator(new AccelerateInterpolator());
		return move;
	}

	public static Animation outFromBottomAnimation(int during) {
		// Moves from the view's place down by one own height; the X pair is 0 to 0, so there is no
		// horizontal move.
		Animation move = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f,
				Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_PARENT, 0f,
				Animation.RELATIVE_TO_SELF, 1f);
		move.setDuration(during);
		move.setInterpolator(new AccelerateInterpolator());
		return move;
	}

	public static Animation disappearInTime(int during) {
		// Alpha goes from 1 to 0 without fillAfter, so the view's own visibility is not changed
		// and it is drawn as before once the animation ends.
		AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
		anim.setDuration(during);
		return anim;
	}

	public static Animation appearInTime(int during) {
		AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
		anim.setDuration(during);
		return anim;
	}

	public static void startViewTopToBottomAnimation(final View view,
			final int viewHeight, int duration, int startDelay,
			final com.mivatec.common.utils.AnimationUtil.SimpleAnimationCallBack callback) {
		// Runs only when a target height is given and the view is not already VISIBLE; otherwise
		// it returns without calling the callback.
		if (viewHeight == 0 || view.getVisibility() == View.VISIBLE)
			return;
		final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		view.setVisibility(View.VISIBLE);
		// Collapses the view to height 0 first so the expansion starts from nothing; layoutParams
		// is shared with the listener, which rewrites its height on each frame.
		layoutParams.height = 0;
		view.setLayoutParams(layoutParams);
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
		valueAnimator.setDuration(duration);
		valueAnimator.setStartDelay(startDelay);
		valueAnimator.start();
		if (callback != null)
			callback.onStart();
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				final float animatedFraction = animation.getAnimatedFraction();
				// Height follows the interpolated fraction: with viewHeight 300, a fraction of 0.5
				// gives 150 and 1.0 gives the full 300, at which point onFinish runs.
				layoutParams.height = (int) (viewHeight * animatedFraction);
				view.setLayoutParams(layoutParams);
				if (animatedFraction == 1.0f) {
					if (callback != null)
						callback.onFinish();
				}
			}
		});
	}
	
	/**
	 * Target view for the listener classes below; set by setGleamView and setTranstionView and
	 * overwritten on each call, so one instance tracks only the latest view.
	 */
	private View mView;
	private static AnimationUtil animation = null;

	/**
	 * Returns the stored instance if one exists, otherwise a new AnimationUtil.
	 */
	public static AnimationUtil getInstance() {
		if (animation == null) {
			return new AnimationUtil();
		} else {
			return animation;
		}
	}
	
	/**
	 * 点赞动画效果
	 */
	public void setGleamView(View v) {
		this.mView = v;
		// index drives UpAnimationLiseter; resetting it to 1 here makes each call replay the full
		// three-step pulse.
		this.index = 1;
		/*-------------创建一个放大缩小的动画-----------*/
		Animation an = new ScaleAnimation(1.0f, 0.80f, 1.0f, 0.80f,
				Animation.RELATIVE_TO_SELF, 0.5f, 
				Animation.RELATIVE_TO_SELF, 0.5f);

		// Step one shrinks to 80% around the centre over 400 ms; the listener then scales 0.8 to
		// 1.2 and 1.2 back to 1.0, 1200 ms in all.
		an.setDuration(400);
		v.startAnimation(an);
		an.setAnimationListener(new UpAnimationLiseter());
	}
	
	public void setTranstionView(View v){
		try {
			this.mView = v;
			// true makes the set's children share its interpolator; the view rises three own
			// heights while fading out over 1200 ms.
			final AnimationSet set = new AnimationSet(true);
			TranslateAnimation an = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f, 
					Animation.RELATIVE_TO_SELF, 0.0f, 
					Animation.RELATIVE_TO_SELF, 0.0f,   
					Animation.RELATIVE_TO_SELF, -3.0f);
			an.setDuration(1200);
			
			final AlphaAnimation animationb = new AlphaAnimation(1.0f, 0.0f);
			//设置动画执行的时间  
			animationb.setDuration(1200);
			set.addAnimation(animationb);
			set.addAnimation(an);
			// The listener is attached to the translate child, and its end hook sets mView to
			// GONE.
			an.setAnimationListener(new setTranstionViewLiseter());
			v.startAnimation(set);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private class setTranstionViewLiseter implements Animation.AnimationListener{
		@Override
		public void onAnimationEnd(Animation animation) {
			// Hides the view so that, once faded out, it no longer takes layout space.
			mView.setVisibility(View.GONE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	}
	
	public void paowuxian(final View v){
		
		 ValueAnimator valueAnimator = new ValueAnimator();
		 valueAnimator.setDuration(3000);
		 valueAnimator.setObjectValues(new PointF(0, 0));
		 valueAnimator.setInterpolator(new LinearInterpolator());
		 valueAnimator.setEvaluator(new TypeEvaluator<PointF>() {
		 	@Override
		 	public PointF evaluate(float fraction, PointF startValue,
		 			PointF endValue) {
		 		PointF point = new PointF();
		 		// The evaluator ignores the start and end values and traces a parabola: x = 600·f
		 		// and y = 900·f² for fraction f, e.g. f = 0.5 gives (300, 225).
		 		point.x = 200 * fraction * 3;
		 		point.y = 100 * (fraction * 3) * (fraction * 3);
		 		return point;
		 	}
		 });
		 valueAnimator.start();
		 valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
		 	@Override
		 	public void onAnimationUpdate(ValueAnimator animation) {
		 	}
		 });
	}
	
	   public static AnimationSet setCamberAnimation(){
	       // Shifts 30 own widths right and 20 own heights up while rotating 0 to 120 degrees
	       // about the centre; fillAfter keeps the final state, and setDuration on the set gives
	       // its children 3000 ms.
	       AnimationSet animset = new AnimationSet(true);
	       //新建一个移动动画和旋转动画
	       TranslateAnimation transAnim =
	               new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF
	               , 0 , TranslateAnimation.RELATIVE_TO_SELF, 30 
	               , TranslateAnimation.RELATIVE_TO_SELF, 0 
	               , TranslateAnimation.RELATIVE_TO_SELF, -20);
	       RotateAnimation anim = new RotateAnimation(0.0f,120.0f,Animation.RELATIVE_TO_SELF, 0.50f, Animation.RELATIVE_TO_SELF, 0.50f);
	       //将动画插入动画集合
	       animset.addAnimation(transAnim);
	       animset.addAnimation(anim);
	       //设置动画结束后保持状态
	       animset.setFillAfter(true);
	       //设置动画持续时间
	       animset.setDuration(3000);
	       return animset ;
	   }
	   
	   /**
	    * 点击变大动画
	    * @param view
	    * @param occurTime
	    */
	   public void setSmallToBigView(View view , long occurTime ){
		   // Defaults: starts at 90% and repeats once, so the pulse plays twice, each run lasting
		   // occurTime ms.
		   setSmallToBigView(view , 0.9f, 1  , occurTime);
	   }
	   
	   public void setSmallToBigView(View view , float smallScale , int repeat  , long occurTime){
		   /*-------------创建一个缩放动画-----------*/
		   Animation an = new ScaleAnimation(smallScale,
					1f, 
					smallScale,
					1f,Animation.RELATIVE_TO_SELF, 0.5f, 
					Animation.RELATIVE_TO_SELF, 0.5f);
			an.setDuration(occurTime);
			// repeat is a repeat count, so the scale runs repeat + 1 times, each growing from
			// smallScale to full size around the centre.
			an.setRepeatCount(repeat);
			view.startAnimation(an);
	   }
	   
	   /**
	    * 回旋动画
	    * @param view
	    * @param mTime
	    * @param angle
	    */
	   public void setSwayView(View view ,long mTime, int angle ){
		   ObjectAnimator animX = null;
		   // The angle is reduced modulo 360, e.g. 370 becomes 10; a negative angle keeps its
		   // sign.
		   float degrees = angle % 360;
		   float oldDegrees = 0;
		   animX = ObjectAnimator.ofFloat(view, "Rotation", oldDegrees,degrees);  
		   ObjectAnimator animX1 = ObjectAnimator.ofFloat(view, "Rotation", degrees,-degrees);  
		   ObjectAnimator animX2 = ObjectAnimator.ofFloat(view, "Rotation",-degrees,degrees);  
		   ObjectAnimator animX3 = ObjectAnimator.ofFloat(view, "Rotation",degrees,oldDegrees);  
		   AnimatorSet animSet = new AnimatorSet();
		   // The four steps play in order: 0 to d, d to -d, -d to d, d to 0. setDuration on the
		   // set gives each step mTime, so the sway lasts 4 × mTime.
		   animSet.playSequentially(animX, animX1,animX2, animX3 );  
		   animSet.setDuration(mTime);  
		   animSet.start();
	   }
	   
	   
	   /**
	    * 动态排序动画
	    * 
	    * @param from
	    *            from
	    * @param to
	    *            to
	    * @return Animator
	    */
	   public Animator createShowItemAnimator(View from, final View to) {
		   // Offsets of from relative to to; with from.x 50 and to.x 200, dx is -150, so to is
		   // drawn at from's spot.
		   float dx = from.getX() - to.getX();
		   float dy = from.getY() - to.getY();

		   // Applies the start state right away, so to sits shrunk at from's spot until the caller
		   // starts the returned animator.
		   to.setScaleX(0f);
		   to.setScaleY(0f);
		   to.setTranslationX(dx);
		   to.setTranslationY(dy);

		   Animator anim = ObjectAnimator.ofPropertyValuesHolder(to, scaleX(0f, 1f), scaleY(0f, 1f), translationX(dx,
		          0f), translationY(dy, 0f));
		   anim.setInterpolator(new DecelerateInterpolator());
		   anim.setDuration(100);
		   return anim;
	   }

	   /**
	    * Create hide item animator animator.
	    * 
	    * @param to
	    *            the to
	    * @param from
	    *            the from
	    * @return the animator
	    */
	   public Animator createHideItemAnimator(final View to, final View from) {
		   // from shrinks to zero while sliding onto to's position; the end listener clears the
		   // translation but leaves the scale at 0.
		   float dx = to.getX() - from.getX();
		   float dy = to.getY() - from.getY();

		   Animator anim = ObjectAnimator.ofPropertyValuesHolder(from, scaleX(1f, 0f), scaleY(1f, 0f), translationX(0f,
		         dx), translationY(0f, dy));
		   anim.setInterpolator(new DecelerateInterpolator());
		   anim.addListener(new AnimatorListenerAdapter() {
		      @Override
		      public void onAnimationEnd(Animator animation) {
		         super.onAnimationEnd(animation);
		         from.setTranslationX(0f);
		         from.setTranslationY(0f);
		      }
		   });
		   anim.setDuration(100);
		   return anim;
	   }
	   
	   
	   /**
	    * Create circular reveal animator.
	    * 
	    * @param view
	    *            the view
	    * @param x
	    *            the x
	    * @param y
	    *            the y
	    * @param startRadius
	    *            the start radius
	    * @param finalRadius
	    *            the final radius
	    * @return the animator
	    */
	   public Animator createCircularReveal(final ClipRevealFrame view, final int x, final int y, final float startRadius,
	         final float finalRadius) {
		   // Clipping is turned on with the given centre before the radius animates; "ClipRadius"
		   // makes ObjectAnimator call setClipRadius on the frame each frame, and the end listener
		   // turns clipping off again.
		   view.setClipOutLines(true);
		   view.setClipCenter(x, y);
		   final Animator reveal = ObjectAnimator.ofFloat(view, "ClipRadius", startRadius, finalRadius);
		   reveal.addListener(new Animator.AnimatorListener() {

		      @Override
		      public void onAnimationStart(Animator animation) {
		      }

		      @Override
		      public void onAnimationRepeat(Animator animation) {
		      }

		      @Override
		      public void onAnimationEnd(Animator animator) {
		         view.setClipOutLines(false);
		      }

		      @Override
		      public void onAnimationCancel(Animator animation) {
		      }

		   });
		   return reveal;
	   }
	   
	   /**
	    * 点击变大效果
	    * @param view
	    * @param smallScale
	    * @param repeat
	    * @param occurTime
	    */
	   public void setSmallToBigViewGone(View view ,float smallScale , int repeat  , long occurTime){
		   /*-------------创建一个缩放动画-----------*/
		   Animation an = new ScaleAnimation(smallScale,
				   1f, 
				   smallScale,
				   1f,Animation.RELATIVE_TO_SELF, 0.5f, 
				   Animation.RELATIVE_TO_SELF, 0.5f);
		   // Same scale from smallScale to 1 around the centre as setSmallToBigView, run repeat +
		   // 1 times; the view's visibility is left as is.
		   an.setDuration(occurTime);
		   an.setRepeatCount(repeat);
		   view.startAnimation(an);
	   }
	   
	   /**
	    * Hooks for startViewTopToBottomAnimation: onStart fires right after the animator starts,
	    * and onFinish when the fraction reaches 1.
	    */
	   public interface SimpleAnimationCallBack {
			public void onFinish();

			public void onStart();
		}
	   
	   private class UpAnimationLiseter implements Animation.AnimationListener {

			@Override
			public void onAnimationEnd(Animation animation) {
				// index 1 means the shrink just ended: index moves to 2 and the 0.8 to 1.2 growth
				// starts with a new listener. Index 2 means the growth ended, so the view settles
				// from 1.2 to 1.0 with no listener, ending the chain.
				switch (index) {
				case 1:
					index++;
					Animation an = new ScaleAnimation(0.8f, 1.2f, 0.8f, 1.2f,
							Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					an.setDuration(400);
					mView.startAnimation(an);
					an.setAnimationListener(new UpAnimationLiseter());
					break;
				case 2:
					Animation bn = new ScaleAnimation(1.2f, 1f, 1.2f, 1f,
							Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					bn.setDuration(400);
					mView.startAnimation(bn);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		}
		/**
		 * Step counter shared by all UpAnimationLiseter instances through the outer object; only
		 * setGleamView resets it.
		 */
		private int index = 1;
		
}
