/*
 * Lists weibo users with their name, recent update count, 50 dp avatar and a follow button. The
 * button is hidden on the logged-in user's own row. Elsewhere it shows 已关注 (following) in gray or
 * +关注 (follow) in orange. A tap sends a user who is not logged in to login or binding via
 * FlowCenterMgr. Unfollowing asks for confirmation first, while following goes straight to
 * WeiboApi.followUser behind a wait dialog.
 */
package com.ry.weibo.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.example.ztweibo.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mivatec.account.AccountCenterMgr;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.main.FlowCenterMgr;
import com.ry.weibo.Bean.WeiboUserBean;
import com.ry.weibo.WeiboApi;
import com.ry.weibo.WeiboUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class WeiboInterPersonalAdapter extends CommonAdapter<WeiboUserBean> {
    private Context mContext;

    public WeiboInterPersonalAdapter(Context context, int layoutId, List<WeiboUserBean> datas) {
        super(context, layoutId, datas);
        this.mContext = context;
    }

    @Override
    protected void convert(ViewHolder holder, final WeiboUserBean weiboUserBean, int position) {
        // "" + makes a null name display as the text null.
        holder.setText(R.id.tv_user_name, "" + weiboUserBean.getUserName());
        // The label reads "recent update count:" followed by dynamicsNum.
        holder.setText(R.id.tv_user_weibo_updata_count, "近期更新动态数：" + weiboUserBean.getDynamicsNum());
        WeiboUtils.showThumbByDp((SimpleDraweeView) holder.getView(R.id.dv_wb_user_head), Uri.parse("" + weiboUserBean.getUserIcon()), 50, 50);
        final TextView mTvFollow = (TextView) holder.getView(R.id.tv_follow);
        // Own-row check: the logged-in CAS id must equal this user's account. With no login the
        // button is always visible.
        if (null != AccountCenterMgr.getInstance().getAccountInfo() &&
                AccountCenterMgr.getInstance().getAccountInfo().getCasId().equals(weiboUserBean.getUserAccount())) {
            mTvFollow.setVisibility(View.GONE);
        } else {
            mTvFollow.setVisibility(View.VISIBLE);
        }

        // Text, background and color all come from isFollow and are set on every bind, so recycled
        // rows never keep another user's style.
        mTvFollow.setText(weiboUserBean.isFollow() ? "已关注" : "+关注");
        mTvFollow.setBackgroundResource(weiboUserBean.isFollow() ? R.drawable.weibo_follow_bg_gray : R.drawable.weibo_follow_bg);
        mTvFollow.setTextColor(Color.parseColor(weiboUserBean.isFollow() ? "#757575" : "#FD8424"));
        mTvFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is checked again at click time. Without an account the flow goes to login
                // or binding, and no follow request is sent.
                if (null == AccountCenterMgr.getInstance().getAccountInfo()) {
                    FlowCenterMgr.instance().auto2LoginOrBindind(mContext);
                    return;
                }
                if (weiboUserBean.isFollow()) {
                    // Unfollowing needs the user to confirm this dialog, which asks whether to
                    // stop following the named user. Only the confirm listener shows the wait
                    // dialog and sends the request.
                    UIUtil.showSureDlg((Activity) mContext, "确定取消对 \" " + weiboUserBean.getUserName() + " \" 的关注", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UIUtil.showWaitDialog((Activity) mContext);
                            // isFollow is read when the user confirms and passed through
                            // unchanged. This class does not dismiss the wait dialog.
                            WeiboApi.followUser(weiboUserBean.getUserAccount(), weiboUserBean.getUserType(), weiboUserBean.isFollow());
                        }
                    });

                } else {
                    UIUtil.showWaitDialog((Activity) mContext);
                    // Not yet followed: the request goes out right away with isFollow false.
                    WeiboApi.followUser(weiboUserBean.getUserAccount(), weiboUserBean.getUserType(), weiboUserBean.isFollow());
                }
            }
        });
    }
}
