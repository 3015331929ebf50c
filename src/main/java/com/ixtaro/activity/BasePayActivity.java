/*
 * Declares the abstract base for payment screens, which must implement reSetUI(retry).
 */
package com.ixtaro.activity;

import com.mivatec.common.base.ui.BaseFragmentActivity;

/**
 * @Description 支付页面基类
 */
public abstract class BasePayActivity extends BaseFragmentActivity {

	public abstract void reSetUI(boolean retry);

}
