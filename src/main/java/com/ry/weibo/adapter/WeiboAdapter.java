/*
 * Binds each WeiboBean into one list row with three sibling containers and shows exactly one of
 * them per type: type 2 is a normal post, type 3 is an image ad, and every other type is a scratch
 * card. A normal post can be shown through a user behavior (like, comment or reward), where the
 * acting user's avatar, name and time replace the author's. Row actions never change the bean in
 * place: they call static WeiboApi methods, post GuaGuaKaEvent objects on the default EventBus, or
 * start activities with extras. Scratch-card events and API calls carry the adapter position minus
 * one. The context is cast to Activity for dialogs, so the adapter must be built with an Activity.
 */
package com.ry.weibo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ztweibo.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.mivatec.account.AccountCenterMgr;
import com.mivatec.common.umeng.UMengTools;
import com.mivatec.common.utils.DensityUtil;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.LogUtil;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.distribute.DistributeCenterMgr;
import com.mivatec.main.FlowCenterMgr;
import com.ry.weibo.Bean.GuaGuaKaEvent;
import com.ry.weibo.Bean.GuaGuaKaResponse;
import com.ry.weibo.Bean.WeiboBean;
import com.ry.weibo.Bean.WeiboBehavior;
import com.ry.weibo.Bean.WeiboCommentBean;
import com.ry.weibo.Bean.WeiboImg;
import com.ry.weibo.Bean.WeiboLikeBean;
import com.ry.weibo.Bean.WeiboUserBehavior;
import com.ry.weibo.WeiboApi;
import com.ry.weibo.WeiboUtils;
import com.ry.weibo.demo.UserWeiboActivity;
import com.ry.weibo.dialog.RewardDialog;
import com.ry.weibo.ui.activity.WeiboDetailsNewActivity;
import com.ry.weibo.widget.GuaGuaKaView;
import com.ry.zt.resource.ResourceBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * convert sets the visibility of all three containers in every type branch, and of each
 * scratch-card sub-container in every prize state, because a recycled row keeps whatever the
 * previous item left visible.
 */
public class WeiboAdapter extends CommonAdapter<WeiboBean> {

    /**
     * When false, the row at adapter position 1 gets no top padding and every other row gets 12dp.
     * When true, every row gets 12dp.
     */
    private boolean needTopspace;
    /**
     * Cast to Activity for wait dialogs, confirm dialogs and RewardDialog, so any other Context
     * type would fail with a ClassCastException when those actions run.
     */
    private Context mContext;
    /**
     * Shared by all reward dialogs this adapter opens: doReward resets it to 1, the dialog's count
     * listener overwrites it, and the confirm click reads it when tapped, not when the dialog was
     * built.
     */
    private int rewardCount = 1;
    /**
     * Holds whatever was passed to setTextExpandListener.
     */
    private TextExpandListener mTextExpandListener;

    /**
     * Same as the four-argument constructor with needTopspace set to true, so every row gets the
     * 12dp top padding.
     */
    public WeiboAdapter(Context context, int layoutId, List<WeiboBean> datas) {
        super(context, layoutId, datas);
        init(context, layoutId, datas, true);
    }


    /**
     * Lets the caller remove the top padding of the row at adapter position 1, for example when
     * something above the list already supplies that space.
     */
    public WeiboAdapter(Context context, int layoutId, List<WeiboBean> datas, boolean needTopspace) {
        super(context, layoutId, datas);
        init(context, layoutId, datas, needTopspace);
    }

    /**
     * Both values are filled in by init from the screen width and never changed afterwards.
     */
    private int totalLength = 0;
    private int lineLength = 0;

    private final int MAX_LINE_COUNT = 3;
    private final int STATE_UNKNOW = -1;
    private final int STATE_NOT_OVERFLOW = 1;
    private final int STATE_COLLAPSED = 2;
    private final int STATE_EXPANDED = 3;
    private HashMap<Long, Integer> mTextStateList;

    /**
     * Runs after the CommonAdapter super constructor in both constructors, so all per-adapter
     * state is ready before any convert call.
     */
    private void init(Context context, int layoutId, List<WeiboBean> datas, boolean needTopspace) {
        mContext = context;
        // Screen width minus 120dp, with totalLength set to twice that. Example: 1080px at density
        // 3 gives 1080 - 360 = 720px per line and 1440px in total.
        lineLength = UIUtil.getScreenWidth(mContext) - DensityUtil.dip2px(context, 48 + 72);
        totalLength = lineLength * 2;
        mTextStateList = new HashMap<>();
        this.needTopspace = needTopspace;
    }


    @Override
    protected void convert(ViewHolder holder, final WeiboBean weiboBean, final int position) {
        // Applied before the type branch, so ads and scratch cards follow the same top padding
        // rule. Example: needTopspace false at position 1 gives 0, and at position 2 gives 12dp.
        holder.getView(R.id.ll_weibo_list_item_root).setPadding(0, !needTopspace && position == 1 ? 0 : DensityUtil.dip2px(mContext, 12), 0, 0);
        // Type 2 is a normal post; type 3 and every other value are handled in the branches below.
        if (weiboBean.getType() == 2) {
            // 设置用户行为显示
            WeiboUserBehavior weiboUserBehavior = weiboBean.getBehavior();
            // Membership is a substring test against the comma-joined BEHAVIOR constant, while the
            // branches below compare the type exactly. A kept behavior switches the whole row into
            // behavior mode.
            if (weiboUserBehavior != null && !BEHAVIOR.contains(weiboUserBehavior.getBehaviorType())) {
                // 只显示点赞、打赏、评论这几种用户行为
                weiboUserBehavior = null;
            }
            // In behavior mode the header text and a grey #F7F7F7 background mark the row.
            // Otherwise the text is hidden and emptied and the background is white, so a recycled
            // row never keeps the old grey or text.
            if (weiboUserBehavior != null) {
                holder.setVisible(R.id.tv_weibo_user_behavior, true);
                TextView tv_behavior = ((TextView) holder.getView(R.id.tv_weibo_user_behavior));
                // Clears any compound drawable a recycled view may still carry, before the label
                // text is chosen.
                tv_behavior.setCompoundDrawables(null, null, null, null);
                if (BEHAVIOR_LIKE.equals(weiboUserBehavior.getBehaviorType())) {
                    holder.setText(R.id.tv_weibo_user_behavior, "点了个赞");
                }
                if (BEHAVIOR_COMMENT.equals(weiboUserBehavior.getBehaviorType())) {
                    tv_behavior.setCompoundDrawables(null, null, null, null);
                    // The comment text itself becomes the header label.
                    holder.setText(R.id.tv_weibo_user_behavior, "" + weiboUserBehavior.getComment());
                }
                if (BEHAVIOR_REWARD.equals(weiboUserBehavior.getBehaviorType())) {
                    tv_behavior.setCompoundDrawables(null, null, null, null);
                    // A value of 0 shows only "打赏了" ("rewarded"). Example: a value of 5 shows
                    // "打赏了5个果币" ("rewarded 5 coins").
                    holder.setText(R.id.tv_weibo_user_behavior, "打赏了" + (weiboUserBehavior.getBehaviorValue() == 0 ? "" : weiboUserBehavior.getBehaviorValue() + "个果币"));
                }

                holder.setBackgroundColor(R.id.ll_weibo_content_root, Color.parseColor("#F7F7F7"));
                holder.setBackgroundColor(R.id.mContentTv, Color.parseColor("#F7F7F7"));
                holder.setBackgroundColor(R.id.fl_pic, Color.parseColor("#F7F7F7"));
            } else {
                holder.setVisible(R.id.tv_weibo_user_behavior, false);
                holder.setText(R.id.tv_weibo_user_behavior, "");

                holder.setBackgroundColor(R.id.ll_weibo_content_root, Color.parseColor("#FFFFFF"));
                holder.setBackgroundColor(R.id.mContentTv, Color.parseColor("#FFFFFF"));
                holder.setBackgroundColor(R.id.fl_pic, Color.parseColor("#FFFFFF"));
            }
            // A type 2 row can follow an ad or scratch card in the recycle pool, so all three
            // containers are set explicitly.
            holder.setVisible(R.id.mNormalContentContainer, true);
            holder.setVisible(R.id.mAdContentContainer, false);
            holder.setVisible(R.id.mFunnyContentContainer, false);


            // 设置头像
            String image = (weiboUserBehavior == null ? weiboBean.getUserIcon() : weiboUserBehavior.getU_icon()) + "";
            final SimpleDraweeView draweeView = (SimpleDraweeView) holder.getView(R.id.dv_wb_item_head);

            // The icon URL is built with + "", so a missing icon becomes the text "null" and
            // endsWith cannot throw. GIF avatars get a Fresco controller that autoplays; anything
            // else goes through WeiboUtils.showThumbByDp at 40x40dp.
            if (image.endsWith(".gif")) {
                DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(Uri.parse(image)).setAutoPlayAnimations(true).build();
                draweeView.setController(controller);
            } else {
                WeiboUtils.showThumbByDp(draweeView, Uri.parse(image), 40, 40);
            }


            //点击头像,跳转到此用户的微博列表
            final WeiboUserBehavior finalWeiboUserBehavior = weiboUserBehavior;
            // The listener reads finalWeiboUserBehavior, a final copy of the possibly nulled
            // behavior, because an anonymous class can only capture effectively final locals.
            draweeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The author's account is checked even in behavior mode, so an empty author
                    // account disables the tap for the acting user too. Extras are added only when
                    // the target is not the logged-in user: the bean's isMe flag decides for
                    // authors, and a casId comparison decides for actors. A logged-out viewer
                    // always sends the actor's account, and an own-profile tap starts
                    // UserWeiboActivity with no extras.
                    if (!FunctionUtil.isEmpty(weiboBean.getUserAccount())) {
                        Intent it = new Intent(mContext, UserWeiboActivity.class);
                        if (finalWeiboUserBehavior == null) {
                            if (weiboBean.getIsMe() != 1) {
                                it.putExtra("userAccount", weiboBean.getUserAccount());
                                it.putExtra("userType", weiboBean.getUserType());
                            }
                        } else {
                            if (AccountCenterMgr.getInstance().getAccountInfo() == null || !AccountCenterMgr.getInstance().getAccountInfo().getCasId().equals(finalWeiboUserBehavior.getuAccount())) {
                                it.putExtra("userAccount", finalWeiboUserBehavior.getuAccount());
                                it.putExtra("userType", finalWeiboUserBehavior.getuType());
                            }

                        }
                        mContext.startActivity(it);
                    }
                }
            });

            // 设置昵称
            holder.setText(R.id.tv_wb_item_nikename, weiboUserBehavior == null ? weiboBean.getNickName() + "" : weiboUserBehavior.getuName() + "");
            // 设置内容
            TextView tvContent = (TextView) holder.getView(R.id.mContentTv);
            // LinkMovementMethod makes link spans in the text tappable; without it spans from
            // getSpannableString would not react to clicks.
            tvContent.setMovementMethod(LinkMovementMethod.getInstance());
            if (weiboBean.getContent() != null && weiboBean.getContent().length() > 0) {
                tvContent.setVisibility(View.VISIBLE);

                // Text under 80 characters is shown whole. Longer text is cut to its first 80
                // characters and gets a coloured "...全文" ("full text") marker, passed through
                // getSpannableString together with the text. Example: 120 characters become 80
                // plus the marker.
                if (weiboBean.getContent().length() < 80) {
                    tvContent.setText(WeiboUtils.getSpannableString(mContext, weiboBean.getContent()));
                } else {
                    tvContent.setText(WeiboUtils.getSpannableString(mContext, weiboBean.getContent().substring(0, 80) + "<font color='#63749b'>...全文</font>"));
                }
                tvContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the text opens the details screen with the whole bean as the
                        // "weibo_detail" extra, whereas the comment and mask taps pass only the
                        // theme id.
                        FunctionUtil.preventFastClick(v);
                        Intent intent = new Intent(mContext, WeiboDetailsNewActivity.class);
                        intent.putExtra("weibo_detail", weiboBean);
                        mContext.startActivity(intent);
                    }
                });
            } else {
                tvContent.setVisibility(View.GONE);
            }

            // 设置微博状态
            ImageView iv_weibo_state = (ImageView) holder.getView(R.id.iv_weibo_state);
            // The state badge shows only in author mode. Status -2 wins over an audit status of
            // -1, so a post with both shows the report badge. The audit status is boxed, hence the
            // null check before comparing.
            if (weiboUserBehavior == null) {
                if (weiboBean.getStatus() == -2) {
                    iv_weibo_state.setVisibility(View.VISIBLE);
                    iv_weibo_state.setImageResource(R.drawable.weibo_state_report);
                } else if (weiboBean.getAuditStatus() != null && weiboBean.getAuditStatus() == -1) {
                    iv_weibo_state.setVisibility(View.VISIBLE);
                    iv_weibo_state.setImageResource(R.drawable.weibo_state_nopass);
                } else {
                    iv_weibo_state.setVisibility(View.GONE);
                }
            } else {
                iv_weibo_state.setVisibility(View.GONE);
            }

            // 设置关注或删除
            ImageView iv_delete = (ImageView) holder.getView(R.id.iv_delete);
            TextView tv_follow = (TextView) holder.getView(R.id.tv_follow);
            // Only the author's own post in author mode shows delete; behavior rows are never
            // treated as the user's own, even when the logged-in user is the actor.
            if (weiboUserBehavior == null && 1 == weiboBean.getIsMe()) {// 是自己本人，若是用户行为联动，则默认不为本人
                tv_follow.setVisibility(View.GONE);
                iv_delete.setVisibility(View.VISIBLE);
                iv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FunctionUtil.preventFastClick(v);
                        doDelete(position, weiboBean);
                    }
                });
            } else {
                iv_delete.setVisibility(View.GONE);
                tv_follow.setVisibility(View.VISIBLE);
                // Followed shows "已关注" ("followed") on a grey background; not followed shows "+关注"
                // ("+ follow") in orange.
                if (weiboUserBehavior == null) {// 普通状态
                    tv_follow.setText(weiboBean.isFollow() ? "已关注" : "+关注");
                    tv_follow.setBackgroundResource(weiboBean.isFollow() ? R.drawable.weibo_follow_bg_gray : R.drawable.weibo_follow_bg);
                    tv_follow.setTextColor(Color.parseColor(weiboBean.isFollow() ? "#757575" : "#FD8424"));
                } else {// 用户行为状态
                    // The behavior follow flag is a nullable Boolean: null hides the button, and
                    // so does the actor being the logged-in user.
                    if (weiboUserBehavior.getFollow() != null) {
                        if (AccountCenterMgr.getInstance().getAccountInfo() != null && AccountCenterMgr.getInstance().getAccountInfo().getCasId().equals(weiboUserBehavior.getuAccount())) {// 是自己本人不显示+关注按钮
                            tv_follow.setVisibility(View.GONE);
                        } else {
                            tv_follow.setText(weiboUserBehavior.getFollow() ? "已关注" : "+关注");
                            tv_follow.setBackgroundResource(weiboUserBehavior.getFollow() ? R.drawable.weibo_follow_bg_gray : R.drawable.weibo_follow_bg);
                            tv_follow.setTextColor(Color.parseColor(weiboUserBehavior.getFollow() ? "#757575" : "#FD8424"));
                        }
                    } else {
                        tv_follow.setVisibility(View.GONE);
                    }
                }
                // The listener is attached even when the button was hidden above. A logged-out tap
                // starts login; unfollowing asks for confirmation first, while following calls
                // followUser at once. followUser always gets the current follow flag, with a null
                // behavior flag read as false.
                tv_follow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AccountCenterMgr.getInstance().getAccountInfo() == null) {
                            FlowCenterMgr.instance().auto2LoginOrBindind(mContext);
                        } else {
                            if (finalWeiboUserBehavior == null) {
                                if (weiboBean.isFollow()) {
                                    UIUtil.showSureDlg((Activity) mContext, "确定取消对 \" " + weiboBean.getNickName() + " \" 的关注", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            UIUtil.dismissDlg();
                                            WeiboApi.followUser(weiboBean.getUserAccount(), weiboBean.getUserType(), weiboBean.isFollow());
                                        }
                                    });
                                } else {
                                    WeiboApi.followUser(weiboBean.getUserAccount(), weiboBean.getUserType(), weiboBean.isFollow());
                                }
                            } else {
                                if (finalWeiboUserBehavior.getFollow() != null && finalWeiboUserBehavior.getFollow()) {
                                    UIUtil.showSureDlg((Activity) mContext, "确定取消对 \" " + finalWeiboUserBehavior.getuName() + " \" 的关注", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            UIUtil.dismissDlg();
                                            WeiboApi.followUser(finalWeiboUserBehavior.getuAccount(), finalWeiboUserBehavior.getuType(), finalWeiboUserBehavior.getFollow() == null ? false : finalWeiboUserBehavior.getFollow());
                                        }
                                    });
                                } else {
                                    WeiboApi.followUser(finalWeiboUserBehavior.getuAccount(), finalWeiboUserBehavior.getuType(), finalWeiboUserBehavior.getFollow() == null ? false : finalWeiboUserBehavior.getFollow());
                                }
                            }
                        }
                    }
                });
            }
            // 设置时间
            holder.setText(R.id.tv_wb_item_time, (WeiboUtils.fomatWeiBoTime(weiboUserBehavior == null ? weiboBean.getShowTime() : weiboUserBehavior.getBehaviorTime())) + "");
            //点赞
            final TextView mLikeNumTv = (TextView) holder.getView(R.id.mLikeNumTv);
            // The like behavior is looked up once per bind and captured by the click listener. A
            // behavior value of 1 shows the highlighted icon and #F19725 text; no behavior or any
            // other value shows grey.
            final ImageView mLikeLogoView = (ImageView) holder.getView(R.id.mLikeLogoView);
            final WeiboBehavior behaviorLike = getWeiboBehavior(weiboBean, BEHAVIOR_LIKE);
            if (behaviorLike != null && 1 == behaviorLike.getBehaviorValue()) {
                mLikeNumTv.setTextColor(Color.parseColor("#F19725"));
                mLikeLogoView.setBackgroundResource(R.drawable.weibo_zan_selected);
            } else {
                mLikeNumTv.setTextColor(Color.parseColor("#a9a9a9"));
                mLikeLogoView.setBackgroundResource(R.drawable.weibo_zan);
            }
            mLikeNumTv.setText(weiboBean.getLikeCount() + "");
            LinearLayout mLikeItemContainer = (LinearLayout) holder.getView(R.id.mLikeItemContainer);
            mLikeItemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UMengTools.uWeiboClickAction(mContext, "广场点赞");
                    FunctionUtil.preventFastClick(v);
                    doLike(position, weiboBean, behaviorLike);
                }
            });

            //打赏
            TextView mRewardNumTv = (TextView) holder.getView(R.id.mRewardNumTv);
            final ImageView mRewardLogoView = (ImageView) holder.getView(R.id.mRewardLogoView);
            // Unlike likes, any REWARD behavior highlights the reward item, whatever its value.
            WeiboBehavior behaviorReward = getWeiboBehavior(weiboBean, BEHAVIOR_REWARD);
            if (behaviorReward != null) {
                mRewardNumTv.setTextColor(Color.parseColor("#F19725"));
                mRewardLogoView.setBackgroundResource(R.drawable.weibo_glow_selected);
            } else {
                mRewardNumTv.setTextColor(Color.parseColor("#a9a9a9"));
                mRewardLogoView.setBackgroundResource(R.drawable.weibo_glow);
            }
            mRewardNumTv.setText(weiboBean.getRewardCount() + "");
            LinearLayout mRewardItemContainer = (LinearLayout) holder.getView(R.id.mRewardItemContainer);
            mRewardItemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UMengTools.uWeiboClickAction(mContext, "广场打赏");
                    FunctionUtil.preventFastClick(v);
                    doReward(position, weiboBean);
                }
            });

            //评论
            TextView mCommentNumTv = (TextView) holder.getView(R.id.mCommentNumTv);
            // Both this tap and the mask tap open the details screen by theme id; this one also
            // sets isFromCommentClick to true.
            mCommentNumTv.setText(weiboBean.getCommentCount() + "");
            LinearLayout mCommentItemContainer = (LinearLayout) holder.getView(R.id.mCommentItemContainer);
            mCommentItemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, WeiboDetailsNewActivity.class);
                    intent.putExtra("weibo_themeId", weiboBean.getThemeId());
                    intent.putExtra("isFromCommentClick", true);
                    mContext.startActivity(intent);
                }
            });

            // 设置图片
            setPic(holder, weiboBean.getImgList(), position, weiboBean);
            holder.setOnClickListener(R.id.mMaskContainer, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.e("zyf", "mMaskContainer click...");
                    Intent intent = new Intent(mContext, WeiboDetailsNewActivity.class);
                    intent.putExtra("weibo_themeId", weiboBean.getThemeId());
                    mContext.startActivity(intent);
                }
            });

        } else if (weiboBean.getType() == 3) {
            holder.setVisible(R.id.mNormalContentContainer, false);
            holder.setVisible(R.id.mAdContentContainer, true);
            holder.setVisible(R.id.mFunnyContentContainer, false);

            // 赋值
            SimpleDraweeView draweeView = (SimpleDraweeView) holder.getView(R.id.dv_wb_item_ad);
            // The ad image URL gets the same + "" treatment, and loadAdImg resizes the view to the
            // image's aspect ratio once it loads. A tap sends the ad URL to DistributeCenterMgr as
            // a "wap" resource.
            loadAdImg(draweeView, Uri.parse(weiboBean.getImg() + ""));
            draweeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ResourceBean bean = new ResourceBean();
                    bean.setKey("wap");
                    bean.setUrl(weiboBean.getUrl());
                    DistributeCenterMgr.getInstance().distributeModuleAction(mContext, bean, 0);
                }
            });
        } else {
            // Every type other than 2 and 3 is drawn as a scratch card. alreadyGetPrize selects
            // the state: 0 can be scratched, 1 has a prize from the server and shows the scratch
            // surface, 2 is scratched but not claimed, 3 is received. Any other value leaves the
            // sub-containers as the recycled row had them.
            holder.setVisible(R.id.mNormalContentContainer, false);
            holder.setVisible(R.id.mAdContentContainer, false);
            holder.setVisible(R.id.mFunnyContentContainer, true);
            // State 0 shows only the start panel with the card text. A tap posts action 0 and then
            // requests a gift for position - 1; for example adapter position 4 asks for index 3.
            if (weiboBean.getAlreadyGetPrize() == 0) {//刮刮卡状态为可以刮的状态
                holder.setVisible(R.id.mGotoGuaGuaKaContainer, true);
                holder.setVisible(R.id.mGotoPrizeContainer, false);
                holder.setVisible(R.id.mPrizeReceivedContainer, false);
                holder.setVisible(R.id.mGuaGuaKaViewContainer,false);
                holder.setText(R.id.mGuaGuaKaInfoTv,weiboBean.getContent());
                holder.setOnClickListener(R.id.mGuaGuaKaBtn, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e("zyf","mGuaGuaKaBtn onCllick......");
                        GuaGuaKaEvent guaGuaKaEvent = new GuaGuaKaEvent();
                        guaGuaKaEvent.setAction(0);
                        EventBus.getDefault().post(guaGuaKaEvent);
                        WeiboApi.getGuaGuaKaGift(position - 1);
                    }
                });
            } else if(weiboBean.getAlreadyGetPrize()==1){
                LogUtil.e("zyf","服务端已经返回了奖品信息。。。");
                holder.setVisible(R.id.mGotoGuaGuaKaContainer, false);
                holder.setVisible(R.id.mGotoPrizeContainer, true);
                holder.setVisible(R.id.mPrizeReceivedContainer, false);
                holder.setVisible(R.id.mGuaGuaKaViewContainer,true);
                LinearLayout containerLayout = (LinearLayout)holder.getView(R.id.mGuaGuaKaViewContainer);
                // A new GuaGuaKaView is created on each bind, so the container is emptied first to
                // keep rebinds from stacking several surfaces. The size is the full display width
                // minus 16dp by 150dp; at 1080px and density 3 that is 1032 x 450 px.
                containerLayout.removeAllViews();
                WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                int width = wm.getDefaultDisplay().getWidth();
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width - DensityUtil.dip2px(mContext,16),DensityUtil.dip2px(mContext,150));
                GuaGuaKaView guaGuaKaView = new GuaGuaKaView(mContext);
                containerLayout.addView(guaGuaKaView, layoutParams);

                // Prize name and description are filled in before the surface is scratched, so
                // they sit under the scratch view.
                holder.setText(R.id.mPrizeNameTv, weiboBean.getPrizeName());
                holder.setText(R.id.mPrizeDescTv, weiboBean.getPrizeDesc());
                // The share link appears only when isShare is 1 and posts action 3 with position -
                // 1. The same handler is repeated in states 2 and 3.
                if(weiboBean.getIsShare()==1){
                    holder.setVisible(R.id.mPrizeShareTv,true);
                    holder.setOnClickListener(R.id.mPrizeShareTv, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogUtil.e("zyf","goto share.....");
                            GuaGuaKaEvent guaGuaKaEvent = new GuaGuaKaEvent();
                            guaGuaKaEvent.setAction(3);
                            GuaGuaKaResponse guaGuaKaResponse = new GuaGuaKaResponse();
                            guaGuaKaResponse.setPosition(position - 1);
                            guaGuaKaEvent.setGuaGuaKaResponse(guaGuaKaResponse);
                            EventBus.getDefault().post(guaGuaKaEvent);
                        }
                    });
                }else{
                    holder.setVisible(R.id.mPrizeShareTv,false);
                }
                //若是有领取url，则显示领取按钮
                if(weiboBean.getAwardUrl()!=null && weiboBean.getAwardUrl().length()>0){
                    // In state 1 the claim button follows only the award URL: it is shown and
                    // opens the URL as a "wap" resource when non-empty, and hidden otherwise.
                    holder.setVisible(R.id.mGotoPrizeBtn, true);
                    holder.setOnClickListener(R.id.mGotoPrizeBtn, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogUtil.e("zyf","去领奖......url: " + weiboBean.getAwardUrl());
                            ResourceBean bean = new ResourceBean();
                            bean.setKey("wap");
                            bean.setUrl(weiboBean.getAwardUrl());
                            DistributeCenterMgr.getInstance().distributeModuleAction(mContext, bean, 0);
                        }
                    });
                }else{
                    holder.setVisible(R.id.mGotoPrizeBtn, false);
                }

                // A completion arriving after the bean has already moved to state 2 returns early,
                // so only the first finished scratch posts action 2.
                guaGuaKaView.setOnCompleteListener(new GuaGuaKaView.OnCompleteListener() {
                    @Override
                    public void complete() {
                        if(weiboBean.getAlreadyGetPrize()==2){
                            return;
                        }
                        LogUtil.e("zyf", "刮奖成功。。。");
                        //刮奖成功
                        GuaGuaKaEvent guaGuaKaEvent = new GuaGuaKaEvent();
                        // Action 2 carries position - 1 in a GuaGuaKaResponse, which tells the
                        // receiver which card was scratched.
                        guaGuaKaEvent.setAction(2);
                        GuaGuaKaResponse guaGuaKaResponse = new GuaGuaKaResponse();
                        guaGuaKaResponse.setPosition(position - 1);
                        guaGuaKaEvent.setGuaGuaKaResponse(guaGuaKaResponse);
                        EventBus.getDefault().post(guaGuaKaEvent);
                    }
                });
            }else if(weiboBean.getAlreadyGetPrize() == 2){//已经刮奖了，但是还没有领奖,这里要区分登录与未登录的用户
                holder.setVisible(R.id.mGotoGuaGuaKaContainer, false);
                holder.setVisible(R.id.mGotoPrizeContainer, true);
                holder.setVisible(R.id.mPrizeReceivedContainer, false);
                holder.setVisible(R.id.mGuaGuaKaViewContainer, false);
                LinearLayout containerLayout = (LinearLayout)holder.getView(R.id.mGuaGuaKaViewContainer);
                containerLayout.removeAllViews();
                holder.setText(R.id.mPrizeNameTv, weiboBean.getPrizeName());
                holder.setText(R.id.mPrizeDescTv, weiboBean.getPrizeDesc());
                if(weiboBean.getIsShare()==1){
                    holder.setVisible(R.id.mPrizeShareTv,true);
                    holder.setOnClickListener(R.id.mPrizeShareTv, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogUtil.e("zyf","goto share.....");
                            GuaGuaKaEvent guaGuaKaEvent = new GuaGuaKaEvent();
                            guaGuaKaEvent.setAction(3);
                            GuaGuaKaResponse guaGuaKaResponse = new GuaGuaKaResponse();
                            guaGuaKaResponse.setPosition(position - 1);
                            guaGuaKaEvent.setGuaGuaKaResponse(guaGuaKaResponse);
                            EventBus.getDefault().post(guaGuaKaEvent);
                        }
                    });
                }else{
                    holder.setVisible(R.id.mPrizeShareTv,false);
                }
                //根据奖品类型判断是否显示领取按钮
                LogUtil.e("zyf","getPrizeType(): " + weiboBean.getPrizeType());
                if(weiboBean.getPrizeType()==0){//不显示领取

                    holder.setVisible(R.id.mGotoPrizeBtn, false);
                }else if(weiboBean.getPrizeType()==2){
                    holder.setVisible(R.id.mGotoPrizeBtn,true);
                    //此时根据是否登录过了判断显示的按钮
                    if(AccountCenterMgr.getInstance().getAccountInfo()==null){//当前未登录
                        // The label is chosen at bind time: "登录领取" ("log in to claim") or "立即领取"
                        // ("claim now").
                        holder.setText(R.id.mGotoPrizeBtn,"登录领取");
                    }
                    else{
                        holder.setText(R.id.mGotoPrizeBtn,"立即领取");
                    }
                    holder.setOnClickListener(R.id.mGotoPrizeBtn, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //判断用户是否登录
                            if(AccountCenterMgr.getInstance().getAccountInfo()==null){//当前未登录，跳转到登录页面
                                // Login is checked again at tap time because it may have changed
                                // since bind. Logged out posts action 5; logged in posts action 0
                                // and then calls receivePrize with position - 1 and the record id.
                                GuaGuaKaEvent guaGuaKaEvent = new GuaGuaKaEvent();
                                guaGuaKaEvent.setAction(5);
                                GuaGuaKaResponse guaGuaKaResponse = new GuaGuaKaResponse();
                                guaGuaKaResponse.setPosition(position - 1);
                                guaGuaKaEvent.setGuaGuaKaResponse(guaGuaKaResponse);
                                EventBus.getDefault().post(guaGuaKaEvent);
                            }else{//领取奖品
                                GuaGuaKaEvent guaGuaKaEvent = new GuaGuaKaEvent();
                                guaGuaKaEvent.setAction(0);
                                GuaGuaKaResponse guaGuaKaResponse = new GuaGuaKaResponse();
                                guaGuaKaResponse.setPosition(position - 1);
                                guaGuaKaEvent.setGuaGuaKaResponse(guaGuaKaResponse);
                                EventBus.getDefault().post(guaGuaKaEvent);
                                WeiboApi.receivePrize(position-1,weiboBean.getRecordId());
                            }
                        }
                    });

                }else{
                    //若是有领取url，则显示领取按钮
                    if(weiboBean.getAwardUrl()!=null && weiboBean.getAwardUrl().length()>0){
                        // Same award-URL button as in state 1, used here for prize types other
                        // than 0 and 2.
                        holder.setVisible(R.id.mGotoPrizeBtn, true);
                        holder.setOnClickListener(R.id.mGotoPrizeBtn, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LogUtil.e("zyf","去领奖......url: " + weiboBean.getAwardUrl());
                                ResourceBean bean = new ResourceBean();
                                bean.setKey("wap");
                                bean.setUrl(weiboBean.getAwardUrl());
                                DistributeCenterMgr.getInstance().distributeModuleAction(mContext, bean, 0);
                            }
                        });
                    }else{
                        holder.setVisible(R.id.mGotoPrizeBtn, false);
                    }
                }
            }
            else if(weiboBean.getAlreadyGetPrize() == 3){
                // State 3 shows only the received panel. Its text is the prize name plus
                // "已进入您的账号." ("has been added to your account.").
                holder.setVisible(R.id.mGotoGuaGuaKaContainer, false);
                holder.setVisible(R.id.mGotoPrizeContainer, false);
                holder.setVisible(R.id.mPrizeReceivedContainer, true);
                holder.setVisible(R.id.mGuaGuaKaViewContainer, false);
                holder.setText(R.id.mPrizeReceivedDescTv,weiboBean.getPrizeName() + "已进入您的账号.");
                holder.setOnClickListener(R.id.mPrizeReceivedBtn, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //判断是wap页面还是各个客户端模块
                        String url = weiboBean.getToUrl();
                        // toUrl is read at tap time. An empty or null value does nothing. A value
                        // containing "http" opens as a "wap" resource, and any other value goes to
                        // the string overload of distributeModuleAction.
                        LogUtil.e("zyf","前往看看......toUrl: "+url);
                        if(url!=null && url.length()>0){
                            if(url.contains("http")){
                                LogUtil.e("zyf","前往看看......toUrl is wap");
                                ResourceBean bean = new ResourceBean();
                                bean.setKey("wap");
                                bean.setUrl(url);
                                DistributeCenterMgr.getInstance().distributeModuleAction(mContext, bean, 0);
                            }else{
                                LogUtil.e("zyf","前往看看......toUrl is 客户端模块");
                                DistributeCenterMgr.getInstance().distributeModuleAction(mContext, weiboBean.getToUrl());
                            }
                        }

                    }
                });
                if(weiboBean.getIsShare()==1){
                    holder.setVisible(R.id.mPrizeReceivedShareTv,true);
                    holder.setOnClickListener(R.id.mPrizeReceivedShareTv, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogUtil.e("zyf","goto share.....");
                            GuaGuaKaEvent guaGuaKaEvent = new GuaGuaKaEvent();
                            guaGuaKaEvent.setAction(3);
                            GuaGuaKaResponse guaGuaKaResponse = new GuaGuaKaResponse();
                            guaGuaKaResponse.setPosition(position - 1);
                            guaGuaKaEvent.setGuaGuaKaResponse(guaGuaKaResponse);
                            EventBus.getDefault().post(guaGuaKaEvent);
                        }
                    });
                }else{
                    holder.setVisible(R.id.mPrizeReceivedShareTv,false);
                }
            }
        }
    }

    /**
     * Autoplay is on, so animated ads play on their own. Once the final image arrives, the
     * listener sets the view's aspect ratio from its width and height, so the row height follows
     * the ad. Intermediate images are ignored.
     */
    private void loadAdImg(final SimpleDraweeView draweeView, Uri uri) {
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true);
        BaseControllerListener<ImageInfo> controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                LogUtil.e("zyf", "onFinalImageSet......");
                // Multiplying by 1.0f forces float division. Example: 750 x 300 gives 2.5, where
                // integer division would give 2.
                draweeView.setAspectRatio(imageInfo.getWidth() * 1.0f / imageInfo.getHeight());
            }

            @Override
            public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {

            }
        };
        controllerBuilder.setControllerListener(controllerListener);
        controllerBuilder.setAutoPlayAnimations(true);
        draweeView.setController(controllerBuilder.build());
    }

    /**
     * Joins the likers' nicknames with ", " into a two-line text and shows the likes block only
     * for a non-empty list. Example: A, B and C give "A, B, C". Returns true exactly when the
     * block is shown.
     */
    private boolean setLike(ViewHolder holder, List<WeiboLikeBean> data, int pos) {
        TextView tv_weibo_zan_people = (TextView) holder.getView(R.id.tv_weibo_zan_people);
        tv_weibo_zan_people.setMaxLines(2);
        holder.setVisible(R.id.ll_likes, !(data == null || data.isEmpty()));// 控制有点赞时，再显示
        if (data != null && !data.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < data.size(); i++) {
                sb.append(data.get(i).getNickName());
                if (i != data.size() - 1) {
                    sb.append(", ");
                }
            }
            tv_weibo_zan_people.setText(sb.toString());
            return true;
        }
        return false;
    }

    /**
     * Hides the grid for a null or empty list; the early return also keeps the span count below
     * from reaching 0, which GridLayoutManager rejects. The view's default tag stores a key built
     * from all image URLs, and a rebind with the same key returns without creating a new adapter.
     */
    private void setPic(ViewHolder holder, ArrayList<WeiboImg> data, int pos, WeiboBean weiboBean) {
        RecyclerView rv_weibo_pic = (RecyclerView) holder.getView(R.id.rv_weibo_pic);
        if (data == null || data.isEmpty()) {
            rv_weibo_pic.setVisibility(View.GONE);
            return;
        } else {
            rv_weibo_pic.setVisibility(View.VISIBLE);
        }
        if (imgListToString(data).equals(rv_weibo_pic.getTag())) {
            return;
        }
        // One image gets one column; two or more get three columns. Example: two images lay out in
        // a three-column grid with an empty third cell.
        GridLayoutManager picLayoutMg = new GridLayoutManager(mContext, data.size() < 2 ? data.size() : 3/*SpanCount*/);
        // 最多显示前三张图片
        ArrayList<WeiboImg> dataFilted = new ArrayList<>();
        // Only the first three images go into the grid, while the full list and the bean are also
        // handed to WeiboListRvPicAdapter.
        for (int i = 0; i < 3; i++) {
            if (i < data.size()) {
                dataFilted.add(data.get(i));
            }
        }
        rv_weibo_pic.setLayoutManager(picLayoutMg);

        WeiboListRvPicAdapter picAdapter = new WeiboListRvPicAdapter(mContext, R.layout.item_item_rv_weibo_pic, dataFilted, data, weiboBean);
        rv_weibo_pic.setAdapter(picAdapter);

        // The spacing decoration is added once per RecyclerView and marked with a tag keyed by the
        // item layout id. Adding it on every rebuild would stack the 5dp spacing.
        if (!"1".equals(rv_weibo_pic.getTag(R.layout.item_item_rv_weibo_pic))) {
            rv_weibo_pic.addItemDecoration(new GridSpacingItemDecoration(3/*SpanCount*/, DensityUtil.dip2px(mContext, 5), false));
            rv_weibo_pic.setTag(R.layout.item_item_rv_weibo_pic, "1");
        }
        // The key is stored only after the new adapter is in place, so the next bind with the same
        // images can skip the rebuild.
        rv_weibo_pic.setTag(imgListToString(data));

    }

    /**
     * fullPadding chooses a zero or 10dp top margin for the comment block. A non-empty list gets a
     * new vertical adapter where any tapped item opens the post's details; long clicks are not
     * consumed. An empty or null list hides both views.
     */
    private void setComment(ViewHolder holder, List<WeiboCommentBean> data, final WeiboBean weiboBean, boolean fullPadding) {
        RecyclerView rv_comment = (RecyclerView) holder.getView(R.id.rv_weibo_comment);
        LinearLayout ly_weibo_comment = (LinearLayout) holder.getView(R.id.ly_weibo_comment);
        if (fullPadding) {
            ((LinearLayout.LayoutParams) ly_weibo_comment.getLayoutParams()).setMargins(0, 0, 0, 0);
        } else {
            ((LinearLayout.LayoutParams) ly_weibo_comment.getLayoutParams()).setMargins(0, DensityUtil.dip2px(mContext, 10), 0, 0);
        }
        if (data != null && !data.isEmpty()) {
            rv_comment.setVisibility(View.VISIBLE);
            ly_weibo_comment.setVisibility(View.VISIBLE);
            LinearLayoutManager bundleLayoutMg = new LinearLayoutManager(mContext);
            bundleLayoutMg.setOrientation(LinearLayoutManager.VERTICAL);
            rv_comment.setLayoutManager(bundleLayoutMg);

            WeiboListCommentAdapter commentAdapter = new WeiboListCommentAdapter(mContext, R.layout.item_rv_comment, weiboBean.getThemeId(), data);
            commentAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    LogUtil.e("zyf", "weibo list comment click position: " + position);
                    Intent intent = new Intent(mContext, WeiboDetailsNewActivity.class);
                    intent.putExtra("weibo_themeId", weiboBean.getThemeId());
                    mContext.startActivity(intent);
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
            rv_comment.setAdapter(commentAdapter);
        } else {
            rv_comment.setVisibility(View.GONE);
            ly_weibo_comment.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a wait dialog, then sends "2" when the like behavior has value 1 and "1" when there is
     * no behavior or its value is 2. Example: an already liked post (value 1) sends "2".
     */
    private void doLike(int position, WeiboBean weiboBean, WeiboBehavior weiboBehavior) {
        UIUtil.showWaitDialog((Activity) mContext);
        WeiboApi.doLike(weiboBean, weiboBehavior == null ? "1" : (2 == weiboBehavior.getBehaviorValue() ? "1" : "2"));
    }

    /**
     * Logged out, a RewardDialog explains rewarding, with a login button and the coin balance
     * hidden. Logged in, the dialog starts at one coin and the count listener keeps rewardCount up
     * to date. Confirming closes the dialog, shows a wait dialog and sends the latest count.
     */
    private void doReward(int position, final WeiboBean weiboBean) {
        if (AccountCenterMgr.getInstance().getAccountInfo() == null) {
            final RewardDialog rewardExplanationDialog = new RewardDialog((Activity) mContext);
            rewardExplanationDialog.showMyGuobi(false);
            rewardExplanationDialog.setEventValue(mContext.getString(R.string.weibo_dashang_explanation_title), mContext.getString(R.string.weibo_dashang_explanation_tip), mContext.getString(R.string.weibo_dashang_explanation_tip2),
                    "立即登录", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            rewardExplanationDialog.dismiss();
                            FlowCenterMgr.instance().auto2LoginOrBindind(mContext);
                        }
                    }, null, false, 0, null);
            rewardExplanationDialog.show();
        } else {
            final RewardDialog dialog = new RewardDialog((Activity) mContext);
            rewardCount = 1;// 初始化选中1个
            dialog.setEventValue(weiboBean, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UMengTools.uWeiboClickAction(mContext, "广场打赏弹窗立刻打赏");
                    dialog.dismiss();
                    UIUtil.showWaitDialog((Activity) mContext);
                    WeiboApi.doReward((Activity) mContext, weiboBean, rewardCount);
                }
            },null,true,rewardCount,new RewardDialog.RewardCountListener(){
				@Override
				public void getResultCount(int count) {
					rewardCount = count;
				}
			});
            dialog.show();
            // The total coin balance is shown only after show() has been called on the dialog.
            dialog.showTotalGuoBi();
        }
    }

    /**
     * Logged out, the login flow starts instead. Otherwise a confirmation dialog comes first, and
     * only its confirm button shows the wait dialog and asks WeiboApi to delete the post by theme
     * id.
     */
    private void doDelete(int position, final WeiboBean weiboBean) {
        if (AccountCenterMgr.getInstance().getAccountInfo() == null) {
            FlowCenterMgr.instance().auto2LoginOrBindind(mContext);
        } else {
            UIUtil.showSureDlg((Activity) mContext, mContext.getResources().getString(R.string.weibo_deleted_hind), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIUtil.dismissDlg();
                    UIUtil.showWaitDialog((Activity) mContext);
                    WeiboApi.doDelete(weiboBean.getThemeId());
                }
            });
        }
    }

    /**
     * BEHAVIOR is matched with String.contains in convert, while the single types are compared
     * with equals there and with equalsIgnoreCase in getWeiboBehavior.
     */
    private static final String BEHAVIOR = "LIKE,REWARD,COMMENT";
    private static final String BEHAVIOR_LIKE = "LIKE";
    private static final String BEHAVIOR_REWARD = "REWARD";
    private static final String BEHAVIOR_COMMENT = "COMMENT";

    /**
     * Returns the first entry in the bean's behavior list whose type matches case-insensitively,
     * or null when the list is null, empty or has no match. Example: "like" matches the LIKE
     * constant.
     */
    private WeiboBehavior getWeiboBehavior(WeiboBean weiboBean, String behavior) {
        List<WeiboBehavior> data = weiboBean.getBehaviors();
        if (data == null || data.isEmpty()) {
            return null;
        }
        for (WeiboBehavior weiboBehavior : data) {
            if (behavior.equalsIgnoreCase(weiboBehavior.getBehaviorType())) {
                return weiboBehavior;
            }
        }
        return null;
    }

    /**
     * setCompoundDrawables draws nothing without bounds, so the drawable is first sized to its
     * minimum width and height and then placed left with 8dp padding.
     */
    private void setDrawableLeft(TextView textView, int drawableId) {
        Drawable drawable = mContext.getResources().getDrawable(drawableId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawablePadding(DensityUtil.dip2px(mContext, 8));
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Replaces any earlier listener; passing null clears it.
     */
    public void setTextExpandListener(TextExpandListener l) {
        mTextExpandListener = l;
    }

    /**
     * 回调,监听文字展开
     */
    public interface TextExpandListener {
        /**
         * Gets whether the text is now expanded and the adapter position of the row.
         */
        void onTextExpandabled(boolean expanded, int position);
    }

    /**
     * Concatenates each image's large and small URL with no separator to build setPic's cache key.
     * A null or empty list gives an empty key, and a null URL adds the text "null".
     */
    private String imgListToString(ArrayList<WeiboImg> data) {
        if (data == null || data.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (WeiboImg image : data) {
            builder.append(image.getImg() + "");
            builder.append(image.getSmallImg() + "");
        }
        return builder.toString();
    }

    public void setHeadIconClickable(boolean clickable) {
    }

}
