package com.ry.zt.homepage;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.Settings;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.core.app.NotificationCompat;
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.AccountInfo;
import com.mivatec.common.SimpleCallBack;
import com.mivatec.common.api.IDataReadyCallback;
import com.mivatec.common.base.ui.BaseFragmentActivity;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.events.BindCancelEventBusBean;
import com.mivatec.common.permission.PermissionPageUtils;
import com.mivatec.common.permission.PermissionsManager;
import com.mivatec.common.permission.PermissionsResultAction;
import com.mivatec.common.umeng.UMengTools;
import com.mivatec.common.utils.DensityUtil;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.ImageLoaderUtil;
import com.mivatec.common.utils.LogUtil;
import com.mivatec.common.utils.TimeUtil;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.count.UserBehaviorStatisticsUtil;
import com.mivatec.distribute.DistributeCenterMgr;
import com.mivatec.feedback.FeedbackEvent;
import com.mivatec.main.DynamicOrderFragment;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.main.ui.my.MyFragment2;
import com.mivatec.setting.api.FlowSetMoudleMgr;
import com.mivatec.versionup.VersionUpdate;
import com.mivatec.wxcs.R;
import com.mivatec.wxcs.push.FcPushManger;
import com.ry.jarloader.ClassLoaderMgr;
import com.ry.test.TestEngine;
import com.ry.weibo.Bean.WeiboListResponse;
import com.ry.weibo.WeiboApi;
import com.ry.weibo.ui.fragment.WeiboListFragment;
import com.ry.zt.coupon.CouponDialog;
import com.ry.zt.coupon.CouponMgr;
import com.ry.zt.coupon.api.CouponCheckResponse;
import com.ry.zt.coupon.bean.CouponGainResponse;
import com.ry.zt.event.HpChangeTabRequestEvent;
import com.ry.zt.event.HpCurrentTabClickEvent;
import com.ry.zt.event.HpTabChangedEvent;
import com.ry.zt.exercise.api.ExerciseApi;
import com.ry.zt.exercise.model.ExerciseListResponse;
import com.ry.zt.product.api.QueryProductMainApi;
import com.ry.zt.product.api.QueryProductMoudleApi;
import com.ry.zt.resource.ResourceBean;
import com.ry.zt.resource.ResourceMgr;
import com.ry.zt.widget.MyFragmentTabHost;
import com.sdk.ICommonTool;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ZTMainActivity_New extends BaseFragmentActivity {
    private static final int REQUEST_PERMISSION = 0;
    private long firstTime = 0;
    private VersionUpdate mVUpdate;
    private FragmentManager mFragmentManager;
    private MyFragmentTabHost mTabHost;
    private MyFragment2 mMyfragment;
    private Dialog mExitDialog;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams wmParams;
    private ImageView mIvCoupon;
    private CouponDialog mCouponDialog;
    private FrameLayout llRoot;

    @Override
    protected void onStart() {
        super.onStart();
        if (!QueryProductMainApi.getInstance().isEmptyProductCache()) {
            QueryProductMoudleApi.getInstance().getALLFlowProduct(true);
            QueryProductMoudleApi.getInstance().getRecommendFlowProduct(false, null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserBehaviorStatisticsUtil.onPage(this.getClass());
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setContentView(getLayoutInflater().inflate(R.layout.zt_activity_main_new, null));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //沉浸式状态栏
            Window window = getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(attributes);
        }
        initCouponFloatView();
        checkNet();
        mFragmentManager = getSupportFragmentManager();
        initViews();
        if (TestEngine.checkTestAction(this, getIntent())) {
            UIUtil.showWaitDialog(ZTMainActivity_New.this);
            TestEngine.checkTestCode(AccountCenterMgr.getInstance().getMobileNumber(), new IDataReadyCallback() {
                @Override
                public void onDataReady(Object object) {
                    UIUtil.dismissDlg();
                    BindCancelEventBusBean bindCancelEventBusBean = new BindCancelEventBusBean();
                    bindCancelEventBusBean.setBind(true);
                    EventBus.getDefault().post(bindCancelEventBusBean);
                    doStart(false);
                }
            });
        } else {
            disposeIntent(getIntent());
            doStart(false);
        }

        checkFeedbackMonitorMsg();
        checkNotificationMsg();
        Intent intent = getIntent();
        if (null != intent) {
            if (intent.hasExtra("user_binding_flag")
                    && "user_binding_flag".equals(intent
                    .getStringExtra("user_binding_flag"))) {
                FlowCenterMgr.instance().auto2LoginOrBindind(this);
            }
        }
        checkCoupon(false);

        //本地保存UA
        if (FunctionUtil.isEmpty(FSetSpref.getInstance().getSaveString("agent"))) {
            WebView uaWebView = new WebView(this);
            String ua = uaWebView.getSettings().getUserAgentString();
            uaWebView.destroy();
            FSetSpref.getInstance().setSaveString("agent", ua);
        }
        checkPermission();

        // 首页也预取圈子数据
        WeiboApi.getWeiboListByTag(1, 10, 1, "hot", -1, -1, new SimpleCallBack<WeiboListResponse>() {
            @Override
            public void onResult(WeiboListResponse weiboListResponse) {
                if (weiboListResponse != null && weiboListResponse.getData() != null && !weiboListResponse.getData().isEmpty()) {
                    weiboDataBundle.putParcelableArrayList("weibo_preLoad_data", (ArrayList<? extends Parcelable>) weiboListResponse.getData());
                }
            }
        });
    }

    private void checkPermission() {
        String[] mPermisson = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
        boolean hasPermission = PermissionsManager.getInstance().hasAllPermissions(ZTMainActivity_New.this, mPermisson);
        Log.i("XX", "hasPermission: ==========" + hasPermission);
        if (!hasPermission) {
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, mPermisson, new PermissionsResultAction() {
                @Override
                public void onGranted() {
                    Log.i("XX", "onGranted: Read Storage");
                }

                @Override
                public void onDenied(String permission) {
                    Log.i("XX", "onGranted: Read Storage" + permission);
                    if (("android.permission.READ_EXTERNAL_STORAGE" + "android.permission.WRITE_EXTERNAL_STORAGE").contains(permission)) {
                        UIUtil.showSureDlg(ZTMainActivity_New.this, "为了方便您的使用，请为允许本系统使用您的 <b>存储权限</b>。", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                UIUtil.dismissSureDlg();
                                PermissionPageUtils permissionPageUtils = new PermissionPageUtils(ZTMainActivity_New.this);
                                permissionPageUtils.jumpPermissionPage();
                            }
                        });
                    } else {
                        Log.i("XX", "未能获取到相关权限，可能会影响您的使用！" + permission);
                    }
                }
            });
        } else {
            Log.i("XX", "onGranted: xxxx");
        }
    }

    /**
     * 解决android6.0以上版本不能读取磁盘卡的问题
     */
    private void requestPermission() {

        PackageManager pm = getPackageManager();
        boolean permission = (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", getPackageName()));
        boolean read_phone_state = (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.READ_PHONE_STATE", getPackageName()));

        // 存储权限只在android6.0以上检查，电话权限缺失时总是申请
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !permission || !read_phone_state) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE}, REQUEST_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    @Override
    protected boolean isNeedCustomTransitionAnimation() {
        return false;
    }

    @Override
    protected boolean isNeedSlidFinish() {
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.e("zyf", "onNewIntent onNewIntent onNewIntent......");
        setIntent(intent);
        checkFeedbackMonitorMsg();
        checkNotificationMsg();
        if (intent.getBooleanExtra("isToMain", false) && mFragmentManager.getBackStackEntryCount() != 0) {
            onBackPressed();
        }
        if (disposeIntent(intent)) {
            return;
        }
    }

    /**
     * 检查通知栏消息
     */
    private void checkNotificationMsg() {
        Intent in = getIntent();
        if (null == in) {
            return;
        }
        if ("flow_config_first_activity_action".equals(in.getAction())) {
            LogUtil.e("zyf", "config activity000......");
            List<ResourceBean> notificationConfigWhenLogined = ResourceMgr.getInstance().getNotificationConfigWhenLogined();
            if (null != notificationConfigWhenLogined && notificationConfigWhenLogined.size() > 0) {
                ResourceBean bean = notificationConfigWhenLogined.get(0);
                DistributeCenterMgr.getInstance().distributeModuleAction(this, bean, 3013);
            }
        } else if ("flow_config_second_activity_action".equals(in.getAction())) {
            LogUtil.e("zyf", "config activity111......");
            List<ResourceBean> notificationConfigWhenLogined = ResourceMgr.getInstance().getNotificationConfigWhenLogined();
            if (null != notificationConfigWhenLogined && notificationConfigWhenLogined.size() > 1) {
                ResourceBean bean = notificationConfigWhenLogined.get(1);
                DistributeCenterMgr.getInstance().distributeModuleAction(this, bean, 3013);
            }
        } else if ("flow_bind_action".equals(in.getAction())) {
            LogUtil.e("zyf", "bind bind bind......");
            FlowCenterMgr.instance().auto2LoginOrBindind(this);
        } else if ("flow_config_loginout_action".equals(in.getAction())) {
            LogUtil.e("zyf", "config when loginout......");
            List<ResourceBean> notificationConfigWhenLoginOut = ResourceMgr.getInstance().getNotificationConfigWhenLoginOut();
            if (null != notificationConfigWhenLoginOut && notificationConfigWhenLoginOut.size() > 0) {
                ResourceBean bean = notificationConfigWhenLoginOut.get(0);
                DistributeCenterMgr.getInstance().distributeModuleAction(this, bean, 3013);
            }
        }
    }

    /**
     * 检查意见反馈通知消息
     */
    private void checkFeedbackMonitorMsg() {
        if (getIntent() == null) {
            return;
        }

        boolean hasUnreadMsgOfFeedback = getIntent().getBooleanExtra("hasUnreadMsgOfFeedback", false);
        if (hasUnreadMsgOfFeedback) {
            LogUtil.e("zyf", "go to feedback......");
            FSetSpref.getInstance().setSaveInt("unread_msg_number_of_feedback", 0);
            EventBus.getDefault().post(new FeedbackEvent(0));
            ResourceBean bean = new ResourceBean();
            bean.setKey("feedback");
            DistributeCenterMgr.getInstance().distributeModuleAction(this, bean, 3006);
        }
    }

    private void initViews() {
        mTabHost = (MyFragmentTabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

        mMyfragment = new MyFragment2();
        initBottomTab();
        initGuideUi();
    }

    public void onEventMainThread(HpChangeTabRequestEvent event) {
        if (mTabHost == null) {
            return;
        }
        if (!FunctionUtil.isEmpty(event.getTargeTabId())
                && !mTabHost.getCurrentTabTag().equals(event.getTargeTabId())) {
            mTabHost.setNeedChangeAnimation(event.isNeedAnimation());
            mTabHost.setCurrentTabByTag(event.getTargeTabId());
        }

    }

    /**
     * 登录登出改变或用户信息更新时收到通知 注意：由于登出也会发起通知因此在处理时需要判断相关用户数据是否存在。
     *
     * @param event 绑定取消事件 true 绑定 ： false解绑
     */
    public void onEventMainThread(BindCancelEventBusBean event) {
        mExitDialog = null;
        if (event.isBind()) {
            AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
            if (accountInfo == null) {
                return;
            }
            DistributeCenterMgr.getInstance().requestAllModuleList(accountInfo, true);
            QueryProductMoudleApi.getInstance().getRecommendFlowProduct(false, null);
            ExerciseApi.getInstance().getListInExerciseFragment(true);
            FlowCenterMgr.instance().checkNoticeDlgInfo();

        } else {
            if (mTabHost != null) {
                mTabHost.setCurrentTabByTag("homepage");
            }
        }
        checkCoupon(true);

    }

    private boolean disposeIntent(Intent intent) {
        LogUtil.e("zyf", "disposeIntent disposeIntent disposeIntent......");
        if (null == intent) {
            return false;
        }
        String tabId = intent.getStringExtra("tabid");
        if (!FunctionUtil.isEmpty(tabId)) {
            if ("homepage".equals(tabId) || "quanzi".equals(tabId) || "order".equals(tabId) || "my".equals(tabId)) {
                mTabHost.setCurrentTabByTag(tabId);
            }
        }
        try {
            ResourceBean resourceBean = (ResourceBean) intent.getSerializableExtra("resource_baen");
            if (null != resourceBean && resourceBean.hasEvent()) {
                DistributeCenterMgr.getInstance().distributeModuleAction(this, resourceBean, intent.getIntExtra("SOURCETYPE", 0));
                return true;
            }
        } catch (Exception e) {
            // Do nothing
        }
        if (DistributeCenterMgr.getInstance().isZTUrl(intent.getDataString())) {
            Uri uri = Uri.parse(intent.getDataString());
            String key = uri.getQueryParameter("key");
            if (!FunctionUtil.isEmpty(key)) {
                if ("home".equals(key)) {
                    //首页
                    mTabHost.setCurrentTabByTag("homepage");
                    return true;
                } else if ("product_list".equals(key) || "plist".equals(key)) {
                    //点击购买流量页面
                    mTabHost.setCurrentTabByTag("order");
                    return true;
                } else if ("weibo_list".equals(key)) {
                    mTabHost.setCurrentTabByTag("quanzi");
                    return true;
                } else if ("person".equals(key) || "person_info".equals(key)) {
                    //点击个人中心
                    mTabHost.setCurrentTabByTag("my");
                    return true;
                }

            }
            DistributeCenterMgr.getInstance().distributeModuleAction(this, intent.getDataString());
            return true;
        } else if (!FunctionUtil.isEmpty(intent.getStringExtra("zt_url"))
                && DistributeCenterMgr.getInstance().isZTUrl(intent.getStringExtra("zt_url"))) {
            DistributeCenterMgr.getInstance().distributeModuleAction(this, intent.getStringExtra("zt_url"));
            return true;
        }
        if (!FunctionUtil.isEmpty(intent.getAction())) {
            return FcPushManger.getInstance().doPushDispatcher(this, intent);
        }
        return false;

    }

    @Override
    public void onBackPressed() {
        if (null != llRoot && llRoot.getVisibility() == View.VISIBLE) {
            llRoot.setVisibility(View.GONE);
            return;
        }

        if (mFragmentManager != null && mFragmentManager.getBackStackEntryCount() != 0) {
            super.onBackPressed();
        } else {
            if (mExitDialog != null) {
                if (!mExitDialog.isShowing()) {
                    mExitDialog.show();
                }
            } else if (mTabHost.getCurrentTab() != 0) {
                mTabHost.setCurrentTab(0);
            } else {
                long secondTime = System.currentTimeMillis();
                if (secondTime - firstTime > 5000) {
                    UIUtil.showShortToast(this, "再按一次退出程序");
                    firstTime = secondTime;// 更新firstTime
                } else {
                    super.onBackPressed();
                }
            }
        }
    }

    private void doStart(boolean mPause) {
        AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
        if (accountInfo != null) {
            AccountCenterMgr.getInstance().checkAccountInfoValidV6(this);
            DistributeCenterMgr.getInstance().requestAllModuleList(accountInfo, false);

            FlowSetMoudleMgr.instance(accountInfo).getClientConfigList(null);
        }
        ExerciseApi.getInstance().getListInExerciseFragment(true);
        if (!mPause) {
            if (!TestEngine.isTestMode()) {
                checkUpdate(false);
            }
        }
    }

    public void checkUpdate(boolean inclisten) {
        if (mVUpdate == null) {
            mVUpdate = new VersionUpdate(this);
        }
        mVUpdate.checkForUpdate(inclisten);
        mVUpdate.instalFeedback(FlowCenterMgr.GetAppVersion());

    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.e("zyf", "ZTMainActivity_New on Resume......");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.e("zyf", "ZTMainActivity_New on Pause......");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mWindowManager.removeViewImmediate(mIvCoupon);
    }

    public void onEventMainThread(ExerciseListResponse response) {
        if (AccountCenterMgr.getInstance().getAccountInfo() == null) {
            return;
        }
        ExerciseApi.getInstance().hasCacheExerciseAllClicked();
        ExerciseApi.getInstance().showRedPktNewDialog(ZTMainActivity_New.this, response);

    }

    private void checkNet() {
        if (FunctionUtil.isNetworkConnected(ZTMainActivity_New.this)) {
            return;
        }
        final Dialog dialog = new AlertDialog.Builder(this, R.style.PauseDialog)
                .create();
        dialog.setCanceledOnTouchOutside(false);
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_main_net,
                null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        dialog.show();
        dialog.setContentView(v, params);
        v.findViewById(R.id.btn_konw).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != dialog && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
        v.findViewById(R.id.btn_check).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != dialog && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        startActivity(intent);
                    }
                });
    }

    private Bundle weiboDataBundle;//预载入数据

    public void onEventMainThread(final LinkedHashMap<String, List<ResourceBean>> resourceBeans) {
        if (resourceBeans == null) {
            return;
        }
        if (resourceBeans.isEmpty()) {
            return;
        }
        showFirstNotice(resourceBeans);
        if (AccountCenterMgr.getInstance().getAccountInfo() == null) {
            return;
        }

        showPopAd(resourceBeans.get("homepage_pop_ad"));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    initExitDialog(resourceBeans.get("exit"));
                }
            }
        }, 1000);
        loadingWelcomeImg(resourceBeans.get("welcome"));
        List<ResourceBean> resourceBeens = resourceBeans.get("system_config");
        if (resourceBeens != null && !resourceBeens.isEmpty()) {
            for (ResourceBean resourceBeen : resourceBeens) {
                if ("jar_loader".equals(resourceBeen.getKey())) {
                    ClassLoaderMgr.getInstance().upDateJarFile(ZTMainActivity_New.this, resourceBeen);
                    break;
                }
            }
        }

    }

    private void showPopAd(List<ResourceBean> resourceBeans) {
        String lastTimeShow = FSetSpref.getInstance().getSaveString("main_ad_last_showtime");
        if (!FunctionUtil.isEmpty(lastTimeShow)) {
            if (lastTimeShow.equals(TimeUtil.getTodayKey())) {
                return;
            }
        }
        //判断是否需要隐藏
        long savaLong = FSetSpref.getInstance().getSaveLong("sp_key_recommend_last_show_time");
        try {
            Time time = new Time("GMT+8");
            time.set(savaLong);
            @SuppressWarnings("deprecation")
            String timeTips = time.year + "-" + time.month + "-"
                    + time.monthDay;
            if (timeTips.equals(TimeUtil.getTodayKey())) {
                return;
            }
        } catch (Exception e) {
            // Do nothing
        }
        if (null == resourceBeans || resourceBeans.isEmpty()) {
            return;
        }
        final ResourceBean resourceBean = resourceBeans.get(0);
        if (resourceBean.isCache()) {

        } else {
            ImageLoaderUtil.loadImg(this, resourceBean.getIcon(),
                    new ICommonTool.ImageLoadingCallBack() {
                        @Override
                        public void onLoadingComplete(Bitmap loadedImage) {
                            if (loadedImage == null) {
                                return;
                            }
                            int bitCacheImgWidth = loadedImage.getWidth();
                            int bitCacheImgHeight = loadedImage.getHeight();
                            if (bitCacheImgWidth > 0 && bitCacheImgHeight > 0) {
                                int bitMapWidth = UIUtil
                                        .getScreenWidth(ZTMainActivity_New.this) * 3 / 4;
                                int bitMapHeight = bitCacheImgHeight
                                        * bitMapWidth / bitCacheImgWidth;

                                final Dialog dialog = new Dialog(
                                        ZTMainActivity_New.this,
                                        R.style.PauseDialog);
                                dialog.setCancelable(true);
                                dialog.setCanceledOnTouchOutside(false);
                                View registerView = LayoutInflater.from(
                                        ZTMainActivity_New.this).inflate(
                                        R.layout.dialog_main_popad, null);
                                ImageView popAdView = (ImageView) registerView
                                        .findViewById(R.id.iv_main_popad);
                                ImageView closeView = (ImageView) registerView
                                        .findViewById(R.id.iv_main_popad_close);
                                LinearLayout.LayoutParams pagetableParams = new LinearLayout.LayoutParams(
                                        bitMapWidth, bitMapHeight);

                                popAdView.setLayoutParams(pagetableParams);
                                popAdView.setImageBitmap(loadedImage);

                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                        bitMapWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                                params.gravity = Gravity.CENTER;
                                popAdView
                                        .setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                DistributeCenterMgr.getInstance().distributeModuleAction(ZTMainActivity_New.this, resourceBean, 3003);
                                                if (null != dialog
                                                        && dialog.isShowing()) {
                                                    dialog.dismiss();
                                                }
                                            }
                                        });
                                closeView
                                        .setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (null != dialog
                                                        && dialog.isShowing()) {
                                                    dialog.dismiss();
                                                }
                                            }
                                        });
                                dialog.setContentView(registerView, params);
                                dialog.show();
                                FSetSpref.getInstance().setSaveString("main_ad_last_showtime", TimeUtil.getTodayKey());
                            }
                        }

                        @Override
                        public void onLoadingFailed() {

                        }
                    });
        }
    }

    private void initExitDialog(List<ResourceBean> resourceBeans) {
        if (null == resourceBeans || resourceBeans.isEmpty()) {
            return;
        }
        final ResourceBean resourceBean = resourceBeans.get(0);
        if (resourceBean.isCache()) {

        } else {
            ImageLoaderUtil.loadImg(this, resourceBean.getIcon(),
                    new ICommonTool.ImageLoadingCallBack() {
                        @Override
                        public void onLoadingComplete(Bitmap loadedImage) {
                            if (null != mExitDialog
                                    && mExitDialog.isShowing()) {
                                return;
                            }
                            if (loadedImage == null) {
                                return;
                            }
                            int bitCacheImgWidth = loadedImage.getWidth();
                            int bitCacheImgHeight = loadedImage.getHeight();
                            if (bitCacheImgWidth > 0 && bitCacheImgHeight > 0) {
                                int bitMapWidth = UIUtil
                                        .getScreenWidth(ZTMainActivity_New.this) * 3 / 4;
                                int bitMapHeight = bitCacheImgHeight
                                        * bitMapWidth / bitCacheImgWidth;

                                mExitDialog = new Dialog(
                                        ZTMainActivity_New.this,
                                        R.style.PauseDialog);
                                mExitDialog.setCancelable(true);
                                mExitDialog.setCanceledOnTouchOutside(false);
                                View registerView = LayoutInflater.from(
                                        ZTMainActivity_New.this).inflate(
                                        R.layout.dialog_main_exit, null);
                                ImageView exitView = (ImageView) registerView.findViewById(R.id.iv_exit);
                                LinearLayout.LayoutParams pagetableParams = new LinearLayout.LayoutParams(
                                        bitMapWidth, bitMapHeight);
                                exitView.setLayoutParams(pagetableParams);
                                exitView.setImageBitmap(loadedImage);

                                View exitBtns = registerView.findViewById(R.id.ll_exit_btns);
                                LinearLayout.LayoutParams btnsParams = new LinearLayout.LayoutParams(bitMapWidth, DensityUtil.dip2px(ZTMainActivity_New.this, 50));
                                exitBtns.setLayoutParams(btnsParams);

                                View sureBtn = registerView.findViewById(R.id.btn_exit_sure);
                                sureBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (null != mExitDialog && mExitDialog.isShowing()) {
                                            mExitDialog.dismiss();
                                        }
                                        finish();
                                    }
                                });

                                View cancelBtn = registerView.findViewById(R.id.btn_exit_cancel);
                                cancelBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (null != mExitDialog && mExitDialog.isShowing()) {
                                            mExitDialog.dismiss();
                                        }
                                    }
                                });

                                exitView
                                        .setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                DistributeCenterMgr.getInstance().distributeModuleAction(ZTMainActivity_New.this, resourceBean, 3001);
                                                mExitDialog.dismiss();
                                            }
                                        });
                                LinearLayout.LayoutParams adsParams = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                adsParams.gravity = Gravity.CENTER;
                                mExitDialog.setContentView(registerView, adsParams);
                            }
                        }

                        @Override
                        public void onLoadingFailed() {

                        }
                    });
        }
    }

    private void loadingWelcomeImg(List<ResourceBean> resourceBeans) {
        try {
            ResourceBean bitCache;

            // 预加载欢迎页图片
            bitCache = resourceBeans.get(0);
            if (null == bitCache) {
                return;
            }
            ImageLoaderUtil.loadImg(this, bitCache.getIcon(), new ICommonTool.ImageLoadingCallBack() {
                @Override
                public void onLoadingComplete(Bitmap loadedImage) {
                }

                @Override
                public void onLoadingFailed() {

                }
            });
            bitCache = resourceBeans.get(1);
            if (null == bitCache) {
                return;
            }
            ImageLoaderUtil.loadImg(this, bitCache.getIcon(), new ICommonTool.ImageLoadingCallBack() {
                @Override
                public void onLoadingComplete(Bitmap loadedImage) {
                }

                @Override
                public void onLoadingFailed() {

                }
            });
        } catch (Exception e) {

        }

    }

    /**
     * 初始化优惠券Icon
     */
    private void initCouponFloatView() {
        mWindowManager = getWindowManager();
        wmParams = new WindowManager.LayoutParams();
        wmParams.format = PixelFormat.RGBA_8888;
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;


        wmParams.x = 0;
        wmParams.y = DensityUtil.dip2px(this, 68);
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mIvCoupon = new ImageView(this);
        mIvCoupon.setImageResource(R.drawable.homepage_coupon_icon);
        mWindowManager.addView(mIvCoupon, wmParams);
    }

    /**
     * 检查优惠券并弹出
     * force 是否强制检查
     */
    private void checkCoupon(boolean force) {
        mIvCoupon.setVisibility(View.GONE);

        if (FlowCenterMgr.login_form_coupon) {
            return;
        } else {
            CouponMgr.getInstance().checkCoupon(force, new SimpleCallBack<CouponCheckResponse>() {
                @Override
                public void onResult(final CouponCheckResponse couponCheckResponse) {
                    if (couponCheckResponse == null || couponCheckResponse.getType() == 0) {
                        return;
                    }
                    if (isFinishing()) {
                        return;
                    }

                    UMengTools.uCouponAction(ZTMainActivity_New.this, "coupon_check_" + couponCheckResponse.getType());
                    if (couponCheckResponse.getType() == 3) {
                        return;
                    }

                    CouponMgr.getInstance().receiveCoupons(couponCheckResponse, new SimpleCallBack<CouponGainResponse>() {
                        @Override
                        public void onResult(CouponGainResponse couponGainResponse) {
                            UMengTools.uCouponAction(ZTMainActivity_New.this, "coupon_pop_" + couponCheckResponse.getType());
                            if (couponGainResponse == null || couponGainResponse.isGained()) {
                                return;
                            }
                            mCouponDialog = new CouponDialog(ZTMainActivity_New.this);
                            mCouponDialog.show(couponGainResponse);
                        }
                    });
                }
            });
        }

    }

    private void initBottomTab() {
        if (isFinishing()) {
            return;
        }
        if (mTabHost.getTabWidget().getTabCount() > 1) {
            return;
        }
        weiboDataBundle = new Bundle();
        mTabHost.addTab(
                mTabHost.newTabSpec("homepage").setIndicator(
                        getTabItemView(R.drawable.selector_home_tab_main,
                                "首页")),
                ZTHomePageFragment_old.class, null);
        mTabHost.addTab(
                mTabHost.newTabSpec("order").setIndicator(
                        getTabItemView(R.drawable.selector_home_tab_order,
                                "流量充值")),
                DynamicOrderFragment.class, null);
        mTabHost.addTab(
                mTabHost.newTabSpec("quanzi").setIndicator(
                        getTabItemView(R.drawable.selector_home_tab_discover,
                                "圈子")),
                WeiboListFragment.class, weiboDataBundle);//圈子
        mTabHost.addTab(
                mTabHost.newTabSpec("my").setIndicator(
                        getTabItemView(R.drawable.selector_home_tab_my,
                                "我的")),
                MyFragment2.class, null);

        mTabHost.getCurrentTabView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mTabHost.getCurrentTabTag().equals("homepage")) {
                    mTabHost.setCurrentTabByTag("homepage");
                    UserBehaviorStatisticsUtil.onViewClick(ZTMainActivity_New.this.getClass(), "tab_click_homepage");
                } else {
                    EventBus.getDefault().post(new HpCurrentTabClickEvent("homepage"));
                }
            }
        });

        mTabHost.setOnTabChangedListener(new MyOnTabChangeListener());
    }

    private class MyOnTabChangeListener implements TabHost.OnTabChangeListener {
        @Override
        public void onTabChanged(final String tabId) {
            EventBus.getDefault().post(new HpTabChangedEvent(tabId));
            mTabHost.getCurrentTabView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mTabHost.getCurrentTabTag().equals(tabId)) {
                        mTabHost.setCurrentTabByTag(tabId);
                        UserBehaviorStatisticsUtil.onViewClick(ZTMainActivity_New.this.getClass(), "tab_click_" + tabId);
                    } else {
                        EventBus.getDefault().post(new HpCurrentTabClickEvent(tabId));
                    }
                }
            });
        }
    }

    private View getTabItemView(int drawableRes, String tag) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.item_tab_view, null);
        ImageView imageView = (ImageView) layout
                .findViewById(R.id.imageview);
        imageView.setImageResource(drawableRes);
        TextView textview = (TextView) layout.findViewById(R.id.textview);
        textview.setText(tag);
        layout.setTag(tag);
        return layout;
    }

    /**
     * 新UI引导
     */
    private void initGuideUi() {
        if (PreferenceManager.getDefaultSharedPreferences(ZTMainActivity_New.this).getBoolean("guide_3.0_showon", false)) {
            return;
        }
        PreferenceManager.getDefaultSharedPreferences(ZTMainActivity_New.this).edit().putBoolean("guide_3.0_showon", true).commit();
        llRoot = (FrameLayout) findViewById(R.id.ll_guide_root);
        llRoot.setVisibility(View.VISIBLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            llRoot.setPadding(0, UIUtil.getStatusHeight(this), 0, 0);
        }

        LinearLayout llGuideQuanzi = (LinearLayout) findViewById(R.id.ll_guide_quanzi);
        LinearLayout llGuideQuery4others = (LinearLayout) findViewById(R.id.ll_guide_query4others);
        LinearLayout llGuideSign = (LinearLayout) findViewById(R.id.ll_guide_sign);
        final TextView mTvSkip = (TextView) findViewById(R.id.tv_guide_close_hint);

        int guideLargeHeight = (UIUtil.getScreenWidth(this) - DensityUtil.dip2px(this, 41 * 2)) * 456 / 756;
        int guideSmallHeight = (UIUtil.getScreenWidth(this) - DensityUtil.dip2px(this, 41 * 2)) * 300 / 756;
        FrameLayout.LayoutParams lpQuery4others = (FrameLayout.LayoutParams) llGuideQuery4others.getLayoutParams();
        lpQuery4others.setMargins(0, DensityUtil.dip2px(this, 15) + (guideLargeHeight - guideSmallHeight) + guideSmallHeight - DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 18), 0);

        FrameLayout.LayoutParams lpSign = (FrameLayout.LayoutParams) llGuideSign.getLayoutParams();
        lpSign.setMargins(0, DensityUtil.dip2px(this, 15), guideSmallHeight / 2 + DensityUtil.dip2px(this, 31), 0);

        FrameLayout.LayoutParams lpQuanzi = (FrameLayout.LayoutParams) llGuideQuanzi.getLayoutParams();
        lpQuanzi.setMargins(0, 0, UIUtil.getScreenWidth(this) / 4 - UIUtil.getScreenWidth(this) / 8, DensityUtil.dip2px(this, 30));

        final CountDownTimer countDownTimer = new CountDownTimer(15 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTvSkip.setText(Math.round(millisUntilFinished / 1000f) + "秒后关闭提示");
            }

            @Override
            public void onFinish() {
                llRoot.setVisibility(View.GONE);
            }
        };
        countDownTimer.start();
        llRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        findViewById(R.id.ll_guide_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llRoot.setVisibility(View.GONE);
                countDownTimer.cancel();
                countDownTimer.onFinish();
            }
        });
    }

    private void showFirstNotice(LinkedHashMap<String, List<ResourceBean>> resourceBeans) {
        long postTime = System.currentTimeMillis() - FSetSpref.getInstance().getSaveLong("installTime", 0);
        if (postTime > 1000 * 30) {
            return;
        }
        List<ResourceBean> resourceBeens = resourceBeans.get("first_notice");
        if (resourceBeens == null || resourceBeens.isEmpty()) {
            return;
        }
        ResourceBean resourceBean = resourceBeens.get(0);
        if (resourceBean == null) {
            return;
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(FlowCenterMgr.getAppContext());
        builder.setSmallIcon(R.drawable.ico_smalllogo);
        builder.setAutoCancel(true);
        builder.setContentTitle("" + resourceBean.getCname());
        builder.setTicker("" + resourceBean.getCname());
        builder.setContentText("" + resourceBean.getDealParam());
        builder.setWhen(System.currentTimeMillis());

        Intent intent = DistributeCenterMgr.getInstance().filterModuleActionIntent(this, resourceBean.getKey(), resourceBean.getUrl(), 0);
        if (null != intent) {
            PendingIntent pendingIntent = PendingIntent.getActivity(FlowCenterMgr.getAppContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);
        }

        NotificationManager notificationManager = (NotificationManager) FlowCenterMgr.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(12222, builder.build());
    }

    private void showWeiboFragment() {

    }
}
