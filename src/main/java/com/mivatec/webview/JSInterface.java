/*
 * Exposes methods to JavaScript in a WebView and forwards each call to the hosting
 * WebSiteActivity. Most methods first check that the held activity is a WebSiteActivity, build a
 * small JSON status reply, and run the matching activity method on a newly started thread. So
 * "status":"1" only means the request was handed off, and any result the page waits for goes back
 * through the callBack argument passed to the activity. Shorter overloads fill in default values
 * and delegate to the fullest variant. pay, setHeadButton, setClipText and onMsgSent instead do
 * their work on the thread that called them.
 */
package com.mivatec.webview;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.utils.LogUtil;

public class JSInterface {
    public String url;
    public String title;
    public String des;// 描述
    /**
     * Created when this object is built, so it is bound to the Looper of the constructing thread.
     */
    final Handler handler = new Handler();
    /**
     * Calls are forwarded only when this is a WebSiteActivity; the methods that check its type
     * reply with status 0 for any other activity.
     */
    private Activity context;

    public JSInterface(Activity context) {
        this.context = context;
    }

    /**
     * Both replies are JSON text; the failure reply also carries "loginstatus":0. On success, key,
     * params and callBack go unchanged to the activity, which runs on its own thread without this
     * method waiting for it.
     */
    @JavascriptInterface
    public String jump2Acivity(final String key, final String params, final String callBack) {
        String ret = null;
        // A null context or any activity that is not a WebSiteActivity gets status 0, and nothing
        // is dispatched.
        if (context == null || !(context instanceof WebSiteActivity)) {
            ret = new String("{\"status\":\"0\",\"message\":\"接口调用失败\",\"loginstatus\":0}");
        } else {
            ret = new String("{\"status\":\"1\",\"message\":\"接口调用成功\"}");
            // Each call starts a fresh thread, so two quick calls from the page may reach the
            // activity in either order.
            new Thread() {
                @Override
                public void run() {
                    ((WebSiteActivity) context).jump2Acivity(key, params, callBack);
                }
            }.start();
        }

        return ret;
    }

    /**
     * 获取免密码login code
     * 
     * @param callBack
     * @return
     */
    @JavascriptInterface
    public String getAuthcode(final String callBack) {
        // Uses the same reply shapes as jump2Acivity, including "loginstatus":0 on failure.
        String ret = null;
        if (context == null || !(context instanceof WebSiteActivity)) {
            ret = new String("{\"status\":\"0\",\"message\":\"接口调用失败\",\"loginstatus\":0}");
        } else {
            ret = new String("{\"status\":\"1\",\"message\":\"接口调用成功\"}");

            // A null callBack skips the activity call, yet the reply still reports status 1.
            if (callBack != null) {
                new Thread() {
                    @Override
                    public void run() {
                        ((WebSiteActivity) context).getJsAuthcode(callBack);
                    }
                }.start();
            }
        }
        return ret;
    }

    /**
     * 获取流量中心登录信息
     * 
     * @return
     */
    @JavascriptInterface
    public String getFcUserInfo(final String callBack) {
        // Same pattern as getAuthcode, but the failure reply has no loginstatus field.
        String ret = null;
        if (context == null || !(context instanceof WebSiteActivity)) {
            ret = new String("{\"status\":\"0\",\"message\":\"接口调用失败\"}");
        } else {
            ret = new String("{\"status\":\"1\",\"message\":\"接口调用成功\"}");

            if (callBack != null) {
                new Thread() {
                    @Override
                    public void run() {
                        ((WebSiteActivity) context).getFcUserInfo(callBack);
                    }
                }.start();
            }
        }
        return ret;
    }

    /**
     * 调起登录界面
     * 
     * @return status：0调用失败，1：调用成功
     */
    @JavascriptInterface
    public String register(String callBack) {
        // Defaults backTo to 0.
        return register(0, callBack);
    }

    @JavascriptInterface
    public String register(final int backTo, final String callBack) {
        String ret = null;
        if (context == null || !(context instanceof WebSiteActivity)) {
            ret = new String("{\"status\":\"0\",\"message\":\"接口调用失败\"}");
        } else {
            ret = new String("{\"status\":\"1\",\"message\":\"接口调用成功\"}");

            // Unlike the info getters, this dispatches even when callBack is null.
            new Thread() {
                @Override
                public void run() {
                    ((WebSiteActivity) context).register(backTo, callBack);
                }
            }.start();
        }

        return ret;
    }

    /**
     * 获取应用信息
     * 
     * @return
     */
    @JavascriptInterface
    public String getAppInfo(final String callBack) {
        String ret = null;
        if (context == null || !(context instanceof WebSiteActivity)) {
            ret = new String("{\"status\":\"0\",\"message\":\"接口调用失败\"}");
        } else {
            ret = new String("{\"status\":\"1\",\"message\":\"接口调用成功\"}");

            // As with the other getters, a null callBack means nothing runs even though status 1
            // is returned.
            if (callBack != null) {
                new Thread() {
                    @Override
                    public void run() {
                        ((WebSiteActivity) context).getAppInfo(callBack);
                    }
                }.start();
            }
        }
        return ret;
    }

    @JavascriptInterface
    public String shareContent(final String type, final String message, final String url,
            final String shareTitle, final String shareLogourl, final String callBack) {
        // Shortest share form: no title image, no share text, cancel button shown, empty target.
        return shareContent(type, message, url, shareTitle, shareLogourl, callBack, "", "", true);
    }

    @JavascriptInterface
    public String shareContent(final String type, final String message, final String url,
            final String shareTitle, final String shareLogourl, final String callBack,
            final String shareTitleImgBase64, final String shareTxt) {
        // Passes the title image and text through, keeps the cancel button shown and leaves the
        // target empty.
        return shareContent(type, message, url, shareTitle, shareLogourl, callBack,
                shareTitleImgBase64, shareTxt, true);
    }

    @JavascriptInterface
    public String shareContent(final String type, final String message, final String url,
            final String shareTitle, final String shareLogourl, final String callBack,
            final String shareTitleImgBase64, final String shareTxt, final boolean isShowCancleBtn) {
        // Leaves the share target empty.
        return shareContent(type, message, url, shareTitle, shareLogourl, callBack,
                shareTitleImgBase64, shareTxt, isShowCancleBtn, "");
    }

    @JavascriptInterface
    public String shareContent(final String type, final String message, final String url,
            final String shareTitle, final String shareLogourl, final String callBack,
            final String shareTitleImgBase64, final String shareTxt, final boolean isShowCancleBtn,
            final String shareTarge) {
        String ret = null;
        if (context == null || !(context instanceof WebSiteActivity)) {
            ret = new String("{\"status\":\"0\",\"message\":\"接口调用失败\"}");
        } else {
            ret = new String("{\"status\":\"1\",\"message\":\"接口调用成功\"}");

            // Nothing is shared when callBack is null, though the page still gets status 1.
            if (callBack != null) {
                new Thread() {
                    @Override
                    public void run() {
                        Log.e("ZZZ", "-----------shareContent------------");
                        // Exceptions thrown by the activity's share are caught and dropped inside
                        // this thread. The page has already received status 1 and is not told
                        // about them.
                        try {
                            ((WebSiteActivity) context).shareContent(type, message, url, shareTitle, shareLogourl, callBack,
                                    shareTitleImgBase64,
                                    shareTxt, isShowCancleBtn, shareTarge);
                        } catch (Exception e) {
                        }

                    }
                }.start();
            }
        }
        return ret;
    }

    /**
     * 获取流量中心登录信息
     * 
     * @return
     */
    @JavascriptInterface
    public String getUserInfo(final String callBack) {
        // Calls the same activity method as getFcUserInfo, so pages can use either name and get
        // the same behaviour.
        String ret = null;
        if (context == null || !(context instanceof WebSiteActivity)) {
            ret = new String("{\"status\":\"0\",\"message\":\"接口调用失败\"}");
        } else {
            ret = new String("{\"status\":\"1\",\"message\":\"接口调用成功\"}");

            if (callBack != null) {
                new Thread() {
                    @Override
                    public void run() {
                        ((WebSiteActivity) context).getFcUserInfo(callBack);
                    }
                }.start();
            }
        }
        return ret;
    }

    @JavascriptInterface
    public String showShareClick(final String shareMsg, final String linkurl, final String smallImgBase64, final String imagurl,
            final String callBack) {
        // Leaves the share target empty.
        return showShareClick(shareMsg, linkurl, smallImgBase64, imagurl, callBack, "");
    }

    @JavascriptInterface
    public String showShareClick(final String shareMsg, final String linkurl, final String smallImgBase64, final String imagurl,
            final String callBack, final String shareTarget) {
        String ret = null;
        if (context == null || !(context instanceof WebSiteActivity)) {
            ret = new String("{\"status\":\"0\",\"message\":\"接口调用失败\"}");
        } else {
            ret = new String("{\"status\":\"1\",\"message\":\"接口调用成功\"}");
            // Dispatched even when callBack is null.
            new Thread() {
                @Override
                public void run() {
                    ((WebSiteActivity) context).showShareClick(shareMsg, linkurl, smallImgBase64, imagurl, callBack, shareTarget);
                }
            }.start();
        }

        return ret;
    }

    @JavascriptInterface
    public String showShareBtn(final boolean show, final String url, final String callBack) {
        String ret = null;
        if (context == null || !(context instanceof WebSiteActivity)) {
            ret = new String("{\"status\":\"0\",\"message\":\"接口调用失败\"}");
        } else {
            ret = new String("{\"status\":\"1\",\"message\":\"接口调用成功\"}");
            // show and url go unchanged to the activity on a separate thread.
            new Thread() {
                @Override
                public void run() {
                    ((WebSiteActivity) context).showShareBtn(show, url, callBack);
                }
            }.start();
        }

        return ret;
    }

    @JavascriptInterface
    public String exit() {
        String ret = null;
        if (context == null || !(context instanceof WebSiteActivity)) {
            ret = new String("{\"status\":\"0\",\"message\":\"接口调用失败\"}");
        } else {
            ret = new String("{\"status\":\"1\",\"message\":\"接口调用成功\"}");
            // The activity's exit runs on a worker thread rather than the caller's, so the page
            // may get the success reply before the activity has finished closing.
            new Thread() {
                @Override
                public void run() {
                    ((WebSiteActivity) context).exit();
                }
            }.start();
        }

        return ret;
    }

    @JavascriptInterface
    public void setClipText(String text) {
        // Runs on the calling thread and replaces the clipboard content with plain text through
        // android.content.ClipboardManager.setText. The page gets no reply.
        ClipboardManager cbm = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        cbm.setText(text);
    }

    @JavascriptInterface
    public String jumpToSetting() {
        String ret = null;
        if (context == null || !(context instanceof WebSiteActivity)) {
            ret = new String("{\"status\":\"0\",\"message\":\"接口调用失败\"}");
        } else {
            ret = new String("{\"status\":\"1\",\"message\":\"接口调用成功\"}");
            // The activity opens its settings on a worker thread; the reply only confirms
            // dispatch.
            new Thread() {
                @Override
                public void run() {
                    ((WebSiteActivity) context).jumpToSettings();
                }
            }.start();
        }

        return ret;
    }

    @JavascriptInterface
    public String refreshRequest() {
        String ret = null;
        if (context == null || !(context instanceof WebSiteActivity)) {
            ret = new String("{\"status\":\"0\",\"message\":\"接口调用失败\"}");
        } else {
            ret = new String("{\"status\":\"1\",\"message\":\"接口调用成功\"}");
            // Runs the activity's refresh on a worker thread; the reply only confirms dispatch.
            new Thread() {
                @Override
                public void run() {
                    ((WebSiteActivity) context).refreshRequest();
                }
            }.start();
        }

        return ret;
    }

    @JavascriptInterface
    public String getDeviceId(final String callBack) {
        String ret = null;
        if (context == null || !(context instanceof WebSiteActivity)) {
            ret = new String("{\"status\":\"0\",\"message\":\"接口调用失败\"}");
        } else {
            ret = new String("{\"status\":\"1\",\"message\":\"接口调用成功\"}");

            // The device id reaches the page only through callBack, so a null callBack does
            // nothing beyond returning status 1.
            if (callBack != null) {
                new Thread() {
                    @Override
                    public void run() {
                        ((WebSiteActivity) context).getDeviceId(callBack);
                    }
                }.start();
            }
        }
        return ret;
    }

    /**
     * 支付，签名方式默认RSA，支付方式默认ALL
     */
    @JavascriptInterface
    public void pay(final String partnerId, final String sellerId, final String outTradeNo,
            final String subject, final String body, final String totalFee, final String notifyUrl,
            final String returnUrl, final String showUrl, final String extra) {
        // Fills in signType "RSA" and payType "ALL". The full pay's String reply is dropped, so
        // JavaScript gets no value from this overload.
        pay(partnerId, sellerId, outTradeNo, subject, body, totalFee, notifyUrl, returnUrl, showUrl,
                "RSA", "ALL", extra);
    }


    @JavascriptInterface
    public void pay(final String partnerId, final String sellerId, final String outTradeNo,
            final String subject, final String body, final String totalFee, final String notifyUrl,
            final String returnUrl, final String showUrl, final String payType, final String extra) {
        // Fills in signType "RSA" and keeps the caller's payType; the reply is dropped, as in the
        // overload above.
        pay(partnerId, sellerId, outTradeNo, subject, body, totalFee, notifyUrl, returnUrl, showUrl,
                "RSA", payType, extra);
    }

    /**
     * 支付
     */
    @JavascriptInterface
    public String pay(final String partnerId, final String sellerId, final String outTradeNo,
            final String subject, final String body, final String totalFee, final String notifyUrl,
            final String returnUrl, final String showUrl, final String signType,
            final String payType, final String extra) {
        // The failure reply carries "loginstatus":0, like jump2Acivity's.
        String ret = null;
        if (context == null) {
            ret = new String("{\"status\":\"0\",\"message\":\"接口调用失败\",\"loginstatus\":0}");
        } else {
            // Calls the activity's pay directly on the calling thread, so the status string is
            // returned only after that call comes back.
            ret = new String("{\"status\":\"1\",\"message\":\"接口调用成功\"}");
            ((WebSiteActivity) context).pay(partnerId, sellerId, outTradeNo, subject, body,
                    totalFee, notifyUrl, returnUrl, showUrl, signType, payType, extra);
        }
        return ret;
    }

    /**
     * 更新标题栏
     */
    @JavascriptInterface
    public void setHeadButton(String leftType, String title, String rightText, String rightType) {
        ((WebSiteActivity) context).updateTitleBar(Integer.parseInt(leftType), title, rightText,
                Integer.parseInt(rightType));
    }

    /**
     * 记录投诉反馈信息发送时间
     * 
     * @param msg
     */
    @JavascriptInterface
    public void onMsgSent(String msg) {
        // Saves only the current time in milliseconds under "lastFeedbackMsgSendTime", overwriting
        // the previous value; the message text is not stored.
        LogUtil.e("fc", "feedback onMsgSent......save the send time......");
        FSetSpref.getInstance().setSaveLong("lastFeedbackMsgSendTime", System.currentTimeMillis());
    }
}
