/*
 * Binds comments for a weibo's detail view: the author's name and formatted time, an HTML body
 * with a reply marker for replies, a 40 dp avatar, and a like icon with its count. There is no
 * section title here. The avatar click decides between self and other by comparing the logged-in
 * account's CAS id with the comment author's account. Like clicks show a wait dialog and call
 * WeiboApi.doCommentLike, tagged with the weibo id from the constructor.
 */
package com.ry.weibo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ztweibo.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mivatec.account.AccountCenterMgr;
import com.mivatec.common.utils.UIUtil;
import com.ry.weibo.Bean.WeiboCommentBean;
import com.ry.weibo.WeiboApi;
import com.ry.weibo.WeiboUtils;
import com.ry.weibo.demo.UserWeiboActivity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class WeiboDetailsCommentAdapter extends CommonAdapter<WeiboCommentBean> {

    private Context mContext;
    /**
     * Id of the weibo these comments belong to. It is passed with each comment-like request.
     */
    private long weiboId;

    public WeiboDetailsCommentAdapter(Context context, int layoutId, long weiboId, List<WeiboCommentBean> datas) {
        super(context, layoutId, datas);
        this.mContext = context;
        this.weiboId = weiboId;
    }

    @Override
    protected void convert(ViewHolder holder, final WeiboCommentBean commentBean, final int position) {
        // Type 0 authors are shown by a name WeiboUtils builds from their account. All other types
        // use the nickname.
        if (commentBean.getUserType() == 0) {
            String title = WeiboUtils.getVisitorName(commentBean.getUserAccount());
            holder.setText(R.id.tv_item_wb_comment_nikename, title);
        } else {
            holder.setText(R.id.tv_item_wb_comment_nikename, commentBean.getNickName());
        }
        holder.setText(R.id.tv_item_wb_comment_time, "" + WeiboUtils.fomatWeiBoTime4Commnet(commentBean.getShowTime()));
        TextView mTvContent = (TextView) holder.getView(R.id.tv_item_wb_comment_comment);
        // A reply renders as 回复 (reply), then the target's name in #536792, a full-width colon and
        // the content. The target's name uses the same type-0 rule as the author's.
        if (commentBean.getIsReComment() == 1) {
            if (commentBean.getpUserType() == 0) {
                String title = "回复<font color='#536792'>" + WeiboUtils.getVisitorName(commentBean.getpUserAccount()) + "</font>：" + commentBean.getContent();
                mTvContent.setText(Html.fromHtml(title));
            } else {
                String title = "回复<font color='#536792'>" + commentBean.getpNickName() + "</font>：" + commentBean.getContent();
                mTvContent.setText(Html.fromHtml(title));
            }
        } else {
            // "" + turns a null content into the text null before the HTML is parsed.
            mTvContent.setText(Html.fromHtml("" + commentBean.getContent()));
        }
        SimpleDraweeView mHeadView = (SimpleDraweeView) holder.getView(R.id.dv_item_wb_comment_head);

        // The icon string is parsed as given, so a null icon becomes the literal "null".
        WeiboUtils.showThumbByDp(mHeadView, Uri.parse("" + commentBean.getUserIcon()), 40, 40);
        mHeadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts as self only when the author is type 1, an account is logged in, and that
                // account's CAS id equals the author's account. In that case UserWeiboActivity
                // opens without extras.
                if (1 == commentBean.getUserType() && null != AccountCenterMgr.getInstance().getAccountInfo() &&
                        AccountCenterMgr.getInstance().getAccountInfo().getCasId().equals(commentBean.getUserAccount())) {
                    mContext.startActivity(new Intent(mContext, UserWeiboActivity.class));
                } else {
                    // Every other case, including guests, other users and no login, passes the
                    // author's userType and userAccount as extras.
                    Intent intent = new Intent(mContext, UserWeiboActivity.class);
                    intent.putExtra("userType", commentBean.getUserType());
                    intent.putExtra("userAccount", commentBean.getUserAccount());
                    mContext.startActivity(intent);
                }
            }
        });

        ImageView mLikeLogoView = (ImageView) holder.getView(R.id.mLikeLogoView);
        // isLike 0 shows weibo_zan. Any other value shows weibo_zan_selected.
        if (commentBean.getIsLike() == 0) {
            mLikeLogoView.setBackgroundResource(R.drawable.weibo_zan);
        } else {
            mLikeLogoView.setBackgroundResource(R.drawable.weibo_zan_selected);
        }
        holder.setText(R.id.mLikeNumTv, "" + commentBean.getLikeCount());

        holder.setOnClickListener(R.id.mLikeContainer, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mContext must be an Activity or this cast throws. The code sends "1" when isLike
                // is 0 and "2" otherwise, and the wait dialog stays open as far as this class
                // goes.
                UIUtil.showWaitDialog((Activity) mContext);
                if (commentBean.getIsLike() == 0) {
                    WeiboApi.doCommentLike(weiboId, commentBean.getCommentId(), "1");
                } else {
                    WeiboApi.doCommentLike(weiboId, commentBean.getCommentId(), "2");
                }
            }
        });
    }
}
