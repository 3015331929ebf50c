package com.mivatec.wxcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivatec.standin.StandInServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Starts the app as its users do: FcApp, the launcher ZTWelcomeActivity (agreement, splash), then
 * HomeActivity, against the stand-in server. Prints what the home screen shows and saves
 * target/home.png. Run alone with: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", instrumentedPackages = "com.umeng.")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @BeforeClass
    public static void standIn() {
        StandInServer.start();
    }

    @Test
    public void start() throws Exception {
        ZTWelcomeActivity welcome = open(ZTWelcomeActivity.class, null);
        AgreementDialog agreement = until(() -> (AgreementDialog) welcome.getSupportFragmentManager().findFragmentByTag("agreementDialog"));
        System.out.println("agreement dialog: " + texts(agreement.getView()));
        agreement.getView().findViewById(R.id.btn_sure).performClick();
        HomeActivity home = next(welcome, HomeActivity.class);
        // Let the tabs load what they ask the stand-in server for.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        List<String> labels = labels(home);
        System.out.println("home tabs: " + labels);
        View decor = home.getWindow().getDecorView();
        System.out.println("home shows: " + texts(decor));

        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shot));
        File png = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
        assertEquals("首页", labels.get(0));
        assertTrue(png.length() > 0);
    }

    /**
     * Runs the main looper until the value is there (not null, not false), at most 10 s.
     */
    static <T> T until(Callable<T> value) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.call();
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /**
     * Lets the splash count down, then opens the activity it started.
     */
    static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
        Intent intent = until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(from).getNextStartedActivity();
        });
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return open(cls, intent);
    }

    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    /**
     * Creates, starts and shows the activity; closeAll() ends it again.
     */
    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent == null ? new Intent(RuntimeEnvironment.getApplication(), cls) : intent).setup();
        OPENED.add(controller);
        return controller.get();
    }

    @After
    public void end() {
        closeAll();
    }

    /**
     * Ends the activities opened, so that nothing of theirs runs on in the next test.
     */
    static void closeAll() {
        for (ActivityController<?> controller : OPENED) {
            controller.close();
        }
        OPENED.clear();
    }

    /**
     * The labels of the home's tab bar (EasyNavigationBar: pages, line, tabs of icon and label).
     */
    static List<String> labels(HomeActivity home) {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.navigationBar)).getChildAt(2);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            labels.add(String.valueOf(((TextView) ((ViewGroup) tabs.getChildAt(i)).getChildAt(1)).getText()));
        }
        return labels;
    }

    /**
     * The texts of the shown text views under the view that lie on the screen.
     */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
