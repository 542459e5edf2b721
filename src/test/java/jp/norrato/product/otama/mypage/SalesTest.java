/*
 * Robolectric tests of the sales screen reached from my page, run against an API server loaded
 * from the sales-seed.json resource, where each seller already has a known sales total. The tests
 * cover a bank transfer from bank choice to completion and cancel, the sales passbook, the SMS
 * phone check that must come before a transfer, and points with the exchange of sales into points.
 * Every check of an amount goes through waitForBalance or a wait on the screen text, because the
 * figures arrive from the server after the screen shows.
 */
package jp.norrato.product.otama.mypage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.file.Paths;

import jp.norrato.product.otama.AppHarness;
import jp.norrato.product.otama.MainActivity;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.mypage.sales.BankTransferAmountFragment;
import jp.norrato.product.otama.mypage.sales.BankTransferCompleteFragment;
import jp.norrato.product.otama.mypage.sales.BankTransferConfirmFragment;
import jp.norrato.product.otama.mypage.sales.BankTransferInputFragment;
import jp.norrato.product.otama.mypage.sales.SalesCheckFragment;
import jp.norrato.product.otama.mypage.sales.SalesPassbookFragment;
import jp.norrato.product.otama.mypage.sales.AccountVerifyPhoneFragment;
import jp.norrato.product.otama.mypage.sales.AccountVerifyCodeFragment;
import jp.norrato.product.otama.mypage.sales.PointBalanceFragment;
import jp.norrato.product.otama.mypage.sales.PointPassbookFragment;
import jp.norrato.product.otama.mypage.sales.PointExchangeFragment;
import jp.norrato.product.otama.select.ListSelectFragment;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubads.AdNetworkStub;
import stubads.RewardNetworkStub;
import stubads.StandInServers;
import stubserver.ApiServer;

/** Sales, bank transfers and points from the my-page tab, against sellers whose items were sold. */
@RunWith(RobolectricTestRunner.class)
public class SalesTest {

    /**
     * Shared by every test in the class and never reset, so each test signs in as its own seller
     * so that their balances do not affect one another.
     */
    private static ApiServer server;
    private static StandInServers storage;

    @BeforeClass
    public static void startServers() throws Exception {
        // The seed file is read from the test resources beside this class; the balances the tests
        // expect come from it.
        server = ApiServer.start(0, Paths.get(SalesTest.class.getResource("sales-seed.json").toURI()));
        storage = new StandInServers(new AdNetworkStub(), new RewardNetworkStub());
        // The /bankcode/ path is set up with the API server before any test runs; the stopServers
        // method stops these servers before the API server.
        storage.storage("/bankcode/", server);
    }

    @AfterClass
    public static void stopServers() {
        storage.stop();
        server.stop();
    }

    @Before
    public void pointAtServer() {
        AppHarness.pointAt(server);
    }

    private static MainActivity myPageAs(String name) {
        // The user is signed in before the activity starts; the fourth tab button is the my-page
        // tab, and its screen is waited for before the test goes on.
        AppHarness.signIn(server, name);
        MainActivity main = AppHarness.startAgreed();
        AppHarness.tap(main.findViewById(R.id.tab_button_4));
        Steps.waitForTop(main, MyPageFragment.class);
        return main;
    }

    private static void openSales(MainActivity main, String total) {
        Steps.tap(main, R.id.mypage_fragment_sales);
        // Opening the sales screen is not enough: the test waits until the balance shows the
        // expected total, so a wrong seed or a failed load fails here.
        waitForBalance(main, total);
    }

    /** Waits for the sales screen on top to show this balance. */
    private static SalesCheckFragment waitForBalance(MainActivity main, String total) {
        SalesCheckFragment sales = Steps.waitForTop(main, SalesCheckFragment.class);
        TextView balance = sales.getView().findViewById(R.id.sales_balance);
        // The whole text must equal the total, so "1500円" does not match "11500円".
        Steps.waitFor("the balance " + total, () -> balance.getText().toString().equals(total));
        return sales;
    }

    private static void pick(MainActivity main, String text) {
        // The bank and account-type buttons push a ListSelectFragment, and choosing a row returns
        // to the input screen, which is why each pick is followed by a waitForTop.
        ListSelectFragment list = Steps.waitForTop(main, ListSelectFragment.class);
        Steps.tapRow(list.listView, text);
    }

    @Test
    public void aTransferGoesThroughAmountAndConfirmAndCanBeCancelledWhilePending() {
        MainActivity main = myPageAs("aoi");
        openSales(main, "4500円");
        Steps.tap(main, R.id.sales_transfer_request_button);
        Steps.waitForTop(main, BankTransferInputFragment.class);
        Steps.tap(main, R.id.bank_select_button);
        pick(main, "みずほ銀行");
        Steps.waitForTop(main, BankTransferInputFragment.class);
        Steps.tap(main, R.id.bank_account_type_select_button);
        pick(main, "普通");
        BankTransferInputFragment input = Steps.waitForTop(main, BankTransferInputFragment.class);
        ((EditText) input.getView().findViewById(R.id.bank_branch_code_input)).setText("12");
        ((EditText) input.getView().findViewById(R.id.bank_account_number_input)).setText("1234567");
        ((EditText) input.getView().findViewById(R.id.bank_account_name_input1)).setText("yamada");
        ((EditText) input.getView().findViewById(R.id.bank_account_name_input2)).setText("タロウ");
        // A romaji family name is refused: the dialog must mention katakana, and the test stays on
        // the same input screen to fix the field.
        Steps.tap(main, R.id.bank_transfer_next_button);
        assertTrue(Steps.answerDialog().contains("カタカナ"));
        ((EditText) input.getView().findViewById(R.id.bank_account_name_input1)).setText("ヤマダ");
        Steps.tap(main, R.id.bank_transfer_next_button);

        BankTransferAmountFragment amount = Steps.waitForTop(main, BankTransferAmountFragment.class);
        // The amount screen shows the whole balance of 4500円 before anything is entered.
        Steps.waitFor("the balance", () -> Steps.screen(main).contains("4500円"));
        ((EditText) amount.getView().findViewById(R.id.transfer_request_value_input)).setText("500");
        Steps.tap(main, R.id.bank_transfer_confirm_button);
        // For an amount of 500 the dialog names 1000円, and the test then goes on using the same
        // amount screen.
        assertTrue(Steps.answerDialog().contains("1000円"));
        ((EditText) amount.getView().findViewById(R.id.transfer_request_value_input)).setText("3000");
        // For 3000 the screen must show 2790円, so 210 is taken off the amount asked for.
        Steps.waitFor("the fee", () -> Steps.screen(main).contains("2790円"));
        Steps.tap(main, R.id.bank_transfer_confirm_button);
        Steps.waitForTop(main, BankTransferConfirmFragment.class);
        Steps.tap(main, R.id.bank_transfer_confirm_button);
        // The confirm screen's button asks once more, and the transfer is sent only after that
        // dialog is answered.
        Steps.answerDialog();
        Steps.waitForTop(main, BankTransferCompleteFragment.class);
        assertTrue(Steps.screen(main).contains("普通　1234567　ヤマダ タロウ"));
        // The completion text must hold a date in year/month/day form followed at once by the
        // bank_transfer_date_message string.
        assertTrue(Steps.screen(main).matches("(?s).*\\d{4}/\\d{1,2}/\\d{1,2}" + main.getString(R.string.bank_transfer_date_message) + ".*"));
        Steps.tap(main, R.id.bank_transfer_finish_button);

        // After the transfer, 4500 minus 3000 leaves a balance of 1500円, and the status image
        // shows a transfer still pending.
        View status = waitForBalance(main, "1500円").getView().findViewById(R.id.sales_transfer_request_status_image);
        Steps.waitFor("the pending transfer", () -> status.getVisibility() == View.VISIBLE);
        // With a transfer pending, the request button opens the completion screen again instead of
        // the input screen, and that is where it can be cancelled.
        Steps.tap(main, R.id.sales_transfer_request_button);
        Steps.waitForTop(main, BankTransferCompleteFragment.class);
        Steps.tap(main, R.id.bank_transfer_cancel_button);
        Steps.answerDialog();
        // Cancelling gives the 3000 back, so the balance returns to 4500円.
        waitForBalance(main, "4500円");
    }

    @Test
    public void theSalesScreenShowsTheTotalAndItsPassbookTheSoldItem() {
        MainActivity main = myPageAs("ren");
        openSales(main, "2700円");
        Steps.tap(main, R.id.sales_passbook_button);
        SalesPassbookFragment book = Steps.waitForTop(main, SalesPassbookFragment.class);
        ListView rows = book.getView().findViewById(R.id.sales_passbook_listview);
        Steps.waitFor("the sold item", () -> Steps.rows(rows).contains("ぬいぐるみ"));
        // The passbook row must hold both the item and its amount, and the passbook's own balance
        // field must match the sales total.
        assertTrue(Steps.rows(rows).contains("2700円"));
        assertEquals("2700円", ((TextView) book.getView().findViewById(R.id.sales_passbook_balance_value)).getText().toString());
    }

    @Test
    public void anUnverifiedSellerMayAskForATransferOnlyAfterThePhoneCheckBySms() {
        MainActivity main = myPageAs("sou");
        openSales(main, "1350円");
        Steps.tap(main, R.id.sales_transfer_request_button);
        // Nothing should open: pausing 1.1 s lets any delayed push run before the test checks that
        // the sales screen is still on top.
        Steps.pause();
        assertTrue(Steps.top(main) instanceof SalesCheckFragment);

        Steps.tap(main, R.id.sales_verify_button);
        AccountVerifyPhoneFragment phone = Steps.waitForTop(main, AccountVerifyPhoneFragment.class);
        ((EditText) phone.getView().findViewById(R.id.account_verify_phone_number_input)).setText("09012345678");
        Steps.tap(main, R.id.account_verify_send_button);
        // The dialog after sending is only closed; the code screen that follows is what the test
        // waits for.
        Steps.answerDialog();
        AccountVerifyCodeFragment code = Steps.waitForTop(main, AccountVerifyCodeFragment.class);
        // The server keeps the code it sent for this number, so the test can read the right code
        // without an SMS.
        String sent = server.smsCode("09012345678");
        ((EditText) code.getView().findViewById(R.id.account_verify_code_input)).setText(sent.equals("000000") ? "111111" : "000000");
        Steps.tap(main, R.id.account_verify_button);
        // The wrong code must bring the error dialog, and the test then types the right code into
        // the same field.
        assertTrue(Steps.answerDialog().contains("認証コードが正しくありません"));
        ((EditText) code.getView().findViewById(R.id.account_verify_code_input)).setText(sent);
        Steps.tap(main, R.id.account_verify_button);

        SalesCheckFragment sales = Steps.waitForTop(main, SalesCheckFragment.class);
        // Once verified, the sales screen hides its verify button, and the transfer request now
        // opens the input screen.
        assertEquals(View.GONE, sales.getView().findViewById(R.id.sales_verify_button).getVisibility());
        Steps.tap(main, R.id.sales_transfer_request_button);
        Steps.waitForTop(main, BankTransferInputFragment.class);
    }

    @Test
    public void pointsShowWhenTheyExpireAndTheirHistoryAndSalesTurnIntoPoints() {
        MainActivity main = myPageAs("kai");
        Steps.waitFor("the points", () -> Steps.screen(main).contains("300pt"));
        Steps.tap(main, R.id.mypage_fragment_point);
        PointBalanceFragment balance = Steps.waitForTop(main, PointBalanceFragment.class);
        // The balance screen writes the points with a space ("300 pt"), while my page writes
        // "300pt".
        Steps.waitFor("the balance", () -> Steps.screen(main).contains("300 pt"));
        View later = balance.getView().findViewById(R.id.point_balance_other_month_detail_view);
        // All 300 points must be in the detail of points that expire in a later month.
        Steps.waitFor("the points expiring later", () -> Steps.text(later).contains("300 pt"));
        Steps.tap(main, R.id.point_balance_passbook_button);
        PointPassbookFragment book = Steps.waitForTop(main, PointPassbookFragment.class);
        Steps.waitFor("the history", () -> Steps.rows(book.getView().findViewById(R.id.point_passbook_listview)).contains("300pt"));
        Steps.back(main);
        // Two backs close the passbook and then the balance screen, going back to my page.
        Steps.back(main);

        Steps.waitForTop(main, MyPageFragment.class);
        openSales(main, "1800円");
        Steps.tap(main, R.id.sales_chenge_point_button);
        PointExchangeFragment exchange = Steps.waitForTop(main, PointExchangeFragment.class);
        Steps.waitFor("both balances", () -> Steps.screen(main).contains("300pt"));
        ((EditText) exchange.getView().findViewById(R.id.exchange_point_input)).setText("5000");
        Steps.tap(main, R.id.done_button);
        assertTrue(Steps.answerDialog().contains("売上金1800円をポイントに交換しますか"));
        // The second answerDialog confirms the exchange; the first only read the question and
        // closed it.
        Steps.answerDialog();
        waitForBalance(main, "0円");
        Steps.back(main);
        Steps.waitForTop(main, MyPageFragment.class);
        // The points become 300 plus the 1800 exchanged, that is 2100pt.
        Steps.waitFor("the points", () -> Steps.screen(main).contains("2100pt"));
    }

    @Test
    public void withoutSalesTheExchangeForPointsIsRefused() {
        MainActivity main = myPageAs("mio");
        openSales(main, "0円");
        Steps.tap(main, R.id.sales_chenge_point_button);
        // With no sales the exchange button only shows the error dialog, and the sales screen
        // stays on top.
        assertTrue(Steps.answerDialog().contains(main.getString(R.string.sales_total_error_no_profit_total)));
        assertTrue(Steps.top(main) instanceof SalesCheckFragment);
    }
}
