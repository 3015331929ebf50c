/*
 * Binds a post's pictures into a grid, opens BigPictureActivity on tap, and honours a data-saving
 * setting. For each cell, convert asks canShowImage. If loading is allowed, it shows the grid
 * thumbnail, or the single-image box that updateViewSize resizes. If not, it shows a tap-to-load
 * placeholder whose click loads the real image and then installs the big-picture listener. The
 * picture count travels in the view tag, so the asynchronous Fresco callback resizes only
 * single-picture cells. Each viewer tap logs, reports a click event through UMengTools and passes
 * a picture list and position in the intent.
 */
package com.ry.weibo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import androidx.annotation.Nullable;
import android.view.View;

import com.example.ztweibo.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.umeng.UMengTools;
import com.mivatec.common.utils.DensityUtil;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.LogUtil;
import com.ry.weibo.Bean.WeiboImg;
import com.ry.weibo.WeiboUtils;
import com.ry.weibo.ui.activity.BigPictureActivity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;

public class WeiboRvPicAdapter extends CommonAdapter<WeiboImg> {
    /**
     * Grid thumbnail size in pixels, converted from 78 x 73 dp in both constructors.
     */
    private int mMinPicWidth, mMinPicHeight;
    /**
     * The pictures shown, which is the list the base adapter binds; its size picks the layout.
     */
    private ArrayList<WeiboImg> pics;
    /**
     * The full picture list, used for the count badge and for most viewer intents.
     */
    private ArrayList<WeiboImg> realDatas;

    public WeiboRvPicAdapter(Context context, int layoutId, ArrayList<WeiboImg> datas) {
        super(context, layoutId, datas);
        this.pics = datas;
        // With a single list, the full list is the same object as the shown list, so the sizes
        // match and the count badge stays hidden.
        this.realDatas = datas;
        mMinPicWidth = DensityUtil.dip2px(mContext, 78);
        mMinPicHeight = DensityUtil.dip2px(mContext, 73);
    }

    public WeiboRvPicAdapter(Context context, int layoutId, ArrayList<WeiboImg> datas, ArrayList<WeiboImg> realDatas) {
        super(context, layoutId, datas);
        this.pics = datas;
        mMinPicWidth = DensityUtil.dip2px(mContext, 78);
        mMinPicHeight = DensityUtil.dip2px(mContext, 73);
        this.realDatas = realDatas;
    }

    @Override
    protected void convert(ViewHolder holder, WeiboImg weiboImg, final int position) {
        // Same badge rule: position 2, more than three pictures in total, and a shown count
        // different from the total; e.g. 3 of 5 shows "共5张". realDatas is read here without a null
        // check, so the four-argument constructor needs a non-null list.
        if (position == 2 && realDatas.size() > 3 && pics.size() != realDatas.size()) {
            holder.setVisible(R.id.iv_total_num, true);
            holder.setText(R.id.iv_total_num, "共" + realDatas.size() + "张");
        } else holder.setVisible(R.id.iv_total_num, false);

        String smallImg = weiboImg.getSmallImg() + "";
        // The GIF hint depends on the full image URL ending in "gif".
        holder.setVisible(R.id.iv_gif_hint, !FunctionUtil.isEmpty(weiboImg.getImg()) && weiboImg.getImg().endsWith("gif"));
        final SimpleDraweeView draweeView = holder.getView(R.id.dv_weibo_pc);
        final Uri uri = Uri.parse(smallImg + "");

        draweeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.e("zyf", "click position: " + position);
                UMengTools.uWeiboClickAction(
                        mContext, "广场图片点击");
                Intent intent = new Intent(mContext, BigPictureActivity.class);
                intent.putExtra("pictures", realDatas);
                intent.putExtra("position", position);
                mContext.startActivity(intent);
            }
        });
        // 根据图片数量显示图片
        draweeView.setTag(pics.size() + "");
        // The tag carries the count to updateViewSize. With several pictures, each cell is a
        // thumbnail at ratio 1.06 and the precomputed pixel size.
        if (pics.size() > 1) {
            draweeView.setAspectRatio(1.06f);
            // When loading is allowed, a tap opens the full list at this cell's position.
            if (canShowImage(smallImg)) {
                WeiboUtils.showThumbByPx(draweeView, uri, mMinPicWidth, mMinPicHeight);
                draweeView.setOnClickListener(new bigPicClickListener(realDatas, position));
            } else {
                draweeView.setImageURI("res://" + mContext.getPackageName() + "/" + R.drawable.click_to_load_pic);
                // 点击图片重新加载
                draweeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tap loads the thumbnail whatever canShowImage says, then replaces
                        // this listener, so the next tap opens the viewer.
                        WeiboUtils.showThumbByPx(draweeView, uri, mMinPicWidth, mMinPicHeight);
                        draweeView.setOnClickListener(new bigPicClickListener(realDatas, position));
                    }
                });
            }
        } else {
            if (canShowImage(smallImg)) {
                setPicsByOneSize(draweeView, uri);
                // Here the viewer receives the shown list, which in this branch holds only the one
                // picture.
                draweeView.setOnClickListener(new bigPicClickListener(pics, position));
            } else {
                // The placeholder takes the same 109 dp square that setPicsByOneSize starts from.
                draweeView.getLayoutParams().width = DensityUtil.dip2px(mContext, 109);
                draweeView.getLayoutParams().height = DensityUtil.dip2px(mContext, 109);
                draweeView.setAspectRatio(1.0f);
                draweeView.setImageURI("res://" + mContext.getPackageName() + "/" + R.drawable.click_to_load_pic);
                // 点击图片重新加载
                draweeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setPicsByOneSize(draweeView, uri);
                        // After a tap-to-load on a single picture, later taps pass the full list
                        // to the viewer.
                        draweeView.setOnClickListener(new bigPicClickListener(realDatas, position));
                    }
                });
            }
        }
    }

    /**
     * 当一张图片时直接加载大图显示
     */
    private void setPicsByOneSize(SimpleDraweeView draweeView, Uri uri) {
        // The view starts as a 109 dp square until the listener reports the real image size.
        draweeView.getLayoutParams().width = DensityUtil.dip2px(mContext, 109);
        draweeView.getLayoutParams().height = DensityUtil.dip2px(mContext, 109);
        draweeView.setAspectRatio(1.0f);
        PipelineDraweeControllerBuilder ctrlBuilder = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true);
        // The size is reported for the intermediate and the final image, so resizing can happen at
        // the first decode.
        ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                updateViewSize(draweeView, imageInfo);
            }

            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                updateViewSize(draweeView, imageInfo);
            }
        };
        ctrlBuilder.setControllerListener(controllerListener);
        ctrlBuilder.setAutoPlayAnimations(true);
        // Setting the controller starts the load and later triggers updateViewSize.
        draweeView.setController(ctrlBuilder.build());
    }

    /**
     * 单张图片时根据图片宽高调整显示尺寸
     */
    void updateViewSize(SimpleDraweeView draweeView, @Nullable ImageInfo imageInfo) {
        // Nothing can be sized without image info.
        if (imageInfo == null) return;
        // Acts only when the tag text is "1", so a cell rebound to a multi-picture post ignores a
        // late callback.
        if (!"1".equals(draweeView.getTag())) return;
        // Three fixed boxes by orientation: square 133 x 133 dp, landscape 178 x 109 dp, portrait
        // 133 x 190 dp. A 600 x 900 image takes the portrait branch.
        if (imageInfo.getWidth() == imageInfo.getHeight()) {
            draweeView.getLayoutParams().width = DensityUtil.dip2px(mContext, 133);
            draweeView.getLayoutParams().height = DensityUtil.dip2px(mContext, 133);
            draweeView.setAspectRatio(1.0f);// 宽高比1:1;
        } else if (imageInfo.getWidth() > imageInfo.getHeight()) {
            draweeView.getLayoutParams().width = DensityUtil.dip2px(mContext, 178);
            draweeView.getLayoutParams().height = DensityUtil.dip2px(mContext, 109);
            draweeView.setAspectRatio(1.1194968f);// 宽高比1.11;
        } else {
            draweeView.getLayoutParams().width = DensityUtil.dip2px(mContext, 133);
            draweeView.getLayoutParams().height = DensityUtil.dip2px(mContext, 190);
            draweeView.setAspectRatio(0.7f);// 宽高比0.70;
        }
    }

    /**
     * 优先显示本地缓存，非3G网络或本地有缓存则允许显示，其他状态根据系统设置决定
     */
    private boolean canShowImage(String smallUrl) {
        // Off 3G, or with an empty URL, loading is always allowed. On 3G, a disk-cache hit allows
        // it; otherwise it is refused only when the saved "picNotLoadWhenNoWifi" flag (default
        // false) is true.
        if (!FunctionUtil.is3GNetwork(mContext) || FunctionUtil.isEmpty(smallUrl)) return true;

        // Fresco's isInDiskCacheSync checks the disk cache on the calling thread.
        boolean isCache = Fresco.getImagePipeline().isInDiskCacheSync(Uri.parse(smallUrl));
        if (isCache) {
            return true;
        } else if (!FSetSpref.getInstance().getSaveBoolean(
                "picNotLoadWhenNoWifi", false)) {
            // 无wifi显示
            return true;
        } else return false;
    }

    /**
     * Holds the list and the index to open, so each cell's tap starts the viewer at the right
     * picture; different branches of convert hand it either the shown list or the full list.
     */
    private class bigPicClickListener implements View.OnClickListener {

        private ArrayList<WeiboImg> mChildPics;
        private int mChildPosition;

        public bigPicClickListener(ArrayList<WeiboImg> childPics, int childPosition) {
            mChildPics = childPics;
            mChildPosition = childPosition;
        }

        @Override
        public void onClick(View v) {
            LogUtil.e("zyf", "click position: " + mChildPosition);
            UMengTools.uWeiboClickAction(
                    mContext, "广场图片点击");
            Intent intent = new Intent(mContext, BigPictureActivity.class);
            intent.putExtra("pictures", mChildPics);
            intent.putExtra("position", mChildPosition);
            mContext.startActivity(intent);
        }
    }
}
