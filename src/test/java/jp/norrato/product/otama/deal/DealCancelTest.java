/*
 * Checks the seller cancelling an accepted, unpaid deal from the deal screen against a shared
 * local server. The test opens the deal as the seller and goes to the cancel screen. It first
 * tries without a rating and declines the confirm, then picks a rating, types a message and
 * accepts. Finally it checks that the activity finished with RESULT_OK, and reads the item and the
 * buyer's rating back from the server. settle after each step and after the test lets pending
 * answers arrive.
 */
package jp.norrato.product.otama.deal;

import static jp.norrato.product.otama.deal.Trades.answer;
import static jp.norrato.product.otama.deal.Trades.dialogText;
import static jp.norrato.product.otama.deal.Trades.screen;
import static jp.norrato.product.otama.deal.Trades.settle;
import static jp.norrato.product.otama.deal.Trades.shown;
import static jp.norrato.product.otama.deal.Trades.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.gson.JsonObject;

import jp.norrato.product.otama.AppHarness;
import jp.norrato.product.otama.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ApiServer;

/** The seller cancels an unpaid deal, rating the buyer. */
@RunWith(RobolectricTestRunner.class)
public class DealCancelTest {

    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Lets the last answers in before the next test. */
    @After
    public void settleAnswers() {
        settle();
    }

    @Test
    public void theSellerCancelsWithARatingAndTheItemIsOnSaleAgain() {
        long id = Trades.accepted(server, "kiri1", "nao1", "マグカップ", 700, "");
        DealActivity deal = Trades.openDeal(server, "kiri1", "マグカップ").get();
        AppHarness.tap(deal.findViewById(R.id.deal_todo_cancel_button));
        settle();
        assertTrue(Trades.top(deal) instanceof DealCancelFragment);
        assertTrue(shown(screen(deal)).contains("nao1"));

        // without a rating the confirm says so; declining keeps the deal
        AppHarness.tap(deal.findViewById(R.id.deal_cancel_estimate_select_button));
        settle();
        // Choosing 評価なし makes the confirm ask about cancelling without a rating.
        Trades.pickFrom(deal, "評価なし");
        AppHarness.tap(deal.findViewById(R.id.deal_cancel_done_button));
        assertTrue(dialogText().contains("評価せずに取引をキャンセルしますか？"));
        answer(false);
        // Declining leaves the deal screen open, with nothing sent.
        assertFalse(deal.isFinishing());

        AppHarness.tap(deal.findViewById(R.id.deal_cancel_estimate_select_button));
        settle();
        Trades.pickFrom(deal, "ふつう");
        assertTrue(shown(screen(deal)).contains("ふつう"));
        Trades.type(screen(deal), R.id.deal_cancel_estimate_message, "連絡がありませんでした");
        AppHarness.tap(deal.findViewById(R.id.deal_cancel_done_button));
        assertTrue(dialogText().contains("この評価で取引をキャンセルしますか？"));
        answer(true);
        // the screen closes; the deal below it, told of the change, redraws the cancelled deal
        until("the deal screen closed", deal::isFinishing);
        settle();
        // RESULT_OK is what tells the screen below that the deal changed.
        assertEquals(Activity.RESULT_OK, shadowOf(deal).getResultCode());

        JsonObject item = Trades.get(server, "nao1", "/items/" + id);
        // After the cancel the item's status reads 0 and it no longer carries a buy request.
        assertEquals(0, item.get("status").getAsInt());
        assertFalse(item.get("buy_requesting").getAsBoolean());
        JsonObject rating = Trades.get(server, "nao1", "/users/" + Trades.userId(server, "nao1") + "/estimates")
                .getAsJsonArray("list").get(0).getAsJsonObject();
        // The rating chosen as ふつう is stored as value 2, with the typed message, as the first
        // entry in the buyer's ratings.
        assertEquals(2, rating.get("value").getAsInt());
        assertEquals("連絡がありませんでした", rating.get("message").getAsString());
    }
}
