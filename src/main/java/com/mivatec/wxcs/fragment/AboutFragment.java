package com.mivatec.wxcs.fragment;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanodor.activity.ActivityStarter;
import com.quanodor.config.AppConfig;
import com.quanodor.core.AppHelper;
import com.quanodor.core.base.XBaseFragment;
import com.quanodor.core.common.analyze.AnalyzeTools;
import com.quanodor.core.widget.XBaseTitleBar;
import com.mivatec.account.AccountCenterMgr;
import com.mivatec.common.config.ZTConstant;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.wxcs.ActivityStarterExt;
import com.mivatec.wxcs.FcConstant;
import com.mivatec.wxcs.R;
import com.mivatec.wxcs.common.share.ShareManager;

import java.util.Calendar;

public class AboutFragment extends XBaseFragment {
    TextView mTVAppName;
    TextView tv_company_name;
    ImageView iv_ewm;
    String mobile = "";
    String shareUrl = "";
    private XBaseTitleBar mTitleBar;

    @Override
    public void init() {
        mTitleBar = (XBaseTitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle("关于");
        mTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_company_name = (TextView) findViewById(R.id.tv_company_name);
        iv_ewm = (ImageView) findViewById(R.id.iv_ewm);
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        tv_company_name.setText("Copyright ©" + year + " Example Inc. All Rights Reserved");
        String vername = AppConfig.APP_VERSION;
        mTVAppName = (TextView) findViewById(R.id.appnameTV);
        mTVAppName.setText("流量掌厅 V " + vername);
        findViewWithClick(R.id.tv_app_share, v -> {
            // Sharing receives the current mobile number from AccountCenterMgr and the app-wide
            // handler. The analytics event is logged right after the share task is started.
            ShareManager.handleShareTask(getActivity(), AccountCenterMgr.getInstance().getMobileNumber(),
                    AppHelper.getHandler());
            AnalyzeTools.getInstance().onEvent(getContext(), "fragment_about", "share_share_more");
        });

        findViewWithClick(R.id.tv_app_contact, v -> {
            // Returns early when isFastDoubleClick(1.0f) reports a repeated tap, so a quick second
            // tap doesn't open a second page. The rows below use the same guard.
            if (UIUtil.isFastDoubleClick(1.0f)) return;
            ActivityStarterExt.jumpToBroser(getActivity(), FcConstant.zt_contactus);
        });

        findViewWithClick(R.id.tv_app_help, v -> {
            if (UIUtil.isFastDoubleClick(1.0f)) return;
            ActivityStarterExt.jumpToBroser(getActivity(), FcConstant.zt_user_help);
        });

        findViewWithClick(R.id.tv_third_sdk, v -> {
            if (UIUtil.isFastDoubleClick(1.0f)) return;
            ActivityStarterExt.jumpToBroser(getActivity(), FcConstant.zt_third_sdk);
        });

        findViewWithClick(R.id.tv_user_proxy, v -> {
            if (UIUtil.isFastDoubleClick(1.0f)) return;
            // Preferences are read on every tap rather than once in init, so a policy URL saved
            // after this screen opened is still picked up.
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
            String agreement = sp.getString("agreement_user_policy", ZTConstant.zt_agreement);
            ActivityStarter.jumpToBroser(getActivity(), agreement);
        });

        findViewWithClick(R.id.tv_private_proxy, v -> {
            if (UIUtil.isFastDoubleClick(1.0f)) return;
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
            String agreement_privacy = sp.getString("agreement_private_policy", ZTConstant.zt_privacypolicy);
            ActivityStarter.jumpToBroser(getActivity(), agreement_privacy);
        });
    }


    @Override
    public int setBaseContentView() {
        return R.layout.fragment_about;
    }
}
