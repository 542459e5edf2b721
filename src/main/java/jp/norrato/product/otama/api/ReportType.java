/*
 * Lists report categories, each pairing a label string resource with the integer the server
 * expects, and gives the subset a user may choose.
 */
package jp.norrato.product.otama.api;

import jp.norrato.product.otama.R;

public enum ReportType {
	UN_SELECT(R.string.report_type_unknown, -1), DIRECT_TRADE(
			R.string.report_type_direct_trade, 6), FAKE(
			R.string.report_type_fake, 0), LUCKY_BAG(
			R.string.report_type_lucky_bag, 3), ADULT(
			R.string.report_type_adult, 4), GIFT_CARD(
			R.string.report_type_gift_card, 14), GAME_ACCOUNT(
			R.string.report_type_game_account, 5), LOOKING_FOR_SOMETING(
			R.string.report_type_looking_for_something, 2), LISTING_KEYWORD(
			R.string.report_type_listing_keyword, 15), OTHER(
			R.string.report_type_other, 99);

	public final int labelResId;
	/**
	 * Sent as the report's type parameter; declaration order does not follow these codes, so
	 * ordinal() cannot stand in for them.
	 */
	final int serverValue;

	private ReportType(int labelResId, int serverValue) {
		this.labelResId = labelResId;
		this.serverValue = serverValue;
	}

	/**
	 * 通報可能なタイプを取得する。 UN_SELECT 以外のタイプを返します。
	 */
	public static ReportType[] getReportableTypes() {
		ReportType[] types = ReportType.values();
		// Skips only the first constant, so UN_SELECT must stay first in the declaration; ten
		// constants yield nine reportable types.
		ReportType[] ret = new ReportType[types.length - 1];
		System.arraycopy(types, 1, ret, 0, ret.length);
		return ret;
	}
}
