package com.quanodor.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.quanodor.activity.ActivityStarter;
import com.quanodor.core.adapter.recycleview.BaseMultiItemQuickAdapter;
import com.quanodor.core.adapter.recycleview.BaseViewHolder;
import com.quanodor.core.common.image.ImageLoaderUtil;
import com.quanodor.core.util.DateUtils;
import com.quanodor.core.util.StringUtils;
import com.quanodor.model.ArticleEntity;
import com.quanodor.model.ArticleEntityVo;
import com.quanodor.module.R;

import java.util.ArrayList;

/**
 * 圈子文章：图片(最多三张)、视频、链接三种样式
 */
public class WeiboStyleAdapter extends BaseMultiItemQuickAdapter<ArticleEntityVo, BaseViewHolder> {

    public WeiboStyleAdapter() {
        super(null);
        addItemType(ArticleEntityVo.TYPE_IMAGE, R.layout.item_weibo_3imgs);
        addItemType(ArticleEntityVo.TYPE_LINK, R.layout.item_weibo_3imgs);
        addItemType(ArticleEntityVo.TYPE_VIDEO, R.layout.quanodor_item_weibo_video);
    }

    @Override
    protected void convert(BaseViewHolder helper, ArticleEntityVo item) {
        final ArticleEntity entity = item.getEntity();
        helper.setText(R.id.tv_title, StringUtils.getFirstNoBlankString(entity.getTitle(), entity.getContent()));
        helper.setText(R.id.tv_nickname, StringUtils.getFirstNoBlankString(entity.getUserName(), "佚名"));
        helper.setText(R.id.tv_time, DateUtils.friendlyTime(entity.getPublishTime()));
        ImageLoaderUtil.loadSimpleRoundCircleImage(mContext, entity.getUserIcon(), (ImageView) helper.getView(R.id.iv_logo), 20, R.mipmap.ic_launcher_foreground);

        switch (helper.getItemViewType()) {
            case ArticleEntityVo.TYPE_VIDEO:
                VideoView videoView = helper.getView(R.id.videoplayer);
                videoView.setVideoPath(entity.getVideoUrl());
                helper.itemView.setOnClickListener(null);
                break;
            case ArticleEntityVo.TYPE_LINK:
                ImageLoaderUtil.loadSimpleImage(mContext, entity.getImgServerUrl(), (ImageView) helper.getView(R.id.iv_goods));
                helper.setGone(R.id.iv_goods2, false);
                helper.setGone(R.id.iv_goods3, false);
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityStarter.jumpToBroserWithShare((Activity) mContext, entity.getUrl(), entity.getTitle(),
                                entity.getContent(), entity.getImgServerUrl());
                    }
                });
                break;
            default:
                helper.itemView.setOnClickListener(null);
                bindImages(helper, entity);
                break;
        }
    }

    /**
     * 最多显示三张，点开看大图
     */
    private void bindImages(BaseViewHolder helper, ArticleEntity entity) {
        final ArrayList<String> images = new ArrayList<>();
        if (entity.getImages() != null) {
            images.addAll(entity.getImages());
        }
        if (images.isEmpty() && !StringUtils.isEmpty(entity.getImgServerUrl())) {
            images.add(entity.getImgServerUrl());
        }
        int[] ids = {R.id.iv_goods, R.id.iv_goods2, R.id.iv_goods3};
        for (int i = 0; i < ids.length; i++) {
            ImageView imageView = helper.getView(ids[i]);
            if (i < images.size()) {
                imageView.setVisibility(View.VISIBLE);
                ImageLoaderUtil.loadSimpleImage(mContext, images.get(i), imageView);
                final int position = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityStarter.jumpToBigImage((Activity) mContext, v, position, images);
                    }
                });
            } else {
                imageView.setVisibility(i == 0 ? View.INVISIBLE : View.GONE);
                imageView.setOnClickListener(null);
            }
        }
    }
}
