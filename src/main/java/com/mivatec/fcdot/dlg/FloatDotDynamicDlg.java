/*
 * Shows a floating dialog around a circular gauge of remaining data allowance. Around the gauge
 * sit configurable left, right, middle and bottom slots that open other modules, plus a weather
 * panel and a promotional badge. onCreate sizes the views from the screen width, wires the clicks
 * and calls initView, which paints cached flow data, reads the slot configuration and starts
 * network refreshes. Results return through the flow query listener and the EventBus onEvent
 * methods, which repaint the gauge, the slots or the badge; the hasStop flag turns callbacks that
 * arrive after onStop into no-ops. Module launches go through handleModuleClickAction, and
 * dismissing the dialog unregisters it from EventBus.
 */
package com.mivatec.fcdot.dlg;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.AccountInfo;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.div.CircleWidgetView;
import com.mivatec.common.loc.AddrItem;
import com.mivatec.common.loc.LocationHelper;
import com.mivatec.common.umeng.UMengTools;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.ImageLoaderUtil;
import com.mivatec.common.utils.NetworkUtilities;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.distribute.DistributeCenterMgr;
import com.mivatec.distribute.bean.ModuleBean;
import com.mivatec.distribute.bean.ModuleListResponse;
import com.mivatec.fclib.R;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.main.SimpleBackPage;
import com.mivatec.main.SimpleContainerActivity;
import com.mivatec.query.api.QueryModuleMgr;
import com.mivatec.query.bean.CurrAcuResponse;
import com.mivatec.weather.WeatherManager;
import com.mivatec.weather.WeatherTodayBean;
import com.ry.zt.exercise.api.ExerciseApi;
import com.ry.zt.exercise.model.ExerciseResponse;
import com.ry.zt.exercise.model.WidgetExerciseResponse;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dynamic Widget
 *
 */
public class FloatDotDynamicDlg extends Dialog implements DialogInterface.OnDismissListener {
    View flgView;
    CircleWidgetView rPView;

    TextView tv_left;
    FrameLayout framlayout_content;
    LinearLayout relative_content;
    FrameLayout framlayoutround;
    RelativeLayout bottom_layout;
    LinearLayout btnweather, btnAppLeft, btnAppRight;
    /**
     * Slot configurations read by setupView. Each may be null, and the click handlers and
     * refreshUI then fall back to weather or default content.
     */
    ModuleBean widgetLeft, widgetMddle, widgetRight, widgetBottom;
    View divder;
    ImageView ivAppLeft, ivAppCenter, ivAppRight;
    TextView tvAppLeft, tvAppRight, tvCity, tvWeather;
    ImageView im_widget_activity;
    /**
     * Zero until onCreate reads the screen width. Every size computed in this class is scaled from
     * it.
     */
    int screen_width = 0;
    /**
     * Last successful activity response from EventBus, read when the badge is clicked.
     */
    WidgetExerciseResponse webean = null;
    /**
     * Created on the thread that builds the dialog. Background weather lookups post their results
     * through it, so views are only touched on that thread.
     */
    Handler mHandler = new Handler();


    Context mContext;
    private LocationHelper locHelper;
    /**
     * Built from the located address in locationManger and passed to getWeather as the city name.
     */
    private String provinceCityName;
    AccountInfo accinfo = null;
    /**
     * Set in onStop and cleared in onStart. handleFlowInfo and the module list event return early
     * while it is true.
     */
    boolean hasStop = false;
    /**
     * Set by refreshUI when the bottom slot's code starts with "weather". It decides whether
     * bottom clicks open weather and whether showWeather writes the air-quality line.
     */
    boolean isBottomShowWeather = false;
    /**
     * True when the left slot is missing, has no name, or has a weather code; the weather button
     * then replaces the left app button.
     */
    boolean isLeftShowWeather = false;
    /**
     * Set by updateUsedPercent when the level is outside the A/B band. handleWidgetActivity then
     * shows the animated hat instead of requesting an activity.
     */
    boolean isShowHat = false;

    /**
     * Constructor
     *
     * @param context
     * @param theme
     */
    public FloatDotDynamicDlg(Context context, int theme) {
        super(context, theme);
        // Kept for sizing, launching activities and loading images.
        mContext = context;
    }

    /**
     * Constructor
     *
     * @param context
     */
    public FloatDotDynamicDlg(Context context) {
        super(context);
        mContext = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before any findViewById below, and screen_width must be
        // read before initContextView scales from it.
        setContentView(R.layout.fc_aty_dynamic_widget);
        screen_width = UIUtil.getScreenWidth(mContext);
        // Paired with the unregister in onDismiss; events posted in between reach the onEvent
        // methods.
        EventBus.getDefault().register(this);
        setOnDismissListener(this);

        initContextView();
        handleClickAction();
        // Read before initView because the flow query and the badge logic both skip or hide
        // content when it is null.
        accinfo = AccountCenterMgr.getInstance().getAccountInfo();
        initView();
    }

    /**
     * @Title: initContextView
     * @Description: View setting
     */
    private void initContextView() {
        int screen_width = this.screen_width;
        framlayout_content = (FrameLayout) this.findViewById(R.id.framlayout_content);
        framlayoutround = (FrameLayout) this.findViewById(R.id.framlayout_round);
        relative_content = (LinearLayout) this.findViewById(R.id.layout_middle);
        bottom_layout = (RelativeLayout) this.findViewById(R.id.bottom_layout);
        btnweather = (LinearLayout) this.findViewById(R.id.btnweather);
        //外面容器
        LayoutParams params = (LayoutParams) framlayout_content
                .getLayoutParams();
        // The content box is 6/7 of the screen width above 700 px and 7/8 otherwise, with a height
        // of 630/700 of that width. For a 1080 px screen w = 925 and h = 832; for 480 px, w = 420
        // and h = 378.
        int w, h;
        if (screen_width > 700) {
            w = screen_width * 6 / 7;
        } else {
            w = screen_width * 7 / 8;
        }
        h = w * 630 / 700;
        // New params are created only when the layout had none; otherwise the existing ones are
        // resized in place.
        if (params == null) {
            params = new LayoutParams(w, h);
        } else {
            params.width = w;
            params.height = h;
        }
        framlayout_content.setLayoutParams(params);
        //转圈圈组件
        LayoutParams params_item = (LayoutParams) framlayoutround.getLayoutParams();
        // The round gauge is 300/700 of the box width and sits 180/700 of it above the bottom. For
        // w = 925 that gives a 396 px square with a 237 px margin.
        int roundW = w * 300 / 700;
        if (params_item == null) {
            params_item = new LayoutParams(roundW, roundW);
        } else {
            params_item.height = roundW;
            params_item.width = roundW;
        }
        params_item.bottomMargin = w * 180 / 700;
        framlayoutround.setLayoutParams(params_item);

        //中间容器
        LayoutParams params_3 = (LayoutParams) relative_content.getLayoutParams();
        // The middle row is half the box width tall, 462 px for w = 925. refreshUI later subtracts
        // the gauge width from this row's width to size the side buttons.
        int w1 = w * 350 / 700;
        if (params_3 == null) {
            params_3 = new LayoutParams(w, w1);
        } else {
            params_3.height = w1;
            params_3.width = w;
        }
        relative_content.setLayoutParams(params_3);

        rPView = (CircleWidgetView) findViewById(R.id.cpv_progress);
        tv_left = (TextView) findViewById(R.id.tv_fLeft);

        // divder
        divder = findViewById(R.id.divder);
        RelativeLayout.LayoutParams diver_params = (RelativeLayout.LayoutParams) divder
                .getLayoutParams();
        // When the layout already has params, the divider height is a quarter of the middle row:
        // 115 px for w1 = 462.
        int dh = w1 * 1 / 4;
        if (diver_params == null) {
            diver_params = new RelativeLayout.LayoutParams(1, w1);
        } else {
            diver_params.height = dh;
        }
        divder.setLayoutParams(diver_params);

        LinearLayout.LayoutParams center_lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        center_lp.gravity = Gravity.CENTER;

        im_widget_activity = (ImageView) findViewById(R.id.im_widget_activity);
        // The badge stays hidden until handleWidgetActivity or the activity event decides to show
        // it.
        im_widget_activity.setVisibility(View.GONE);
        ivAppRight = (ImageView) this.findViewById(R.id.iv_app_right);
        tvAppRight = (TextView) this.findViewById(R.id.tv_app_right);
        ivAppLeft = (ImageView) this.findViewById(R.id.iv_app_left);
        tvAppLeft = (TextView) this.findViewById(R.id.tv_app_name_left);
        ivAppCenter = (ImageView) this.findViewById(R.id.iv_center);
        tvCity = (TextView) this.findViewById(R.id.tv_city);
        tvWeather = (TextView) this.findViewById(R.id.tv_iweather);
        btnAppLeft = (LinearLayout) this.findViewById(R.id.btnappleft);
        btnAppRight = (LinearLayout) this.findViewById(R.id.btnappright);
    }

    /**
     * @Title: handleClickAction
     * @Description: Click事件处理
     */
    private void handleClickAction() {

        this.findViewById(R.id.cpv_progress_txt).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Each handler records an analytics event with its own tag before
                        // launching.
                        UMengTools.uWidgetClickAction(mContext, "CIRCLE_FLOW");
                        Intent i = FlowCenterMgr.getILogicTool()
                                .t2WidgetThirdIntent(mContext);
                        // NEW_TASK allows the start from a non-activity context, and CLEAR_TASK
                        // replaces any existing task of the target; the extra marks the entry
                        // source with a fixed value.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        i.putExtra("START_MIAN_ACTIVITY_From", "10");
                        mContext.startActivity(i);
                        dismiss();
                    }
                });
        // Tapping the root outside the inner panels closes the dialog without launching anything.
        this.findViewById(R.id.rootView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        btnweather.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMengTools.uWidgetClickAction(mContext, "CIRCLE_WEATHER");
                handleModuleClickAction("weather", "", 0);
                dismiss();
            }
        });

        this.findViewById(R.id.lsweather).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the configured bottom module unless that slot is absent or shows weather,
                // in which case weather opens. Only the weather branch dismisses the dialog here.
                if (widgetBottom != null && !isBottomShowWeather) {
                    UMengTools.uWidgetClickAction(mContext, "CIRCLE_DLG_BOTTOM");
                    handleWidgetClick(widgetBottom);
                } else {
                    UMengTools.uWidgetClickAction(mContext, "CIRCLE_WEATHER");
                    handleModuleClickAction("weather",
                            "", 0);
                    dismiss();
                }
            }
        });

        this.findViewById(R.id.iv_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMengTools.uWidgetClickAction(mContext, "CIRCLE_SETTING");
                // Opens the floating-widget settings page inside the generic container activity,
                // selected by the page value extra.
                Intent i = new Intent(mContext, SimpleContainerActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("BUNDLE_KEY_PAGE",
                        SimpleBackPage.FLOWFLOATSET.getValue());
                mContext.startActivity(i);
                dismiss();
            }
        });

        btnAppRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no right slot, the button falls back to the activity module, matching the
                // default label and icon set in initView.
                if (widgetRight != null) {
                    UMengTools.uWidgetClickAction(mContext, "CIRCLE_DLG_RIGHT");
                    handleWidgetClick(widgetRight);
                } else {
                    UMengTools.uWidgetClickAction(mContext, "CIRCLE_EXERCISE");
                    handleModuleClickAction(
                            "activity", "",
                            13);
                }
                dismiss();
            }
        });

        ivAppCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a middle slot the tap is ignored and the dialog stays open.
                if (widgetMddle != null) {
                    UMengTools.uWidgetClickAction(mContext, "CIRCLE_DLG_MIDDLE");
                    handleWidgetClick(widgetMddle);
                    dismiss();
                }
            }
        });

        btnAppLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button opens weather when the left slot is absent or configured as
                // weather.
                if (widgetLeft != null && !isLeftShowWeather) {
                    UMengTools.uWidgetClickAction(mContext, "CIRCLE_DLG_LEFT");
                    handleWidgetClick(widgetLeft);
                } else {
                    UMengTools.uWidgetClickAction(mContext, "CIRCLE_WEATHER");
                    handleModuleClickAction(
                            "weather", "",
                            13);
                }
                dismiss();
            }
        });

    }

    /**
     * @param key
     * @param param
     * @param sourceType
     * @Title: handleModuleClickAction
     * @Description: opens the module identified by key
     */
    private void handleModuleClickAction(String key, String param, int sourceType) {
        // Module launches start from the same base intent and add the action, the launcher
        // category, the module key, its parameter and a numeric source type. Callers in this class
        // pass 0, 12, 13 or 2000.
        Intent i = FlowCenterMgr.getILogicTool().t2WidgetThirdIntent(mContext);
        i.setAction("FC_FLOWADD_ACTION");
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        i.putExtra("flow_key", key);
        i.putExtra("flow_value", param);
        i.putExtra("SOURCETYPE", sourceType);
        // CLEAR_TASK takes effect only together with NEW_TASK, which also lets a non-activity
        // context start the intent.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mContext.startActivity(i);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Cleared here and set in onStop, so asynchronous callbacks that arrive while the dialog
        // is stopped are dropped.
        hasStop = false;
        UMengTools.onPageStart("fc_widget");
    }

    @Override
    protected void onStop() {
        super.onStop();
        hasStop = true;
        UMengTools.onPageEnd("fc_widget");
    }

    /**
     * @Title: initView
     * @Description: View initialization
     */
    private void initView() {
        // Default right-slot label and icon, shown until refreshUI replaces them with a configured
        // right slot.
        tvAppRight.setText("热门活动");
        ivAppRight.setImageResource(R.drawable.fc_widget_zhuan);
        // Paints the cached flow result first so the gauge is filled while the network query runs.
        // updateUsedPercent must run before handleWidgetActivity because it sets isShowHat.
        CurrAcuResponse cresponse = QueryModuleMgr.getCacheFlowInfo();
        updateUsedPercent(cresponse, false);
        handleWidgetActivity(cresponse, false);
        // setupView reads the current slot configuration; reflushFlowInfo then asks for fresh
        // data, which arrives through callbacks.
        setupView();
        reflushFlowInfo();
    }

    private void setupView() {
        Log.i("XX", "i==setupView");
        // Runs before the four lookups on every setup, both at start and after each module list
        // event.
        DistributeCenterMgr.reSetList();
        widgetLeft = DistributeCenterMgr.getSingleModuleBeanByModuleListKey("widget_left"); //转圈圈 第一个按钮
        widgetRight = DistributeCenterMgr.getSingleModuleBeanByModuleListKey("widget_right");
        widgetMddle = DistributeCenterMgr.getSingleModuleBeanByModuleListKey("widget_middle");
        widgetBottom = DistributeCenterMgr.getSingleModuleBeanByModuleListKey("widget_bottom");
        // Must follow the lookups because refreshUI branches on all four slots.
        refreshUI();
    }

    private void reflushFlowInfo() {
        // The flow query runs only with an account, and its result reaches handleFlowInfo.
        if (accinfo != null) {
            QueryModuleMgr.instance(accinfo).queryFlowInfoByWidget(
                    new QueryModuleMgr.QueryFlowInfoListener() {

                        @Override
                        public void OnGetFlowInfo(CurrAcuResponse bean,
                                                  int requestid, String serialCode, boolean isFromLocal,
                                                  boolean needDelWidgetActivity) {
                            handleFlowInfo(bean, requestid, serialCode, isFromLocal,
                                    needDelWidgetActivity);
                        }
                    });
        }
        // Requested even without an account. A successful reply arrives as a ModuleListResponse
        // event and rebuilds the slots through setupView.
        DistributeCenterMgr.getInstance().requestAllModuleList(accinfo, true);
    }

    private void locationManger() {
        // The helper is reused across calls, but a new callback is added on each call.
        if (locHelper == null) {
            locHelper = new LocationHelper();
        }
        locHelper.addLocationCallback(new LocationHelper.LocationCallback() {
            @Override
            public void onGetAddress(AddrItem item) {
                if (item != null) {
                    long weatherLocationCacheTime = WeatherManager
                            .getWeatherLocationCacheTime();
                    long currenttime = System.currentTimeMillis();
                    long timeSpan = currenttime - weatherLocationCacheTime;
                    final long Weather_Refresh_Span = 20 * 1000; // 20s
                    // Skips the lookup when the last location-based weather refresh was within 20
                    // seconds; otherwise stores the current time and fetches weather by name.
                    if (timeSpan > Weather_Refresh_Span) {
                        String addrNameString = item.getAddress();
                        String provinceStr = "";
                        String citystr = "";
                        // An address "A,B" gives provinceCityName "AB". Without a comma, the
                        // address is cut before the first 市 and that character is put back, so
                        // "X市Y" gives "X市". An empty address is passed through unchanged, and
                        // getWeather then does nothing.
                        if (!FunctionUtil.isEmpty(addrNameString)) {
                            String[] tmps = addrNameString.split(",");
                            if (tmps != null && tmps.length > 1) {
                                provinceStr = tmps[0];
                                citystr = tmps[1];
                                provinceCityName = provinceStr + citystr;
                            } else {
                                tmps = addrNameString.split("市");
                                if (tmps != null && tmps.length > 0) {
                                    provinceCityName = tmps[0] + "市";
                                }
                            }
                        } else {
                            provinceCityName = addrNameString;
                        }
                        ("" + provinceCityName).replace(",", "");
                        WeatherManager.setWeatherLocationCacheTime(
                                currenttime);
                        getWeather("", provinceCityName);
                    }
                }
            }
        });
        locHelper.startLocationWithAutoStop(mContext.getApplicationContext());
    }

    private void getWeather(final String cityId, final String cityAddr) {
        // The lookup runs off the main thread, and the result is posted back through mHandler
        // before showWeather touches views.
        NetworkUtilities.runBackground(new Runnable() {
            public void run() {
                // A city id takes priority over a name. When both are empty, nothing is fetched or
                // shown.
                if (!FunctionUtil.isEmpty(cityId)) {
                    final WeatherTodayBean wtbean = WeatherManager
                            .checkCurrentWeatherByCityId(
                                    cityId, true);
                    mHandler.post(new Runnable() {
                        public void run() {
                            showWeather(wtbean);
                        }
                    });
                } else if (!FunctionUtil.isEmpty(cityAddr)) {
                    final WeatherTodayBean wtbean = WeatherManager
                            .getWeatherByName(cityAddr,
                                    true);
                    mHandler.post(new Runnable() {
                        public void run() {
                            showWeather(wtbean);
                        }
                    });
                }
            }
        });
    }

    public void updateUsedPercent(CurrAcuResponse result, boolean showFinalResult) {
        // A null result leaves the query time at 1, so validity is judged against that
        // placeholder.
        long last_refreshTime = 1l;
        if (result != null) {
            last_refreshTime = result.getQueryTime();
        }

        long cTime = System.currentTimeMillis();

        // Data counts as current only if it was queried in the current month and less than 48
        // hours (172,800,000 ms) ago.
        boolean validTime = (FunctionUtil.isSameMonth(last_refreshTime, cTime) && (cTime - last_refreshTime) < 48 * 60 * 60 * 1000);

        if (null == result || !validTime) {
            // Without usable data the gauge drops to zero and the hat is cleared. The label is "-"
            // when only the result is missing and 校准 when the time check fails.
            if (validTime) {
                ((TextView) findViewById(R.id.tv_fLeft)).setText("-");
            } else {
                ((TextView) findViewById(R.id.tv_fLeft)).setText("校准");
            }
            rPView.waveChangeTo(0);
            isShowHat = false;
            return;
        }
        FlowCenterMgr.FlowSize flowSize = FlowCenterMgr.formatFlowSize(result.getLeftAll());
        String flowStr = flowSize.size;
        String flowBz = flowSize.unit;
        // Values longer than six characters drop from 30 sp to 22 sp, and the unit is drawn at
        // half the number's size.
        if (flowStr.length() > 6) {
            tv_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f);
        } else {
            tv_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30f);
        }
        tv_left.setText(FunctionUtil.relativeSizeSpannableString(flowStr, flowBz, 0.5f));

        // A total of zero gives 0 rather than dividing by it.
        int percent = (result.getTotalAll() == 0 ? 0 : (int) (result.getLeftAll() * 100.0 / (result
                .getTotalAll())));
        // For 300 left of 1000 total, the percent is 30. A null level becomes the empty string,
        // which "AB".contains accepts, so it falls in the first band. "C", "D" or "CD" use the
        // second band and anything else the third; those last two turn the hat on.
        String newLevel = result.getNewlevel() == null ? "" : result.getNewlevel();
        if ("AB".contains(newLevel)) {
            isShowHat = false;
            rPView.waveChangeTo(percent, 0x6f03a8f1);
        } else if ("CD".contains(newLevel)) {
            rPView.waveChangeTo(percent, 0xfff5a803);
            isShowHat = true;
        } else {
            rPView.waveChangeTo(percent, 0xfff9403d);
            isShowHat = true;
        }
    }

    private void getWeatherData() {
        // Runs only when a slot shows weather. It paints the stored weather string first,
        // refreshes by city id if the saved last-fetch time is over an hour old, and relocates if
        // the location cache is over 30 seconds old.
        if (isLeftShowWeather || isBottomShowWeather) {
            String wx = WeatherManager.getCurWeatherInfo();
            if (!FunctionUtil.isEmpty(wx)) {
                WeatherTodayBean tbean = WeatherManager
                        .paraseTodayWeatherData(wx, true);
                showWeather(tbean);
            }
            long currenttime = System.currentTimeMillis();
            long lastRefreshWeatherTime = FSetSpref.getInstance().getSaveLong(
                    "GETWEATHER_LASTTIME");
            if ((currenttime - (lastRefreshWeatherTime + 60 * 60 * 1000)) > 0) {
                getWeather(WeatherManager.getCurrentCityId(), "");
            }
            if ((currenttime - (WeatherManager.getWeatherLocationCacheTime() + 30 * 1000)) > 0) {
                locationManger();
            }
        }
    }

    private void showWeather(WeatherTodayBean wtbean) {
        if (wtbean != null) {
            // sb collects the tvWeather line: the description and temperature range only when a
            // left slot exists, followed by the air-quality part.
            StringBuilder sb = new StringBuilder();
            // For example, a minimum of 12 and a maximum of 20 give "12~20℃".
            String wstr = wtbean.getcTempMin() + "~" + wtbean.getcTempMax()
                    + "℃";
            ((ImageView) findViewById(R.id.iv_weather)).setImageResource(wtbean
                    .getWeatherImageId());
            ((TextView) findViewById(R.id.tv_city_temperature)).setText(wstr);
            ((TextView) findViewById(R.id.tv_weather_type)).setText(wtbean
                    .getWeatherDesc());
            ((TextView) findViewById(R.id.tv_weather_city)).setText(wtbean
                    .getCityName());
            if (widgetLeft != null) {
                if (!FunctionUtil.isEmpty(wtbean.getWeatherDesc())) {
                    sb.append(wtbean.getWeatherDesc() + " ");
                }
                sb.append(wstr);
            }

            String pmvalue = wtbean.getPm2D5();
            String pmDesc = wtbean.getAirQualityDesc() == null ? "" : wtbean.getAirQualityDesc();
            // Skipped when there is neither a PM2.5 value nor a description. It also returns early
            // when the bottom slot holds a non-weather module, which keeps that slot's detail text
            // and leaves tvCity unchanged.
            if (!FunctionUtil.isEmpty(pmvalue)
                    || !FunctionUtil.isEmpty(pmDesc)) {
                if (!isBottomShowWeather && widgetBottom != null)
                    return;
                // The first matching character in the description picks the label and the font
                // color. 重 counts only without 严, and no match keeps 未知 in the dimmed default
                // color.
                String result = "未知";
                String color = "<font color=\"#7FFFFFFF\">";
                if (pmDesc.contains("优")) {
                    result = "优";
                    color = "<font color=\"#00FF00\">";
                } else if (pmDesc.contains("良")) {
                    result = "良";
                    color = "<font color=\"#ff5a00\">";
                } else if (pmDesc.contains("轻")) {
                    result = "轻度污染";
                    color = "<font color=\"#FF4500\">";
                } else if (pmDesc.contains("中")) {
                    result = "中度污染";
                    color = "<font color=\"#FF0000\">";
                } else if (pmDesc.contains("重") && !pmDesc.contains("严")) {
                    result = "重度污染";
                    color = "<font color=\"#FF00FF\">";
                } else if (pmDesc.contains("严")) {
                    result = "严重污染";
                    color = "<font color=\"#8B1A1A\">";
                }
                sb.append(" " + "空气质量: " + color + result + "</font>")
                        .append("   " + "PM2.5: " + color + wtbean.getPm2D5()
                                + "</font>");
                // Html.fromHtml turns the font tags into colored spans.
                tvWeather.setText(Html.fromHtml(sb.toString()));
            }
            // The city name goes under the bottom row only when that row shows weather.
            if (isBottomShowWeather) {
                tvCity.setText(wtbean.getCityName());
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A down event above the content box's top edge closes the dialog and is not passed to the
        // default handling.
        int contentTop = framlayout_content.getTop();
        int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (y < contentTop) {
                dismiss();
                return false;
            }
        }

        return super.onTouchEvent(event);
    }

    private void handleFlowInfo(CurrAcuResponse bean, int requestid, String serialCode,
                                boolean isFromLocal, boolean fromNet) {
        // Results that arrive after onStop are ignored.
        if (hasStop)
            return;
        // Runs before updateUsedPercent, so it sees isShowHat from the previous update. The gauge
        // changes only when the code is "0000".
        handleWidgetActivity(bean, true);
        if (bean != null && "0000".equals(bean.getCode())) {
            updateUsedPercent(bean, true);
        }
    }

    /**
     * EventBus calls this for ModuleListResponse posts. Only a "0000" reply received while the
     * dialog is started rebuilds the slots.
     */
    public void onEvent(ModuleListResponse bean) {
        if (bean != null && "0000".equals(bean.getCode())) {
            if (hasStop)
                return;
            Log.i("XX", "onEvent==ModuleListResponse");
            setupView();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Dismissing also triggers onDismiss, which unregisters from EventBus.
        dismiss();
    }

    private void refreshUI() {
        Log.i("XX", "i==refreshUI");
        LayoutParams relative_content_params = (LayoutParams) relative_content
                .getLayoutParams();
        LayoutParams framlayoutround_params = (LayoutParams) framlayoutround
                .getLayoutParams();
        RelativeLayout.LayoutParams btnweather_params = (android.widget.RelativeLayout.LayoutParams) btnweather
                .getLayoutParams();
        RelativeLayout.LayoutParams btnappleft_params = (android.widget.RelativeLayout.LayoutParams) btnAppLeft
                .getLayoutParams();
        RelativeLayout.LayoutParams btnappright_params = (android.widget.RelativeLayout.LayoutParams) btnAppRight
                .getLayoutParams();
        // Each side button is as wide as the space beside the gauge; for a 925 px row and a 396 px
        // gauge that is (925 - 396) / 2 = 264 px.
        int hh = (relative_content_params.width - framlayoutround_params.width) / 2;
        setModuleLayout(btnweather_params, hh, btnweather);
        setModuleLayout(btnappleft_params, hh, btnAppLeft);
        setModuleLayout(btnappright_params, hh, btnAppRight);

        // Side icons are squares that are 40 px narrower in total: (925 - 396 - 40) / 2 = 244 px
        // for the same sizes.
        int tmpwidth = (relative_content_params.width - framlayoutround_params.width - 40) / 2;
        // The left slot counts only when it has a non-empty name. A weather code or a missing slot
        // shows the weather button instead, and isLeftShowWeather is set here before the bottom
        // branch reads it.
        if (widgetLeft != null && !FunctionUtil.isEmpty(widgetLeft.getName())) {
            ViewGroup.LayoutParams imgparams = ivAppLeft.getLayoutParams();
            imgparams.width = tmpwidth;
            imgparams.height = tmpwidth;
            if (!FunctionUtil.isEmpty(widgetLeft.getCode())
                    && widgetLeft.getCode().startsWith("weather")) {
                isLeftShowWeather = true;
                btnweather.setVisibility(View.VISIBLE);
                btnAppLeft.setVisibility(View.GONE);
            } else {
                isLeftShowWeather = false;
                ImageLoaderUtil.loadImg(mContext, widgetLeft.getIcon(), ivAppLeft,
                        R.drawable.fc_widget_w0);
                if (FunctionUtil.isEmpty(widgetLeft.getName()))
                    tvAppLeft.setText("晴");
                else
                    tvAppLeft.setText(widgetLeft.getName());
                btnweather.setVisibility(View.GONE);
                btnAppLeft.setVisibility(View.VISIBLE);
            }
        } else {
            isLeftShowWeather = true;
            btnweather.setVisibility(View.VISIBLE);
            btnAppLeft.setVisibility(View.GONE);
        }
        if (widgetRight != null && !FunctionUtil.isEmpty(widgetRight.getName())) {
            ViewGroup.LayoutParams rparams = ivAppRight.getLayoutParams();
            rparams.width = tmpwidth;
            rparams.height = tmpwidth;
            ivAppRight.setLayoutParams(rparams);
            // A right slot whose code contains "hfb" is rewritten in place to the activity module
            // with an empty parameter and the default label and icon. Its later click therefore
            // falls back to the code "activity" in handleWidgetClick.
            if (!FunctionUtil.isEmpty(widgetRight.getCode())
                    && widgetRight.getCode().contains("hfb")) {
                Log.i("XX", "i==hfb");
                widgetRight.setCode("activity");
                widgetRight.setParam("");
                widgetRight.setName("热门活动");
                ivAppRight.setImageResource(R.drawable.fc_widget_zhuan);
            } else {
                ImageLoaderUtil.loadImg(mContext, widgetRight.getIcon(), ivAppRight,
                        R.drawable.fc_widget_zhuan);
            }
            tvAppRight.setText(widgetRight.getName());
        }

        // The middle image is shown only when the slot has an icon.
        if (widgetMddle != null
                && !FunctionUtil.isEmpty(widgetMddle.getIcon())) {
            ivAppCenter.setVisibility(View.VISIBLE);
            int screen_width = this.screen_width;
            int w;
            if (screen_width > 700) {
                w = screen_width * 6 / 7;
            } else {
                w = screen_width * 7 / 8;
            }
            int h1 = (w * 75 / 700) * 12 / 5;
            ImageLoaderUtil.loadImg(mContext, widgetMddle.getIcon(), ivAppCenter, R.drawable.empty);
        } else {
            ivAppCenter.setVisibility(View.GONE);
        }
        // A weather-coded bottom slot shows the city line only when the left slot is not already
        // weather; otherwise the bottom text is the slot's detail.
        if (widgetBottom != null
                && !FunctionUtil.isEmpty(widgetBottom.getName())) {
            if (!FunctionUtil.isEmpty(widgetBottom.getCode())
                    && widgetBottom.getCode().startsWith("weather")) {
                if (!isLeftShowWeather)
                    tvCity.setVisibility(View.VISIBLE);
                else
                    tvCity.setVisibility(View.GONE);
                isBottomShowWeather = true;
            } else {
                String showStr = FunctionUtil.isEmpty(widgetBottom.getDetail()) ? ""
                        : (widgetBottom.getDetail());
                tvWeather.setText(showStr);
                tvCity.setVisibility(View.GONE);
                isBottomShowWeather = false;
            }
        } else {
            isBottomShowWeather = false;
            tvCity.setVisibility(View.GONE);
        }
        // Must run last because it checks both weather flags set above.
        getWeatherData();
    }

    private void handleWidgetClick(ModuleBean bean) {
        if (bean != null) {
            String key = "";
            String param = "";
            try {
                // Expects a param such as {"key":"wap","param":"x"}, giving key "wap" and param
                // "x". A non-JSON or null param throws, and both values stay empty.
                JSONObject jo = new JSONObject(bean.getParam());
                key = jo.optString("key", "");
                param = jo.optString("param", "");
            } catch (Exception e) {
                // param is not JSON: fall back to code and raw param below
            }
            // Empty values fall back to the slot's code and raw param.
            if (FunctionUtil.isEmpty(key)) {
                key = bean.getCode();
            }
            if (FunctionUtil.isEmpty(param)) {
                param = bean.getParam();
            }
            // Keys containing "huafeibao" or "hfb" launch nothing.
            if (!key.contains("huafeibao") && !key.contains("hfb"))
                handleModuleClickAction(key, param, 2000);
        }
    }

    private void setModuleLayout(android.widget.RelativeLayout.LayoutParams params, int hh, LinearLayout cbtn) {
        // Existing params keep their height and only take the new width; new params are an hh
        // square.
        if (params == null) {
            params = new RelativeLayout.LayoutParams(hh, hh);
        } else {
            params.width = hh;
        }
        cbtn.setLayoutParams(params);
    }

    private void setWidgetFlowHat(final CurrAcuResponse bean, boolean isVisb) {
        int screen_width = this.screen_width;
        int w, h;
        if (screen_width > 700) {
            w = screen_width * 6 / 7;
        } else {
            w = screen_width * 7 / 8;
        }
        LayoutParams img_params = (LayoutParams) im_widget_activity.getLayoutParams();
        // The hat is 300/700 of the content box wide, and its height keeps the drawable's aspect
        // ratio, so a 200 x 100 bitmap at w = 396 gives h = 198.
        w = w * 300 / 700;
        // The cast requires this resource to be a bitmap drawable.
        BitmapDrawable drawable = (BitmapDrawable) (mContext.getResources().getDrawable(R.drawable.fc_widget_activity_icon_dark));
        Bitmap bitmap = drawable.getBitmap();
        h = bitmap.getHeight() * w / bitmap.getWidth();
        if (img_params == null) {
            img_params = new LayoutParams(w, h);
        } else {
            img_params.height = h;
            img_params.width = w;
        }
        im_widget_activity.setLayoutParams(img_params);
        // The frame animation is set as the background and started after the visibility change. A
        // click opens the product list.
        im_widget_activity.setBackgroundResource(R.drawable.animation_widget);
        im_widget_activity.setVisibility(isVisb ? View.VISIBLE : View.GONE);
        ((AnimationDrawable) im_widget_activity.getBackground()).start();
        im_widget_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMengTools.uWidgetClickAction(mContext, "CIRCLE_HAT_FLOW");
                handleFlowInfoResultHatClick(bean);
                dismiss();
            }
        });
    }

    private void handleFlowInfoResultHatClick(CurrAcuResponse bean) {
        // Always opens the product list with source type 13; the bean is not read.
        handleModuleClickAction("product_list", "", 13);
    }

    private void handleWidgetActivity(CurrAcuResponse bean, boolean isRestPush) {
        // No account, or a belong value of 0, hides the badge. Otherwise a refresh without a hat
        // requests the activity list, whose reply arrives as a WidgetExerciseResponse event, and a
        // hat, when due, is shown instead. With isRestPush false and no hat, nothing changes.
        if (accinfo == null || accinfo.getBelong() == 0) {
            im_widget_activity.setVisibility(View.GONE);
        } else if (!isShowHat && isRestPush) {
            ExerciseApi.getInstance().getWidgetActivityList(
                    "" + accinfo.getBelong(),
                    "" + accinfo.getOperators(), 1.0f);
        } else if (isShowHat) {
            setWidgetFlowHat(bean, true);
        }
    }

    private void handleExerciseClick() {
        // Does nothing until an activity response has been stored.
        if (webean != null) {
            UMengTools.uWidgetClickAction(mContext, "CIRCLE_HAT_ACTIVITY");
            handleExerciseClick(webean.getActivityInfo());
            dismiss();
        }
    }

    public void handleExerciseClick(ExerciseResponse activityInfo) {
        if (activityInfo != null) {
            // Type 1 opens the url as "wap" with source type 12. Type 2 opens a product by
            // productId when params is JSON, or a product list with the raw params otherwise. Type
            // 3 passes params under "hfb". Other types, and type 2 with empty params, launch
            // nothing.
            if (1 == activityInfo.getType()) {// 跳外网
                // 1.1 WAP(跳转外网)
                String urlString = activityInfo.getUrl();
                handleModuleClickAction(
                        "wap",
                        urlString,
                        12);
            } else if (2 == activityInfo.getType()) {
                // 1.2 PRODUCT(跳内网)
                String param = activityInfo.getParams();
                if (!FunctionUtil.isEmpty(param)) {
                    try {
                        if (FunctionUtil.isJson(param)) {
                            org.json.JSONObject jsob = new org.json.JSONObject(param);
                            String productId = jsob.optString("productId");
                            handleModuleClickAction(
                                    "product",
                                    productId,
                                    2000);
                        } else {
                            handleModuleClickAction(
                                    "product_list",
                                    param,
                                    2000);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (3 == activityInfo.getType()) {
                // 1.3 HUAFEIBAO
                handleModuleClickAction(
                        "hfb",
                        activityInfo.getParams(),
                        2000);
            }
        }
    }

    public void onEvent(WidgetExerciseResponse webean) {
        // The EventBus reply to getWidgetActivityList. Only a "0000" reply with hasWidgetActivity
        // 1 shows the badge; any other reply hides it.
        if (webean != null && "0000".equals(webean.getCode())) {
            this.webean = webean;
            if (webean.getHasWidgetActivity() == 1) {
                int screen_width = this.screen_width;
                int w, h;
                if (screen_width > 700) {
                    w = screen_width * 6 / 7;
                } else {
                    w = screen_width * 7 / 8;
                }
                w = w * 300 / 700;
                // The badge uses a 16:11 box, so w = 396 gives h = 396 * 11 / 16 = 272.
                h = w * 11 / 16;
                LayoutParams img_params = (LayoutParams) im_widget_activity.getLayoutParams();
                if (img_params == null) {
                    img_params = new LayoutParams(w, h);
                } else {
                    img_params.height = h;
                    img_params.width = w;
                }
                im_widget_activity.setLayoutParams(img_params);
                ImageLoaderUtil.loadImg(mContext, this.webean.getIcon(), im_widget_activity);
                im_widget_activity.setVisibility(View.VISIBLE);
                im_widget_activity.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // handleExerciseClick dismisses when an activity is stored; the dismiss
                        // after it closes the dialog when none is.
                        handleExerciseClick();
                        dismiss();
                    }
                });
            } else {
                im_widget_activity.setVisibility(View.GONE);
            }
        } else {
            im_widget_activity.setVisibility(View.GONE);
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Pairs with the register in onCreate, so the closed dialog stops receiving events.
        EventBus.getDefault().unregister(this);
    }

}
