/*
 * Renders one comment per row with these parts: an optional section title, the author's name and
 * formatted time, an HTML body that carries a reply marker for replies, a 40 dp avatar that opens
 * UserWeiboActivity, and a like icon with its count. Clicking the like area shows a wait dialog
 * and calls WeiboApi.doCommentLike with the weibo id given at construction. This adapter does not
 * change the bean or redraw the row after that call.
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
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.LogUtil;
import com.mivatec.common.utils.UIUtil;
import com.ry.weibo.Bean.WeiboCommentBean;
import com.ry.weibo.WeiboApi;
import com.ry.weibo.WeiboUtils;
import com.ry.weibo.demo.UserWeiboActivity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class WeiboCommentAdapter extends CommonAdapter<WeiboCommentBean> {

    private Context mContext;
    /**
     * Id of the weibo these comments belong to. It is sent with every comment-like request made
     * from this adapter.
     */
    private long weiboId;

    public WeiboCommentAdapter(Context context, int layoutId, long weiboId, List<WeiboCommentBean> datas) {
        super(context, layoutId, datas);
        this.mContext = context;
        this.weiboId = weiboId;
    }

    @Override
    protected void convert(ViewHolder holder, final WeiboCommentBean commentBean, final int position) {
        // Rows flagged isTitle 1 also act as section headers. Hot 0 labels them 最新评论 (latest
        // comments), and any other hot value labels them 最热评论 (hottest comments).
        if (commentBean.getIsTitle() == 1) {

            holder.setVisible(R.id.mTitleLabelTv, true);

            if (commentBean.getHot() == 0) {
                holder.setText(R.id.mTitleLabelTv, "最新评论");
            } else {
                holder.setText(R.id.mTitleLabelTv, "最热评论");
            }

        } else {
            // Hidden explicitly because row views are recycled. A row that once showed a title
            // would otherwise keep showing it.
            holder.setVisible(R.id.mTitleLabelTv, false);
        }
        // The title container's click only writes a log line.
        holder.setOnClickListener(R.id.mTitleLabelContainer, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.e("zyf", "click title label...");
            }
        });
        // Authors with user type 0 get a name that WeiboUtils derives from their account. Every
        // other type shows the stored nickname.
        if (commentBean.getUserType() == 0) {
            String title = WeiboUtils.getVisitorName(commentBean.getUserAccount());
            holder.setText(R.id.tv_item_wb_comment_nikename, title);
        } else {
            holder.setText(R.id.tv_item_wb_comment_nikename, commentBean.getNickName());
        }
        holder.setText(R.id.tv_item_wb_comment_time, "" + WeiboUtils.fomatWeiBoTime4Commnet(commentBean.getShowTime()));
        TextView mTvContent = (TextView) holder.getView(R.id.tv_item_wb_comment_comment);
        // Replies (isReComment 1) become 回复<font color='#536792'>name</font>：content, so
        // Html.fromHtml renders "reply", then the replied-to name in color, then the text. The
        // target's name follows the same type-0 rule as the author's name.
        if (commentBean.getIsReComment() == 1) {
            if (commentBean.getpUserType() == 0) {
                String title = "回复<font color='#536792'>" + WeiboUtils.getVisitorName(commentBean.getpUserAccount()) + "</font>：" + commentBean.getContent();
                mTvContent.setText(Html.fromHtml(title));
            } else {
                String title = "回复<font color='#536792'>" + commentBean.getpNickName() + "</font>：" + commentBean.getContent();
                mTvContent.setText(Html.fromHtml(title));
            }
        } else {
            // The "" + prefix means a null content shows as the word null instead of being passed
            // on as null.
            mTvContent.setText(Html.fromHtml("" + commentBean.getContent()));
        }
        SimpleDraweeView mHeadView = (SimpleDraweeView) holder.getView(R.id.dv_item_wb_comment_head);

        // Loads a 40x40 dp thumbnail. A null icon is turned into the string "null" before it is
        // parsed.
        WeiboUtils.showThumbByDp(mHeadView, Uri.parse("" + commentBean.getUserIcon()), 40, 40);
        mHeadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The profile opens only when FunctionUtil reports a non-empty account. When isMe
                // is 1, no extras are attached, so UserWeiboActivity starts without userAccount or
                // userType.
                if (!FunctionUtil.isEmpty(commentBean.getUserAccount())) {
                    Intent intent = new Intent(mContext, UserWeiboActivity.class);
                    if (commentBean.getIsMe() != 1) {
                        intent.putExtra("userAccount", commentBean.getUserAccount());
                        intent.putExtra("userType", commentBean.getUserType());
                    }
                    mContext.startActivity(intent);
                }
            }
        });

        ImageView mLikeLogoView = (ImageView) holder.getView(R.id.mLikeLogoView);
        // isLike 0 shows the plain like drawable. Any other value shows the selected one.
        if (commentBean.getIsLike() == 0) {
            mLikeLogoView.setBackgroundResource(R.drawable.weibo_zan);
        } else {
            mLikeLogoView.setBackgroundResource(R.drawable.weibo_zan_selected);
        }
        holder.setText(R.id.mLikeNumTv, "" + commentBean.getLikeCount());

        holder.setOnClickListener(R.id.mLikeContainer, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the adapter to be built with an Activity context, otherwise it
                // throws ClassCastException. The request sends "1" when isLike is 0 and "2" for
                // any other value, and the wait dialog is not dismissed in this class.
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
