/*
 * Exercises the search page: letters picked on the on-screen keyboard or typed on the remote
 * filter the catalog, incompatible games are left out of the results and counted, and the empty
 * result's hint leads to the filter panel. openSearch waits for the keyboard to be drawn, then
 * moves one step right into it, so each test starts with focus on its first key.
 */
package com.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.view.Keyboard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class SearchTest {
    private AppDriver driver;

    @Before
    public void openSearch() throws Exception {
        driver = new AppDriver();
        driver.press("RIGHT", "OK", "UP"); // "next time" on the upgrade dialog, then nav item 0
        assertTrue(driver.waitFor(5000, () -> driver.screen().contains("退格")));
        driver.press("RIGHT");
    }

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void typedLettersShowTheMatchingGamesAndOkOpensOne() throws Exception {
        // Focus starts on A; two steps right is C, so the input reads "AC".
        driver.press("OK", "RIGHT", "RIGHT", "OK"); // A, then C: "AC"
        assertTrue(driver.waitFor(5000, () -> driver.screen().contains("搜索到相关游戏 2 个")));
        String screen = driver.screen();
        // The input line, the count of 2 and both matching names must all be on screen.
        assertTrue(screen, screen.contains("  AC\n") && screen.contains("Tennis Ace") && screen.contains("Sky Racer"));
        assertTrue(!screen.contains("Tower Stack")); // matches, but not on this device
        driver.press("RIGHT", "RIGHT", "RIGHT", "RIGHT", "RIGHT"); // past F into the results, then the second
        driver.press("OK");
        assertTrue(driver.waitFor(5000, () -> driver.screen().contains("类型: 赛车")));
        driver.press("BACK");
        // BACK returns to the search page with Sky Racer, the result just opened, still focused.
        assertTrue(driver.screen(), driver.screen().contains("* Sky Racer"));
    }

    @Test
    public void aKeyboardGainsAndLosesFocusBeforeItsKeysAreLaidOut() throws Exception {
        // A keyboard built outside any layout, with null as its second argument, gains and then
        // loses focus before its keys exist; the loss must clear pendingFocus.
        Keyboard keyboard = new Keyboard(driver.activity, null);
        keyboard.onFocusChanged(true, View.FOCUS_RIGHT, null);
        keyboard.onFocusChanged(false, View.FOCUS_LEFT, null);
        assertFalse("no key is lit for a focus that has gone", keyboard.pendingFocus);
    }

    @Test
    public void noMatchShowsTheHintWhoseOkOpensTheFilterPanel() throws Exception {
        driver.press("S", "N", "DEL", "N"); // the remote's keys; backspace edits the input
        // One incompatible game matched "SN", so the count is 0 and the filtered-out note says 1.
        assertTrue(driver.waitFor(5000, () -> driver.screen().contains("搜索到相关游戏 0 个 过滤了1个不兼容游戏")));
        assertTrue(driver.screen().contains("  SN\n"));
        driver.press("RIGHT", "RIGHT", "RIGHT", "RIGHT", "RIGHT", "OK"); // N to R, then the hint
        // Both flags set means OK on the hint opened the filter panel in its screening state.
        assertTrue(driver.activity.screeningPanel.show && driver.activity.screeningPanel.screening);
    }
}
