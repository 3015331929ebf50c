/*
 * Dims the activity behind a popup while it is shown. Every show override calls the PopupWindow
 * method and then sets the host window's alpha to 0.5, and dismiss sets it back to 1.0. The window
 * is looked up from the stored context on first use and kept in mWindow.
 */
package com.mivatec.common.div;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class DarkBgPopupWindow extends PopupWindow
{
	private Context mContext;
	private Window mWindow;

	public DarkBgPopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
		mContext = context;
	}

	public DarkBgPopupWindow(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		mContext = context;
	}

	public DarkBgPopupWindow(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
	}

	public DarkBgPopupWindow(Context context)
	{
		super(context);
		mContext = context;
	}

	public DarkBgPopupWindow(View contentView, int width, int height, boolean focusable)
	{
		super(contentView, width, height, focusable);
		// This constructor gets no Context, so it takes one from the content view.
		mContext = contentView.getContext();
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y)
	{
		super.showAtLocation(parent, gravity, x, y);
		setbackgroundAlpha(0.5f);
	}

	@Override
	public void showAsDropDown(View anchor)
	{
		super.showAsDropDown(anchor);
		setbackgroundAlpha(0.5f);
	}

	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff)
	{
		super.showAsDropDown(anchor, xoff, yoff);
		setbackgroundAlpha(0.5f);
	}

	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff, int gravity)
	{
		super.showAsDropDown(anchor, xoff, yoff, gravity);
		setbackgroundAlpha(0.5f);
	}

	@Override
	public void dismiss()
	{
		super.dismiss();
		setbackgroundAlpha(1.0f);
	}

	public void setbackgroundAlpha(float alpha)
	{
		if (mWindow == null)
		{
			// The context must be an Activity; any other Context fails this cast.
			mWindow = ((Activity) mContext).getWindow();
		}

		WindowManager.LayoutParams lp = mWindow.getAttributes();
		// Alpha applies to the whole host window. Writing the attributes back with setAttributes
		// is what applies the change.
		lp.alpha = alpha;
		mWindow.setAttributes(lp);
	}
}
