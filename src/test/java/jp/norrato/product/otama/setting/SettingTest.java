/*
 * Walks through the settings screens of MainActivity against one ApiServer shared by the class,
 * with AppHarness pointing the app at it before each test. settingsAs signs a user in, starts the
 * main screen, taps tab_button_4 and the my-page right button, and waits for SettingFragment. Each
 * test then taps through to one screen and types into the top fragment's fields. It checks the
 * outcome on screen, in preferences, or by asking the server as that user through Steps.send.
 * Activities the app starts for a result are played by hand: answer returns a ready result, while
 * run builds the started activity, clicks one of its buttons and hands back whatever result it
 * set.
 */
package jp.norrato.product.otama.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.File;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import jp.norrato.android.IdRes;
import jp.norrato.android.camera.CameraActivity;
import jp.norrato.android.camera.CropImageActivity;
import jp.norrato.android.view.MessageDialog;

import jp.norrato.product.otama.AppHarness;
import jp.norrato.product.otama.MainActivity;
import jp.norrato.product.otama.NotificationType;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.ApiHelper;
import jp.norrato.product.otama.api.model.Account;
import jp.norrato.product.otama.mypage.MyPageFragment;
import jp.norrato.product.otama.mypage.Steps;
import jp.norrato.product.otama.timeline.TimelineFragment;
import jp.norrato.product.otama.util.PreferenceUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

/** The settings screen and the screens it opens, from the my-page tab's gear. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /**
     * One server serves every test, and the users each test creates stay on it, so each test signs
     * in under its own name.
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

    @Before
    public void pointAtServer() {
        // Runs before every test, since Robolectric gives each test a fresh application whose
        // preferences no longer hold the server's address.
        AppHarness.pointAt(server);
    }

    private static MainActivity settingsAs(String name) {
        return settingsAs(server, name);
    }

    /**
     * The server is a parameter so a test can sign in against a second server it started itself.
     */
    private static MainActivity settingsAs(ApiServer on, String name) {
        AppHarness.signIn(on, name);
        MainActivity main = AppHarness.startAgreed();
        AppHarness.tap(main.findViewById(R.id.tab_button_4));
        Steps.waitForTop(main, MyPageFragment.class);
        Steps.tapRightButton(main);
        Steps.waitForTop(main, SettingFragment.class);
        return main;
    }

    /**
     * Writes into a field of the fragment currently on top. An id not in that fragment's view
     * gives a NullPointerException.
     */
    private static void type(MainActivity main, int id, String text) {
        ((EditText) Steps.top(main).getView().findViewById(id)).setText(text);
    }

    /** The server's id of this user. */
    private static long id(String user) {
        // Fetches /users/me as that user and reads the id field from the JSON.
        return JsonParser.parseString(Steps.send(server, user, "GET", "/users/me", null)).getAsJsonObject().get("id").getAsLong();
    }

    @Test
    public void logoutAfterTheConfirmSignsOutAndShowsTheTimeline() {
        MainActivity main = settingsAs("leo");
        // Logout asks for confirmation first, which answerDialog responds to.
        Steps.tap(main, R.id.setting_fragment_logout);
        Steps.answerDialog();
        Steps.waitFor("the timeline", () -> main.getSupportFragmentManager().findFragmentByTag("MainActivity") instanceof TimelineFragment);
        // After logout, the toast text is checked and the shared account no longer counts as
        // created.
        assertEquals(main.getString(R.string.setting_dialog_logout_done), ShadowToast.getTextOfLatestToast());
        assertFalse(Account.getSharedInstance(main).isAccountCreated());
        AppHarness.tap(main.findViewById(R.id.tab_button_4));
        // With no account, my page shows the login prompt instead of a profile.
        Steps.waitFor("the login prompt", () -> Steps.screen(main).contains(main.getString(R.string.mypage_login)));
    }

    @Test
    public void theDebugFieldSavesTheServerAddressTheAppThenUses() throws Exception {
        MainActivity main = settingsAs("ken");
        // A second server gives a different URL to type, so the saved value cannot be confused
        // with the current one.
        ApiServer other = ApiServer.start(0);
        try {
            type(main, R.id.setting_fragment_server_url, other.url());
            Steps.tap(main, R.id.setting_fragment_server_update);
            // Both the stored preference and ApiHelper's base URL must change; a saved preference
            // alone would leave requests going to the old address.
            assertEquals(other.url(), PreferenceUtils.getString(main, "server_url", ""));
            assertEquals(other.url(), ApiHelper.getBaseUrl());
        } finally {
            // Stopped even when an assert fails, so the extra server does not outlive the test.
            other.stop();
        }
    }

    @Test
    public void savedCardsAreListedAndADeletedOneLeavesTheList() {
        // ami asks to buy item 105 and kuro accepts the request by ami's server id; only then is a
        // payment possible.
        Steps.send(server, "ami", "POST", "/items/105/buy", "");
        Steps.send(server, "kuro", "PUT", "/items/105/buy_requests/" + id("ami"), "accept=true");
        // billing refuses the charges; the cards stay saved
        assertThrows(AssertionError.class, () -> Steps.send(server, "ami", "PUT", "/items/105/payment",
                "payment_method=1&card_no=4111111111111111&card_expire=1230&register_card=true"));
        assertThrows(AssertionError.class, () -> Steps.send(server, "ami", "PUT", "/items/105/payment",
                "payment_method=1&card_no=5555555555554444&card_expire=0131&register_card=true"));
        MainActivity main = settingsAs("ami");
        Steps.tap(main, R.id.setting_fragment_credit_card);
        CreditCardSelectFragment cards = Steps.waitForTop(main, CreditCardSelectFragment.class);
        // Finds the row whose text contains 1111 and taps that row's own delete button.
        AppHarness.tap(Steps.row(cards.listView, "1111").findViewById(R.id.select_credit_card_cell_delete_button));
        Steps.answerDialog();
        // The other card must stay listed, and the server's card list must no longer hold 1111, so
        // the deletion reached the server as well as the screen.
        Steps.waitFor("the card gone", () -> !Steps.rows(cards.listView).contains("1111"));
        assertTrue(Steps.rows(cards.listView).contains("4444"));
        assertFalse(Steps.send(server, "ami", "GET", "/credit_cards", null).contains("1111"));
    }

    @Test
    public void theMyListPageLoadsFromTheServerAndItsChoiceSetsTheTimelineGenres() {
        MainActivity main = settingsAs("uta");
        Steps.tap(main, R.id.setting_fragment_my_item_list);
        MyItemListFragment page = Steps.waitForTop(main, MyItemListFragment.class);
        // The page is the server's address followed by /genres/mylist_select.
        assertEquals(server.url() + "/genres/mylist_select", shadowOf(page.webView).getLastLoadedUrl());
        shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, "otamart://genre_select?genre_id=2&genre_id=4");
        Steps.waitFor("the timeline", () -> main.getSupportFragmentManager().findFragmentByTag("MainActivity") instanceof TimelineFragment);
        // Repeated genre_id values are kept in order as a string list: ids 2 and 4 give ["2",
        // "4"].
        assertEquals(java.util.Arrays.asList("2", "4"), PreferenceUtils.getStringList(main, "my_item_list_genre"));
    }

    @Test
    public void theLicenceScreenShowsThePlayServicesAndTheAppsOwnLicenceTexts() {
        // Registers text at the Play services licence URI, so the licence screen has that text to
        // show.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(
                Uri.parse("android.resource://com.google.android.gms/raw/third_party_licenses"),
                new ByteArrayInputStream("Play services licences".getBytes(StandardCharsets.UTF_8)));
        MainActivity main = settingsAs("sae");
        Steps.tap(main, R.id.setting_fragment_license);
        Steps.waitForTop(main, LicenseInfoFragment.class);
        Steps.waitFor("the licence texts", () -> Steps.screen(main).contains("Play services licences")
                && Steps.screen(main).contains("このアプリは次のオープンソースソフトウェアを使用しています。"));
    }

    @Test
    public void anEmailIsSplitAndItsDomainPickedAndAWrongPasswordIsRefusedBeforeTheChange() {
        MainActivity main = settingsAs("mei");
        Steps.tap(main, R.id.setting_fragment_login);
        Steps.waitForTop(main, LoginSettingFragment.class);
        Steps.tap(main, R.id.setting_login_fragment_email);
        Steps.waitForTop(main, EditEmailFragment.class);
        // Typing a full address splits it: the part before @ stays in the field and example.org
        // moves to the domain field.
        type(main, R.id.include_input_email_edit, "mei.new@example.org");
        assertEquals("mei.new", text(main, R.id.include_input_email_edit));
        assertEquals("example.org", text(main, R.id.include_input_email_domain));
        Steps.tap(main, R.id.include_input_email_domain_select_button);
        Steps.choose("gmail.com");
        Steps.tap(main, R.id.edit_email_fragment_button);
        Steps.waitForTop(main, LoginSettingFragment.class);
        assertTrue(Steps.send(server, "mei", "GET", "/users/me", null).contains("\"new_email\":\"mei.new@gmail.com\""));

        Steps.tap(main, R.id.setting_login_fragment_password);
        Steps.waitForTop(main, EditPasswordFragment.class);
        // A wrong current password is refused with a dialog and the screen stays open; retrying
        // with password1 then goes through.
        type(main, R.id.edit_password_fragment_current, "wrong1");
        type(main, R.id.edit_password_fragment_new, "secret22");
        type(main, R.id.edit_password_fragment_new_confirm, "secret22");
        Steps.tap(main, R.id.edit_password_fragment_button);
        assertTrue(Steps.answerDialog().contains("現在のパスワードが違います"));
        type(main, R.id.edit_password_fragment_current, "password1");
        Steps.tap(main, R.id.edit_password_fragment_button);
        Steps.waitForTop(main, LoginSettingFragment.class);
        // Registers mei on the server again, this time with the new password secret22.
        server.signUp("mei", "mei@example.com", "secret22");
    }

    @Test
    public void anotherDomainIsTypedInTheDialogAndSentInTheNewAddress() {
        MainActivity main = settingsAs("aoi");
        Steps.tap(main, R.id.setting_fragment_login);
        Steps.waitForTop(main, LoginSettingFragment.class);
        Steps.tap(main, R.id.setting_login_fragment_email);
        Steps.waitForTop(main, EditEmailFragment.class);
        type(main, R.id.include_input_email_edit, "aoi.new@example.org");
        Steps.tap(main, R.id.include_input_email_domain_select_button);
        // Choosing the other-domain entry opens a MessageDialog with a text field instead of
        // setting a domain.
        Steps.choose(main.getString(R.string.email_domain_other));
        Steps.waitFor("the domain dialog", () -> ShadowDialog.getLatestDialog() instanceof MessageDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView ok = dialog.findViewById(R.id.dialog_positive_button);
        EditText field = dialog.findViewById(R.id.dialog_edit_text);
        assertEquals("@", ((TextView) dialog.findViewById(R.id.dialog_edit_text_prefix)).getText().toString());
        // The field starts out holding the domain that was typed earlier.
        assertEquals("example.org", field.getText().toString());
        assertEquals("完了", ok.getText().toString());
        assertEquals("キャンセル", ((TextView) dialog.findViewById(R.id.dialog_negative_button)).getText().toString());
        // Emptying the domain disables the confirm button.
        field.setText("");
        assertFalse(ok.isEnabled());
        field.setText("example.net");
        AppHarness.tap(ok);
        Steps.tap(main, R.id.edit_email_fragment_button);
        Steps.waitForTop(main, LoginSettingFragment.class);
        // The domain typed in the dialog is joined to the kept name part: aoi.new with
        // example.net.
        assertTrue(Steps.send(server, "aoi", "GET", "/users/me", null).contains("\"new_email\":\"aoi.new@example.net\""));
    }

    @Test
    public void theResetMailGoesAfterTheConfirm() {
        MainActivity main = settingsAs("rei");
        Steps.tap(main, R.id.setting_fragment_login);
        Steps.waitForTop(main, LoginSettingFragment.class);
        Steps.tap(main, R.id.setting_login_fragment_password);
        Steps.waitForTop(main, EditPasswordFragment.class);
        Steps.tap(main, R.id.edit_password_fragment_password_reset);
        // The reset mail is sent only after the confirmation; success shows up as a toast.
        Steps.answerDialog();
        Steps.waitFor("the toast", () -> main.getString(R.string.edit_password_reset_password_mail_sent_toast).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void notificationSwitchesAndTheAlarmHourAreSavedOnTheServer() {
        MainActivity main = settingsAs("tomo");
        Steps.tap(main, R.id.setting_fragment_notification);
        PushSettingFragment push = Steps.waitForTop(main, PushSettingFragment.class);
        // The switches are tapped only after both the mail and the push settings have loaded, so
        // the taps change loaded values.
        Steps.waitFor("both settings", () -> push.mailSettingsLoaded && push.pushSettingsLoaded);
        // Turns off the comment push and the trade mail, and picks 9 as the alarm hour.
        AppHarness.tap(push.commentSwitch);
        AppHarness.tap(push.tradeMailSwitch);
        Steps.tap(main, R.id.push_setting_alarm_notification_time_9);
        // Each setting is saved at its own endpoint, so the wait polls all three until the server
        // reports the new values.
        Steps.waitFor("the saved settings", () -> Steps.send(server, "tomo", "GET", "/mobile_push/settings", null).contains("\"comment\":false")
                && Steps.send(server, "tomo", "GET", "/users/me/email/settings", null).contains("\"trade\":false")
                && Steps.send(server, "tomo", "GET", "/alarm_notification_settings", null).contains("\"notification_time\":9"));
    }

    /**
     * Reads a field of the top fragment's view as a string.
     */
    private static String text(MainActivity main, int id) {
        return ((TextView) Steps.top(main).getView().findViewById(id)).getText().toString();
    }

    /** A picture file as the gallery would hand it over. */
    private static File picture() throws Exception {
        // A blank 300 by 200 RGB image written as PNG to a temporary file.
        BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        File file = File.createTempFile("gallery", ".png");
        ImageIO.write(image, "png", file);
        return file;
    }

    /** Answers the activity the app started for a result, as that activity would. */
    private static void answer(MainActivity main, Intent data) {
        // Takes the next activity started for a result and answers it with RESULT_OK and the given
        // data. It then idles so the app's result handling runs.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the activity the app started for a result, taps its button and hands its result back. */
    private static void run(MainActivity main, Class<? extends Activity> type, int button) {
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // Checks the started activity's class first, so a wrong screen fails here rather than at
        // the button lookup.
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, started.intent).setup().get();
        activity.findViewById(button).performClick();
        // Passes back the result code and intent the activity set when its button was clicked.
        shadowOf(main).receiveResult(started.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theProfileSavesNameBioGenderAndTheCroppedIconAndBackground() throws Exception {
        // Declares a camera feature so the profile screen's picture choices include the camera.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        MainActivity main = settingsAs("nana");
        Steps.tap(main, R.id.setting_fragment_edit_profile);
        EditProfileFragment edit = Steps.waitForTop(main, EditProfileFragment.class);
        type(main, R.id.edit_profile_fragment_nickname, "ななみ");
        type(main, R.id.include_edit_text_box, "ぬいぐるみを集めています");
        AppHarness.tap(edit.getView().findViewById(R.id.edit_profile_fragment_gender_women));

        // The icon comes from the gallery: the pick result carries the picture file's URI, and the
        // crop screen's save produces the PNG path.
        Steps.tap(main, R.id.edit_profile_fragment_user_icon_edit);
        Steps.choose("アルバムから選ぶ");
        answer(main, new Intent().setData(Uri.fromFile(picture())));
        run(main, CropImageActivity.class, IdRes.camutil_save);
        assertTrue(edit.iconPath.endsWith(".png"));
        // The background comes from the camera: the shutter result goes to the crop screen, whose
        // save result the app keeps.
        Steps.tap(main, R.id.edit_profile_fragment_background_image_edit);
        Steps.choose("カメラで撮影");
        run(main, CameraActivity.class, IdRes.camutil_shutter_button);
        run(main, CropImageActivity.class, IdRes.camutil_save);
        assertTrue(edit.backgroundPath.endsWith(".png"));

        Steps.tap(main, R.id.edit_profile_fragment_save_button);
        Steps.waitForTop(main, SettingFragment.class);
        JsonObject me = JsonParser.parseString(Steps.send(server, "nana", "GET", "/users/me", null)).getAsJsonObject();
        assertEquals("ななみ", me.get("name").getAsString());
        assertEquals("ぬいぐるみを集めています", me.get("description").getAsString());
        // Tapping the women button is expected to save gender 2.
        assertEquals(2, me.get("gender").getAsInt());
        // Both images must have been uploaded, since their URLs on the server point under
        // /pictures/.
        assertTrue(me.get("icon_url").getAsString().contains("/pictures/"));
        assertTrue(me.get("bg_image_url").getAsString().contains("/pictures/"));
        // Going back from settings shows my page, which must now show the new name.
        Steps.back(main);
        Steps.waitFor("the new name", () -> Steps.screen(main).contains("ななみ"));
    }

    @Test
    public void theZipCodeFillsTheAddressAndTheDeliveryInfoIsSaved() {
        MainActivity main = settingsAs("hiro");
        Steps.tap(main, R.id.setting_fragment_edit_delivery_info);
        Steps.waitForTop(main, EditDeliveryInfoFragment.class);
        type(main, R.id.edit_delivery_info_family_name, "山田");
        type(main, R.id.edit_delivery_info_first_name, "ひろ");
        type(main, R.id.edit_delivery_info_phone_number, "0312345678");
        // A zip code with no match shows the not-found dialog.
        type(main, R.id.edit_delivery_info_zip_code, "9999999");
        Steps.tap(main, R.id.edit_delivery_info_search_button);
        assertTrue(Steps.answerDialog().contains(main.getString(R.string.edit_delivery_info_search_not_found)));
        // With 1000001 the search fills the prefecture and address fields.
        type(main, R.id.edit_delivery_info_zip_code, "1000001");
        Steps.tap(main, R.id.edit_delivery_info_search_button);
        Steps.waitFor("the address", () -> text(main, R.id.edit_delivery_info_address1).equals("千代田区千代田"));
        assertEquals("東京都", text(main, R.id.edit_delivery_info_prefecture_text));
        Steps.tap(main, R.id.edit_delivery_info_fragment_save_button);
        Steps.waitForTop(main, SettingFragment.class);
        JsonObject info = JsonParser.parseString(Steps.send(server, "hiro", "GET", "/users/me", null)).getAsJsonObject().getAsJsonObject("delivery_info");
        assertEquals("1000001", info.get("zip_code").getAsString());
        // The prefecture is saved as a numeric code, 13 here, not as its name.
        assertEquals(13, info.get("prefecture_code").getAsInt());
        assertEquals("千代田区千代田", info.get("address1").getAsString());
    }

    @Test
    public void aVisitorSignsUpFromMyPageAndComesBackSignedIn() {
        // Started without signing in, so my page shows the login prompt and no watch-list content.
        MainActivity main = AppHarness.startAgreed();
        AppHarness.tap(main.findViewById(R.id.tab_button_4));
        Steps.waitForTop(main, MyPageFragment.class);
        assertTrue(Steps.screen(main).contains(main.getString(R.string.mypage_login)));
        assertFalse(Steps.screen(main).contains("ウォッチリスト"));
        Steps.tap(main, R.id.include_user_cell);
        // The register screen is started for a result; it is built by hand from that intent.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        RegisterUserActivity register = Robolectric.buildActivity(RegisterUserActivity.class, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = register.findViewById(R.id.otama_web_view_fragment_webview);
        assertEquals(server.url() + "/users/signup.html", shadowOf(page).getLastLoadedUrl());

        // The session cookie is set before the page reports login_finish, so the account fetch
        // that follows finds a signed-in user.
        CookieManager.getInstance().setCookie(server.url(), server.signUp("すず", "suzu@example.com", "password1"));
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "otamart://login_finish");
        Steps.waitFor("the sign-up to finish", register::isFinishing);
        // The result tells the main screen to show the timeline next.
        assertEquals(NotificationType.SHOW_TIMELINE, shadowOf(register).getResultIntent().getSerializableExtra("next_action"));
        // Handing the result back to main is what lets my page reload as the new user.
        shadowOf(main).receiveResult(started.intent, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        AppHarness.tap(main.findViewById(R.id.tab_button_4));
        Steps.waitFor("her name", () -> Steps.screen(main).contains("すず"));
    }

    @Test
    public void leavingAnEditedProfileAsksFirstAndAnUntouchedOneLeavesAtOnce() {
        MainActivity main = settingsAs("ryo");
        Steps.tap(main, R.id.setting_fragment_edit_profile);
        Steps.waitForTop(main, EditProfileFragment.class);
        // Leaving an untouched profile returns at once, with no dialog.
        Steps.back(main);
        Steps.waitForTop(main, SettingFragment.class);
        Steps.pause();
        Steps.tap(main, R.id.setting_fragment_edit_profile);
        Steps.waitForTop(main, EditProfileFragment.class);
        type(main, R.id.edit_profile_fragment_nickname, "りょう");
        // After an edit, back asks first; answering it leaves without saving.
        Steps.back(main);
        assertTrue(Steps.answerDialog().contains(main.getString(R.string.edit_profile_back_confirm_message)));
        Steps.waitForTop(main, SettingFragment.class);
        // The server still has the old name ryo, so nothing was saved on the way out.
        assertEquals("ryo", JsonParser.parseString(Steps.send(server, "ryo", "GET", "/users/me", null)).getAsJsonObject().get("name").getAsString());
    }

    @Test
    public void anEditedNameOnAProfileWithNoBioAsksBeforeLeaving() throws Exception {
        // A separate server is seeded with one user whose description is null, so the profile
        // starts with no bio at all.
        java.nio.file.Path seed = java.nio.file.Files.createTempFile("seed", ".json");
        java.nio.file.Files.writeString(seed, "{\"users\": [{\"id\": 1, \"screen_id\": \"nobio\", \"name\": \"nobio\","
                + " \"email\": \"nobio@example.com\", \"password\": \"password1\", \"description\": null}]}");
        ApiServer bare = ApiServer.start(0, seed);
        try {
            // Points the app at that server, and settingsAs signs in there as well.
            AppHarness.pointAt(bare);
            MainActivity main = settingsAs(bare, "nobio");
            Steps.tap(main, R.id.setting_fragment_edit_profile);
            Steps.waitForTop(main, EditProfileFragment.class);
            // A null description reaches the account as null, not as an empty string.
            assertNull(Account.getSharedInstance(main).getUserDescription());
            type(main, R.id.edit_profile_fragment_nickname, "のびお");
            Steps.back(main);
            // Even with no bio to compare, an edited name still brings up the leave confirmation.
            assertTrue(Steps.answerDialog().contains(main.getString(R.string.edit_profile_back_confirm_message)));
        } finally {
            // Stopped in finally; the next test's @Before points the app back at the shared
            // server.
            bare.stop();
        }
    }
}
