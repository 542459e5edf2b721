/*
 * Walks the buyer's payment flow on the deal screen against a local API server. The server starts
 * from a copy of the seed data with carrier billing switched on. A shared choose helper taps
 * through the payment screen, the method list and a method. Each test then completes the forms and
 * dialogs and checks the server's payment record and the deal's step. A convenience-store payment
 * stays unpaid because the test never completes it. A carrier payment turns paid only after
 * server.completePayment.
 */
package jp.norrato.product.otama.deal;

import static jp.norrato.product.otama.deal.Trades.answer;
import static jp.norrato.product.otama.deal.Trades.dialogText;
import static jp.norrato.product.otama.deal.Trades.screen;
import static jp.norrato.product.otama.deal.Trades.settle;
import static jp.norrato.product.otama.deal.Trades.shown;
import static jp.norrato.product.otama.deal.Trades.type;
import static jp.norrato.product.otama.deal.Trades.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import jp.norrato.product.otama.AppHarness;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.WebViewFragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ApiServer;

/**
 * The buyer chooses and makes a payment: convenience store or ATM numbers, a change of method,
 * points, carrier billing. The billing stand-in stays unpaid until the test says otherwise.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    /**
     * One server serves every test in the class, and each test uses its own buyer, seller and item
     * names.
     */
    private static ApiServer server;

    /** The start-up data with carrier billing (docomo) open. */
    @BeforeClass
    public static void startServer() throws Exception {
        // The replace adds the docomo flag and puts a zero commission under key "7" at the start
        // of payment_commissions, and 7 is the payment_method the carrier test expects. It only
        // works if the seed contains exactly that quoted key text; otherwise the seed is left
        // unchanged and only the carrier test fails.
        String seed = new String(Files.readAllBytes(Paths.get("stubs/server/stubserver/seed.json")), StandardCharsets.UTF_8)
                .replace("\"payment_commissions\": {", "\"carrier_docomo_started\": true, \"payment_commissions\": {\"7\": 0, ");
        // ApiServer.start takes a path, so the changed seed is written to a temporary file.
        Path file = Files.createTempFile("seed", ".json");
        Files.write(file, seed.getBytes(StandardCharsets.UTF_8));
        server = ApiServer.start(0, file);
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

    private static String step(DealActivity deal) {
        // The to-do text is the deal's current step label.
        return ((TextView) deal.findViewById(R.id.deal_todo_todo_text)).getText().toString();
    }

    /** From the deal: the payment screen, the method list, the method, then "next". */
    private static void choose(DealActivity deal, int method) {
        AppHarness.tap(deal.findViewById(R.id.deal_payment_info_select_method));
        settle();
        assertTrue(Trades.top(deal) instanceof DealPaymentSelectFragment);
        // shown ends every text with a newline, so "pt\n" matches a text ending in pt, the points
        // balance. Waiting for it means the payment screen has loaded before its rows are tapped.
        until("the balance", () -> shown(screen(deal)).contains("pt\n"));
        AppHarness.tap(deal.findViewById(R.id.deal_payment_select_fragment_method));
        settle();
        assertTrue(Trades.top(deal) instanceof PaymentMethodFragment);
        // The caller gives the method row's id, such as the convenience/ATM row or the docomo row.
        AppHarness.tap(deal.findViewById(method));
        settle();
        // What follows OK depends on the method: the info form for convenience/ATM, or a
        // confirmation dialog for carrier billing.
        AppHarness.tap(deal.findViewById(R.id.payment_ok_button));
        settle();
    }

    private static JsonObject payment(String buyer, long id) {
        // call throws AssertionError on a 4xx or 5xx answer, which hasPayment turns into false.
        return Trades.get(server, buyer, "/items/" + id + "/payment");
    }

    private static boolean hasPayment(String buyer, long id) {
        try {
            // Any failure, not only a missing payment, makes this false.
            payment(buyer, id);
            return true;
        } catch (AssertionError e) {
            return false;
        }
    }

    @Test
    public void convenienceStoreNumbersAreShownAndTheMethodCanBeChangedToTheAtm() {
        long id = Trades.accepted(server, "tomo1", "rin1", "フィギュア", 2400, "");
        DealActivity deal = Trades.openDeal(server, "rin1", "フィギュア").get();
        // An accepted, unpaid trade opens at the buyer's payment step.
        assertEquals("お支払いください", step(deal));
        choose(deal, R.id.deal_payment_select_method_fragment_convenience_atm);
        assertTrue(Trades.top(deal) instanceof PaymentInfoFragment);
        View info = screen(deal);
        // The total shown is 2,550, which is 150 above the 2,400 price.
        assertTrue(shown(info).contains("2,550"));

        AppHarness.tap(info.findViewById(R.id.payment_ok_button));
        // OK with no place chosen is refused with a dialog, and nothing is sent.
        assertTrue(dialogText().contains("お支払い場所を選択してください"));
        answer(true);
        AppHarness.tap(info.findViewById(R.id.deal_payment_input_info_fragment_select_place));
        settle();
        Trades.pickFrom(deal, "ローソン");
        type(info, R.id.deal_payment_input_info_fragment_transfer_kana1, "ヤマダ");
        type(info, R.id.deal_payment_input_info_fragment_transfer_kana2, "ハナコ");
        type(info, R.id.deal_payment_input_info_fragment_transfer_phone_number, "0312345678");
        AppHarness.tap(info.findViewById(R.id.payment_ok_button));
        // This confirms the payment, and the deal screen then comes back once the server answers.
        answer(true);
        until("the payment numbers", () -> Trades.top(deal) instanceof DealFragment
                && shown(screen(deal)).contains("コンビニでお支払いください"));
        JsonObject pay = payment("rin1", id);
        // Status 0: the payment exists but is unpaid, since this test never calls completePayment.
        assertEquals(0, pay.get("status").getAsInt());
        assertEquals(1, pay.get("convenience_type").getAsInt());
        // The receipt number on screen is the one the server issued.
        assertTrue(shown(screen(deal)).contains(pay.get("receipt_no").getAsString()));
        assertEquals("お支払いください", step(deal));

        AppHarness.tap(deal.findViewById(R.id.deal_payment_info_change_method_button));
        assertTrue(dialogText().contains("支払い方法を変更しますか？"));
        // Confirming the change removes the payment on the server and reopens the payment screen.
        answer(true);
        until("the payment screen", () -> Trades.top(deal) instanceof DealPaymentSelectFragment);
        settle();
        // Once the change is confirmed, the GET for the payment fails, so no payment record is
        // left.
        assertFalse(hasPayment("rin1", id));
        // The balance is awaited again before the method row is tapped, for the same reason as in
        // choose.
        until("the balance", () -> shown(screen(deal)).contains("pt\n"));
        AppHarness.tap(deal.findViewById(R.id.deal_payment_select_fragment_method));
        settle();
        AppHarness.tap(deal.findViewById(R.id.deal_payment_select_method_fragment_convenience_atm));
        settle();
        AppHarness.tap(deal.findViewById(R.id.payment_ok_button));
        settle();
        // the names and phone number typed before are filled in again
        View atm = screen(deal);
        assertTrue(shown(atm).contains("ヤマダ"));
        AppHarness.tap(atm.findViewById(R.id.deal_payment_input_info_fragment_select_place));
        settle();
        // The same form is reused, now with the ATM place in place of the store.
        Trades.pickFrom(deal, "ATM（ペイジー）");
        AppHarness.tap(atm.findViewById(R.id.payment_ok_button));
        // The ATM choice raises its own notice dialog before the payment is sent.
        assertTrue(dialogText().contains("ゆうちょ銀行ATMでのお支払いです"));
        answer(true);
        until("the ATM numbers", () -> Trades.top(deal) instanceof DealFragment
                && shown(screen(deal)).contains("ATMでお支払いください"));
        pay = payment("rin1", id);
        // The changed payment is recorded with payment_method 3.
        assertEquals(3, pay.get("payment_method").getAsInt());
        // The payment code shown is the one the server stored as shuno_kikan_no.
        assertTrue(shown(screen(deal)).contains(pay.get("shuno_kikan_no").getAsString()));
    }

    @Test
    public void pointsCoveringThePricePayAtOnce() {
        long id = Trades.accepted(server, "tomo2", "mikan", "しおり", 400, "");
        DealActivity deal = Trades.openDeal(server, "mikan", "しおり").get();
        AppHarness.tap(deal.findViewById(R.id.deal_payment_info_select_method));
        settle();
        // The buyer's balance must read 500pt, which covers the 400 price.
        until("the balance", () -> shown(screen(deal)).contains("500pt"));
        AppHarness.tap(deal.findViewById(R.id.deal_payment_select_fragment_point_use_button));
        assertTrue(shown(screen(deal)).contains("ポイント"));
        AppHarness.tap(deal.findViewById(R.id.payment_ok_button));
        assertTrue(dialogText().contains("この内容で支払い方法を確定しますか？"));
        answer(true);
        // Points need no outside service, so a confirmation screen follows at once.
        until("the confirmation", () -> Trades.top(deal) instanceof PaymentConfirmFragment);
        assertTrue(shown(screen(deal)).contains("支払い方法を確定しました"));
        AppHarness.tap(screen(deal).findViewById(R.id.payment_ok_button));
        // Points make the payment paid without completePayment, so the deal goes straight to the
        // shipping wait.
        until("the deal paid", () -> Trades.top(deal) instanceof DealFragment && "発送待ち".equals(step(deal)));
        assertEquals(1, payment("mikan", id).get("status").getAsInt());
        // 500 points less the 400 price leaves 100.
        assertEquals(100, Trades.get(server, "mikan", "/users/me/point_balance").get("total").getAsLong());
    }

    @Test
    public void carrierBillingOpensItsPageAndTheDealWaitsForTheBillingService() {
        long id = Trades.accepted(server, "tomo3", "rin3", "ブロマイド", 1000, "");
        DealActivity deal = Trades.openDeal(server, "rin3", "ブロマイド").get();
        // Carrier billing has no info form: after choose, the confirmation dialog is already
        // showing.
        choose(deal, R.id.deal_payment_select_method_fragment_docomo);
        assertTrue(dialogText().contains("この内容で支払い方法を確定しますか？"));
        answer(true);
        until("the billing page", () -> Trades.top(deal) instanceof WebViewFragment);
        settle();
        // The billing address starts with O, the item id and a dash; only that prefix is fixed, so
        // startsWith is used.
        assertTrue(shadowOf((WebView) screen(deal).findViewById(R.id.otama_web_view_fragment_webview)).getLastLoadedUrl()
                .startsWith(server.url() + "/billing/O" + id + "-"));

        // left before the carrier bills: the deal, reloaded and opened again, is still to pay
        deal.onBackPressed();
        // The select button is visible again only once the reloaded deal is back at the unpaid
        // step.
        until("the deal to pay", () -> Trades.top(deal) instanceof DealFragment
                && Trades.view(screen(deal), R.id.deal_payment_info_select_method) != null);
        assertEquals("お支払いください", step(deal));
        // A fresh activity reads the server's state, and that state is still unpaid.
        DealActivity again = Trades.openDeal(server, "rin3", "ブロマイド").get();
        assertEquals("お支払いください", step(again));

        // chosen again, and the carrier bills the buyer; closing the page returns to the deal, reloaded
        choose(again, R.id.deal_payment_select_method_fragment_docomo);
        answer(true);
        until("the billing page", () -> Trades.top(again) instanceof WebViewFragment);
        settle();
        // The payment is completed on the server before Back, so the deal's reload after closing
        // the page sees it paid.
        server.completePayment(id);
        again.onBackPressed();
        until("the deal paid", () -> Trades.top(again) instanceof DealFragment && "発送待ち".equals(step(again)));
        // The stored method is 7, the key the seed change gave a zero commission.
        assertEquals(7, payment("rin3", id).get("payment_method").getAsInt());
    }
}
