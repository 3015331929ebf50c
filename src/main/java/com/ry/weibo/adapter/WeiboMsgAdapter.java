/*
 * Renders one notification row: who acted, what they did to the user's post or comment, when, and
 * a preview of that post. convert builds the headline as HTML, with the actor's name and the
 * quoted text tinted. The info type and behaviour pair chooses the wording and which of the like
 * icon and the reply text are visible. The preview shows the post image when there is one, and the
 * post text otherwise.
 */
package com.ry.weibo.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ztweibo.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mivatec.common.utils.DensityUtil;
import com.ry.weibo.Bean.MsgItemBean;
import com.ry.weibo.WeiboUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class WeiboMsgAdapter extends CommonAdapter<MsgItemBean> {

    /**
     * A copy of the context passed in, used to load drawable resources.
     */
    private Context mContext;
    private SparseBooleanArray mCollapsedStatus;

    public WeiboMsgAdapter(Context context, int layoutId, List<MsgItemBean> datas) {
        super(context, layoutId, datas);

        mContext = context;
        mCollapsedStatus = new SparseBooleanArray();
    }

    @Override
    protected void convert(ViewHolder holder, MsgItemBean msgBean, int position) {
        // The avatar loads as a 45 x 45 dp thumbnail; appending "" keeps a null icon URL from
        // reaching Uri.parse as null.
        WeiboUtils.showThumbByDp((SimpleDraweeView) holder.getView(R.id.iconSimpleDraweeView), Uri.parse(msgBean.getUserIcon() + ""), 45, 45);
        TextView operatorTV = holder.getView(R.id.operatorTV);
        ImageView zanIV = holder.getView(R.id.zanIV);
        TextView replyContentTV = holder.getView(R.id.replyContentTV);

        String operator;
        // User type 0 gets a name that WeiboUtils.getVisitorName builds from the account; every
        // other type uses the stored user name.
        if (msgBean.getUserType() == 0) operator = WeiboUtils.getVisitorName(msgBean.getUserAccount());
        else operator = msgBean.getUserName();
        String msgType = msgBean.getInfoType(),
                msgAct = msgBean.getBehavior();
        // The info type is matched case-sensitively and the behaviour case-insensitively. Each
        // inner branch sets all three of the headline, the like icon and the reply text, so a
        // recycled row does not keep views from its previous binding.
        if ("USER_THEME".equals(msgType)) {
            if ("comment".equalsIgnoreCase(msgAct)) {
                operatorTV.setText(Html.fromHtml("<font color='#62749a'>" + operator + "</font>回复你的帖子<font color='#62749a'> " + msgBean.getThemeContent() + "</font>"));
                zanIV.setVisibility(View.GONE);
                replyContentTV.setVisibility(View.VISIBLE);
                replyContentTV.setText(Html.fromHtml(msgBean.getContent()));
            } else if ("reward".equalsIgnoreCase(msgAct)) {
                operatorTV.setText(Html.fromHtml("<font color='#62749a'>" + operator + "</font>打赏了你的帖子<font color='#62749a'> " + msgBean.getThemeContent() + "</font>"));
                zanIV.setVisibility(View.GONE);
                replyContentTV.setVisibility(View.VISIBLE);
                // The reward amount goes in the reply line, followed by the coin unit.
                replyContentTV.setText(Html.fromHtml(msgBean.getContent()) + "个果币");
            } else if ("like".equalsIgnoreCase(msgAct)) {
                operatorTV.setText(Html.fromHtml("<font color='#62749a'>" + operator + "</font>点赞了你的帖子<font color='#62749a'> " + msgBean.getThemeContent() + "</font>"));
                zanIV.setVisibility(View.VISIBLE);
                replyContentTV.setVisibility(View.GONE);
            } else {
                operatorTV.setText("");
                zanIV.setVisibility(View.GONE);
                replyContentTV.setVisibility(View.GONE);
            }
        } else if ("THEME_COMMENT".equals(msgType)) {
            if ("comment".equalsIgnoreCase(msgAct)) {
                operatorTV.setText(Html.fromHtml("<font color='#62749a'>" + operator + "</font>回复你的评论<font color='#62749a'> " + msgBean.getpContent() + "</font>"));
                zanIV.setVisibility(View.GONE);
                replyContentTV.setVisibility(View.VISIBLE);
                replyContentTV.setText(Html.fromHtml(msgBean.getContent()));
            } else if ("reward".equalsIgnoreCase(msgAct)) {
                operatorTV.setText("");
                zanIV.setVisibility(View.GONE);
                replyContentTV.setVisibility(View.GONE);
            } else if ("like".equalsIgnoreCase(msgAct)) {
                operatorTV.setText(Html.fromHtml("<font color='#62749a'>" + operator + "</font>点赞了你的评论<font color='#62749a'> " + msgBean.getpContent() + "</font>"));
                zanIV.setVisibility(View.VISIBLE);
                replyContentTV.setVisibility(View.GONE);
            } else {
                operatorTV.setText("");
                zanIV.setVisibility(View.GONE);
                replyContentTV.setVisibility(View.GONE);
            }

        }
        // The show time goes through WeiboUtils.fomatWeiBoTime; appending "" turns a null result
        // into text.
        holder.setText(R.id.timeTV, WeiboUtils.fomatWeiBoTime(msgBean.getShowTime()) + "");
        //显示帖子内容
        String themeImg = msgBean.getThemeImg();
        String themeContent = msgBean.getThemeContent();
        SimpleDraweeView themeImgIV = holder.getView(R.id.imgSimpleDraweeView);
        TextView themeContentTV = holder.getView(R.id.contentTV);
        // The image takes priority: with a non-empty image URL the text view is hidden; otherwise
        // the text shows and the image is hidden. Both visibilities are set on every bind because
        // holders are reused.
        if (!TextUtils.isEmpty(themeImg)) {
            WeiboUtils.showThumbByDp(themeImgIV, Uri.parse(themeImg + ""), 55, 55);
            themeImgIV.setVisibility(View.VISIBLE);
            themeContentTV.setVisibility(View.GONE);
        } else {
            themeContentTV.setText(themeContent);
            themeImgIV.setVisibility(View.GONE);
            themeContentTV.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Puts a drawable on the left of a TextView with an 8 dp gap; an id of 0 clears all compound
     * drawables.
     */
    private void setDrawableLeft(TextView tv, int drawableID) {
        if (drawableID == 0) {
            tv.setCompoundDrawables(null, null, null, null);
        } else {
            Drawable drawable = mContext.getResources().getDrawable(drawableID);
            // setCompoundDrawables draws nothing without bounds, so the drawable is sized to its
            // own minimum width and height.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv.setCompoundDrawablePadding(DensityUtil.dip2px(mContext, 8));
            tv.setCompoundDrawables(drawable, null, null, null);
        }
    }
}
