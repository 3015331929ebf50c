/*
 * Binds the pictures of one weibo post into a RecyclerView grid, one cell at a time, through the
 * CommonAdapter convert callback. When there are several pictures, each cell shows a thumbnail
 * with a fixed ratio. When there is exactly one, setPicsByOneSize loads it through a Fresco
 * controller, and its listener calls updateViewSize once the image size is known. The view tag
 * carries the picture count from convert to that listener, so only single-picture cells are
 * resized. When fewer pictures are shown than the post holds, the third cell shows the full count.
 */
package com.ry.weibo.adapter;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import androidx.annotation.Nullable;

import com.example.ztweibo.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.utils.DensityUtil;
import com.mivatec.common.utils.FunctionUtil;
import com.ry.weibo.Bean.WeiboBean;
import com.ry.weibo.Bean.WeiboImg;
import com.ry.weibo.WeiboUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;

public class WeiboListRvPicAdapter extends CommonAdapter<WeiboImg> {
    /**
     * Thumbnail size in pixels for cells in a multi-picture grid, converted once from 78 x 73 dp
     * in every constructor.
     */
    private int mMinPicWidth, mMinPicHeight;
    /**
     * The pictures actually shown; it is the same list the base adapter binds, and its size
     * chooses between the grid layout and the single-picture layout.
     */
    private ArrayList<WeiboImg> pics;
    /**
     * The post's full picture list, which stays null with the first constructor; it is only read
     * to decide on the count badge and fill it.
     */
    private ArrayList<WeiboImg> realDatas;

    /**
     * The post the pictures belong to; only the third constructor sets it.
     */
    private WeiboBean mWeiboBean;

    public WeiboListRvPicAdapter(Context context, int layoutId, ArrayList<WeiboImg> datas) {
        super(context, layoutId, datas);
        this.pics = datas;
        mMinPicWidth = DensityUtil.dip2px(mContext, 78);
        mMinPicHeight = DensityUtil.dip2px(mContext, 73);
    }

    public WeiboListRvPicAdapter(Context context, int layoutId, ArrayList<WeiboImg> datas, ArrayList<WeiboImg> realDatas) {
        super(context, layoutId, datas);
        this.pics = datas;
        mMinPicWidth = DensityUtil.dip2px(mContext, 78);
        mMinPicHeight = DensityUtil.dip2px(mContext, 73);
        this.realDatas = realDatas;
    }

    public WeiboListRvPicAdapter(Context context, int layoutId, ArrayList<WeiboImg> datas, ArrayList<WeiboImg> realDatas, WeiboBean weiboBean) {
        super(context, layoutId, datas);
        this.pics = datas;
        mMinPicWidth = DensityUtil.dip2px(mContext, 78);
        mMinPicHeight = DensityUtil.dip2px(mContext, 73);
        this.realDatas = realDatas;
        this.mWeiboBean = weiboBean;
    }

    @Override
    protected void convert(ViewHolder holder, WeiboImg weiboImg, final int position) {
        // The badge appears on the third cell (position 2) only when the full list has more than
        // three pictures and differs in size from the shown list, e.g. 3 shown of 9 puts "共9张" on
        // cell 2. The else branch hides it, so a recycled holder does not keep an old badge.
        if (position == 2 && realDatas != null && realDatas.size() > 3 && pics.size() != realDatas.size()) {
            holder.setVisible(R.id.iv_total_num, true);
            holder.setText(R.id.iv_total_num, "共" + realDatas.size() + "张");
        } else holder.setVisible(R.id.iv_total_num, false);

        // Appending "" turns a null URL into the text "null", so Uri.parse never receives null.
        String smallImg = weiboImg.getSmallImg() + "";
        // The GIF hint depends on the full-size image URL ending in "gif", not on the thumbnail
        // URL.
        holder.setVisible(R.id.iv_gif_hint, !FunctionUtil.isEmpty(weiboImg.getImg()) && weiboImg.getImg().endsWith("gif"));
        final SimpleDraweeView draweeView = holder.getView(R.id.dv_weibo_pc);
        final Uri uri = Uri.parse(smallImg + "");

        // 根据图片数量显示图片
        draweeView.setTag(pics.size() + "");
        // The count is stored in the tag as text just above; updateViewSize compares it with "1",
        // so a late Fresco callback for a cell now showing several pictures does nothing.
        if (pics.size() > 1) {
            draweeView.setAspectRatio(1.06f);
            WeiboUtils.showThumbByPx(draweeView, uri, mMinPicWidth, mMinPicHeight);
        } else {
            setPicsByOneSize(draweeView, uri);
        }
    }

    /**
     * 当一张图片时直接加载大图显示
     */
    private void setPicsByOneSize(SimpleDraweeView draweeView, Uri uri) {
        // The view starts as a 109 dp square until the controller listener reports the real image
        // size.
        draweeView.getLayoutParams().width = DensityUtil.dip2px(mContext, 109);
        draweeView.getLayoutParams().height = DensityUtil.dip2px(mContext, 109);
        draweeView.setAspectRatio(1.0f);
        PipelineDraweeControllerBuilder ctrlBuilder = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true);
        // Both the intermediate and the final image report their size, so the box can be resized
        // as soon as the first version decodes.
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
        // Setting the controller starts the load; the listener then drives updateViewSize.
        draweeView.setController(ctrlBuilder.build());
    }

    /**
     * 单张图片时根据图片宽高调整显示尺寸
     */
    void updateViewSize(SimpleDraweeView draweeView, @Nullable ImageInfo imageInfo) {
        // Without image info there are no dimensions to compare.
        if (imageInfo == null) return;
        // The tag holds the picture count as text, so this passes only for posts with exactly one
        // picture.
        if (!"1".equals(draweeView.getTag())) return;
        // Chooses one of three fixed boxes by orientation: square 133 x 133 dp, landscape 178 x
        // 109 dp, portrait 133 x 190 dp. For example, an 800 x 600 image takes the landscape
        // branch.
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
        // Allows loading off 3G or for an empty URL. On 3G, a disk-cache hit allows it; otherwise
        // it is allowed unless the saved "picNotLoadWhenNoWifi" flag (default false) is true.
        if (!FunctionUtil.is3GNetwork(mContext) || FunctionUtil.isEmpty(smallUrl)) return true;

        // Fresco's isInDiskCacheSync checks the disk cache on the calling thread.
        boolean isCache = Fresco.getImagePipeline().isInDiskCacheSync(Uri.parse(smallUrl));
        if (isCache) {
            return true;
        } else if (!FSetSpref.getInstance().getSaveBoolean(
                "picNotLoadWhenNoWifi", false)) {
            return true;
        } else return false;
    }
}
