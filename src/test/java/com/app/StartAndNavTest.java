package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.download.DownloadInfo;
import com.view.CardFocusGroup;
import com.view.TopListView;

import java.io.File;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class StartAndNavTest {
    private AppDriver app;

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void startShowsTheNavAndFillsRecommendFromTheCatalog() throws Exception {
        app = new AppDriver();
        String screen = app.screen();
        for (String item : new String[] { "搜　 索", "推　 荐", "排　 行", "遥　 控", "筛　 选", "珍　 藏", "管　 理" }) {
            assertTrue(item, screen.contains(item));
        }
        assertEquals(1, app.activity.homeNav.selectedIndex);
        assertTrue("the update check follows the start config", app.activity.upgradeView.visible);
        // the grid: the catalog's latest games this device runs (Snow Board and Tower Stack are
        // marked incompatible), 18 of them, each once and with its score
        JSONObject catalog = new JSONObject(new Scanner(getClass().getResourceAsStream("/catalog.json"), "UTF-8").useDelimiter("\\A").next());
        JSONArray latest = catalog.getJSONObject("index").getJSONArray("latest");
        int shown = 0;
        for (int i = 0; i < latest.length() && shown < 18; i++) {
            JSONObject game = catalog.getJSONArray("games").getJSONObject(latest.getInt(i) - 1);
            String name = game.getString("name");
            if (!name.equals("Snow Board") && !name.equals("Tower Stack")) {
                String score = game.getString("score");
                String tile = "  " + score.substring(0, 1) + "\n  " + score.substring(1) + "\n  " + name + "\n";
                assertTrue(name, screen.contains(tile));
                assertEquals(name + " once", screen.indexOf("  " + name + "\n"), screen.lastIndexOf("  " + name + "\n"));
                shown++;
            }
        }
        assertEquals(18, shown);
    }

    @Test
    public void navKeysShowThePageRightEntersItLeftReturns() throws Exception {
        app = new AppDriver();
        app.press("RIGHT", "OK"); // "next time" closes the update dialog
        app.press("DOWN", "DOWN", "UP");
        assertEquals(2, app.activity.currentTab);
        assertTrue("ranking lists the most downloaded first", app.screen().contains("  Block Puzzle\n"));
        app.press("RIGHT");
        assertTrue(app.activity.getCurrentFocus() instanceof TopListView);
        app.press("LEFT");
        assertSame(app.activity.homeNav, app.activity.getCurrentFocus());
        app.press("UP");
        assertEquals(1, app.activity.currentTab);
        app.press("RIGHT");
        assertTrue(app.activity.getCurrentFocus() instanceof CardFocusGroup);
        app.press("DOWN", "LEFT");
        assertSame(app.activity.homeNav, app.activity.getCurrentFocus());
    }

    @Test
    public void startConfigMissingAKeyIsAskedForAgain() throws Exception {
        app = new AppDriver();
        new StartupRequestHandler(app.activity).onSuccess(200, null, new JSONObject("{\"osVersion\": []}"));
        assertFalse(app.activity.configLoaded);
        assertTrue("the store is asked again", app.waitFor(10000, () -> app.activity.configLoaded));
    }

    @Test
    public void noWritableStorageLeavesThePathsEmptyAndADownloadShowsTheTip() throws Exception {
        app = new AppDriver();
        // the SD card inside the app's own folder, the data folder on the same device (same free space)
        File sd = new File(app.app.getFilesDir(), "sd");
        sd.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(sd.toPath());
        ShadowStatFs.registerStats(sd, 100, 50, 50);
        ShadowStatFs.registerStats(app.app.getFilesDir(), 100, 50, 50);
        app.app.scanStoragePaths();
        assertTrue(app.app.storagePaths.isEmpty());
        assertFalse(app.activity.checkInstallSpace(new DownloadInfo(app.app)));
        assertTrue(app.screen(), app.screen().contains("设 备 没 有 SD 卡"));
    }
}
