/*
 * Each test buys game 1, which has a data package, from its page, then follows its download to one
 * outcome. The outcomes are a full download through install to the open button, a pause on the
 * page resumed from the download manager, and a damaged file that is dropped after its checksum
 * fails. The store's pace and corrupt switches set how slowly or how badly it serves the files.
 * The driver is built fresh before each test and stopped after it.
 */
package com.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.activeandroid.query.Select;
import com.app.model.DownloadTask;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class DownloadPageTest {
    private AppDriver driver;

    @Before
    public void openBoughtGameWithData() throws Exception {
        driver = new AppDriver();
        // "next time" on the upgrade dialog, then the first banner: game 1, with an obb package, bought
        driver.press("RIGHT", "OK", "RIGHT", "OK");
        assertTrue(driver.waitFor(5000, () -> driver.screen().contains("* 立　即　下　载")));
        driver.buy(1);
    }

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void pageFollowsTheDownloadToTheInstallAndThenOpensTheGame() throws Exception {
        // With the store slowed, the row is still downloading when the next screen is read, so
        // pause and cancel are on it.
        driver.store.pace(8000);
        driver.press("OK");
        assertTrue(driver.screen().contains("* 暂　停\n  取　消"));
        assertTrue(driver.waitFor(60000, () -> driver.screen().contains("* 打　开　游　戏")));
        assertTrue(driver.screen().contains("安装成功"));
        // The data package was unpacked into the obb folder on the first storage path before the
        // install.
        assertTrue(new File(driver.app.storagePaths.get(0) + "/Android/obb/com.demo.junglerun").isDirectory());
        // The first prompt the installer answered is for the apk, named as package, dash, version.
        assertTrue(driver.prompts.get(0).getDataString().endsWith("/com.demo.junglerun-1.2.apk"));
    }

    @Test
    public void gamePausedOnItsPageContinuesFromTheDownloadManager() throws Exception {
        driver.store.pace(4000);
        driver.press("OK");
        driver.settle(3000); // a task refuses pause for a second after it starts
        driver.press("OK");
        assertTrue(driver.screen().contains("暂停中") && driver.screen().contains("* 继　续"));
        // Back to the nav, down to "manage", into its "download management" list, to the row
        driver.press("BACK", "LEFT", "DOWN", "DOWN", "DOWN", "DOWN", "DOWN", "RIGHT", "DOWN");
        assertTrue(driver.screen().contains("下 载 管 理") && driver.screen().contains("暂停中") && driver.screen().contains("* 继　续"));
        driver.press("OK");
        // Continue from the manager restarts the task in the service, not just the row's buttons.
        assertTrue(driver.app.downloadService.getTask(1).isDownloading());
        assertTrue(driver.screen().contains("* 暂　停"));
        // The single prompt expected is the install prompt once the resumed download finishes.
        assertTrue(driver.waitFor(60000, () -> driver.prompts.size() == 1));
    }

    @Test
    public void wrongMd5ShowsTheDamagedFileNoticeAndDropsTheTask() throws Exception {
        driver.store.corrupt(true);
        driver.press("OK");
        assertTrue(driver.waitFor(60000, () -> driver.screen().contains("文 件 已 损 坏")));
        // A failed checksum removes the task from the service and its row from the database, and
        // no install prompt is shown.
        assertFalse(driver.app.downloadService.hasTask(1));
        assertTrue(new Select().from(DownloadTask.class).execute().isEmpty());
        assertTrue(driver.prompts.isEmpty());
        assertTrue(driver.screen().contains("立　即　下　载"));
    }
}
