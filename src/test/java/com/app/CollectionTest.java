package com.app;

import static org.junit.Assert.assertTrue;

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
            assertTrue(driver.screen(), driver.screen().contains("* [TopListView]\n  休闲益智"));
            driver.press("OK");
            assertTrue(driver.waitFor(5000, () -> driver.screen().contains("Block Puzzle 1")));
        } finally {
            driver.stop();
        }
    }
}
