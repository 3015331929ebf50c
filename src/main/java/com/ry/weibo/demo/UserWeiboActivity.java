/*
 * Shows a user's circle page: a header with avatar, blurred avatar background, nickname, like and
 * reward counts, a follow button, and four tabs backed by MyFragmentPagerAdapter. An empty
 * userAccount extra means the viewer's own page, drawn from the locally held name and icon plus
 * counts fetched by the signed-in casId. Otherwise the whole header is fetched by userAccount and
 * userType. onCreate must run initViews before initDatas, because initDatas and loadUserInfo write
 * into the views and tabs that initViews finds. A follow tap calls WeiboApi, and the label and
 * profile change only when a WeiboUserFollowEvent arrives over EventBus.
 */
package com.ry.weibo.demo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ztweibo.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.mivatec.account.AccountCenterMgr;
import com.mivatec.common.SimpleCallBack;
import com.mivatec.common.base.ui.BaseFragmentActivity;
import com.mivatec.common.div.FcTitleBar;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.main.FlowCenterMgr;
import com.ry.weibo.Bean.SimplePersonMessage;
import com.ry.weibo.Bean.SimplePersonMessageResponse;
import com.ry.weibo.Weibo;
import com.ry.weibo.WeiboApi;
import com.ry.weibo.event.ActivityFinishEvent;
import com.ry.weibo.event.WeiboUserFollowEvent;
import com.ry.weibo.processors.BlurPostprocessor;
import com.ry.weibo.ui.activity.ReleasedActivity;

import de.greenrobot.event.EventBus;

public class UserWeiboActivity extends BaseFragmentActivity implements View.OnClickListener {
    private FcTitleBar mTitleBar;
    private TextView mTvUserName, mTvFollow, mTvLikeCount, mTvRewardCount;
    private SimpleDraweeView mDraweeViewUserHead, mDraweeViewUserHeadBg;
    private FrameLayout mFrameLayoutTop;
    private Toolbar mToolBar;
    /**
     * Last profile stored by loadUserInfo; it is null until a response with data arrives, and the
     * follow tap does nothing while it is null.
     */
    private SimplePersonMessage mSimplePersonMessage;
    /**
     * Tab handles taken in initViews after setupWithViewPager creates the tabs; the fetch
     * callbacks rewrite their labels with counts.
     */
    private TabLayout.Tab one, two, three, four;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Profile owner's account from the launching intent; null or empty selects the viewer's own
     * page.
     */
    private String userAccount;
    /**
     * Defaults to 0 without the extra; passed to the adapter and follow calls, but the own-page
     * count fetch uses 1 instead.
     */
    private int userType;
    private MyFragmentPagerAdapter myFragmentPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo_activity_main);
        userAccount = getIntent().getStringExtra("userAccount");
        userType = getIntent().getIntExtra("userType", 0);
        // Order matters: initDatas uses mTitleBar, and loadUserInfo writes into the text views and
        // tab handles that initViews assigns.
        initViews();
        initDatas();
    }

    private void initDatas() {
        // Only the own page gets a send button; it opens ReleasedActivity, or the login/bind flow
        // when no account is signed in.
        if (FunctionUtil.isEmpty(userAccount)) {
            mTitleBar.setTitle("我的圈子");
            mTitleBar.setRightButton(R.drawable.weibo_send, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AccountCenterMgr.getInstance().getAccountInfo() == null) {
                        FlowCenterMgr.instance().auto2LoginOrBindind(UserWeiboActivity.this);
                    } else {
                        startActivity(new Intent(UserWeiboActivity.this, ReleasedActivity.class));
                    }
                }
            });
        } else {
            mTitleBar.setTitle("TA的圈子");
        }
        loadUserInfo();
    }

    private void initViews() {
        mTitleBar = (FcTitleBar) findViewById(R.id.title_my_wbbd);
        mTitleBar.setLeftClickFinish(this);
        mTvFollow = (TextView) findViewById(R.id.tv_follow);
        mTvFollow.setOnClickListener(this);
        mTvLikeCount = (TextView) findViewById(R.id.tv_like_count);
        mTvRewardCount = (TextView) findViewById(R.id.tv_reward_count);
        mDraweeViewUserHead = (SimpleDraweeView) findViewById(R.id.weibo_user_head);
        mDraweeViewUserHeadBg = (SimpleDraweeView) findViewById(R.id.head_list_bg);
        mFrameLayoutTop = (FrameLayout) findViewById(R.id.fl_head_bg);
        mFrameLayoutTop.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
        // Keeps a 720:418 width-to-height ratio, e.g. a 1080-pixel screen gives 1080 * 418 / 720 =
        // 627 pixels; multiplying before dividing avoids integer truncation to 0.
        mFrameLayoutTop.getLayoutParams().height = UIUtil.getScreenWidth(this) * 418 / 720;
        mTvUserName = (TextView) findViewById(R.id.weibo_user_name);
        mTabLayout = (TabLayout) findViewById(R.id.tab_main);
        mViewPager = (ViewPager) findViewById(R.id.vp_main);
        myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), userAccount, userType);
        mViewPager.setAdapter(myFragmentPagerAdapter);
        // Creates one tab per adapter page, titled by getPageTitle, so getTabAt(0) to getTabAt(3)
        // below return those four tabs.
        mTabLayout.setupWithViewPager(mViewPager);
        one = mTabLayout.getTabAt(0);
        two = mTabLayout.getTabAt(1);
        three = mTabLayout.getTabAt(2);
        four = mTabLayout.getTabAt(3);
    }

    private void loadUserInfo() {
        if (FunctionUtil.isEmpty(userAccount)) {
            //没有用户cas号，获取自己的信息，直接展示本地所存数据
            mTvFollow.setVisibility(View.GONE);
            if (FunctionUtil.isEmpty(Weibo.getAccountIcon())) {
                mDraweeViewUserHead.setImageURI(Uri.parse("res://" + getPackageName() + "/" + R.drawable.iv_user_head_m));
                // The blurred background comes from a separate request with BlurPostprocessor, so
                // the avatar keeps the unblurred image.
                ImageRequest imageRequest = ImageRequestBuilder
                        .newBuilderWithSource(Uri.parse("res://" + getPackageName() + "/" + R.drawable.iv_user_head_m))
                        .setPostprocessor(new BlurPostprocessor(this, 20, 1))
                        .build();
                // setOldController lets Fresco reuse the background view's current controller
                // rather than always building a fresh one.
                PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                        .setImageRequest(imageRequest)
                        .setOldController(mDraweeViewUserHeadBg.getController())
                        .build();
                mDraweeViewUserHeadBg.setController(controller);
            } else {
                // Appending "" turns a null icon into the text "null" before Uri.parse; auto-play
                // starts animated icons without a tap.
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setUri(Uri.parse(Weibo.getAccountIcon() + ""))
                        .setAutoPlayAnimations(true)
                        .build();
                mDraweeViewUserHead.setController(controller);
                ImageRequest imageRequest = ImageRequestBuilder
                        .newBuilderWithSource(Uri.parse(Weibo.getAccountIcon() + ""))
                        .setPostprocessor(new BlurPostprocessor(this, 20, 1))
                        .build();
                PipelineDraweeController bgController = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                        .setImageRequest(imageRequest)
                        .setOldController(mDraweeViewUserHeadBg.getController())
                        .build();
                mDraweeViewUserHeadBg.setController(bgController);
            }
            // A null nickname is shown as the text "null" because of the appended "".
            mTvUserName.setText(Weibo.getAccountNikeName()+"");
            // Runs only with a signed-in account, because the getAccountInfo() result is dereferenced.
            if (AccountCenterMgr.getInstance().getAccountInfo() != null)
            WeiboApi.getUserSimpleMsg(1, AccountCenterMgr.getInstance().getAccountInfo().getCasId(), new SimpleCallBack<SimplePersonMessageResponse>() {
                @Override
                public void onResult(SimplePersonMessageResponse response) {
                    // A null response, or one without data, leaves labels and counts as they were.
                    if (response == null) {
                        return;
                    }
                    mSimplePersonMessage = response.getData();
                    if (mSimplePersonMessage != null) {
                        // A count above 9999 shows as 9999+, e.g. 12000 posts gives "帖子 9999+" and
                        // 42 gives "帖子 42".
                        UserWeiboActivity.this.one.setText("帖子 " + (mSimplePersonMessage.getReleaseCount() > 9999 ? "9999+" : mSimplePersonMessage.getReleaseCount()));
                        UserWeiboActivity.this.two.setText("动态 " + (mSimplePersonMessage.getDynCount() > 9999 ? "9999+" : mSimplePersonMessage.getDynCount()));
                        UserWeiboActivity.this.three.setText("关注 " + (mSimplePersonMessage.getFollowCount() > 9999 ? "9999+" : mSimplePersonMessage.getFollowCount()));
                        UserWeiboActivity.this.four.setText("粉丝 " + (mSimplePersonMessage.getFansCount() > 9999 ? "9999+" : mSimplePersonMessage.getFansCount()));
                        // The conditional binds looser than +, so + "" applies only to the count
                        // branch: 10000 gives "9999+", 5 gives "5".
                        mTvRewardCount.setText(mSimplePersonMessage.getRewardCount() > 9999 ? "9999+" : mSimplePersonMessage.getRewardCount() + "");
                        mTvLikeCount.setText(mSimplePersonMessage.getLikeCount() > 9999 ? "9999+" : mSimplePersonMessage.getLikeCount() + "");
                    }
                }
            });
        } else {
            // Another user's page: name, avatar, counts, background and follow state all come from
            // this response.
            WeiboApi.getUserSimpleMsg(userType, userAccount, new SimpleCallBack<SimplePersonMessageResponse>() {
                @Override
                public void onResult(SimplePersonMessageResponse response) {
                    if (response == null) {
                        return;
                    }
                    mSimplePersonMessage = response.getData();
                    if (mSimplePersonMessage != null) {
                        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                                .setUri(Uri.parse(mSimplePersonMessage.getUserIcon() + ""))
                                .setAutoPlayAnimations(true)
                                .build();
                        mDraweeViewUserHead.setController(controller);
                        mTvUserName.setText(mSimplePersonMessage.getNickName()+"");
                        UserWeiboActivity.this.one.setText("帖子 " + (mSimplePersonMessage.getReleaseCount() > 9999 ? "9999+" : mSimplePersonMessage.getReleaseCount()));
                        UserWeiboActivity.this.two.setText("动态 " + (mSimplePersonMessage.getDynCount() > 9999 ? "9999+" : mSimplePersonMessage.getDynCount()));
                        UserWeiboActivity.this.three.setText("关注 " + (mSimplePersonMessage.getFollowCount() > 9999 ? "9999+" : mSimplePersonMessage.getFollowCount()));
                        UserWeiboActivity.this.four.setText("粉丝 " + (mSimplePersonMessage.getFansCount() > 9999 ? "9999+" : mSimplePersonMessage.getFansCount()));
                        mTvRewardCount.setText(mSimplePersonMessage.getRewardCount() > 9999 ? "9999+" : mSimplePersonMessage.getRewardCount() + "");
                        mTvLikeCount.setText(mSimplePersonMessage.getLikeCount() > 9999 ? "9999+" : mSimplePersonMessage.getLikeCount() + "");
                        // The background blurs the same icon through its own request, as on the
                        // own page.
                        ImageRequest imageRequest = ImageRequestBuilder
                                .newBuilderWithSource(Uri.parse(mSimplePersonMessage.getUserIcon() + ""))
                                .setPostprocessor(new BlurPostprocessor(UserWeiboActivity.this, 20, 1))
                                .build();
                        PipelineDraweeController bgController = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                                .setImageRequest(imageRequest)
                                .setOldController(mDraweeViewUserHeadBg.getController())
                                .build();
                        mDraweeViewUserHeadBg.setController(bgController);
                        // The follow button is made visible only once a profile exists; isFollow 1
                        // labels it followed, any other value offers to follow.
                        mTvFollow.setVisibility(View.VISIBLE);
                        mTvFollow.setText(mSimplePersonMessage.getIsFollow() == 1 ? "已关注" : "+关注");
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // EventBus rejects a second registration of the same subscriber, so the check keeps each
        // resume from registering again; events still arrive while paused, since unregistering
        // waits for onDestroy.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only if registered, matching the guarded registration in onResume.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * 关闭页面
     */
    public void onEventMainThread(ActivityFinishEvent event) {
        // Compares class names, so only the page class the event names finishes; a null class is
        // ignored.
        if (event.mClass != null && event.mClass.getName().equals(this.getClass().getName())) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_follow) {
            // Without a signed-in account the tap starts the login/bind flow instead of a follow
            // request.
            if (AccountCenterMgr.getInstance().getAccountInfo() == null) {
                FlowCenterMgr.instance().auto2LoginOrBindind(this);
            } else {
                // Taps are ignored until loadUserInfo has stored a profile.
                if (mSimplePersonMessage != null) {
                    // Unfollowing needs confirmation in a dialog; following is sent at once.
                    if (mSimplePersonMessage.getIsFollow() == 1) {
                        UIUtil.showSureDlg(this, "确定取消对 \" " + mSimplePersonMessage.getNickName() + " \" 的关注", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UIUtil.dismissDlg();
                                // The third argument tells whether the user is followed now;
                                // nothing here updates the view, which changes only in the
                                // WeiboUserFollowEvent handler.
                                WeiboApi.followUser(userAccount, userType, mSimplePersonMessage.getIsFollow() == 1);
                            }
                        });
                    } else {
                        WeiboApi.followUser(userAccount, userType, mSimplePersonMessage.getIsFollow() == 1);
                    }
                }
            }

        }
    }

    public void onEventMainThread(WeiboUserFollowEvent event) {
        // Events without a code or an account are dropped.
        if (FunctionUtil.isEmpty(event.getCode()) || FunctionUtil.isEmpty(event.getUserAccount())) {
            return;
        }
        // Code 3022 for this page's user is treated as followed; any code other than 3022 or 0000
        // drops the event.
        if ("3022".equals(event.getCode()) && !FunctionUtil.isEmpty(userAccount) && userAccount.equals(event.getUserAccount())) {
            event.setFollow(true);
        } else if (!"0000".equals(event.getCode())) {
            return;
        }

        // Events for another user, or arriving while showing the own page, change nothing.
        if (FunctionUtil.isEmpty(userAccount) || !userAccount.equals(event.getUserAccount())) {
            return;
        }
        // Storing the new state keeps the next tap choosing follow or unfollow correctly before
        // the reload returns.
        if (mSimplePersonMessage != null)
            mSimplePersonMessage.setIsFollow(event.isFollow() ? 1 : 0);
        mTvFollow.setText(event.isFollow() ? "已关注" : "+关注");
        // Reloading refreshes counts such as fans and replaces mSimplePersonMessage with the
        // server copy.
        loadUserInfo();
    }
}
