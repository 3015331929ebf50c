/*
 * Static helpers used to display posts. They turn millisecond timestamps into relative or absolute
 * time labels and show an error toast whose text depends on connectivity and on the server
 * response. They also turn HTML text into a SpannableString whose link-like runs become clickable
 * icons handed to DistributeCenterMgr, load Fresco thumbnails scaled down to a given size, and
 * build a fallback visitor name from the last four characters of an account. The methods share no
 * state and can be called in any order.
 */
package com.ry.weibo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.Toast;

import com.example.ztweibo.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.mivatec.common.base.bean.BaseResponse;
import com.mivatec.common.utils.DensityUtil;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.distribute.DistributeCenterMgr;
import com.mivatec.main.FlowCenterMgr;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WeiboUtils {
    /**
     * Checks run from finest to coarsest, and the first match wins. The steps are: empty for 0,
     * "刚刚" under a minute, whole minutes under an hour, HH:mm for times since today's midnight,
     * "昨天HH:mm" for the previous day of the same year, MM-dd for the same year, and yyyy-MM-dd
     * otherwise.
     */
    public final static String fomatWeiBoTime(long timeMillis) {

        if(timeMillis == 0){
            return "";
        }
        //1分钟内
        if (System.currentTimeMillis() - timeMillis < 60 * 1000L) {
            // A timestamp later than now gives a negative difference, so it also takes this label.
            return "刚刚";
        }

        //1分钟后-1小时内
        if (System.currentTimeMillis() - timeMillis < 60 * 60 * 1000L) {

            // Integer division floors the age. For example, 150000 ms gives 2分钟前, and this branch
            // only produces values from 1 to 59.
            return (System.currentTimeMillis() - timeMillis)/60000L + "分钟前";

        }

        // Being under 24 hours old is not enough for the HH:mm label. The time must also fall
        // after today's midnight, which is built by taking today's date with the hour, minute and
        // second set to zero.
        if (System.currentTimeMillis() - timeMillis < 60 * 60 * 1000L * 24) {
            Calendar todayCalendar = Calendar.getInstance();
            Calendar addTime = Calendar.getInstance();
            addTime.set(Calendar.YEAR, todayCalendar.get(Calendar.YEAR));
            addTime.set(Calendar.MONTH, todayCalendar.get(Calendar.MONTH));
            addTime.set(Calendar.DAY_OF_MONTH, todayCalendar.get(Calendar.DAY_OF_MONTH));
            addTime.set(Calendar.HOUR_OF_DAY, 0);
            addTime.set(Calendar.MINUTE, 0);
            addTime.set(Calendar.SECOND, 0);
            // Example: at 12:00, a post from 09:00 the same day returns "09:00". At 01:00, a post
            // from 23:00 is less than 24 hours old but before midnight, so it falls through to the
            // yesterday check.
            if(addTime.getTimeInMillis() < timeMillis) {
                return new SimpleDateFormat("HH:mm").format(timeMillis);
            }
        }
        Calendar addTime = Calendar.getInstance();
        addTime.setTime(new Date(timeMillis));
        Calendar todayCalendar = Calendar.getInstance();
        todayCalendar.setTime(new Date(System.currentTimeMillis()));
        // Yesterday is detected by a day-of-year difference of exactly 1 within the same calendar
        // year. In the example above, the result is "昨天23:00".
        if(addTime.get(Calendar.YEAR) == todayCalendar.get(Calendar.YEAR)
                && (todayCalendar.get(Calendar.DAY_OF_YEAR) - addTime.get(Calendar.DAY_OF_YEAR)) == 1){
            return "昨天" + new SimpleDateFormat("HH:mm").format(timeMillis);
        }
        // Anything older in the same year shows only month and day, and other years add the year.
        if(addTime.get(Calendar.YEAR) == todayCalendar.get(Calendar.YEAR)) {
            return new SimpleDateFormat("MM-dd").format(timeMillis);
        } else {
            return new SimpleDateFormat("yyyy-MM-dd").format(timeMillis);
        }
    }
    /**
     * Formats a comment time with hours and minutes always included. The year is added only when
     * the year differs from the current year. There is no check for 0, so 0 is formatted as a date
     * like any other value.
     */
    public final static String fomatWeiBoTime4Commnet(long timeMillis) {
        Calendar addTime = Calendar.getInstance();
        addTime.setTime(new Date(timeMillis));
        Calendar todayCalendar = Calendar.getInstance();
        todayCalendar.setTime(new Date(System.currentTimeMillis()));
        if (addTime.get(Calendar.YEAR) == todayCalendar.get(Calendar.YEAR)) {
            return new SimpleDateFormat("MM-dd HH:mm").format(timeMillis);
        } else {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(timeMillis);
        }
    }

    /**
     * The tip starts as a network-unavailable message when there is no connection, and as the
     * caller's default otherwise. A server message then replaces it if one is present.
     */
    public final static void showErroToast(Context context, BaseResponse response, String defaultErroMsg){
        String  tip;
        if(!FunctionUtil.isNetworkConnected(context)){
            tip = "当前网络不可用，请检查你的网络";
        }
        else{
            tip = defaultErroMsg;
        }

        // The server text wins only when the response is non-null, getMustShow() equals 1, and
        // getMsgTecent() is not empty. This override holds even when the network check failed.
        if (response != null && 1 == response.getMustShow() && !FunctionUtil.isEmpty(response.getMsgTecent())) {
            tip = response.getMsgTecent();
        }

        Toast.makeText(context, tip, Toast.LENGTH_LONG).show();
    }
    /**
     * 获取处理过的结果
     */
    public static SpannableString getSpannableString(final Context context, String result) {
        try {
            if (FunctionUtil.isEmpty(result))
                result = "";

            // The HTML is parsed first, so the link search runs on the displayed text, and span
            // offsets refer to that text rather than to the raw markup.
            SpannableString sp = new SpannableString(Html.fromHtml(result));

            String pattern ="(http://|ftp://|https://|www|datamall)[^\u4e00-\u9fa5\\s]*?\\.(com|net|cn|me|tw|fr|zt)[^\u4e00-\u9fa5\\s]*";
            Pattern r = Pattern.compile(pattern);
            Matcher m = r.matcher(sp);
            while (m.find()) {
                final String url = m.group(0);
                // A fresh Drawable is loaded for each match, and its bounds are set to its
                // intrinsic size, because a drawable with default zero bounds would draw nothing
                // inside the ImageSpan.
                final Drawable drawable = context.getResources().getDrawable(R.drawable.tv_img_span_web);
                drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
                ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
                // The ImageSpan covers the whole matched range, so the address text is drawn as
                // the icon. The ClickableSpan on the same range makes that icon respond to taps.
                sp.setSpan(imageSpan, m.start(), m.end(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                sp.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // The captured url is checked when the span is tapped, not when it is
                        // built. Addresses that DistributeCenterMgr recognises are passed on
                        // directly.
                        if(DistributeCenterMgr.getInstance().isZTUrl(url)){
                            DistributeCenterMgr.getInstance().distributeModuleAction(context, url, 0);
                        }else {
                            // 无http://.时，需要置上
                            // 以www开头
                            String mUrl = url;
                            if(url.startsWith("www")){
                                mUrl = "http://" + url;
                            }
                            DistributeCenterMgr.getInstance().distributeModuleAction(context, "wap", mUrl, 0);
                        }
                    }
                }, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            return sp;
        }catch (Exception e){
            // Any exception falls back to the raw string without HTML parsing or link spans. If
            // the input was empty or null, this is the "" assigned above.
            return new SpannableString(result);
        }
    }

    /**
     * Converts the dp sizes to pixels with the application context and then defers to
     * showThumbByPx. For example, 100 dp on a density-2 screen becomes 200 px.
     */
    public static void showThumbByDp(SimpleDraweeView view, Uri uri, int dpWidth, int dpHeight){
        int width = DensityUtil.dip2px(FlowCenterMgr.getAppContext(), dpWidth);
        int height = DensityUtil.dip2px(FlowCenterMgr.getAppContext(), dpHeight);

        showThumbByPx(view, uri, width, height);
    }

    /**
     * ResizeOptions asks Fresco to decode the image scaled down to about width by height. Passing
     * the view's old controller lets Fresco reuse it. The listener is an empty
     * BaseControllerListener, and animated images start playing on their own.
     */
    public static void showThumbByPx(SimpleDraweeView view, Uri uri, int width, int height){
        ResizeOptions resizeOptions = new ResizeOptions(width, height);
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).setResizeOptions(resizeOptions).build();
        // 创建加载控制器
        PipelineDraweeControllerBuilder controllerBuilder =
                Fresco.newDraweeControllerBuilder().setImageRequest(request).setOldController(view.getController());
        // 设置加载状态监听
        controllerBuilder.setControllerListener(new BaseControllerListener<ImageInfo>());
        // 开始加载
        view.setController(controllerBuilder.setAutoPlayAnimations(true).build());
    }

    /**
     * Returns "游客" followed by the number formed from the last four characters of the account, or
     * "游客" alone when the account is null or shorter than four characters.
     */
    public static String getVisitorName(String userAccount){
        String defaultName = "游客";
        int index;
        int result;

        if(userAccount != null && userAccount.length() >= 4){
            result = 0;
            index = userAccount.length() - 4;
            // 取账号末四位换算成数字
            for(int i=0; i < 4; i++)
            {
                // Each character's offset from '0' is weighted by 1000, 100, 10 and 1 in turn. For
                // example, "ab1234" gives 1234 and "u0042" gives 42, since leading zeros add
                // nothing.
                result+=(int)((userAccount.charAt(index) - '0') * (Math.pow(10,3 - i)));
                index++;

            }
            defaultName += result;
        }

        return defaultName;
    }
}
