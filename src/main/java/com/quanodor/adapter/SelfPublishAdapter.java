/*
 * Lists the user's own published articles with a date label, up to three images, a video marker, a
 * review state, and delete and image callbacks. Each bind tags the main image with its entity so
 * an asynchronous video frame lands only on a view still showing that entity. createDayStr gives
 * the date label to the first item in the list with a given time head and body, and blank text to
 * the rest. setNewData resets the recorded date strings before new data is bound.
 */
package com.quanodor.adapter;

import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanodor.common.util.MediaUtils;
import com.quanodor.core.adapter.recycleview.BaseQuickAdapter;
import com.quanodor.core.adapter.recycleview.BaseViewHolder;
import com.quanodor.core.common.image.ImageLoaderUtil;
import com.quanodor.core.util.LogUtils;
import com.quanodor.core.util.StringUtils;
import com.quanodor.core.util.TextUtil;
import com.quanodor.model.ArticleEntity;
import com.quanodor.model.ArticleEntityVo;
import com.quanodor.model.SelfArticalEntityVo;
import com.quanodor.module.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SelfPublishAdapter extends BaseQuickAdapter<SelfArticalEntityVo, BaseViewHolder> {
    /**
     * Date strings already shown since the last setNewData; a date label shows only for the first
     * item in the list with that head and body.
     */
    List<String> timeTitle = new ArrayList<>();

    public SelfPublishAdapter() {
        super(R.layout.item_publish_weibo_style_self);
    }

    /**
     * Callback read at bind time; rows bound before it is set get no delete or image click
     * handlers until they are bound again.
     */
    com.quanodor.adapter.SelfPublishAdapter.onItemDeleteClick click;

    public void setOnItemDeleteClick(com.quanodor.adapter.SelfPublishAdapter.onItemDeleteClick onItemDeleteClick) {
        this.click = onItemDeleteClick;

    }

    @Override
    public void setNewData(List<SelfArticalEntityVo> data) {
        // Clearing before super keeps dates from the previous data out of the list once the new
        // data binds.
        timeTitle.clear();
        super.setNewData(data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SelfArticalEntityVo item) {
        ArticleEntity entity = item.getEntity();
        ImageView imageView = helper.getView(R.id.iv_goods);
        ImageView imageView2 = helper.getView(R.id.iv_goods2);
        ImageView imageView3 = helper.getView(R.id.iv_goods3);
        ImageView imageViewIconType = helper.getView(R.id.iv_type);
        TextView tvDate = helper.getView(R.id.tv_date);
        // The tag holds the entity by reference; the async thumbnail callback compares with == so
        // a recycled view now bound to another entity is left alone.
        imageView.setTag(R.id.iv_goods, entity);

        LogUtils.w("XX", item.getTimeHead() + "--" + item.getTimeBody());
        createDayStr(tvDate, item);

        // The type icon appears only for video articles.
        imageViewIconType.setVisibility(item.getEntity().getType() == ArticleEntityVo.TYPE_VIDEO ? View.VISIBLE : View.GONE);
        ColorDrawable colorDrawable = ImageLoaderUtil.getPlaceholderColor(mContext);

        if (entity.getImages() != null) {
            int size = entity.getImages().size();

            // With a non-null image list, the first slot shows image 0, or the server image URL
            // when the list is empty; slots two and three appear only when there are at least two
            // and three images.
            if (size > 0) {
                ImageLoaderUtil.loadSimpleImage(mContext, entity.getImages().get(0), imageView, colorDrawable);
            } else
                ImageLoaderUtil.loadSimpleImage(mContext, entity.getImgServerUrl(), imageView, colorDrawable);

            if (size > 1) {
                imageView2.setVisibility(View.VISIBLE);
                ImageLoaderUtil.loadSimpleImage(mContext, entity.getImages().get(1), imageView2, colorDrawable);
            } else
                imageView2.setVisibility(View.GONE);

            if (size > 2) {
                imageView3.setVisibility(View.VISIBLE);
                ImageLoaderUtil.loadSimpleImage(mContext, entity.getImages().get(2), imageView3, colorDrawable);
            } else
                imageView3.setVisibility(View.GONE);
        } else {
            // Without an image list, a video with no server image gets a frame extracted from the
            // video URL in the background; anything else loads the server URL directly, and the
            // extra slots stay hidden.
            if (StringUtils.isEmpty(entity.getImgServerUrl()) &&
                    !StringUtils.isEmpty(entity.getVideoUrl())) {
                MediaUtils.getImageForVideo(entity.getVideoUrl(), new MediaUtils.OnLoadVideoImageListener() {
                    @Override
                    public void onLoadImage(File file) {
                        if (file != null && file.exists() && imageView.getTag(R.id.iv_goods) == entity) {
                            ImageLoaderUtil.loadSimpleImage(mContext, file.getAbsolutePath(), imageView);
                        }
                    }
                });
            } else
                ImageLoaderUtil.loadSimpleImage(mContext, entity.getImgServerUrl(), imageView, colorDrawable);
            imageView2.setVisibility(View.GONE);
            imageView3.setVisibility(View.GONE);
        }
        helper.setText(R.id.tv_title, entity.getTitle());
        // State 0 shows the pending-review label, state 2 shows the rejection reason or a default
        // rejection label when the reason is blank, and any other state leaves the label empty.
        if (entity.getState() == 0) {
            helper.setText(R.id.tv_state, "待审核");
        } else if (entity.getState() == 2) {
            helper.setText(R.id.tv_state, StringUtils.getFirstNoBlankString(entity.getReason(), "审核不通过"));
        } else {
            helper.setText(R.id.tv_state, "");
        }
        if (click != null) {
            helper.getView(R.id.tv_tag).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is taken at click time so it stays correct after rows are
                    // inserted or removed.
                    click.ondelete(entity, helper.getAdapterPosition());
                }
            });

            View ctl_images = helper.getView(R.id.ctl_images);
            ctl_images.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    click.onImageClick(entity, ctl_images, helper.getAdapterPosition());
                }
            });
        }
    }

    private void createDayStr(TextView tvDate, SelfArticalEntityVo item) {
        // Items are grouped by head and body joined together; the label puts the head on one line
        // and the body on the next, with relative size 0.5.
        String title = item.getTimeHead() + item.getTimeBody();
        SpannableString spannableString = TextUtil.relativeSizeSpannableString(
                item.getTimeHead() + "\n", item.getTimeBody(), 0.5f);
        // The first item in the list with a date string gets the label and adds it to the seen
        // list; any other item with it shows blank text.
        boolean first = true;
        // The scan starts at the top of the data, stops at the first match and compares by
        // identity: for A(Mon,1), B(Mon,1) and C(Tue,2), A and C get labels and B gets blank text.
        // An item not found in the data keeps first as true.
        for (SelfArticalEntityVo other : getData()) {
            if (title.equals(other.getTimeHead() + other.getTimeBody())) {
                first = other == item;
                break;
            }
        }
        if (!first) {
            tvDate.setText("");
        } else {
            if (!timeTitle.contains(title)) timeTitle.add(title);
            tvDate.setText(spannableString);
        }

    }


    /**
     * 有删除事件的
     */
    public interface onItemDeleteClick {

        /**
         * Called with the article and its current position when tv_tag is tapped.
         */
        void ondelete(ArticleEntity articleEntity, int position);

        /**
         * Called when the image container is tapped, with that container view passed along.
         */
        void onImageClick(ArticleEntity articleEntity, View view, int position);
    }

}
