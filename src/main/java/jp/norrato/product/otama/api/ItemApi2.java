/*
 * Static entry points for the item API. Each public method builds a CookieHttpRequest with the
 * base URL and default headers, wraps it in one request object, registers that object as the
 * request's listener, executes it and returns the same CookieHttpRequest to the caller. The
 * caller's ResultListener is passed twice to each request object, once as the error listener and
 * once as the result callback. parseItem is the shared helper that the item-returning requests use
 * to turn a response into an Item.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import java.util.List;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.Genre;
import jp.norrato.product.otama.api.model.Item;
import jp.norrato.product.otama.api.model.ItemCommentNotifySetting;
import jp.norrato.product.otama.api.model.ItemMessage;
import jp.norrato.product.otama.api.model.OtamaEnum;
import jp.norrato.product.otama.api.model.OtamaList;
import jp.norrato.product.otama.api.model.Picture;
import jp.norrato.product.otama.api.model.SearchParamStore;
import jp.norrato.product.otama.api.model.Success;

import org.json.JSONObject;

public final class ItemApi2 {
	public static CookieHttpRequest fetchItemsByGenres(Context context, List<String> gids, long start,
			long limit, ResultListener<OtamaList<Item>> callback) {
		ApiRequest reqobj;
		// Each call gets its own CookieHttpRequest instance, and that instance is also what the
		// method returns.
		CookieHttpRequest r = new CookieHttpRequest(context, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
		// ItemListRequest sends one genre_id pair for each entry in gids, and leaves a negative
		// start or limit out of the query.
		reqobj = new ItemListRequest(context, r, callback, gids, start, limit, callback);
		// The request object is registered before execute, so it is already the listener when
		// execution starts.
		r.setListener(reqobj);
		r.execute();
		return r;
	}

	public static CookieHttpRequest fetchItem(final Context context, final long itemId,
			final ResultListener<Item> callback) {
		ApiRequest reqobj;
		CookieHttpRequest r = new CookieHttpRequest(context, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
		reqobj = new ItemGetRequest(context, r, callback, itemId, callback);
		r.setListener(reqobj);
		r.execute();
		return r;
	}

	public static CookieHttpRequest uploadPicture(final Context context, final long itemId, final String filePath,
			final int order, final ResultListener<Picture> callback) {
		ApiRequest reqobj;
		CookieHttpRequest r = new CookieHttpRequest(context, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
		// PictureUploadRequest takes order before filePath, which is the reverse of this method's
		// parameter order.
		reqobj = new PictureUploadRequest(context, r, callback, itemId, order, filePath, callback);
		r.setListener(reqobj);
		r.execute();
		return r;
	}

	public static CookieHttpRequest fetchComments(final Context context, final long itemId, final long start,
			final long limit, final OtamaEnum.OrderBy orderBy, final String screen,
			final ResultListener<OtamaList<ItemMessage>> callback) {
		ApiRequest reqobj;
		CookieHttpRequest r = new CookieHttpRequest(context, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
		// orderBy may be null, and screen may be null or empty; in either case that value is left
		// out of the query.
		reqobj = new CommentListRequest(context, r, callback, itemId, start, limit, orderBy, screen, callback);
		r.setListener(reqobj);
		r.execute();
		return r;
	}

	/**
	 * Returns null when the client is null or its body is not a JSON object, so callers treat null
	 * as failure.
	 */
	static Item parseItem(CookieHttpRequest request) {
		Item item = null;

		if (request != null) {
			JSONObject j = request.getJsonObject();

			if (j != null) {
				item = new Item(j);
			}
		}

		return item;
	}

	public static CookieHttpRequest cancelSuspend(Context context, long itemId, ResultListener<Success> callback) {
		ApiRequest reqobj;
		CookieHttpRequest r = new CookieHttpRequest(context, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
		// Cancelling the suspension is a DELETE on the same suspend resource that suspendItem
		// POSTs to.
		reqobj = new ItemUnsuspendRequest(context, r, callback, itemId, callback);
		r.setListener(reqobj);
		r.execute();
		return r;
	}

	/**
	 * Lists one genre's items. The genre decides the query; start and limit page the list.
	 */
	public static CookieHttpRequest fetchItemsByGenre(Context context, Genre genre, long start, long limit,
			ResultListener<OtamaList<Item>> callback) {
		ApiRequest reqobj;
		CookieHttpRequest r = new CookieHttpRequest(context, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
		reqobj = new GenreItemListRequest(context, r, callback, genre, start, limit, callback);
		r.setListener(reqobj);
		r.execute();
		return r;
	}

	public static CookieHttpRequest searchItem(Context context, SearchParamStore store, long start, long limit,
			OtamaEnum.ItemSearchOrder order, ResultListener<OtamaList<Item>> callback) {
		ApiRequest reqobj;
		CookieHttpRequest r = new CookieHttpRequest(context, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
		// A null store sends only the paging values and the order, and a null order adds no
		// order_by.
		reqobj = new ItemSearchRequest(context, r, callback, store, start, limit, order, callback);
		r.setListener(reqobj);
		r.execute();
		return r;
	}

	public static CookieHttpRequest deleteItem(Context context, long itemId, ResultListener<Success> callback) {
		ApiRequest reqobj;
		CookieHttpRequest r = new CookieHttpRequest(context, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
		// Sends DELETE /items/{itemId}, and the Success built from the body goes to the callback.
		reqobj = new ItemDeleteRequest(context, r, callback, itemId, callback);
		r.setListener(reqobj);
		r.execute();
		return r;
	}

	/**
	 * Issues a POST on the suspend resource; cancelSuspend lifts it again.
	 */
	public static CookieHttpRequest suspendItem(Context context, long itemId, ResultListener<Success> callback) {
		ApiRequest reqobj;
		CookieHttpRequest r = new CookieHttpRequest(context, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
		reqobj = new ItemSuspendRequest(context, r, callback, itemId, callback);
		r.setListener(reqobj);
		r.execute();
		return r;
	}

	public static CookieHttpRequest fetchCommentNotification(Context context, long itemId,
			ResultListener<ItemCommentNotifySetting> callback) {
		ApiRequest reqobj;
		CookieHttpRequest r = new CookieHttpRequest(context, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
		// GETs /users/me/item_comment_notify_setting with item_id as a query parameter.
		reqobj = new NotifySettingGetRequest(context, r, callback, itemId, callback);
		r.setListener(reqobj);
		r.execute();
		return r;
	}
}
