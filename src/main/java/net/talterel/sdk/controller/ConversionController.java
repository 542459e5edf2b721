/*
 * Keeps one serialized ConversionData record per article id in a private SharedPreferences file
 * and decides when each record should be reported. saveConversion creates a record,
 * updateInstalled marks a saved record as installed, and hasConverted reads the sent flag.
 * sendPendingData walks all records: it skips any already sent or not installed, holds paid apps
 * for 15 minutes after install, marks action types other than "0" as sent without reporting them,
 * and starts an AdcConversionTask for the rest. saveConversion, saveData and sendPendingData are
 * synchronized on the class.
 */
package net.talterel.sdk.controller;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import net.talterel.sdk.AdcConstants;
import net.talterel.sdk.c.AdData;
import net.talterel.sdk.c.ConversionData;
import net.talterel.sdk.f.AdcContext;
import net.talterel.sdk.f.AdcStrings;
import net.talterel.sdk.f.SdkLog;
import net.talterel.sdk.f.Serializer;
import net.talterel.sdk.task.AdcConversionTask;

/**
 * コンバージョンデータの管理を行うクラス
 */
public final class ConversionController implements AdcConstants {

	/**
	 * 同じ記事に対してコンバージョンを送信済みか
	 */
	public static boolean hasConverted(AdData adcData){
		SharedPreferences prefs = AdcContext.getContext().getSharedPreferences("__TALTEREL_CONVERSION_DATA__", Context.MODE_PRIVATE);
		// A missing or empty record means no conversion was saved, so the article counts as not
		// sent.
		String cvData = prefs.getString(adcData.articleId, null);
		if (AdcStrings.isEmpty(cvData)) {
			return false;
		}

		try {
			ConversionData cvObj = (ConversionData) Serializer.deserialize(cvData);
			if (cvObj.isConversionSent) {
				return true;
			}
		} catch (ClassNotFoundException e) {
			// A record that cannot be deserialized is logged and treated as not sent.
			SdkLog.error("AdcConversionController error:" + e);
		}
		return false;
	}

	/**
	 * インストール済みフラグの更新
	 */
	public static boolean updateInstalled(AdData adcData) {
		SharedPreferences prefs = AdcContext.getContext().getSharedPreferences("__TALTEREL_CONVERSION_DATA__", Context.MODE_PRIVATE);
		String cvData = prefs.getString(adcData.articleId, null);

		// Returns false only when there is no record or it cannot be read; true means a record
		// exists, whether or not the flag changed.
		if (AdcStrings.isEmpty(cvData)) {
			return false;
		}

		try {
			ConversionData cvObj = (ConversionData) Serializer.deserialize(cvData);

			// インストール済みフラグを更新
			if (!cvObj.isInstalled && adcData.isInstalled) {
				// The flag only goes from false to true, and the install time is set only on that
				// change, so later calls keep the first install time.
				SdkLog.debug("update installed flag:" + cvObj.articleId);
				cvObj.isInstalled = true;
				cvObj.firstInstallTime = new Date().getTime(); // 初回インストール日時を保持する
				cvObj.conversionActionType = adcData.conversionActionType; // コンバージョンタイプを保存する。
				saveData(cvObj);
			}
			return true;
		} catch (ClassNotFoundException e) {
			SdkLog.error(e.getLocalizedMessage());
		}
		return false;
	}

	/**
	 * コンバージョン情報を保存する。
	 */
	public static synchronized void saveConversion(AdData adcData) {
		SdkLog.debug("saveConversionData:" + adcData.toString());
		// Writing under the same article id replaces any earlier record for that article.
		ConversionData cvObj = new ConversionData();
		cvObj.articleId = adcData.articleId;
		cvObj.price = adcData.price;
		// The sender checks installation against this package name, which is taken from
		// appSearcher.
		cvObj.packageName = adcData.appSearcher;
		cvObj.isInstalled = adcData.isInstalled;
		// An app that is already installed when saved is marked as sent, so sendPendingData never
		// reports it.
		if (adcData.isInstalled) {
			cvObj.isConversionSent = true; // 既にインストール済みのアプリついて、コンバージョンを送らない。
		}
		cvObj.conversionActionType = adcData.conversionActionType; // コンバージョンタイプを保存する。
		saveData(cvObj);
	}

	/**
	 * コンバージョンデータを保存する。
	 */
	public static synchronized void saveData(ConversionData data) {
		SharedPreferences.Editor editor = AdcContext.getContext().getSharedPreferences("__TALTEREL_CONVERSION_DATA__", Context.MODE_PRIVATE).edit();
		String cvData = Serializer.serialize(data);
		editor.putString(data.articleId, cvData);
		// commit writes synchronously, so the caller waits until the record is on disk.
		editor.commit();
	}

	/**
	 * 未送信のコンバージョンデータを送信する。
	 */
	public static synchronized void sendPendingData(){
		SdkLog.debug("sendConversionData start.");
		SharedPreferences prefs = AdcContext.getContext().getSharedPreferences("__TALTEREL_CONVERSION_DATA__", Context.MODE_PRIVATE);
		
	    // Every value is cast to String further down, so this preferences file must hold only
	    // serialized strings.
	    Map<String, ?> cvDataMap = prefs.getAll();
	    for (Map.Entry<String, ?> entry : cvDataMap.entrySet()) {
	    	Object cvData = entry.getValue();

	    	try {
				ConversionData cvObj = (ConversionData) Serializer.deserialize((String) cvData);
				SdkLog.debug("cv obj:" + cvObj.toString());

				// 送信済みか
				if (cvObj.isConversionSent) {
					continue; // 既に送信済み
				}

				// インストール済みか
				if (!cvObj.isInstalled) {
					// この時点ではまだインストールが未確認の状態。インストール済みか確認する。 
					boolean isInstalled = AdcContext.isPackageInstalled(cvObj.packageName);
					if (!isInstalled) {
						continue; // インストールされていない
					}
					// This install flag is kept in memory only; the record is written back only by
					// the paid-app and action-type branches below.
					cvObj.isInstalled = isInstalled;
				}

				// 有料アプリはインストール後15分以内の場合、送信しない
				if (cvObj.price > 0) {
					// A paid app with no install time gets the current time, is saved and is
					// skipped, so it waits for a later pass at least 15 minutes on.
					if (cvObj.firstInstallTime == 0L) {
						// 初回インストール日時が設定されていない場合、インストール日を現在日時とする。
						cvObj.firstInstallTime = new Date().getTime();
						saveData(cvObj);
						continue; // 次のキーに進む。この場合、コンバージョンは次回に送る。
					}
					
					// 現在日時を取得
					Date now = new Date();
					
					// インストール後15分後(コンバージョン可の日時)
					Calendar installDate = Calendar.getInstance();
					installDate.setTime(new Date(cvObj.firstInstallTime));
					// The waiting period in minutes, used only for paid apps.
					int mins = 15;
					installDate.add(Calendar.MINUTE, mins);
					// For example, with install time T, a pass at T+14 min skips the record, and
					// one at T+15 min or later goes on, since before() is strict.
					if (now.before(installDate.getTime())) {
						// インストールから15分経過していない場合
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
						SdkLog.debug("paid app skip articleId:" + cvObj.articleId + ",now date:" + sdf.format(now) + ",installed date:" + sdf.format(installDate.getTime()));
						continue; // 次回に送る。
					}
				}

				// 成果送信判定
				if (!AdcStrings.isEmpty(cvObj.conversionActionType) && !"0".equals(cvObj.conversionActionType)) {
					// コンバージョンタイプが設定されていて0以外の場合は送信せず、送信済みとする。
					SdkLog.debug("no send cv:" + cvObj.articleId);
					// Only an empty action type or "0" reaches the conversion task; any other
					// value is saved as sent without a report, so it is never retried.
					cvObj.isConversionSent = true;
					saveData(cvObj);
					continue; // 次のキーに進む。 
				}

				// コンバージョン送信処理
				new AdcConversionTask().execute(cvObj);

			} catch (ClassNotFoundException e) {
				// An unreadable record is logged and skipped, and the loop goes on with the next
				// key.
				SdkLog.error("AdcConversionController error:" + e);
			}
	    }
	    SdkLog.debug("sendConversionData end.");
	}

}
