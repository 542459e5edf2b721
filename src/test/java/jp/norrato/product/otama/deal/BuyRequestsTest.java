/*
 * Checks the seller's buy-request list for an item against a shared local server. Trades.requested
 * sets up an item with a pending request, and openRequests opens the list from the item page as
 * the seller. The tests then act through a row's menu and its confirm dialog, and read the item
 * back from the server through item. settle runs after each test and after screen changes so that
 * pending answers arrive and none reaches the next test. One test accepts a request and expects
 * the deal screen; the other withdraws the request behind the list and expects a refusal, a reload
 * to an empty list, and the list closing.
 */
package jp.norrato.product.otama.deal;

import static jp.norrato.product.otama.deal.Trades.answer;
import static jp.norrato.product.otama.deal.Trades.dialogText;
import static jp.norrato.product.otama.deal.Trades.screen;
import static jp.norrato.product.otama.deal.Trades.settle;
import static jp.norrato.product.otama.deal.Trades.shown;
import static jp.norrato.product.otama.deal.Trades.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;

import jp.norrato.product.otama.AppHarness;
import jp.norrato.product.otama.MainActivity;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.item.ItemDetailFragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ApiServer;

/** The seller's list of buy requests on an item: accepting one after the confirm opens the deal. */
@RunWith(RobolectricTestRunner.class)
public class BuyRequestsTest {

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

    /** As the seller: the item page's "see the requests" button opens the list. */
    private static MainActivity openRequests(String seller, String item) {
        MainActivity main = Trades.openItem(server, seller, item);
        // The item page must show the pending-request notice before its status button is tapped.
        assertTrue(shown(screen(main)).contains("購入申請が届いています"));
        AppHarness.tap(main.findViewById(R.id.item_fragment_item_status_button));
        // settle lets the fragment change and its load run before the top screen is checked.
        settle();
        assertTrue(Trades.top(main) instanceof BuyRequestsFragment);
        // Rows load asynchronously, so the test polls the visible text until the list's content
        // appears.
        until("the requests", () -> shown(screen(main)).contains("申請日時"));
        return main;
    }

    private static JsonObject item(long id) {
        // Fetched from the server on every call, so each status check sees the server's current
        // state rather than the screen's.
        return Trades.get(server, "sato1", "/items/" + id);
    }

    @Test
    public void theSellerAcceptsARequestAfterTheConfirmAndTheDealOpens() {
        long id = Trades.requested(server, "sato1", "yuki1", "ライブDVD 初回盤", 3000, "");
        MainActivity main = openRequests("sato1", "ライブDVD 初回盤");
        assertTrue(shown(screen(main)).contains("yuki1"));
        assertTrue(shown(screen(main)).contains("地域：東京都"));

        // a row opens the menu; declining the confirm accepts nothing
        AppHarness.tap(Trades.tappable(Trades.text(screen(main), "yuki1")));
        Trades.choose("購入申請を承認する");
        assertTrue(dialogText().contains("yuki1さんの購入申請を承認しますか？"));
        answer(false);
        settle();
        // After declining, status still reads 1, the same value it had before the menu was opened.
        assertEquals(1, item(id).get("status").getAsInt());

        AppHarness.tap(Trades.tappable(Trades.text(screen(main), "yuki1")));
        Trades.choose("購入申請を承認する");
        answer(true);
        Intent[] deal = new Intent[1];
        // The assignment inside the lambda keeps the started intent for the checks below; the wait
        // ends once any intent has been started.
        until("the deal screen", () -> (deal[0] = AppHarness.nextStarted(main)) != null);
        assertEquals(DealActivity.class.getName(), deal[0].getComponent().getClassName());
        assertEquals(id, deal[0].getLongExtra("item_id", -1));
        // Accepting moves status from 1 to 2, and the buyer's view of the item still reports
        // buy_requesting as true.
        assertEquals(2, item(id).get("status").getAsInt());
        assertTrue(Trades.get(server, "yuki1", "/items/" + id).get("buy_requesting").getAsBoolean());
        settle();
        // the list closes behind the deal screen
        assertTrue(Trades.top(main) instanceof ItemDetailFragment);
    }

    @Test
    public void acceptingARequestWithdrawnMeanwhileFailsAndTheEmptyListCloses() {
        long id = Trades.requested(server, "sato2", "yuki2", "ゲーム本体", 5000, "");
        MainActivity main = openRequests("sato2", "ゲーム本体");
        // The buyer withdraws the request through the API with their own cookie while the seller's
        // list still shows it.
        Trades.form(server, Trades.cookie(server, "yuki2"), "DELETE", "/items/" + id + "/buy", "");

        AppHarness.tap(Trades.tappable(Trades.text(screen(main), "yuki2")));
        Trades.choose("購入申請を承認する");
        answer(true);
        until("the refusal", () -> dialogText().contains("購入申請が見つかりません"));
        // retrying reloads the list, now empty: the screen tells so and closes
        answer(true);
        until("the empty list", () -> dialogText().contains("購入申請しているユーザーがいません"));
        answer(true);
        settle();
        assertTrue(Trades.top(main) instanceof ItemDetailFragment);
        // No deal screen was started, and the item's status reads 0 once the request is gone.
        assertNull(AppHarness.nextStarted(main));
        assertEquals(0, item(id).get("status").getAsInt());
    }
}
