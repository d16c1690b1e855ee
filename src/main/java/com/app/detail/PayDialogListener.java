/*
 * Runs when the pay view closes. For any result other than 1, it asks the server for the order's
 * state, but only if the game's stored bill has a nonzero game id, an order number and is still
 * unpaid. In every case it then calls setAnimationEnabled(false) on the download button.
 */
package com.app.detail;

import com.activeandroid.query.Select;
import com.app.model.NewBill;
import com.view.gamePage.PayView;

class PayDialogListener implements PayView.PayViewCallBack {

    final GameDetailFragment page;


    PayDialogListener(GameDetailFragment page) {
        this.page = page;
    }


    @Override
    public void onHide(int result) {
        if (result != 1) {
            final NewBill localBill = (NewBill) new Select().from(NewBill.class)
                    .where("game_id = ?", page.gameIdValue).executeSingle();

            if (localBill != null && localBill.gameId != 0 && localBill.orderNumber != null) {
                if(!localBill.isPaid)
                    page.requestOrderState(localBill.orderNumber, page.gameId);
            }
        }
        page.downloadButton.setAnimationEnabled(false);
    }


}
