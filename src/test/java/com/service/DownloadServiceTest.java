package com.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.activeandroid.query.Select;
import com.app.AppDriver;
import com.app.CustomApplication;
import com.app.TestApp;
import com.app.model.DownloadThread;
import com.app.model.DownloadUrl;
import com.download.DebugLog;
import com.download.DownloadInfo;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.List;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class DownloadServiceTest {
    private AppDriver driver;
    private CustomApplication app;
    private DownloadService service;

    @Before
    public void start() throws Exception {
        driver = new AppDriver();
        app = driver.app;
        service = app.downloadService; // bound by the app itself at start
    }

    @After
    public void stop() {
        driver.stop();
    }

    /** What the detail page hands the service for a catalog game, placed as the storage check places it. */
    private DownloadInfo game(int id) throws Exception {
        JSONObject game = new JSONObject(new Scanner(new URL(driver.store.url + "/GameEntrance-Game2.html?id=" + id).openStream(), "UTF-8").useDelimiter("\\A").next());
        DownloadInfo info = new DownloadInfo(app);
        info.gameId = id;
        info.gameName = game.getString("name");
        info.baseName = game.getString("packageName");
        info.versionCode = game.getInt("versionCode");
        info.versionName = game.getString("versionName");
        info.apkUrls = DebugLog.toStringArray(game.getJSONArray("downLink"));
        info.apkSize = game.getLong("size");
        info.apkMd5 = game.getString("md5Apk");
        info.dataUrls = DebugLog.toStringArray(game.getJSONObject("dataPackage").getJSONArray("downLink"));
        info.dataSize = game.getJSONObject("dataPackage").getLong("size");
        info.dataMd5 = game.getString("md5Zip");
        app.scanStoragePaths();
        info.setApkDir(app.storagePaths.get(0) + app.apkDirName + "/");
        info.setDataDir(app.storagePaths.get(0) + app.dataDirName + "/");
        return info;
    }

    /** Runs the main looper while the download threads work, leaving install prompts unanswered. */
    private static boolean waitFor(long ms, java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (long t = 0; !condition.getAsBoolean(); t += 50) {
            if (t >= ms) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return true;
    }

    @Test
    public void gameWithDataDownloadsInRangesIsCheckedUnpackedAndOfferedForInstall() throws Exception {
        DownloadInfo info = game(1);
        assertEquals("ok", service.start(info));
        assertTrue(waitFor(20000, () -> shadowOf(app).peekNextStartedActivity() != null));
        // three ranges of the apk, then three of the zip, each written to its end
        List<DownloadThread> ranges = new Select().from(DownloadThread.class).execute();
        assertEquals(6, ranges.size());
        assertTrue(ranges.stream().allMatch(r -> r.startPos + r.completeSize == r.endPos + 1));
        // both md5 checks passed: the zip was unpacked and the apk offered to the installer
        assertTrue(new File(app.storagePaths.get(0) + "/Android/obb/com.demo.junglerun/main.3.com.demo.junglerun.obb").isFile());
        assertFalse(new File(info.getDataPath()).exists());
        assertEquals("file://" + info.getApkPath(), shadowOf(app).peekNextStartedActivity().getDataString());
    }

    @Test
    public void apkInTheAppsOwnFolderIsOpenedToTheInstallerAndNothingElse() throws Exception {
        DownloadInfo info = game(2); // no data package, so the app's own folder may hold it
        info.setApkDir(app.getFilesDir() + app.apkDirName + "/");
        new File(info.apkDir).mkdirs();
        assertEquals("ok", service.start(info));
        assertTrue(waitFor(20000, () -> shadowOf(app).peekNextStartedActivity() != null));
        waitFor(1000, () -> false);
        assertTrue(Files.getPosixFilePermissions(new File(info.getApkPath()).toPath()).contains(PosixFilePermission.OTHERS_READ));
        assertFalse(Files.getPosixFilePermissions(app.getFilesDir().toPath()).contains(PosixFilePermission.OTHERS_WRITE));
    }

    @Test
    public void pausedDownloadContinuesWhereItStoppedAndCancelRemovesFilesAndRows() throws Exception {
        driver.store.pace(4000);
        DownloadInfo info = game(1);
        assertEquals("ok", service.start(info));
        com.app.model.DownloadTask row = new Select().from(com.app.model.DownloadTask.class).where("game_id = ?", 1).executeSingle();
        assertTrue(waitFor(10000, () -> row.downloadPhase.equals("data")));
        waitFor(500, () -> false); // the zip's ranges start right after the phase is saved
        assertEquals("ok", service.pause(1));
        assertTrue(waitFor(10000, () -> row.isDownStop && !service.getTask(1).isDownloading()));
        assertEquals(info.apkSize, row.completeSize);

        // continuing (refused with "wait" while the pause is still stopping the threads) keeps the
        // apk's ranges and goes on with the zip's
        assertTrue(waitFor(10000, () -> service.start(info).equals("ok")));
        assertTrue(service.getTask(1).isDownloading());
        assertEquals(info.apkSize, service.getTask(1).getDownloadedBytes());
        assertEquals(info.apkMd5, DebugLog.computeMd5(new File(info.getApkPath())));

        waitFor(1200, () -> false); // a task refuses pause and restart for a second after it starts
        service.cancel(1, true);
        assertFalse(service.hasTask(1));
        assertFalse(new File(info.getApkPath()).exists());
        assertFalse(new File(info.getDataPath()).exists());
        assertTrue(new Select().from(com.app.model.DownloadTask.class).execute().isEmpty());
        assertTrue(new Select().from(DownloadThread.class).execute().isEmpty());
        assertTrue(new Select().from(DownloadUrl.class).execute().isEmpty());
    }
}
