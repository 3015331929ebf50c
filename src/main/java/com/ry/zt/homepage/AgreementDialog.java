/*
 * Shows a policy page in a WebView inside a fixed-size dialog that the user must answer with one
 * of two buttons. The back key, outside touches and cancel are all blocked, so the dialog closes
 * only through dismiss(). That happens on a main-page load error, on confirm after a boolean
 * preference is written, or on cancel after the activity is finished and the process killed.
 * WebView callbacks drive a shared progress bar, and the overridden dismiss passes the dialog to a
 * listener set through setOnDismissListener.
 */
package com.ry.zt.homepage;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Process;
import android.preference.PreferenceManager;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.mivatec.common.utils.UIUtil;
import com.mivatec.wxcs.R;

public class AgreementDialog extends DialogFragment {

    /**
     * Called only from the dismiss override, which covers every closing path in this class.
     */
    private DialogInterface.OnDismissListener mOnDismissListener;
    /**
     * Shared by the page callbacks and the progress callback, which both show and hide it.
     */
    ProgressBar pBar;

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The window takes 9/10 of the screen width and 4/5 of its height, so a 1080x1920
            // screen gives 972x1536. Multiplying before dividing keeps the integer math from
            // losing precision.
            dialog.getWindow().setLayout(UIUtil.getScreenWidth(getContext()) * 9 / 10, UIUtil.getScreenHeight(getContext()) * 4 / 5);
            // A transparent window background leaves only the inflated layout visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.agreementdialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_agreement, container, false);
        pBar = (ProgressBar) view.findViewById(R.id.progressBar);
        WebView webView = (WebView) view.findViewById(R.id.wv_agreement);

        webView.loadUrl("http://wap.provider.example/activity/info?k=zt_privacypolicy");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // This overload is called for every failing request, not only the main page. Only
                // a main page failure closes the dialog without saving agreement.
                super.onReceivedError(view, request, error);
                if (request.isForMainFrame()) {
                    pBar.setVisibility(View.GONE);
                    dismiss();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pBar.setVisibility(View.GONE);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // 如果进度条读满或者大于一定的值则表示加载完毕，不用继续显示加载进度条了
                if (newProgress > 95) {
                    // Example: at 96 the bar hides, while at 95 it stays visible and shows 95.
                    pBar.setVisibility(View.GONE);
                } else {
                    pBar.setVisibility(View.VISIBLE);
                    pBar.setProgress(newProgress);       // 设置进度条进度
                }
            }
        });

        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Finishes the activity and kills the app's own process, and any exception is
                    // swallowed. The dismiss below runs only if this block returns.
                    getActivity().finish();
                    Process.killProcess(Process.myPid());
                } catch (Exception e) {

                }
                dismiss();
            }
        });
        view.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // commit() writes the flag synchronously before dismissing, so the value is stored
                // by the time the listener runs.
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("agreement_showen", true).commit();
                dismiss();
            }
        });

        return view;
    }


    @Override
    public void dismiss() {
        super.dismiss();
        if (mOnDismissListener != null) {
            // Runs after super.dismiss(), and only when a listener was set; passing null to the
            // setter turns the call off.
            mOnDismissListener.onDismiss(getDialog());
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Returning true for the back key consumes it, so back cannot close the dialog,
                // while other keys are passed on.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        return dialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Only delegates to the base class.
        super.show(manager, tag);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

}
