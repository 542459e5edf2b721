/*
 * Wraps a point balance and a sales total, each parsed from its own nested JSON object.
 */
package jp.norrato.product.otama.api.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PointsAndSales implements Serializable {

	private static final String POINT_BALANCE = "point_balance";
	private static final String USER_SALES_TOTAL = "user_sales_total";
	private PointBalance mPointBalance;
	private UserSalesTotal mUserSalesTotal;

	public PointsAndSales(JSONObject json) {
		// getJSONObject throws when a key is absent or not an object, and the empty catch hides
		// that. A bad "point_balance" leaves both getters returning null; a bad "user_sales_total"
		// leaves only that one null.
		try {
			mPointBalance = new PointBalance(json.getJSONObject(POINT_BALANCE));
			mUserSalesTotal = new UserSalesTotal(
					json.getJSONObject(USER_SALES_TOTAL));
		} catch (JSONException e) {
		}
	}

	public UserSalesTotal getUserSalesTotal() {
		return mUserSalesTotal;
	}

	public PointBalance getPointBalance() {
		return mPointBalance;
	}
}
