/*
 * Exercises the offer list against an ApiServer for accounts and campaigns, and an AdNetworkStub
 * for offer stock, all started once for the class. Before each test the app's server_url
 * preference is pointed at the ApiServer and reloaded into ApiHelper. Each test then signs in by
 * setting the sign-up cookie and fetching the account. openList waits for the list's four
 * campaigns; startOffer taps a row and then the detail's point button; nextView takes the
 * ACTION_VIEW intent the app starts. The tests check which offers open a page and which show the
 * out-of-stock alert, and how the list behaves on rotation or without an account.
 */
package jp.norrato.product.otama.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import jp.norrato.android.IdRes;
import jp.norrato.android.view.MessageDialog;
import jp.norrato.product.otama.MainActivity;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.AccountApi;
import jp.norrato.product.otama.api.ApiHelper;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.Account;
import jp.norrato.product.otama.api.model.Campaign;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.util.PreferenceUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubads.AdNetworkStub;
import stubads.RewardNetworkStub;
import stubads.StandInServers;
import stubserver.ApiServer;

/** The reward offers: the list the offer push opens, from the server's campaigns; an offer's stock comes from the ad network. */
@RunWith(RobolectricTestRunner.class)
public class OfferTest {

    private static ApiServer server;
    /**
     * Shared across tests, so an ad added in one test is still there in later ones.
     */
    private static AdNetworkStub ads;
    private static StandInServers networks;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServers() throws Exception {
        // Tests read the address from url() and never hard-code a port.
        server = ApiServer.start(0);
        ads = new AdNetworkStub();
        networks = new StandInServers(ads, new RewardNetworkStub());
    }

    @AfterClass
    public static void stopServers() {
        server.stop();
        networks.stop();
    }

    /** Points the app's debug server setting at the stand-in; the device has no Play services. */
    @Before
    public void pointAtServer() {
        // declareActionUnbindable makes bindService for the advertising-id action return false, so
        // the app gets no connection to that service.
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // The preference is saved first, and loadServerUrl then reads it into ApiHelper. Without
        // the reload, the helper would keep whatever address it had loaded before.
        PreferenceUtils.saveString(app, "server_url", server.url());
        ApiHelper.loadServerUrl(app);
    }

    /**
     * Each pass idles the main looper so callbacks posted there, such as API results and adapter
     * updates, get to run. The assert inside the loop fails, naming the condition, once 20 seconds
     * pass.
     */
    private static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Turns an interruption into a test failure, so the helper needs no throws clause.
                throw new AssertionError(e);
            }
        }
    }

    /** Signs in through the sign-in stand-in and lets the app fetch and keep its account. */
    private void signIn(String name) {
        // signUp's return value is set as a cookie for the server's address, so the account fetch
        // that follows is made as the new user.
        android.webkit.CookieManager.getInstance().setCookie(server.url(), server.signUp(name, name + "@example.com", "password1"));
        // A one-slot array lets the anonymous listener record its outcome; either an account or an
        // error ends the wait.
        final Object[] done = new Object[1];
        AccountApi.fetchAccount(app, new ResultListener<Account>() {
            @Override
            public void onSuccess(Account account) {
                done[0] = account;
            }

            @Override
            public void onError(OtamaError error) {
                done[0] = error;
            }
        });
        waitFor("the account", () -> done[0] != null);
        // An error also ends the wait, so this assert is what catches a failed fetch.
        assertTrue(Account.getSharedInstance(app).isAccountCreated());
    }

    /** Opens the offer list as the offer push's notification does and waits for the server's campaigns. */
    private OfferListActivity openList() {
        // setup() runs create, start and resume.
        OfferListActivity activity = Robolectric.buildActivity(OfferListActivity.class, new Intent(app, OfferListActivity.class)).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.offerlist_fragment_list);
        // The adapter is checked for null before its count. Exactly four rows are expected, and
        // any other count times out.
        waitFor("the offers", () -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        return activity;
    }

    /** Taps the campaign's row, then (after the app's half-second tap guard) the detail's point button. */
    private static TextView startOffer(OfferListActivity activity, int row) throws InterruptedException {
        ListView list = (ListView) activity.findViewById(R.id.offerlist_fragment_list);
        // performItemClick takes an adapter position, so the header count is added: with one
        // header, campaign row 0 is position 1.
        list.performItemClick(null, row + list.getHeaderViewsCount(), 0);
        shadowOf(Looper.getMainLooper()).idle();
        TextView name = (TextView) activity.findViewById(R.id.offer_detail_fragment_name);
        // 550 ms is just past the half-second guard, so the button click below is not ignored.
        Thread.sleep(550);
        activity.findViewById(R.id.offer_detail_fragment_point_get_button).performClick();
        return name;
    }

    private Intent nextView() {
        // Peeks first, so the intent is removed from the queue only once one exists.
        waitFor("a page to open", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        return next;
    }

    @Test
    public void theListShowsTheServersCampaignsAndAnOfferInStockOpensItsPage() throws Exception {
        signIn("kuro");
        // Added before the list opens, which puts the puzzle offer in stock for this test.
        ads.addAd("puzzle", "com.example.puzzle", "900001", 0);
        OfferListActivity activity = openList();
        // Opening the list shows the push-setting dialog, checked here by its message text.
        assertEquals(app.getString(R.string.reward_push_setting_dialog_message),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(IdRes.dialog_message)).getText().toString());
        ListView list = (ListView) activity.findViewById(R.id.offerlist_fragment_list);
        // Adapter item 1 is campaign row 0 once the header is counted; startOffer(activity, 0)
        // below opens the same campaign.
        assertEquals("パズルゲーム", ((Campaign) list.getAdapter().getItem(1)).getName());
        // A 100 ms idle lets the popup posted after the list appears be shown before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(shadowOf(app).getLatestPopupWindow().getContentView() instanceof OfferCoachmarkView);

        // Drops activities started while opening the list, so nextView sees only the offer's page.
        shadowOf(app).clearNextStartedActivities();
        TextView name = startOffer(activity, 0);
        assertEquals("パズルゲーム", name.getText().toString());
        // The in-stock offer opens the ad network's tracking URL with the ad's article name.
        assertEquals("http://t.adnetwork.example/ad/p/r?_article=puzzle", nextView().getDataString());
    }

    @Test
    public void anOfferOutOfStockSaysSoAndOneOfAnotherNetworkOpensItsPageAtOnce() throws Exception {
        signIn("sora");
        OfferListActivity activity = openList();
        shadowOf(app).clearNextStartedActivities();

        // Row 2's offer has no stock here, so the wait looks for a showing MessageDialog with the
        // no-stock text.
        startOffer(activity, 2);
        waitFor("the alert", () -> ShadowDialog.getLatestDialog() instanceof MessageDialog && ShadowDialog.getLatestDialog().isShowing()
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(IdRes.dialog_message)).getText().toString()
                        .equals(app.getString(R.string.talterel_not_has_stock)));
        // No page may be opened for an offer without stock.
        assertNull(shadowOf(app).getNextStartedActivity());

        ShadowDialog.getLatestDialog().dismiss();
        // Back goes from the detail to the list before the next row is tapped.
        activity.onBackPressed();
        startOffer(activity, 1);
        // Row 1's offer comes from another network and opens its own sign-up page with no stock
        // alert.
        assertEquals("https://shop.example/signup", nextView().getDataString());
    }

    @Test
    public void turningTheDeviceKeepsTheListAndOpensNoMainScreen() {
        signIn("mikan");
        ActivityController<OfferListActivity> list = Robolectric.buildActivity(OfferListActivity.class, new Intent(app, OfferListActivity.class)).setup();
        shadowOf(app).clearNextStartedActivities();
        // recreate() destroys and rebuilds the activity as a rotation does; no activity may be
        // started by that.
        list.recreate();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void withoutAnAccountTheListClosesToTheMainScreen() {
        // Logging out first leaves no account, so create alone is enough for the list to finish
        // itself.
        Account.getSharedInstance(app).logout(app);
        ActivityController<OfferListActivity> list = Robolectric.buildActivity(OfferListActivity.class).create();
        assertTrue(list.get().isFinishing());
        list.destroy();
        // The started intent is read after destroy, so a MainActivity start made during teardown
        // is also seen.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
