/*
 * Drives the deal screen through a Robolectric app run against a local API server, checking both
 * what the screen shows and what the server stores. Each test sets its starting state straight
 * through the server with `Trades` (paid, accepted or reported shipped), opens the deal as a user
 * would, and then taps, types and answers dialogs. Network answers and delayed app steps are
 * awaited with `settle` or `until`. Server state is read back as JSON to confirm each step. The
 * seller's and the buyer's views are opened as separate activities within the same test.
 */
package jp.norrato.product.otama.deal;

import static jp.norrato.product.otama.deal.Trades.answer;
import static jp.norrato.product.otama.deal.Trades.dialogText;
import static jp.norrato.product.otama.deal.Trades.screen;
import static jp.norrato.product.otama.deal.Trades.settle;
import static jp.norrato.product.otama.deal.Trades.shown;
import static jp.norrato.product.otama.deal.Trades.type;
import static jp.norrato.product.otama.deal.Trades.until;
import static jp.norrato.product.otama.deal.Trades.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonObject;

import jp.norrato.product.otama.AppHarness;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.WebViewFragment;
import jp.norrato.product.otama.profile.UserProfileFragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

/** The deal screen of both sides: shipping, tracking, the receipt and the ratings, the trade chat. */
@RunWith(RobolectricTestRunner.class)
public class DealTest {

    /**
     * One server serves every test in the class. Each test uses its own pair of user names and its
     * own item name, so one test never opens another's trade and the order of tests does not
     * matter.
     */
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

    private static DealActivity open(String user, String item) {
        // openDeal has already set up the activity and waited for its to-do text, so the activity
        // returned here is ready to read.
        return Trades.openDeal(server, user, item).get();
    }

    private static String step(DealActivity deal) {
        // The to-do text is the deal's current step label, and tests compare it whole.
        return ((TextView) deal.findViewById(R.id.deal_todo_todo_text)).getText().toString();
    }

    /** The address shown on the page of the web view on top. */
    private static String page(DealActivity deal) {
        // Checking the fragment type first makes a wrong screen fail here, and not as a null view
        // on the next line.
        assertTrue(Trades.top(deal) instanceof WebViewFragment);
        // Robolectric's WebView only records the last URL it was given, with nothing fetched, so
        // help and billing addresses can be compared exactly.
        return shadowOf((WebView) screen(deal).findViewById(R.id.otama_web_view_fragment_webview)).getLastLoadedUrl();
    }

    private static void back(DealActivity deal) {
        deal.onBackPressed();
        // The pop after Back runs as a delayed step, so settle lets it finish before the next tap
        // or check.
        settle();
    }

    private static JsonObject item(String user, long id) {
        // The item is read fresh from the server on every call, so passing it to until polls the
        // current status.
        return Trades.get(server, user, "/items/" + id);
    }

    @Test
    public void theSellerCopiesTheAddressAndShipsWithATrackingNumberTheBuyerFollows() {
        // The trade is listed, requested, accepted and paid before the app starts, so the seller
        // opens straight at the shipping step.
        long id = Trades.paid(server, "mori1", "hana1", "ポスター 2枚", 2000, "");
        DealActivity seller = open("mori1", "ポスター 2枚");
        View deal = seller.findViewById(android.R.id.content);
        assertEquals("商品を発送してください", step(seller));
        // once paid, the seller can no longer cancel
        assertEquals(View.GONE, seller.findViewById(R.id.deal_todo_cancel_button).getVisibility());
        // The seller is shown 1,800 yen on a 2,000 yen listing, which is 200 below the listed
        // price.
        assertTrue(shown(deal).contains("1,800 円"));

        // view matches only visible views. A long press on the address copies the address that
        // Trades.address stored for the buyer.
        view(deal, R.id.deal_delivery_info_address_text).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) seller.getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the first clip item is read, and contains lets other text around the street and
        // name line pass.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("東京都千代田区千代田1-1\n山田 花子"));
        assertEquals("住所をコピーしました", ShadowToast.getTextOfLatestToast());

        // the other side's card opens their profile; the help links their pages
        AppHarness.tap(view(deal, R.id.deal_user_info_user_button));
        // settle lets the profile fragment's push run before the top fragment is checked.
        settle();
        assertTrue(Trades.top(seller) instanceof UserProfileFragment);
        back(seller);
        AppHarness.tap(Trades.text(deal, "取引の流れ"));
        settle();
        assertEquals("https://example.com/help/trade_flow", page(seller));
        back(seller);

        // The number is set directly on the field. The send button asks for confirmation, and
        // answer only idles once, so the server round trip is awaited with until.
        type(deal, R.id.deal_delivery_info_tracking_number_input, "123456789012");
        AppHarness.tap(view(deal, R.id.deal_delivery_info_send_button));
        answer(true);
        // Status 4 is what the server reports once the item is marked sent. The trouble test below
        // expects the same value after a shipping report posted straight to the server.
        until("the item sent", () -> item("mori1", id).get("status").getAsInt() == 4);
        until("the next step", () -> "購入者の評価待ち".equals(step(seller)));

        // The buyer's deal is opened only after shipping, so it loads the new state and the
        // tracking button.
        DealActivity buyer = open("hana1", "ポスター 2枚");
        assertEquals("受け取り評価をしてください", step(buyer));
        AppHarness.tap(buyer.findViewById(R.id.deal_todo_tracking_button));
        settle();
        // The tracking address carries the number typed by the seller.
        assertEquals("https://example.com/tracking?code=123456789012&method=1", page(buyer));
    }

    @Test
    public void anonymousDeliveryLeadsTheSellerToTheDeliveryServicesPage() {
        // Because list puts more before its defaults, this delivery_method=4 wins over the default
        // delivery_method=1.
        long id = Trades.paid(server, "mori5", "hana5", "缶バッジ 匿名", 600, "&delivery_method=4");
        DealActivity seller = open("mori5", "缶バッジ 匿名");
        AppHarness.tap(view(seller.findViewById(android.R.id.content), R.id.deal_delivery_info_otaneko_start_button));
        settle();
        // The page is served by the test server itself, so the expected address is built from
        // server.url() and the item id.
        assertEquals(server.url() + "/otaneko/" + id, page(seller));
    }

    @Test
    public void theBuyerRatesOnReceiptThenTheSellerAndEachSeesTheOthersRating() {
        long id = Trades.paid(server, "mori2", "hana2", "アクスタ 2体", 1600, "");
        // The seller's shipping report is posted straight to the server with an empty message, so
        // the buyer opens at the receipt and rating step.
        Trades.form(server, Trades.cookie(server, "mori2"), "POST", "/items/" + id + "/delivery_report", "message=");
        DealActivity buyer = open("hana2", "アクスタ 2体");
        View deal = buyer.findViewById(android.R.id.content);

        AppHarness.tap(buyer.findViewById(R.id.deal_todo_estimate_select_button));
        settle();
        assertTrue(Trades.top(buyer) instanceof EvaluationSelectFragment);
        // pickFrom taps the row in the picker and settles, which returns to the deal with the
        // rating set.
        Trades.pickFrom(buyer, "良い");
        type(deal, R.id.deal_todo_estimate_message, "ありがとうございました");
        ((CheckBox) buyer.findViewById(R.id.deal_todo_check_box_1)).setChecked(true);
        ((CheckBox) buyer.findViewById(R.id.deal_todo_check_box_2)).setChecked(true);
        // Both check boxes are ticked before this tap. The next test shows that leaving one
        // unticked is refused.
        AppHarness.tap(buyer.findViewById(R.id.deal_todo_estimate_done_button));
        assertTrue(dialogText(), dialogText().contains("「アクスタ 2体」（1,600 円）を受け取りましたか？"));
        answer(true);
        // a good rating asks once for a review of the app
        until("the review prompt", () -> dialogText().contains("レビューのお願い"));
        // Declining the review prompt leaves the deal to move on to its next step.
        answer(false);
        until("the next step", () -> "出品者の評価待ち".equals(step(buyer)));
        // Status 5 follows the buyer's rating. It was 4 after the shipping report.
        assertEquals(5, item("hana2", id).get("status").getAsInt());

        DealActivity seller = open("mori2", "アクスタ 2体");
        View sellerDeal = seller.findViewById(android.R.id.content);
        assertEquals("購入者を評価してください", step(seller));
        AppHarness.tap(seller.findViewById(R.id.deal_todo_estimate_select_button));
        settle();
        Trades.pickFrom(seller, "良い");
        AppHarness.tap(seller.findViewById(R.id.deal_todo_estimate_done_button));
        assertTrue(dialogText().contains("購入者を評価して取引を完了しますか？"));
        answer(true);
        until("the deal complete", () -> "取引完了".equals(step(seller)));
        // After the seller's rating no review prompt is showing.
        assertFalse(dialogText().contains("レビューのお願い"));
        // the seller sees the buyer's rating and words
        assertTrue(shown(sellerDeal).contains("良い出品者でした"));
        assertTrue(shown(sellerDeal).contains("ありがとうございました"));
        JsonObject rated = Trades.get(server, "hana2", "/users/" + Trades.userId(server, "hana2") + "/estimates");
        // The buyer's estimate list holds one entry, with value 1 for the seller's good rating.
        assertEquals(1, rated.getAsJsonArray("list").get(0).getAsJsonObject().get("value").getAsInt());

        // The buyer's old activity still holds the earlier state, so it is closed and a fresh one
        // is opened to load the completed deal.
        buyer.onBackPressed();
        DealActivity again = open("hana2", "アクスタ 2体");
        assertEquals("取引完了", step(again));
        assertTrue(shown(again.findViewById(android.R.id.content)).contains("良い購入者でした"));
    }

    @Test
    public void withoutARatingOrTheReceiptTickedNothingIsRatedAndTheTroubleHelpOffered() {
        // The setup is the same as in the rating test: paid, then reported shipped through the
        // server.
        long id = Trades.paid(server, "mori3", "hana3", "CD 3枚", 1200, "");
        Trades.form(server, Trades.cookie(server, "mori3"), "POST", "/items/" + id + "/delivery_report", "message=");
        DealActivity buyer = open("hana3", "CD 3枚");

        // With no rating chosen, tapping done shows an error dialog, and answering it sends
        // nothing.
        AppHarness.tap(buyer.findViewById(R.id.deal_todo_estimate_done_button));
        assertTrue(dialogText().contains("評価を選択してください"));
        answer(true);

        AppHarness.tap(buyer.findViewById(R.id.deal_todo_estimate_select_button));
        settle();
        Trades.pickFrom(buyer, "ふつう");
        ((CheckBox) buyer.findViewById(R.id.deal_todo_check_box_1)).setChecked(true);
        // Only the first box is ticked here, and the receipt check is refused.
        AppHarness.tap(buyer.findViewById(R.id.deal_todo_estimate_done_button));
        assertTrue(dialogText().contains("受け取りの確認にチェックを入れてください"));
        answer(true);
        settle();
        // Answering the receipt dialog opens the help page for receiving trouble in the web view.
        assertEquals("https://example.com/help/receive_trouble", page(buyer));
        // The status is still the post-shipping 4, so nothing was rated.
        assertEquals(4, item("hana3", id).get("status").getAsInt());
    }

    @Test
    public void aTradeMessageSentFromTheChatReachesTheOtherSide() {
        // The trade is only accepted and not paid, so the chat is usable before payment.
        long id = Trades.accepted(server, "mori4", "hana4", "トレカ 10枚", 900, "");
        DealActivity seller = open("mori4", "トレカ 10枚");
        AppHarness.tap(seller.findViewById(R.id.deal_message_go_message_view_button));
        settle();
        assertTrue(Trades.top(seller) instanceof DealMessageFragment);
        View chat = screen(seller);
        // A new trade's chat shows its empty-list text.
        assertTrue(shown(chat).contains("メッセージはまだありません"));

        type(chat, R.id.message_fragment_send_layout_edit_text, "明日発送します");
        AppHarness.tap(chat.findViewById(R.id.message_fragment_send_button));
        // settle lets the send request answer and the list redraw.
        settle();
        assertTrue(shown(chat).contains("明日発送します"));
        JsonObject messages = Trades.get(server, "hana4", "/items/" + id + "/timeline/messages");
        // The server, asked as the buyer, counts exactly one message on the item's timeline.
        assertEquals(1, messages.get("total_count").getAsInt());

        DealActivity buyer = open("hana4", "トレカ 10枚");
        // The buyer's deal screen shows the latest trade message.
        assertTrue(shown(buyer.findViewById(android.R.id.content)).contains("明日発送します"));
    }
}
