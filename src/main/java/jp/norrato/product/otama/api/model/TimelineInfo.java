/*
 * Parses a trade timeline response into event and message lists, a message count, a closing time,
 * a web app URL and optional otaneko info. All fields are set once in the constructor and are only
 * read afterwards.
 */
package jp.norrato.product.otama.api.model;

import org.json.JSONObject;

/**
 * トレードタイムライン取得用 Model
 */
public class TimelineInfo {
	private OtamaList<TradeLog> mEvents;
	private OtamaList<TradeLog> mMessages;
	private String mWillCloseAt;
	private int mMessageCount;
	private TradeTimelineOtanekoInfo mTradeTimelineOtanekoInfo;
	private String mWebAppUrl;

	public TimelineInfo(JSONObject jo) {
		mEvents = new OtamaList<TradeLog>(jo.optJSONObject("events"), new TradeLog[0]);
		mMessages = new OtamaList<TradeLog>(jo.optJSONObject("messages"), new TradeLog[0]);
		mMessageCount = jo.optInt("message_count", 0);
		// Checking has and isNull first turns a missing or JSON-null value into a Java null rather
		// than an optString result; webapp_url is read the same way.
		if (!jo.has("will_close_at") || jo.isNull("will_close_at")) {
			mWillCloseAt = null;
		} else {
			mWillCloseAt = jo.optString("will_close_at");
		}
		mTradeTimelineOtanekoInfo = TradeTimelineOtanekoInfo.createFromJSON(jo.optJSONObject("otaneko"));
		if (!jo.has("webapp_url") || jo.isNull("webapp_url")) {
			mWebAppUrl = null;
		} else {
			mWebAppUrl = jo.optString("webapp_url");
		}
	}

	public OtamaList<TradeLog> getEvents() {
		return mEvents;
	}

	public OtamaList<TradeLog> getMessages() {
		return mMessages;
	}

	public String getWillCloseAt() {
		return mWillCloseAt;
	}

	public int getMessageCount() {
		return mMessageCount;
	}

	public TradeTimelineOtanekoInfo getTradeTimelineOtanekoInfo() {
		return mTradeTimelineOtanekoInfo;
	}

	public String getWebAppUrl() {
		return mWebAppUrl;
	}

}
