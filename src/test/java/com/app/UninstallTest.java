/*
 * Drives the manage page's uninstall and about headers, the low-space tip that leads into the
 * uninstall grid, and the scan of installed apps. start builds the driver and closes the upgrade
 * dialog; shortOfSpace then makes both storage paths almost full so the next download hits the
 * tip. The tip's uninstall button opens the myAppTabScroll panel, and BACK is expected to close it
 * and return to the page that showed the tip.
 */
package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Process;
import android.view.View;

import com.activeandroid.query.Select;
import com.app.model.AppSizeEntry;
import com.app.model.DownloadTask;
import com.app.model.NewBill;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The manage page's uninstall and about headers, and the low-space tip's way to the uninstall grid.
 * The host has two third-party apps (TestApp): Racer (3 MB) and Chess (1 MB).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UninstallTest {
    private AppDriver driver;

    private void start() throws Exception {
        driver = new AppDriver();
        driver.press("RIGHT", "OK"); // the upgrade dialog's "next time"
    }

    @After
    public void stop() {
        driver.stop();
    }

    /** The device's storage is nearly full. */
    private void shortOfSpace() {
        // 1 of 100 blocks free on both external storage and the files dir, so whichever path the
        // app checks is short.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 1, 1);
        ShadowStatFs.registerStats(driver.app.getFilesDir(), 100, 1, 1);
    }

    @Test
    public void uninstallHeaderListsAppsLargestFirstAndOkRemovesOne() throws Exception {
        start();
        // Five DOWNs move the nav from item 1 to 6, the manage page; RIGHT enters its first
        // header, uninstall.
        driver.press("DOWN", "DOWN", "DOWN", "DOWN", "DOWN", "RIGHT");
        String screen = driver.screen();
        assertTrue(screen, screen.contains("Racer\n  大小：3M") && screen.indexOf("Racer") < screen.indexOf("Chess"));
        // 3 << 20 is 3145728 bytes, the size TestApp gave Racer's apk, saved as its AppSizeEntry.
        assertEquals(3 << 20, new Select().from(AppSizeEntry.class).where("packageName = ?", "com.example.racer").<AppSizeEntry>executeSingle().size);

        // DOWN reaches the first app, Racer, and OK uninstalls it: the last prompt is for its
        // package, it leaves installedApps and its tile shows the uninstalled label.
        driver.press("DOWN", "OK");
        assertEquals("package:com.example.racer", driver.prompts.get(driver.prompts.size() - 1).getDataString());
        assertFalse(driver.app.installedApps.containsKey("com.example.racer"));
        assertTrue(driver.screen(), driver.screen().contains("已　卸　载"));
    }

    @Test
    public void aboutHeaderShowsTheStartConfigImage() throws Exception {
        start();
        // A second RIGHT moves from the uninstall header to the about header.
        driver.press("DOWN", "DOWN", "DOWN", "DOWN", "DOWN", "RIGHT", "RIGHT");
        View screen = driver.activity.getWindow().getDecorView();
        // The whole window is drawn into a bitmap so one pixel of the shown image can be read.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // the store's image colour, to the scaling's rounding
        assertEquals(0x3366CC & 0xF0F0F0, shot.getPixel(746, 400) & 0xF0F0F0);
    }

    @Test
    public void detailDownloadShowsTheLowSpaceTipWhoseUninstallButtonOpensThePanel() throws Exception {
        start();
        shortOfSpace();
        driver.press("RIGHT", "OK", "OK"); // the first banner's detail, its download button
        // executeSingle returns the bill when the game is charged and null when it is free, so the
        // test works either way.
        NewBill bill = new Select().from(NewBill.class).executeSingle();
        if (bill != null) { // a charged game: paid through the store first
            driver.store.markPaid(bill.orderNumber);
            driver.press("BACK", "OK");
        }
        assertTrue(driver.screen(), driver.activity.tipView.shown && driver.screen().contains("空  间  不  足"));

        // The tip's OK is its uninstall button, which opens the grid with Racer, the largest app,
        // focused.
        driver.press("OK"); // its uninstall button
        assertEquals(View.VISIBLE, driver.activity.myAppTabScroll.getVisibility());
        assertTrue(driver.screen(), driver.screen().contains("* Racer"));

        // BACK closes the panel and the tip together and returns to the game detail.
        driver.press("BACK");
        assertEquals(View.GONE, driver.activity.myAppTabScroll.getVisibility());
        assertFalse(driver.activity.tipView.shown);
        assertTrue(driver.activity.gameFragmentShown);
    }

    @Test
    public void backClosesThePanelOpenedFromTheDownloadManagersTip() throws Exception {
        // a download stopped in an earlier session: 1 KB of its apk on disk
        DownloadTask task = new DownloadTask();
        task.gameId = 2;
        task.packageName = "com.example.kart";
        task.versionName = "1.0";
        task.apkPath = Environment.getExternalStorageDirectory() + "/gugugame/apk/";
        task.dataPath = Environment.getExternalStorageDirectory() + "/gugugame/datapackage/";
        task.fileSize = 36000;
        task.source = "GameDetailsPage";
        task.isDownStop = true;
        task.save();
        new File(task.apkPath).mkdirs();
        Files.write(new File(task.apkPath, "com.example.kart-1.0.apk").toPath(), new byte[1000]);
        start();
        shortOfSpace();
        // Manage page, first header, DOWN to the stopped task and OK on its continue button, which
        // runs into the low-space tip.
        driver.press("DOWN", "DOWN", "DOWN", "DOWN", "DOWN", "RIGHT", "DOWN", "OK"); // its "continue"
        driver.press("OK"); // the tip's uninstall button
        assertEquals(View.VISIBLE, driver.activity.myAppTabScroll.getVisibility());

        driver.press("BACK");
        assertEquals(View.GONE, driver.activity.myAppTabScroll.getVisibility());
        // After BACK the task's continue label shows again, so the panel returned to the download
        // manager and not elsewhere.
        assertTrue(driver.screen(), driver.screen().contains("* 继　续"));
    }

    @Test
    public void tipsUninstallButtonOpensAndClosesThePanelAndItsFlagFollows() throws Exception {
        driver = new AppDriver();
        // Calling the tip listener's stop directly toggles the panel: the first call opens it, the
        // second closes it, and panelOpen follows each call.
        driver.activity.tipView.listener.stop();
        assertTrue(driver.activity.panelOpen);
        driver.activity.tipView.listener.stop();
        assertEquals(View.GONE, driver.activity.myAppTabScroll.getVisibility());
        assertFalse(driver.activity.panelOpen);
    }

    @Test
    public void aHiddenPackageLendsNoOtherAppItsApk() throws Exception {
        driver = new AppDriver();
        // a hidden app is in the list of applications with uninstalled ones, not in the packages list
        driver.app.getPackageManager().setApplicationHiddenSettingAsUser("com.example.chess", true, Process.myUserHandle());
        // appsScanned is private; clearing it by reflection makes loadInstalledApps scan again
        // with Chess hidden.
        java.lang.reflect.Field scanned = CustomApplication.class.getDeclaredField("appsScanned");
        scanned.setAccessible(true);
        scanned.set(driver.app, false);
        driver.app.loadInstalledApps();
        // Racer must keep the path of its own apk even though Chess appears in only one of the two
        // lists.
        assertTrue(((AppInfo) driver.app.installedApps.get("com.example.racer")).apkPath.endsWith("/com.example.racer.apk"));
    }
}
