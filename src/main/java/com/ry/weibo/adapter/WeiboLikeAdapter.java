/*
 * Shows one row per like entry: the time formatted by WeiboUtils, the liker's nickname and a 40x40
 * dp avatar.
 */
package com.ry.weibo.adapter;

import android.content.Context;
import android.net.Uri;

import com.example.ztweibo.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ry.weibo.Bean.WeiboLikeBean;
import com.ry.weibo.WeiboUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class WeiboLikeAdapter extends CommonAdapter<WeiboLikeBean> {

    public WeiboLikeAdapter(Context context, int layoutId, List<WeiboLikeBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, WeiboLikeBean bean, int position) {
        holder.setText(R.id.tv_like_time,WeiboUtils.fomatWeiBoTime4Commnet(bean.getShowTime()));
        // The "" + prefix turns a null nickname or icon into the text null instead of passing null
        // on.
        holder.setText(R.id.tv_like_user,""+bean.getNickName());
        WeiboUtils.showThumbByDp((SimpleDraweeView)holder.getView(R.id.dv_item_wb_like_head), Uri.parse(""+bean.getUserIcon()),40,40);
    }

}
