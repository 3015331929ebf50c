package com.ry.zt.feedback;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.AccountInfo;
import com.mivatec.common.base.api.BaseApi;
import com.mivatec.common.base.ui.BaseFragmentActivity;
import com.mivatec.common.div.FcTitleBar;
import com.mivatec.common.network.BaseResponse;
import com.mivatec.common.network.HttpRequestParameters;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.NetworkUtilities;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.wxcs.R;

/**
 * 意见反馈（未配置反馈网页时使用）
 */
public class UmengFeedBackActivity extends BaseFragmentActivity {

    private EditText mEtContent;
    private EditText mEtContact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ztold_activity_feedback);
        FcTitleBar titleBar = (FcTitleBar) findViewById(R.id.ztold_feedback_title);
        titleBar.setLeftClickFinish(this);
        titleBar.setTitle("意见反馈");
        mEtContent = (EditText) findViewById(R.id.ztold_feedback_content);
        mEtContact = (EditText) findViewById(R.id.ztold_feedback_contact);
        findViewById(R.id.ztold_feedback_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        final String content = mEtContent.getText().toString().trim();
        if (FunctionUtil.isEmpty(content)) {
            UIUtil.showToast(this, "请输入反馈内容");
            return;
        }
        final HttpRequestParameters params = new HttpRequestParameters();
        AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
        if (accountInfo != null) {
            params.addParameters("casId", accountInfo.getCasId());
            params.addParameters("accessToken", accountInfo.getAccessToken());
        }
        params.addParameters("content", content);
        params.addParameters("contact", mEtContact.getText().toString().trim());
        BaseApi.addMd5TkkParma(params);
        UIUtil.showWaitDialog(this, "正在提交...");
        NetworkUtilities.runBackground(new Runnable() {
            @Override
            public void run() {
                String json = NetworkUtilities.getDatabyHttpWithTimeOut(
                        BaseApi.createFullRequestUrl(1, "feedback/addFeedback", params), 15000);
                final BaseResponse response = new BaseResponse(json);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UIUtil.dismissDlg();
                        if ("0000".equals(response.getCode())) {
                            UIUtil.showToast(UmengFeedBackActivity.this, "感谢您的反馈");
                            finish();
                        } else {
                            FunctionUtil.showErroToast(UmengFeedBackActivity.this, response, "提交失败，请稍后再试");
                        }
                    }
                });
            }
        });
    }
}
