/*
 * Tests the self-upgrade dialog that opens at start: its text and next-time button, the update-now
 * download through to the install prompt, and the forced mode set by StoreServer.mustUpdate.
 * mustUpdate is static, so stop resets it before releasing the driver; otherwise a forced update
 * would carry into later tests in the same run.
 */
package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import com.store.StoreServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The self-upgrade: at start the store offers version 1.1 (a 30000-byte apk).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class UpgradeTest {
    private AppDriver driver;

    @After
    public void stop() {
        StoreServer.mustUpdate = false;
        driver.stop();
    }

    @Test
    public void dialogShowsTheUpdateAndNextTimeClosesIt() throws Exception {
        driver = new AppDriver();
        String screen = driver.screen();
        // 30000 bytes shows as 29KB: 30000 / 1024 is about 29.3, shown without the fraction.
        assertTrue(screen, screen.contains(" 1.1\n  　　更新包大小：\n  29KB") && screen.contains("更快的下载\n  新的筛选"));
        driver.press("RIGHT", "OK"); // "next time"
        assertFalse(driver.activity.upgradeView.visible);
        assertTrue(driver.activity.homeNav.hasFocus());
    }

    @Test
    public void updateNowDownloadsTheApkAndOffersItsInstall() throws Exception {
        driver = new AppDriver();
        // Half of 1000000 blocks free on external storage, so the apk fits.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 500000, 500000);
        driver.press("OK"); // "update now"
        assertTrue(driver.screen(), driver.waitFor(20000, () -> driver.screen().contains("下 载 完 成 ， 点 击 安 装")));
        // the download service offered the install when the apk was done, and the package installer took it
        assertEquals("1.1", driver.app.getPackageManager().getPackageInfo("com.gugugame.gugu", 0).versionName);
        Intent offered = driver.prompts.get(driver.prompts.size() - 1);
        // The apk is saved under gugugame/apk on external storage as packageName-versionName.apk.
        assertTrue(offered.getData().getPath().endsWith("/gugugame/apk/com.gugugame.gugu-1.1.apk"));

        int prompts = driver.prompts.size();
        driver.press("OK"); // the dialog's install button: the same file
        // The prompt added by the dialog's install button carries the same file URI as the first
        // offer.
        assertEquals(offered.getData(), driver.prompts.get(prompts).getData());
    }

    @Test
    public void mustUpdateHasNoNextTimeAndBackKeepsTheDialog() throws Exception {
        StoreServer.mustUpdate = true;
        driver = new AppDriver();
        assertFalse(driver.screen(), driver.screen().contains("下　次　更　新"));
        // In forced mode BACK leaves the dialog up and shows the too-old text.
        driver.press("BACK");
        assertTrue(driver.activity.upgradeView.visible);
        assertTrue(driver.screen(), driver.screen().contains("这个版本太老了"));
    }

    @Test
    public void aForcedUpdateStaysForcedAfterItsDownloadFails() throws Exception {
        StoreServer.mustUpdate = true;
        driver = new AppDriver();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 500000, 500000);
        driver.store.corrupt(true); // the apk comes with one byte changed: its md5 check fails
        driver.press("OK"); // "update now"
        assertTrue(driver.screen(), driver.waitFor(20000, () -> driver.screen().contains("文 件 已 损 坏")));
        // After the failed download BACK still keeps the dialog and its forced text.
        driver.press("BACK");
        assertTrue(driver.activity.upgradeView.visible);
        assertTrue(driver.screen(), driver.screen().contains("这个版本太老了"));
    }
}
