package jp.norrato.product.otama.exhibit;

import static jp.norrato.product.otama.exhibit.SellScreen.answer;
import static jp.norrato.product.otama.exhibit.SellScreen.dialog;
import static jp.norrato.product.otama.exhibit.SellScreen.top;
import static jp.norrato.product.otama.exhibit.SellScreen.type;
import static jp.norrato.product.otama.exhibit.SellScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import jp.norrato.product.otama.AppHarness;
import jp.norrato.product.otama.MainActivity;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.StartTest;
import jp.norrato.product.otama.api.model.Account;
import jp.norrato.product.otama.setting.LoginRegisterDialogFragment;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ExhibitTest {

    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAtServer() {
        AppHarness.pointAt(server);
    }

    @Test
    public void aPhotographedItemIsListedAndShowsOnTheTimeline() throws Exception {
        AppHarness.signIn(server, "seller1");
        MainActivity main = AppHarness.startAgreed();
        ExhibitActivity sell = SellScreen.open(main);
        ExhibitFragment form = top(sell, ExhibitFragment.class);
        SellScreen.takePhoto(sell, form, 0);
        SellScreen.fillDetails(sell, "テスト缶バッジ");

        // The price is left out: the form names it and sends nothing.
        AppHarness.tap(sell.findViewById(R.id.exhibit_confirm_button));
        assertTrue(StartTest.visibleText(dialog().getWindow().getDecorView()).contains(sell.getString(R.string.sell_error_no_price)));
        answer(true);

        type(sell, R.id.exhibit_item_price_input, "1234");
        waitFor("the commission", () -> "123円".equals(text(sell, R.id.exhibit_item_fee_text)));
        assertEquals("1111円", text(sell, R.id.exhibit_item_benefit_text));
        AppHarness.tap(sell.findViewById(R.id.exhibit_confirm_button));
        answer(true);
        waitFor("the listing to finish", sell::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(sell).getResultCode());

        JsonObject listed = newestItem();
        assertEquals("テスト缶バッジ", listed.get("name").getAsString());
        assertEquals(1234, listed.get("price").getAsInt());
        assertEquals(11, listed.get("category_id").getAsInt());
        assertEquals(1, listed.getAsJsonArray("pictures").size());
        shadowOf(main).receiveResult(sell.getIntent(), Activity.RESULT_OK, null);
        waitFor("the new item on the timeline", () -> StartTest.visibleText(main.findViewById(android.R.id.content)).contains("テスト缶バッジ"));

        // The next listing offers the last one's delivery details.
        ExhibitActivity next = SellScreen.open(main);
        AppHarness.tap(next.findViewById(R.id.exhibit_use_last_data_button_delivery_data));
        waitFor("the last delivery method", () -> "ゆうパック".equals(text(next, R.id.exhibit_item_delivery_method_text)));
        assertEquals("東京都", text(next, R.id.exhibit_item_delivery_from_text));
    }

    @Test
    public void leavingWithChangesAsksWhetherToKeepTheDraft() {
        AppHarness.signIn(server, "seller2");
        MainActivity main = AppHarness.startAgreed();
        ExhibitActivity sell = SellScreen.open(main);
        type(sell, R.id.exhibit_item_name_input, "下書きの品");
        AppHarness.tap(sell.findViewById(R.id.navigation_bar_left_button));
        answer(true);
        assertTrue(sell.isFinishing());

        ExhibitActivity again = SellScreen.open(main);
        assertEquals("下書きの品", text(again, R.id.exhibit_item_name_input));
        AppHarness.tap(again.findViewById(R.id.navigation_bar_left_button));
        answer(false);
        assertTrue(again.isFinishing());
        assertEquals("", text(SellScreen.open(main), R.id.exhibit_item_name_input));
    }

    @Test
    public void withoutAnAccountTheSellTabAsksToLogInFirst() {
        Account.getSharedInstance(RuntimeEnvironment.getApplication()).logout(RuntimeEnvironment.getApplication());
        ExhibitActivity sell = SellScreen.open(AppHarness.startAgreed());
        assertNotNull(top(sell, LoginRegisterDialogFragment.class));
        assertNull(top(sell, ExhibitFragment.class));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The newest listed item as the server answers it. */
    private static JsonObject newestItem() throws Exception {
        try (InputStream in = new URL(server.url() + "/v2/items?start=0&limit=1").openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject()
                    .getAsJsonArray("list").get(0).getAsJsonObject();
        }
    }
}
