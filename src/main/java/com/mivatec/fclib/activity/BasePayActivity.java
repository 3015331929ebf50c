/*
 * Base class for pay screens that must reset their UI, optionally clearing it.
 */
package com.mivatec.fclib.activity;

import com.mivatec.common.base.ui.BaseFragmentActivity;

public abstract  class BasePayActivity extends BaseFragmentActivity {

	public abstract void reSetUI(boolean clear);
}
