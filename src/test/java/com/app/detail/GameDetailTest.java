package com.app.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.animation.AnimatorSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.app.AppDriver;
import com.app.TestApp;
import com.gugugame.gugu.R;
import com.view.BorderFrameLayout;
import com.view.CardFocusGroup;
import com.view.gamePage.CoverFlow;
import com.view.gamePage.VideoWanp;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class GameDetailTest {
    private AppDriver app;
    private GameDetailFragment page;

    @Before
    public void start() throws Exception {
        app = new AppDriver();
        // The one fragment in GameFragmentWanp shows every opened game, so this reference holds
        // across opens.
        page = (GameDetailFragment) app.activity.getFragmentManager().findFragmentById(R.id.GameFragmentWanp);
        app.press("RIGHT", "OK"); // "next time" closes the update dialog
    }

    @After
    public void stop() {
        app.stop();
    }

    private void opened(String name) throws Exception {
        // Full star alpha marks the page as filled for this game. The name alone can appear first.
        assertTrue(name, app.waitFor(5000, () -> page.gameNameText.getText().toString().equals(name) && page.starsView.getAlpha() == 1));
    }

    @Test
    public void bannerDetailCarouselBrowserAndBackToTheList() throws Exception {
        // RIGHT, OK opens the first banner.
        app.press("RIGHT", "OK");
        opened("Jungle Run");
        assertEquals("类型: 动作", page.gameClassText.getText().toString());
        assertEquals("下载: 5.2万+", page.downNumText.getText().toString());
        assertEquals("语言: 中文", page.languageText.getText().toString());
        assertEquals("仅支持 遥控器", page.operationText.getText().toString());
        assertTrue(page.gameSizeText.getText().toString().matches("大小: \\d+KB"));
        app.press("UP");
        assertSame(page.coverFlow, app.activity.getCurrentFocus());
        assertTrue(app.screen().contains("Jungle Run 3"));
        app.press("RIGHT");
        // RIGHT turns the carousel on to screenshot 4.
        assertTrue("the carousel turned", app.screen().contains("Jungle Run 4"));
        app.press("OK");
        assertTrue(page.imageBrowser.IsShow);
        // Focus returns to the carousel once the browser closes.
        app.press("RIGHT", "BACK");
        assertFalse(page.imageBrowser.IsShow);
        assertSame(page.coverFlow, app.activity.getCurrentFocus());
        // BACK hides the detail page and returns focus to the grid.
        app.press("BACK");
        assertEquals(View.GONE, app.activity.findViewById(R.id.GameFragmentWanp).getVisibility());
        assertTrue(app.activity.getCurrentFocus() instanceof CardFocusGroup);
    }

    /**
     * Counts the view itself and all its descendants of the type.
     */
    private static int count(View view, Class<?> type) {
        int n = type.isInstance(view) ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            n += count(((ViewGroup) view).getChildAt(i), type);
        }
        return n;
    }

    @Test
    public void gameOpenedAgainHasOneFocusBorderPerScreenshotAndOneVideoPerPage() throws Exception {
        app.press("RIGHT", "OK");
        opened("Jungle Run"); // its first screenshot is a video
        // The carousel can take focus only once this flag is set, so UP before it would miss.
        assertTrue(app.waitFor(5000, () -> page.coverFlow.CanGetFocus));
        app.press("UP", "OK", "BACK", "BACK", "OK"); // the browser, closed; the page, closed and opened again
        assertTrue(app.waitFor(5000, () -> page.coverFlow.CanGetFocus));
        app.press("UP");
        KeyEvent left = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT);
        // onKeyDown returns true only when the carousel consumes the key.
        assertTrue("the carousel keeps the key it turns on", page.coverFlow.onKeyDown(left.getKeyCode(), left));
        app.press("OK");
        assertTrue(page.imageBrowser.IsShow);
        // Five borders, one per screenshot. Reopening must not add a second set.
        assertEquals(5, count(page.coverFlow, BorderFrameLayout.class));
        assertEquals(1, count(page.imageBrowser, VideoWanp.class));
        // Private arrays read through reflection. Their first entry can still be null if no show
        // built it.
        for (String name : new String[] { "ShowAnimatorSetArrHorizontal", "ShowAnimatorSetArrVertical" }) {
            Field field = CoverFlow.class.getDeclaredField(name);
            field.setAccessible(true);
            AnimatorSet entrance = ((AnimatorSet[]) field.get(page.coverFlow))[0];
            // Exactly one listener, so reopening did not stack end listeners.
            assertTrue("one end listener for this show", entrance == null || entrance.getListeners().size() == 1);
        }
    }

    @Test
    public void controllerTextsStarsAndQrCornerForEachGame() throws Exception {
        app.press("DOWN", "RIGHT", "DOWN", "OK"); // ranking, fourth by downloads
        opened("Ninja Path");
        assertEquals("支持 手柄 或 手机手柄", page.operationText.getText().toString()); // operation 6
        app.press("BACK", "RIGHT", "OK");
        opened("Kart Rally");
        assertEquals("仅支持 手柄 ", page.operationText.getText().toString());
        assertEquals("five stars, not the last game's too", 5, page.starsView.getChildCount());
        // Two UPs go past the carousel to the QR corner.
        app.press("UP", "UP");
        assertSame(page.qrcodeCorner, app.activity.getCurrentFocus());
    }
}
