/*
 * Robolectric tests of AdcManager against AdNetworkStub, which is served through StandInServers
 * for the whole class. Before each test, AsyncTask work is set to run on the calling thread and
 * AdcManager.init is called on the test application, so by the time loadAds() returns its parsing,
 * stored conversions and sends are done. The tests add ads to the network, fake installs through
 * Robolectric's package manager, call loadAds() and check the parsed AdData, the conversion
 * preferences, network.conversions() and ConversionController.hasConverted.
 */
package net.talterel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

import net.talterel.sdk.c.AdData;
import net.talterel.sdk.controller.ConversionController;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubads.AdNetworkStub;
import stubads.RewardNetworkStub;
import stubads.StandInServers;

/** The ad SDK against its network's stand-in (reached through the run's hosts file). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdSdkTest {

	/**
	 * Kept for the whole class: tests add ads to it and read the conversions it received.
	 */
	private static AdNetworkStub network;
	private static StandInServers servers;

	@BeforeClass
	public static void startNetwork() throws Exception {
		network = new AdNetworkStub();
		servers = new StandInServers(network, new RewardNetworkStub());
	}

	@AfterClass
	public static void stopNetwork() {
		servers.stop();
	}

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void conversionTasksRunInPlace() throws Exception {
		// With Runnable::run as executor, each AsyncTask's work runs inline in execute, so nothing
		// is still pending when a test asserts.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		AdcManager.init(app);
	}

	private void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		// Registered with Robolectric's package manager, so when the SDK looks up this package it
		// finds it installed.
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	private static List<String> ids(List<AdData> ads) {
		List<String> ids = new ArrayList<String>();
		for (AdData ad : ads) {
			ids.add(ad.articleId);
		}
		return ids;
	}

	/**
	 * A bare AdData with only articleId set, which is all hasConverted needs in these tests.
	 */
	private static AdData ad(String articleId) {
		AdData ad = new AdData();
		ad.articleId = articleId;
		return ad;
	}

	@Test
	public void initialisesAndFetchesTheAdListParsedIntoAds() {
		network.addAd("L1", "com.example.alpha", "111", 0);
		network.addAd("L2", "com.example.beta", "222", 0);

		List<AdData> ads = AdcManager.loadAds();

		// containsAll is used, so the check holds whatever other ads the list also has.
		assertTrue(ids(ads).containsAll(List.of("L1", "L2")));
		AdData first = ads.get(ids(ads).indexOf("L1"));
		assertEquals("111", first.marketId);
		assertEquals("com.example.alpha", first.appSearcher);
		assertFalse(AdcManager.hasMore());
	}

	@Test
	public void aConversionIsStoredThenSentOnceTheAppIsInstalled() {
		network.addAd("C1", "com.example.gamma", "333", 0);
		AdcManager.loadAds();
		// Before the install, the conversion is only stored under the ad's articleId in the SDK's
		// preferences, not sent.
		assertTrue(app.getSharedPreferences("__TALTEREL_CONVERSION_DATA__", 0).contains("C1"));
		assertFalse(network.conversions().contains("C1"));

		install("com.example.gamma");
		AdcManager.loadAds();

		// Exactly one C1 conversion arrives after the install, and the SDK then reports it
		// converted.
		assertEquals(1, network.conversions().stream().filter("C1"::equals).count());
		assertTrue(ConversionController.hasConverted(ad("C1")));
	}

	@Test
	public void aPaidAppIsNotConvertedWithinFifteenMinutesOfItsInstall() {
		network.addAd("P1", "com.example.paid", "444", 120);
		AdcManager.loadAds();
		install("com.example.paid");

		// Two loads come right after the install, inside the fifteen minutes the test name gives,
		// and neither may send P1's conversion.
		AdcManager.loadAds();
		AdcManager.loadAds();

		assertFalse(network.conversions().contains("P1"));
		assertFalse(ConversionController.hasConverted(ad("P1")));
	}
}
