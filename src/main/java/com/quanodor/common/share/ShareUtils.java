/*
 * Builds Android send intents that steer shared text, images, videos or files toward WeChat, QQ,
 * Weibo and a few other apps, and starts them through a system chooser. The lookup methods query
 * PackageManager for send handlers and keep those from recognised packages. The first kept intent
 * becomes the chooser target, and the rest are passed as EXTRA_INITIAL_INTENTS so they appear
 * alongside it. fixIntent turns a file path into a stream Uri: a FileDataProvider content Uri on
 * Android 7.0 and later, a file Uri before that. The direct-target methods skip the lookup and
 * name the package and activity themselves, and shareDlg opens SocialShareDialog instead.
 */
package com.quanodor.common.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.widget.Toast;

import com.quanodor.core.common.provider.FileDataProvider;
import com.quanodor.core.util.AppUtils;
import com.quanodor.core.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareUtils {

    /**
     * Returns null for a null list. Otherwise it returns one explicit ACTION_SEND intent of the
     * given type for each handler whose activity class name (not package name) contains a
     * recognised prefix. For example, "com.tencent.mm.ui.tools.ShareImgUI" is kept and
     * "com.example.Share" is dropped.
     */
    public static List<Intent> filterShareList(String type, List<ResolveInfo> resolveInfos) {
        if (resolveInfos == null) {
            return null;
        }
        List<Intent> newList = new ArrayList<Intent>();
        for (ResolveInfo mInfo : resolveInfos) {
            try {
                String packageName = mInfo.activityInfo.packageName;
                String clzName = mInfo.activityInfo.name;
                if (clzName.contains("com.tencent.mm") || clzName.contains("com.tencent.mobileqq")
                        || clzName.contains("com.tencent.mobileqq") || clzName.contains("com.sina.weibo")
                        || clzName.contains("com.android.mms") || clzName.contains("com.alipay.mobile")) {

                    // This check runs only after the prefix test has passed, so WeChat's QR
                    // dispense activity is dropped while its other share activities stay.
                    if (clzName.contains("ShareScanQRDispenseActivity")) {
                        // 排除微信的 ShareScanQRDispenseActivity
                        continue;
                    }
                    LogUtils.w("XX", " " + mInfo.activityInfo);
                    Intent mIntent = new Intent(Intent.ACTION_SEND);
                    mIntent.setType(type);
                    mIntent.setPackage(packageName);
                    mIntent.setClassName(packageName, clzName);
                    newList.add(mIntent);
                }
            } catch (Exception e) {
            }
        }
        return newList;
    }

    /**
     * Only builds the intent, aimed at QQ's JumpActivity with the text as EXTRA_TEXT; the caller
     * has to start it.
     */
    public static Intent share(Activity act, String str) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, str);
        intent.setType("text/plain");
        intent.setClassName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
        return intent;
    }

    /**
     * Changes the given intent in place and returns that same object. Returns null with no stream
     * attached when the path does not exist.
     */
    public static Intent fixIntent(Context context, Intent intent, String path) {
        // This flag is added before the existence check, so it stays on the intent even when the
        // method returns null.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//Android 7.0及以上通过FileProvider提供文件Uri
            uri = FileDataProvider.getUriForFile(context, FileDataProvider.getFileProviderName(context), file);
            // A content Uri can only be opened by the receiving app when read permission is
            // granted on the intent that carries it.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        return intent;
    }

    /**
     * Shares the file at path through a chooser of recognised apps, falling back to the plain
     * system chooser when none match. The result of fixIntent is ignored, so a missing file still
     * opens a chooser, just with no stream attached.
     */
    public static void resetShareList(Activity act, String type, String path) {
        Intent newIntent = new Intent();
        newIntent.setAction("android.intent.action.SEND");
        newIntent.addCategory("android.intent.category.DEFAULT");
        newIntent.setType(type);
        PackageManager pkManager = act.getPackageManager();
        List<ResolveInfo> resolveInfos = pkManager.queryIntentActivities(newIntent, 0);
        // When no handler resolves for this type, the plain chooser is started directly.
        if (resolveInfos == null || resolveInfos.isEmpty()) {
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            fixIntent(act, newIntent, path);
            act.startActivity(Intent.createChooser(newIntent, "分享"));
            return;
        }
        List<Intent> newList = filterShareList(type, resolveInfos);
        if (newList != null && newList.size() > 0) {
            int size = newList.size();
            // Each kept intent needs its own stream Uri and grant flags, because any of them may
            // be the one the user picks.
            for (int i = 0; i < size; i++) {
                fixIntent(act, newList.get(i), path);
            }
            // Removing the first intent before the rest go into EXTRA_INITIAL_INTENTS keeps it
            // from showing twice in the chooser.
            Intent destIntent = Intent.createChooser(newList.remove(0), "分享");
            if (destIntent != null) {
                destIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, newList.toArray(new Parcelable[]{}));
                act.startActivity(destIntent);
                return;
            }
        }
        // This is reached when filtering kept nothing, for example when only unrecognised apps can
        // handle the type.
        newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        fixIntent(act, newIntent, path);
        act.startActivity(Intent.createChooser(newIntent, "分享"));
    }

    public static void shareContext(Activity act, String text) {
        // A null Uri makes addShareIntent attach text only, with no stream or Kdescription extra.
        shareIntentList(act, text, null, "text/plain");
    }

    public static void shareVideo(Activity act, String path) {
        resetShareList(act, "video/*", path);
    }

    public static void shareImage(Activity act, String path) {
        resetShareList(act, "image/*", path);
    }


    /**
     * The handler query always uses text/plain, whatever typeStr is. typeStr only sets the type on
     * the intents built from the matches, which are chosen by exact package name, unlike the
     * class-name test in filterShareList.
     */
    public static void shareIntentList(Context ctx, String text, Uri uri, String typeStr) {
        // Start an intent with just the share action.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");

        // Find all activities that match the intent.
        PackageManager pm = ctx.getPackageManager();
        List<ResolveInfo> activityList = pm.queryIntentActivities(intent, 0);

        // If there are no matches, do nothing.
        if (activityList.isEmpty()) {
            // No handlers, or none from the three packages (checked below), ends the method
            // silently without a chooser.
            return;
        }
        // Create a list of intents for the share targets we support.
        List<Intent> shareIntentList = new ArrayList<Intent>();
        for (ResolveInfo info : activityList) {
            ActivityInfo activityInfo = info.activityInfo;
            switch (activityInfo.packageName) {
                case "com.tencent.mm": //发送到微信好友 朋友圈
                    addShareIntent(shareIntentList, activityInfo, text, uri ,typeStr);
                    break;
                case "com.tencent.mobileqq": //发送到腾讯QQ
                    addShareIntent(shareIntentList, activityInfo, text, uri ,typeStr);
                    break;

                case "com.sina.weibo": //发送到新浪微博
                    addShareIntent(shareIntentList, activityInfo, text, uri ,typeStr);
                    break;
            }
        }
        if (shareIntentList.size() == 0) {
            return;
        }
        // Put together the final intent. We'll use the first apps content
        // intent (i.e. the first of the list) and append all of the other
        // intents to it.
        Intent shareIntent = Intent.createChooser(shareIntentList.remove(0),
                "请选择分享平台");
        if (shareIntent == null){
            return;
        }

        shareIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, shareIntentList
                .toArray(new Parcelable[]{}));
        try {

            // If the chooser cannot be started, a toast is shown instead of letting the exception
            // propagate.
            ctx.startActivity(shareIntent);
        }catch (ActivityNotFoundException e){
            Toast.makeText(ctx,"找不到该分享应用组件",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Appends one explicit send intent for the given activity. The text is always set as
     * EXTRA_TEXT. Kdescription and EXTRA_STREAM are added only when a Uri is supplied.
     */
    private static void addShareIntent(List<Intent> list, ActivityInfo activityInfo, String text, Uri uri ,String typeStr) {
        Intent newIntent = new Intent(Intent.ACTION_SEND);
        newIntent.setType(typeStr);
        newIntent.setPackage(activityInfo.packageName);
        newIntent.setClassName(activityInfo.packageName, activityInfo.name);
        newIntent.putExtra(Intent.EXTRA_TEXT, text);
        if (uri != null) {
            newIntent.putExtra("Kdescription", text);
            newIntent.putExtra(Intent.EXTRA_STREAM, uri);
        }
        list.add(newIntent);
    }


    /**
     * Sends several files with a message to one chosen app, with type 0 for WeChat friends, 1 for
     * WeChat Moments, 2 for QQ and 4 for Weibo. Any other type leaves both names empty, and the
     * install check then decides whether a toast is shown.
     */
    public static void startShare(int type, String shareMsg, List<File>list, Context context){
        String packageName = "";
        String clzName = "";
        switch (type){
            case 0://微信好友
                packageName = "com.tencent.mm";
                clzName = "com.tencent.mm.ui.tools.ShareImgUI";
                break;
            case 1://微信朋友圈
                packageName = "com.tencent.mm";
                clzName = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
                break;
            case 2://QQ好友
                packageName = "com.tencent.mobileqq";
                clzName = "com.tencent.mobileqq.activity.JumpActivity";
                break;
            case 4://新浪微博
                packageName = "com.sina.weibo";
                clzName = "com.sina.weibo.EditActivity";
                break;
        }
        if(!AppUtils.isInstallApp(packageName)){
            Toast.makeText(context, "未找到应用", Toast.LENGTH_SHORT).show();
            return;
        }

        ArrayList<Uri> uris = new ArrayList<>();
        // Each file gets a content Uri on Android 7.0 and later and a file Uri before that,
        // matching the approach in fixIntent.
        for (File f: list) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uris.add(FileDataProvider.getUriForFile(context, FileDataProvider.getFileProviderName(context), f));
            } else {
                uris.add(Uri.fromFile(f));
            }
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // For Weibo only the package is set, so Weibo's own resolution picks the activity; every
        // other case names the exact activity.
        if(type == 4){
            intent.setPackage(packageName);
        }else{
            intent.setClassName(packageName, clzName);
        }

        intent.putExtra(Intent.EXTRA_TEXT, shareMsg);
        intent.putExtra("Kdescription", shareMsg);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.setType("image/*");
        context.startActivity(Intent.createChooser(intent, "Share images to.."));
    }


    /**
     * Used by SocialShareDialog. Sends one Uri of the given MIME type together with the message.
     * Weibo is addressed by package only, and any other package by the exact class name. Wrapping
     * the intent in a chooser means a single match still goes through the chooser.
     */
    public static void startShareFile(String packageName, String clzName, String shareMsg, Uri uri, String fileTypeStr, Context context){
        Intent intentShare = new Intent();
        intentShare.setAction(Intent.ACTION_SEND);
        if("com.sina.weibo".equals(packageName)) {
            intentShare.setPackage(packageName);
        }else {
            intentShare.setClassName(packageName, clzName);
        }
        intentShare.putExtra(Intent.EXTRA_TEXT, shareMsg);
        intentShare.putExtra("Kdescription", shareMsg);
        intentShare.putExtra(Intent.EXTRA_STREAM, uri);
        intentShare.setType(fileTypeStr);
        context.startActivity(Intent.createChooser(intentShare, "分享"));
    }

    /**
     * 分享图片时弹出专用分享对话框
     */
    public static void shareImageDlg(Activity context, Uri uri) {
        shareDlg(context, uri, ShareContentType.IMAGE);
    }

    public static void shareVideoDlg(Activity context, Uri uri) {
        shareDlg(context, uri, ShareContentType.VIDEO);
    }

    /**
     * Opens the share grid with empty message text, so only the Uri and its MIME type are carried
     * to the chosen app.
     */
    public static void shareDlg(Activity context, Uri uri, String shareContentType) {
        SocialShareDialog dlg =new SocialShareDialog(context, "", uri,shareContentType );
        dlg.show();
    }
}
