/*
 * Drives the collection screen end to end through AppDriver and also checks RareScroll on its own
 * with bad input. The first test reaches the screen from the nav, expects several section titles
 * and a game, then uses the menu to jump to the next section and opens it. The second builds
 * RareScroll directly with an empty list and with rows lacking content, and passes if no call
 * throws.
 */
package com.app;

import static org.junit.Assert.assertTrue;

import com.view.RareScroll;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class CollectionTest {

    @Test
    public void sectionsShowAndTheMenuJumpsToTheNextOne() throws Exception {
        AppDriver driver = new AppDriver();
        try {
            driver.press("RIGHT", "OK", "DOWN", "DOWN", "DOWN", "DOWN"); // "next time" on the upgrade dialog, nav item 5
            assertTrue(driver.waitFor(5000, () -> driver.screen().contains("  经典动作\n")));
            String screen = driver.screen();
            assertTrue(screen, screen.contains("休闲益智") && screen.contains("运动竞速") && screen.contains("Ninja Path"));
            driver.press("RIGHT", "MENU", "DOWN", "OK"); // into the sections, the section menu, the next section, close
            // After the menu closes, focus is on the TopListView container and the next text on
            // screen is the second section's title.
            assertTrue(driver.screen(), driver.screen().contains("* [TopListView]\n  休闲益智"));
            driver.press("OK");
            // Opening the focused section has to load its games from the store, which can take a
            // while, hence the wait.
            assertTrue(driver.waitFor(5000, () -> driver.screen().contains("Block Puzzle 1")));
        } finally {
            driver.stop();
        }
    }

    @Test
    public void anEmptyCollectionOrARowWithoutContentBuildsNoBrokenSections() throws Exception {
        AppDriver driver = new AppDriver();
        try {
            // These views are never added to the window, so nothing draws them and computeScroll
            // is called by hand.
            RareScroll empty = new RareScroll(driver.activity, null);
            empty.setData(new JSONArray());
            empty.focusAndReset();
            RareScroll broken = new RareScroll(driver.activity, null);
            broken.setData(new JSONArray().put(new JSONObject().put("title", "经典动作").put("content", new JSONArray()))
                    .put(new JSONObject().put("title", "休闲益智"))); // the second row has no content
            broken.showSections();
            broken.computeScroll();
            broken.focusAndReset();
            broken.hideSections();
        } finally {
            driver.stop();
        }
    }
}
