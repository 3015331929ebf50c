/*
 * Builds a runtime bar of check buttons laid out in one horizontal row inside a vertical
 * container. Each addMenuBtn call appends an LImgCheckButton, and optionally a 1-pixel divider, to
 * the row and records the button's tag and event value in _edlist. When a button reports a check,
 * this view unchecks every button, checks the clicked one and passes the matching event value to
 * the registered OnLCheckMenuClickListener. The styling methods walk the row's children and change
 * only LImgCheckButton instances, skipping dividers. They affect only buttons that already exist,
 * so they should be called after the buttons are added. OnDestroy clears the fields, after which
 * the add, style and lookup methods return early or do nothing.
 */
package com.ry.zt.widget.tabbtn;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.mivatec.common.utils.UIUtil;

import java.util.ArrayList;

/**
 * 功能描述：用于菜单类的多样样式实现
 */
public class LCheckMenuView extends LinearLayout implements
		OnLImgButtonCheckListener {

	/** 上下文 **/
	private Context _context = null;

	/** 按钮布局 **/
	private LinearLayout _body_rg_ll = null;

	/** 回调监听器 **/
	private OnLCheckMenuClickListener _listener = null;

	/**
	 * One entry per added button, in insertion order, matched to buttons by tag. It is created on
	 * the first successful add, so it stays null while the menu is empty.
	 */
	private ArrayList<eventData> _edlist = null;
	
	/** 选中的索引号 **/
	private int ischeckindex = 0;

	
	/**
	 * Every constructor stores the context before calling init, because init returns without
	 * building anything when _context is null.
	 */
	public LCheckMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		_context = context;
		init();
	}

	public LCheckMenuView(Context context) {
		super(context);
		_context = context;
		init();
	}

	public LCheckMenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		_context = context;
		init();
	}

	/**
	 * 获取选中的索引号
	 * @return
	 */
	public int getCheckindex() {
		// Only setCheckIndex writes this value, so a selection made by tapping a button does not
		// change it. It returns the last index passed to setCheckIndex, or 0.
		return ischeckindex;
	}

	/**
	 * 初始化
	 */
	private void init() {
		try {
			if (_context == null) {
				return;
			}
			// The bar spans the parent's width and wraps its height, with a minimum of 50 pixels
			// unless setMenuMinHeight raises or lowers it.
			LayoutParams lp = new LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			this.setMinimumHeight(50);
			this.setOrientation(LinearLayout.VERTICAL);
			this.setLayoutParams(lp);
			this.setGravity(Gravity.CENTER);
			// This is the default background; setBackgroundColorS or setBackgroundImages replace
			// it.
			this.setBackgroundColor(Color.parseColor("#335187"));

			_body_rg_ll = new LinearLayout(_context);
			if (_body_rg_ll != null) {
				_body_rg_ll.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				// Weight 1 in this vertical container lets the button row fill the bar's height.
				layoutParams.weight = 1;
				_body_rg_ll.setLayoutParams(layoutParams);
				this.addView(_body_rg_ll);
			}

		} catch (Exception ex) {

		} finally {

		}

	}

	/**
	 *添加一个菜单
	 * @param menuText 按钮显示的文字
	 * @param menuTag 按钮标签
	 * @param eventValue 事件参数值
	 * @param img 按钮图标
	 * @param checked 选中ture,没选中false
	 * @param drawSidelines 是否有分割线，true为有分割线，false为没有分割
	 * @param sidelineColor 分割线颜色
	 */
	public void addMenuBtn(String menuText, String menuTag, int eventValue,
			Integer img, boolean checked, boolean drawSidelines, int sidelineColor) {
		try {
			if (_context == null) {
				return;
			}

			if (_body_rg_ll == null) {
				return;
			}

			// Null or empty text adds nothing, neither a view nor an _edlist entry.
			if (menuText == null || "".equals(menuText)) {
				return;
			}

			LImgCheckButton button = new LImgCheckButton(_context);
			eventData ed = new eventData();
			ed.eventValue = eventValue;
			ed.value = menuTag;
			ed.txt = menuText;
			// Zero width plus weight 1 gives each button an equal share of the row's width after
			// fixed-width children are placed. For example, a 403-pixel row with four buttons and
			// three 1-pixel dividers gives each button 100 pixels.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.MATCH_PARENT);
			params.weight = 1;
			button.setLayoutParams(params);
			button.setData(img, menuText);
			button.setChecked(checked);
			button.setEventTag(menuTag);
			// Routes this button's check events to onLImgButtonCheckListener below, which enforces
			// single selection.
			button.setOnLImgButtonCheckListener(this);
			_body_rg_ll.addView(button);
			
			if (drawSidelines) {
				LinearLayout sideline = new LinearLayout(_context);
				// The divider is added right after its button, so it sits to the button's right;
				// removeCheckedBtn relies on this order to drop the divider with the button.
				LinearLayout.LayoutParams sideline_params = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);
				// The density is cast to int before multiplying, so a density of 2.75 gives 2 × 3
				// = 6 pixels of top and bottom margin, not 8.
				sideline_params.setMargins(0, (int)UIUtil.getScreenDensity(_context)*3, 0, (int)UIUtil.getScreenDensity(_context)*3);
				sideline.setLayoutParams(sideline_params);
				sideline.setBackgroundColor(sidelineColor);
				_body_rg_ll.addView(sideline);
			}
			
			if (_edlist == null)
				_edlist = new ArrayList<eventData>();

			_edlist.add(ed);

		} catch (Exception ex) {

		} finally {

		}
	}

	/**
	 *添加一个菜单
	 * @param menuText 按钮显示的文字
	 * @param menuTag 按钮标签
	 * @param eventValue 事件参数值
	 * @param unCheckedImg 未选中状态显示的图标
	 * @param checkedImg 选中状态显示的图标
	 * @param checked 选中ture,没选中false
	 */
	public void addMenuBtn(String menuText, String menuTag, int eventValue,
			Integer unCheckedImg, Integer checkedImg, boolean checked) {
		try {
			if (_context == null) {
				return;
			}

			if (_body_rg_ll == null) {
				return;
			}

			if (menuText == null || "".equals(menuText)) {
				return;
			}

			LImgCheckButton button = new LImgCheckButton(_context);
			eventData ed = new eventData();
			ed.eventValue = eventValue;
			ed.value = menuTag;
			ed.txt = menuText;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.MATCH_PARENT);
			params.weight = 1;
			button.setLayoutParams(params);
			// Unlike the other overload, this one adds no divider and sets separate images for the
			// unchecked and checked states.
			button.setData(unCheckedImg, checkedImg, menuText);
			button.setChecked(checked);
			button.setEventTag(menuTag);
			button.setOnLImgButtonCheckListener(this);
			_body_rg_ll.addView(button);
			if (_edlist == null)
				_edlist = new ArrayList<eventData>();
			_edlist.add(ed);
		} catch (Exception ex) {
		} finally {

		}
	}

	/**
	 * 删除选中的按钮项
	 * @param eventTag 对应的菜单标签
	 */
	public void removeCheckedBtn(String eventTag) {
		// A null tag removes nothing.
		if (eventTag == null) {
			return;
		}
		try {
			if (_body_rg_ll != null && _body_rg_ll.getChildCount() > 0) {
				for (int m = 0; m < _body_rg_ll.getChildCount(); m++) {
					if (_body_rg_ll.getChildAt(m) != null
							&& _body_rg_ll.getChildAt(m) instanceof LImgCheckButton) {
						if (eventTag.equals(((LImgCheckButton) _body_rg_ll.getChildAt(m))
								.getEventTag())) {
							// After removal the next child shifts into index m; if that child is
							// not a button it is the divider that followed, and it is removed too.
							_body_rg_ll.removeViewAt(m);
							if (m < _body_rg_ll.getChildCount()
									&& !(_body_rg_ll.getChildAt(m) instanceof LImgCheckButton)) {
								_body_rg_ll.removeViewAt(m);
							}
							// Drops the first _edlist entry with the same tag so that click
							// lookups stop finding the removed button.
							for (int i = 0; i < _edlist.size(); i++) {
								if (_edlist.get(i) != null && eventTag.equals(_edlist.get(i).value)) {
									_edlist.remove(i);
									break;
								}
							}
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 获取选中的按钮项
	 * @param eventTag 对应的菜单标签
	 * @return LImgCheckButton
	 */
	public LImgCheckButton getCheckedBtn(String eventTag) {
		// Returns the first button in row order whose tag equals eventTag, or null if none matches
		// or the row is empty.
		if (eventTag == null) {
			return null;
		}
		try {
			if (_body_rg_ll != null && _body_rg_ll.getChildCount() > 0) {
				for (int m = 0; m < _body_rg_ll.getChildCount(); m++) {
					if (_body_rg_ll.getChildAt(m) != null
							&& _body_rg_ll.getChildAt(m) instanceof LImgCheckButton) {
						if (((LImgCheckButton) _body_rg_ll.getChildAt(m))
								.getEventTag().equals(eventTag)) {
							return (LImgCheckButton) _body_rg_ll.getChildAt(m);
						}
					}
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * 设置菜单的监听器
	 * @param listner
	 */
	public void setOnLCheckMenuClickListener(OnLCheckMenuClickListener listner) {
		// A null listener is allowed; checks still update the selection but nothing is notified.
		_listener = listner;
	}

	/**
	 * 背景颜色
	 * 
	 * @param color
	 */
	public void setBackgroundColorS(int color) {
		try {
			this.setBackgroundColor(color);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * 背景图片
	 * @param resid 背景图标
	 */
	public void setBackgroundImages(int resid) {
		try {
			this.setBackgroundResource(resid);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * 选中状态下的背景图片
	 * @param resid 图片ID
	 */
	public void setCheckedBgImage(int resid) {
		// After storing the image, each button's current checked state is passed back to
		// setChecked so the new image is applied at once.
		try {
			if (_body_rg_ll != null && _body_rg_ll.getChildCount() > 0) {
				for (int m = 0; m < _body_rg_ll.getChildCount(); m++) {
					if (_body_rg_ll.getChildAt(m) != null
							&& _body_rg_ll.getChildAt(m) instanceof LImgCheckButton) {
						((LImgCheckButton) _body_rg_ll.getChildAt(m))
								.setCheckedBgImg(resid);
						((LImgCheckButton) _body_rg_ll.getChildAt(m))
								.setChecked(((LImgCheckButton) _body_rg_ll
										.getChildAt(m)).IsChecked());
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 未选中状态下的背景图片
	 * @param resid 图片ID
	 */
	public void setUnCheckedBgImage(int resid) {
		// Uses the same re-apply step as setCheckedBgImage, for the unchecked-state image.
		try {
			if (_body_rg_ll != null && _body_rg_ll.getChildCount() > 0) {
				for (int m = 0; m < _body_rg_ll.getChildCount(); m++) {
					if (_body_rg_ll.getChildAt(m) != null
							&& _body_rg_ll.getChildAt(m) instanceof LImgCheckButton) {
						((LImgCheckButton) _body_rg_ll.getChildAt(m))
								.setUnCheckedBgImg(resid);
						((LImgCheckButton) _body_rg_ll.getChildAt(m))
								.setChecked(((LImgCheckButton) _body_rg_ll
										.getChildAt(m)).IsChecked());
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 选中状态的背景图片
	 * @param resid 图片id
	 */
	public void setCheckedBg(int resid) {
		// Same pattern as setCheckedBgImage, using the button's setCheckedBg instead of
		// setCheckedBgImg.
		try {
			if (_body_rg_ll != null && _body_rg_ll.getChildCount() > 0) {
				for (int m = 0; m < _body_rg_ll.getChildCount(); m++) {
					if (_body_rg_ll.getChildAt(m) != null
							&& _body_rg_ll.getChildAt(m) instanceof LImgCheckButton) {
						((LImgCheckButton) _body_rg_ll.getChildAt(m))
								.setCheckedBg(resid);
						((LImgCheckButton) _body_rg_ll.getChildAt(m))
								.setChecked(((LImgCheckButton) _body_rg_ll
										.getChildAt(m)).IsChecked());
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 未选中的背景图片
	 * @param resid 图片ID
	 */
	public void setUnCheckedBg(int resid) {
		try {
			if (_body_rg_ll != null && _body_rg_ll.getChildCount() > 0) {
				for (int m = 0; m < _body_rg_ll.getChildCount(); m++) {
					if (_body_rg_ll.getChildAt(m) != null
							&& _body_rg_ll.getChildAt(m) instanceof LImgCheckButton) {
						((LImgCheckButton) _body_rg_ll.getChildAt(m))
								.setUnCheckedBg(resid);
						((LImgCheckButton) _body_rg_ll.getChildAt(m))
								.setChecked(((LImgCheckButton) _body_rg_ll
										.getChildAt(m)).IsChecked());
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 设置选中状态的文字颜色
	 * @param color
	 */
	public void setCheckedTextColor(int color) {
		// The text colour for the checked state, re-applied through setChecked so it shows at
		// once.
		try {
			if (_body_rg_ll != null && _body_rg_ll.getChildCount() > 0) {
				for (int m = 0; m < _body_rg_ll.getChildCount(); m++) {
					if (_body_rg_ll.getChildAt(m) != null
							&& _body_rg_ll.getChildAt(m) instanceof LImgCheckButton) {
						((LImgCheckButton) _body_rg_ll.getChildAt(m))
								.setCheckedTextColor(color);
						((LImgCheckButton) _body_rg_ll.getChildAt(m))
								.setChecked(((LImgCheckButton) _body_rg_ll
										.getChildAt(m)).IsChecked());
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 设置未选中状态的文字颜色
	 * @param color
	 */
	public void setUnCheckedTextColor(int color) {
		try {
			if (_body_rg_ll != null && _body_rg_ll.getChildCount() > 0) {
				for (int m = 0; m < _body_rg_ll.getChildCount(); m++) {
					if (_body_rg_ll.getChildAt(m) != null
							&& _body_rg_ll.getChildAt(m) instanceof LImgCheckButton) {
						((LImgCheckButton) _body_rg_ll.getChildAt(m))
								.setUnCheckedTextColor(color);
						((LImgCheckButton) _body_rg_ll.getChildAt(m))
								.setChecked(((LImgCheckButton) _body_rg_ll
										.getChildAt(m)).IsChecked());
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 菜单项文字大小
	 * @param size
	 */
	public void setMenuTextSize(float size) {
		// Unlike the colour setters, this sets the size on each button directly with no setChecked
		// re-apply step.
		try {
			if (_body_rg_ll != null && _body_rg_ll.getChildCount() > 0) {
				for (int m = 0; m < _body_rg_ll.getChildCount(); m++) {
					if (_body_rg_ll.getChildAt(m) != null
							&& _body_rg_ll.getChildAt(m) instanceof LImgCheckButton) {
						((LImgCheckButton) _body_rg_ll.getChildAt(m))
								.setTextSize(size);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 菜单项文字颜色
	 * @param color
	 */
	public void setMenuTextColor(int color) {
		try {
			if (_body_rg_ll != null && _body_rg_ll.getChildCount() > 0) {
				for (int m = 0; m < _body_rg_ll.getChildCount(); m++) {
					if (_body_rg_ll.getChildAt(m) != null
							&& _body_rg_ll.getChildAt(m) instanceof LImgCheckButton) {
						((LImgCheckButton) _body_rg_ll.getChildAt(m))
								.setTextColor(color);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 菜单项文字左右图标
	 * @param leftid 左图标
	 * @param rightid 右图标
	 */
	public void setMenuTextViewDrawable(Integer leftid, Integer rightid) {
		try {
			if (_body_rg_ll != null && _body_rg_ll.getChildCount() > 0) {
				for (int m = 0; m < _body_rg_ll.getChildCount(); m++) {
					if (_body_rg_ll.getChildAt(m) != null
							&& _body_rg_ll.getChildAt(m) instanceof LImgCheckButton) {

						// New Drawable objects are loaded for each button. A null id or a failed
						// lookup leaves that side null, so only the other icon is shown.
						Drawable left = null;
						Drawable right = null;
						try {
							if (leftid != null)
								left = getResources().getDrawable(leftid);
						} catch (Exception ex) {
						}
						try {
							if (rightid != null)
								right = getResources().getDrawable(rightid);
						} catch (Exception ex) {
						}

						// Uses the drawable's minimum width and height as its size;
						// setCompoundDrawables draws with these bounds.
						if (left != null) // 这一步必须要做,否则不会显示.
							left.setBounds(0, 0, left.getMinimumWidth(),
									left.getMinimumHeight());
						if (right != null) // 这一步必须要做,否则不会显示.
							right.setBounds(0, 0, right.getMinimumWidth(),
									right.getMinimumHeight());

						((LImgCheckButton) _body_rg_ll.getChildAt(m))._tv
								.setCompoundDrawables(left, null, right, null);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 设置菜单项图标大小
	 * @param width 宽
	 * @param height 高
	 */
	public void setMenuImgSize(int width, int height) {
		try {
			// A negative width or height leaves every button unchanged; zero is accepted.
			if (width >= 0 && height >= 0) {
				if (_body_rg_ll != null && _body_rg_ll.getChildCount() > 0) {
					for (int m = 0; m < _body_rg_ll.getChildCount(); m++) {
						if (_body_rg_ll.getChildAt(m) != null
								&& _body_rg_ll.getChildAt(m) instanceof LImgCheckButton) {
							((LImgCheckButton) _body_rg_ll.getChildAt(m))
									.setImageSize(width, height);
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 清除菜单的选中状态
	 */
	public void clearCheckedMenuItem() {
		try {
			if (_body_rg_ll != null && _body_rg_ll.getChildCount() > 0) {
				for (int m = 0; m < _body_rg_ll.getChildCount(); m++) {
					if (_body_rg_ll.getChildAt(m) != null
							&& _body_rg_ll.getChildAt(m) instanceof LImgCheckButton) {
						
						// Only buttons that are currently checked are set to false. ischeckindex
						// keeps its old value.
						if (((LImgCheckButton) _body_rg_ll.getChildAt(m)).IsChecked()) {
							((LImgCheckButton) _body_rg_ll.getChildAt(m)).setChecked(false);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 设置菜单最小的高度
	 * @param minHeight
	 */
	public void setMenuMinHeight(int minHeight) {
		// Zero or a negative value is ignored, leaving the current minimum height.
		if (minHeight > 0) {
			this.setMinimumHeight(minHeight);
		}
	}

	@Override
	public Object onLImgButtonCheckListener(LImgCheckButton i_btn,
			String eventTag, boolean checked) {
		// A null button is ignored and null is returned.
		if (i_btn != null) {
			try {

				// With no recorded entries the check states are left untouched.
				if (_edlist == null) {
					return null;
				}

				// Every button is unchecked and then the clicked one is checked, whatever the
				// checked argument says, so exactly one button ends up checked.
				if (_body_rg_ll != null && _body_rg_ll.getChildCount() > 0) {
					for (int m = 0; m < _body_rg_ll.getChildCount(); m++) {
						if (_body_rg_ll.getChildAt(m) != null
								&& _body_rg_ll.getChildAt(m) instanceof LImgCheckButton) {
							((LImgCheckButton) _body_rg_ll.getChildAt(m))
									.setChecked(false);
						}
					}
				}
				i_btn.setChecked(true);

				// The button's own tag is matched against _edlist, and the first match's
				// eventValue is passed on with the eventTag argument. If two buttons share a tag,
				// the first entry's value is used.
				for (int i = 0; i < _edlist.size(); i++) {
					if (_edlist.get(i) != null
							&& (i_btn.getEventTag().equals(_edlist.get(i).value))) {
						if (_listener != null) {
							_listener.OnLCheckMenuClickListener(i_btn,
									eventTag, _edlist.get(i).eventValue);
						}
						break;
					}
				}
			} catch (Exception ex) {
				Log.i("onLImgButtonCheckListener", ex.getLocalizedMessage());
			}
		}
		// The return value is always null.
		return null;
	}

	/**
	 * 设置选中的索引
	 * 
	 * @param index
	 */
	public void setCheckIndex(int index) {

		// The index is stored even if no child matches it.
		this.ischeckindex = index;
		try {
			if (_body_rg_ll != null && _body_rg_ll.getChildCount() > 0) {
				for (int m = 0; m < _body_rg_ll.getChildCount(); m++) {
					if (_body_rg_ll.getChildAt(m) != null
							&& _body_rg_ll.getChildAt(m) instanceof LImgCheckButton) {

						// m counts every child of the row, dividers included. With dividers,
						// button k sits at child 2k, so setCheckIndex(1) lands on a divider and
						// leaves all buttons unchecked. The menu listener is not called here.
						if (m == index) {
							((LImgCheckButton) _body_rg_ll.getChildAt(m))
									.setChecked(true);
						} else {
							((LImgCheckButton) _body_rg_ll.getChildAt(m))
									.setChecked(false);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 销毁
	 */
	public void OnDestroy() {
		regEvent(false);
		_listener = null;
		_context = null;
		_edlist = null;
		// Each button's OnDestroy runs before the views are removed and the row reference is
		// cleared.
		if (_body_rg_ll != null) {
			if (_body_rg_ll != null && _body_rg_ll.getChildCount() > 0) {
				for (int m = 0; m < _body_rg_ll.getChildCount(); m++) {
					if (_body_rg_ll.getChildAt(m) != null
							&& _body_rg_ll.getChildAt(m) instanceof LImgCheckButton) {
						((LImgCheckButton) _body_rg_ll.getChildAt(m)).OnDestroy();
					}
				}
			}
			_body_rg_ll.removeAllViews();
			_body_rg_ll = null;
		}

	}

	private void regEvent(boolean isReg) {

	}

	/**
	 * Per-button record: eventValue is handed to the menu listener, value holds the tag used for
	 * matching, and txt holds the button's text.
	 */
	class eventData {

		public int eventValue;

		public String value;

		public String txt;
	}
}
