/*
 * Title bar with a left back area, a title, a close text, two fixed right image buttons, a right
 * text button and a row of extra image buttons added at runtime. The constructor inflates the
 * layout into this view, looks up each child, hides the bottom line and applies the theme color to
 * the root. Setters that return this can be chained. The extra buttons are found again later
 * through the integer tags given when they were added.
 */
package com.mivatec.common.div;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivatec.common.utils.DensityUtil;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.fclib.R;

/**
 * 标题栏(左侧+标题文字+右侧)
 */
public class FcTitleBar extends FlexibleRelativeLayout
{

	private TextView mTvClose;
	private TextView mTvTitle;

	private ImageButton mRightButton;
	private ImageButton mRightButtonSecond;

	private LinearLayout mRightLayout;
	private LinearLayout mLeftLayout;
	private RelativeLayout mRootLayout;

	private TextView mRightTv;

	private View mLine;
	private Context _Context;

	public FcTitleBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		_Context = context;
		// Inflating must come first, because every findViewById below searches the inflated
		// children.
		inflate(context, R.layout.layout_titlebar, this);
		mTvClose = (TextView) findViewById(R.id.tv_fctitlebar_close);
		mTvTitle = (TextView) findViewById(R.id.tv_fctitlebar_title);
		mRightButton = (ImageButton) findViewById(R.id.ib_fctitlebar_right);
		mRightButtonSecond = (ImageButton) findViewById(R.id.ib_fctitlebar_right_second);
		mRightLayout = (LinearLayout) findViewById(R.id.ib_fctitlebar_right_layout);
		mLeftLayout = (LinearLayout) findViewById(R.id.ll_fctitlebar_left);
		mRootLayout = (RelativeLayout) findViewById(R.id.rl_titlebar_root);
		mRightTv = (TextView) findViewById(R.id.tv_fctitlebar_right);
		mLine = (View) findViewById(R.id.v_bottomline);
		mLine.setVisibility(View.GONE);

		FunctionUtil.setThemeColor(getContext(), mRootLayout);
	}

	public void setLeftSideVisible(int visibility)
	{
		mLeftLayout.setVisibility(visibility);
	}

	public void hideLeftSide()
	{
		mLeftLayout.setVisibility(View.GONE);
	}

	public FcTitleBar setTitle(String title)
	{
		mTvTitle.setText(title);
		return this;
	}

	public void setTitleBarBgColor(int color)
	{
		mRootLayout.setBackgroundColor(color);
	}

	public void setTitleBarBgRes(int resId)
	{
		mRootLayout.setBackgroundResource(resId);
	}

	public void setBottomLineVisibity(int visibity)
	{
		mLine.setVisibility(visibity);
	}

	public FcTitleBar setRightButton(int imgResId, OnClickListener listener)
	{
		mRightButton.setImageResource(imgResId);
		// A transparent background means only the image shows.
		mRightButton.setBackgroundColor(0x00000000);
		mRightButton.setOnClickListener(listener);
		mRightButton.setVisibility(View.VISIBLE);
		return this;
	}

	public FcTitleBar setSecondRightButton(int imgResId, OnClickListener listener)
	{
		mRightButtonSecond.setImageResource(imgResId);
		mRightButtonSecond.setBackgroundColor(0x00000000);
		mRightButtonSecond.setOnClickListener(listener);
		mRightButtonSecond.setVisibility(View.VISIBLE);
		return this;
	}

	public FcTitleBar addExpandImgBtn(int imgResId, int tag, OnClickListener listener)
	{
		if (_Context == null)
		{
			return this;
		}

		// Adds only while the row holds 3 or fewer children, so the row can grow to 4.
		if (mRightLayout != null && mRightLayout.getChildCount() > 3)
		{
			return this;
		}
		// Any failure while building the button is printed and swallowed, and the method still
		// returns this.
		try
		{
			ImageView imgBtn = new ImageView(_Context);
			// Height fills the row and width follows the image.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			imgBtn.setBackgroundResource(R.drawable.fc_common_push_sel);
			imgBtn.setPadding(DensityUtil.dip2px(_Context, 8), DensityUtil.dip2px(_Context, 2), DensityUtil.dip2px(
					_Context, 8), DensityUtil.dip2px(_Context, 2));
			imgBtn.setLayoutParams(lp);
			imgBtn.setImageResource(imgResId);
			// setExpandImgBtnVisibility uses this tag to find the button later.
			imgBtn.setTag(tag);
			imgBtn.setOnClickListener(listener);
			if (mRightLayout != null)
			{
				mRightLayout.addView(imgBtn);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return this;
	}

	public void removeExpandLayoutChildView()
	{
		if (mRightLayout != null)
		{
			mRightLayout.removeAllViews();
		}
	}

	public void setExpandLayoutVisibility(int visibility)
	{
		if (mRightLayout != null)
		{
			mRightLayout.setVisibility(visibility);
		}
	}

	public void setExpandImgBtnVisibility(int tag, int visibility)
	{
		if (mRightLayout == null)
		{
			return;
		}

		// Tag 0 is ignored, so buttons added with tag 0 cannot be toggled here.
		if (tag == 0)
		{
			return;
		}

		try
		{
			if (mRightLayout != null && mRightLayout.getChildCount() > 0)
			{
				for (int i = 0; i < mRightLayout.getChildCount(); i++)
				{
					// Every ImageView child whose Integer tag equals tag is changed, so buttons
					// sharing a tag toggle together.
					if (mRightLayout.getChildAt(i) != null && mRightLayout.getChildAt(i) instanceof ImageView)
					{
						if ((mRightLayout.getChildAt(i).getTag() instanceof Integer))
						{
							if (((Integer) (mRightLayout.getChildAt(i).getTag())) == tag)
							{
								mRightLayout.getChildAt(i).setVisibility(visibility);
							}
						}
					}
				}

			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public FcTitleBar setRightTextButton(String text, OnClickListener listener)
	{
		mRightTv.setVisibility(View.VISIBLE);
		mRightTv.setText(text);
		mRightTv.setOnClickListener(listener);
		return this;
	}

	public FcTitleBar setRightTextButton(String text, int textRes, OnClickListener listener)
	{
		if (mRightTv != null)
		{
			// textRes goes straight to setTextColor, so it is used as a color value, not a
			// resource id.
			mRightTv.setTextColor(textRes);
			// The two-argument overload then shows the text and sets the listener.
			setRightTextButton(text, listener);
		}
		return this;
	}

	public FcTitleBar setRightTextAndBgButton(String text, int textBgRes, OnClickListener listener)
	{
		mRightTv.setVisibility(View.VISIBLE);
		mRightTv.setText(text);
		// Unlike setRightTextButton, this overload also sets a background drawable resource.
		mRightTv.setBackgroundResource(textBgRes);
		mRightTv.setOnClickListener(listener);
		return this;
	}

	public void hideRightTextButton()
	{
		mRightTv.setVisibility(View.GONE);
	}

	public void showRightTextButton()
	{
		mRightTv.setVisibility(View.VISIBLE);
	}
	
	public void showCloseTextButton(){
	    mTvClose.setVisibility(View.VISIBLE);
	}

	public void closeCloseTextButton(){
	    mTvClose.setVisibility(View.GONE);
	}
	public FcTitleBar setCloseEnable(final Activity aty){
	    showCloseTextButton();
	    mTvClose.setOnClickListener(new OnClickListener() {
	        
	        @Override
	        public void onClick(View v) {
	            // Finishes the given activity directly, without sending a back key event.
	            aty.finish();
	            
	        }
	    });
	    return this;
	}
	
	public void hideRightImageView()
	{
		mRightButton.setVisibility(View.GONE);
	}

	public void hideSecondRightImageView()
	{
		mRightButtonSecond.setVisibility(View.GONE);
	}

	public void showRightImageView()
	{
		mRightButton.setVisibility(View.VISIBLE);
	}

	public void showSecondRightImageView()
	{
		mRightButtonSecond.setVisibility(View.VISIBLE);
	}

	/**
	 * 点击标题栏左侧，效果等同于Back键
	 * 
	 * @param aty
	 * @return
	 */
	public FcTitleBar setLeftClickFinish(final Activity aty)
	{
		mLeftLayout.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				/**
				 * Activity.onBackPressed()必须在UI线程中运行
				 */
				new Thread(new Runnable()
				{

					@Override
					public void run()
					{
						try
						{
							// Instrumentation's synchronous key injection refuses to run on the
							// main thread, which is why it runs on this new thread. It sends a
							// back key down and up.
							new Instrumentation().sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
						}
						catch (Exception e)
						{
							// If injection throws, back is handled by posting onBackPressed to the
							// main looper instead.
							new Handler(Looper.getMainLooper()).post(new Runnable()
							{
								@Override
								public void run()
								{
									aty.onBackPressed();
								}
							});
						}
					}
				}).start();
			}
		});
		return this;
	}

	public FcTitleBar setRightText(String text)
	{
		mRightTv.setText(text);
		return this;
	}

	public FcTitleBar setLeftClickListener(OnClickListener listener)
	{
		// This replaces any handler set by setLeftClickFinish, and that method likewise replaces
		// this one.
		mLeftLayout.setOnClickListener(listener);
		return this;
	}

	public FcTitleBar setTitle(String title, int color)
	{
		mTvTitle.setText(title);
		// Here color is a resource id resolved through getResources(), whereas setTitleBarBgColor
		// takes a raw color value.
		mTvTitle.setTextColor(getResources().getColor(color));
		return this;
	}

	public ImageButton getmRightButton()
	{
		return mRightButton;
	}

	public TextView getRightTv()
	{
		return mRightTv;
	}

}
