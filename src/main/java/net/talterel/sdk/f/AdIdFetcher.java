/*
 * Runs on a worker thread started by AdcContext.getIdfa, reads the advertising ID from Google Play
 * services and, only when limit-ad-tracking is off, stores its MD5 hash in
 * AdcContext.advertisingId; failures are only logged.
 */
package net.talterel.sdk.f;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 *	MD5Hash済のAdID(IDFA)を取得するクラス
 * 
 */
final class AdIdFetcher implements Runnable {
	
	 @Override
     public final void run(){
         AdvertisingIdClient.Info adInfo = null;
		try {
			adInfo = AdvertisingIdClient.getAdvertisingIdInfo(AdcContext.getContext());
			final boolean disEnableAdTracking = adInfo.isLimitAdTrackingEnabled();
	        if(disEnableAdTracking == false){
	        	SdkLog.debug("AdvertisingId:" + adInfo.getId());
	        	AdcContext.advertisingId = CryptoUtil.md5(adInfo.getId());
	        }		
		} catch (Exception e) {
			SdkLog.debug(e.toString());
		}
     }

}
