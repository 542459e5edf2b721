/*
 * Downloads an ad list over HTTP, parses the "ads" array of the JSON body into AdData objects and
 * filters them down to the ads that can be shown. fetchAds reads the whole response into memory
 * first. It then builds each AdData and records its install and conversion state through
 * ConversionController. Only ads that pass the duplicate, list-count, store and app_id checks are
 * kept. The counters and the delivered-id list live on the instance, so a caller paging through
 * results reads parsedCount, deliveredCount and skippedCount after each call to decide what to
 * request next.
 */
package net.talterel.sdk.fetch;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.EnumSet;

import net.talterel.sdk.controller.ConversionController;
import net.talterel.sdk.d.CauseException;
import net.talterel.sdk.d.WrappedException;
import net.talterel.sdk.e.BitmapHttpClient;
import net.talterel.sdk.e.TrackingRequest;
import net.talterel.sdk.c.AdData;
import net.talterel.sdk.c.InterstitialType;
import net.talterel.sdk.f.AdcContext;
import net.talterel.sdk.f.SdkLog;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 広告取得クラス
 */
public final class AdFetcher {

	/**
	 * parsedCount and skippedCount are reset at the start of every fetch, so they describe only
	 * the latest page.
	 */
	int parsedCount = 0;
	/**
	 * deliveredCount carries over between calls until the list is full. For example, with a list
	 * count of 5, a page that yields 3 lets the next page add at most 2.
	 */
	int deliveredCount = 0;
	int skippedCount = 0;
	
	/**
	 * Article ids already returned by this instance. The list is never cleared, so an ad seen on
	 * an earlier page is not returned again.
	 */
	private ArrayList<String> deliveredIds = new ArrayList<String>();
	
	/**
	 * 広告取得する
	 * 取得データが空なら空のリストを返す
	 * @param adRequestUrl 広告取得URL
	 * @return 配信する広告のリスト
	 */
	public final ArrayList<AdData> fetchAds(final String adRequestUrl) throws CauseException, WrappedException {
		// Starts a fresh list only once the previous one was filled. With a list count of 5, a
		// delivered count of 5 resets to 0, while 3 stays 3.
		if (deliveredCount == AdcContext.getListCount()) {
			deliveredCount = 0;
		}
		parsedCount = 0;
		skippedCount = 0;
		final ArrayList<AdData> ads = new ArrayList<AdData>();

		// The finally block shuts down this client's connection manager, so a new client is
		// created on every call.
		DefaultHttpClient httpClient = new BitmapHttpClient();

		InputStream inputStream = null;
		ByteArrayOutputStream byteArrayOutputStream  = null;

		try {
			// Only status 200 is accepted. Any other status throws a CauseException, which the
			// generic catch below wraps again.
			HttpResponse response = httpClient.execute(new TrackingRequest(adRequestUrl));
			int statusCode = response.getStatusLine().getStatusCode();
			SdkLog.debug("HTTP Status code:" + statusCode);
			switch (statusCode){
			case HttpStatus.SC_OK:
				HttpEntity entity = response.getEntity();
				inputStream = entity.getContent();
				byteArrayOutputStream = new ByteArrayOutputStream();

				byte[] buffer = new byte[1024];
				int readSize= 0;
				// Reads in 1 KB chunks until end of stream so that the complete JSON is in memory
				// before parsing.
				while((readSize = inputStream.read(buffer)) != -1){
					byteArrayOutputStream.write(buffer, 0, readSize);
				}
				byte[] contentBytes = byteArrayOutputStream.toByteArray();
				// An empty body returns the empty list at once. The finally block still runs to
				// close the streams and shut down the connection.
				if (contentBytes.length == 0) {
					return ads;
				}

				break;

			default:
				SdkLog.error("HTTP Status code:" + statusCode);

				/* Http Status Errorによる広告取得エラー。  */
				throw new CauseException("Http Status Error:" + statusCode);
			}


		} catch (SocketTimeoutException e) {
			// Timeouts are reported as WrappedException, kept apart from other failures so the
			// caller can tell them apart.
			SdkLog.errorWithCause("SocketTimeoutException", e);
			throw new WrappedException(e);
		} catch (Exception e) {
			// Every other failure, including the status CauseException thrown above, becomes a new
			// CauseException.
			SdkLog.error("xmk request error:" + e);
			throw new CauseException(e);
		} finally {
			try{
				if(inputStream != null){
					inputStream.close();
				}
				if(byteArrayOutputStream != null){
					byteArrayOutputStream.close();
				}
			}catch(Exception e){
				SdkLog.error(e.getMessage());
			}
			httpClient.getConnectionManager().shutdown();
		}

		JSONArray jsonArray;
		try {
			// The stream is non-null here because every path that leaves it null returns or throws
			// above. Closing a ByteArrayOutputStream does not discard its bytes.
			byte[] jsonBytes = byteArrayOutputStream.toByteArray();

			JSONObject json = new JSONObject(new String(jsonBytes, "UTF-8"));
			jsonArray = json.getJSONArray("ads");
			
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				SdkLog.debug("JSON INFO:" + jsonObject.toString());

				AdData ad = new AdData();
				// getString and getInt throw on a missing key, so the unguarded fields are
				// required. A single malformed entry aborts the whole parse with a CauseException.
				// Optional fields are guarded with has.
				ad.articleId = jsonObject.getString("article_id");
				if (jsonObject.has("app_id")) { 
					ad.appId = jsonObject.getString("app_id");
				}

				if (jsonObject.has("store_app_id")) {
					ad.marketId = jsonObject.getString("store_app_id");
				}
				ad.title = jsonObject.getString("title");
				ad.description = jsonObject.getString("description");
				ad.detail = jsonObject.getString("detail");
				ad.cvCondition = jsonObject.getString("cv_condition");
				ad.linkUrl = jsonObject.getString("link_url");
				ad.marketName = jsonObject.getString("display_url");
				ad.type = jsonObject.getString("type");
				if (jsonObject.has("image_icon_72")) {
					ad.imageIcon = jsonObject.getString("image_icon_72");
				}
				if (jsonObject.has("image_icon_144")) {
					ad.imageIcon144 = jsonObject.getString("image_icon_144");
				}
				if (jsonObject.has("app_searcher")) {
					ad.appSearcher = jsonObject.getString("app_searcher");
				}
				ad.reward = jsonObject.getInt("reward");
				if (jsonObject.has("point")) {
					ad.point = (float) jsonObject.getDouble("point");
				}
				if (jsonObject.has("category")) {
					ad.category = jsonObject.getString("category");
				}
				ad.categoryId = jsonObject.getInt("category_id");
				ad.impUrl = jsonObject.getString("beacon_url");
				ad.price = jsonObject.getInt("price");
				if (jsonObject.has("price_old")) {
					ad.oldPrice = jsonObject.getInt("price_old");
				}

				
				// An ad without store_app_searcher is allowed. Otherwise AdcContext decides from
				// that value.
				boolean isDelivered;
				if (jsonObject.has("store_app_searcher")) {
					isDelivered = AdcContext.isDeliveredByStore(jsonObject.getString("store_app_searcher"));
				} else {
					isDelivered = true;
				}
				
				if (jsonObject.has("no_send_cv")) {
					ad.conversionActionType = jsonObject.getString("no_send_cv");
				}
				if (jsonObject.has("image_interstitial_l")) {
					ad.interstitialLandscape = jsonObject.getString("image_interstitial_l");
					ad.hasInterstitialLandscape = true;
				} else {
					ad.hasInterstitialLandscape = false;
				}


				{
					// HAS_NONE is removed once any interstitial image is found. Both images give
					// {PORTRAIT, LANDSCAPE, BOTH}; only the portrait image gives {PORTRAIT}.
					EnumSet<InterstitialType> imageSets = EnumSet.of(InterstitialType.ADC_INTERSTITIAL_HAS_NONE);

					if (jsonObject.has("image_interstitial_p")) {
						ad.interstitialPortrait = jsonObject.getString("image_interstitial_p");
						imageSets.remove(InterstitialType.ADC_INTERSTITIAL_HAS_NONE);
						imageSets.add(InterstitialType.ADC_INTERSTITIAL_HAS_PORTRAIT);
					}
					if (jsonObject.has("image_interstitial_l")) {
						ad.interstitialLandscape = jsonObject.getString("image_interstitial_l");
						imageSets.remove(InterstitialType.ADC_INTERSTITIAL_HAS_NONE);
						imageSets.add(InterstitialType.ADC_INTERSTITIAL_HAS_LANDSCAPE);
					}
					if (jsonObject.has("image_interstitial_p") && jsonObject.has("image_interstitial_l")) {
						imageSets.add(InterstitialType.ADC_INTERSTITIAL_HAS_BOTH);
					}
					ad.hasInterstitialState = imageSets;
				}
				

				// Counted before any filtering, so parsedCount reflects how many entries the
				// server sent.
				parsedCount++;
				
				//すでに配信済みスキップ
				if (deliveredIds.contains(ad.articleId)) {
					continue;
				}

				// Once the list is full, later entries count as skipped. A nonzero skippedCount
				// keeps AdLoader on the same page for its next request.
				if (deliveredCount >= AdcContext.getListCount()) {
					// listcount を超える数はスキップ
					skippedCount++;
					continue;
				}

				
				
				// Rejection by store or missing app_id drops the ad without counting it as
				// skipped, unlike the list-count check above.
				if (!isDelivered || !jsonObject.has("app_id")) {
					// 配信不許可ストア、またはapp_idがなければスキップ
					SdkLog.debug("deivered NG:" + ad.title);
					continue;
				}
				
				// The local package check, not the conversion-adjusted ad.isInstalled, decides the
				// installed-ad skip below.
				boolean isInstalled = AdcContext.isPackageInstalled(ad.appSearcher);
				ad.isInstalled = isInstalled;

				if (ConversionController.hasConverted(ad)) {
					ad.isInstalled = true;
				}
				// When updateInstalled returns false, the ad is saved as a new conversion record.
				// This happens even for ads later skipped as installed.
				boolean isUpdated = ConversionController.updateInstalled(ad);
				if (!isUpdated) {
					ConversionController.saveConversion(ad);
				}
				
				// インストール済みの広告を使わない設定ならスキップ
				if (isInstalled && !AdcContext.isUseInstalledListItem()) {
					continue;
				}
				
				// The counter and deliveredIds change only for ads actually returned, keeping them
				// in step with the list.
				deliveredCount++;
				// 配信可能なので追加
				ads.add(ad);
				
				deliveredIds.add(ad.articleId);
			}
		} catch (Exception e) {
			SdkLog.errorWithCause("xml parse exception", e);
			throw new CauseException(e);
		}
		return ads;
	}
}
