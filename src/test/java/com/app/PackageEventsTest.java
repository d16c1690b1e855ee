/*
 * Drives the app through AppDriver around a game's package: a paid download that installs and is
 * then removed, a download that finishes while another app is on top, and the double-Back exit.
 * Each test creates its own driver in app, which stop releases afterwards. onTop fakes the front
 * task through the ActivityManager shadow, and reported searches the EventTracker log tag for the
 * events the app sends.
 */
package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.app.model.DownloadTask;

import java.io.File;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class PackageEventsTest {
    private AppDriver app;

    @After
    public void stop() {
        app.stop();
    }

    /** Opens Kart Rally (second banner) and buys it; the download button then starts it. */
    private void openPaidKartRally() throws Exception {
        // RIGHT, OK answers the upgrade dialog; RIGHT, RIGHT, OK then opens the second banner's
        // detail, and the wait makes sure the download button is drawn before buy runs.
        app.press("RIGHT", "OK", "RIGHT", "RIGHT", "OK");
        assertTrue(app.waitFor(5000, () -> app.screen().contains("* 立　即　下　载")));
        app.buy(2);
    }

    private void onTop(String pkg, String cls) {
        // The shadow's task list is replaced by this one task, so the app sees pkg/cls as the
        // activity in front; "activity" is the value of Context.ACTIVITY_SERVICE.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(pkg, cls);
        shadowOf((ActivityManager) app.app.getSystemService("activity")).setTasks(Collections.singletonList(top));
    }

    private boolean reported(String text) {
        // A substring match on each message, so "game_name=Kart Rally" is found wherever it sits
        // in a logged line.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EventTracker")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void installedGameOffersOpenAndItsTaskGoes() throws Exception {
        app = new AppDriver();
        openPaidKartRally();
        // After the purchase, OK on the download button starts the download.
        app.press("OK");
        // downloaded, checked, the install prompt answered by the package installer
        assertTrue(app.waitFor(10000, () -> app.screen().contains("* 打　开　游　戏")));
        // Exactly one install prompt was made, and the apk it pointed at has been deleted from
        // disk.
        assertEquals(1, app.prompts.size());
        assertFalse("the apk is deleted", new File(app.prompts.get(0).getData().getPath()).exists());
        // No DownloadTask row is left once the install has gone through.
        assertEquals(0, new Select().from(DownloadTask.class).execute().size());
        assertTrue(app.app.installedApps.containsKey("com.demo.kartrally"));
        assertTrue(reported("event InstallComplete") && reported("game_name=Kart Rally"));
        // The removal broadcast as the system sends it; settle gives the receiver 200 ms to drop
        // the package from installedApps.
        app.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.demo.kartrally")));
        app.settle(200);
        assertFalse(app.app.installedApps.containsKey("com.demo.kartrally"));
    }

    @Test
    public void comingBackOffersPendingInstallsAndTellsTheLastFinishedDownload() throws Exception {
        // Saved before the driver starts, so the app finds it at launch: complete and with
        // installTip set, it produces the start message naming Jungle Run.
        DownloadTask last = new DownloadTask(); // finished in an earlier session, not installed
        last.gameId = 1;
        last.gameName = "Jungle Run";
        last.source = "GameDetailsPage";
        last.isDownComplete = true;
        last.installTip = true;
        last.save();
        app = new AppDriver();
        assertTrue(app.screen().contains("上次您下载的 Jungle Run 已完成，可在管理页面安装"));
        openPaidKartRally();
        onTop("com.android.launcher", "com.android.launcher.Home"); // Home: the download ends behind another app
        app.press("OK");
        // The activity is paused and stopped while the download runs, so the finished apk is
        // queued in pendingApks and no prompt is shown.
        app.controller.pause().stop();
        assertTrue(app.waitFor(10000, () -> app.app.pendingApks.size() == 1));
        assertTrue(app.prompts.isEmpty());
        onTop(app.app.getPackageName(), MainActivity.class.getName());
        // Once the app is on top again and restarted, the queued install is offered and goes
        // through.
        app.controller.restart().resume();
        assertTrue(app.waitFor(5000, () -> app.prompts.size() == 1));
        assertTrue(app.app.installedApps.containsKey("com.demo.kartrally"));
    }

    @Test
    public void backTwiceWithinTwoSecondsOnTheNavCloses() throws Exception {
        app = new AppDriver();
        // RIGHT, OK closes the upgrade dialog; the first BACK on the nav only shows the toast.
        app.press("RIGHT", "OK", "BACK");
        assertEquals("再按一次退出程序", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        // Sleeping past the two-second window makes the next BACK count as a first press again.
        Thread.sleep(2100);
        app.press("BACK");
        assertFalse("a second Back after 2 s only warns again", app.exited);
        app.press("BACK");
        assertTrue(app.exited);
        assertTrue(app.activity.isFinishing());
        // The exit is expected to be logged under EventTracker as well.
        assertTrue(reported("kill process"));
    }
}
