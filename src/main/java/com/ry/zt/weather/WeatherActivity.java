/*
 * Shows today's weather and a list of coming days for one city, starting from cached JSON and then
 * refreshing either by the saved city id or by the device's location. With a saved id, data is
 * fetched on a pool thread through getWeatherData and posted back to the UI, which also stores the
 * city as current. Without an id, or when the location cache is older than 20 minutes,
 * locationManger builds a province/city name and posts MSG_LOCATION_SUCCESS to mHandler. mHandler
 * then looks the weather up by that name and either shows it, asks before switching city, or
 * reloads by id. curCityId and wtb are shared by these paths and are written only in UI-thread
 * callbacks.
 */
package com.ry.zt.weather;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivatec.common.base.ui.BaseFragmentActivity;
import com.mivatec.common.loc.AddrItem;
import com.mivatec.common.loc.LocationHelper;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.LogUtil;
import com.mivatec.common.utils.ThreadFactory;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.weather.WeatherFutureBean;
import com.mivatec.weather.WeatherManager;
import com.mivatec.weather.WeatherTodayBean;
import com.mivatec.wxcs.R;

import java.util.List;

public class WeatherActivity extends BaseFragmentActivity implements SwipeRefreshLayout.OnRefreshListener {
	/**
	 * what codes read by mHandler; the location and name lookups report through these instead of
	 * touching views from worker threads.
	 */
	private static final int MSG_WEATHER_SUCCESS = 0;
	private static final int MSG_WEATHER_FAILURE = 1;
	private static final int MSG_LOCATION_SUCCESS = 2;
	private static final int MSG_LOCATION_FAILURE = 3;
	/**
	 * Created without a Looper argument, so it posts to the thread that builds the activity;
	 * getWeatherData uses it to reach the UI.
	 */
	private Handler handler = new Handler();
	private SwipeRefreshLayout mRefreshlayout;
	/**
	 * Id of the city on screen; empty means no city is chosen yet, which sends onCreate, onRefresh
	 * and mHandler down the location path.
	 */
	private String curCityId;
	// location
	private LocationHelper locHelper;
	/**
	 * Written by the location callback and read when MSG_LOCATION_SUCCESS arrives.
	 */
	private String provinceCityName = "";// 省份城市
	RelativeLayout rl_tip;
	/**
	 * Last today data received; null means nothing has been shown, so a failure message reveals
	 * the tip panel only in that case.
	 */
	private WeatherTodayBean wtb;
	/**
	 * The location callback ignores addresses unless this is true.
	 */
	boolean isShowDlg = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weather);
		// Set before locationManger can run so the first address is not ignored.
		isShowDlg = true;
		setupViews();
		curCityId = WeatherManager.getCurrentCityId();
		// Cache fallback: the per-city cache gives today and future days; the general
		// current-weather cache gives only today.
		if (!FunctionUtil.isEmpty(curCityId)) {
			String weatherjson = WeatherManager.getCurCityWeatherCache(curCityId);
			if (FunctionUtil.isEmpty(weatherjson)) {
				weatherjson = WeatherManager.getCurWeatherInfo();
				if (!FunctionUtil.isEmpty(weatherjson)) {
					wtb = WeatherManager.paraseTodayWeatherData(weatherjson,
							false);
					if (null != wtb) {
						showTodayWeather(wtb);
					}
				}
			} else {
				wtb = WeatherManager.paraseTodayWeatherData(weatherjson, false);
				List<WeatherFutureBean> futureList = WeatherManager
						.paraseFutureWeatherData(weatherjson, false);
				showTodayWeather(wtb);
				showFutureWeather(futureList);
			}
			long lastRefreshTime = WeatherManager.getWeatherLocationCacheTime();
			// Relocates once 20 minutes have passed since the last location fix, e.g. a fix at
			// minute 0 is reused until minute 20.
			if (System.currentTimeMillis() - (lastRefreshTime + 20 * 60 * 1000) > 0) {
				UIUtil.showWaitDialog(WeatherActivity.this);
				locationManger();
			} else {
				// Fresh enough: refresh by the stored id without a wait dialog.
				getWeatherData(curCityId, false);
			}
		} else {
			UIUtil.showWaitDialog(WeatherActivity.this);
			locationManger();
		}
	}

	private void setupViews() {
		rl_tip = (RelativeLayout) findViewById(R.id.rl_tip);
		rl_tip.setVisibility(View.GONE);
		mRefreshlayout = (SwipeRefreshLayout) findViewById(R.id.srl_weather);
		mRefreshlayout.setOnRefreshListener(this);
	}

	/**
	 * forceUpdate passes 0.0f instead of 0.5f to checkTotalWeather; a parsed result is saved as
	 * the current city on the worker, then views and fields are updated via handler.
	 */
	private void getWeatherData(final String cityId, final boolean forceUpdate) {
		ThreadFactory.getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				String weatherjson = WeatherManager.checkTotalWeather(cityId,forceUpdate ? 0.0f : 0.5f);
				final WeatherTodayBean todayBean = WeatherManager.paraseTodayWeatherData(weatherjson,
						false);
				final List<WeatherFutureBean> futureList = WeatherManager
						.paraseFutureWeatherData(weatherjson, false);
				if (null != todayBean) {
					WeatherManager.setCurrentCity(todayBean.getCityName());
					WeatherManager.setCurrentCityId(todayBean.getCityId());
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (null != todayBean) {
							curCityId = todayBean.getCityId();
							wtb = todayBean;
						}
						// The dialog and spinner are cleared even when no data came back;
						// showTodayWeather(null) then shows the tip.
						UIUtil.dismissDlg();
						if (mRefreshlayout.isRefreshing()) {
							mRefreshlayout.setRefreshing(false);
						}
						showTodayWeather(todayBean);
						showFutureWeather(futureList);
					}
				});
			}
		});
	}

	/**
	 * A null bean shows the tip panel and leaves earlier text in place.
	 */
	private void showTodayWeather(WeatherTodayBean todayBean) {
		if (null != todayBean) {
			rl_tip.setVisibility(View.GONE);
			((TextView) findViewById(R.id.city_name)).setText(todayBean.getCityName());
			((TextView) findViewById(R.id.weather)).setText(todayBean.getWeatherDesc());
			((TextView) findViewById(R.id.temperature)).setText((todayBean.getcTempMin()+"~"+todayBean.getcTempMax()));
			((TextView) findViewById(R.id.tv_du)).setText("℃");
			// Wind text changes only when both direction and power exist; otherwise the previous
			// text stays.
			if (!TextUtils.isEmpty(todayBean.getWindDirection())
					&& !TextUtils.isEmpty(todayBean.getWindPower())) {
				((TextView) findViewById(R.id.wind)).setText(todayBean.getWindDirection());
			}
			((TextView) findViewById(R.id.last_time)).setText("");
			String pm2D5 = todayBean.getPm2D5();
			String airequ = todayBean.getAirQualityDesc();
			// If either value is missing both rows are hidden.
			if (TextUtils.isEmpty(pm2D5) || TextUtils.isEmpty(airequ)) {
				((TextView) findViewById(R.id.pm2d5)).setVisibility(View.GONE);
				((TextView) findViewById(R.id.airequ)).setVisibility(View.GONE);
			} else {
				String airequStr = "未知";
				// Order matters: "严重污染" contains both 重 and 严, so the 重 branch excludes 严 and it
				// falls to 严重污染; text matching nothing stays 未知.
				if (airequ.contains("优")) {
					airequStr = "优";
				} else if (airequ.contains("良")) {
					airequStr = "良";
				} else if (airequ.contains("轻")) {
					airequStr = "轻度污染";
				} else if (airequ.contains("中")) {
					airequStr = "中度污染";
				} else if (airequ.contains("重") && !airequ.contains("严")) {
					airequStr = "重度污染";
				} else if (airequ.contains("严")) {
					airequStr = "严重污染";
				}
				((TextView) findViewById(R.id.pm2d5)).setText(Html
						.fromHtml("PM2.5: <font color=\"#FFFFFF\">" + todayBean.getPm2D5()+"</font>"));
				((TextView) findViewById(R.id.airequ)).setText(Html
						.fromHtml("空气质量: <font color=\"#FFFFFF\">" + airequStr+"</font>"));
			}

		} else {
			rl_tip.setVisibility(View.VISIBLE);
		}

	}
	public void showFutureWeather(List<WeatherFutureBean> futureList) {
		// An empty or null list keeps the rows already shown.
		if (null ==futureList || futureList.size() == 0) {
			return;
		}
		LinearLayout future_layout = (LinearLayout) findViewById(R.id.future_weather_layout);
		// Cleared first so repeated refreshes do not stack rows.
		future_layout.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(this);
		for (WeatherFutureBean futureItem : futureList) {
			View futureView = inflater.inflate(
					R.layout.layout_weatheritem, null);
			ImageView iv_weather = (ImageView) futureView
					.findViewById(R.id.weather_icon);
			TextView tv_date = (TextView) futureView
					.findViewById(R.id.tv_weatheritem_date);
			TextView tv_week = (TextView) futureView
					.findViewById(R.id.tv_weatheritem_day);
			TextView tv_weather = (TextView) futureView
					.findViewById(R.id.weather);
			TextView tv_temp = (TextView) futureView
					.findViewById(R.id.temperature);
			// Expects a dash-separated date with month and day as the second and third parts;
			// Integer.valueOf drops leading zeros, so "03" and "05" show as "3/5". Fewer parts or
			// non-digits throw.
			String[] times = futureItem.getDate().split("-");
			tv_date.setText(Integer.valueOf(times[1]).toString() + "/"
					+ Integer.valueOf(times[2]).toString());
			tv_week.setText(futureItem.getWeek());
			tv_weather.setText(futureItem.getWeatherDesc());
			tv_temp.setText(futureItem.getcTempMin() + "~"
					+ futureItem.getcTempMax() + "℃");
			iv_weather.setImageResource(futureItem.getWeatherImageId());
			future_layout.addView(futureView);
		}
	}
	
	/**
	 * Runs on the UI thread and turns location and name-lookup results into view updates.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Location-based result: with no saved city it is shown at once; a different city asks
			// the user first; the same city reloads its data.
			case MSG_WEATHER_SUCCESS:
				wtb = (WeatherTodayBean) msg.obj;
				if (FunctionUtil.isEmpty(curCityId)) {
					setWeatherResult(wtb);
				} else {
					if (null != wtb && (!curCityId.equals(wtb.getCityId()))) {
						showCityChangeDialog();
					} else if (null != wtb) {
						LogUtil.d("ZY","cityid相同");
						setWeatherResult(wtb);
					}
				}
				break;
			case MSG_WEATHER_FAILURE:
				// Data already on screen is kept; the tip appears only when nothing was ever
				// shown.
				if (null == wtb) {
					rl_tip.setVisibility(View.VISIBLE);
				}
				break;
			case MSG_LOCATION_SUCCESS:
				getWeatherByName(provinceCityName);
				break;
			case MSG_LOCATION_FAILURE:
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Any exception becomes MSG_WEATHER_FAILURE; a null result is still sent as success, and with
	 * no saved city setWeatherResult then shows the tip.
	 */
	public void getWeatherByName(final String city) {
		ThreadFactory.getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				try {
					WeatherTodayBean todayBean = WeatherManager.getWeatherByName(city, false);
					Message msg = new Message();
					msg.what = MSG_WEATHER_SUCCESS;
					msg.obj = todayBean;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					LogUtil.d("ZY", "getWeatherByName error: " + e);
					mHandler.sendEmptyMessage(MSG_WEATHER_FAILURE);
				}
			}
		});
	}

	private void locationManger() {
		if (null == locHelper) {
			locHelper = new LocationHelper();
		}
		locHelper.addLocationCallback(new LocationHelper.LocationCallback() {
			@Override
			public void onGetAddress(AddrItem addrItem) {
				// Dialog and spinner are cleared before the checks below, even when the address is
				// then ignored.
				UIUtil.dismissDlg();
				if (mRefreshlayout.isRefreshing()) {
					mRefreshlayout.setRefreshing(false);
				}
				if (null != addrItem && isShowDlg) {
					long lastLocationRefreshTime = WeatherManager
							.getWeatherLocationCacheTime();
					long currentRefreshTime = System.currentTimeMillis();
					// Fixes within 20 seconds of the stored location time are dropped, so repeated
					// callbacks do not trigger repeated lookups.
					if (currentRefreshTime - lastLocationRefreshTime > 20 * 1000) {
						String addrs = addrItem.getAddress();
						if(!FunctionUtil.isEmpty(addrs)){
							// With commas the first two parts are joined, "A,B,C" becoming "AB";
							// otherwise text before the first 市 plus 市 is used, "X市Y区" becoming
							// "X市".
							final String[] strs = addrs.split(",");
							if (null != strs && strs.length > 1) {
								provinceCityName = strs[0] + strs[1];
							} else {
								String[] cityStrs = addrs.split("市");
								if (null != cityStrs && cityStrs.length > 0) {
									provinceCityName = cityStrs[0] + "市";
								}
							}
						}else{
							// An empty address cannot be looked up, so it reports failure instead.
							provinceCityName = addrs;
							mHandler.sendEmptyMessage(MSG_WEATHER_FAILURE);
							return;
						}
						("" + provinceCityName).replace(",","");
						Log.d("ZZZ", "addrs33=" + provinceCityName);
						// Stored before the lookup so the 20-second gate and onCreate's 20-minute
						// check both see this fix.
						WeatherManager.setWeatherLocationCacheTime(currentRefreshTime);
						Message msg = new Message();
						msg.what = MSG_LOCATION_SUCCESS;
						mHandler.sendMessage(msg);
					}

				}
			}
		});
		locHelper.startLocationWithAutoStop(getApplicationContext());
	}

	/**
	 * Forces a refresh by id; unlike onRefresh it does nothing when no city is known.
	 */
	public void onBtnRightClick(View v) {
		if (!FunctionUtil.isEmpty(curCityId)) {
			getWeatherData(curCityId, true);
		}
	}

	public void onWeatherBackClick(View v) {
		finish();
	}
	
	/**
	 * Captures wtb now so a later result cannot change which city the confirm button applies;
	 * declining keeps the current city.
	 */
	public void showCityChangeDialog(){
		final WeatherTodayBean todayBean = wtb;
		UIUtil.showSureDlg(this,"当前定位在"+ todayBean.getCityName() + ",是否切换到当前城市？", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setWeatherResult(todayBean);
				UIUtil.dismissSureDlg();
			}
		});
	}
	
	/**
	 * Shows today at once, then fetches full data by id, which also saves it as the current city.
	 */
	public void setWeatherResult(WeatherTodayBean todayBean){
		showTodayWeather(todayBean);
		if (null != todayBean && !FunctionUtil.isEmpty(todayBean.getCityId())) {
			getWeatherData(todayBean.getCityId(), false); 
		}
	}

	@Override
	public void onRefresh() {
		// Re-read because background fetches may have stored a different current city.
		curCityId = WeatherManager.getCurrentCityId();
		if (!FunctionUtil.isEmpty(curCityId)) {
			getWeatherData(curCityId, true);
		} else {
			// No wait dialog here; the swipe spinner is stopped by the location callback.
			locationManger();
		}
	}
}
