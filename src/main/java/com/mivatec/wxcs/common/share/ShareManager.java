/*
 * Builds a Bundle of share fields and opens a share dialog with it. shareInfo fills a
 * SocialShareDialog and then either shows the platform chooser or runs one platform's click
 * handler directly, while shareWXInfo uses a ZTWxShareDialog instead. handleShareTask chooses the
 * link: the default one when there is no mobile, otherwise a URL cached in FSetSpref, or one built
 * by getShareRecomendUrl on a background thread and posted back through the caller's Handler.
 * shareApp then joins the text and link and opens the chooser.
 */
package com.mivatec.wxcs.common.share;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.mivatec.common.api.MaintainApi;
import com.mivatec.common.base.api.BaseApi;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.NetworkUtilities;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.wxcs.R;

/**
 * 分享管理类
 */
public class ShareManager {

    /**
     * @param linkUrl                分享链接
     * @param title                  分享标题
     * @param content                分享内容
     * @param imageUrl               图片链接
     * @param imageBase64            图片base64编码
     * @param titleImg               小标题图片
     * @param titleTxt               小标题内容
     * @param showCancel             是否显示显取消按钮
     * @param transaction            分享事件
     * @param type                   分享类型
     */
    public static void shareInfo(Activity activity, String linkUrl, String title
            , String content, String imageUrl, String imageBase64, String titleImg
            , String titleTxt, boolean showCancel, String transaction, String type) {
        // Returns early when isFastDoubleClick reports a repeat call within its 1.0f window, so
        // only one dialog is built.
        if (UIUtil.isFastDoubleClick(1.0f)) {
            return;
        }
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(ShareConstant.SHARE_TITLE, title);
        bundle.putString(ShareConstant.SHARE_CONTENT, content);
        bundle.putString(ShareConstant.SHARE_LINKURL, linkUrl);
        bundle.putString(ShareConstant.SHARE_IMGURL, imageUrl);
        bundle.putString(ShareConstant.SHARE_TITLE_IMG, titleImg);
        bundle.putString(ShareConstant.SHARE_TITLE_TXT, titleTxt);
        bundle.putString(ShareConstant.SHARE_IMGBSAE64, imageBase64);
        bundle.putBoolean(ShareConstant.SHARE_SHOW_CANCEL_BTN, showCancel);
        bundle.putString(ShareConstant.SHARE_TRANSACTION, transaction);
        SocialShareDialog dialog = new SocialShareDialog(activity, R.style.Theme_FLOATDialog);
        dialog.setData(bundle);
        // A null or empty type, or one that is not a substring of "123", shows the chooser. For
        // example, "4" shows the chooser, while "2" goes straight to the onFriendClick path.
        if (FunctionUtil.isEmpty(type) || !"123".contains(type)) {//分享平台选择对话框
            dialog.show();
        } else {//直接弹分享界面
            if ("1".equals(type)) {//微信分享
                // onCreate is called by hand because show() is skipped on this path, so the
                // dialog's setup runs before the click handler is called with a null View.
                dialog.onCreate(new Bundle());
                dialog.onWechatClick(null);
            } else if ("2".equals(type)) {//朋友圈分享
                dialog.onCreate(new Bundle());
                dialog.onFriendClick(null);
            } else if ("3".equals(type)) {//短信分享
                dialog.onCreate(new Bundle());
                dialog.onSmsClick(null);
            }
        }
    }

    /**
     * 分享到微信
     *
     * @param activity    父activity
     * @param linkUrl     分享连接
     * @param content     分享内容
     * @param imgUrl      分享图片
     * @param showCancel  是否显示取消按钮 true显示 false不显示
     * @param transaction 分享透传
     */
    public static void shareWXInfo(Activity activity, String linkUrl, String title
            , String content, String imgUrl, boolean showCancel, String transaction) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Only the content falls back to the default text; an empty title, link or image is passed
        // through as given.
        String strContent = FunctionUtil.isEmpty(content) ? ShareConstant.FC_SHARE_DEFAULT_INFO
                : content;
        Bundle bundle = new Bundle();
        bundle.putString(ShareConstant.SHARE_TITLE, title);
        bundle.putString(ShareConstant.SHARE_CONTENT, strContent);
        bundle.putString(ShareConstant.SHARE_LINKURL, linkUrl);
        bundle.putString(ShareConstant.SHARE_IMGURL, imgUrl);
        bundle.putBoolean(ShareConstant.SHARE_SHOW_CANCEL_BTN, showCancel);
        bundle.putString(ShareConstant.SHARE_TRANSACTION, transaction);
        ZTWxShareDialog dialog = new ZTWxShareDialog(activity, R.style.Theme_FLOATDialog);
        dialog.setData(bundle);
        dialog.show();
    }

    /**
     * 分享
     *
     * @param activity
     * @param linkUrl
     * @param content
     * @param imgUrl
     * @param transaction 透传字段
     */
    public static void shareInfo(Activity activity, String linkUrl, String content, String imgUrl
            , String transaction) {
        // Fills the unused fields with empty strings, shows the cancel button and passes an empty
        // type, so this overload ends in the chooser unless an earlier check returns first.
        shareInfo(activity, linkUrl, "", content, imgUrl, "", "", "", true, transaction, "");
    }

    /**
     * 推荐
     * @param activity
     * @param mobile  用户号码
     */
    public static void handleShareTask(Activity activity, String mobile, Handler handler) {
        handleShareTask(activity, mobile, "", handler);
    }

    public static void handleShareTask(final Activity mAty, final String mobile, final String content, final Handler handler) {
        if (mAty == null || mAty.isFinishing()) {
            return;
        }
        // Without a mobile there is nothing to put in the personal link, so the default link is
        // shared and no request is made.
        if (TextUtils.isEmpty(mobile)) {
            shareApp(mAty, ShareConstant.FC_SHARE_DEFAULT_URL, "");
            return;
        }
        // The cached URL is stored under one key that does not include the mobile, so once it is
        // set it is reused for every later mobile.
        final String url = FSetSpref.getInstance().getSaveString(ShareConstant.SHARE_URL);
        if (FunctionUtil.isEmpty(url)) {
            // The wait dialog opened here is dismissed in both runnables posted below, so handler
            // must be non-null on this path.
            UIUtil.showWaitDialog(mAty);
            NetworkUtilities.runBackground(new Runnable() {

                @Override
                public void run() {
                    final String returnUrl = getShareRecomendUrl(mobile, BaseApi.GetAppChannel());
                    if (mAty == null || mAty.isFinishing()) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                UIUtil.dismissDlg();
                            }
                        });
                        return;
                    }
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            UIUtil.dismissDlg();
                            // Only a non-empty result is cached, so a failed lookup is tried again
                            // on the next call while this call falls back to the default link.
                            if (!FunctionUtil.isEmpty(returnUrl)) {
                                FSetSpref.getInstance().setSaveString(ShareConstant.SHARE_URL, returnUrl);
                            }
                            String strUrl = FunctionUtil.isEmpty(returnUrl) ? ShareConstant.FC_SHARE_DEFAULT_URL
                                    : returnUrl;
                            shareApp(mAty, strUrl, content);
                        }
                    });
                }
            });
        } else {
            shareApp(mAty, url, content);
        }
    }

    public static final String RECOMEND_GETSHARE_URL = "http://wap.share.example/download/share";

    /**
     * 调用分享的界面
     * @param url
     * @param content
     */
    public static void shareApp(Activity mAty, String url, String content) {
        if (mAty == null || mAty.isFinishing()) return;

        // Text and link are joined into the content. For example, empty content and url U give the
        // default text followed by U; an empty url adds nothing.
        String shareInfo = ((FunctionUtil
                .isEmpty(content) ? ShareConstant.FC_SHARE_DEFAULT_INFO : content) + (FunctionUtil.isEmpty(url) ? "" : url));
        Bundle bundle = new Bundle();
        bundle.putString(ShareConstant.SHARE_CONTENT, shareInfo);
        bundle.putString(ShareConstant.SHARE_LINKURL, url);
        bundle.putString(ShareConstant.SHARE_IMGURL, "");
        SocialShareDialog dialog = new SocialShareDialog(mAty, R.style.Theme_FLOATDialog);
        dialog.setData(bundle);
        dialog.show();
    }

    /**
     * Builds RECOMEND_GETSHARE_URL?uid=<mobile>&channel=<channel> with no encoding, so mobile m1
     * and channel c1 give ...?uid=m1&channel=c1. It returns whatever MaintainApi.changeUrl2Short
     * makes of that string, and handleShareTask treats an empty return as a failure.
     */
    public static String getShareRecomendUrl(String mobile, String channel) {
        StringBuilder sb = new StringBuilder();
        sb.append(RECOMEND_GETSHARE_URL);
        sb.append("?uid=");
        sb.append(mobile);
        sb.append("&channel=");
        sb.append(channel);
        return MaintainApi.changeUrl2Short(sb.toString());
    }
}
