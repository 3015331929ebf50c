/*
 * Fills the Contact Us screen. The title-bar back button calls the host activity's onBackPressed.
 * The official account name and the service phone come from config params through
 * AnalyzeTools.getConfigParam. The account name falls back to WEIXIN_SOCIAL_NAME, and the phone
 * row is hidden when no value is set. The email line always shows MIVATEC_EMAIL.
 */
package com.mivatec.wxcs.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quanodor.core.base.XBaseFragment;
import com.quanodor.core.common.analyze.AnalyzeTools;
import com.quanodor.core.widget.XBaseTitleBar;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.wxcs.R;

public class ContactFragment extends XBaseFragment {
    public static final String WEIXIN_SOCIAL_NAME = "example_official";
    String MIVATEC_EMAIL = "app@company.example";
    String servicePhone;
    private XBaseTitleBar mTitleBar;
    private TextView tvServicePhone;
    private TextView tvEmail;
    private TextView tvSocial;

    @Override
    public void init() {
        mTitleBar = (XBaseTitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle("联系我们");
        mTitleBar.setLeftLayoutClickListener(view -> {
            getActivity().onBackPressed();
        });

        tvServicePhone = (TextView) findViewById(R.id.tvsphone);
        tvEmail = (TextView) findViewById(R.id.tv_email);
        tvSocial = (TextView) findViewById(R.id.tv_weixin_socail);
        String weixinSocial = AnalyzeTools.getInstance().getConfigParam(getActivity(), "about_weixin_social");
        // An empty or missing config value falls back to the built-in account name, so the label
        // is never blank.
        if (FunctionUtil.isEmpty(weixinSocial)) {
            weixinSocial = WEIXIN_SOCIAL_NAME;
        }
        // weixinSocial is reassigned above, so the anonymous listener needs this effectively final
        // copy to capture it.
        String finalWeixinSocial = weixinSocial;
        // Html.fromHtml renders the name underlined and coloured. The name is inserted into the
        // markup as is.
        tvSocial.setText(
                Html.fromHtml("官方微信：<u><font color='#0F0FEF'>" + finalWeixinSocial + "</font></u>"));
        tvSocial.setClickable(true);
        tvSocial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cmb =
                        (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the same name the label shows, whether it came from config or from the
                // fallback.
                cmb.setText(finalWeixinSocial);
                UIUtil.showShortToast(getActivity(), "公众号已经复制到剪贴板");

            }
        });

        servicePhone = AnalyzeTools.getInstance().getConfigParam(getActivity(), "flow_customer_service");
        // Both null and an empty string hide the phone row instead of showing an empty label.
        if (TextUtils.isEmpty(servicePhone)) {
            tvServicePhone.setVisibility(View.GONE);
        } else {
            tvServicePhone.setText("客服电话：" + servicePhone);
        }
        tvEmail.setText("电子邮箱：" + MIVATEC_EMAIL);
    }

    @Override
    public int setBaseContentView() {
        return R.layout.fragment_contact;
    }
}
