/*
 * Binds list comments whose bodies can collapse. A body longer than three lines is cut to three
 * and gets a 全文 (full text) toggle, which reads 收起 (collapse) once expanded. Each comment's state
 * is kept in a map keyed by comment id, so it outlives view recycling. The first bind measures the
 * full text in a pre-draw pass and records either collapsed or not-overflow. Later binds apply the
 * recorded state, and clicks switch between collapsed and expanded. The avatar here is not
 * clickable.
 */
package com.ry.weibo.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ztweibo.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mivatec.common.utils.UIUtil;
import com.ry.weibo.Bean.WeiboCommentBean;
import com.ry.weibo.WeiboApi;
import com.ry.weibo.WeiboUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.HashMap;
import java.util.List;

public class WeiboListCommentAdapter extends CommonAdapter<WeiboCommentBean> {

    private Context mContext;
    private long weiboId;

    /**
     * Number of lines shown when collapsed. It is also the threshold: a toggle appears only when
     * the body has more lines than this.
     */
    private final int MAX_LINE_COUNT = 3;
    /**
     * States: -1 means not yet measured (also used for ids missing from the map), 1 fits within
     * the limit, 2 collapsed, 3 expanded.
     */
    private final int STATE_UNKNOW = -1;
    private final int STATE_NOT_OVERFLOW = 1;
    private final int STATE_COLLAPSED = 2;
    private final int STATE_EXPANDED = 3;
    /**
     * Maps comment id to one of the states above. It gains one entry per distinct comment measured
     * and is not cleared in this class.
     */
    private HashMap<Long, Integer> mTextStateList;

    public WeiboListCommentAdapter(Context context, final int layoutId, long weiboId, List<WeiboCommentBean> datas) {
        super(context, layoutId, datas);
        this.mContext = context;
        this.weiboId = weiboId;
        mTextStateList = new HashMap<>();
    }

    @Override
    protected void convert(final ViewHolder holder, final WeiboCommentBean commentBean, final int position) {

        // Type 0 authors get a name derived from their account number. Others show their nickname.
        if (commentBean.getUserType() == 0) {
            String phoneNumber = commentBean.getUserAccount();
            String title = WeiboUtils.getVisitorName(phoneNumber);
            holder.setText(R.id.tv_item_wb_comment_nikename, title);
        } else {
            holder.setText(R.id.tv_item_wb_comment_nikename, commentBean.getNickName());
        }
        holder.setText(R.id.tv_item_wb_comment_time, "" + WeiboUtils.fomatWeiBoTime4Commnet(commentBean.getShowTime()));

        final TextView mTvContent = (TextView) holder.getView(R.id.tv_item_wb_comment_comment);
        Spanned spanned;
        // A reply is built as 回复 (reply) plus the colored target name, a full-width colon and the
        // content. It is kept as a Spanned so it can be set after the collapse state is decided.
        if (commentBean.getIsReComment() == 1) {
            if (commentBean.getpUserType() == 0) {
                String title = "回复<font color='#536792'>" + WeiboUtils.getVisitorName(commentBean.getpUserAccount()) + "</font>：" + commentBean.getContent();
                spanned = Html.fromHtml(title);

            } else {
                String title = "回复<font color='#536792'>" + commentBean.getpNickName() + "</font>：" + commentBean.getContent();
                spanned = Html.fromHtml(title);
            }
        } else {
            spanned = Html.fromHtml("" + commentBean.getContent());
        }

        // Lets link spans from the parsed HTML respond to taps inside the TextView.
        mTvContent.setMovementMethod(LinkMovementMethod.getInstance());

        // Collapse/expand state is remembered per comment id across rebinds
        final TextView expandOrCollapse = (TextView) holder.getView(R.id.tv_expand_or_collapse);
        Integer state = mTextStateList.get(commentBean.getCommentId());
        if (state == null) {
            state = STATE_UNKNOW;
        }
        // Line count is only valid after layout. The first time a comment is bound, its full text
        // is set and measured just before the row draws.
        if (state == STATE_UNKNOW) {
            // The listener removes itself first so it fires once per bind. Returning true lets
            // this frame draw with the new maxLines.
            holder.getConvertView().getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    holder.getConvertView().getViewTreeObserver().removeOnPreDrawListener(this);
                    final int lineCount = mTvContent.getLineCount();
                    // Example: a 5-line body is cut to 3, shows 全文 and is stored as COLLAPSED. A
                    // body of exactly 3 lines fails the > test, hides the toggle and is stored as
                    // NOT_OVERFLOW.
                    if (lineCount > MAX_LINE_COUNT) {
                        mTvContent.setMaxLines(MAX_LINE_COUNT);
                        expandOrCollapse.setVisibility(View.VISIBLE);
                        expandOrCollapse.setText("全文");

                        mTextStateList.put(commentBean.getCommentId(), STATE_COLLAPSED);
                    } else {
                        expandOrCollapse.setVisibility(View.GONE);

                        mTextStateList.put(commentBean.getCommentId(), STATE_NOT_OVERFLOW);
                    }
                    return true;
                }
            });

            // maxLines is lifted before the text is set so the measurement sees the whole body. A
            // recycled view may still carry the 3-line limit from another comment.
            mTvContent.setMaxLines(Integer.MAX_VALUE);
            mTvContent.setText(spanned);

        } else {
            // Known states skip measuring and apply the recorded layout directly.
            switch (state) {
                case STATE_NOT_OVERFLOW:
                    expandOrCollapse.setVisibility(View.GONE);
                    break;
                case STATE_COLLAPSED:
                    mTvContent.setMaxLines(MAX_LINE_COUNT);
                    expandOrCollapse.setVisibility(View.VISIBLE);
                    expandOrCollapse.setText("全文");
                    break;
                case STATE_EXPANDED:
                    mTvContent.setMaxLines(Integer.MAX_VALUE);
                    expandOrCollapse.setVisibility(View.VISIBLE);
                    expandOrCollapse.setText("收起");
                    break;
            }
            mTvContent.setText(spanned);
        }
        // The click reads the current state from the map, not the bind-time value, so repeated
        // taps alternate. Unknown and not-overflow entries are left unchanged.
        expandOrCollapse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer status = mTextStateList.get(commentBean.getCommentId());
                if (status == null) {
                    status = STATE_UNKNOW;
                }
                if (status == STATE_COLLAPSED) {
                    mTvContent.setMaxLines(Integer.MAX_VALUE);
                    expandOrCollapse.setText("收起");
                    mTextStateList.put(commentBean.getCommentId(), STATE_EXPANDED);
                } else if (status == STATE_EXPANDED) {
                    mTvContent.setMaxLines(MAX_LINE_COUNT);
                    expandOrCollapse.setText("全文");
                    mTextStateList.put(commentBean.getCommentId(), STATE_COLLAPSED);
                }
            }
        });

        SimpleDraweeView mHeadView = (SimpleDraweeView) holder.getView(R.id.dv_item_wb_comment_head);

        // The avatar gets a 40x40 dp thumbnail but no click listener in this adapter.
        WeiboUtils.showThumbByDp(mHeadView, Uri.parse("" + commentBean.getUserIcon()), 40, 40);

        // isLike 0 shows weibo_zan. Any other value shows the selected drawable.
        ImageView mLikeLogoView = (ImageView) holder.getView(R.id.mLikeLogoView);
        if (commentBean.getIsLike() == 0) {
            mLikeLogoView.setBackgroundResource(R.drawable.weibo_zan);
        } else {
            mLikeLogoView.setBackgroundResource(R.drawable.weibo_zan_selected);
        }
        holder.setText(R.id.mLikeNumTv, "" + commentBean.getLikeCount());

        holder.setOnClickListener(R.id.mLikeContainer, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mContext must be an Activity or this cast throws. The request sends "1" when
                // isLike is 0 and "2" otherwise, tagged with this adapter's weiboId.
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
