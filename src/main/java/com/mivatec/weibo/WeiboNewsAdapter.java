/*
 * Binds WeiBoInfo items into rows of the item_weibo_3imgs layout: post text as the title, author
 * name and avatar, a relative time and up to three thumbnails. convert fills the text fields and
 * passes the image list to handleImages. handleImages shows one view per image and wires each view
 * to the large-image viewer.
 */
package com.mivatec.weibo;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.quanodor.activity.ActivityStarter;
import com.quanodor.core.adapter.recycleview.BaseQuickAdapter;
import com.quanodor.core.adapter.recycleview.BaseViewHolder;
import com.quanodor.core.common.analyze.AnalyzeTools;
import com.quanodor.core.common.image.ImageLoaderUtil;
import com.quanodor.core.util.DateUtils;
import com.quanodor.core.util.StringUtils;
import com.mivatec.fclib.R;

import java.util.List;

/****************************************************************
 新闻的Adapter
 ****************************************************************/
public class WeiboNewsAdapter extends BaseQuickAdapter<WeiBoInfo, BaseViewHolder> {
    /**
     * Kept for the thumbnail click handlers, which log events and start the image viewer from this
     * activity rather than from the adapter context.
     */
    private Activity activity;

    public WeiboNewsAdapter(Activity activity) {
        super(R.layout.item_weibo_3imgs);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, WeiBoInfo item) {
        // Empty content hides the title view. The other branch makes it visible again, because a
        // recycled row may still have it hidden.
        if (StringUtils.isEmpty(item.getContent())) {
            helper.setVisible(R.id.tv_title, false);
        } else {
            helper.setVisible(R.id.tv_title, true);
            helper.setText(R.id.tv_title, item.getContent());
        }
        // A blank nickname falls back to the literal default name given here.
        helper.setText(R.id.tv_nickname, StringUtils.getFirstNoBlankString(item.getNickName(), "佚名"));
        helper.setText(R.id.tv_time,
                DateUtils.friendlyTimeChinese(item.getShowTime()));

        ImageView ivNav = (ImageView) helper.getView(R.id.iv_logo);
        ImageLoaderUtil.loadSimpleRoundCircleImage(mContext, item.getUserIcon(), ivNav, 20, R.mipmap.ic_launcher_foreground);

        //处理三张图片
        handleImages(item.getImgs(), helper);
    }

    /**
     * Only the first three URLs are displayed. Each click passes the whole list with its own index
     * (0, 1 or 2) to ActivityStarter.jumpToBigImage, so a post with five images hands all five to
     * the viewer.
     */
    private void handleImages(final List<String> images, BaseViewHolder helper) {
        ImageView iv_img1 = (ImageView) helper.getView(R.id.iv_goods);
        ImageView iv_img2 = (ImageView) helper.getView(R.id.iv_goods2);
        ImageView iv_img3 = (ImageView) helper.getView(R.id.iv_goods3);
        // A null list shows no images, as an empty one does.
        int size = images == null ? 0 : images.size();
        if (size > 0) {
            iv_img1.setVisibility(View.VISIBLE);
            ImageLoaderUtil.loadSimpleImage2(mContext, images.get(0), iv_img1);
            // Each thumbnail click also logs the WB_CIRCLR event with the value click.
            iv_img1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyzeTools.getInstance().onEvent(activity, "WB_CIRCLR", "click");
                    ActivityStarter.jumpToBigImage(activity, v, 0, images);
                }
            });
        } else {
            iv_img1.setVisibility(View.GONE);
        }
        // Rows are recycled, so each view is set VISIBLE or GONE on every bind. For example, with
        // two images the third view is GONE.
        if (size > 1) {
            iv_img2.setVisibility(View.VISIBLE);
            ImageLoaderUtil.loadSimpleImage2(mContext, images.get(1), iv_img2);
            iv_img2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyzeTools.getInstance().onEvent(activity, "WB_CIRCLR", "click");
                    ActivityStarter.jumpToBigImage(activity, v, 1, images);
                }
            });
        } else {
            iv_img2.setVisibility(View.GONE);
        }
        if (size > 2) {
            iv_img3.setVisibility(View.VISIBLE);
            ImageLoaderUtil.loadSimpleImage2(mContext, images.get(2), iv_img3);
            iv_img3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyzeTools.getInstance().onEvent(activity, "WB_CIRCLR", "click");
                    ActivityStarter.jumpToBigImage(activity, v, 2, images);
                }
            });
        } else {
            iv_img3.setVisibility(View.GONE);
        }
    }
}
