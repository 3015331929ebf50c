/*
 * Binds each timeline entry to a row with its name, its detail text and a picture from a drawable
 * resource id carried by the entry.
 */
package com.quanodor.adapter;

import android.widget.ImageView;

import com.quanodor.core.adapter.recycleview.BaseQuickAdapter;
import com.quanodor.core.adapter.recycleview.BaseViewHolder;
import com.quanodor.model.SocialMediaInfo;
import com.quanodor.module.R;

public class TimeLineAdapter extends BaseQuickAdapter<SocialMediaInfo, BaseViewHolder> {

    public TimeLineAdapter() {
        super(R.layout.item_timeline_info);
    }

    @Override
    protected void convert(BaseViewHolder helper, SocialMediaInfo item) {
        helper.setText(R.id.tv_name,item.getName());
        helper.setText(R.id.tv_detail,item.getDetail());
        ImageView imageView = helper.getView(R.id.iv_content);
        // getRes must return a valid resource id; the image comes from app resources, not from a
        // loader.
        imageView.setImageResource(item.getRes());
    }
}
