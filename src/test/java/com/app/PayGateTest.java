/*
 * Checks the pay gate in front of a charged game's download: the detail's download button opens
 * the pay page until the store reports the order paid. The @Before opens game 6 from the
 * collection; bill reads that game's NewBill row, whose orderNumber the store double is told to
 * mark paid.
 */
package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.activeandroid.query.Select;
import com.app.model.NewBill;
import com.gugugame.gugu.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class PayGateTest {
    private AppDriver driver;
    private View payPage;

    @Before
    public void openChargedGame() throws Exception {
        driver = new AppDriver();
        // "next time" on the upgrade dialog, then nav 5, the collection: its second game, 6 (the start
        // config's payData has isCharge 1, so each game is charged)
        driver.press("RIGHT", "OK", "DOWN", "DOWN", "DOWN", "DOWN", "RIGHT", "RIGHT", "OK");
        assertTrue(driver.waitFor(5000, () -> driver.screen().contains("* 立　即　下　载")));
        payPage = driver.activity.findViewById(R.id.pay_view);
    }

    @After
    public void stop() {
        driver.stop();
    }

    private NewBill bill() {
        // The single NewBill row for game 6; its orderNumber can hold several orders joined by
        // "@", one per time the pay page was opened.
        return new Select().from(NewBill.class).where("game_id = ?", 6).executeSingle();
    }

    @Test
    public void unpaidOrderKeepsTheDownloadShut() throws Exception {
        driver.press("OK");
        assertEquals(View.VISIBLE, payPage.getVisibility());
        driver.press("BACK"); // leaving the pay page asks the store for the order's state: unpaid
        // BACK hides the pay page, and a second OK opens it again because the order is still
        // unpaid.
        assertEquals(View.INVISIBLE, payPage.getVisibility());
        driver.press("OK");
        assertEquals(View.VISIBLE, payPage.getVisibility());
        driver.press("BACK");
        assertFalse(bill().isPaid);
        assertEquals(2, bill().orderNumber.split("@").length); // both orders are asked about
        // With no order paid, no download task exists for game 6 and the button still shows its
        // download label.
        assertFalse(driver.app.downloadService.hasTask(6));
        assertTrue(driver.screen().contains("* 立　即　下　载"));
    }

    @Test
    public void orderTheStoreReportsPaidLetsTheNextPressDownload() throws Exception {
        driver.press("OK");
        // The store marks the order paid before leaving, so the state query made on BACK finds it
        // paid; the wait allows 3 s for the row to change.
        driver.store.markPaid(bill().orderNumber);
        driver.press("BACK");
        assertTrue(driver.waitFor(3000, () -> bill().isPaid));
        driver.press("OK");
        // Once paid, OK skips the pay page and the download runs to the open-game label, allowed
        // up to 60 s.
        assertEquals(View.INVISIBLE, payPage.getVisibility());
        assertTrue(driver.waitFor(60000, () -> driver.screen().contains("* 打　开　游　戏")));
    }
}
