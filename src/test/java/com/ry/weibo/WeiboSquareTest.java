package com.ry.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ztweibo.R;
import com.mivatec.account.AccountCenterMgr;
import com.mivatec.common.SimpleCallBack;
import com.mivatec.main.OldFcApp;
import com.mivatec.standin.StandInServer;
import com.ry.weibo.Bean.WeiboBean;
import com.ry.weibo.Bean.WeiboListResponse;
import com.ry.weibo.demo.UserWeiboActivity;
import com.ry.weibo.event.WeiboUserFollowEvent;
import com.ry.weibo.event.WiboChangedEvent;
import com.ry.weibo.ui.activity.MyWeiboListActivity;
import com.ry.weibo.ui.activity.ReleasedActivity;
import com.ry.weibo.ui.activity.WeiboDetailActivity;
import com.ry.weibo.ui.activity.WeiboDetailsNewActivity;
import com.ry.weibo.ui.activity.WeiboInterpersonalActivity;
import com.ry.weibo.ui.activity.WeiboListActivity;
import com.ry.weibo.ui.activity.WeiboMsgListActiivty;
import com.ry.weibo.ui.fragment.WeiboListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import de.greenrobot.event.EventBus;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = OldFcApp.class, qualifiers = "w411dp-h3000dp")
public class WeiboSquareTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        StandInServer.start();
    }

    // ---- the screens ----

    @Test
    public void squareShowsHotPostsAndTheFollowTabOnlyFollowedAuthors() throws Exception {
        login("80003");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new WeiboListFragment()).commitNow();
        View root = activity.getWindow().getDecorView();
        await(() -> hasText(root, "欢迎来到圈子！在这里分享你的省流量小妙招。"));
        assertTrue(hasText(root, "有没有人知道夜间流量包怎么订？"));

        ((android.widget.RadioButton) activity.findViewById(R.id.propertyRadioButton3)).setChecked(true);
        await(() -> !hasText(root, "有没有人知道夜间流量包怎么订？") && hasText(root, "欢迎来到圈子！在这里分享你的省流量小妙招。"));
    }

    @Test
    public void detailLikesAndCommentsThroughTheServer() throws Exception {
        login("80011");
        Activity activity = Robolectric.buildActivity(WeiboDetailsNewActivity.class,
                new Intent(app, WeiboDetailsNewActivity.class).putExtra("weibo_themeId", 1002L)).setup().get();
        View root = activity.getWindow().getDecorView();
        await(() -> hasText(root, "晒一下这个月的流量账单，比上个月省了2G。"));
        TextView likes = activity.findViewById(R.id.mLikeNumTv);
        long before = Long.parseLong(likes.getText().toString());

        activity.findViewById(R.id.mLikeItemContainer).performClick();
        await(() -> likes.getText().toString().equals("" + (before + 1)));

        activity.findViewById(R.id.mCommentContainer).performClick();
        Dialog reply = ShadowDialog.getLatestDialog();
        ((EditText) reply.findViewById(R.id.et_reply_comment)).setText("我也省了1G");
        reply.findViewById(R.id.tv_sure).performClick();
        await(() -> hasText(root, "我也省了1G"));
    }

    @Test
    public void composeUploadsThePicturesAndReleasesThePost() throws Exception {
        login("80012");
        ReleasedActivity activity = Robolectric.buildActivity(ReleasedActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_msg)).setText("两张图的帖子");
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture("a.jpg"));
        picked.add(picture("b.jpg"));
        RecyclerView photos = activity.findViewById(R.id.rv_photos);
        photos.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MultiImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(9, picker.getIntExtra("max_select_count", 0));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        assertEquals(3, photos.getAdapter().getItemCount());
        clickText(activity.getWindow().getDecorView(), "发送");
        await(activity::isFinishing);

        WeiboBean post = myPosts().get(0);
        assertEquals("两张图的帖子", post.getContent());
        assertEquals(2, post.getImgList().size());
    }

    @Test
    public void userPageShowsTheCountsAndFollows() throws Exception {
        login("80013");
        Activity activity = Robolectric.buildActivity(UserWeiboActivity.class,
                new Intent(app, UserWeiboActivity.class).putExtra("userAccount", "80002").putExtra("userType", 1)).setup().get();
        TextView follow = activity.findViewById(R.id.tv_follow);
        await(() -> hasText(activity.getWindow().getDecorView(), "流量达人"));
        follow.performClick();
        await(() -> "已关注".equals(follow.getText().toString()));
    }

    @Test
    public void myMessagesListWhatOthersDidToMyPosts() throws Exception {
        login("80001");
        Activity activity = Robolectric.buildActivity(WeiboMsgListActiivty.class).setup().get();
        // Nothing came since the install, so the footer offers the history.
        TextView footer = activity.findViewById(R.id.tv_footer);
        await(() -> "点击加载历史消息".equals(footer.getText().toString()));
        footer.performClick();
        await(() -> hasTextContaining(activity.getWindow().getDecorView(), "流量达人回复你的帖子"));
    }

    @Test
    public void theOtherListScreensOpenAndShowTheirLists() throws Exception {
        login("80014");
        assertNotNull(Robolectric.buildActivity(WeiboListActivity.class).setup().get().findViewById(android.R.id.content));

        Activity mine = Robolectric.buildActivity(MyWeiboListActivity.class,
                new Intent(app, MyWeiboListActivity.class).putExtra("userAccount", "80002").putExtra("userType", 1)).setup().get();
        await(() -> hasText(mine.getWindow().getDecorView(), "晒一下这个月的流量账单，比上个月省了2G。"));

        Activity fans = Robolectric.buildActivity(WeiboInterpersonalActivity.class,
                new Intent(app, WeiboInterpersonalActivity.class).putExtra("casid", "80001").putExtra("isFollows", false)).setup().get();
        await(() -> hasText(fans.getWindow().getDecorView(), "省钱小能手"));

        Activity detail = Robolectric.buildActivity(WeiboDetailActivity.class,
                new Intent(app, WeiboDetailActivity.class).putExtra("weibo_themeId", 1003L)).setup().get();
        await(() -> hasText(detail.getWindow().getDecorView(), "在首页的流量商城里就有"));
    }

    // ---- the rules they rest on ----

    @Test
    public void listPagesGoOnAfterTheLastPostShownAndEndShort() throws Exception {
        WeiboListResponse first = fresh(1, -1);
        assertEquals("0000", first.getCode());
        assertEquals(2, first.getData().size());
        long last = first.getData().get(1).getThemeId();
        WeiboListResponse second = fresh(2, last);
        assertEquals(2, second.getPageIndex());
        assertFalse(second.getData().isEmpty());
        assertTrue(second.getData().get(0).getShowTime() <= first.getData().get(1).getShowTime());
        assertFalse(second.getData().get(0).getThemeId() == last);

        long end = 0;
        WeiboListResponse page = second;
        for (int i = 3; page.getData().size() == 2 && i < 50; i++) {
            page = fresh(i, page.getData().get(1).getThemeId());
            end = i;
        }
        assertTrue(end > 0 && page.getData().size() < 2);
    }

    @Test
    public void aLikeIsTakenBackAndFollowingTwiceSaysAlreadyFollowed() throws Exception {
        login("80015");
        Catcher catcher = new Catcher();
        EventBus.getDefault().register(catcher);
        try {
            WeiboBean post = new WeiboBean();
            post.setThemeId(1004);
            post.setUserAccount("80001");
            WeiboApi.doLike(post, "1");
            WiboChangedEvent liked = await(catcher.changed);
            assertEquals("LIKE", liked.getWeiboListResponse().getData().getBehaviors().get(0).getBehaviorType());
            long likeCount = liked.getWeiboListResponse().getData().getLikeCount();
            assertTrue(liked.getWeiboListResponse().getData().isFollow());

            catcher.changed.set(null);
            WeiboApi.doLike(post, "2");
            WeiboBean unliked = await(catcher.changed).getWeiboListResponse().getData();
            assertEquals(likeCount - 1, unliked.getLikeCount());
            assertTrue(unliked.getBehaviors().isEmpty());

            WeiboApi.followUser("80001", 1, false);
            assertEquals("3022", await(catcher.followed).getCode());
            catcher.followed.set(null);
            WeiboApi.followUser("80001", 1, true);
            WeiboUserFollowEvent cancelled = await(catcher.followed);
            assertEquals("0000", cancelled.getCode());
            assertFalse(cancelled.isFollow());
        } finally {
            EventBus.getDefault().unregister(catcher);
        }
    }

    public static class Catcher {
        final AtomicReference<WiboChangedEvent> changed = new AtomicReference<>();
        final AtomicReference<WeiboUserFollowEvent> followed = new AtomicReference<>();

        public void onEvent(WiboChangedEvent e) {
            changed.set(e);
        }

        public void onEvent(WeiboUserFollowEvent e) {
            followed.set(e);
        }
    }

    // ---- helpers ----

    private static void login(String casId) {
        AccountCenterMgr.getInstance().setAccountInfo(casId, "token-" + casId, 330100L, "u" + casId, 1, 0, "浙");
    }

    private static WeiboListResponse fresh(int pageIndex, long lastThemeId) throws Exception {
        AtomicReference<WeiboListResponse> reply = new AtomicReference<>();
        WeiboApi.getWeiboListByTag(pageIndex, 2, 1, "fresh", lastThemeId, -1, new SimpleCallBack<WeiboListResponse>() {
            @Override
            public void onResult(WeiboListResponse r) {
                reply.set(r);
            }
        });
        return await(reply);
    }

    private static ArrayList<WeiboBean> myPosts() throws Exception {
        AtomicReference<WeiboListResponse> reply = new AtomicReference<>();
        WeiboApi.getMyWeiboIssueList(1, 10, -1, new SimpleCallBack<WeiboListResponse>() {
            @Override
            public void onResult(WeiboListResponse r) {
                reply.set(r);
            }
        });
        return await(reply).getData();
    }

    private String picture(String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static boolean hasText(View view, String text) {
        return find(view, text, false);
    }

    static boolean hasTextContaining(View view, String text) {
        return find(view, text, true);
    }

    private static boolean find(View view, String text, boolean part) {
        if (view instanceof TextView) {
            String shown = ((TextView) view).getText().toString();
            if (part ? shown.contains(text) : shown.equals(text)) {
                return true;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (find(((ViewGroup) view).getChildAt(i), text, part)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("condition not met");
    }

    private static <T> T await(AtomicReference<T> ref) throws Exception {
        await(() -> ref.get() != null);
        return ref.get();
    }
}
