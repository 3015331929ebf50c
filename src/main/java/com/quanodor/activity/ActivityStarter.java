/*
 * Static helpers that open the app's screens. Most build extras through ActivityRouter's chained
 * add calls and end with startActivity on a target class. The two big-image helpers build an
 * Intent directly so they can attach a shared-element transition. The browser helpers differ only
 * in which flags and share fields they send and whether they target XBaseBrowserActivity or
 * ShopBrowserActivity. toShopApp hands a link to an external shopping app chosen by platform code.
 * Several helpers reuse SimpleContainerActivity and differ only in the fragment class passed under
 * BUNDLE_KEY_CLS.
 */
package com.quanodor.activity;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.quanodor.common.browser.XBaseBrowserActivity;
import com.quanodor.common.util.ShopAppUtil;
import com.quanodor.core.common.activity.ActivityRouter;
import com.quanodor.core.common.activity.BigImageActivity;
import com.quanodor.core.common.activity.SkidImageActivity;
import com.quanodor.core.util.LogUtils;
import com.quanodor.fragment.MessageFragment;
import com.quanodor.fragment.SelfPublishFragment;
import com.quanodor.fragment.SkidRightFragment;

import java.util.ArrayList;
import java.util.List;

public class ActivityStarter {

    /**
     * Opens the general browser with the title bar, refresh and cache on and the close-app dialog
     * off.
     */
    public static void jumpToBroser(Activity activity, String url) {
            ActivityRouter.getInstance()
                    .add("url", url)
                    .add("show_title_bar", true)
                    .add("enable_refresh", true)
                    .add("start_cache", true)
                    .add("show_close_app_dialog", false)
                    .startActivity(activity, XBaseBrowserActivity.class);
    }
    /**
     * Same browser flags as jumpToBroser, except that refresh is turned off, plus three share
     * fields passed through under their own keys.
     */
    public static void jumpToBroserWithShare(Activity activity, String url,String share_title,String share_content,String share_img) {
        ActivityRouter.getInstance()
                .add("url", url)
                .add("show_title_bar", true)
                .add("enable_refresh", false)
                .add("start_cache", true)
                .add("show_close_app_dialog", false)
                .add("share_title",share_title)
                .add("share_content",share_content)
                .add("share_img",share_img)
                .startActivity(activity,XBaseBrowserActivity.class);
    }
    /**
     * Targets ShopBrowserActivity instead of the general browser and adds the platformType code
     * next to the share fields; refresh stays on here.
     */
    public static void jumpToShopBroserWithShare(Activity activity, String url,String platformType,String share_title,String share_content,String share_img) {
        ActivityRouter.getInstance()
                .add("url", url)
                .add("show_title_bar", true)
                .add("platformType",platformType)
                .add("enable_refresh", true)
                .add("start_cache", true)
                .add("show_close_app_dialog", false)
                .add("share_title",share_title)
                .add("share_content",share_content)
                .add("share_img",share_img)
                .startActivity(activity, ShopBrowserActivity.class);
    }

    public static void jumpToShopBroser(Activity activity, String url,String platformType) {
        ActivityRouter.getInstance()
                .add("url", url)
                .add("show_title_bar", true)
                .add("platformType",platformType)
                .add("enable_refresh", true)
                .add("start_cache", true)
                .add("show_close_app_dialog", false)
                .startActivity(activity, ShopBrowserActivity.class);
    }
    /**
     * Sends exactly the same extras and target as jumpToBroser.
     */
    public static void jumpToBroserWithTip(Activity activity, String url,String tip) {

        ActivityRouter.getInstance()
                .add("url", url)
                .add("show_title_bar", true)
                .add("enable_refresh", true)
                .add("start_cache", true)
                .add("show_close_app_dialog", false)
                .startActivity(activity, XBaseBrowserActivity.class);
    }
    public static void jumpToSearch(Activity activity) {
        ActivityRouter.getInstance()
                .startActivity(activity,GoodsSearchActivity.class);
    }

    /**
     * The target screen receives the category id under the key cateid and its heading under
     * titleName.
     */
    public static void jumpToGoodsFall(Activity activity,String id,String titleName){
        ActivityRouter.getInstance()
                .add("cateid",id)
                .add("titleName",titleName)
                .startActivity(activity,GoodsFallActivity.class);
    }
    /**
     * Passes both the full and the small image URL, and uses the platform fade animations for
     * entering and leaving instead of the default transition.
     */
    public static void jumpToLargePaper(Activity activity,String imgUrl,String smallUrl,String title){
        ActivityRouter.getInstance()
                .add("img",imgUrl)
                .add("title",title)
                .add("smallImage",smallUrl)
                .startActivityWhitAnim(activity, SkidImageActivity.class, android.R.anim.fade_in,android.R.anim.fade_out);
    }

    /**
     * 跳转到第三方电商app
     */
    public static void toShopApp(Context context, String palfrom, String url){
        // Platform codes match case-insensitively, so "tb", "Tb" and "TB" all open Taobao.
        LogUtils.w("XX","palfrom=="+palfrom+";url=="+url);
        if("TB".equalsIgnoreCase(palfrom)){
            ShopAppUtil.openTaoBaoApp(context,url);
        }else if("TM".equalsIgnoreCase(palfrom)){
            ShopAppUtil.openTianMaoApp(context,url);
        }else if("PDD".equalsIgnoreCase(palfrom)){
            ShopAppUtil.openPinDuoDuoApp(context,url);
        }else if("JD".equalsIgnoreCase(palfrom)){
            ShopAppUtil.openJingDongApp(context,url);
        }else{
            // Any unknown code, and also null, falls through to this branch, because the
            // constant-first equalsIgnoreCase returns false for null.
            ShopAppUtil.openSystemWeb(context,url);
        }
    }

    //跳转消息列表
    public static void jumpToMessageList(Activity activity) {
        // SimpleContainerActivity is reused by jumpToSelfPublish and jumpToLikedScan too; only the
        // class under BUNDLE_KEY_CLS tells the three calls apart.
        ActivityRouter.getInstance()
                .add("BUNDLE_KEY_CLS", MessageFragment.class)
                .startActivity(activity, SimpleContainerActivity.class);
    }
    public static void jumpToSelfPublish(Activity activity) {
        ActivityRouter.getInstance()
                .add("BUNDLE_KEY_CLS", SelfPublishFragment.class)
                .startActivity(activity, SimpleContainerActivity.class);
    }
    public static void jumpToCirclePublish(Activity activity) {
        ActivityRouter.getInstance()
                .startActivity(activity, CirclePublishActivity.class);
    }
    public static void jumpToSharePublish(Activity activity,String imgUrl) {
        // Opens the same activity as jumpToPublish, but with the image URL under WEB_IMAGE and the
        // extra string argument "web.image.share" passed to the router.
        ActivityRouter.getInstance()
                .add("WEB_IMAGE",imgUrl)
                .startActivity(activity, SharePublishActivity.class, "web.image.share");
    }
    /**
     * Same target as jumpToCirclePublish, with the media path added under share_path.
     */
    public static void jumpToCirclePublishWithMedia(Activity activity,String mediaPath) {
        ActivityRouter.getInstance()
                .add("share_path",mediaPath)
                .startActivity(activity, CirclePublishActivity.class);
    }

    public static void jumpToPublish(Activity activity) {
        ActivityRouter.getInstance()
                .startActivity(activity, SharePublishActivity.class);
    }

    public static void jumpToBigImage(Activity activity, View imgView, int imgPosition, List<String> imgs) {
        Intent intent = new Intent(activity, BigImageActivity.class);
        // Precondition: imgs must really be an ArrayList, because this cast throws
        // ClassCastException for any other List implementation.
        intent.putStringArrayListExtra("IMG_KEY", (ArrayList<String>) imgs);
        intent.putExtra("IMG_POSITION",imgPosition);
        // The transition name "share" ties imgView to the matching view in BigImageActivity for
        // the shared-element animation.
        ActivityCompat.startActivity(activity, intent, ActivityOptions.makeSceneTransitionAnimation(activity, imgView, "share").toBundle());
    }
    public static void jumpToSingleBigImage(Activity activity, View imgView,String  imgs) {
        // Wraps the single URL in a one-element list so BigImageActivity gets the same extras as
        // in jumpToBigImage, with position 0 pointing at that only entry.
        ArrayList<String> strings = new ArrayList<>(1);
        strings.add(imgs);
        Intent intent = new Intent(activity, BigImageActivity.class);
        intent.putStringArrayListExtra("IMG_KEY", strings);
        intent.putExtra("IMG_POSITION",0);
        ActivityCompat.startActivity(activity, intent, ActivityOptions.makeSceneTransitionAnimation(activity, imgView, "share").toBundle());
    }

    /**
     * 点赞扫描
     */
    public static void jumpToLikedScan(Activity activity) {
        // Reuses the container activity with SkidRightFragment as the hosted class.
        ActivityRouter.getInstance()
                .add("BUNDLE_KEY_CLS", SkidRightFragment.class)
                .startActivity(activity, SimpleContainerActivity.class);
    }
}
