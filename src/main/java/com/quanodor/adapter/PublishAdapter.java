/*
 * Drives a grid of picked images for publishing: normal tiles load the image path and can show a
 * delete button, while the add tile uses its own layout and is not bound here. Deletion is
 * reported through the OnDeleteClick callback with the tile's current position.
 */
package com.quanodor.adapter;

import android.view.View;
import android.widget.ImageView;

import com.quanodor.core.adapter.recycleview.BaseMultiItemQuickAdapter;
import com.quanodor.core.adapter.recycleview.BaseViewHolder;
import com.quanodor.core.common.image.ImageLoaderUtil;
import com.quanodor.model.PublishEntity;
import com.quanodor.module.R;

public class PublishAdapter extends BaseMultiItemQuickAdapter<PublishEntity, BaseViewHolder> {
    /**
     * Read at bind time; setShowDel rebinds every row so the delete icon follows a change.
     */
    private boolean showDel;
    private OnDeleteClick click;

    public PublishAdapter(boolean showDelImg) {
        super(null);
        this.showDel = showDelImg;
        addItemType(PublishEntity.TYPE_NORMAL, R.layout.item_publish_img_normal);
        addItemType(PublishEntity.TYPE_ADD, R.layout.item_publish_img_add);
    }

    public void setShowDel(boolean showDel) {
        this.showDel = showDel;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, PublishEntity item) {
        if (helper.getItemViewType() == PublishEntity.TYPE_NORMAL) {
            ImageView ivItem = helper.getView(R.id.iv_item_image);
            ImageLoaderUtil.loadSimpleImage(mContext, item.getPath(), ivItem);
            if (showDel) {
                ImageView img_detele = helper.getView(R.id.iv_item_del);
                helper.setVisible(R.id.iv_item_del, true);
                // The callback field is read when the icon is clicked, so a listener set after
                // binding still receives clicks; getAdapterPosition gives the position at click
                // time rather than at bind time.
                img_detele.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (click != null) {
                            click.OnDelete(helper.getAdapterPosition(), item);
                        }
                    }
                });
            } else {
                helper.setVisible(R.id.iv_item_del, false);
            }


        }
    }

    public void setOnDeleteClick(OnDeleteClick del) {
        this.click = del;
    }

    /**
     * Receives the position and entity of the tile whose delete icon was tapped.
     */
    public interface OnDeleteClick {
        void OnDelete(int position, PublishEntity item);
    }
}
