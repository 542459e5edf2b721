/*
 * Runs the current AdProvider's loadAds on the AsyncTask background thread. On the UI thread it
 * only logs how many ads came back and passes the list nowhere else.
 */
package net.talterel.sdk.task;

import android.os.AsyncTask;

import java.util.ArrayList;

import net.talterel.sdk.AdcManager;
import net.talterel.sdk.c.AdData;
import net.talterel.sdk.f.SdkLog;

public final class AdcXMLRequestAsyncTask extends AsyncTask<Object, Object, Object> {
	
	public AdcXMLRequestAsyncTask() {
	}
	
	@Override
	protected final Object doInBackground(Object... params) {
		ArrayList<AdData> list = AdcManager.getAdProvider().loadAds();
		return list;
	}

	
	@Override
	protected final void onPostExecute(Object result) {
		SdkLog.info("AdcXMLRequestAsyncTaskWithListActivity onPostExecute:" + ((ArrayList<AdData>) result).size());
		
	}

	
}
