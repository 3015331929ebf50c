/*
 * Binds news entries to a list row with a title line, a content line, a circular author icon and a
 * main image; each flag passed to setGone follows whether its value is non-empty.
 */
package com.quanodor.adapter;

import android.widget.ImageView;

import com.quanodor.core.adapter.recycleview.BaseQuickAdapter;
import com.quanodor.core.adapter.recycleview.BaseViewHolder;
import com.quanodor.core.common.image.ImageLoaderUtil;
import com.quanodor.core.util.StringUtils;
import com.quanodor.model.NewsEntity;
import com.quanodor.module.R;

public class NewsListAdapter extends BaseQuickAdapter<NewsEntity, BaseViewHolder> {
    public NewsListAdapter() {
        super(R.layout.item_news_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsEntity newsEntity) {
        // This title text is overwritten by the nickname below when one is present, so the line
        // then shows the nickname while the title itself goes into tv_content.
        helper.setText(R.id.tv_title, newsEntity.getTitle());

        if (StringUtils.isEmpty(newsEntity.getTitle())) {
            helper.setGone(R.id.tv_content, false);
        } else {
            helper.setGone(R.id.tv_content, true);
            helper.setText(R.id.tv_content, newsEntity.getTitle());
        }
        // The flag for tv_title follows the nickname, not the title, so an entry with a title but
        // no nickname passes false here.
        if (StringUtils.isEmpty(newsEntity.getNickName())) {
            helper.setGone(R.id.tv_title, false);
        } else {
            helper.setGone(R.id.tv_title, true);
            helper.setText(R.id.tv_title, newsEntity.getNickName());
        }

        // The circular icon is loaded only when the icon URL is non-empty.
        ImageView ivLogo = helper.getView(R.id.iv_logo);
        if (StringUtils.isEmpty(newsEntity.getUserIcon())) {
            helper.setGone(R.id.iv_logo, false);
        } else {
            helper.setGone(R.id.iv_logo, true);
            ImageLoaderUtil.loadSimpleCircleImage(mContext, newsEntity.getUserIcon(), ivLogo);

        }

        ImageView imageView = helper.getView(R.id.iv_image);

        String imgUrl = newsEntity.getImgServerUrl();
        ImageLoaderUtil.loadSimpleImage(mContext, imgUrl, imageView);
    }


}
