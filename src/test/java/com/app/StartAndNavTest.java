/*
 * Covers start-up and home navigation: the nav labels and the recommend grid built from
 * catalog.json, focus moving between nav and page, TopListView paging, selection and clearing, a
 * start config missing a key, and storage with no usable path. Tests read state through AppDriver
 * fields such as activity.currentTab and homeNav, and some build views or handlers straight
 * against driver.activity.
 */
package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.ViewGroup;

import com.download.DownloadInfo;
import com.view.CardFocusGroup;
import com.view.TopListListener;
import com.view.TopListView;

import java.io.File;
import java.lang.reflect.Proxy;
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
        // Item 1, recommend, is selected at start, and the upgrade dialog is up because the start
        // config offers an update.
        assertEquals(1, app.activity.homeNav.selectedIndex);
        assertTrue("the update check follows the start config", app.activity.upgradeView.visible);
        // the grid: the catalog's latest games this device runs (Snow Board and Tower Stack are
        // marked incompatible), 18 of them, each once and with its score
        JSONObject catalog = new JSONObject(new Scanner(getClass().getResourceAsStream("/catalog.json"), "UTF-8").useDelimiter("\\A").next());
        JSONArray latest = catalog.getJSONObject("index").getJSONArray("latest");
        int shown = 0;
        // latest holds 1-based ids into games, hence the -1; the loop stops once 18 compatible
        // games are checked, skipping the two incompatible names.
        for (int i = 0; i < latest.length() && shown < 18; i++) {
            JSONObject game = catalog.getJSONArray("games").getJSONObject(latest.getInt(i) - 1);
            String name = game.getString("name");
            if (!name.equals("Snow Board") && !name.equals("Tower Stack")) {
                String score = game.getString("score");
                // A tile prints the score's first character on one line and the rest on the next:
                // a score of "8.5" gives "  8" and "  .5", then the name.
                String tile = "  " + score.substring(0, 1) + "\n  " + score.substring(1) + "\n  " + name + "\n";
                assertTrue(name, screen.contains(tile));
                // Equal first and last positions mean the name line appears exactly once on
                // screen.
                assertEquals(name + " once", screen.indexOf("  " + name + "\n"), screen.lastIndexOf("  " + name + "\n"));
                shown++;
            }
        }
        assertEquals(18, shown);
        // the banner games are kept out of the grid; a banner entry without an id keeps nothing out
        JSONArray grid = app.app.dbHelper.excludeById(new JSONArray("[{\"id\":\"1\"},{\"id\":\"2\"},{\"id\":\"3\"}]"), new JSONArray("[{\"id\":\"2\"},{}]"));
        assertEquals("[{\"id\":\"1\"},{\"id\":\"3\"}]", grid.toString());
    }

    @Test
    public void navKeysShowThePageRightEntersItLeftReturns() throws Exception {
        app = new AppDriver();
        app.press("RIGHT", "OK"); // "next time" closes the update dialog
        // DOWN, DOWN, UP from item 1 ends on item 2, the ranking page.
        app.press("DOWN", "DOWN", "UP");
        assertEquals(2, app.activity.currentTab);
        assertTrue("ranking lists the most downloaded first", app.screen().contains("  Block Puzzle\n"));
        app.press("RIGHT");
        // RIGHT hands focus to the ranking list and LEFT gives it back to the nav.
        assertTrue(app.activity.getCurrentFocus() instanceof TopListView);
        app.press("LEFT");
        assertSame(app.activity.homeNav, app.activity.getCurrentFocus());
        app.press("UP");
        assertEquals(1, app.activity.currentTab);
        app.press("RIGHT");
        // On the recommend page RIGHT lands in the card grid, and DOWN then LEFT still returns to
        // the nav.
        assertTrue(app.activity.getCurrentFocus() instanceof CardFocusGroup);
        app.press("DOWN", "LEFT");
        assertSame(app.activity.homeNav, app.activity.getCurrentFocus());
    }

    private JSONObject tile(int id) throws Exception {
        // A minimal tile with the fields appendItems reads, its image served by the store double.
        return new JSONObject().put("id", id).put("name", "Game " + id).put("url", app.store.url + "/img/" + id + ".png").put("score", "8.5")
                .put("downNum", 10).put("isPhoneGame", false).put("operation", "1");
    }

    @Test
    public void aGridKeepsItsTilesIdsAndHeightAcrossPagesAndLetsFocusGoWhenCleared() throws Exception {
        app = new AppDriver();
        app.press("RIGHT", "OK"); // "next time" closes the update dialog
        TopListView list = new TopListView(app.activity, "", "score");
        int[] chosen = { 0 };
        // A dynamic proxy stands in for the listener: it records the first argument of
        // onItemSelected and answers false to any boolean method, null otherwise.
        list.setListener((TopListListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { TopListListener.class }, (p, m, a) -> {
            if (m.getName().equals("onItemSelected")) {
                chosen[0] = (Integer) a[0];
            }
            return m.getReturnType() == boolean.class ? false : null;
        }));
        ((ViewGroup) app.activity.findViewById(android.R.id.content)).addView(list);
        JSONObject nameless = tile(2);
        nameless.remove("name"); // a tile without its name: the tiles after it are still bound, each with its id
        list.appendItems(new JSONArray().put(tile(1)).put(nameless).put(tile(3)).put(tile(4)));
        list.appendItems(new JSONArray().put(tile(5)).put(tile(6))); // a second page
        // Two pages of 4 and 2 tiles; the list's height equals getRowY(2), where a row counted
        // from 0 as 2 would start, so the tiles fill two rows.
        assertEquals(list.getRowY(2), list.getTopListHeight(), 0f); // six tiles: two rows
        list.setFocusIndex(2);
        list.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        // Focus index 2 is the third tile, whose id is 3, so the center key reports the tile's id
        // rather than its position.
        assertEquals(3, chosen[0]);
        list.clearItems(); // cleared while it holds focus, then focus moves away
        // requestFocusNow on the nav must succeed even though the focused list has just been
        // emptied.
        app.activity.homeNav.requestFocusNow();
        assertSame(app.activity.homeNav, app.activity.getCurrentFocus());
    }

    @Test
    public void startConfigMissingAKeyIsAskedForAgain() throws Exception {
        app = new AppDriver();
        // A start config with only osVersion; the handler must leave configLoaded false and fetch
        // the config again, allowed 10 s.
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
        // Both paths report 100 blocks with 50 free, so the SD card and data folder look like one
        // device.
        ShadowStatFs.registerStats(sd, 100, 50, 50);
        ShadowStatFs.registerStats(app.app.getFilesDir(), 100, 50, 50);
        app.app.scanStoragePaths();
        assertTrue(app.app.storagePaths.isEmpty());
        // With no storage path, checkInstallSpace refuses the download and shows the no-SD-card
        // tip.
        assertFalse(app.activity.checkInstallSpace(new DownloadInfo(app.app)));
        assertTrue(app.screen(), app.screen().contains("设 备 没 有 SD 卡"));
    }
}
