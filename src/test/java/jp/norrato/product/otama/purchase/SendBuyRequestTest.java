/*
 * Covers the buy request flow started from an item page. Each test lists a fresh item for its own
 * seller through Trades.list, signs a buyer in and opens the request screen with openBuyRequest.
 * It then fills in or leaves out the address, answers the dialogs, and checks the seller's
 * buy_requests count on the server. The server is shared across the class, so every test uses its
 * own seller and buyer names and its own item. settle follows each tap whose dialog or screen
 * change is checked next, and the @After settle runs it once more after every test.
 */
package jp.norrato.product.otama.purchase;

import static jp.norrato.product.otama.deal.Trades.answer;
import static jp.norrato.product.otama.deal.Trades.dialogText;
import static jp.norrato.product.otama.deal.Trades.screen;
import static jp.norrato.product.otama.deal.Trades.settle;
import static jp.norrato.product.otama.deal.Trades.shown;
import static jp.norrato.product.otama.deal.Trades.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;

import com.google.gson.JsonObject;

import jp.norrato.product.otama.AppHarness;
import jp.norrato.product.otama.MainActivity;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.deal.Trades;
import jp.norrato.product.otama.item.ItemDetailFragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

/** Sending a buy request from the item page: address, confirmation, the age check. */
@RunWith(RobolectricTestRunner.class)
public class SendBuyRequestTest {

    /**
     * One server for all tests; the items and requests of one test stay for the next.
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

    /** The buy button of the item page opens the buy request screen. */
    private static MainActivity openBuyRequest(String buyer, String item) {
        // Trades.openItem opens the item as the buyer; the item page's action button is the buy
        // button.
        MainActivity main = Trades.openItem(server, buyer, item);
        // The assertion fails at once if the tap led to any screen other than the buy request
        // form.
        AppHarness.tap(main.findViewById(R.id.item_fragment_action_button));
        settle();
        assertTrue(Trades.top(main) instanceof SendBuyRequestFragment);
        return main;
    }

    /**
     * The buy requests of an item are read with the seller's session; callers use total_count and
     * the list of the parsed JSON.
     */
    private static JsonObject requests(String seller, long item) {
        return Trades.get(server, seller, "/items/" + item + "/buy_requests");
    }

    @Test
    public void aBuyRequestWithANewAddressReachesTheSeller() {
        // Trades.list returns the new item's id; the last argument holds extra parameters for the
        // listing, empty here for the defaults.
        long item = Trades.list(server, "uri1", "缶バッジ 3個", 1000, "");
        MainActivity main = openBuyRequest("kai1", "缶バッジ 3個");
        View form = screen(main);
        // The form shows the 1,000 price and the default delivery method.
        assertTrue(shown(form).contains("1,000"));
        assertTrue(shown(form).contains("普通郵便"));
        // The commission section opens only on tap, and for this 1,000 item it shows 150.
        AppHarness.tap(Trades.view(form, R.id.deal_payment_info_commission_view_button));
        assertTrue(shown(Trades.view(form, R.id.deal_payment_info_commission_view)).contains("150"));

        // the address form: the zip code search fills in the prefecture and the town
        type(form, R.id.edit_delivery_info_family_name, "山田");
        type(form, R.id.edit_delivery_info_first_name, "花子");
        type(form, R.id.edit_delivery_info_phone_number, "0312345678");
        type(form, R.id.edit_delivery_info_zip_code, "1000001");
        AppHarness.tap(Trades.view(form, R.id.edit_delivery_info_search_button));
        // The address comes back from a request, so until polls for the town before the prefecture
        // is checked.
        Trades.until("the address found", () -> shown(form).contains("千代田区千代田"));
        assertTrue(shown(form).contains("東京都"));

        // The send button does not send at once; it first shows a confirmation naming the item and
        // its price, and answer(true) accepts it.
        AppHarness.tap(main.findViewById(R.id.send_buy_request_fragment_button));
        settle();
        assertTrue(dialogText(), dialogText().contains("「缶バッジ 3個」を1,000 円で購入します"));
        answer(true);
        // Polled on the server rather than on the screen: the request counts as sent once the
        // seller's list holds exactly one.
        Trades.until("the request sent", () -> requests("uri1", item).get("total_count").getAsInt() == 1);
        settle();
        // On success a toast appears and the request screen closes, leaving the item page on top.
        assertEquals("購入を申し込みました", ShadowToast.getTextOfLatestToast());
        assertTrue(Trades.top(main) instanceof ItemDetailFragment);
        assertEquals("kai1", requests("uri1", item).getAsJsonArray("list").get(0).getAsJsonObject()
                .getAsJsonObject("buyer").get("name").getAsString());
        // The address typed into the form is also stored on the buyer's account.
        JsonObject saved = Trades.get(server, "kai1", "/users/me").getAsJsonObject("delivery_info");
        assertEquals("千代田区千代田", saved.get("address1").getAsString());
        // The prefecture found for the zip code is stored as code 13.
        assertEquals(13, saved.get("prefecture_code").getAsInt());
    }

    @Test
    public void nothingIsSentWithoutAnAddressOrWhenTheBuyerDeclinesPayingTheDelivery() {
        // The extra parameters set a delivery method and cost type, for which the confirmation
        // warns that the delivery is paid on arrival.
        long item = Trades.list(server, "uri2", "ぬいぐるみ 着払い", 800, "&delivery_method=3&delivery_cost_type=1");
        MainActivity main = openBuyRequest("kai2", "ぬいぐるみ 着払い");

        // With no address saved the send button stops at a validation dialog asking for the family
        // name, and nothing is sent.
        AppHarness.tap(main.findViewById(R.id.send_buy_request_fragment_button));
        settle();
        assertTrue(dialogText(), dialogText().contains("姓を入力してください"));
        answer(true);

        // Trades.address gives the buyer a saved address on the server, and the screen is opened
        // again so it starts with that address.
        Trades.address(server, "kai2");
        main = openBuyRequest("kai2", "ぬいぐるみ 着払い");
        AppHarness.tap(main.findViewById(R.id.send_buy_request_fragment_button));
        settle();
        assertTrue(dialogText(), dialogText().contains("配送料は着払いです"));
        // Declining the delivery-cost warning ends the attempt.
        answer(false);
        settle();
        // An empty dialogText means no further dialog followed the refusal.
        assertEquals("", dialogText());
        assertEquals(0, requests("uri2", item).get("total_count").getAsInt());
    }

    @Test
    public void anAgeLimitedItemAsksTheAgeAndUnderTwentyNeedsConsent() {
        // The item is put in category 23, which this test expects to lead to the age check.
        long item = Trades.list(server, "uri3", "成人向け同人誌", 1200, "&category_id=23");
        Trades.address(server, "kai3");
        MainActivity main = openBuyRequest("kai3", "成人向け同人誌");
        AppHarness.tap(main.findViewById(R.id.send_buy_request_fragment_button));
        settle();
        // Accepts the purchase confirmation; the age check screen opens after it.
        answer(true);
        Trades.until("the age check", () -> Trades.top(main) instanceof AgeVerificationFragment);
        View age = screen(main);

        // An age of 0 is refused with a dialog asking for a valid age, before any request.
        type(age, R.id.age_verification_age_input, "0");
        AppHarness.tap(age.findViewById(R.id.age_verification_ok_button));
        assertTrue(dialogText().contains("正しい年齢を入力してください"));
        answer(true);

        // At 17 the consent checkbox becomes visible; with it unticked, OK stops at the consent
        // dialog.
        type(age, R.id.age_verification_age_input, "17");
        settle();
        CheckBox consent = (CheckBox) age.findViewById(R.id.age_verification_check_box);
        assertEquals(View.VISIBLE, consent.getVisibility());
        AppHarness.tap(age.findViewById(R.id.age_verification_ok_button));
        assertTrue(dialogText().contains("同意のチェックを入れてください"));
        answer(true);

        // the server holds this category to 18 and up: 17 even with consent is refused
        consent.setChecked(true);
        AppHarness.tap(age.findViewById(R.id.age_verification_ok_button));
        // The refusal comes back from the server, so until waits for its dialog, and the request
        // count staying 0 shows nothing was stored.
        Trades.until("the refusal", () -> dialogText().contains("年齢確認が必要です"));
        answer(true);
        assertEquals(0, requests("uri3", item).get("total_count").getAsInt());

        // At 18 the request goes through; the consent box is still ticked from the step before.
        type(age, R.id.age_verification_age_input, "18");
        settle();
        AppHarness.tap(age.findViewById(R.id.age_verification_ok_button));
        // The request is counted on the server before the closing screens are checked.
        Trades.until("the request sent", () -> requests("uri3", item).get("total_count").getAsInt() == 1);
        settle();
        // both the age check and the buy request screen close
        assertTrue(Trades.top(main) instanceof ItemDetailFragment);
        // No error dialog may be left after the successful send.
        assertFalse(dialogText().contains("エラー"));
    }
}
