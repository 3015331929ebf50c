package com.ry.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ztweibo.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mivatec.account.AccountCenterMgr;
import com.mivatec.common.SimpleCallBack;
import com.mivatec.common.loc.LocationHelper;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.standin.StandInServer;
import com.mivatec.wxcs.common.share.SocialShareDialog;
import com.ry.weibo.Bean.WeiboBean;
import com.ry.weibo.Bean.WeiboListResponse;
import com.ry.weibo.demo.UserWeiboActivity;
import com.ry.weibo.event.WeiboUserFollowEvent;
import com.ry.weibo.event.WiboChangedEvent;
import com.ry.weibo.ui.activity.MyWeiboListActivity;
import com.ry.weibo.ui.activity.ReleasedActivity;
import com.ry.weibo.ui.activity.ReportActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import de.greenrobot.event.EventBus;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h3000dp")
public class WeiboSquareTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        StandInServer.start();
        // The share dialog ignores a tap within a second of the last one, whichever test made it.
        ReflectionHelpers.setStaticField(UIUtil.class, "lastClickTime", 0L);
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

        // Left before its first load starts, the list sends nothing and does not fail.
        ActivityController<FragmentActivity> left = Robolectric.buildActivity(FragmentActivity.class).setup();
        left.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new WeiboListFragment()).commitNow();
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void detailLikesAndCommentsThroughTheServer() throws Exception {
        login("80011");
        Activity activity = detail(1002L);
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
    public void aPhotoTakenWhileThePickerIsRecreatedComesBack() throws Exception {
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capturing = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capturing.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capturing);
        ActivityController<MultiImageSelectorActivity> picker = Robolectric.buildActivity(MultiImageSelectorActivity.class,
                new Intent(app, MultiImageSelectorActivity.class).putExtra(MultiImageSelectorActivity.EXTRA_DIRECT_CAMERA, true)).setup();
        Intent capture = shadowOf(picker.get()).getNextStartedActivity();
        picker.recreate();
        assertNull(shadowOf(picker.get()).getNextStartedActivity());
        shadowOf(picker.get()).receiveResult(capture, Activity.RESULT_OK, null);
        Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(photo.toString(), shadowOf(picker.get()).getResultIntent()
                .getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT).get(0));
    }

    @Test
    public void aRewardSpendsCoinsUpToTheBalanceAndIsRefusedWhenNoneAreLeft() throws Exception {
        JsonObject account = coinAccount("80016", 3);
        try {
            login("80016");
            Activity activity = detail(1003L);
            await(() -> hasText(activity.getWindow().getDecorView(), "有没有人知道夜间流量包怎么订？"));
            TextView rewards = activity.findViewById(R.id.mRewardNumTv);
            long before = Long.parseLong(rewards.getText().toString());

            activity.findViewById(R.id.mRewardItemContainer).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            await(() -> "剩余果币数:3个".equals(((TextView) dialog.findViewById(R.id.guobiCountTV)).getText().toString()));
            for (int i = 0; i < 3; i++) {
                dialog.findViewById(R.id.plusTV).performClick();
            }
            assertEquals("3果币", ((TextView) dialog.findViewById(R.id.rewardCountTV)).getText().toString());
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.overCountTip).getVisibility());
            dialog.findViewById(R.id.okTV).performClick();
            await(() -> rewards.getText().toString().equals("" + (before + 3)));

            activity.findViewById(R.id.mRewardItemContainer).performClick();
            Dialog again = ShadowDialog.getLatestDialog();
            await(() -> "剩余果币数:0个".equals(((TextView) again.findViewById(R.id.guobiCountTV)).getText().toString()));
            again.findViewById(R.id.okTV).performClick();
            await(() -> ShadowDialog.getLatestDialog() != again && ShadowDialog.getLatestDialog().findViewById(R.id.okTV) != null
                    && "去签到".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.okTV)).getText().toString()));
            assertEquals("" + (before + 3), rewards.getText().toString());
        } finally {
            synchronized (StandInServer.start().state()) {
                StandInServer.start().state().list("accounts").remove(account);
            }
        }
    }

    @Test
    public void othersPostsAreSharedAndReportedOwnPostsDeleted() throws Exception {
        login("80017");
        Activity other = detail(1002L);
        await(() -> hasText(other.getWindow().getDecorView(), "晒一下这个月的流量账单，比上个月省了2G。"));
        other.findViewById(R.id.ib_fctitlebar_right_second).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof SocialShareDialog);

        other.findViewById(R.id.ib_fctitlebar_right).performClick();
        Activity report = Robolectric.buildActivity(ReportActivity.class, shadowOf(other).getNextStartedActivity()).setup().get();
        RecyclerView reasons = report.findViewById(R.id.rv_report);
        reasons.findViewHolderForAdapterPosition(1).itemView.performClick();
        report.findViewById(R.id.btn_report).performClick();
        await(report::isFinishing);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());

        AtomicReference<Boolean> released = new AtomicReference<>();
        WeiboApi.releasWeibo("", "发错了，马上删", true, null, released::set);
        assertTrue(await(released));
        long mine = myPosts().get(0).getThemeId();
        Activity own = detail(mine);
        // The post's fragment, which holds the delete button, is added once the post has loaded.
        await(() -> own.findViewById(R.id.iv_delete) != null && own.findViewById(R.id.iv_delete).getVisibility() == View.VISIBLE);
        own.findViewById(R.id.iv_delete).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        await(() -> hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "该内容已经被删除"));
        ShadowDialog.getLatestDialog().dismiss();
        await(own::isFinishing);
        assertFalse(myPosts().stream().anyMatch(p -> p.getThemeId() == mine));
    }

    @Test
    public void picturesSharedInFromAnotherAppArePostedPrivatelyWithTheLocation() throws Exception {
        login("80018");
        ArrayList<Uri> shared = new ArrayList<>();
        for (String name : new String[]{"c.jpg", "d.jpg"}) {
            File file = new File(picture(name));
            Uri uri = Uri.parse("content://gallery.example/" + name);
            shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> {
                try {
                    return new FileInputStream(file);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            });
            shared.add(uri);
        }
        Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/jpeg").putParcelableArrayListExtra(Intent.EXTRA_STREAM, shared);
        assertTrue(app.getPackageManager().queryIntentActivities(send, 0).stream()
                .anyMatch(r -> ReleasedActivity.class.getName().equals(r.activityInfo.name)));
        ReleasedActivity activity = Robolectric.buildActivity(ReleasedActivity.class, send.setClass(app, ReleasedActivity.class)).setup().get();
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.rv_photos)).getAdapter().getItemCount());

        ((RadioButton) activity.findViewById(R.id.rb_private)).setChecked(true);
        activity.findViewById(R.id.rl_location).performClick();
        // The location service's broadcast, in the location SDK's form.
        app.sendBroadcast(new Intent(LocationHelper.ACTION_LOCATION_RECEIVER).setPackage(app.getPackageName()).putExtra(LocationHelper.EXTER_LOCATION,
                "{\"result\":{\"error\":161},\"content\":{\"point\":{\"x\":113.32,\"y\":23.14},\"addr\":\"广东省,广州市,天河区,体育西路,1号\"}}"));
        TextView location = activity.findViewById(R.id.tv_location);
        await(() -> "广东省广州市天河区体育西路".equals(location.getText().toString()));
        clickText(activity.getWindow().getDecorView(), "发送");
        await(activity::isFinishing);

        WeiboBean post = myPosts().get(0);
        assertEquals(2, post.getImgList().size());
        assertEquals(1, post.getVisible());
        assertEquals("广东省,广州市,天河区,体育西路,1号", post.getLocation());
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

        // The list has no header row, so a tap on the first post opens that post.
        RecyclerView posts = activity.findViewById(R.id.rv_weibo);
        await(() -> hasText(posts, "晒一下这个月的流量账单，比上个月省了2G。"));
        posts.getChildAt(0).performClick();
        assertEquals(WeiboDetailsNewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myMessagesListWhatOthersDidToMyPosts() throws Exception {
        login("80001");
        // A screen left before its first load starts sends nothing and does not fail.
        Robolectric.buildActivity(WeiboMsgListActiivty.class).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Activity activity = Robolectric.buildActivity(WeiboMsgListActiivty.class).setup().get();
        // Nothing came since the install, so the footer offers the history.
        TextView footer = activity.findViewById(R.id.tv_footer);
        await(() -> "点击加载历史消息".equals(footer.getText().toString()));
        footer.performClick();
        await(() -> hasTextContaining(activity.getWindow().getDecorView(), "流量达人回复你的帖子"));
    }

    @Test
    public void newMessagesOverSeveralPagesAreNotShownAgainAsHistory() throws Exception {
        login("80021");
        JsonObject weibo = StandInServer.start().state().object("weibo");
        StringBuilder comments = new StringBuilder();
        long now = System.currentTimeMillis();
        for (int i = 1; i <= 12; i++) {
            comments.append(i > 1 ? "," : "").append("{\"commentId\":").append(990100 + i)
                    .append(",\"userAccount\":\"80002\",\"content\":\"第").append(i).append("条\",\"time\":")
                    .append(now + 60000 + i * 1000).append("}");
        }
        JsonObject post = JsonParser.parseString("{\"themeId\":990100,\"type\":2,\"userAccount\":\"80021\",\"content\":\"只给自己看\","
                + "\"visible\":1,\"showTime\":" + now + ",\"imgs\":[],\"likes\":[],\"rewards\":[],\"comments\":[" + comments + "]}").getAsJsonObject();
        synchronized (StandInServer.start().state()) {
            weibo.getAsJsonArray("posts").add(post);
        }
        try {
            Activity activity = Robolectric.buildActivity(WeiboMsgListActiivty.class).setup().get();
            TextView footer = activity.findViewById(R.id.tv_footer);
            await(() -> app.getString(R.string.weibo_load_more).equals(footer.getText().toString()));
            footer.performClick();
            await(() -> "点击加载历史消息".equals(footer.getText().toString()));
            footer.performClick();
            await(() -> app.getString(R.string.weibo_not_has_more).equals(footer.getText().toString())
                    || app.getString(R.string.weibo_load_more).equals(footer.getText().toString()));
            RecyclerView list = activity.findViewById(R.id.msgRecyclerView);
            assertEquals(12 + 1, list.getAdapter().getItemCount());
        } finally {
            synchronized (StandInServer.start().state()) {
                weibo.getAsJsonArray("posts").remove(post);
            }
        }
    }

    @Test
    public void aFailedCommentLoadIsTriedAgainFromTheEmptyView() throws Exception {
        Activity detail = Robolectric.buildActivity(WeiboDetailActivity.class,
                new Intent(app, WeiboDetailActivity.class).putExtra("weibo_themeId", 999999L)).setup().get();
        await(() -> hasText(detail.getWindow().getDecorView(), "获取数据失败，点我重试"));
        detail.findViewById(R.id.ll_empty).performClick();
        assertTrue(hasText(detail.getWindow().getDecorView(), "正在为您加载数据..."));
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
        // Another user's fan list, opened on top, answers on the same bus and leaves this one as it is.
        RecyclerView fansList = fans.findViewById(R.id.rv_weibo_interpersonal);
        int shown = fansList.getAdapter().getItemCount();
        Activity otherFans = Robolectric.buildActivity(WeiboInterpersonalActivity.class,
                new Intent(app, WeiboInterpersonalActivity.class).putExtra("casid", "80002").putExtra("isFollows", false)).setup().get();
        await(() -> hasText(otherFans.getWindow().getDecorView(), "省钱小能手"));
        assertEquals(shown, fansList.getAdapter().getItemCount());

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

    private Activity detail(long themeId) {
        return Robolectric.buildActivity(WeiboDetailsNewActivity.class,
                new Intent(app, WeiboDetailsNewActivity.class).putExtra("weibo_themeId", themeId)).setup().get();
    }

    /**
     * An account holding coins, as the account server keeps them.
     */
    private static JsonObject coinAccount(String casId, int coins) {
        JsonObject account = JsonParser.parseString("{\"casId\":\"" + casId + "\",\"accessToken\":\"token-" + casId
                + "\",\"gb\":[{\"amount\":" + coins + ",\"expireTime\":4102444800000}]}").getAsJsonObject();
        synchronized (StandInServer.start().state()) {
            StandInServer.start().state().list("accounts").add(account);
        }
        return account;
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
