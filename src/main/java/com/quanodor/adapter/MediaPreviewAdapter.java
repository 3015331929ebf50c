/*
 * Shows preview items of two kinds, each with its own layout registered by item type. Only image
 * items are bound here, by loading their image path fit-centered into img_thumb; video items get
 * their layout with nothing bound.
 */
package com.quanodor.adapter;

import android.widget.ImageView;

import com.quanodor.core.adapter.recycleview.BaseMultiItemQuickAdapter;
import com.quanodor.core.adapter.recycleview.BaseViewHolder;
import com.quanodor.core.common.image.ImageLoaderUtil;
import com.quanodor.model.MediaPreviewBean;
import com.quanodor.module.R;

public class MediaPreviewAdapter extends BaseMultiItemQuickAdapter<MediaPreviewBean, BaseViewHolder> {
    public static final String TAG = "AdapterTikTokRecyclerView";

    public MediaPreviewAdapter() {
        // Starts with no data; items arrive through the base class's data setters.
        super(null);
        addItemType(MediaPreviewBean.TYPE_IMAGE, R.layout.item_local_image);
        addItemType(MediaPreviewBean.TYPE_VIDEO, R.layout.item_preview_video);
    }

    @Override
    protected void convert(BaseViewHolder holder, MediaPreviewBean mediaPreviewBean) {
        if (holder.getItemViewType() == MediaPreviewBean.TYPE_IMAGE) {
            ImageView ivImage = holder.getView(R.id.img_thumb);
            ImageLoaderUtil.loadFitCenterImage(mContext, mediaPreviewBean.getImagePath(), ivImage);
        }
    }

}
