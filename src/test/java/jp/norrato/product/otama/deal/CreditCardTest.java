/*
 * Tests card payment inside a deal against a shared local server whose billing answer is switched
 * with setBillingPaid. Each test sets up an accepted deal with Trades.accepted, opens it as the
 * buyer, and walks to the card step with payByCard. Whether saved cards exist decides the screen
 * that follows: the input form, or the saved-card list. confirmed closes the payment screens and
 * waits for the deal to show its next to-do, and cards reads the buyer's saved cards from the
 * server.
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
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;

import jp.norrato.product.otama.AppHarness;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.setting.CreditCardSelectFragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ApiServer;

/** Paying by card: a new card (and the incomplete number), a charge billing does not make, a saved card, deleting one. */
@RunWith(RobolectricTestRunner.class)
public class CreditCardTest {

    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Lets the last answers in before the next test, and the billing stand-in unpaid again. */
    @After
    public void settleAndBillingUnpaid() {
        settle();
        // Reset after every test because setBillingPaid changes the shared server; a test that
        // sets it paid would otherwise let the next test's charge succeed.
        server.setBillingPaid(false);
    }

    /** From the deal: the payment screen, the card method, "next". */
    private static void payByCard(DealActivity deal) {
        AppHarness.tap(deal.findViewById(R.id.deal_payment_info_select_method));
        settle();
        // Waits until the point balance has loaded, seen as "pt" ending a line, before a method is
        // chosen.
        until("the balance", () -> shown(screen(deal)).contains("pt\n"));
        AppHarness.tap(deal.findViewById(R.id.deal_payment_select_fragment_method));
        settle();
        AppHarness.tap(deal.findViewById(R.id.deal_payment_select_method_fragment_credit_card));
        settle();
        // Choosing the card method and pressing ok moves on to the card step.
        AppHarness.tap(deal.findViewById(R.id.payment_ok_button));
        settle();
    }

    /** The confirmation's button closes the payment screens: the deal shows it paid. */
    private static void confirmed(DealActivity deal) {
        // The payment answers asynchronously, so the test waits for the confirmation fragment to
        // reach the top.
        until("the confirmation", () -> Trades.top(deal) instanceof PaymentConfirmFragment);
        assertTrue(shown(screen(deal)).contains("支払い方法を確定しました"));
        AppHarness.tap(screen(deal).findViewById(R.id.payment_ok_button));
        // The deal counts as paid once its fragment is back on top and its to-do reads 発送待ち.
        until("the deal paid", () -> Trades.top(deal) instanceof DealFragment
                && "発送待ち".contentEquals(((TextView) deal.findViewById(R.id.deal_todo_todo_text)).getText()));
    }

    private static JsonArray cards(String user) {
        return Trades.get(server, user, "/credit_cards").getAsJsonArray("list");
    }

    /** Saves a card on the server, as a card payment that billing refuses still does. */
    private static void savedCard(String buyer, long item, String number) {
        // The PUT must fail while billing is unpaid, so Trades.form raises the AssertionError that
        // assertThrows expects; register_card=true still leaves the card saved. Only the number
        // changes between calls.
        assertThrows(AssertionError.class, () -> Trades.form(server, Trades.cookie(server, buyer), "PUT", "/items/" + item + "/payment",
                "payment_method=1&card_no=" + number + "&card_expire=12/30&card_secret=123&register_card=true&point=0"));
    }

    @Test
    public void aNewCardIsEnteredAndSavedAndAnIncompleteNumberRefused() {
        Trades.accepted(server, "ken1", "mio1", "色紙", 3000, "");
        DealActivity deal = Trades.openDeal(server, "mio1", "色紙").get();
        payByCard(deal);
        assertTrue(Trades.top(deal) instanceof CreditCardInputFragment);
        View form = screen(deal);
        // A four-digit number is incomplete: once the dialog is answered the server's refusal is
        // shown, and no card is saved.
        type(form, R.id.payment_credit_card_number, "4111");
        type(form, R.id.payment_credit_card_month, "7");
        type(form, R.id.payment_credit_card_year, "30");
        type(form, R.id.payment_credit_card_security_code, "123");
        AppHarness.tap(form.findViewById(R.id.payment_ok_button));
        answer(true);
        until("the refusal", () -> dialogText().contains("カード情報が正しくありません"));
        answer(true);
        assertEquals(0, cards("mio1").size());

        type(form, R.id.payment_credit_card_number, "4111111111111111");
        ((CheckBox) form.findViewById(R.id.deal_payment_input_credit_card_info_fragment_save_check_box)).setChecked(true);
        AppHarness.tap(form.findViewById(R.id.payment_ok_button));
        // the card company approves
        server.setBillingPaid(true);
        answer(true);
        confirmed(deal);
        // The saved card comes back masked to its last four digits, and month 7 with year 30 is
        // stored as 07/30.
        assertEquals("************1111", cards("mio1").get(0).getAsJsonObject().get("card_no").getAsString());
        assertEquals("07/30", cards("mio1").get(0).getAsJsonObject().get("card_expire").getAsString());
    }

    @Test
    public void aChargeTheBillingServiceDoesNotMakeIsRefusedAndTheDealStaysToPay() {
        long id = Trades.accepted(server, "ken3", "mio3", "缶バッジ", 2000, "");
        DealActivity deal = Trades.openDeal(server, "mio3", "缶バッジ").get();
        payByCard(deal);
        View form = screen(deal);
        type(form, R.id.payment_credit_card_number, "4111111111111111");
        type(form, R.id.payment_credit_card_month, "7");
        type(form, R.id.payment_credit_card_year, "30");
        type(form, R.id.payment_credit_card_security_code, "123");
        AppHarness.tap(form.findViewById(R.id.payment_ok_button));
        answer(true);
        // Either outcome ends the wait, an error dialog or the confirmation screen, so a wrong
        // success fails the checks below instead of timing out.
        until("the answer", () -> !dialogText().isEmpty() || Trades.top(deal) instanceof PaymentConfirmFragment);
        String refusal = dialogText();

        // the deal opens again from the start, still to pay
        DealActivity again = Trades.openDeal(server, "mio3", "缶バッジ").get();
        assertTrue(refusal, refusal.contains(deal.getString(R.string.error_dialog_title)) && refusal.contains("カード決済ができませんでした"));
        // After the refusal, the first deal screen stays on the card form.
        assertTrue(Trades.top(deal) instanceof CreditCardInputFragment);
        assertEquals("お支払いください", ((TextView) again.findViewById(R.id.deal_todo_todo_text)).getText().toString());
        assertTrue(Trades.view(screen(again), R.id.deal_payment_info_select_method) != null);
        // no payment is kept
        assertTrue(assertThrows(AssertionError.class, () -> Trades.get(server, "mio3", "/items/" + id + "/payment"))
                .getMessage().contains("2409"));
    }

    @Test
    public void aSavedCardIsChosenAfterAnotherIsDeleted() {
        long id = Trades.accepted(server, "ken2", "mio2", "タペストリー", 4000, "");
        // Two cards are saved through failed payments so that the deal opens on the saved-card
        // list instead of the form; the later card is listed.
        savedCard("mio2", id, "4111111111112222");
        savedCard("mio2", id, "5555555555553333");
        DealActivity deal = Trades.openDeal(server, "mio2", "タペストリー").get();
        payByCard(deal);
        assertTrue(Trades.top(deal) instanceof SelectCreditCardFragment);
        assertTrue(shown(screen(deal)).contains("************3333"));

        AppHarness.tap(Trades.text(screen(deal), "登録カードの管理"));
        settle();
        assertTrue(Trades.top(deal) instanceof CreditCardSelectFragment);
        View row = Trades.text(screen(deal), "************3333");
        // Climbs from the number's text view up to the row directly under the ListView, the view
        // that holds that row's delete button.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        AppHarness.tap(row.findViewById(R.id.select_credit_card_cell_delete_button));
        assertTrue(dialogText().contains("このカードを削除しますか？"));
        answer(true);
        // Deletion is asynchronous; the wait ends once the server holds a single card.
        until("the card deleted", () -> cards("mio2").size() == 1);
        settle();
        // Going back leaves card management for the payment's card list, which no longer shows the
        // deleted card.
        deal.onBackPressed();
        settle();
        // the card list of the payment follows the deletion
        assertTrue(Trades.top(deal) instanceof SelectCreditCardFragment);
        assertTrue(!shown(screen(deal)).contains("************3333"));

        Trades.pick((ListView) screen(deal).findViewById(R.id.select_credit_card_fragment_list_view), "************2222");
        assertTrue(dialogText().contains("このカードで支払いますか？"));
        server.setBillingPaid(true);
        answer(true);
        confirmed(deal);
        // Picking the remaining card asks for confirmation; with billing set to pay, accepting it
        // completes the payment, and payment_method on the server reads 1.
        assertEquals(1, Trades.get(server, "mio2", "/items/" + id + "/payment").get("payment_method").getAsInt());
    }
}
