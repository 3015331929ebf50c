/*
 * Binds ResourceBean items to item_news_image rows in a BaseQuickAdapter list. Each row shows the
 * item's getCname as its title and a banner image loaded from getIcon, stretched to the full
 * screen width.
 */
package com.mivatec.wxcs.fragment.homepage;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.quanodor.core.adapter.recycleview.BaseQuickAdapter;
import com.quanodor.core.adapter.recycleview.BaseViewHolder;
import com.quanodor.core.common.image.ImageLoaderUtil;
import com.quanodor.core.util.ScreenUtil;
import com.mivatec.wxcs.R;
import com.ry.zt.resource.ResourceBean;

public class ResourceListAdapter extends BaseQuickAdapter<ResourceBean, BaseViewHolder> {


    public ResourceListAdapter() {
        super(R.layout.item_news_image );
    }

    @Override
    protected void convert(BaseViewHolder helper, ResourceBean item) {
        helper.setText(R.id.tv_title, item.getCname());
        ImageView ivImage = helper.getView(R.id.iv_image);

        // 图片宽度铺满屏幕，高度为宽度的 2/5
        ViewGroup.LayoutParams params = ivImage.getLayoutParams();
        // The size is set again on every bind, because holders are recycled. For example, a 1080
        // px wide screen gives a 432 px tall image. Nothing is resized if the view has no layout
        // params yet.
        if (params != null) {
            params.width = ScreenUtil.getScreenWidth(mContext);
            params.height = params.width * 2 / 5;
            ivImage.setLayoutParams(params);
        }

        helper.setGone(R.id.tv_desc, false);
        String icon = item.getIcon();

        ImageLoaderUtil.loadSimpleImage(mContext, icon, ivImage);
    }
}
