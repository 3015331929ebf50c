/*
 * Shows the contact screen: a service phone, a business email and an optional social account line
 * that copies its name to the clipboard. initView only finds the title bar and text views;
 * initData then fills them from online configuration, so it depends on initView having run first.
 * Back on the title bar goes through the activity's own back handling.
 */
package com.mivatec.main.ui.more;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.mivatec.common.base.ui.BaseFragment;
import com.mivatec.common.div.FcTitleBar;
import com.mivatec.common.umeng.UMengToolsImpl;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.wxcs.R;
import com.umeng.onlineconfig.OnlineConfigAgent;

public class ContactFragment extends BaseFragment {

    public static final String WEIXIN_SOCIAL_NAME="sample_account";
	private FcTitleBar mTitleBar;
	private TextView tvServicePhone,tvEmail,tvSocial;

	/**
	 * Fallback number; initData overwrites it from online config and restores this value when the
	 * config comes back empty or null.
	 */
	String servicePhone = "4000000000";
	String MIVATEC_EMAIL="business@company.example";

	@Override
	protected void initView(View view) {

		mTitleBar = (FcTitleBar)view.findViewById(R.id.title_contact);
		mTitleBar.setTitle("联系我们");
		mTitleBar.setLeftClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});

		tvServicePhone = (TextView)view.findViewById(R.id.tvsphone);
		tvEmail = (TextView)view.findViewById(R.id.tv_email);
		tvSocial = (TextView)view.findViewById(R.id.tv_weixin_socail);
    }

	@Override
	protected int getLayoutid() {
		return R.layout.zt_fragmen_contact;
	}

	@Override
	protected void initData() {

        // Only whether this config value is empty matters; the line shown and the text copied are
        // both the WEIXIN_SOCIAL_NAME constant.
        String socialPlatform= UMengToolsImpl.getConfigParam(getActivity(),"about_weixin_social");
        if(FunctionUtil.isEmpty(socialPlatform)) {
            tvSocial.setVisibility(View.GONE);
        } else {
            tvSocial.setVisibility(View.VISIBLE);
            tvSocial.setText(Html.fromHtml("官方微信：<u><font color='#0F0FEF'>"+WEIXIN_SOCIAL_NAME+"</font></u>"));
            tvSocial.setClickable(true);
            tvSocial.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager cmb = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(WEIXIN_SOCIAL_NAME);
                    UIUtil.showShortToast(getActivity(), "公众号已经复制到剪贴板");

                }
            });
        }
        servicePhone= OnlineConfigAgent.getInstance().getConfigParams(getActivity(), "flow_customer_service");
		// TextUtils.isEmpty treats both null and "" as empty, so either one restores the fallback
		// number.
		if(TextUtils.isEmpty(servicePhone)){
			servicePhone= "4000000000";
		}

		tvServicePhone.setText("客服电话："+servicePhone);
		tvEmail.setText("电子邮箱："+MIVATEC_EMAIL);
	}

}
