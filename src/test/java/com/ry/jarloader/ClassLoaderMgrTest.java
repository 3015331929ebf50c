package com.ry.jarloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.mivatec.common.utils.MD5Security;
import com.mivatec.standin.StandInServer;
import com.ry.receiver.ZTBroadcastReceiver;
import com.ry.zt.ZtTestEnv;
import com.ry.zt.resource.ResourceBean;
import com.ry.zt.resource.ResourceMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClassLoaderMgrTest {

    /**
     * A downloaded plugin replaces the local one only when its MD5 is the one the server's
     * "jar_loader" config names; the good one comes in as a finished download.
     */
    @Test
    public void onlyAPluginWithTheConfiguredMd5IsInstalled() throws Exception {
        Application app = ZtTestEnv.start();
        File good = write(app, "good.jar", "plugin v3");
        File bad = write(app, "bad.jar", "tampered plugin");
        JsonObject config = new JsonObject();
        config.addProperty("position", "system_config");
        config.addProperty("resourceId", 901);
        config.addProperty("key", "jar_loader");
        config.addProperty("cname", "3");
        config.addProperty("url", MD5Security.getFileMD5(good));
        config.addProperty("isOpen", 1);
        synchronized (StandInServer.start().state()) {
            StandInServer.start().state().list("resources").add(config);
        }
        ResourceMgr.getInstance().getAllResources();
        ZtTestEnv.waitFor(() -> hasJarConfig(ResourceMgr.getInstance().getCache("system_config")));

        File installed = new File(app.getFilesDir(), "mivatec.jar");
        ClassLoaderMgr.getInstance().disposeUpDateFile(app, Uri.fromFile(bad));
        ZtTestEnv.waitFor(() -> installed.exists());
        assertFalse(installed.exists());
        assertTrue(bad.exists());

        // The good one arrives as the download manager reports it: a finished download, whose uri is content://.
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        long id = dm.enqueue(new DownloadManager.Request(Uri.parse("http://kk.example/mivatec.jar")).setDestinationUri(Uri.fromFile(good)));
        ((ShadowDownloadManager.ShadowRequest) Shadow.extract(shadowOf(dm).getRequest(id))).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        assertEquals("content", dm.getUriForDownloadedFile(id).getScheme());
        new ZTBroadcastReceiver().onReceive(app, new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        ZtTestEnv.waitFor(() -> installed.exists() && !good.exists());
        assertArrayEquals("plugin v3".getBytes("UTF-8"), Files.readAllBytes(installed.toPath()));
        assertFalse(good.exists());
    }

    private static boolean hasJarConfig(List<ResourceBean> beans) {
        if (beans != null) {
            for (ResourceBean b : beans) {
                if ("jar_loader".equals(b.getKey())) {
                    return true;
                }
            }
        }
        return false;
    }

    private static File write(Application app, String name, String text) throws Exception {
        File f = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(text.getBytes("UTF-8"));
        }
        return f;
    }
}
