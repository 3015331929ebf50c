/*
 * Binds one reward record per row: when it was given, the giver's nickname, the amount followed by
 * its currency, and the giver's avatar as a 40 x 40 dp thumbnail.
 */
package com.ry.weibo.adapter;

import android.content.Context;
import android.net.Uri;

import com.example.ztweibo.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ry.weibo.Bean.WeiboRewardBean;
import com.ry.weibo.WeiboUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class WeiboRewardAdapter extends CommonAdapter<WeiboRewardBean> {

    public WeiboRewardAdapter(Context context, int layoutId, List<WeiboRewardBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, WeiboRewardBean weiboRewardBean, int i) {
        // The time uses WeiboUtils' comment-style formatter, fomatWeiBoTime4Commnet.
        holder.setText(R.id.tv_reward_time, WeiboUtils.fomatWeiBoTime4Commnet(weiboRewardBean.getShowTime()));
        holder.setText(R.id.tv_reward_user, weiboRewardBean.getNickName() + "");
        holder.setText(R.id.tv_reward_count, weiboRewardBean.getCount() + weiboRewardBean.getCurrency());
        WeiboUtils.showThumbByDp((SimpleDraweeView) holder.getView(R.id.dv_item_wb_reward_head), Uri.parse(weiboRewardBean.getUserIcon() + ""), 40, 40);
    }
}
