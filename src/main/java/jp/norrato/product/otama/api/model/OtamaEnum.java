/*
 * Maps the codes the server sends and expects to typed constants, and most constants also carry
 * Android string or drawable resource ids for display. Each nested enum stores its wire value in a
 * final field set by its constructor. Most enums expose it as an int and as a decimal string, and
 * most add a static valueOf(int) that scans values() linearly and returns null when no constant
 * has that code. Enums that implement ListSelectModel can be shown in selection lists: each
 * reports one display string, is always selectable and never has children. Several list ids come
 * from ordinal() and others from a string resource id, so reordering constants can change ids that
 * callers see.
 */
package jp.norrato.product.otama.api.model;

import android.content.Context;

import java.util.ArrayList;

import jp.norrato.product.otama.R;

/**
 * アプリとサーバーで共有する定義値の列挙型をまとめたクラス
 * 
 */
public class OtamaEnum {

	/**
	 * Eメール認証状態
	 * 
	 */
	public enum AccountEmailRegisterStatus {
		/**
		 * Codes run 0 through 5 in declaration order, so each code here equals its ordinal, but
		 * valueOf(int) matches on the stored code, not on the ordinal.
		 */
		STATUS_NOT_REGISTERD(0),
		STATUS_CONFIRMING(1),
		STATUS_FAILED(2),
		STATUS_COMPLETED(3),
		STATUS_CHANGE_CONFIRMING(4),
		STATUS_CHANGE_FAILED(5),
		;

		private final int mServerValue;

		AccountEmailRegisterStatus(int value){
			mServerValue = value;
		}

		/**
		 * Overloads the inherited valueOf(String) rather than replacing it:
		 * valueOf("STATUS_FAILED") still looks up by name and throws on an unknown name, while
		 * valueOf(2) scans by code and returns null for an unknown one such as 6, so callers must
		 * null-check.
		 */
		public static AccountEmailRegisterStatus valueOf(int value){
			for(AccountEmailRegisterStatus status : AccountEmailRegisterStatus.values()){
				if(status.mServerValue ==  value){
					return status;
				}
			}

			return null;
		}

		/**
		 * ステータス番号を文字列形式で返します
		 * @return
		 */
		public final String getServerValueString() {
			// Decimal form of the code, e.g. STATUS_COMPLETED gives "3", for use as a string
			// request parameter.
			return String.valueOf(mServerValue);
		}

		/**
		 * ステータス番号を返す
		 * @return
		 */
		public final int getServerValue() {
			return mServerValue;
		}

	}

	/**
	 * Notification hour choices; the server value is the hour itself (TIME_18 sends 18), and each
	 * constant has its own label resource.
	 */
	public enum AlarmsNotificationTime implements ListSelectModel {
		TIME_9(R.string.alarms_notification_time_9, 9),
		TIME_12(R.string.alarms_notification_time_12, 12),
		TIME_15(R.string.alarms_notification_time_15, 15),
		TIME_18(R.string.alarms_notification_time_18, 18),
		TIME_21(R.string.alarms_notification_time_21, 21);

		private final int mStringResId;
		private final int mServerValue;

		AlarmsNotificationTime(final int resId, final int serverValue) {
			mStringResId = resId;
			mServerValue = serverValue;
		}

		/**
		 * ステータス番号を文字列形式で返します
		 *
		 * @return
		 */
		public final String getServerValueString() {
			return String.valueOf(mServerValue);
		}

		/**
		 * ステータス番号を返す
		 *
		 * @return
		 */
		public final int getServerValue() {
			return mServerValue;
		}

		/**
		 * valueOf(15) gives TIME_15; any hour not declared, such as 10, gives null.
		 */
		public static AlarmsNotificationTime valueOf(int value) {
			for (AlarmsNotificationTime time : AlarmsNotificationTime.values()) {
				if (time.mServerValue == value) {
					return time;
				}
			}

			return null;
		}

		@Override
		public final String getDisplayString(Context context){
			return context.getString(mStringResId);
		}

		@Override
		public final boolean isSelectable() {
			return true;
		}

		/**
		 * The list id is the label's string resource id, not the ordinal as in DeliveryCostType
		 * and others, so ids stay distinct only while each constant points at its own resource.
		 */
		@Override
		public final long getId4List() {
			return mStringResId;
		}

		@Override
		public final boolean hasChildren4List() {
			return false;
		}

		/**
		 * Gives null, not an empty list; hasChildren4List returning false tells list code not to
		 * ask for children.
		 */
		@Override
		public final ArrayList<ListSelectModel> getChildren4List() {
			return null;
		}


	}

	/** 配送料金種別 */
	public enum DeliveryCostType implements ListSelectModel{
		/**
		 * Each constant carries a label, a second string, a drawable and the server code, in that
		 * constructor order; getDisplayString uses only the first string.
		 */
		COST_TYPE_SELLER(R.string.cost_type_seller,R.string.postage_charge_seller,R.drawable.itemdetail_postage_included, 0), // 0:出品者負担
		COST_TYPE_BUYER(R.string.cost_type_buyer,R.string.postage_charge_buyer,R.drawable.itemdetail_postage_extra, 1),  // 1:購入者負担
		;
		private final int mStringResId;
		private final int mStringResId2;
		private final int mImageResId;
		private final int mServerValue;

		DeliveryCostType(int resId, int resId2, int imageResId, int value) {
			mStringResId = resId;
			mStringResId2 = resId2;
			mImageResId = imageResId;
			mServerValue = value;
		}

		public final int getStringId(){
			return mStringResId;
		}

		public final int getStringId2(){
			return mStringResId2;
		}

		/**
		 * Drawable id for the cost type, separate from both string ids.
		 */
		public final int getImageId(){ return mImageResId; }

		public static DeliveryCostType valueOf(int value){
			for(DeliveryCostType status : DeliveryCostType.values()){
				if(status.mServerValue ==  value){
					return status;
				}
			}

			return null;
		}

		/**
		 * Decimal code, e.g. COST_TYPE_BUYER gives "1".
		 */
		public final String getServerValueStr(){
			return String.valueOf(mServerValue);
		}

		public final int getServerValue(){
			return mServerValue;
		}

		@Override
		public final String getDisplayString(Context context){
			return context.getString(mStringResId);
		}

		@Override
		public final boolean isSelectable() {
			return true;
		}

		@Override
		public final long getId4List() {
			// The ordinal equals the server code here (0 and 1), but only because the declaration
			// order matches, so list ids would shift if constants were reordered.
			return ordinal();
		}

		@Override
		public final boolean hasChildren4List() {
			return false;
		}

		@Override
		public final ArrayList<ListSelectModel> getChildren4List() {
			return null;
		}
	}

	/** 発送までの日数 */
	public enum DeliveryDelay implements ListSelectModel {
		/**
		 * Codes 0 to 2 follow declaration order, so ordinal and server code match for every
		 * constant.
		 */
		DELAY_NIM(R.string.delivery_delay_1_2, 0),
		DELAY_MIDIUM(R.string.delivery_delay_2_3, 1),
		DELAY_MAX(R.string.delivery_delay_4_7, 2),
		;

		private final int mStringResId;
		private final int mServerValue;

		DeliveryDelay(int resId, int value) {
			mStringResId = resId;
			mServerValue = value;
		}

		public final String getServerValueStr(){
			return String.valueOf(mServerValue);
		}

		public final int getServerValue(){
			return mServerValue;
		}

		public final int getStringId(){
			return mStringResId;
		}

		/**
		 * Labels are fixed literals, not resources, chosen by identity: DELAY_NIM gives "1-2日",
		 * DELAY_MIDIUM gives "2-3日", and anything else falls into the else branch, so DELAY_MAX,
		 * or any constant added later without its own branch, gives "4-7日".
		 */
		public final String getDealTodoViewString(){
			if(equals(DELAY_NIM)){
				return "1-2日";
			}else if(equals(DELAY_MIDIUM)){
				return "2-3日";
			}else{
				return "4-7日";
			}
		}

		/**
		 * 値からEnumに変換
		 * @param value
		 * @return
		 */
		public static DeliveryDelay valueOf(int value){
			// valueOf(2) gives DELAY_MAX; valueOf(3) gives null.
			for(DeliveryDelay sort : DeliveryDelay.values()){
				if(sort.mServerValue ==  value){
					return sort;
				}
			}

			return null;
		}

		@Override
		public final String getDisplayString(Context context){
			return context.getString(mStringResId);
		}

		@Override
		public final boolean isSelectable() {
			return true;
		}

		@Override
		public final long getId4List() {
			return ordinal();
		}

		@Override
		public final boolean hasChildren4List() {
			return false;
		}

		@Override
		public final ArrayList<ListSelectModel> getChildren4List() {
			return null;
		}


	}

	/**
	 * 評価投稿者の立場
	 * 
	 */
	public enum EstimateSenderPosition {
		/**
		 * Codes start at 1, so valueOf(0) finds no constant and returns null.
		 */
		BUYER(1),// 購入者
		SELLER(2),// 出品者
		;

		/** サーバー側の定義値 */
		private final int mServerValue;

		EstimateSenderPosition(final int serverValue) {
			mServerValue = serverValue;
		}

		/**
		 * ステータス番号を文字列形式で返します
		 *
		 * @return
		 */
		public final String getServerValueString() {
			return String.valueOf(mServerValue);
		}

		/**
		 * ステータス番号を返す
		 *
		 * @return
		 */
		public final int getServerValue() {
			return mServerValue;
		}

		/**
		 * Linear scan over both constants; any code other than 1 or 2 gives null.
		 */
		public static EstimateSenderPosition valueOf(int value){
			for(EstimateSenderPosition position : EstimateSenderPosition.values()){
				if(position.mServerValue ==  value){
					return position;
				}
			}

			return null;
		}


	}

	/**
	 * 評価値
	 * 
	 */
	public enum EstimateValue implements ListSelectModel {
		/**
		 * Server codes do not follow declaration order: NONE is declared last but sends 0, and
		 * GOOD has ordinal 0 but code 1, so ordinal() must never stand in for the code.
		 */
		GOOD(R.string.estimate_good, R.drawable.estimako_good, R.drawable.estimako_good_mini, 1), // 良い
		NORMAL(R.string.estimate_normal, R.drawable.estimako_medium, R.drawable.estimako_medium_mini, 2), // 普通
		BAD(R.string.estimate_bad, R.drawable.estimako_bad, R.drawable.estimako_bad_mini, 3), // 悪い
		NONE(R.string.estimate_none, R.drawable.estimate_none, R.drawable.estimate_none, 0), // 評価なし
		;

		// 文字列ID
		private final int mStringResId;
		// 画像リソースID
		private final int mImageResId;
		// 画像リソースID
		private final int mMiniImageResId;
		// サーバー側への送信パラメータ値
		private final int mServerValue;

		/**
		 * Arguments are label, large image, mini image, code; NONE passes the same drawable for
		 * both image sizes.
		 */
		EstimateValue(int nameId, int imageId, int miniImageId, int serverValue) {
			mStringResId = nameId;
			mImageResId = imageId;
			mMiniImageResId = miniImageId;
			mServerValue = serverValue;
		}

		/**
		 * ステータス番号を文字列形式で返します
		 *
		 * @return
		 */
		public final String getServerValueString() {
			return String.valueOf(mServerValue);
		}

		/**
		 * ステータス番号を返す
		 *
		 * @return
		 */
		public final int getServerValue() {
			return mServerValue;
		}

		public final int getStrResId(){
			return mStringResId;
		}

		public  final int getImageResId(){
			return  mImageResId;
		}
		public  final int getMiniImageResId(){
			return  mMiniImageResId;
		}

		/**
		 * valueOf(0) gives NONE, valueOf(3) gives BAD, valueOf(4) gives null.
		 */
		public static EstimateValue valueOf(int value){
			for(EstimateValue Estimate : EstimateValue.values()){
				if(Estimate.mServerValue ==  value){
					return Estimate;
				}
			}
			return null;
		}


		@Override
		public final String getDisplayString(Context context){
			return context.getString(mStringResId);
		}

		@Override
		public final boolean isSelectable() {
			return true;
		}

		@Override
		public final long getId4List() {
			// The list id is the label resource id, which differs per constant here, rather than
			// the ordinal.
			return mStringResId;
		}

		@Override
		public final boolean hasChildren4List() {
			return false;
		}

		@Override
		public final ArrayList<ListSelectModel> getChildren4List() {
			return null;
		}
	}

	/**
	 * 質問回答削除状況
	 * 
	 */
	public enum ItemMessageDeleteState {
		/**
		 * Only inbound conversion exists for this type: no getter returns the stored code.
		 */
		NOT_DELETE(0), // リプライ後の状態
		DELETE_BY_USER(1), // ユーザーが削除した状態
		DELETE_BY_ADMIN(2), // 管理者が削除した状態
		;

		private final int mServerValue;

		ItemMessageDeleteState(int value) {
			mServerValue = value;
		}

		/**
		 * valueOf(2) gives DELETE_BY_ADMIN; unknown codes give null.
		 */
		public static ItemMessageDeleteState valueOf(int value) {
			for (ItemMessageDeleteState type : ItemMessageDeleteState.values()) {
				if (type.mServerValue == value) {
					return type;
				}
			}

			return null;
		}

	}

	/**
	 * 質問回答メッセージ種類
	 * 
	 */
	public enum ItemMessageType {
		/**
		 * Like the delete state, this type is only decoded from server codes; nothing here reads
		 * the code back out.
		 */
		MESSAGE_TYPE_QUESTION(0), // 質問
		MESSAGE_TYPE_ANSWER(1), // 回答
		;

		private final int mServerValue;

		ItemMessageType(int value) {
			mServerValue = value;
		}

		/**
		 * valueOf(1) gives MESSAGE_TYPE_ANSWER; any other code than 0 or 1 gives null.
		 */
		public static ItemMessageType valueOf(int value) {
			for (ItemMessageType type : ItemMessageType.values()) {
				if (type.mServerValue == value) {
					return type;
				}
			}

			return null;
		}

	}

	/**
	 * 商品の状態
	 * 
	 */
	public enum ItemQuality implements ListSelectModel {
		/**
		 * Codes 0 to 5 follow declaration order from best to worst condition, so ordinal and code
		 * match.
		 */
		QUALITY_NEW(R.string.item_quality_new, 0),
		QUALITY_ALMOST_NEW(R.string.item_quality_almost_new, 1),
		QUALITY_NORMAL(R.string.item_quality_normal, 2),
		QUALITY_FEW_DAMAGED(R.string.item_quality_few_damaged, 3),
		QUALITY_DAMAGED(R.string.item_quality_damaged, 4),
		QUALITY_BAD(R.string.item_quality_bad, 5),
		;

		// 文字列ID
		private final int mStringResId;
		// サーバー側への送信パラメータ値
		private final int mServerValue;

		ItemQuality(int nameId, int value) {
			mStringResId = nameId;
			mServerValue = value;
		}

		/**
		 * ステータス番号を文字列形式で返します
		 *
		 * @return
		 */
		public final String getServerValueString() {
			return String.valueOf(mServerValue);
		}

		/**
		 * ステータス番号を返す
		 *
		 * @return
		 */
		public final int getServerValue() {
			return mServerValue;
		}

		public final int getStringId(){
			return mStringResId;
		}

		/**
		 * valueOf(4) gives QUALITY_DAMAGED; 6 or a negative code gives null.
		 */
		public static ItemQuality valueOf(int value){
			for(ItemQuality type : ItemQuality.values()){
				if(type.mServerValue ==  value){
					return type;
				}
			}

			return null;
		}

		@Override
		public final String getDisplayString(Context context){
			return context.getString(mStringResId);
		}

		@Override
		public final boolean isSelectable() {
			return true;
		}

		@Override
		public final long getId4List() {
			// Ordinal, which here equals the server code.
			return ordinal();
		}

		@Override
		public final boolean hasChildren4List() {
			return false;
		}

		@Override
		public final ArrayList<ListSelectModel> getChildren4List() {
			return null;
		}
	}

	/**
	 * アイテムの販売ステータス enum
	 *
	 *
	 */
	public enum ItemSaleStatus {
		/**
		 * ALL uses code 0 as an extra filter value on top of the two real states; this type only
		 * supplies a label id and codes and is not a list model.
		 */
		ALL(R.string.search_item_status_all, 0), // 0:全て
		ON_SALE(R.string.watch_list_tab_on_sale, 1), // 1:未 売 却
		SOLD_OUT(R.string.watch_list_tab_sold_out, 2), // 2:既 売 却
		;

		private final int mStringResId;
		private final int mServerValue;

		ItemSaleStatus(int stringResId, int serverValue) {
			mStringResId = stringResId;
			mServerValue = serverValue;
		}

		public final int getStringId(){
			return mStringResId;
		}
		/**
		 * valueOf(0) gives ALL; codes above 2 give null.
		 */
		public static ItemSaleStatus valueOf(int value) {
			for (ItemSaleStatus status : ItemSaleStatus.values()) {
				if (status.mServerValue == value) {
					return status;
				}
			}

			return null;
		}

		/**
		 * ステータス番号を文字列形式で返します
		 * @return
		 */
		public final String getServerValueString() {
			return String.valueOf(mServerValue);
		}

		/**
		 * ステータス番号を返す
		 * @return
		 */
		public final int getServerValue() {
			return mServerValue;
		}
	}

	/**
	 * ソートタイプ
	 * <p>
	 * アプリ側のstring文字列、サーバー側への送信パラメータ値
	 * 
	 */
	public enum ItemSearchOrder {
		/**
		 * The wire value is a lowercase string token rather than a number, sent as is through
		 * getServerParam.
		 */
		ORDER_BY_RISEN(R.string.search_order_by_risen, "risen"), // 人気順
		ORDER_BY_NEW(R.string.search_order_by_new, "new"), // 新着順
		ORDER_BY_OLD(R.string.search_order_by_old, "old"), // 古い順
		ORDER_BY_LOW_PRICE(R.string.search_order_by_low_price, "low_price"), // 安い順
		ORDER_BY_HIGH_PRICE(R.string.search_order_by_high_price, "high_price"), // 高い順
		;

		// 文字列ID
		private final int mStringResId;
		// サーバー側への送信パラメータ値
		private final String mServerParam;

		/**
		 * Only the forward mapping to label and token exists; no lookup turns a token back into a
		 * constant.
		 */
		private ItemSearchOrder(int nameId, String param) {
			mStringResId = nameId;
			mServerParam = param;
		}

		public final int getStringResId() {
			return mStringResId;
		}

		public final String getServerParam() {
			return mServerParam;
		}

	}

	/**
	 * サーバー側の出品アイテムステータス
	 *
	 *
	 */
	public enum ItemStatus {
		/**
		 * Codes run from -2 to 6 in declaration order, negative for forced cancel and draft, so
		 * ordinal equals code plus 2 (STATUS_NORMAL has ordinal 2, code 0).
		 */
		STATUS_FORCE_CANCELED(R.string.sell_item_status_force_canceled, R.string.buy_item_status_force_canceled, -2),
		STATUS_DRAFT(R.string.sell_item_status_draft, R.string.buy_item_status_draft, -1),
		STATUS_NORMAL(R.string.sell_item_status_normal, R.string.buy_item_status_normal, 0),
		STATUS_REQUESTED(R.string.sell_item_status_buy_requested, R.string.buy_item_status_buy_requested, 1),
		STATUS_REQUEST_ACCEPTED(R.string.sell_item_status_buy_request_accepted, R.string.buy_item_status_buy_request_accepted, 2),
		STATUS_PAYMENT_COMPLETED(R.string.sell_item_status_payed, R.string.buy_item_status_payed, 3),
		STATUS_SHIPPED(R.string.sell_item_status_under_delivery, R.string.buy_item_status_under_delivery, 4),
		STATUS_WAIT_ESTIMATE(R.string.sell_item_status_estimate, R.string.buy_item_status_estimate, 5),
		STATUS_COMPLETED(R.string.sell_item_status_completed, R.string.buy_item_status_estimate_completed, 6),
		;

		private final int mStringResIdForSeller;
		private final int mStringResIdForBuyer;
		private final int mServerValue;

		/**
		 * ステータス番号を文字列形式で返します
		 * @return
		 */
		public final String getServerValueString() {
			// Negative codes keep their sign, e.g. STATUS_DRAFT gives "-1".
			return String.valueOf(mServerValue);
		}

		/**
		 * ステータス番号を返す
		 * @return
		 */
		public final int getServerValue() {
			return mServerValue;
		}

		/**
		 * valueOf(-2) gives STATUS_FORCE_CANCELED; valueOf(7) gives null.
		 */
		public static ItemStatus valueOf(int value) {
			for (ItemStatus status : ItemStatus.values()) {
				if (status.mServerValue == value) {
					return status;
				}
			}

			return null;
		}

		/**
		 * The seller resource comes first in the argument list; the assignments are written buyer
		 * first, but each goes to its own field, so order has no effect.
		 */
		ItemStatus(int resIdForSeller, int resIdForBuyer, int serverValue) {
			mStringResIdForBuyer = resIdForBuyer;
			mStringResIdForSeller = resIdForSeller;
			mServerValue = serverValue;
		}

		/**
		 * Picks the label by viewer role: STATUS_COMPLETED gives sell_item_status_completed for
		 * true and buy_item_status_estimate_completed for false.
		 */
		public final int getStringId(boolean isSeller) {
			return isSeller ? mStringResIdForSeller : mStringResIdForBuyer;
		}
	}

	/**
	 * 通知タブ種別
	 * 
	 */
	public enum NotificationTabType {
		/**
		 * Codes 0 to 2 follow declaration order.
		 */
		TAB_YOU(R.string.notification_tab_you, 0), // あなたのアイテムに...
		TAB_DEAL(R.string.notification_tab_trade, 1), // お取引について...
		TAB_OPERATION(R.string.notification_tab_otama, 2), // 運営からのお知らせ
		;

		private final int mStringResId;
		private final int mServerValue;

		NotificationTabType(int resId, int value) {
			mStringResId = resId;
			mServerValue = value;
		}

		public final int getStringId() {
			return mStringResId;
		}

		/**
		 * ステータス番号を文字列形式で返します
		 *
		 * @return
		 */
		public final String getServerValueString() {
			return String.valueOf(mServerValue);
		}

		/**
		 * ステータス番号を返す
		 *
		 * @return
		 */
		public final int getServerValue() {
			return mServerValue;
		}

		/**
		 * valueOf(2) gives TAB_OPERATION; other codes give null.
		 */
		public static NotificationTabType valueOf(int value) {
			for (NotificationTabType relType : NotificationTabType.values()) {
				if (relType.mServerValue == value) {
					return relType;
				}
			}

			return null;
		}

	}

	/** 通知種別 */
	public enum NotificationType {
	    // ユーザ通知 //
	    MY_ITEM_COMMENTED(0),		// ユーザ発: 出したアイテムにコメントがあった場合の通知
	    MY_COMMENT_REPLAIED(1),		// ユーザ発: アイテムにコメントした返信が会った場合の通知
	    MY_ITEM_WATCHED(2),			// ユーザ発: アイテムがウォッチリストに登録された場合
	    WATCH_ITEM_COMMENTED(3),	// ユーザ発: ウォッチしたアイテムにコメントが返されたとき
	    WATCH_ITEM_UPDATED(4),		// ユーザ発: ウォッチしたアイテムの内容が変化したとき
	    /**
	     * Code 5 is not assigned between WATCH_ITEM_UPDATED and this constant, so valueOf(5)
	     * returns null.
	     */
	    MESSAGE_FROM_OPERATOR(6),   // 運営(Admin)ユーザ発: ユーザへのメッセージ(アプリ版)
	    BANK_TRANSFER_OK(7),        // 運営(Admin)ユーザ発: 入金確認ポイント加算
	    BANK_TRANSFER_FAIL(8),      // 運営(Admin)ユーザ発: 入金確認、ポイント加算失敗
	    MESSAGE_FROM_OPERATOR_WEB(9),// 運営(Admin)ユーザ発: 運営からのお知らせ(WEB返信可能)

	    ALARM (10),                 //　リマインダー


	    // System 通知 //
	    BUY_REQUESTED(100),         // 購入リクエスト通知    //sell_user_id
	    /**
	     * System codes continue from 100 up in steps of one, separate from user codes below 100.
	     */
	    BUY_REQUEST_ACCEPTED(101),  // 購入リクエスト承認通知 //buy_user_id
	    PAY_CHECKED(102),           // 入金確認通知          //buy_user_id
	    PAID(103),                  // 出品者入金通知        //sell_user_id
	    SHIPPPED(104),              // 商品発送通知          //buy_user_id
	    ESTIMATED(105),             // 評価通知             //buy_user_id
	    DEAL_TIMELINE_MESSAGE(106),	// 新着トランザクションタイムラインメッセージ通知(どちらでも)
	    DEAL_CANCELED(107),			// 取引キャンセル通知（購入希望キャンセル）（どちらでも）
	    DEAL_FORCE_CANCELED(108),	// 取引強制キャンセル通知 //buy_user_id
	    DEAL_SELLER_CANCEL(109),	// 出品者による取引キャンセル //buy_user_id


	    // Reminders //
	    REMIND_PAYMENT(110),// 買い手、買い手が購入リクエストを承認した後2日以内に入金をしなかった場合に通知
	    /**
	     * Reminder codes follow the system block at 110 to 113, so valueOf must match exact codes,
	     * not ranges.
	     */
	    REMIND_ITEM_SHIP(111),// 売り手、売り手が売れた商品に対して4日以内に発送しなかった場合に通知
	    REMIND_ITEM_RECEIVED(112),// 買い手
	    REMIND_ESTIMATE(113),// 両方、入金が確認されてから14日以内に出品者の評価が完了しなかった場合、
	                        // 出品者と買い手がまだ評価を行っていない場合は、買い手と出品者にこのリマインダーが行きます
	                        // 入金が確認されてから14日たっても行きます





	    // 運営（Admin）通知 //
	    ADMIN_NOTIFICATION (200),	// 運営（Admin）通知（アプリから返信不可）
	    /**
	     * The admin block uses 200 and 201, the last codes declared.
	     */
	    ADMIN_NOTIFICATION_WEB (201),	// 運営（Admin）通知（アプリから返信可能）
	    ;

		/**
		 * The code is read through getServerIntValue, not getServerValue as in the other enums,
		 * and there is no string form.
		 */
		private final int mServerInt;

		NotificationType(int serverInt){
			mServerInt = serverInt;
		}

		/**
		 * Scans every constant in the worst case; a code between blocks, such as 150, gives null.
		 */
		public static NotificationType valueOf(int value) {
			for (NotificationType ntfType : NotificationType.values()) {
				if (ntfType.mServerInt == value) {
					return ntfType;
				}
			}

			return null;
		}

		/**
		 * 通知種別を数値で表した場合の値を返す
		 * @return　サーバー側の定義による数値
		 */
		public final int getServerIntValue(){
			return mServerInt;
		}
	}

	/**
	 * Carries no stored code; the wire value comes from the constant name.
	 */
	public enum OrderBy {
		NEW, OLD;
		
		
		/**
		 * NEW gives "new" and OLD gives "old".
		 */
		public final String getLowerCaseName() {
			return name().toLowerCase();
		}
	}

	public enum PayPlace implements ListSelectModel {
		/**
		 * Convenience stores use codes 1, 2, 3, 4 and 6 with 5 unused; the post office ATM uses a
		 * different payment method and code -1.
		 */
		LAWSON(Payment.PaymentMethod.CONVENIENCE_STORE, 1, R.string.payment_convenience_lawson),
		FAMILY_MART(Payment.PaymentMethod.CONVENIENCE_STORE, 2, R.string.payment_convenience_familymart),
		CIRCLEK_SUNKUS(Payment.PaymentMethod.CONVENIENCE_STORE, 3, R.string.payment_convenience_sunkus),
		MINI_STOP(Payment.PaymentMethod.CONVENIENCE_STORE, 4, R.string.payment_convenience_ministop),
		DAILY_YAMAZAKI(Payment.PaymentMethod.CONVENIENCE_STORE, 6, R.string.payment_convenience_yamazaki),
		ATM_POST_OFFICE(Payment.PaymentMethod.PAY_EASY, -1, R.string.payment_atm_post_office),
		;

		private final int mServerValue;
		private final int mStringResId;
		private final Payment.PaymentMethod mPaymentMethod;

		PayPlace(Payment.PaymentMethod method, int serverValue, int stringId) {
			mPaymentMethod = method;
			mServerValue = serverValue;
			mStringResId = stringId;
		}

		public final Payment.PaymentMethod getPaymentMethod() {
			return mPaymentMethod;
		}

		/**
		 * The stored code for any constant, including -1 for ATM_POST_OFFICE.
		 */
		public final int getCVSServerValue() {
			return mServerValue;
		}
		/**
		 * valueOf(-1) gives ATM_POST_OFFICE, valueOf(6) gives DAILY_YAMAZAKI and valueOf(5) gives
		 * null.
		 */
		public static PayPlace valueOf(int value){
			for(PayPlace place : PayPlace.values()){
				if(place.mServerValue ==  value){
					return place;
				}
			}

			return null;
		}


		@Override
		public final String getDisplayString(Context context){
			return context.getString(mStringResId);
		}

		@Override
		public final boolean isSelectable() {
			return true;
		}

		@Override
		public final long getId4List() {
			return ordinal();
		}

		@Override
		public final boolean hasChildren4List() {
			return false;
		}

		@Override
		public final ArrayList<ListSelectModel> getChildren4List() {
			return null;
		}
	}

	public enum  PointType {
		/**
		 * Codes 1 to 13 and then 100; several types share a label, e.g. both invitation types use
		 * point_log_invitation, so the label alone does not identify the type.
		 */
		INVITATION_TO_ME(1 , R.string.point_log_invitation , R.drawable.point_log_plus),
		INVITATION_TO_OTHER(2 , R.string.point_log_invitation , R.drawable.point_log_plus),
		RATE_POINT_ON_BUY(3 , R.string.point_log_on_buy , R.drawable.point_log_plus),
		FIXED_POINT_ON_BUY(4 , R.string.point_log_on_buy , R.drawable.point_log_plus),
		USE_FOR_BUY(5 ,R.string.point_log_use_for_buy,R.drawable.point_log_minus),
		RATE_POINT_ON_SELL(6 , R.string.point_log_on_sell , R.drawable.point_log_plus),
		FIXED_POINT_ON_SELL(7 , R.string.point_log_on_sell , R.drawable.point_log_plus),
		BUY_BY_SALE(8 , R.string.point_log_point_transfer , R.drawable.point_log_plus),
		EXPIRE(9 , R.string.point_log_expire , R.drawable.point_log_expired),
		USE_CAMPAIGN_CODE(10 , R.string.point_log_campaign_code , R.drawable.point_log_plus),
		BUY_CANCEL(11 , R.string.point_log_buy_cancel , R.drawable.point_log_plus),
		REWARD(12 , R.string.point_log_reward , R.drawable.point_log_plus_pointget),
		REWARD_TUTORIAL(13 , R.string.point_log_reward , R.drawable.point_log_plus_pointget),
		SPECIAL(100, R.string.point_log_special , R.drawable.point_log_plus),
		;

		private final int mServerInt;
		private final int mStringResId;
		private final int mIconResId;

		/**
		 * Argument order is code, label, icon.
		 */
		private PointType(int serverInt, int stringResId, int iconResId) {
			mServerInt = serverInt;
			mStringResId = stringResId;
			mIconResId = iconResId;
		}

		/**
		 * Compares through the getter, which returns the same stored field; unknown codes such as
		 * 14 give null.
		 */
		public static PointType valueOf(int serverInt) {
			for(PointType type : PointType.values()) {
				if(type.getServerIntValue() == serverInt) {
					return type;
				}
			}
			return null;
		}

		public final int getServerIntValue() {
			return mServerInt;
		}

		/**
		 * ポイント詳細の文字列
		 * @return ResId
		 */
		public final int getStringId(){
			return mStringResId;
		}

		/**
		 * ポイント詳細のアイコン
		 * @return アイコンのドロワブルリソースId
		 */
		public final int getIconResId(long toValue){
			// Only SPECIAL changes its icon by the sign of toValue: SPECIAL with -300 gives
			// point_log_minus, and with 300 or 0 gives point_log_plus; every other type ignores
			// toValue, so EXPIRE with -300 still gives point_log_expired.
			if(equals(SPECIAL) && toValue < 0){
				return R.drawable.point_log_minus;
			}
			return mIconResId;
		}
	}

	public enum Prefecture implements ListSelectModel {
		/**
		 * Ids 1 to 47 follow declaration order, so ordinal equals id minus 1; the kanji names are
		 * held as literals, not resources.
		 */
		HOKKAIDO("北海道", 1),
		AOMORI("青森県", 2),
		IWATE("岩手県", 3),
		MIYAGI("宮城県", 4),
		AKITA("秋田県", 5),
		YAMAGATA("山形県", 6),
		FUKUSHIMA("福島県", 7),
		IBARAKI("茨城県", 8),
		TOCHIGI("栃木県", 9),
		GUNMA("群馬県", 10),
		SAITAMA("埼玉県", 11),
		CHIBA("千葉県", 12),
		TOKYO("東京都", 13),
		KANAGAWA("神奈川県", 14),
		NIIGATA("新潟県", 15),
		TOYAMA("富山県", 16),
		ISHIKAWA("石川県", 17),
		FUKUI("福井県", 18),
		YAMANASHI("山梨県", 19),
		NAGANO("長野県", 20),
		GIFU("岐阜県", 21),
		SHIZUOKA("静岡県", 22),
		AICHI("愛知県", 23),
		MIE("三重県", 24),
		SHIGA("滋賀県", 25),
		KYOTO("京都府", 26),
		OSAKA("大阪府", 27),
		HYOGO("兵庫県", 28),
		NARA("奈良県", 29),
		WAKAYAMA("和歌山県", 30),
		TOTTORI("鳥取県", 31),
		SHIMANE("島根県", 32),
		OKAYAMA("岡山県", 33),
		HIROSHIMA("広島県", 34),
		YAMAGUCHI("山口県", 35),
		TOKUSHIMA("徳島県", 36),
		KAGAWA("香川県", 37),
		EHIME("愛媛県", 38),
		KOCHI("高知県", 39),
		FUKUOKA("福岡県", 40),
		SAGA("佐賀県", 41),
		NAGASAKI("長崎県", 42),
		KUMAMOTO("熊本県", 43),
		OITA("大分県", 44),
		MIYAZAKI("宮崎県", 45),
		KAGOSHIMA("鹿児島県", 46),
		OKINAWA("沖縄県", 47),
		;

		private final String mKanjiName;
		private final int mPrefId;

		private Prefecture(final String kanjiName, final int prefId){
			mKanjiName = kanjiName;
			mPrefId = prefId;
		}

		public final String getPrefName(){
			return mKanjiName;
		}

		/**
		 * Decimal id, e.g. TOKYO gives "13".
		 */
		public final String getPrefIdString(){
			return String.valueOf(mPrefId);
		}

		public final int getPrefId(){
			return mPrefId;
		}

		/**
		 * 都道府県ID番号から該当のEnumに変換
		 * @param id 番号
		 * @return
		 */
		public static Prefecture valueOf(int id){
			// valueOf(13) gives TOKYO; 0 or 48 gives null.
			for(Prefecture pref : Prefecture.values()){
				if(pref.mPrefId ==  id){
					return pref;
				}
			}

			return null;
		}

		@Override
		public final String getDisplayString(Context context) {
			// Ignores the context and returns the stored kanji name, so it needs no resource
			// lookup.
			return mKanjiName;
		}

		@Override
		public final boolean isSelectable() {
			return true;
		}

		@Override
		public final long getId4List() {
			// The list id is the ordinal, one less than the prefecture id: HOKKAIDO has list id 0
			// and prefecture id 1.
			return ordinal();
		}

		@Override
		public final boolean hasChildren4List() {
			return false;
		}

		@Override
		public final ArrayList<ListSelectModel> getChildren4List() {
			return null;
		}
	}

	/** sms認証リクエスト結果 */
	public enum SMSVerifyStatus {
		/**
		 * Codes 0 to 3 follow declaration order.
		 */
		NOT_VERIFY(0),	//	未認証
		CODE_SENT(1),	//	認証コードを送信した
		CODE_EXPIRATION(2),	//	認証コードの有効期限切れ
		VERIFIED(3),	//	認証済み
		;

		private final int mServerValue;

		SMSVerifyStatus(int value){
			mServerValue = value;
		}

		/**
		 * valueOf(3) gives VERIFIED; unknown codes give null.
		 */
		public static SMSVerifyStatus valueOf(int value){
			for(SMSVerifyStatus status : SMSVerifyStatus.values()){
				if(status.mServerValue ==  value){
					return status;
				}
			}

			return null;
		}

		/**
		 * ステータス番号を文字列形式で返します
		 *
		 * @return
		 */
		public final String getServerValueString() {
			return String.valueOf(mServerValue);
		}

		/**
		 * ステータス番号を返す
		 *
		 * @return
		 */
		public final int getServerValue() {
			return mServerValue;
		}


	}

	/**
	 * 検索条件用の商品の状態
	 * 
	 */
	public enum SearchItemQuality implements ListSelectModel {
		/**
		 * Each constant pairs a search-specific label with one ItemQuality; the server code comes
		 * from that quality, since this type stores none.
		 */
		QUALITY_NEW(R.string.item_search_quality_new, ItemQuality.QUALITY_NEW),
		QUALITY_ALMOST_NEW(R.string.item_search_quality_almost_new, ItemQuality.QUALITY_ALMOST_NEW),
		QUALITY_NORMAL(R.string.item_search_quality_normal, ItemQuality.QUALITY_NORMAL),
		QUALITY_FEW_DAMAGED(R.string.item_search_quality_few_damaged, ItemQuality.QUALITY_FEW_DAMAGED),
		QUALITY_DAMAGED(R.string.item_search_quality_damaged, ItemQuality.QUALITY_DAMAGED),
		QUALITY_BAD(R.string.item_search_quality_bad, ItemQuality.QUALITY_BAD),
		;

		// 文字列ID
		private final int mStringResId;
		// 対応する商品の状態
		private final ItemQuality mItemQuality;

		SearchItemQuality(int nameId, ItemQuality quality) {
			mStringResId = nameId;
			mItemQuality = quality;
		}

		public final int getStringId(){
			return mStringResId;
		}

		public final ItemQuality getItemQuality(){
			return mItemQuality;
		}

		public static SearchItemQuality valueOf(ItemQuality Quality){
			for(SearchItemQuality type : SearchItemQuality.values()){
				// Matches by enum identity, e.g. ItemQuality.QUALITY_BAD gives QUALITY_BAD; a null
				// argument gives null because every constant holds a non-null quality.
				if(type.mItemQuality ==  Quality){
					return type;
				}
			}

			return null;
		}

		@Override
		public final String getDisplayString(Context context){
			return context.getString(mStringResId);
		}

		@Override
		public final boolean isSelectable() {
			return true;
		}

		@Override
		public final long getId4List() {
			// Ordinal, matching the order of the wrapped ItemQuality codes.
			return ordinal();
		}

		@Override
		public final boolean hasChildren4List() {
			return false;
		}

		@Override
		public final ArrayList<ListSelectModel> getChildren4List() {
			return null;
		}
	}

	/**
	 * 取引イベント
	 * 
	 */
	public enum TradeEvent {
		/**
		 * Codes 0 to 11 follow declaration order.
		 */
		MESSAGE_FROM_BUYER(0),// 購入者からメッセージ
		MESSAGE_FROM_SELLER(1),// 出品者からメッセージ
		BUY_REQUEST(2),// 購入申請
		BUY_REQUEST_ACCEPT(3),// 購入承認
		PAID(4),// 出品者 入金確認
		DELIVERED(5),// 購入者 商品到着確認
		ESTIMATE_BY_BUYER(6),// 購入者による 評価
		ESTIMATE_BY_SELLER(7),// 出品者による 評価
		CANCELL_BY_BUYER(8),// 購入者のキャンセル
		CANCELL_BY_SELLER(9),// 出品者のキャンセル
		CANCEL_BY_ADMIN(10), // 管理者によるキャンセル
		MESSAGE_FROM_ADMIN(11),// 管理者からのメッセージ
		;

		/** サーバー側の定義値 */
		private final int mServerValue;

		TradeEvent(final int serverValue) {
			mServerValue = serverValue;
		}

		/**
		 * 値からEnumに変換
		 *
		 * @return
		 */
		public static TradeEvent valueOf(int value) {
			// valueOf(11) gives MESSAGE_FROM_ADMIN; 12 or above gives null.
			for (TradeEvent type : TradeEvent.values()) {
				if (type.mServerValue == value) {
					return type;
				}
			}

			return null;
		}

		/**
		 * ステータス番号を文字列形式で返します
		 *
		 * @return
		 */
		public final String getServerValueString() {
			return String.valueOf(mServerValue);
		}

		/**
		 * ステータス番号を返す
		 *
		 * @return
		 */
		public final int getServerValue() {
			return mServerValue;
		}
	}

	public enum UserDeleteStatus {
		/**
		 * Codes 0 to 2 follow declaration order; unlike ItemMessageDeleteState, this type also
		 * exposes the code.
		 */
		NOT_DELETE(0), // 通常の状態
		DELETE_BY_USER(1), // ユーザーが自らが退会手続きした状態
		DELETE_BY_ADMIN(2), // 管理者によって退会手続きが完了した状態
		;

		private final int mServerValue;

		UserDeleteStatus(int serverValue) {
			mServerValue = serverValue;
		}

		/**
		 * valueOf(1) gives DELETE_BY_USER; unknown codes give null.
		 */
		public static UserDeleteStatus valueOf(int value) {
			for (UserDeleteStatus type : UserDeleteStatus.values()) {
				if (type.mServerValue == value) {
					return type;
				}
			}

			return null;
		}

		/**
		 * ステータス番号を文字列形式で返します
		 *
		 * @return
		 */
		public final String getServerValueString() {
			return String.valueOf(mServerValue);
		}

		/**
		 * ステータス番号を返す
		 *
		 * @return
		 */
		public final int getServerValue() {
			return mServerValue;
		}

	}

	/**
	 * ユーザー性別ステータス
	 * 
	 */
	public enum UserGender {
		/**
		 * Code 0 means no gender is registered, so valueOf(0) returns GENDER_UNREGISTERED, not
		 * null.
		 */
		GENDER_UNREGISTERED(0), //性別未登録
		GENDER_MEN(1),// 男性
		GENDER_WOMEN(2),// 女性
		;

		/** サーバー側の定義値 */
		private final int mServerValue;

		UserGender(final int serverValue) {
			mServerValue = serverValue;
		}

		/**
		 * ステータス番号を文字列形式で返します
		 *
		 * @return
		 */
		public final String getServerValueString() {
			return String.valueOf(mServerValue);
		}

		/**
		 * ステータス番号を返す
		 *
		 * @return
		 */
		public final int getServerValue() {
			return mServerValue;
		}

		/**
		 * Linear scan; codes outside 0 to 2 give null.
		 */
		public static UserGender valueOf(int value) {
			for (UserGender status : UserGender.values()) {
				if (status.mServerValue == value) {
					return status;
				}
			}

			return null;
		}

	}
}
