package com.mivatec.sms.ui;

import com.mivatec.common.base.ui.BaseFragmentActivity;

/**
 * Has no code of its own; all behavior comes from BaseFragmentActivity.
 */
public class MessageDetailActivity extends BaseFragmentActivity {
}
