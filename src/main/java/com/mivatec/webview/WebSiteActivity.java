/*
 * Hosts one WebView that loads a URL from the launching Intent, either by POST or by GET with
 * optional parameters appended, and answers the page through public methods for navigation, login,
 * account and device queries, sharing and payment. Most of these methods post their work to the
 * main-thread Handler and reply by loading a "javascript:callback('json')" URL through
 * javascriptCallBack. The pay, share and login callback names are kept in fields until a later
 * activity result, broadcast, resume or event bus message delivers the outcome. A list of titles
 * is kept beside the WebView history so that going back restores earlier titles. Images of 1.8 MB
 * or more picked through the page's file chooser are recompressed on a worker thread before the
 * page receives them.
 */
package com.mivatec.webview;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.quanodor.config.AppConfig;
import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.AccountInfo;
import com.mivatec.account.api.AccountApi;
import com.mivatec.common.base.ui.BaseFragmentActivity;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.div.FcTitleBar;
import com.mivatec.common.events.BindCancelEventBusBean;
import com.mivatec.common.utils.Base64Util;
import com.mivatec.common.utils.DensityUtil;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.ImageLoaderUtil;
import com.mivatec.common.utils.LogUtil;
import com.mivatec.common.utils.ThreadFactory;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.distribute.DistributeCenterMgr;
import com.mivatec.fclib.R;
import com.mivatec.fclib.activity.ProductListDetailActivity;
import com.mivatec.fclib.model.FeedbackEvent;
import com.mivatec.main.FlowCenterMgr;
import com.ry.zt.exercise.ExerciseActivity;
import com.ry.zt.exercise.api.ExerciseApi;
import com.ry.zt.exercise.model.ExerciseListResponse;
import com.ry.zt.resource.ResourceBean;
import com.ry.zt.resource.ResourceMgr;
import com.sdk.ICommonTool;

import de.greenrobot.event.EventBus;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载网站的webview
 */
public class WebSiteActivity extends BaseFragmentActivity {
    /**
     * Request code used by every openFileChooser variant and checked in onActivityResult; it must
     * differ from 998, the request code used for payment.
     */
    private static final int FILECHOOSER_RESULTCODE = 1003;
    /**
     * Besides showing titles, its tag can hold a JavaScript function name set by showShareBtn,
     * which the share button then runs instead of the native share.
     */
    FcTitleBar fcTitleBar;
    /**
     * Recreated by each initDate call and set to null by clearWebViewResource, so code that runs
     * later checks it for null first.
     */
    private WebView webView;
    private ProgressBar pBar;
    private RelativeLayout contentLY;
    private ImageView iv_more;

    /**
     * Launch URL from the Intent; refreshRequest reloads it, showShareClick falls back to it, and
     * filter4Resource matches its host, whatever page is shown now.
     */
    private String url;
    private String mTitle;
    /**
     * Only a "Method" extra equal to POST, ignoring case, switches the load to postUrl; any other
     * value, including null, takes the GET path.
     */
    private String method = "GET";
    private String params = "";
    /**
     * Each onReceivedTitle call adds exactly one entry, an empty string when the title is not
     * shown, and moveBackStep removes one entry per step back.
     */
    private List<String> mWebTitles;// 网页标题的集合，返回时用于恢复标题
    private String shareUrl = "";
    private String moduleKey;
    private String shareInfo = "";
    private String shareImg = "";
    /**
     * Overwritten in initDate with a default of 1 when the SOURCETYPE extra is missing; only the
     * value 10 can show the more button.
     */
    private int sourceType = 3;
    /**
     * Both handlers are created on the main thread, so work posted to them, including bridge
     * replies, runs on the UI thread.
     */
    private Handler handler;
    private Handler mHandler = new Handler();
    private PayBroadcastRec payBroadcastRec;
    private String payCallback;
    private String loginCallBack;
    /**
     * Holds the one pending file chooser callback; a new chooser request replaces it, and each
     * completion path calls onReceiveValue once and then sets it to null.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * First url_filter entry whose host matched, kept for the rest of the activity's life;
     * initDate does not reset it.
     */
    private ResourceBean mResourceBean;
    /**
     * Set at every page start and cleared by the first progress callback that sees rendered
     * content, so the filter script runs early once per page.
     */
    private boolean needLoadResourceJs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if the same subscriber registers twice, so the registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setContentView(R.layout.activity_webview);
        // With adjust-resize the WebView shrinks when the keyboard opens; onDestroy relies on that
        // height difference to detect an open keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initDate(getIntent());
    }

    /**
     * Called from onCreate and again from onNewIntent, so each step must be safe to repeat. It
     * rebuilds the WebView, reads the Intent extras into fields, installs the clients and starts
     * the first load. Fields read only when their extras are present, such as params, keep the
     * values from the previous Intent.
     */
    private void initDate(Intent intent) {
        mWebTitles = new ArrayList<>();
        handler = new Handler();
        registPayBroadcastReciver();
        fcTitleBar = (FcTitleBar) findViewById(R.id.title_web);
        contentLY = (RelativeLayout) findViewById(R.id.contentLY);
        // On the first call webView is still null and nothing happens; from onNewIntent it
        // detaches and destroys the old view before a fresh one is added.
        clearWebViewResource();
        webView = new WebView(this);
        contentLY.addView(webView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDatabasePath("/data/data/" + this.getPackageName() + "/databases");
        webView.getSettings().setDomStorageEnabled(true);
        // Chosen once per load: when offline, cached copies are used even if stale, and the
        // network is tried only when no cached copy exists.
        if (FunctionUtil.isNetworkConnected(this)) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        // getDir returns, and creates if needed, a private app directory, here used to store
        // geolocation permissions.
        String dir = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setGeolocationDatabasePath(dir);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        final String userAgent = webView.getSettings().getUserAgentString();
        // Appends fields to the default agent string, as default + "/" + app name + "/FL/" +
        // version + "/c#" + channel + "/", so that servers can recognise this app.
        webView.getSettings().setUserAgentString(userAgent + "/" + FlowCenterMgr.GetAppUname() + "/FL/" + FlowCenterMgr.GetAppVersion() + "/c#" + FlowCenterMgr.GetAppChannel() + "/"); // 重新修改useragent
        // Page scripts reach the bridge object as window.FLJsBridge; it is built with this
        // activity so it can call the public methods below.
        webView.addJavascriptInterface(new JSInterface(this), "FLJsBridge");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some HTTP sub-resources instead of
            // blocking all of them.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        iv_more = (ImageView) findViewById(R.id.iv_more);
        Bundle bd = intent.getExtras();
        url = bd.getString("param_wap_url");
        // Pages whose URL contains either of the two markers render at device width without zoom;
        // every other page, and a null URL, gets a wide viewport, overview scaling and zoom
        // buttons.
        if (url == null || (!url.contains("zt_privacypolicy") && !url.contains("zt_agreement"))) {
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setBuiltInZoomControls(true); // 设置显示缩放按钮
        }


        shareInfo = bd.getString("param_share_info"); //分享信息, 如果需要分享，必需传递分享文案进行分享.
        shareUrl = bd.getString("param_share_url");
        // With no separate share link, the launch URL is shared.
        if (FunctionUtil.isEmpty(shareUrl)) {
            shareUrl = url;
        }
        shareImg = bd.getString("param_share_img");//分享的图片,可选
        // Presence is tested on the Bundle, but the value is read through the Intent; both read
        // the same extras.
        if (bd.containsKey("title")) {
            mTitle = intent.getStringExtra("title");
        } else {
            mTitle = FlowCenterMgr.GetAppChineseName();
        }
        if (bd.containsKey("module_key")) {
            moduleKey = intent.getStringExtra("module_key");
            // Opening the feedback page counts as reading it: the stored unread count is set to 0,
            // listeners are told through a FeedbackEvent of 0, and notification id 100 is
            // cancelled.
            if (moduleKey != null && moduleKey.equals("feedback")) {
                //记录未读信息数量
                FSetSpref.getInstance().setSaveInt("unread_msg_number_of_feedback", 0);
                //更新未读通知消息，清空
                EventBus.getDefault().post(new FeedbackEvent(0));
                //清空服务栏中的未读消息
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(100);
            }
        } else {
            moduleKey = "";
        }

        // A present but null "Method" value leaves method null, which the null check at the load
        // step treats as GET.
        if (bd.containsKey("Method")) {
            method = intent.getStringExtra("Method");
        } else {
            method = "GET";
        }

        // Without this extra, params keeps its earlier value, which is an empty string on the
        // first call.
        if (bd.containsKey("params")) {
            params = intent.getStringExtra("params");
        }

        pBar = (ProgressBar) findViewById(R.id.progressBar);
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Every certificate error cancels the request rather than proceeding, so the page
                // behind an invalid certificate never loads.
                handler.cancel();  //证书无效时不加载
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Skips the bundled error page when the error is an unsupported scheme, and when
                // the error page itself failed, which would otherwise loop.
                if (errorCode != ERROR_UNSUPPORTED_SCHEME && !failingUrl.equals("file:///android_asset/error.html")) { //加载出错时用自定义错误页面处理
                    webView.loadUrl("file:///android_asset/error.html");
                }
                pBar.setVisibility(View.GONE);

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pBar.setVisibility(View.VISIBLE);
                // Marks the new page so onProgressChanged runs the filter script once content
                // appears.
                needLoadResourceJs = true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pBar.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    Uri uri = Uri.parse(url);
                    // A URL without a scheme skips this block and gets the default handling at the
                    // end.
                    if (uri.getScheme() != null) {
                        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
                            return super.shouldOverrideUrlLoading(view, url);
                        } else {
                            if (DistributeCenterMgr.getInstance().isZTUrl(uri)) {
                                String key = uri.getQueryParameter("key");
                                String value = uri.getQueryParameter("value"); //wap外联,直接加载

                                if (!FunctionUtil.isEmpty(value) && ("wap".equals(key) || value.startsWith("http"))) {
                                    view.loadUrl(value);
                                    return true;
                                }

                                DistributeCenterMgr.getInstance().distributeModuleAction(WebSiteActivity.this, uri.toString(), 0);
                            } else {
                                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(it);
                            }

                            // Returning true tells the WebView the app handled the link, so the
                            // WebView does not try to load the custom scheme itself.
                            return true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        };
        webView.setWebViewClient(webViewClient);
        webView.requestFocus();

        webView.setWebChromeClient(new WebChromeClient() {
            // Legacy chooser entry point with no accept type; it restricts picking to images.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                WebSiteActivity.this.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Adapts the array callback of newer systems to the single-Uri path, so at most
                // one image is returned and the accept types in fileChooserParams are not used.
                // Returning true makes the WebView wait for that callback.
                openFileChooser(uri -> filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri}));
                return true;
            }

            // For Android 3.0+
            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                WebSiteActivity.this.startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
            }

            //For Android 4.1
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                WebSiteActivity.this.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);

            }

            public void onProgressChanged(WebView view, int newProgress) {
                // Runs the filter script as soon as any content height exists, before the page has
                // finished loading.
                if ((view.getContentHeight() > 0) && needLoadResourceJs) {
                    filter4Resource(true);
                    needLoadResourceJs = false;
                }
                // Progress above 95 counts as done. If the bar is still visible the filter script
                // runs once more before the bar hides: progress 96 with the bar shown runs it, and
                // a later 100 with the bar already hidden does not.
                if (newProgress > 95) {
                    int visibity = pBar.getVisibility();
                    if (visibity == View.VISIBLE) {
                        filter4Resource(true);
                    }
                    pBar.setVisibility(View.GONE);
                } else {
                    pBar.setVisibility(View.VISIBLE);
                    pBar.setProgress(newProgress);
                }
            }

            public void onReceivedTitle(WebView view, String title) {
                // Empty titles and titles that look like addresses push an empty entry, keeping
                // the list in step with back navigation while the bar keeps its previous text.
                if (title == null || "".equals(title.trim()) || title.startsWith("http") || title.startsWith("wap") || title.startsWith("www")) {
                    mWebTitles.add("");
                } else {
                    mTitle = title;
                    mWebTitles.add(mTitle);
                    fcTitleBar.setTitle(mTitle);
                }
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Grants location to every origin without asking, and the false retain flag means
                // the grant is not remembered for later visits.
                callback.invoke(origin, true, false);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // The page's script stays blocked until result is confirmed or cancelled, so
                // dismissing the tip dialog confirms it.
                UIUtil.showTipDlg(WebSiteActivity.this, message, dialog -> result.confirm());
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                // The first listener cancels and the second confirms, so the order of the
                // arguments to showSureDlg decides which button means yes.
                UIUtil.showSureDlg(WebSiteActivity.this, message, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        result.cancel();
                        UIUtil.dismissSureDlg();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        result.confirm();
                        UIUtil.dismissSureDlg();
                    }
                });
                return true;
            }
        });
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are not saved here; the URL is passed to whichever app handles
                // ACTION_VIEW for it.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        initTitleBar();

        if (method != null && method.equalsIgnoreCase("POST")) {
            postUrl(url, params);
        } else {
            if (params == null || "".equals(params)) {
                webView.loadUrl(url);
            } else {
                webView.loadUrl(url + "?" + params);
            }
        }

        // The more button shows only for source 10, a signed-in account and a cached exercise list
        // holding more than one entry; the cache key joins a prefix with the account's belong and
        // operators values.
        sourceType = intent.getIntExtra("SOURCETYPE", 1);
        iv_more.setVisibility(View.GONE);

        if (10 == sourceType) {
            AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
            if (null != accountInfo) {
                String cacheData = ExerciseApi.GetCacheData("exercise_save_json" + accountInfo.getBelong() + accountInfo.getOperators());
                ExerciseListResponse bean = ExerciseApi.getInstance().paraseExerciseList(cacheData);
                if (null != bean && null != bean.getBeans() && bean.getBeans().size() > 1) {
                    iv_more.setVisibility(View.VISIBLE);
                    iv_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startFragment(new ExerciseActivity());
                        }
                    });
                }
            }
        }
    }

    /**
     * 初始化titlebar
     */
    private void initTitleBar() {
        // The share button appears only when the Intent supplied share text. While the title bar
        // has no tag, it shares natively using the launch share text, link and image. Once
        // showShareBtn has stored a function name, it runs that page function instead.
        fcTitleBar.setTitle(mTitle);
        if (FunctionUtil.isEmpty(shareInfo)) {
            fcTitleBar.hideRightTextButton();
        } else {
            fcTitleBar.setRightTextAndBgButton("分享", R.drawable.fc_rect_radius_black_line_set, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tag = fcTitleBar.getTag();
                    if (tag == null) {
                        FlowCenterMgr.getILogicTool().handleShareTask(WebSiteActivity.this, "", shareInfo, shareUrl, "", shareImg, null, "");
                    } else {
                        String functionName = (String) tag;
                        if (!FunctionUtil.isEmpty(functionName)) {
                            webView.loadUrl("javascript:" + functionName + "()");
                        }
                    }
                }
            });
        }
        // The left button finishes the activity outright rather than stepping back through the
        // page history.
        fcTitleBar.setLeftClickFinish(this);
        fcTitleBar.setCloseEnable(this);
    }

    /**
     * 更新title
     *
     * @param isNative
     * @param title
     * @param event
     * @param display
     */
    public void updateTitleBar(int isNative, final String title, final String event, final int display) {
        // With isNative 1, display decides whether the close text button shows, and the right
        // button always gets the given title and runs the page function named by event. The
        // close-button change runs on the calling thread, while the right-button change is posted
        // to the main thread. Otherwise display 1 with a title sets the same button, 0 hides it, 2
        // shows a button that only logs, and any other value changes nothing.
        if (isNative == 1) {
            if (display == 1) {
                fcTitleBar.showCloseTextButton();
            } else {
                fcTitleBar.closeCloseTextButton();
            }

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    fcTitleBar.showRightTextButton();
                    fcTitleBar.setRightTextButton(title, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            webView.loadUrl("javascript:" + event + "()");
                        }
                    });
                }
            });
        } else {
            LogUtil.e("zyf", "updateTitleBar type: " + isNative + ", title: " + title + ", event: " + event + ", display: " + display);
            if (display == 1) {
                if (!TextUtils.isEmpty(title)) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            fcTitleBar.showRightTextButton();
                            fcTitleBar.setRightTextButton(title, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    webView.loadUrl("javascript:" + event + "()");
                                }
                            });
                        }
                    });
                }
            } else if (display == 0) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        fcTitleBar.hideRightTextButton();
                    }
                });
            } else if (display == 2) {
                if (!TextUtils.isEmpty(title)) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            fcTitleBar.showRightTextButton();
                            fcTitleBar.setRightTextButton(title, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    LogUtil.e("zyf", "do nothing......");
                                }
                            });
                        }
                    });
                }
            }
        }
    }


    public void postUrl(String url, String postData) {
        try {
            // The body sent is the Base64 form of the UTF-8 bytes, not the raw text. A null
            // postData throws inside the try and is caught, so nothing is loaded.
            byte[] data = Base64Util.encode(postData.getBytes("utf-8"));
            webView.postUrl(url, data);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
            // pauseTimers pauses layout, parsing and JavaScript timers for all WebViews in the
            // process, so onResume must call resumeTimers.
            webView.pauseTimers();
        }
    }

    /**
     * 跳转页面
     *
     * @param key
     * @param params
     * @param callBack
     */
    public void jump2Acivity(String key, final String params, final String callBack) {
        // Without an account, the page gets no reply; the user is sent to login or binding
        // instead.
        AccountInfo info = AccountCenterMgr.getInstance().getAccountInfo();
        if (info == null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    UIUtil.showToastView(WebSiteActivity.this, "请先绑定号码");
                    FlowCenterMgr.instance().auto2LoginOrBindind(WebSiteActivity.this);
                }
            });
            return;
        }
        // Key matching ignores case. The "" + params form turns a null params into the text "null"
        // instead of throwing.
        if ("PkgDetialActivity".equalsIgnoreCase(key)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ProductListDetailActivity.startActivity(WebSiteActivity.this, "" + params, sourceType);
                    StringBuffer buf = new StringBuffer("{");
                    buf.append("\"status\":\"1\",");
                    buf.append("\"message\":\"成功跳转\"");
                    buf.append("}");
                    javascriptCallBack(callBack, buf.toString());
                }
            });
            return;
        }
        if ("PkgDetialActivity2".equalsIgnoreCase(key)) {
            handler.post(new Runnable() {
                @Override
                public void run() {

                    // A comma list opens the first part, so "123,abc" opens 123. split drops
                    // trailing empty strings, so "123," yields one element and no activity is
                    // started, while the success reply is still sent below.
                    if (("" + params).contains(",")) {
                        String ts[] = params.split(",");
                        if ((ts != null) && (ts.length > 1)) {
                            ProductListDetailActivity.startActivity(WebSiteActivity.this, ts[0], sourceType);
                        }
                    } else {
                        ProductListDetailActivity.startActivity(WebSiteActivity.this, "" + params, sourceType);
                    }
                    StringBuffer buf = new StringBuffer("{");
                    buf.append("\"status\":\"1\",");
                    buf.append("\"message\":\"成功跳转\"");
                    buf.append("}");
                    javascriptCallBack(callBack, buf.toString());
                }
            });
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                // Any other key is resolved to an Intent by the dispatcher; a null Intent means
                // this build does not support the key and the page gets status 0.
                Intent intent = DistributeCenterMgr.getInstance().filterModuleActionIntent(WebSiteActivity.this, key, params, 0);
                if (intent != null) {
                    startActivity(intent);
                    StringBuffer buf = new StringBuffer("{");
                    buf.append("\"status\":\"1\",");
                    buf.append("\"message\":\"成功跳转\"");
                    buf.append("}");
                    javascriptCallBack(callBack, buf.toString());
                } else {
                    StringBuffer buf = new StringBuffer("{");
                    buf.append("\"status\":\"0\",");
                    buf.append("\"message\":\"该版本暂不支持\"");
                    buf.append("}");
                    javascriptCallBack(callBack, buf.toString());
                }
            }
        });

    }

    /**
     * Builds a javascript: URL that calls the named page function with the JSON wrapped in single
     * quotes, so the page receives a string it must parse. For example "onR" with {"status":"1"}
     * loads javascript:onR('{"status":"1"}'). Nothing is sent when the WebView is gone or when
     * either argument is empty.
     */
    private void javascriptCallBack(String callBack, String callBackStr) {
        if (webView == null || FunctionUtil.isEmpty(callBack) || FunctionUtil.isEmpty(callBackStr)) {
            return;
        }
        String msg = "javascript:" + callBack + "('" + callBackStr + "')";
        webView.loadUrl(msg);
    }

    /**
     * 检测是否登录，登录则回调
     *
     * @param needBind :是否需要绑定,满足此条件
     * @param callBack
     */
    public void checkLogin(int needBind, final String callBack) {
        if ((needBind == 0) && (callBack != null)) {
            final String authcode = getAuthcodeJson();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    javascriptCallBack(callBack, authcode);
                }
            });
        }
    }

    /**
     * Succeeds only when both casId and accessToken are non-empty. The JSON then holds nickname,
     * casid and an authcode derived from them by JsAuthCodeAction, with values inserted as they
     * are. Otherwise it posts the login-or-bind flow and returns null, so callers must handle
     * null.
     */
    private String getAuthcodeJson() {
        AccountInfo info = AccountCenterMgr.getInstance().getAccountInfo();
        if ((info != null) && !TextUtils.isEmpty(info.getCasId()) && !TextUtils.isEmpty(info.getAccessToken())) {
            StringBuffer buf = new StringBuffer("{");
            buf.append("\"status\":\"1\",");
            buf.append("\"loginstatus\":1,");
            buf.append("\"message\":\"用户已经登录\",");
            buf.append("\"nickname\":\"" + info.getNickName() + "\",");
            buf.append("\"casid\":\"" + info.getCasId() + "\",");
            JsAuthCodeAction action = new JsAuthCodeAction();
            String authcode = action.getSingCodeActionTkk("" + info.getCasId(), info.getAccessToken());
            buf.append("\"authcode\":\"" + authcode + "\"");
            buf.append("}");
            return buf.toString();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    FlowCenterMgr.instance().auto2LoginOrBindind(WebSiteActivity.this);
                }
            });
        }
        return null;
    }

    @SuppressWarnings("deprecation")
    public void getJsAuthcode(final String callBack) {
        // Stored before the check so that, if login is needed, refreshAccountInfo or
        // onEventMainThread can answer the page later; it is cleared once answered.
        login_CallBack = callBack;
        final String authcode = getAuthcodeJson();
        // The successful JSON is far longer than 10 characters, so this check mainly rejects null.
        if ((authcode != null) && (authcode.length() > 10)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    javascriptCallBack(callBack, authcode);
                    login_CallBack = null;
                }
            });
        }
    }

    /**
     * Pending login callback; getJsAuthcode, refreshAccountInfo and onEventMainThread each answer
     * it and set it back to null.
     */
    private String login_CallBack;

    //调用登陆方法
    public int registerBackTo = -1;
    public String registerCallBack = null;

    /**
     * Records the values and starts the login-or-bind flow; the page gets no reply from this
     * method.
     */
    public void register(int backTo, final String callBack) {
        registerBackTo = backTo;
        registerCallBack = callBack;

        handler.post(new Runnable() {
            @Override
            public void run() {
                Bundle bd = new Bundle();
                bd.putString("loadType", "SitesWapPageActivity");
                FlowCenterMgr.instance().auto2LoginOrBindind(WebSiteActivity.this);
            }
        });
    }

    public void getAppInfo(final String callBack) {
        // Built on the calling thread and sent from the main thread; iostype joins model, SDK
        // level and release name with a full-width comma.
        StringBuffer jsons = new StringBuffer("{");
        jsons.append("\"status\":\"1\",");
        jsons.append("\"message\":\"应用的基本信息\",");
        jsons.append("\"appversion\":\"" + AccountApi.getCurrentVersion() + "\",");
        jsons.append("\"devicetype\":\"1\",");
        jsons.append("\"channel\":\"" + AccountApi.GetAppChannel() + "\",");
        jsons.append("\"appcode\":\"" + AccountApi.GetAppUname() + "\",");
        jsons.append("\"deviceid\":\"" + AccountApi.getDeviceId() + "\",");
        jsons.append("\"appsign\":\"" + FunctionUtil.getSign(this, this.getPackageName()) + "\",");
        jsons.append("\"iostype\":\"" + Build.MODEL + "，" + android.os.Build.VERSION.SDK_INT + "，" + Build.VERSION.RELEASE + "\"");
        jsons.append("}");
        handler.post(new Runnable() {
            @Override
            public void run() {
                javascriptCallBack(callBack, jsons.toString());

            }
        });
    }

    /**
     * Shared by shareContent and showShareClick; the share broadcast in PayBroadcastRec answers it
     * and does not clear it.
     */
    public String shareCallBack = null;

    /**
     * 分享页面
     *
     * @param title          分享标题
     * @param content        分享内容
     * @param targetUrl      分享链接地址
     * @param smallImgBase64 base64 图片
     * @param imagurl        图片url
     * @param callback       回调
     * @param extra1         预留字段
     * @param extra2         预留字段
     * @param isfromSchema   是否来自SchemaUrl
     * @param shareTarge     分享位置
     */
    public void shareContent(final String title, final String content, final String targetUrl,
                             final String smallImgBase64, final String imagurl, final String callback,
                             final String extra1, final String extra2, final boolean isfromSchema, final String shareTarge) {
        // The page is told status 1 right after the share task starts, and the share broadcast can
        // answer the same callback again with the real outcome.
        shareCallBack = callback;
        handler.post(() -> {
            FlowCenterMgr.getILogicTool().handleShareTask(WebSiteActivity.this, title, content, targetUrl, smallImgBase64, imagurl, null, shareTarge);
            StringBuffer buf = new StringBuffer("{");
            buf.append("\"status\":\"1\",");
            buf.append("\"message\":\"成功跳转\"");
            buf.append("}");
            javascriptCallBack(callback, buf.toString());

        });
    }

    /**
     * 分享动作设置
     *
     * @param isShowShare
     * @param shareAction
     * @param callback
     */
    public void showShareBtn(final boolean isShowShare, final String shareAction, final String callback) {
        // Hiding needs no reply. Showing only stores the page function name in the title bar tag,
        // which initTitleBar's button reads; the button's visibility is not changed here.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isShowShare) {
                    fcTitleBar.hideRightTextButton();
                } else {
                    fcTitleBar.setTag(shareAction);
                    if (webView != null) {
                        StringBuffer buf = new StringBuffer("{");
                        buf.append("\"status\":\"1\",");
                        buf.append("\"message\":\"成功跳转\"");
                        buf.append("}");
                        javascriptCallBack(callback, buf.toString());
                    }
                }
            }
        });

    }

    /**
     * 点击设置的按钮触发分享
     *
     * @param shareMsg          分享信息
     * @param shareHref         分享链接
     * @param shareimgBase64Str 分享图片
     * @param shareImageURL     分享图片URL
     * @param shareCallBack     分享成功回调
     * @param shareTarget
     */
    public void showShareClick(final String shareMsg, final String shareHref, final String shareimgBase64Str,
                               String shareImageURL, final String shareCallBack, String shareTarget) {
        // The message falls back to the current page title and the link to the launch URL; no
        // reply is sent here, since the share broadcast answers shareCallBack.
        this.shareCallBack = shareCallBack;
        handler.post(new Runnable() {
            @Override
            public void run() {
                String title = shareMsg;
                if (FunctionUtil.isEmpty(shareMsg)) {
                    title = mTitle;
                }
                String ulink = shareHref;
                if (FunctionUtil.isEmpty(shareHref)) {
                    ulink = url;
                }
                FlowCenterMgr.getILogicTool().handleShareTask(WebSiteActivity.this, "", title, ulink, shareimgBase64Str, shareImageURL, "", shareTarget);
            }
        });
    }

    /**
     * 获取用户信息
     */
    public void getFcUserInfo(final String callback) {
        // Unlike most replies here, status is a JSON number rather than a string; a logged-in
        // reply also carries the access token and the belong and operators values.
        handler.post(new Runnable() {
            @Override
            public void run() {
                AccountInfo info = AccountCenterMgr.getInstance().getAccountInfo();
                StringBuffer buf = new StringBuffer("{");
                if (info != null) {
                    buf.append("\"status\":1,");
                    buf.append("\"message\":\"用户已经登录\",");
                    buf.append("\"nickname\":\"" + info.getNickName() + "\",");
                    buf.append("\"accesstoken\":\"" + info.getAccessToken() + "\",");
                    buf.append("\"belong\":\"" + info.getBelong() + "\",");
                    buf.append("\"operate\":\"" + info.getOperators() + "\",");
                    buf.append("\"casid\":\"" + info.getCasId() + "\"");
                } else {
                    buf.append("\"status\":0,");
                    buf.append("\"message\":\"用户未登录\"");
                }
                buf.append("}");
                javascriptCallBack(callback, buf.toString());
            }
        });
    }

    public void getDeviceId(final String callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // An ID longer than 3 characters counts as present; anything else returns status 0
                // with an empty deviceID.
                String devid = AppConfig.DEVICE_ID;
                StringBuffer buf = new StringBuffer("{");
                if ((devid != null) && (devid.length() > 3)) {
                    buf.append("\"status\":1,");
                    buf.append("\"message\":\"获取deviceID信息成功\",");
                    buf.append("\"deviceID\":\"" + devid + "\"");
                } else {
                    buf.append("\"status\":0,");
                    buf.append("\"message\":\"获取deviceID信息失败\",");
                    buf.append("\"deviceID\":\"\"");
                }
                buf.append("}");
                javascriptCallBack(callback, buf.toString());
            }
        });
    }

    /**
     * Starts the payment screen with request code 998. The result comes back through
     * onActivityResult or the pay broadcast, and whichever arrives first while payCallback is set
     * answers the page and clears it.
     */
    public void pay(final String subject, final String body, final String appOrderNo,
                    final String totalFee, final String partner, final String partnerName,
                    final String appEnv, final String notifyUrl, final String sign,
                    final String signType, final String payType, final String callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Stored before the checks, so it stays set even when the method returns early
                // without starting payment.
                payCallback = callback;
                Intent it = FlowCenterMgr.getIPayListener().getPayIntent(WebSiteActivity.this);
                if (it == null || isFinishing()) {
                    return;
                }
                AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
                if (accountInfo == null) {
                    return;
                }
                String casId = AccountCenterMgr.getInstance().getAccountInfo().getCasId();
                it.putExtra("payType", payType + "");
                it.putExtra("fromApp", "fromWap");
                it.putExtra("partner", partner);
                it.putExtra("partnerName", partnerName);
                it.putExtra("appOrderNo", appOrderNo);
                it.putExtra("totalFee", totalFee);
                it.putExtra("subject", subject);
                it.putExtra("body", body);
                it.putExtra("notifyUrl", notifyUrl);
                // appEnv is built here from channel and version rather than from the appEnv
                // argument.
                it.putExtra("appEnv", "android_" + FlowCenterMgr.GetAppChannel() + "_" + FlowCenterMgr.GetAppVersion());
                it.putExtra("sign", sign);
                it.putExtra("sign_type", signType + "");
                it.putExtra("appCode", FlowCenterMgr.GetAppUname());
                it.putExtra("casId", casId);
                it.putExtra("version", "0");
                startActivityForResult(it, 998);
            }
        });
    }

    public void exit() {
        // Posted so finish runs on the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent it) {
        super.onActivityResult(requestCode, resultCode, it);
        if (resultCode != RESULT_OK && requestCode == FILECHOOSER_RESULTCODE) {
            if (null != this.mUploadMessage) {
                this.mUploadMessage.onReceiveValue(null);
            }
            return;
        }
        LogUtil.e("XX", "onActivityResult_requestCode" + requestCode);
        // Reads message first, then code. A missing key throws and stops parsing, so
        // {"message":"ok"} yields message "ok" with an empty status, and a null result leaves both
        // empty.
        if (requestCode == 998 && !TextUtils.isEmpty(payCallback) && it != null) {
            String result = it.getExtras().getString("result");
            JSONObject jsonObj;
            String code = "";
            String message = "";
            if (result != null) {
                try {
                    jsonObj = new JSONObject(result);
                    message = jsonObj.getString("message");
                    code = jsonObj.getString("code");
                } catch (JSONException e) {
                }
            }

            StringBuffer buf = new StringBuffer("{");
            buf.append("\"status\":\"" + code + "\",");
            buf.append("\"message\":\"" + message + "\"");
            buf.append("}");
            String msg = "javascript:" + payCallback + "('" + buf.toString() + "')";
            webView.loadUrl(msg);
            payCallback = null;
        }
        // A large picked image is recompressed before upload. The path is resolved from the Uri. A
        // missing path or file, or a size under 1.8 MB (1,887,436.8 bytes), returns the original
        // Uri. Otherwise a wait dialog shows while the image loads and is compressed and saved on
        // a worker thread, and the page gets a content Uri for the saved copy. Every path calls
        // the callback once and clears it.
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (this.mUploadMessage == null) {
                return;
            }
            Uri result = (it == null || resultCode != RESULT_OK) ? null : it.getData();
            //-----图片压缩-----start
            String path = FunctionUtil.getRealFilePath(this, result);
            if (FunctionUtil.isEmpty(path)) {
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
                return;
            }
            File file = new File(path);
            if (!file.exists()) {
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
                return;
            }
            if (file.length() < 1.8 * 1024 * 1024) {
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
                return;
            }
            UIUtil.showWaitDialog(this, "正在处理图片,请稍等!");
            // The Uri string serves as the image source, and the callback works with the decoded
            // bitmap.
            ImageLoaderUtil.loadImg(this, result.toString(), new ICommonTool.ImageLoadingCallBack() {
                @Override
                public void onLoadingComplete(Bitmap bitmap) {
                    if (bitmap == null) {
                        mUploadMessage.onReceiveValue(result);
                        mUploadMessage = null;
                        UIUtil.dismissDlg();
                        return;
                    }

                    ThreadFactory.getThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {

                            // Compression and file writing run on a pool thread; the callback and
                            // the dialog are touched only on the UI thread.
                            Bitmap bm = compressImage(bitmap);
                            String returnPath;
                            try {
                                returnPath = saveFile(bm, file.getName());
                            } catch (Exception e) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        UIUtil.dismissDlg();
                                        mUploadMessage.onReceiveValue(result);
                                        mUploadMessage = null;
                                    }
                                });
                                return;
                            }
                            // The compressed bitmap is freed only after it has been written; if
                            // the write fails, the original Uri is returned instead.
                            bm.recycle();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    UIUtil.dismissDlg();
                                    mUploadMessage.onReceiveValue(FunctionUtil.isEmpty(returnPath) ? null : FunctionUtil.getImageContentUri(WebSiteActivity.this, new File(returnPath)));
                                    mUploadMessage = null;
                                }
                            });

                        }
                    });
                }

                @Override
                public void onLoadingFailed() {
                    UIUtil.dismissDlg();
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }
            });
        }
    }


    /**
     * Writes to temp under the external cache directory using the picked file's name, so an older
     * file with the same name is overwritten. It encodes JPEG at quality 80 and returns the
     * absolute path. mkdir creates only the last directory level.
     */
    public String saveFile(Bitmap bm, String fileName) throws IOException {
        String saveDir = getExternalCacheDir() + File.separator + "temp";
        File dirFile = new File(saveDir);
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        File file = new File(saveDir + File.separator + fileName);
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        bos.flush();
        bos.close();
        return saveDir + File.separator + fileName;
    }

    /**
     * First encodes at quality 100, then re-encodes while the size in whole kilobytes exceeds
     * 1843.2. The first pass inside the loop is again at 100, and later passes drop by 10 each
     * time. Integer division rounds down, so 1,888,000 bytes gives 1843 KB and stops the loop. The
     * final bytes are decoded back into a new bitmap.
     */
    private Bitmap compressImage(Bitmap bitmap) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        while (baos.toByteArray().length / 1024 > 1.8 * 1024) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        return BitmapFactory.decodeStream(isBm, null, null);
    }

    private void registPayBroadcastReciver() {
        // One receiver instance is reused when initDate registers again after onNewIntent.
        if (payBroadcastRec == null) {
            payBroadcastRec = new PayBroadcastRec();
        }
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("MIVATEC_PAY");
            filter.addAction("MIVATEC_SHARE");
            // From API 33 a receiver registered at runtime takes an export flag, which keeps the
            // pay and share results private to this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                this.registerReceiver(payBroadcastRec, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                this.registerReceiver(payBroadcastRec, filter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from onDestroy; the receiver object is kept after unregistering.
     */
    private void unRegistPayBroadcastReciver() {
        if (payBroadcastRec != null) {
            this.unregisterReceiver(payBroadcastRec);
        }
    }

    /**
     * Listens for two actions and answers the matching pending callback. A pay result uses the
     * message and code keys, is sent directly, and clears payCallback. A share result uses msg and
     * isOk, so {"msg":"ok","isOk":true} becomes {"status":"1","message":"ok"}, and it is sent
     * through javascriptCallBack without clearing shareCallBack.
     */
    public class PayBroadcastRec extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent it) {
            String action = it.getAction();
            String code = "";
            if (action.equals("MIVATEC_PAY") && !TextUtils.isEmpty(payCallback)) {
                String result = it.getExtras().getString("result");
                JSONObject jsonObj;
                String message = "";
                if (result != null) {
                    try {
                        jsonObj = new JSONObject(result);
                        message = jsonObj.getString("message");
                        code = jsonObj.getString("code");
                    } catch (JSONException e) {
                    }
                }

                StringBuffer buf = new StringBuffer("{");
                buf.append("\"status\":\"" + code + "\",");
                buf.append("\"message\":\"" + message + "\"");
                buf.append("}");

                String msg = "javascript:" + payCallback + "('" + buf.toString() + "')";
                webView.loadUrl(msg);
                payCallback = null;
            } else if (action.equals("MIVATEC_SHARE") && !TextUtils.isEmpty(shareCallBack)) {
                String result = it.getExtras().getString("result");
                JSONObject jsonObj;
                String message = "";
                if (result != null) {
                    try {
                        jsonObj = new JSONObject(result);
                        message = jsonObj.getString("msg");
                        code = jsonObj.optBoolean("isOk") ? "1" : "0";
                    } catch (JSONException e) {
                    }
                }

                StringBuffer buf = new StringBuffer("{");
                buf.append("\"status\":\"" + code + "\",");
                buf.append("\"message\":\"" + message + "\"");
                buf.append("}");

                javascriptCallBack(shareCallBack, buf.toString());
            }
        }
    }

    /**
     * 重新获取用户信息并回调给页面
     */
    public void jS2RegisterData(final String callBack, final int backTo) {
        // The auth JSON is fetched on a new thread and delivered on the main thread. A null JSON
        // becomes the text null inside the quotes. With backTo 2 the activity finishes after
        // replying, while 0, 1 and other values keep it open.
        if ((webView != null) && (callBack != null && !"".equals(callBack.trim()))) {

            new Thread() {

                @Override
                public void run() {
                    final String authCodeJson = getAuthcodeJson();

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            String msg = "javascript:" + callBack + "('" + authCodeJson + "')";
                            webView.loadUrl(msg);
                            switch (backTo) {
                                case 0:
                                case 1:
                                    break;
                                case 2:
                                    finish();
                                    break;
                            }
                        }
                    });
                }
            }.start();
        }
    }

    public void jumpToSettings() {
        // Posted through the WebView so the settings screen starts on the main thread.
        webView.post(new Runnable() {
            @Override
            public void run() {
                Intent it = new Intent(Settings.ACTION_SETTINGS);
                startActivity(it);
            }
        });

    }

    /**
     * 重新加载当前页面
     */
    public void refreshRequest() {
        // Reloads the launch URL with a plain GET and without params, whatever page is currently
        // shown.
        if (!FunctionUtil.isEmpty(url)) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(url);
                }
            });

        }
    }

    @Override
    public void onBackPressed() {
        moveBackStep();
    }

    /**
     * Each step back in the WebView also removes the newest title and shows the one before it,
     * unless the list is then empty. An empty list while history remains finishes the activity,
     * and no history finishes it too.
     */
    public void moveBackStep() {
        if (webView.canGoBack()) {
            webView.goBack();
            int cur = mWebTitles.size() - 1;
            if (cur < 0) {
                finish();
            } else {
                mWebTitles.remove(cur);
                if (!mWebTitles.isEmpty()) {
                    fcTitleBar.setTitle(mWebTitles.get(mWebTitles.size() - 1));
                }
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        // Undoes onPause, including the process-wide timers. For the feedback page it turns off
        // the stored feedback-monitor flag and sends the stop broadcast. It then answers any
        // pending login callback, which covers returning from login screens.
        super.onResume();
        if (webView != null) {
            webView.onResume();
            webView.resumeTimers();
        }
        if (moduleKey != null && moduleKey.equals("feedback")) {
            FSetSpref.getInstance().setSaveBoolean("is_need_feedback_monitor", false);
            LogUtil.e("zyf", "isNeedFeedbackMonitor: " + FSetSpref.getInstance().getSaveBoolean("is_need_feedback_monitor", false));
            Intent feedbackIntent = new Intent("com.mivatec.feedback.stop");
            sendBroadcast(feedbackIntent);
        } else {
            LogUtil.e("zyf", "not not not feedback......");
        }
        refreshAccountInfo();
    }


    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            int screenHeight = UIUtil.getScreenHeight(this);
            // A screen height exceeding the WebView's by more than 200 dp is taken to mean the
            // keyboard is open.
            int heightDifference = screenHeight - webView.getHeight();// 屏幕高度与webview高度的差
            if (heightDifference > DensityUtil.dip2px(this, 200)) {    // 差值大于200dp时认为输入法已弹出
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);//隐藏输入法
            }
            // Any exception in this block is swallowed, so super.onDestroy and the feedback step
            // below still run.
            unRegistPayBroadcastReciver();
            if (webView != null) {
                clearWebViewResource();
            }

        } catch (Exception e) {
            //ignore
        }
        super.onDestroy();
        if (moduleKey != null && moduleKey.equals("feedback")) {
            long lastFeedbackMsgSendTime = FSetSpref.getInstance().getSaveLong("lastFeedbackMsgSendTime");
            long deltaTime = System.currentTimeMillis() - lastFeedbackMsgSendTime;
            // Three days is 259,200,000 ms, which fits in an int. A feedback send within that
            // window turns monitoring back on; otherwise the stored send time is deleted.
            if (deltaTime <= 1000 * 60 * 60 * 24 * 3) { //3天内发送过反馈消息则启动反馈监听
                LogUtil.e("zyf", "deltaTime < 3 days,start start start feedback......");
                FSetSpref.getInstance().setSaveBoolean("is_need_feedback_monitor", true);
                LogUtil.e("zyf", "isNeedFeedbackMonitor: " + FSetSpref.getInstance().getSaveBoolean("is_need_feedback_monitor", false));
                Intent feedbackIntent = new Intent("com.mivatec.feedback.start");
                sendBroadcast(feedbackIntent);
            } else { //超过3天，清空保存的数据
                LogUtil.e("zyf", "deltaTime > 3 days,not not not feedback......delete saved data...");
                FSetSpref.getInstance().delSaveData("lastFeedbackMsgSendTime");
            }
        } else {
            LogUtil.e("zyf", "not not not feedback......");
        }
    }

    /**
     * Detaches the view from its parent before calling destroy, as the WebView API requires, and
     * then sets the field to null so later callers see that the view is gone.
     */
    public void clearWebViewResource() {
        if (webView != null) {
            webView.removeAllViews();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.setTag(null);
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused activity first pops one fragment back-stack entry, if there is one, and then
        // rebuilds the page from the new Intent.
        if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
            super.onBackPressed();
        }
        initDate(intent);
    }

    /**
     * 刷新最新账户信息(用户重新登陆后)
     */
    public void refreshAccountInfo() {
        // Without a pending login callback nothing happens. Otherwise a background thread reads
        // the account and builds either the auth JSON or a failure reply with loginstatus 0. The
        // UI thread then delivers it and clears the callback.
        if (login_CallBack == null) {
            return;
        }
        final String js = "javascript:" + login_CallBack;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final AccountInfo info = AccountCenterMgr.getInstance().getAccountInfo();
                if ((info != null) && (info.getCasId() != null) && (info.getAccessToken() != null)) {
                    final String authcode = getAuthcodeJson();
                    if ((authcode != null) && (authcode.length() > 10)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (webView != null) {
                                    webView.loadUrl(js + "('" + authcode + "')");
                                }
                                login_CallBack = null;
                            }
                        });
                        return;
                    }
                }
                final StringBuffer jsons = new StringBuffer("{");
                jsons.append("\"status\":\"1\",");
                jsons.append("\"loginstatus\":0,");
                jsons.append("\"message\":\"用户登录失败\"");
                jsons.append("}");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (webView != null) {
                            webView.loadUrl(js + "('" + jsons.toString() + "')");
                        }
                        login_CallBack = null;
                    }
                });
            }
        }).start();
    }

    /**
     * Picks the first url_filter entry whose URL equals the launch URL's host, compared exactly.
     * It then runs that entry's script list: dealParam when isProcess is true, which is every call
     * made here, and remark otherwise. A list such as "a();,b();" is split on commas and runs
     * "a();" and then "b();". Versions before KitKat use javascript: URLs instead of
     * evaluateJavascript.
     */
    private void filter4Resource(boolean isProcess) {
        if (FunctionUtil.isEmpty(url)) {
            return;
        }
        if (mResourceBean == null) {
            List<ResourceBean> list = ResourceMgr.getInstance().getCache("url_filter");
            if (list != null && !list.isEmpty()) {
                // The match uses the launch URL's host, not the current page's, and once found it
                // is not looked up again.
                for (ResourceBean bean : list) {
                    //如果filter网址与该连接的host一致，则加载自己的js
                    if (!FunctionUtil.isEmpty(bean.getUrl()) && !FunctionUtil.isEmpty(url)) {
                        Uri uri = Uri.parse(url);
                        if (uri != null && !FunctionUtil.isEmpty(uri.getHost())) {
                            if (uri.getHost().contentEquals(bean.getUrl())) {
                                mResourceBean = bean;
                                break;
                            }
                        }
                    }
                }
            }
        }
        if (mResourceBean == null) {
            return;
        }
        String js;
        if (isProcess) {
            js = mResourceBean.getDealParam();
        } else {
            js = mResourceBean.getRemark();
        }
        if (FunctionUtil.isEmpty(js)) {
            return;
        }
        try {
            if (js.contains(",")) { //分割
                String jss[] = js.split(",");
                for (String s : jss) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        webView.loadUrl("javascript:" + s); //调用
                    } else {
                        webView.evaluateJavascript(s, null);
                    }
                }
            } else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    webView.loadUrl("javascript:" + js); //调用
                } else {
                    webView.evaluateJavascript(js, null);
                }
            }
        } catch (Error err) {
            // ignore
        }
    }

    /**
     * EventBus delivers this on the main thread because of the method name. It answers a pending
     * login callback once the account has a casId or an access token: with the auth JSON when that
     * builds, and otherwise with a loginstatus 0 failure reply.
     */
    public void onEventMainThread(BindCancelEventBusBean eventBusBean) {
        AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
        if (accountInfo != null && (accountInfo.getCasId() != null || accountInfo.getAccessToken() != null)
                && login_CallBack != null) {
            String authcodeJson = getAuthcodeJson();
            if (authcodeJson != null && authcodeJson.length() > 10) {
                if (webView != null)
                    webView.loadUrl("javascript:" + login_CallBack + "('" + authcodeJson + "')");
                login_CallBack = null;
            } else if (login_CallBack != null) {
                final StringBuffer jsons = new StringBuffer("{");
                jsons.append("\"status\":\"1\",");
                jsons.append("\"loginstatus\":0,");
                jsons.append("\"message\":\"用户登录失败\"");
                jsons.append("}");
                if (webView != null)
                    webView.loadUrl("javascript:" + login_CallBack + "('" + jsons.toString() + "')");
                login_CallBack = null;
            }
        }
    }
}
