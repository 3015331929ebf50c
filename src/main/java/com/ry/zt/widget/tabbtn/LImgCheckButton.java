/*
 * A vertical LinearLayout that acts as a selectable tab button, stacking an icon, a one-line label
 * and a hidden red badge, all built in init by every constructor. Setters store separate checked
 * and unchecked icons, background colors and background resources in fields, and setChecked later
 * reads those fields to swap the icon and background, so configure them before toggling. A click
 * marks the button checked and reports it, with its eventTag, to the registered listener; nothing
 * in the class clears the state by itself. OnDestroy drops the icon, label and listener
 * references, after which the null-guarded setters do nothing.
 */
package com.ry.zt.widget.tabbtn;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivatec.common.utils.FunctionUtil;

public class LImgCheckButton extends LinearLayout implements
		View.OnClickListener {

	/**
	 * 页面上下文
	 */
	private Context _context = null;
	/**
	 * 图片
	 */
	public ImageView _img = null;
	/**
	 * 文字
	 */
	public TextView _tv = null;
	/***
	 * 角标
	 */
	public TextView _hinttv = null;
	/**
	 * 是否选中
	 */
	private boolean ischecked = false;
	/**
	 * 事件标识
	 */
	private String eventTag = null;

	/**
	 * 选中时图标
	 */
	private Integer _img_ischeck = null;
	/**
	 * 未选中时图标
	 */
	private Integer _img_nocheck = null;
	/**
	 * 点击时回调
	 */
	private OnLImgButtonCheckListener onLImgButtonCheckListener = null;
	/**
	 * 选中时文字颜色
	 */
	private Integer checkTextColor = Color.parseColor("#454545");
	/***
	 * 未选中时文字颜色
	 */
	private Integer unCheckTexrColor = Color.parseColor("#454545");
	/**
	 * 选中时背景颜色
	 */
	private Integer checkBg = Color.parseColor("#10000000");
	/**
	 * 未选中时背景颜色
	 */
	private Integer unCheckbg = Color.parseColor("#00000000");
	/**
	 * 选中时背景图片
	 */
	private Integer checkImg = null;
	/**
	 * 未选中时背景图片
	 */
	private Integer unCheckImg = null;

	/**
	 * 设置回调接口
	 * 
	 * @param onLImgButtonCheckListener
	 */
	public void setOnLImgButtonCheckListener(
			OnLImgButtonCheckListener onLImgButtonCheckListener) {
		// The listener also decides whether clicks take effect at all: onClick neither checks the
		// button nor notifies anyone while it is null.
		this.onLImgButtonCheckListener = onLImgButtonCheckListener;
	}

	/**
	 * 获得事件标识
	 * 
	 * @return
	 */
	public String getEventTag() {
		return eventTag;
	}

	/**
	 * 设置事件标识
	 * 
	 * @param eventTag
	 */
	public void setEventTag(String eventTag) {
		// The tag is passed back unchanged in each click callback, so one listener can tell
		// several buttons apart.
		this.eventTag = eventTag;
	}

	/**
	 * 第一个构造函数
	 * 
	 * @param context
	 * @param attrs
	 */
	public LImgCheckButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this._context = context;
		// Every constructor stores the context before calling init, so the children exist before
		// any setter runs.
		init();
	}

	/**
	 * 第二个构造函数
	 * 
	 * @param context
	 */
	public LImgCheckButton(Context context) {
		super(context);
		this._context = context;
		init();
	}

	/**
	 * 第三个构造函数
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public LImgCheckButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this._context = context;
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		try {
			// Without a context no children are created, leaving _img, _tv and _hinttv null, and
			// every guarded setter then silently does nothing.
			if (_context == null)
				return;
			LayoutParams param = new LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			// Padding and minimum height are raw pixel values, not dp, so they look smaller on
			// dense screens.
			this.setPadding(0, 3, 5, 0);
			this.setMinimumHeight(50);
			this.setOrientation(LinearLayout.VERTICAL);
			this.setLayoutParams(param);
			// Centering plus vertical orientation stacks the children in the order they are added:
			// icon on top, then label, then badge.
			this.setGravity(Gravity.CENTER);

			_img = new ImageView(_context);
			if (_img != null) {
				LayoutParams layoutparam = new LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				// This 10 px right margin is lost if setImageSize later replaces the icon's layout
				// params.
				layoutparam.rightMargin = 10;
				_img.setLayoutParams(layoutparam);
				this.addView(_img);
			}
			_tv = new TextView(_context);
			if (_tv != null) {
				_tv.setTextColor(Color.parseColor("#454545"));
				_tv.setGravity(Gravity.CENTER);
				// TextView.setTextSize(float) takes sp, so the label is 11 sp and the badge below
				// is 9 sp; one line keeps a long label from growing the tab.
				_tv.setTextSize(11);
				// A dash is shown until setData, setDataTxt or setText replaces it.
				_tv.setText("-");
				_tv.setLines(1);
				_tv.setPadding(0, 2, 2, 0);
				LayoutParams param1 = new LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				_tv.setLayoutParams(param1);
				this.addView(_tv);
			}
			_hinttv = new TextView(_context);
			if (_hinttv != null) {
				_hinttv.setTextColor(Color.RED);
				_hinttv.setGravity(Gravity.CENTER);
				_hinttv.setTextSize(9);
				_hinttv.setText("");
				_hinttv.setLines(1);
				// The badge starts GONE, so it takes no space until setHintTxt gives it non-empty
				// text.
				_hinttv.setVisibility(View.GONE);
				_hinttv.setPadding(0, 2, 0, 0);
				LayoutParams param1 = new LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				_hinttv.setLayoutParams(param1);
				this.addView(_hinttv);
			}
			// 初始化事件
			this.setOnClickListener(this);
		} catch (Exception e) {
			// A failure while building the children is only printed, so the view can be left with
			// some children missing.
			e.printStackTrace();
		}
	}

	/**
	 * 设置文字
	 * 
	 * @param value
	 */
	public void setDataTxt(String value) {
		try {
			if (_tv != null) {
				// Null becomes an empty label rather than being passed to the TextView.
				if (value == null)
					value = "";
				_tv.setText(value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置值（即图片和值）
	 * 
	 * @param nocheckImg
	 *            图片
	 * @param value
	 *            值
	 */
	public void setData(Integer nocheckImg, String value) {
		try {
			if (_img != null && _tv != null) {
				if (value == null)
					value = "";
				_tv.setText(value);
				// Only the unchecked icon is stored; a checked icon from an earlier call is kept
				// for setChecked.
				_img_nocheck = nocheckImg;
				// A null icon hides the ImageView so a text-only tab collapses to its label; a
				// non-null one re-shows it in case an earlier call hid it.
				if (nocheckImg != null) {
					_img.setImageResource(nocheckImg);
					_img.setVisibility(View.VISIBLE);
				} else
					_img.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置文字右侧图标
	 */
	public void setTxtRightDrawable(Integer arrow) {
		// There is no try/catch here, so an exception from unboxing or the resource lookup reaches
		// the caller.
		Drawable rightDrawable = getResources().getDrawable(arrow);  
		// Bounds come from the drawable's intrinsic size; the right slot is set and the other
		// three are cleared.
		_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);  
	}
	
	/**
	 * 设置值（即图片和值）
	 * 
	 * @param nocheckImg
	 *            图片
	 * @param value
	 *            值
	 */
	public void setData(Integer nocheckImg, Integer ischeckImg, String value) {
		try {
			if (_img == null) {
				return;
			}
			if (_tv == null) {
				return;
			}
			if (value == null) {
				value = "";
			}
			_tv.setText(value);
			// Both icons are stored for setChecked but only the unchecked one is shown now, and
			// unlike the two-argument setData the ImageView's visibility is left as it was.
			_img_nocheck = nocheckImg;
			_img_ischeck = ischeckImg;
			if (nocheckImg != null) {
				_img.setImageResource(nocheckImg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置图片
	 */
	public void setImageResource(Integer nocheckImg, Integer ischeckImg) {
		try {
			if (_img != null) {
				// Stores both icons like setData but leaves the label untouched; a null unchecked
				// icon keeps the current image showing.
				_img_nocheck = nocheckImg;
				_img_ischeck = ischeckImg;
				if (nocheckImg != null) {
					_img.setImageResource(nocheckImg);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置图片
	 * 
	 * @param ischeckImg
	 */
	public void setImageResource(Integer ischeckImg) {
		try {
			if (_img != null && ischeckImg != null) {
				// Shows the image without storing it, so the next setChecked call replaces it with
				// a stored icon.
				_img.setImageResource(ischeckImg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置图片大小
	 * 
	 * @param width
	 * @param height
	 */
	public void setImageSize(int width, int height) {
		try {
			// Zero or negative sizes are ignored and the current params kept; sizes are in pixels.
			if (_img != null && width > 0 && height > 0) {
				// New params replace the old ones, so the right margin set in init is dropped.
				LayoutParams param = new LayoutParams(width, height);
				_img.setLayoutParams(param);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 设置角标
	public void setHintTxt(String value) {
		if (_hinttv != null) {
			// When FunctionUtil.isEmpty reports the value empty, the badge is hidden with GONE so
			// it stops taking space.
			if (FunctionUtil.isEmpty(value)) {
				_hinttv.setVisibility(View.GONE);
			} else {
				_hinttv.setVisibility(View.VISIBLE);
				_hinttv.setText(value);
			}
		}
	}

	/**
	 * 设置选中文字颜色
	 * 
	 * @param color
	 */
	public void setCheckedTextColor(int color) {
		// The color setters only store values; nothing changes on screen until the next setChecked
		// call reads them.
		checkTextColor = color;
	}

	/**
	 * 设置未选中文字颜色
	 * 
	 * @param color
	 */
	public void setUnCheckedTextColor(int color) {
		unCheckTexrColor = color;
	}

	/**
	 * 设置选中背景颜色
	 * 
	 * @param color
	 */
	public void setCheckedBg(int color) {
		checkBg = color;
	}

	/**
	 * 设置未选中背景颜色
	 * 
	 * @param color
	 */
	public void setUnCheckedBg(int color) {
		unCheckbg = color;
	}

	/**
	 * 设置选中背景图片
	 * 
	 */
	public void setCheckedBgImg(int color) {
		// setChecked uses this stored int as a drawable resource id, and when it is set checkBg is
		// ignored.
		checkImg = color;
	}

	/**
	 * 设置未选中背景图片
	 * 
	 * @param color
	 */
	public void setUnCheckedBgImg(int color) {
		// Likewise used as a resource id for the unchecked background, taking precedence over
		// unCheckbg.
		unCheckImg = color;
	}

	/**
	 * 设置文字大小
	 * 
	 * @param size
	 */
	public void setTextSize(float size) {
		try {
			if (_tv != null) {
				// Units are sp, matching the 11 sp default from init.
				_tv.setTextSize(size);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置文字对齐方式
	 */
	public void setTextGravity(int gravity) {
		try {
			if (_tv != null) {
				// The label spans the full width, so left or right gravity is visible across the
				// whole tab.
				_tv.setGravity(gravity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置文字颜色（空实现，不做任何处理）
	 * 
	 * @param color
	 */
	public void setTextColor(Integer color) {
	}

	/**
	 * 文字显示，TextView.VISIBLE
	 * 
	 * @param visibility
	 */
	public void setTextVisibility(int visibility) {
		try {
			if (_tv != null) {
				// Takes View.VISIBLE, INVISIBLE or GONE; GONE lets an icon-only tab give up the
				// label's space.
				_tv.setVisibility(visibility);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 文字内容
	 * 
	 * @param text
	 */
	public void setText(String text) {
		try {
			if (_tv != null) {
				if (text == null) {
					text = "";
				}
				_tv.setText(text);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获得是否选中
	 * 
	 * @return
	 */
	public boolean IsChecked() {
		return ischecked;
	}

	/**
	 * 设置是否选中
	 * 
	 * @param ischecked
	 */
	public void setChecked(boolean ischecked) {
		// The flag is stored before the visuals, so IsChecked reflects the request even if
		// applying images throws.
		this.ischecked = ischecked;
		try {
			if (ischecked) {
				// Without a stored checked icon the current image stays.
				if (_img_ischeck != null) {
					_img.setImageResource(_img_ischeck);
				}
				// A background resource, when set, wins over the color; by default the checked
				// color is a faint translucent black and the unchecked one fully transparent.
				if (checkImg != null) {
					setBackgroundResource(checkImg);
				} else {
					setBackgroundColor(checkBg);
				}
				setTextColor(checkTextColor);
			} else {
				// Example: after setData(a, b, text) a checked tab shows b and an unchecked one a;
				// after setData(null, b, text) the unchecked branch falls back to b, so the icon
				// does not change.
				if (_img_nocheck != null) {
					_img.setImageResource(_img_nocheck);
				} else {
					if (_img_ischeck != null) {
						_img.setImageResource(_img_ischeck);
					}
				}
				if (unCheckImg != null) {
					setBackgroundResource(unCheckImg);
				} else {
					setBackgroundColor(unCheckbg);
				}
				setTextColor(unCheckTexrColor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public String getTextValue() {
		String value = null;
		try {
			if (_tv != null) {
				// After OnDestroy, or when init had no context, this returns null rather than an
				// empty string.
				value = _tv.getText().toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	@Override
	public void onClick(View v) {
		try {

			// With no listener a click does nothing, not even checking the button.
			if (onLImgButtonCheckListener != null) {
				// Clicks only ever check and the callback always receives true; deselecting is
				// left to setChecked(false).
				setChecked(true);
				onLImgButtonCheckListener.onLImgButtonCheckListener(this,
						eventTag, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 移除事件监听等
	 */
	public void OnDestroy() {
		// Only the icon, label, tag, listener and context are cleared; the badge and color fields
		// stay, and later calls to guarded setters quietly do nothing.
		_img = null;
		_img_ischeck = null;
		_img_nocheck = null;
		eventTag = null;
		_tv = null;
		onLImgButtonCheckListener = null;
		_context = null;
		// Removing the click listener keeps clicks from reaching onClick after the listener field
		// is cleared.
		setOnClickListener(null);
	}

}
