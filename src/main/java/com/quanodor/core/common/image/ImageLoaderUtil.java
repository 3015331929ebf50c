/*
 * Static helpers that load images into an ImageView with Glide. Each loader builds a
 * RequestOptions with placeholder, error and fallback drawables, a crop or transformation chain
 * and a disk cache strategy, then starts the request straight into the view. Placeholder colors
 * come either from a time-indexed pick in the COLORS palette or from a fixed color. getCacheFile
 * opens Glide's default disk cache directly to find an already stored source file for a URL;
 * preferCacheNoNet and the first two showCacheThenLoad overloads use it to show that copy before
 * or instead of the network. downloadImage fetches a file on a new thread and hands it back
 * through AppHelper's handler.
 */
package com.quanodor.core.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.disklrucache.DiskLruCache;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.SafeKeyGenerator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.EmptySignature;
import com.quanodor.core.AppHelper;
import com.quanodor.core.R;
import com.quanodor.core.common.image.transformation.BlurTransformation;
import com.quanodor.core.common.image.transformation.GrayscaleTransformation;
import com.quanodor.core.common.image.transformation.RoundedCornersTransformation;
import com.quanodor.core.util.LogUtils;
import com.quanodor.core.util.StringUtils;

import java.io.File;
import java.io.IOException;

/**
 * 加载图片
 */
public class ImageLoaderUtil {


    /**
     * Placeholder palette read by getPlaceholderColor and getPlaceholderColorRes with an index of
     * currentTimeMillis % 8, so it must keep at least eight entries or an index of up to 7 will
     * run past the end.
     */
    public static final int[] COLORS = {
            R.color.mistyrose,
            R.color.paleturquoise,
            R.color.lavender,
            R.color.lightgrey,
            R.color.cornsilk,
            R.color.powderblue,
            R.color.mintcream,
            R.color.honeydew,
    };

    public static final int[] DARKCOLORS = {
            R.color.danger,
            R.color.warning,
            R.color.black99,
            R.color.blue_link,
            R.color.ThemeGreen,
            R.color.ThemePurple,
            R.color.ThemeBlack,
    };
    /**
     * 获得ColorDrawable
     */
    public static ColorDrawable getPlaceholderColor(Context context){
        // The index comes from the clock, so consecutive calls in the same millisecond get the
        // same color. For example, a time ending in 1234 ms gives 1234 % 8 = 2, which is lavender.
        // currentTimeMillis is positive, so the index stays within 0..7.
        return new ColorDrawable(context.getColor((COLORS[(int) (System.currentTimeMillis()%8)])));
    }
    /**
     * Same clock-based pick, but it returns the resource id instead of a drawable, for option
     * methods that take an int id.
     */
    public static int getPlaceholderColorRes(Context context){
        return COLORS[(int) (System.currentTimeMillis()%8)];
    }

    /**
     * 默认图片占位
     * @return
     */
    private static ColorDrawable getPlaceholderDefault(Context context) {
        // A fixed color, used by the loaders that should not change color from one call to the
        // next.
        return new ColorDrawable(context.getColor(R.color.mistyrose));
    }



    /**
     * 加载无缩放图片
     *
     * @param context
     * @param url
     * @param targetView
     */
    public static void loadFitCenterImage(Context context, String url, ImageView targetView) {
        // No placeholder is set, so the view keeps its old content while loading. The color id is
        // used for both a null model (fallback) and a failed load (error).
        int placeholder=getPlaceholderColorRes(context) ;
        RequestOptions options = new RequestOptions()
                .fitCenter()
                .fallback(placeholder)
                .error(placeholder)
                .dontAnimate();

        GlideApp.with(context).load(StringUtils.trim(url))
                .apply(options).into(targetView);
    }

    /**
     * 简单加载图片
     *
     * @param context
     * @param url
     * @param targetView
     */
    public static void loadSimpleImage(Context context, String url, ImageView targetView) {
        // Delegates with a freshly picked random color as the error drawable.
        loadSimpleImage(context,url,targetView,getPlaceholderColor(context));
    }

    /**
     * 优先使用磁盘缓存文件，没有缓存时加载url
     * @param context
     * @param cacheKey
     * @param url
     * @param targetView
     */
    public static void preferCacheNoNet(Context context,String cacheKey,String url,ImageView targetView) {
        // When getCacheFile finds an existing file, its absolute path is loaded as the model, so
        // the image is read from disk with no network request. Otherwise the URL is loaded
        // normally.
        File f =  getCacheFile(cacheKey);
        if(f!=null&& f.exists()){
            loadSimpleImage(context,f.getAbsolutePath(),targetView);
        }else{
            loadSimpleImage(context,url,targetView,getPlaceholderColor(context));
        }
    }



    /**
     * 简单加载图片，失败时显示指定图片
     *
     * @param context
     * @param url
     * @param targetView
     * @param errorImageDrawable
     */

    public static void loadSimpleImage(Context context, String url, ImageView targetView, Drawable errorImageDrawable) {

        // Passing null to fallback leaves no fallback drawable, so Glide shows the error drawable
        // for a null URL as well. ALL keeps both the original data and the decoded result on disk.
        RequestOptions requestOptions = new RequestOptions()
                .fallback(null)
                .error(errorImageDrawable)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        GlideApp.with(context).load(url).apply(requestOptions).into(targetView);
    }


    /**
     * Unlike the other simple loaders, this shows the random color while loading as well as on
     * error, and it fits the image inside the view.
     */
    public static void loadSimpleImage2(Context context, String url, ImageView targetView) {
        int placeholder=getPlaceholderColorRes(context) ;
        Glide.with(context)
                .load(StringUtils.trim(url))
                .fitCenter()
                .placeholder(placeholder)
                .error(placeholder)
                .into(targetView);
    }


    /**
     * 加载图片圆角
     *
     * @param context
     * @param url
     * @param targetView
     */
    public static void loadSimpleRoundCircleImage(Context context, String url, ImageView targetView, int radius) {
        ColorDrawable placeholder = getPlaceholderDefault(context) ;
        // In Glide each transform call replaces the earlier one, so the final transform (center
        // crop, then rounded corners of radius pixels on all corners) is the one applied, not
        // centerCrop or circleCrop.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .circleCrop()
                .placeholder(placeholder)
                .error(placeholder)
                .priority(Priority.HIGH)
                .transform(new MultiTransformation<Bitmap>(new CenterCrop(), new RoundedCornersTransformation(radius, 0, RoundedCornersTransformation.CornerType.ALL)))
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context).load(url).apply(options).into(targetView);
    }

    /**
     * errorImg is a drawable resource id shown on failure. RoundedCorners uses radius in pixels
     * and runs after CenterCrop so the corners are cut from the cropped bitmap.
     */
    public static void loadSimpleRoundCircleImage(Context context, String url, ImageView targetView, int radius,int errorImg) {
        RequestOptions centerCrop = new RequestOptions()
                .placeholder(getPlaceholderColorRes(context))
                .error(errorImg)
                .dontAnimate()
                .transform(new MultiTransformation<Bitmap>(new CenterCrop(), new RoundedCorners(radius)));
        Glide.with(context)
                .load(StringUtils.trim(url))
                .apply(centerCrop)
                .into(targetView);
    }

    /**
     * To load the image for the first time, you can try to load the image from disk, and after success, load the image from the network request.
     * @param context
     * @param cacheKey
     * @param url
     * @param targetView
     */
    public static void showCacheThenLoad(Context context,String cacheKey,String url, ImageView targetView) {
        ColorDrawable placeholder = getPlaceholderColor(context) ;
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(placeholder)
                .error(placeholder)
                .fallback(placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // The cache key passed in may differ from url. The lookup is only used to decide whether a
        // local thumbnail can be shown first.
        File f =  getCacheFile(cacheKey);
        LogUtils.w("XX",cacheKey+"---getCacheFile ===;f=="+f);
        if(f!=null&& f.exists()){
            // The cached file is loaded as a thumbnail request. It runs alongside the URL request
            // and is replaced by the full image once that arrives. Without a cached file, the URL
            // loads alone.
            RequestBuilder<Drawable> thumbnail = Glide.with(context).load(f);
            GlideApp.with(context).load(url).thumbnail(thumbnail).apply(options).into(targetView);
        }else{
            GlideApp.with(context).load(url).apply(options).into(targetView);
        }
    }

    /**
     * Same flow as the previous overload. The listener is attached to the main URL request, so its
     * callbacks report on the full image rather than the thumbnail.
     */
    public static void showCacheThenLoad(Context context,String cacheKey,String url, ImageView targetView,RequestListener listener) {
        ColorDrawable placeholder = getPlaceholderColor(context) ;
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(placeholder)
                .error(placeholder)
                .fallback(placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        File f =  getCacheFile(cacheKey);
        LogUtils.w("XX",cacheKey+"---getCacheFile ===;f=="+f);
        if(f!=null&& f.exists()){
            RequestBuilder<Drawable> thumbnail = Glide.with(context).load(f);
            GlideApp.with(context).load(url).thumbnail(thumbnail).apply(options).listener(listener).into(targetView);
        }else{
            GlideApp.with(context).load(url).apply(options).listener(listener).into(targetView);
        }
    }

    /**
     * 先显示按比例缩小的缩略图，再显示原图
     */
    public static void showCacheThenLoad(Context context,String cacheKey,float degree, ImageView targetView) {
        ColorDrawable placeholder = getPlaceholderColor(context) ;
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(placeholder)
                .error(placeholder)
                .fallback(placeholder)
                .diskCacheStrategy(DiskCacheStrategy.DATA);
        // thumbnail(degree) runs a second request for the same model scaled by that multiplier.
        // For example, 0.1 decodes at one tenth of the view size and is shown until the full-size
        // image is ready. DATA caches only the source, so both sizes are decoded from the same
        // disk entry.
        GlideApp.with(context).load(cacheKey).thumbnail(degree).apply(options).into(targetView);
    }



    /**
     * 加载圆角图片
     * @param context
     * @param url
     * @param targetView
     */
    public static void loadSimpleRoundCircleImage45(Context context, String url, ImageView targetView) {
        // Fixes the corner radius at 45 pixels.
        loadSimpleRoundCircleImage( context,  url,  targetView, 45) ;
    }

    public static void loadSimpleCircleImage(Context context, String url, ImageView targetView) {
        int placeholder=getPlaceholderColorRes(context) ;
        // circleCrop is set after centerCrop and replaces it. The circle crop itself scales the
        // image to fill the circle.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .circleCrop()
                .placeholder(placeholder)
                .error(placeholder)
                .priority(Priority.HIGH);
        GlideApp.with(context)
                .load(StringUtils.trim(url))
                .apply(options)
                .into(targetView);
    }


    /**
     * 加载图片
     *
     * @param context
     * @param url
     * @param targetView
     */
    public static void loadImage(Context context, String url, ImageView targetView) {
        ColorDrawable placeholder = getPlaceholderDefault(context) ;
        // The same fixed color serves as placeholder, error and null-URL fallback, so a missing
        // image looks the same as one still loading.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(placeholder)
                .error(placeholder)
                .fallback(placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        GlideApp.with(context).load(url).apply(options).into(targetView);
    }


    /**
     * 加载本地图片
     *
     * @param context
     * @param resId
     * @param targetView
     */
    public static void loadImage(Context context, int resId, ImageView targetView) {
        // Here resId is a drawable resource id, not a string address.
        ColorDrawable placeholder = getPlaceholderDefault(context) ;
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(placeholder)
                .error(placeholder)
                .fallback(placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        GlideApp.with(context).load(resId).apply(options).into(targetView);
    }

    /**
     * 加载图片
     *
     * @param context
     * @param url
     * @param targetView
     */
    public static void loadImageWithError(Context context, String url, int error, ImageView targetView) {
        ColorDrawable placeholder = getPlaceholderDefault(context) ;
        // error is a drawable resource id. No fallback is set, so a null URL also shows that error
        // image.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(placeholder)
                .error(error)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        GlideApp.with(context).load(url).apply(options).into(targetView);
    }
    /**
     * 加载指定尺寸图片，默认白色占位
     * @param context
     * @param url
     * @param targetView
     */

    public static void loadImageSize(Context context, String url, ImageView targetView, int width, int height) {
        // override makes Glide decode to exactly width by height pixels regardless of the view
        // size. Multiplying by 1 leaves the values unchanged.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.color.white)
                .error(R.color.white)
                .override((width * 1), (height * 1))
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        GlideApp.with(context).load(url).apply(options).into(targetView);
    }


    /**
     * 加载图片跳过内存缓存
     *
     * @param context
     * @param url
     * @param targetView
     */
    public static void loadImageSizekipMemoryCache(Context context, String url, ImageView targetView) {
        ColorDrawable placeholder = getPlaceholderDefault(context) ;
        // skipMemoryCache forces each call to read from disk or network, while ALL still stores
        // the result on disk.
        RequestOptions options = new RequestOptions()
                .placeholder(placeholder)
                .error(placeholder)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        GlideApp.with(context).load(url).apply(options).into(targetView);
    }

    /**
     * 预加载图片
     *
     * @param context
     * @param url
     */
    public static void preloadImage(Context context, String url) {
        // Loads into the caches with no target, so a later load of the same URL with matching
        // options can be served without the network.
        GlideApp.with(context).load(url).preload();
    }


    /**
     * 加载圆角图片
     *
     * @param context
     * @param url
     * @param targetView
     */
    public static void loadRoundCircleImage(Context context, String url, ImageView targetView) {
        ColorDrawable placeholder = getPlaceholderDefault(context) ;
        RequestOptions centerCrop = new RequestOptions()
                .centerCrop()
                .circleCrop()
                .placeholder(placeholder)
                .error(placeholder);
        // The three transforms run in order: center crop, circle crop, then rounded corners of
        // radius 45 with margin 0. DATA stores only the source on disk, so the transforms run
        // again on every disk load.
        RequestOptions options = centerCrop.transform(new MultiTransformation<Bitmap>(new CenterCrop(), new CircleCrop(), new RoundedCornersTransformation(45, 0, RoundedCornersTransformation.CornerType.ALL)))
                .diskCacheStrategy(DiskCacheStrategy.DATA);
        Glide.with(context).load(url).apply(options).into(targetView);
    }

    public static void loadCustRoundCircleImage(Context context, String url, ImageView targetView, RoundedCornersTransformation.CornerType cornerType) {
        ColorDrawable placeholder = getPlaceholderDefault(context) ;
        RequestOptions centerCrop = new RequestOptions()
                .centerCrop()
                .placeholder(placeholder)
                .error(placeholder);

        // cornerType chooses which corners get the fixed 45-pixel radius. The image is
        // center-cropped first so the corners sit on the view's aspect ratio.
        RequestOptions options = centerCrop.transform(new MultiTransformation<Bitmap>(new CenterCrop(), new RoundedCornersTransformation(45, 0, cornerType)))
                .diskCacheStrategy(DiskCacheStrategy.DATA);
        Glide.with(context).load(url).apply(options).into(targetView);
    }

    /**
     * 加载模糊图片
     *
     * @param context
     * @param url
     * @param targetView
     */
    public static void loadBlurImage(Context context, String url, ImageView targetView, int radius) {
        ColorDrawable placeholder = getPlaceholderColor(context) ;
        RequestOptions centerCrop = new RequestOptions()
                .centerCrop()
                .placeholder(placeholder)
                .error(placeholder);
        // The blur runs on the already center-cropped bitmap, and radius is passed straight to
        // BlurTransformation.
        RequestOptions options = centerCrop.transform(new MultiTransformation<Bitmap>(new CenterCrop(), new BlurTransformation(context, radius)))
                .diskCacheStrategy(DiskCacheStrategy.DATA);
        GlideApp.with(context).load(url).apply(options).into(targetView);
    }


    public static void loadBlurImage(Context context, int resId, ImageView targetView, int radius) {
        ColorDrawable placeholder = getPlaceholderColor(context) ;
        RequestOptions centerCrop = new RequestOptions()
                .centerCrop()
                .placeholder(placeholder)
                .error(placeholder)
                .skipMemoryCache(true)
        ;
        // skipMemoryCache is also set for this resource overload, so every display blurs the
        // bitmap again instead of reusing a memory copy.
        RequestOptions options = centerCrop.transform(new MultiTransformation<Bitmap>(new CenterCrop(), new BlurTransformation(context, radius)))
                .diskCacheStrategy(DiskCacheStrategy.DATA);
        GlideApp.with(context).load(resId).apply(options).into(targetView);
    }

    /**
     * 加载灰度图片
     *
     * @param context
     * @param url
     * @param targetView
     */
    public static void loadBlackImage(Context context, String url, ImageView targetView) {
        ColorDrawable placeholder = getPlaceholderColor(context) ;
        RequestOptions centerCrop = new RequestOptions()
                .centerCrop()
                .placeholder(placeholder)
                .error(placeholder);
        // The grayscale transformation is applied after the center crop, and ALL caches both the
        // source and the gray result.
        RequestOptions options = centerCrop.transform(new MultiTransformation<Bitmap>(new CenterCrop(), new GrayscaleTransformation()))
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context).load(url).apply(options).into(targetView);
    }

    /**
     * Sets only a random placeholder and error drawable, with no crop or cache strategy, so
     * Glide's defaults apply.
     */
    private void loadGif(Context context, String url, ImageView targetView) {
        ColorDrawable placeholder = getPlaceholderColor(context) ;
        RequestOptions options = new RequestOptions()
                .placeholder(placeholder)
                .error(placeholder);
        Glide.with(context).load(url).apply(options).into(targetView);
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive results half up. For example, 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5.0, which becomes 5.
        return (int)(0.5F + dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Runs on a new thread because future.get blocks until the download finishes. The callback is
     * posted through AppHelper's handler so the listener runs on that handler's thread.
     */
    public static void downloadImage(final Context context, final String url, final OnFlieDownloader downloader){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // downloadOnly fetches the original bytes into Glide's disk cache and returns
                    // the cached File without decoding it.
                    FutureTarget<File> future = Glide.with(context)
                            .downloadOnly()
                            .load(url)
                            .submit();
                    final File imageFile = future.get();
                    if(downloader!=null){
                        AppHelper.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // success is true only when a file came back. If the download
                                // throws, the exception is printed and the callback is never
                                // called.
                                downloader.onFileReady(imageFile!=null,imageFile);
                            }
                        });

                    }
                    Log.d("logcat","下载好的图片文件路径=" + imageFile.getPath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * No options are applied, so Glide's defaults govern cropping and caching. The listener gets
     * the success or failure callbacks.
     */
    public static void loadImageWithCallback(Context context,String url,ImageView imageView,RequestListener l){
        Glide.with(context).load(url).listener(l).into(imageView);
    }

    /**
     * 获取数据缓存
     *
     * @param url        origin url
     */
    public static File getCacheFile(final String url) {
        // An empty key returns null without touching the disk.
        if(StringUtils.isEmpty(url)) return null;
        // Builds the key for the original source data of this URL with an empty signature. It then
        // hashes the key with SafeKeyGenerator into the entry name DiskLruCache stores under, so
        // only plainly loaded source data with no signature can match.
        DataCacheKey dataCacheKey = new DataCacheKey(
                new GlideUrl(url),
                EmptySignature.obtain()
        );

        DiskLruCache diskLruCache = null;
        String safekey = new SafeKeyGenerator().getSafeKey(dataCacheKey);
        try {
            File dir = new File(AppHelper.getApplication().getCacheDir(),
                    DiskCache.Factory.DEFAULT_DISK_CACHE_DIR);
            // Opens the default cache directory and size with app version 1 and one value per
            // entry. The returned file stays on disk after the cache handle is closed in finally.
            diskLruCache = DiskLruCache.open(dir, 1, 1,
                    DiskCache.Factory.DEFAULT_DISK_CACHE_SIZE);
            DiskLruCache.Value value = diskLruCache.get(safekey);
            if (value != null) {
                // Index 0 is the only value per entry, because the cache was opened with a value
                // count of 1.
                return value.getFile(0);
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } finally {
            if (diskLruCache != null) {
                try {
                    diskLruCache.close();
                } catch (IOException ignored) {
                }
            }
        }
        // Reached when no entry exists or the open or read threw an IOException.
        return null;
    }

    public static void loadVideoImage(Context context, String url, ImageView targetView) {
        ColorDrawable placeholder = getPlaceholderColor(context) ;

        RequestOptions requestOptions = new RequestOptions();
        // RESOURCE stores only the final center-cropped bitmap on disk, not the original data, so
        // a repeat load skips decoding and cropping.
        requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .centerCrop()
                .placeholder(placeholder)
                .error(placeholder);
        GlideApp.with(context).load(url)
                .apply(requestOptions)
                .into(targetView);
    }

    /**
     * Callback for downloadImage. success mirrors whether the file is non-null.
     */
    public interface OnFlieDownloader {
        void onFileReady(boolean success, File file);
    }


}
