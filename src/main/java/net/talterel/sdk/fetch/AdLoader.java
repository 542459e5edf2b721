/*
 * Supplies ads by building the request URL from locale, page, list count and screen size, then
 * fetching through one shared AdFetcher. Results accumulate in ads. page and hasMore persist
 * across calls, and loadAds recurses onto later pages until a full list is delivered or the server
 * runs out.
 */
package net.talterel.sdk.fetch;

import android.graphics.Point;

import java.text.MessageFormat;
import java.util.ArrayList;

import net.talterel.sdk.AdProvider;
import net.talterel.sdk.controller.ConversionController;
import net.talterel.sdk.d.CauseException;
import net.talterel.sdk.d.WrappedException;
import net.talterel.sdk.c.AdData;
import net.talterel.sdk.f.AdcContext;
import net.talterel.sdk.f.SdkLog;

public final class AdLoader implements AdProvider {

	/**
	 * 1-based page index. It advances only when the previous page had no list-count skips.
	 */
	public int page = 1;
	public boolean hasMore = true;
	/**
	 * Accumulates across calls and recursion; every call returns this same list.
	 */
	public ArrayList<AdData> ads = new ArrayList<AdData>();
	public AdFetcher fetcher = new AdFetcher();
	
	public Object cache;
	
	public AdLoader() {
	}
	
	@Override
	public final ArrayList<AdData> loadAds() {
		String urlImpl = "http://t.adnetwork.example/ad/p/txt?_loc=1&_lang={0}&_page={1}&_count={2}&_format=json&_locale={3}&_pl={4}&_x={5}&_y={6}";
		MessageFormat mf = new MessageFormat(urlImpl);
		String lang = AdcContext.getContext().getResources().getConfiguration().locale.getLanguage();
		Point point = AdcContext.getScreenSize();
		String adUrl = mf.format(new String[] { 
				lang, new Integer(page).toString(),
				new Integer(AdcContext.getListCount()).toString(),
				AdcContext.getContext().getResources().getConfiguration().locale.toString(),
				"Android",
				new Integer(point.x).toString(),
				new Integer(point.y).toString(),
		});
		SdkLog.debug("URL:" + adUrl);

		// The idfa is appended outside the MessageFormat template and only when one is available.
		String idfa = AdcContext.getIdfa();
		if (idfa != null) {
			adUrl += "&idfa=" + idfa;
		}

		try {
			// Without a network connection, the ads already gathered are returned and page is left
			// unchanged.
			if (!AdcContext.isNetworkConnected()) {
				SdkLog.error("nextwork not reachable");
				return ads;
			}
			ads.addAll(fetcher.fetchAds(adUrl));
			// 取得直後そのページ取得の件数を調べて以下の条件で処理

			if (fetcher.skippedCount == 0) {
				// スキップがなければ次のページへ
				page++;
			}

			// With a list count of 5: a page of 3 entries with 3 delivered ends paging. A page of
			// 5 entries with only 2 delivered retries the next page, and the carried-over
			// deliveredCount limits that page to 3 more.
			if (fetcher.parsedCount < AdcContext.getListCount()
					&& fetcher.deliveredCount < AdcContext.getListCount()) {
				// 取得件数がlistcountに満たなければこれ以上の広告はない
				hasMore = false;
			} else if (fetcher.deliveredCount < AdcContext.getListCount()) {
				// 配信件数が足りなければ追加配信、page引数だけ変える
				SdkLog.debug("****** retry next request *****");
				// Returns the shared list, so pending conversion data is sent once, by the
				// innermost call.
				return loadAds();
			}
		} catch (CauseException e) {
			// 取得エラーは無視して取得済みの広告を返す
		} catch (WrappedException e) {
			// listcount以下の配信でも終了
		}
		// 未送信データを送信
		ConversionController.sendPendingData();

		return ads;
	}

}
