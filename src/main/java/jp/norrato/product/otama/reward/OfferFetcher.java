/*
 * A process-wide singleton that checks whether the ad SDK currently lists the app of a campaign's
 * first offer. fetchOfferInDetail stores the campaign and callback, resets the count and starts
 * fetchOffers, which loads ads on a new thread and judges the result on the main thread. A null
 * result reports a NetworkError, and an empty result reports false. Otherwise the fetch repeats
 * while the SDK reports more ads and the count keeps growing, and then the first offer's
 * appStoreID is matched against each ad's marketId. A new call replaces the stored campaign and
 * callback.
 */
package jp.norrato.product.otama.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

import jp.norrato.product.otama.api.model.Campaign;
import jp.norrato.product.otama.api.model.Offer;

public final class OfferFetcher {
	
	/**
	 * The result size from the previous pass, used to stop refetching once the count no longer
	 * grows.
	 */
	int lastCount = 0;
	Campaign campaign;
	boolean loading;
	OfferResultCallback callback;
	
	private static OfferFetcher instance;

	private OfferFetcher() {
	}

    public static synchronized OfferFetcher getInstance() {
        if (instance == null) {
            instance = new OfferFetcher();
        }
        return instance;
    }
	
	/**
	 * Asks the ad SDK whether it has stock for the campaign's first offer; the answer reaches the
	 * callback on the main thread.
	 */
	public final void fetchOfferInDetail(Campaign campaign, Context context, OfferResultCallback callback) {
		this.campaign = campaign;
		this.callback = callback;
		this.lastCount = 0;
		fetchOffers();
	}

	final void fetchOffers() {
		new Thread(new Runnable() {
			@Override
			public final void run() {
				List<net.talterel.sdk.c.AdData> results = null;
				try {
					results = net.talterel.sdk.AdcManager.loadAds();
				} catch (Throwable ignored) {}
				final List<net.talterel.sdk.c.AdData> finalResults = results;
				// 結果の判定はメインスレッドで行う
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public final void run() {
						loading = false;
						if (finalResults == null) {
							deliver(false, new Exception("NetworkError"));
						} else if (finalResults.size() == 0) {
							deliver(false, null);
						} else if (net.talterel.sdk.AdcManager.hasMore() && finalResults.size() > lastCount) {
							lastCount = finalResults.size();
							fetchOffers();
						} else {
							String appStoreID = ((Offer) campaign.getOfferList().get(0)).getAppStoreID();
							boolean found = false;
							if (appStoreID != null) {
								for (net.talterel.sdk.c.AdData ad : finalResults) {
									if (appStoreID.equals(ad.marketId)) {
										found = true;
										break;
									}
								}
							}
							deliver(found, null);
						}
					}
				});
			}
		}).start();
	}
	
	final void deliver(boolean result, Throwable error) {
		if (callback != null) {
			callback.onResult(result, error);
			// Clearing the callback makes each fetchOfferInDetail call report at most once.
			callback = null;
		}
	}
}
