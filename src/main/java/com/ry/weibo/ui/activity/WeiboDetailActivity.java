/*
 * Shows one post's detail page: author, text, images, counters, like and reward state, a comment
 * list, a reply dialog, an overflow popup for share and report, and a lottery pool countdown. The
 * post comes from a bean passed in the intent or, failing that, from a theme id. refreshData asks
 * WeiboApi for the detail and lottery info, and the screen is redrawn when EventBus delivers a
 * WiboChangedEvent or LotteryEvent to the main-thread handlers. mWeiboBean is the shared state
 * every action reads, and setWeiboData redraws the views from it. Comments and replies share one
 * bottom dialog, where a set mWeiboCommentBean marks the send as a reply; the EventBus
 * registration and the lottery timer are released in onDestroy.
 */
package com.ry.weibo.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ztweibo.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.AccountInfo;
import com.mivatec.common.SimpleCallBack;
import com.mivatec.common.base.ui.BaseFragmentActivity;
import com.mivatec.common.div.FcTitleBar;
import com.mivatec.common.div.ScrollSwipeRefreshLayout;
import com.mivatec.common.umeng.UMengTools;
import com.mivatec.common.utils.DensityUtil;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.LogUtil;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.main.FlowCenterMgr;
import com.ry.weibo.Bean.LotteryItem;
import com.ry.weibo.Bean.LotteryResponse;
import com.ry.weibo.Bean.WeiboBean;
import com.ry.weibo.Bean.WeiboBeanResponse;
import com.ry.weibo.Bean.WeiboBehavior;
import com.ry.weibo.Bean.WeiboCommentBean;
import com.ry.weibo.Bean.WeiboImg;
import com.ry.weibo.Bean.WeiboShareBean;
import com.ry.weibo.Bean.WeiboShareResponse;
import com.ry.weibo.View.StickyNavLayout;
import com.ry.weibo.Weibo;
import com.ry.weibo.WeiboApi;
import com.ry.weibo.WeiboUtils;
import com.ry.weibo.adapter.GridSpacingItemDecoration;
import com.ry.weibo.adapter.WeiboRvPicAdapter;
import com.ry.weibo.dialog.RewardDialog;
import com.ry.weibo.event.LotteryEvent;
import com.ry.weibo.event.WiboChangedEvent;
import com.ry.weibo.ui.fragment.WeiboCommentListFragmet;
import com.ry.weibo.ui.fragment.WeiboLikeListFragmet;
import com.ry.weibo.ui.fragment.WeiboRewardListFragmet;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.utils.TimeUtils;

public class WeiboDetailActivity extends BaseFragmentActivity implements View.OnClickListener {
    private FcTitleBar mTitle;
    private PopupWindow mPopupWindow;
    private TextView mTvReport;
    private RecyclerView mRvPics;
    private ScrollSwipeRefreshLayout mRefreshLayout;
    private StickyNavLayout mStickyNavLayout;

    private SimpleDraweeView mDvUserHead;
    private TextView mTvNikeName;
    private TextView mTvContent;
    private TextView mTvTime;
    private TextView mTvDelect;
    private TextView mTvReadumber;
    private TextView mTtComment;
    private ViewPager mVp;
    private List<Fragment> mFragments;
    private WeiboCommentListFragmet mWeiboCommentListFragmet;
    private WeiboLikeListFragmet mWeiboLikeListFragmet;
    private WeiboRewardListFragmet mWeiboRewardListFragmet;
    private long mLastTime = 0;
    /**
     * Current post; replaced by each accepted WiboChangedEvent and read by every click action, so
     * most actions assume it is non-null.
     */
    private WeiboBean mWeiboBean;
    private ImageView mIvLike;
    private ImageView mIvReward;
    /**
     * Id of the post to load; -1 is the sentinel for "not known yet", and refreshData sends no
     * request while it stays negative.
     */
    private long themeId = -1;
    private boolean isRefresh = false;
    /**
     * Comment being replied to; null means the dialog posts a top-level comment. The reply
     * dialog's dismiss listener clears it.
     */
    private WeiboCommentBean mWeiboCommentBean;
    private TextView mTvReplyCancel, mTvReplyTitle, mTvReplySend;
    private EditText mEtReplyContent;
    private Dialog mReplydialog;
    private TextView mCommentNumTv;
    private TextView mLikeNumTv;
    private TextView mRewardNumTv;
    private ImageView mLikeLogoView;
    private ImageView mRewardLogoView;
    private RelativeLayout mCommentContainer;


    //奖池
    private RelativeLayout rewardLY;
    private TextView rewardTV;
    private TextView rewardCountTV;
    private LinearLayout rewardCountdownLY;
    private TextView hourTV;
    private TextView minuteTV;
    private TextView secondTV;
    private boolean hasMeasure = false;
    /**
     * Reward amount chosen in the reward dialog; reset to 1 every time the logged-in dialog opens,
     * then updated by its count listener.
     */
    private int rewardCount = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must exist before initDatas, which hands mRefreshLayout to the fragment and sets
        // the ViewPager adapter; EventBus is registered before refreshData so the handlers below
        // are in place when requests go out.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ry_weibo_detail);
        initViews();
        initDatas();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        refreshData();
    }

    /**
     * Resolves the post id and requests both the detail and the lottery info. This method reads no
     * result itself; the wait dialog shown here is dismissed by the WiboChangedEvent handler.
     */
    private void refreshData() {
        isRefresh = true;
        // Id order: the loaded bean's id first, then the intent's "weibo_themeId" extra. Example:
        // opened with only weibo_themeId=42, mWeiboBean is null, themeId stays -1, then becomes
        // 42, a wait dialog appears and both requests are sent.
        if (mWeiboBean != null) {
            themeId = mWeiboBean.getThemeId();
        }
        if (themeId < 0) {
            LogUtil.e("WeiboDetail", "get themeId from weibo_themeId......");
            themeId = getIntent().getLongExtra("weibo_themeId", -1);
        }
        AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
        // With no usable id, nothing is requested, so the page shows only what the intent bean
        // already drew.
        if (themeId < 0) {
            return;
        }
        // The blocking wait dialog is used only when nothing has been drawn yet; a pull-to-refresh
        // on a loaded post relies on the swipe indicator instead.
        if (mWeiboBean == null) {
            UIUtil.showWaitDialog(this);
        }
        WeiboApi.getWeiboDetail(themeId, accountInfo);
        WeiboApi.getLotteryInfo();

    }

    /**
     * Time of the last accepted send in comment(), used to drop sends less than 300 ms apart.
     */
    public long lastCommentTime = 0;//最近评论的时间。

    private void initViews() {
        mTitle = (FcTitleBar) findViewById(R.id.title_weibo_detail);
        mTitle.setTitle("正文");
        mTitle.setLeftClickFinish(this);
        mTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long curTime = System.currentTimeMillis();
                long temp = mLastTime;
                mLastTime = curTime;
            }
        });
        // The more button toggles the popup: a second tap while it shows dismisses it instead of
        // rebuilding it.
        mTitle.setRightButton(R.drawable.wbd_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                } else {
                    initPopWindow();
                }
            }
        });

        //奖池
        rewardLY = (RelativeLayout) findViewById(R.id.rewardLY);
        rewardTV = (TextView) findViewById(R.id.rewardTV);
        rewardTV.setOnClickListener(this);
        rewardCountTV = (TextView) findViewById(R.id.rewardCountTV);
        rewardCountdownLY = (LinearLayout) findViewById(R.id.rewardCountdownLY);
        hourTV = (TextView) findViewById(R.id.hourTV);
        minuteTV = (TextView) findViewById(R.id.minuteTV);
        secondTV = (TextView) findViewById(R.id.secondTV);

        mIvLike = (ImageView) findViewById(R.id.iv_like);
        mIvLike.setOnClickListener(this);

        mIvReward = (ImageView) findViewById(R.id.iv_reward);
        mIvReward.setOnClickListener(this);
        mDvUserHead = (SimpleDraweeView) findViewById(R.id.dv_wbd_head);
        mDvUserHead.setOnClickListener(this);
        mTvNikeName = (TextView) findViewById(R.id.tv_wbd_nikename);
        mTvContent = (TextView) findViewById(R.id.tv_wbd_content);
        mTvTime = (TextView) findViewById(R.id.tv_wbd_time);
        mTvDelect = (TextView) findViewById(R.id.tv_wbd_delete);
        mTvDelect.setOnClickListener(this);
        privateIV = (ImageView) findViewById(R.id.privateIV);
        mTvReadumber = (TextView) findViewById(R.id.tv_wbd_readnumb);
        mTtComment = (TextView) findViewById(R.id.et_wbd_comment);
        mTtComment.setOnClickListener(this);
        mRvPics = (RecyclerView) findViewById(R.id.rv_wbd_pic);
        mRefreshLayout = (ScrollSwipeRefreshLayout) findViewById(R.id.syrl_weibo_comment);
        // Moves the refresh spinner's resting position 60 dp below the top.
        mRefreshLayout.setProgressViewEndTarget(true, DensityUtil.dip2px(this, 60));
        // A pull reloads the comment list from the start and re-requests the post detail and
        // lottery info together.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mWeiboCommentListFragmet.loadCommentDatas(true);
                refreshData();
            }
        });
        mVp = (ViewPager) findViewById(R.id.id_stickynavlayout_viewpager);
        mStickyNavLayout = (StickyNavLayout) findViewById(R.id.slayout);
        // The sticky layout is given the refresh layout so that the two scroll containers can
        // coordinate.
        mStickyNavLayout.setSwipeRefreshLayout(mRefreshLayout);
        initReplyDialog();
        mCommentNumTv = (TextView) findViewById(R.id.mCommentNumTv);
        mLikeNumTv = (TextView) findViewById(R.id.mLikeNumTv);
        mRewardNumTv = (TextView) findViewById(R.id.mRewardNumTv);
        mLikeLogoView = (ImageView) findViewById(R.id.mLikeLogoView);
        mRewardLogoView = (ImageView) findViewById(R.id.mRewardLogoView);
        mLikeNumTv.setOnClickListener(this);
        mRewardNumTv.setOnClickListener(this);
        mLikeLogoView.setOnClickListener(this);
        mRewardLogoView.setOnClickListener(this);

        mCommentContainer = (RelativeLayout) findViewById(R.id.rl_comment);
        mCommentContainer.setOnClickListener(this);
    }

    private ImageView privateIV;

    /**
     * 初始化评论对话框
     */
    private void initReplyDialog() {
        // Builds the single comment and reply dialog once; comment(), replyComment and the
        // comment-box click all reuse it by changing its title, hint and tag.
        mReplydialog = new Dialog(this, R.style.Theme_Light_Dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.item_comment_reply, null);
        mEtReplyContent = (EditText) view.findViewById(R.id.et_reply_comment);
        mTvReplyCancel = (TextView) view.findViewById(R.id.tv_cancel);
        mTvReplyCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mReplydialog.isShowing()) {
                    mReplydialog.dismiss();
                }
            }
        });
        mTvReplyTitle = (TextView) view.findViewById(R.id.tv_hint);
        mTvReplySend = (TextView) view.findViewById(R.id.tv_sure);
        mTvReplySend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comment();
            }
        });

        // Pinned to the bottom at full width with wrap-content height, so the input sits above the
        // keyboard like a bottom bar.
        Window window = mReplydialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        //去掉默认dialofwindow的内边距。
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        mReplydialog.setContentView(view);

        // The keyboard's action key becomes Send, and both it and a hardware Enter go through
        // comment().
        mEtReplyContent.setImeOptions(EditorInfo.IME_ACTION_SEND);
        mEtReplyContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A logged-out user is sent to login and the event is consumed, so no comment
                // request is built without an account.
                AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
                if (accountInfo == null) {
                    FlowCenterMgr.instance().auto2LoginOrBindind(WeiboDetailActivity.this);
                    return true;
                }
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    comment();
                    return true;
                }
                return false;
            }
        });
        // Every opening starts with an empty field and raises the soft keyboard on it.
        mReplydialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                mEtReplyContent.setText("");
                //打开软键盘
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mEtReplyContent, 0);
            }
        });
        // Closing always forgets the reply target, so the next opening from the comment box posts
        // a top-level comment rather than a stale reply, and it hides the keyboard.
        mReplydialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mWeiboCommentBean = null;
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
    }

    private long commentId;

    /**
     * Reads the intent extras and builds the pager. The bean from "weibo_detail" is drawn at once
     * if present, so the page shows content before the network answer arrives.
     */
    private void initDatas() {
        mWeiboBean = getIntent().getParcelableExtra("weibo_detail");
        // Id of a comment passed to the list fragment; -1 when the extra is absent.
        commentId =  getIntent().getLongExtra("myCommentId",-1);
        LogUtil.e("WeiboDetail","commentId: "+commentId);
        mFragments = new ArrayList<>();
            // The fragment gets the bean's id when it is non-negative, otherwise the
            // "weibo_themeId" extra, defaulting to -1.
            mWeiboCommentListFragmet = new CommentListFragmet(mWeiboBean != null && mWeiboBean.getThemeId() >= 0 ? mWeiboBean.getThemeId() : getIntent().getLongExtra("weibo_themeId", -1),commentId);
        mWeiboCommentListFragmet.setRefreshLayout(mRefreshLayout);
        mWeiboCommentListFragmet.setWeiboBean(mWeiboBean);

        mFragments.add(mWeiboCommentListFragmet);

        // The pager holds just the comment list fragment added above, so getCount is 1.
        mVp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        });
        if (mWeiboBean != null) {
            setWeiboData(mWeiboBean);
        }
    }

    /**
     * Prepares the shared dialog for a reply. isConpent chooses between the normal and the secret
     * reply hint prefix, and it is stored in the EditText tag so comment() can read it when
     * sending.
     */
    private void replyComment(WeiboCommentBean commentBean, boolean isConpent) {
        mWeiboCommentBean = commentBean;
        mTvReplyTitle.setText("回复评论");
        LogUtil.e("WeiboDetail", "圈子详情visitor: " + commentBean.getUserAccount());
        // User type 0 has no usable nickname, so the hint uses WeiboUtils.getVisitorName on the
        // account; every other type uses the nickname.
        if (commentBean.getUserType() == 0) {//游客处理。
            mEtReplyContent.setHint((isConpent ? "回复@" : "秘密回复@") + WeiboUtils.getVisitorName(commentBean.getUserAccount()) + "的评论。");
        } else {
            mEtReplyContent.setHint((isConpent ? "回复@" : "秘密回复@") + commentBean.getNickName() + "的评论。");
        }
        mEtReplyContent.setTag(isConpent);
        if (!mReplydialog.isShowing()) {
            mReplydialog.show();
        }
    }

    /**
     * The page's comment list. The fragment library adds no anonymous fragment, so a reply goes
     * back to the activity's dialog.
     */
    public static class CommentListFragmet extends WeiboCommentListFragmet {
        public CommentListFragmet(long weiBoid, long commentId) {
            super(weiBoid, commentId);
        }

        /**
         * Casts getActivity(), so a reply may only be requested while this fragment is attached to
         * a WeiboDetailActivity.
         */
        @Override
        public void replyComment(WeiboCommentBean commentBean, boolean isConpent) {
            ((WeiboDetailActivity) getActivity()).replyComment(commentBean, isConpent);
        }
    }

    /**
     * Pushes a bean into all header views; called from initDatas and after every accepted detail
     * response, so each step must be safe to repeat.
     */
    private void setWeiboData(WeiboBean weiboBean) {
        if (weiboBean != null && mWeiboCommentListFragmet != null) {
            mWeiboCommentListFragmet.setWeiboBean(weiboBean);
        }

        // GIF avatars need a Fresco controller with auto-play, or only the first frame would show;
        // other URIs load through setImageURI.
        if (weiboBean.getUserIcon() != null && weiboBean.getUserIcon().endsWith(".gif")) {
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse(weiboBean.getUserIcon() + ""))
                    .setAutoPlayAnimations(true)
                    .build();
            mDvUserHead.setController(controller);
        } else {
            mDvUserHead.setImageURI(Uri.parse(weiboBean.getUserIcon() + ""));
        }

        mTvNikeName.setText(mWeiboBean.getNickName() + "");
        String content = weiboBean.getContent();
        // The movement method lets the spans from getSpannableString react to taps; empty content
        // hides the view instead of leaving a blank gap.
        mTvContent.setMovementMethod(LinkMovementMethod.getInstance());
        if (FunctionUtil.isEmpty(content)) {
            mTvContent.setText("");
            mTvContent.setVisibility(View.GONE);
        } else {
            mTvContent.setVisibility(View.VISIBLE);
            mTvContent.setText(WeiboUtils.getSpannableString(this, content));
        }
        mTvTime.setText(WeiboUtils.fomatWeiBoTime(mWeiboBean.getShowTime()) + "");
        // Visible value 1 shows the private marker; any other value hides it.
        if (1 == weiboBean.getVisible()) {
            privateIV.setVisibility(View.VISIBLE);
        } else {
            privateIV.setVisibility(View.GONE);
        }
        // The delete action is offered only when isMe equals 1.
        if (1 == weiboBean.getIsMe()) {
            mTvDelect.setVisibility(View.VISIBLE);
            mTvDelect.setOnClickListener(this);
        } else {
            mTvDelect.setVisibility(View.GONE);
        }
        ArrayList<WeiboImg> weiboImgs = mWeiboBean.getImgList();
        if (weiboImgs != null && !weiboImgs.isEmpty()) {
            mRvPics.setVisibility(View.VISIBLE);
            // Pictures use a three-column grid. The spacing decoration is tagged "1" after it is
            // first added, because this method runs on every refresh and each extra decoration
            // would add its spacing again.
            GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
            mRvPics.setLayoutManager(layoutManager);
            // 设置间距
            if (!"1".equals(mRvPics.getTag())) {
                // The span count given to the decoration is the image count when below 2,
                // otherwise 3. Example: 1 image gives 1, 2 images give 3, 7 images give 3.
                mRvPics.addItemDecoration(new GridSpacingItemDecoration(weiboImgs.size() < 2 ? weiboImgs.size() : 3, DensityUtil.dip2px(this, 5), false));
                mRvPics.setTag("1");
            }
            mRvPics.setAdapter(new WeiboRvPicAdapter(this, R.layout.item_item_rv_weibo_pic, weiboImgs, weiboImgs));
        } else {
            mRvPics.setVisibility(View.GONE);
        }

        mCommentNumTv.setText(weiboBean.getCommentCount() + "");
        mLikeNumTv.setText(weiboBean.getLikeCount() + "");
        mRewardNumTv.setText(weiboBean.getRewardCount() + "");
        // The like icon is drawn as selected only when a LIKE behavior has value 1; a REWARD
        // behavior counts as rewarded whatever its value.
        WeiboBehavior likeBehavior = getWeiboBehavior(weiboBean, "LIKE");
        if (likeBehavior != null && 1 == likeBehavior.getBehaviorValue()) {
            mIvLike.setImageResource(R.drawable.weibo_detail_like_selected);
            mLikeLogoView.setBackgroundResource(R.drawable.weibo_zan_selected);
        } else {
            mIvLike.setImageResource(R.drawable.weibo_detail_like);
            mLikeLogoView.setBackgroundResource(R.drawable.weibo_zan);
        }
        WeiboBehavior rewardBehavior = getWeiboBehavior(weiboBean, "REWARD");
        if (rewardBehavior != null) {
            mIvReward.setImageResource(R.drawable.weibo_detail_glow_selected);
            mRewardLogoView.setBackgroundResource(R.drawable.weibo_glow_selected);
        } else {
            mIvReward.setImageResource(R.drawable.weibo_detail_glow);
            mRewardLogoView.setBackgroundResource(R.drawable.weibo_glow);
        }
        mTvReadumber.setText("阅读 " + weiboBean.getViewCount());

        //举报。
        if (mTvReport != null) {
            WeiboBehavior reportBehavior = getWeiboBehavior(mWeiboBean, "REPORT");
            if (reportBehavior != null && 1 == reportBehavior.getBehaviorValue()) {
                mTvReport.setText("已举报");
            } else {
                mTvReport.setText("举报");
            }
        }
    }

    /**
     * <pre>
     *    获取用户的行为
     * </pre>
     */
    private WeiboBehavior getWeiboBehavior(WeiboBean bean, String behaviorType) {
        // Returns the first behavior whose type matches ignoring case, or null when the list is
        // null, empty or has no match.
        List<WeiboBehavior> list = bean.getBehaviors();
        WeiboBehavior curBehavior = null;
        if (list != null && !list.isEmpty()) {
            for (WeiboBehavior behavior : list) {
                if (behaviorType.equalsIgnoreCase(behavior.getBehaviorType())) {
                    curBehavior = behavior;
                    break;
                }
            }
        }
        return curBehavior;
    }

    @Override
    public void onClick(final View v) {
        // Every handled click first goes through the fast-click guard.
        FunctionUtil.preventFastClick(v);
        int v_id = v.getId();
        // The three like views share one action. The value sent is "2" when a LIKE behavior exists
        // with any value other than 2, otherwise "1": no behavior sends "1", value 1 sends "2",
        // value 2 sends "1".
        if (v_id == R.id.iv_like || v_id == R.id.mLikeNumTv || v_id == R.id.mLikeLogoView) { // 点赞
            UMengTools.uWeiboClickAction(WeiboDetailActivity.this, "微博详情点赞");
            WeiboBehavior likeBehavior = getWeiboBehavior(mWeiboBean, "LIKE");
            UIUtil.showWaitDialog(this);
            WeiboApi.doLike(mWeiboBean, likeBehavior != null && 2 != likeBehavior.getBehaviorValue() ? "2" : "1");
        } else if (v_id == R.id.iv_reward || v_id == R.id.mRewardNumTv || v_id == R.id.mRewardLogoView || v_id == R.id.rewardTV) { //打赏
            UMengTools.uWeiboClickAction(WeiboDetailActivity.this, "微博详情打赏");
            AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
            // Without an account, the reward dialog opens with the balance display turned off, and
            // its button only closes it and starts login.
            if (accountInfo == null) {
                final RewardDialog dialog = new RewardDialog(this);
                dialog.showMyGuobi(false);
                dialog.setEventValue(mWeiboBean, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        FlowCenterMgr.instance().auto2LoginOrBindind(WeiboDetailActivity.this);
                    }
                }, null, false, 0, null);
                dialog.show();
            } else {
                final RewardDialog dialog = new RewardDialog(this);
                // Each logged-in opening starts from a count of 1; the count listener keeps
                // rewardCount current, so the confirm button sends the last chosen amount.
                rewardCount = 1;
                dialog.setEventValue(mWeiboBean, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        UIUtil.showWaitDialog(WeiboDetailActivity.this);
                        WeiboApi.doReward(WeiboDetailActivity.this, mWeiboBean,rewardCount);
                    }
                }, null, true, rewardCount,new RewardDialog.RewardCountListener() {
                    @Override
                    public void getResultCount(int count) {
                        rewardCount = count;
                    }
                });
                dialog.show();
            }
        } else if (v_id == R.id.ll_share) { //分享
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
            AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
            // Logged-out users get the fallback share from Weibo.shareZT; logged-in users first
            // fetch share data for this post.
            if (accountInfo == null) {
                Weibo.shareZT(this);
                return;
            } else {
                UIUtil.showWaitDialog(this, "正在初始化分享信息");
                WeiboApi.doShare(mWeiboBean.getThemeId(), new SimpleCallBack<WeiboShareResponse>() {
                    @Override
                    public void onResult(WeiboShareResponse response) {
                        UIUtil.dismissDlg();
                        // Share data is used only when the response is non-null, its code equals
                        // "0000" and it carries data; anything else, including a null response,
                        // goes to the error toast.
                        if (response != null && "0000".equals(response.getCode()) && response.getData() != null) {
                            WeiboShareBean shareBean = response.getData();
                            FlowCenterMgr.getILogicTool().handleShareTask(WeiboDetailActivity.this,
                                    shareBean.getTitle(),
                                    shareBean.getContent(),
                                    shareBean.getUrl(),
                                    "", shareBean.getImage(), "", shareBean.getTarget());
                        } else {
                            WeiboUtils.showErroToast(WeiboDetailActivity.this, response, "分享初始化失败");
                        }
                    }
                });
            }
        } else if (v_id == R.id.tv_wbd_delete) {  //删除
            // Deletion needs confirmation first; the request goes out only from the dialog's
            // confirm button, behind a wait dialog.
            UIUtil.showSureDlg(this, getResources().getString(R.string.weibo_deleted_hind), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIUtil.dismissDlg();
                    UIUtil.showWaitDialog(WeiboDetailActivity.this);
                    WeiboApi.doDelete(mWeiboBean.getThemeId());
                }
            });
        } else if (v_id == R.id.ll_report) {//举报
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
            // The popup label doubles as state: once it reads as already reported, tapping report
            // does nothing.
            if("已举报".equals(mTvReport.getText())){
                return;
            }
            AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
            if (accountInfo == null) {
                FlowCenterMgr.instance().auto2LoginOrBindind(this);
            } else {
                Intent reportIntent = new Intent(this, ReportActivity.class);
                reportIntent.putExtra("weibo_detail", mWeiboBean);
                startActivity(reportIntent);
            }
        } else if (v_id == R.id.ll_empty) {  //点到空白处
        } else if (v_id == R.id.tv_footer) { //底部的加载更多。
        } else if (v_id == R.id.et_wbd_comment || v_id == R.id.rl_comment) { //点击评论
            // Opens the dialog for a top-level comment; mWeiboCommentBean was cleared on the last
            // dismiss, so comment() takes the non-reply path.
            mTvReplyTitle.setText("写评论");
            mEtReplyContent.setHint("我也来说两句");
            if (!mReplydialog.isShowing()) {
                mReplydialog.show();
            }
        }  else if (v_id == R.id.dv_wbd_head) {   //点击头
        }
    }

    /**
     * Validates and sends the dialog text. The checks run in order: a 300 ms repeat guard, then an
     * empty check, then a limit of 500 characters after trimming. For example, 501 characters
     * after trimming are rejected with a toast and nothing is sent.
     */
    private void comment() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastCommentTime < 300) {
            return;
        }
        lastCommentTime = System.currentTimeMillis();
        Editable edit = mEtReplyContent.getText();
        if (edit == null || FunctionUtil.isEmpty(mEtReplyContent.getText().toString())) {
            Toast.makeText(this, "评论内容不能为空.", Toast.LENGTH_LONG).show();
            return;
        }
        String commentTxt = mEtReplyContent.getText().toString().trim();
        if (commentTxt.length() > 500) {
            Toast.makeText(this, "评论内容不能超过500个字符.", Toast.LENGTH_LONG).show();
            return;
        }
        UIUtil.showWaitDialog(this, "正在为您提交评论...");
        // With no reply target, a top-level comment is posted; otherwise it replies to the stored
        // comment's id.
        if (mWeiboCommentBean == null) {
            WeiboApi.doComment(mWeiboBean, commentTxt);
        } else {
            // Defaults to true. If the tag is missing or not a Boolean, the cast or unboxing
            // throws, the exception is swallowed and the reply is sent as a normal one.
            boolean isContent = true;
            try {
                isContent = (Boolean) mEtReplyContent.getTag();
            } catch (Exception e) {

            }
            WeiboApi.doComment(mWeiboBean, mWeiboCommentBean.getCommentId(), isContent, commentTxt);
        }
    }

    /**
     * Builds the popup once and reuses it; the report label reflects the bean's state when the
     * popup is created, and later updates come from setWeiboData.
     */
    private void initPopWindow() {
        if (mPopupWindow == null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.item_wbd_pop, null);
            view.findViewById(R.id.ll_share).setOnClickListener(this);
            view.findViewById(R.id.ll_report).setOnClickListener(this);
            mTvReport = (TextView) view.findViewById(R.id.tv_pop_report);
            if (mWeiboBean != null) {
                WeiboBehavior reportBehavior = getWeiboBehavior(mWeiboBean, "REPORT");
                if (reportBehavior != null && 1 == reportBehavior.getBehaviorValue()) {
                    mTvReport.setText("已举报");
                } else {
                    mTvReport.setText("举报");
                }
            }
            mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A background drawable is what lets an outside-touchable PopupWindow dismiss on
            // outside touches on older platform versions.
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // The title's right button stays disabled for 500 ms after a dismiss, so a tap
                    // in that window cannot reopen the popup straight away.
                    mTitle.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mTitle.getmRightButton().setEnabled(true);
                            mTitle.getmRightButton().setClickable(true);
                        }
                    }, 500);
                }
            });
        }

        int[] location = new int[2];
        mTitle.getLocationOnScreen(location);

        // The popup is placed just below the title bar, with its left edge 86 dp in from the
        // title's right edge.
        mPopupWindow.showAtLocation(mTitle, Gravity.NO_GRAVITY, (location[0] + mTitle.getWidth()) - DensityUtil.dip2px(this, 86), location[1] + mTitle.getHeight());
        mPopupWindow.update();

        // Disabled while the popup is showing; the dismiss listener turns it back on.
        mTitle.getmRightButton().setEnabled(false);
        mTitle.getmRightButton().setClickable(false);
    }

    @Override
    protected boolean isNeedSlidFinish() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so that events stop reaching this activity after it is destroyed, and
        // cancels the countdown so its ticks stop writing to the views.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if(timer != null){
            timer.cancel();
        }
    }

    /**
     * A null lottery response, or one whose code is not "0000", hides both the pool text and the
     * countdown.
     */
    public void onEventMainThread(LotteryEvent lotteryEvent){
        LotteryResponse response = lotteryEvent.getLotteryResponse();
        if(response != null && "0000".equals(response.getCode())) {
            showLottery(response);
        } else {
            rewardCountTV.setVisibility(View.GONE);
            rewardCountdownLY.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the pool only when the data has a positive time; a missing item or a time of zero or
     * less hides both views.
     */
    private void showLottery(LotteryResponse response){
        if(response != null){
            LotteryItem lotteryItem = response.getData();
            if(lotteryItem != null){
                long time = lotteryItem.getTime();
                if(time > 0){
                    rewardCountTV.setVisibility(View.VISIBLE);
                    rewardCountdownLY.setVisibility(View.VISIBLE);
                    // The time is treated as milliseconds and rounded up to whole seconds.
                    // Example: 90500 gives 90 + 1 = 91 s, so the countdown runs 91000 ms.
                    startNormalCountDownTime(time / 1000 + 1);
                    // Builds an HTML string with the period id and the pool total in orange.
                    rewardCountTV.setText(Html.fromHtml("第<font color='#FF8300'>" + lotteryItem.getPeriodId() + "</font>期,奖池累计 <font color='#FF8300'>" + lotteryItem.getTotal() + "</font>"));
                    return;
                }
            }
        }
        rewardCountTV.setVisibility(View.GONE);
        rewardCountdownLY.setVisibility(View.GONE);
    }

    /**
     * Handles a detail response. Any wait dialog is dismissed first, even on failure, and only a
     * response with code "0000" is applied.
     */
    public void onEventMainThread(WiboChangedEvent e) {
        if (isRefresh) {
            isRefresh = false;
        }
        UIUtil.dismissDlg();
        WeiboBeanResponse response = e.getWeiboListResponse();
        if (response != null && "0000".equals(response.getCode())) {
            WeiboBean weiboBean = response.getData();
            // A response without data, or one for a different post, is not applied. If it is a
            // delete event for the current post, a tip is shown and the activity finishes when the
            // tip closes.
            if (weiboBean == null
                    || (mWeiboBean != null && mWeiboBean.getThemeId() != weiboBean.getThemeId())) {
                if (e.isDelected() && mWeiboBean.getThemeId() == e.getWeiboId()) {
                    UIUtil.showTipDlg(this, "该内容已经被删除", new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finish();
                        }
                    });
                }
                return;
            }
            // An accepted response replaces the shared bean, redraws the header and closes any
            // open reply dialog.
            mWeiboBean = weiboBean;
            setWeiboData(mWeiboBean);
            if (mReplydialog.isShowing()) {
                mReplydialog.dismiss();
            }
        }
    }

    private CountDownTimer timer;

    /**
     * 开始计时
     *
     * @param time 倒计时的时长
     */
    private void startNormalCountDownTime(long time) {
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The remaining time is converted to whole seconds before formatting into the
                // hour, minute and second fields.
                millisUntilFinished /= 1000;
                hourTV.setText(TimeUtils.formatSecondToHour(millisUntilFinished));
                minuteTV.setText(TimeUtils.formatSecondToMinute(millisUntilFinished));
                secondTV.setText(TimeUtils.formatSecondToSecond(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                // On reaching zero, the fields show zero and lottery info is requested again; a
                // later LotteryEvent with a positive time starts a new countdown through
                // showLottery.
                hourTV.setText(TimeUtils.formatSecondToHour(0));
                minuteTV.setText(TimeUtils.formatSecondToMinute(0));
                secondTV.setText(TimeUtils.formatSecondToSecond(0));
                WeiboApi.getLotteryInfo();
            }
        };
        timer.start();
    }
}
