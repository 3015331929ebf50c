/*
 * Binds news entries to a card with a title, an optional description, a full-width image, and a
 * play icon for one entry type.
 */
package com.quanodor.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.quanodor.core.adapter.recycleview.BaseQuickAdapter;
import com.quanodor.core.adapter.recycleview.BaseViewHolder;
import com.quanodor.core.common.image.ImageLoaderUtil;
import com.quanodor.core.util.ScreenUtil;
import com.quanodor.core.util.StringUtils;
import com.quanodor.model.NewsEntity;
import com.quanodor.module.R;

public class NewsAdapter extends BaseQuickAdapter<NewsEntity, BaseViewHolder> {
    public NewsAdapter() {
        super(R.layout.item_news_image);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsEntity newsEntity) {
        helper.setText(R.id.tv_title, newsEntity.getTitle());
        ImageView imageView = helper.getView(R.id.iv_image);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // The image is sized from the screen width at a 5:2 ratio, so 1080 wide gives 1080 * 2 / 5
        // = 432 high; nothing is changed if the view has no layout params yet.
        if (layoutParams != null) {
            layoutParams.width = ScreenUtil.getScreenWidth(mContext);
            layoutParams.height = layoutParams.width * 2 / 5;
            imageView.setLayoutParams(layoutParams);
        }
        // The flag given to setGone is true only when content is present, and the description text
        // is set only in that case.
        if (StringUtils.isEmpty(newsEntity.getContent())) {
            helper.setGone(R.id.tv_desc, false);
        } else {
            helper.setGone(R.id.tv_desc, true);

            helper.setText(R.id.tv_desc, newsEntity.getContent());
        }
        // The play icon is visible only for entries whose type is 2.
        helper.setVisible(R.id.img_play,newsEntity.getType()==2);
        String imgUrl = newsEntity.getImgServerUrl();
        ImageLoaderUtil.loadSimpleImage(mContext, imgUrl, imageView);
    }
}
