package com.ry.test;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;

import com.ry.zt.ZtTestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestEngineTest {

    /**
     * Test mode needs the test app installed with this app's signature; a start link alone, or a
     * test app signed by someone else, is refused.
     */
    @Test
    public void testModeNeedsTheTestAppSignedLikeThisApp() {
        Application app = ZtTestEnv.start();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("fc://start?action=test&imsi=460001234567890&des=00"));

        assertFalse(TestEngine.checkTestAction(app, link));
        assertFalse(TestEngine.isTestMode());

        PackageInfo other = new PackageInfo();
        other.packageName = "com.mivatec.flowcircletestapp";
        other.signatures = new Signature[]{new Signature("0102")};
        shadowOf(app.getPackageManager()).installPackage(other);
        assertFalse(TestEngine.checkTestAction(app, link));
        assertFalse(TestEngine.isTestMode());
    }
}
