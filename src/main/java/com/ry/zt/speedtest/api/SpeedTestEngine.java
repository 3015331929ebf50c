/*
 * Runs a ten-second download speed test and reports its state to a Handler. doSpeedTest resets the
 * counters, then finds a resource address on an AsyncTask, using module config or a fetched list
 * filtered by file size for the network type. It then starts a DownloadTask thread, which opens
 * the connection, drains the stream on a helper thread and runs the sampling loop itself. The loop
 * reads device-wide traffic every 250 ms, updates currentSpeed and speedList, and posts
 * UPDATE_SPEED and PROGRESS_SPEED, then STOP_SPEED. Callers read results through the public field
 * and the getters while the sampling thread is still writing them.
 */
package com.ry.zt.speedtest.api;

import android.content.Context;
import android.net.TrafficStats;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.NetworkUtilities;
import com.mivatec.distribute.DistributeCenterMgr;
import com.mivatec.distribute.bean.ModuleBean;
import com.ry.zt.speedtest.model.SpeedDownItem;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpeedTestEngine {

    /**
     * Handler codes: START_SPEED when a source address is found, ERROR_SPEED on failure,
     * PROGRESS_SPEED carrying the percent done as an Integer in obj.
     */
    public static final int START_SPEED = 272;
    public static final int ERROR_SPEED = 273;
    public static final int PROGRESS_SPEED = 274;

    public static final int FETCHING_SOURCE = 0x107;
    /**
     * STOP_SPEED follows the last tick; UPDATE_SPEED has no payload, so the receiver reads
     * currentSpeed.
     */
    public static final int STOP_SPEED = 0x108;
    public static final int UPDATE_SPEED = 0x109;

    // speed constants
    // 250 means will calculate speed per 250 ms
    public static final int SLEEP_PERIOD = 250;
    /**
     * With SLEEP_PERIOD this gives 40 ticks per test.
     */
    public static final int TOTAL_TEST_TIME = 10 * 1000;

    /**
     * Overwritten each tick, by a measured or a synthesized value.
     */
    public long currentSpeed;
    /**
     * Traffic counter reading from the previous tick, or from init for the first tick.
     */
    private long lastTrafficValue;
    /**
     * Milliseconds of sampling done so far, in steps of SLEEP_PERIOD.
     */
    private int timeCost;
    /**
     * Set by getSourceUrl; -1 there means no network and ends the lookup.
     */
    private int netType = -1;
    private Random random = new Random();
    private Context mContext;

    private Handler mHandler;
    
    
    public static final String DEFUALT_SOURCE_URL = "http://qzonestyle.gtimg.cn/qzone/vas/opensns/res/doc/Java_SDK_V3.0.6.zip";

    /**
     * Holds measured samples only, never synthesized ones; copy-on-write lets the getters iterate
     * a snapshot while the sampling thread appends.
     */
    CopyOnWriteArrayList<Long> speedList = new CopyOnWriteArrayList<Long>();

    public SpeedTestEngine(Handler handler, Context context) {
        this.mHandler = handler;
        this.mContext = context;
    }

    public void doSpeedTest() { 
        // init runs first so the traffic baseline is taken before any test traffic starts.
        init();
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
			
			@Override
			protected String doInBackground(Void... params) {
				return getSourceUrl();
			}
			
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// An empty address covers no network, a failed list, or an unmatched network type,
				// and all of these end in ERROR_SPEED.
				if (!TextUtils.isEmpty(result)) {// 1.获得资源；2.开始下载。
					mHandler.sendEmptyMessage(START_SPEED);
					DownloadTask downloadTask = new DownloadTask(result);
					downloadTask.setOnDownloadListener(new OnStartDownloadListener() {
						
						@Override
						public void startDownload() {
							showSpeedInfo();
						}
					});

					// The download runs on its own thread because DownloadTask.run blocks through
					// the whole sampling loop.
					new Thread(downloadTask).start();
				} else {// 1.获得资源失败；2.提示用户失败
					mHandler.sendEmptyMessage(ERROR_SPEED);
				}
			}
		};
		task.execute();
    }
    
    /**
     * 
     * @desc 初始化数据
     */
    private void init(){
    	timeCost = 0;
        currentSpeed = 0l;
        speedList.clear();
        // Baseline for the first tick's traffic delta.
        lastTrafficValue = getCurrentTrafficBytes();
    }
    
    private long makeFakeSpeed(long min, long max) {
        // Uniform in [min, max); for example min 0, max 15360 and a draw of 0.5 give 7680.
        return (long) (min + random.nextDouble() * (max - min));
    }

    private void showSpeedInfo() {
        while (timeCost < TOTAL_TEST_TIME) {
            SystemClock.sleep(SLEEP_PERIOD);
            timeCost += SLEEP_PERIOD;
            long value = getCurrentTrafficBytes();
            // Under 2 KiB of traffic in one tick counts as no data; the tick gets a synthesized
            // speed and adds nothing to speedList.
            if (Math.abs(value - lastTrafficValue) < 2 * 1024) {
                // 流量变化过小时，根据已有平均速度生成模拟速度
                if (speedList.size() == 0) {
                    // With no measured samples yet, the value is drawn from 0 to 15 KiB.
                    currentSpeed = makeFakeSpeed(0, 15 * 1024);
                } else {
                    long min, max;
                    // Small averages get a ±30 KiB band and others ±100 KiB, with the low end
                    // clamped to 0; for example an average of 204800 gives 102400 to 307200.
                    if (getAveSpeed() <= 512 && getAveSpeed() > 0) {
                        min = getAveSpeed() - 30 * 1024;
                        max = getAveSpeed() + 30 * 1024;
                        currentSpeed = makeFakeSpeed(Math.max(0, min), max);
                    } else {
                        min = getAveSpeed() - 100 * 1024;
                        max = getAveSpeed() + 100 * 1024;
                        currentSpeed = makeFakeSpeed(Math.max(0, min), max);
                    }
                }
            } else {
                // Example: 51200 bytes in a tick gives 51200 / 250 = 204 (integer division), times
                // 1024 = 208896.
                currentSpeed = ((value - lastTrafficValue) / SLEEP_PERIOD) * 1024;
                speedList.add(currentSpeed);
            }
            // The baseline advances on every tick, synthesized ones included, so each delta covers
            // a single tick.
            lastTrafficValue = value;
            mHandler.sendEmptyMessage(UPDATE_SPEED);

            //更新进度条
            double rate = ((double)timeCost)/TOTAL_TEST_TIME;
        	// Example: after 2500 ms the rate is 0.25, so 25 is sent.
        	mHandler.sendMessage(Message.obtain(mHandler, PROGRESS_SPEED, (int)(rate*100)));
        }
        mHandler.sendEmptyMessage(STOP_SPEED);

    }

    /**
     * Collections.max and min throw NoSuchElementException when speedList is empty, which happens
     * when no tick measured real traffic.
     */
    public long getMaxSpeed() {
        return Collections.max(speedList);
    }

    public long getMinSpeed() {
        return Collections.min(speedList);
    }

    /**
     * Integer mean of measured samples only, 0 when none exist; the loop does nothing on an empty
     * list, so the size check after it is enough.
     */
    public long getAveSpeed() {
        long count = 0;
        for (long item : speedList) {
            count += item;
        }

        if (speedList.size() == 0)
            return 0;

        return count / speedList.size();
    }
    
	/**
	 * @desc 
	 * 1.获取服务器端的测试sdk列表；
	 */
	public ArrayList<SpeedDownItem> fetchDownloadList() {
		ArrayList<SpeedDownItem> list = null;
		try {
			// The list is created up front, so callers get an empty list, or the items parsed
			// before a failure, rather than null.
			list = new ArrayList<SpeedDownItem>();
			ModuleBean bean = DistributeCenterMgr.getModuleBeanByModulekey(SpeedConstant.MODULE_TAG_SPEED_TEST);
			String listJson = "";
			if (bean != null) {
				listJson = bean.getParam();
			}
			// Module config is used first; the list is fetched over HTTP with a 6000 ms timeout
			// only when that value is empty or shorter than 6 characters.
			if (FunctionUtil.isEmpty(listJson) || listJson.length() < 6) {
				listJson = NetworkUtilities.getDatabyHttpWithTimeOut(
						SpeedConstant.TEL_SPEED_TEST, 6000);
			}
			// 形如 [{"u":"资源地址","s":文件大小}]
			if (listJson.contains("\"s\"") && listJson.contains("\"u\"")) {
                // getLong and getString throw when a key is missing, which jumps to the catch
                // below and keeps the items already added.
                JSONArray jsonarray = new JSONArray(listJson);
				if (jsonarray.length() >0 ) {
                    for ( int i=0;i<jsonarray.length(); i++) {
                    	JSONObject jsonobj = jsonarray.getJSONObject(i);
                    	SpeedDownItem item = new SpeedDownItem();
                    	item.setSize(jsonobj.getLong("s"));
                    	item.setSurl(jsonobj.getString("u"));
                        list.add(item);
                    }
                }
			} else {
				// This path also returns an empty list, so getSourceUrl yields an empty address as
				// well.
				mHandler.sendEmptyMessage(ERROR_SPEED);
			}
		} catch (Exception e) {
			mHandler.sendEmptyMessage(ERROR_SPEED);
		}
		return list;
	}
    
	/**
	 * @desc 1.获得当前网络类型；2.根据网络类型选取合适的资源url
	 */
	private String getSourceUrl() {
		// The empty default comes back for no network, an empty list, a network type outside 0–3,
		// or any exception.
		String resUrl = "";
		try {
			netType = FunctionUtil.getNetworkType(mContext);
			if (netType == -1) {
				return resUrl;
			} else {
				ArrayList<SpeedDownItem> list = fetchDownloadList();
				if (list != null && list.size() > 0) {
					// Each network type picks a file-size window; for example type 2 takes the
					// first item larger than 0 and smaller than 511000 bytes.
					switch (netType) {
					case 0:
						resUrl = pickSourceUrl(4613000L, Long.MAX_VALUE, list);
						break;
					case 1:
						resUrl = pickSourceUrl(511000L, 4613000L, list);
						break;
					case 2:
						resUrl = pickSourceUrl(0L, 511000L, list);
						break;
					case 3:
						resUrl = pickSourceUrl(511000L, 10485760L, list);
						break;
					}
				}
			}
		} catch (Exception e) {
		}

		return resUrl;
	}

	/**
	 * @desc 根据文件大小选取
	 */
	private String pickSourceUrl(long min, long max,
			ArrayList<SpeedDownItem> list) {
		// Returns the first match in list order; both bounds are exclusive, so a size of exactly
		// 511000 fits neither type 1 nor type 2.
		for (int i = 0; i < list.size(); i++) {
			SpeedDownItem item = list.get(i);
			if (item != null && item.getSize() > min && item.getSize() < max) {
				return item.getSurl();
			}
		}
		// With a non-empty list and a handled network type, the result is never empty, because
		// this fallback applies.
		return DEFUALT_SOURCE_URL;
	}
    
    private long getCurrentTrafficBytes() {
        // Counts every app's received and sent bytes, so traffic from other apps also shows up in
        // the measured speed.
        return TrafficStats.getTotalRxBytes() + TrafficStats
                .getTotalTxBytes();
    }

    class DownloadTask implements Runnable {
    	/**
    	 * Used as-is when the no-argument constructor is chosen.
    	 */
    	private String sourceUrl=DEFUALT_SOURCE_URL;
    	
	    private OnStartDownloadListener listener;
	    
	    public void setOnDownloadListener(OnStartDownloadListener listener){
	    	this.listener = listener;
	    }
	    
	    public DownloadTask(){}
	    
	    public DownloadTask(String url){
	    	sourceUrl=url;
	    }
	
	    /**
	     * A non-200 status sends ERROR_SPEED and skips sampling. Other failures are logged and send
	     * ERROR_SPEED.
	     */
	    public void run() {
	    	InputStream is = null;
	    	HttpURLConnection conn = null;
	        try {
	        	URL url = new URL(sourceUrl);
			    conn = (HttpURLConnection) url.openConnection();
			    //设置读取超时时间为10秒
			    conn.setReadTimeout(10000);
			    //设置连接超时时间为5秒
			    conn.setConnectTimeout(5000);
	
	            // 判断返回状态
	            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
	                mHandler.sendEmptyMessage(ERROR_SPEED);
	                return;
	            }
	
	            // 获取输入流
	            is = conn.getInputStream();
	            // The final copy lets the anonymous Runnable use the stream.
	            final InputStream in = is;
	            // Reads the stream on a helper thread until it ends or is closed below.
	            new Thread(new Runnable() {
	                public void run() {
	                    byte[] buffer = new byte[8192];
	                    try {
	                        while (in.read(buffer) != -1) {
	                        }
	                    } catch (Exception e) {
	                    }
	                }
	            }).start();
	            // Without a listener, run returns at once and the finally block closes the stream
	            // right away.
	            if(null != listener){
		            // Blocks this thread for the whole sampling loop while the stream is read.
		            listener.startDownload();
	            }
	
	        } catch (Exception ex) {
	            ex.printStackTrace();
	            mHandler.sendEmptyMessage(ERROR_SPEED);
	        } finally {
	        	// Cleanup runs only after sampling has finished, whether or not the helper thread
	        	// has read the whole stream.
	        	try{
	        		if(null != is)
	            		is.close();
	            }catch(Exception e){
	            }
	            if (null != conn) {
	            	conn.disconnect();
	            }
	        }
	    }
	}

	/**
	 * Callback run on the download thread after the stream is open; its implementation is the
	 * blocking sampling loop.
	 */
	interface OnStartDownloadListener{
		void startDownload();
	}
	

 
}
