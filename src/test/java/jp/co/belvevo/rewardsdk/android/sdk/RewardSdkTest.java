/*
 * Drives the reward SDK under Robolectric against a RewardNetworkStub served through
 * StandInServers, then reads the install reports the stub collected. The network, its publisher
 * and its two advertiser package mappings are built once for the class and shared by every test,
 * so reports from earlier tests are still there. For that reason each measurement records the
 * report count first and compares only what came after it. Installing a package through the shadow
 * package manager is how a test makes an advertiser's app present. Further tests cover the UUID
 * content provider, the background service entry, and the offer page's loading, link handling and
 * timeout.
 */
package jp.co.belvevo.rewardsdk.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import jp.co.belvevo.rewardsdk.android.BelvevoRewardSDKBGTask;
import jp.co.belvevo.rewardsdk.android.db.UuidStore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubads.AdNetworkStub;
import stubads.RewardNetworkStub;
import stubads.StandInServers;

/** The reward SDK against its network's stand-in (reached through the run's hosts file). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RewardSdkTest {

	/**
	 * Shared by all tests in the class, so callers compare against a size taken before acting
	 * rather than against zero.
	 */
	private static RewardNetworkStub network;
	private static StandInServers servers;

	@BeforeClass
	public static void startNetwork() throws Exception {
		// Each advertiser code is tied to a package name. The tests expect a report naming PG1
		// once com.example.shop is installed, and PG2 once com.example.book is.
		network = new RewardNetworkStub();
		network.addPublisher("OTHERPUB");
		network.addAdvertiser("PG1", "com.example.shop");
		network.addAdvertiser("PG2", "com.example.book");
		servers = new StandInServers(new AdNetworkStub(), network);
	}

	@AfterClass
	public static void stopNetwork() {
		// Shuts the servers down once, after the last test of the class.
		servers.stop();
	}

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Sets the package name on both PackageInfo and its ApplicationInfo, so a lookup through
	 * either object finds it.
	 */
	private void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	/** Waits until the network has more install reports than {@code before} and the measurement has ended. */
	private static void waitForReports(int before) throws InterruptedException {
		// Both conditions are needed. Waiting on the count alone could return while the tracker
		// still has measuring set, and the next measurement would then start during the previous
		// one.
		BooleanSupplier done = () -> network.installs().size() > before && !ConversionTracker.getInstance().measuring;
		// Gives up after 20 seconds. The assert below then fails, with the reports received so far
		// as its message.
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertTrue(network.installs().toString(), done.getAsBoolean());
	}

	/** Runs a measurement from its entry and returns the install reports it made. */
	private List<String> measure(String publisherCode) throws InterruptedException {
		// Taking the size before starting means the returned sublist holds only this measurement's
		// reports, even though earlier tests left theirs in the shared list.
		int before = network.installs().size();
		ConversionTracker.getInstance().measureConversion(app, publisherCode);
		waitForReports(before);
		return network.installs().subList(before, network.installs().size());
	}

	@Test
	public void measurementMakesItsUuidAndReportsAnInstalledAdvertiser() throws Exception {
		install("com.example.shop");
		// Before any measurement, the stored UUID reads as an empty string, not null.
		assertEquals("", ConversionTracker.getUuid(app));

		List<String> reports = measure("PUB1");

		String uuid = ConversionTracker.getUuid(app);
		assertFalse(uuid.isEmpty());
		// A report is publisher code, UUID and advertiser code separated by spaces, for example
		// "PUB1 <uuid> PG1".
		assertEquals(List.of("PUB1 " + uuid + " PG1"), reports);
	}

	@Test
	public void aSecondMeasurementReadsTheUuidAndReportsOnlyTheNewAdvertiser() throws Exception {
		// The first measurement stores a UUID and reports PG1.
		install("com.example.shop");
		measure("PUB2");
		String uuid = ConversionTracker.getUuid(app);

		install("com.example.book");
		// After the book app is installed, only PG2 is expected, so the advertiser already
		// reported is not sent again.
		List<String> reports = measure("PUB2");

		assertEquals(List.of("PUB2 " + uuid + " PG2"), reports);
		// The UUID from the first run is read back unchanged, not replaced by a new one.
		assertEquals(uuid, ConversionTracker.getUuid(app));
	}

	@Test
	public void theProviderAnswersAQueryForTheUuid() {
		Uri uri = Uri.parse("content://jp.co.belvevo.android.reward.YOUR_REWARD_APP_ID");
		Cursor empty = app.getContentResolver().query(uri, new String[] { "uuid" }, null, null, null);
		// With no row stored, the query still returns a cursor; it just has zero rows.
		assertEquals(0, empty.getCount());
		empty.close();

		// Writes the row straight into tb_uuid through the store's database, without the tracker,
		// so only the provider's read path is tested.
		UuidStore store = new UuidStore(app);
		store.open();
		ContentValues values = new ContentValues();
		values.put("_id", 1);
		values.put("uuid", "0f1e2d3c");
		store.database.insert("tb_uuid", null, values);
		store.close();

		Cursor cursor = app.getContentResolver().query(uri, new String[] { "uuid" }, null, null, null);
		assertTrue(cursor.moveToNext());
		assertEquals("0f1e2d3c", cursor.getString(0));
		cursor.close();
	}

	@Test
	public void theBackgroundTaskRunsAMeasurementForItsPublisherCode() throws Exception {
		install("com.example.shop");
		Intent intent = new Intent(app, BelvevoRewardSDKBGTask.class).putExtra("PublisherCode", "PUB3");
		// create() then startCommand(0, 1) runs onCreate and onStartCommand with flags 0 and start
		// id 1, as for a first start.
		Robolectric.buildService(BelvevoRewardSDKBGTask.class, intent).create().startCommand(0, 1);

		// The count is taken before the looper is idled, since no report is expected until the
		// service's posted work runs.
		int before = network.installs().size();
		// Moves the main looper's clock forward by defaultWidth seconds, so work posted within
		// that window runs now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(ConversionTracker.getInstance().defaultWidth));
		waitForReports(before);

		assertEquals("PUB3 " + ConversionTracker.getUuid(app) + " PG1", network.installs().get(before));
	}

	@Test
	public void theOfferPageLoadsItsRequestUrlAndSendsMarketLinksOut() {
		Intent intent = new Intent(app, BelvevoShowOfferActivity.class)
				.putExtra("request_url", "http://rewards.example/offers").putExtra("post_data", "pCode=PUB1");
		BelvevoShowOfferActivity activity = Robolectric.buildActivity(BelvevoShowOfferActivity.class, intent).setup().get();
		assertEquals("http://rewards.example/offers?pCode=PUB1", shadowOf(activity.webView).getLastLoadedUrl());

		// Calls the page's WebViewClient directly, standing in for the WebView following a link.
		boolean handled = shadowOf(activity.webView).getWebViewClient()
				.shouldOverrideUrlLoading(activity.webView, "market://details?id=com.example.shop");

		// A market: link is handled by the app (true) and sent out as ACTION_VIEW with the same
		// URI, while the offer page itself stays open.
		assertTrue(handled);
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sent.getAction());
		assertEquals("market://details?id=com.example.shop", sent.getDataString());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void aPageStillLoadingAfterTenSecondsShowsTheTimeoutPage() throws InterruptedException {
		Intent intent = new Intent(app, BelvevoShowOfferActivity.class)
				.putExtra("request_url", "http://rewards.example/offers").putExtra("post_data", "pCode=PUB1");
		BelvevoShowOfferActivity activity = Robolectric.buildActivity(BelvevoShowOfferActivity.class, intent).setup().get();
		// Only onPageStarted is called, never onPageFinished, so the page still counts as loading
		// when the time limit is reached.
		shadowOf(activity.webView).getWebViewClient().onPageStarted(activity.webView, "http://rewards.example/offers", null);

		// Sleeps in real time, half a second past the ten-second limit. Only after that is the
		// main looper idled, so work posted there by the timeout runs.
		Thread.sleep(10500);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("file:///android_asset/belvevo_reward_sdk_show_offer_timeout.html", shadowOf(activity.webView).getLastLoadedUrl());
	}
}
