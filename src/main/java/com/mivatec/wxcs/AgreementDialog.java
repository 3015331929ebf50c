package com.mivatec.wxcs;

import android.os.Bundle;
import android.os.Process;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

/**
 * 用户协议与隐私政策弹窗。参数：url 协议页，number 第几次弹出（1 或 2），version 协议版本。
 * 同意时保存 agreement_version；第一次不同意时关闭（由调用方再弹第二次），第二次不同意则退出应用。
 */
public class AgreementDialog extends com.ry.zt.homepage.AgreementDialog {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_agreement, container, false);
        final Bundle args = getArguments();
        final int number = args.getInt("number", 1);
        final ProgressBar pBar = (ProgressBar) view.findViewById(R.id.progressBar);
        WebView webView = (WebView) view.findViewById(R.id.wv_agreement);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress > 95) {
                    pBar.setVisibility(View.GONE);
                } else {
                    pBar.setVisibility(View.VISIBLE);
                    pBar.setProgress(newProgress);
                }
            }
        });
        webView.loadUrl(args.getString("url"));

        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (number == 2) {
                    try {
                        getActivity().finish();
                        Process.killProcess(Process.myPid());
                    } catch (Exception e) {

                    }
                }
                dismiss();
            }
        });
        view.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString("agreement_version", args.getString("version")).commit();
                dismiss();
            }
        });
        return view;
    }
}
