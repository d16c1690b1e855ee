package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gugugame.gugu.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class FilterTest {
    /**
     * results() counts a screen line as a game when its text is one of these names or starts with
     * "Demo Game ".
     */
    private static final List<String> CATALOG = Arrays.asList("Jungle Run", "Kart Rally", "Block Puzzle", "Tennis Ace", "Sky Racer",
            "Star Blaster", "Word Garden", "Ocean Golf", "Snow Board", "Tower Stack", "Ninja Path", "Cube Maze", "Pixel Farm",
            "Moon Lander", "Bubble Pop", "Castle Guard", "Desert Drift", "Frog Hop", "Gem Miner", "Hill Climb", "Ice Hockey", "Laser Lab",
            "Robot Wars", "Pirate Cove");
    private AppDriver driver;

    @Before
    public void start() throws Exception {
        driver = new AppDriver();
        driver.press("RIGHT", "OK"); // "next time" on the upgrade dialog
    }

    @After
    public void stop() {
        driver.stop();
    }

    /** The catalog games in the results grid, in order. */
    private List<String> results() {
        List<String> games = new ArrayList<String>();
        for (String line : driver.screen().split("\n")) {
            // Each screen line begins with a two-character focus mark, "* " or two spaces, which
            // is stripped here.
            if (CATALOG.contains(line.substring(2)) || line.startsWith("  Demo Game ")) {
                games.add(line.substring(2));
            }
        }
        return games;
    }

    @Test
    public void rankingPresetPagesOnAndItsStripRunsTheChosenFilter() throws Exception {
        driver.press("DOWN"); // nav item 2: the preset of navGameClass.ranking, most downloaded first
        assertTrue(driver.waitFor(5000, () -> results().size() == 25)); // a page of 27, less the 2 this device can't run
        assertEquals(Arrays.asList("Block Puzzle", "Sky Racer", "Jungle Run", "Ninja Path"), results().subList(0, 4));
        // These two are the games left out of the first page's 27.
        assertTrue(!results().contains("Snow Board") && !results().contains("Tower Stack"));
        driver.press("RIGHT", "DOWN", "DOWN", "DOWN", "DOWN"); // row 4 of 9: near the end the next page comes
        // Thirty results, the last from the page that loaded next.
        assertTrue(driver.waitFor(5000, () -> results().size() == 30 && results().get(29).equals("Demo Game 32")));
        driver.press("UP", "UP", "UP", "UP", "UP"); // back to the top row, then up to the strip
        assertTrue(driver.activity.screeningPanel.makesure);
        assertTrue(!driver.screen().contains("键可设置")); // the strip takes the info row's place
        driver.press("DOWN", "RIGHT", "RIGHT", "RIGHT", "OK"); // class: racing, then confirm
        // Choosing racing leaves only these two games.
        assertTrue(driver.waitFor(5000, () -> results().equals(Arrays.asList("Sky Racer", "Kart Rally"))));
        assertTrue(driver.screen().contains("类型: \n  赛车")); // the info row is back, the list in place
        // The results list is back at its resting position, no longer shifted by the strip.
        assertEquals(0f, driver.activity.findViewById(R.id.ScreeningScroll).getTranslationY(), 0f);
    }

    @Test
    public void fullPanelRunsTheChosenValues() throws Exception {
        driver.press("DOWN", "DOWN", "DOWN"); // nav item 4: the narrow filter bar
        assertTrue(driver.waitFor(5000, () -> driver.activity.screeningPanel.state));
        driver.press("MENU");
        assertTrue(driver.activity.screeningPanel.screening);
        driver.press("RIGHT", "UP", "RIGHT", "RIGHT", "DOWN", "OK"); // operation: remote control (0); Down on confirm stays
        // The chosen values narrow the grid to these five, in this order.
        assertTrue(driver.waitFor(5000, () -> results().equals(Arrays.asList("Sky Racer", "Jungle Run", "Block Puzzle",
                "Ocean Golf", "Cube Maze"))));
    }
}
