package com.app;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command: `mvn -q test -Dtest=Launcher -Dkeys="RIGHT OK"` starts the app in its host,
 * presses the keys given, prints what is on screen and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        AppDriver driver = new AppDriver();
        try {
            String keys = System.getProperty("keys", "").trim();
            // An empty property must give no keys, because "".split returns one empty string,
            // which would be pressed as a key.
            for (String key : keys.isEmpty() ? new String[0] : keys.split("\\s+")) {
                driver.press(key);
                System.out.println("-- " + key);
                // After System.exit there is no screen left to print or capture, so the run ends
                // here.
                if (driver.exited) {
                    System.out.println("== the app closed (System.exit)");
                    return;
                }
            }
            System.out.println("== screen\n" + driver.screen());
            driver.screenshot(new File("target/screen.png"));
            System.out.println("== screenshot target/screen.png");
        } finally {
            // Runs even when a press or the screenshot throws, so the app is always stopped.
            driver.stop();
        }
    }
}
