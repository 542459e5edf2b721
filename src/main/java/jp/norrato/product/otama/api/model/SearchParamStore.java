/*
 * A saved search: label, creation time, alarm flag, new-item count and id wrapped around a
 * SearchParam holding the actual conditions. Both levels read from and write to JSON with the same
 * keys, and SearchParam can also be built from request name/value pairs, a keyword and tag, or a
 * category. getSearchResultCountString delegates to SearchParam, which names the condition in use
 * when exactly one is set.
 */
package jp.norrato.product.otama.api.model;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.model.OtamaEnum.DeliveryCostType;
import jp.norrato.product.otama.api.model.OtamaEnum.ItemQuality;
import jp.norrato.product.otama.api.model.OtamaEnum.ItemSaleStatus;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class SearchParamStore implements Serializable {
	private static final String KEY_ID = "id";
	private static final String KEY_LABEL = "label";
	private static final String KEY_PARAM = "param";
	private static final String KEY_CREATED_AT = "created_at";
	private static final String KEY_ENABLED = "enabled";
	private static final String KEY_NEW_ITEM_COUNT = "new_item_count";

	/**
	 * Stays -1 unless built from JSON carrying an "id" key; every non-JSON constructor sets -1.
	 */
	private long mId;
	private String mLabel;
	private String mCreatedAt;
	private SearchParam mParam;
	private boolean mAlarmEnable;
	private int mNewItemCount;

	/**
	 * Missing keys give an empty label and creation time from optString, a disabled alarm, a count
	 * of 0 and an id of -1.
	 */
	public SearchParamStore(JSONObject object) {
		mLabel = object.optString(KEY_LABEL);
		mCreatedAt = object.optString(KEY_CREATED_AT);

		JSONObject paramObj = object.optJSONObject(KEY_PARAM);
		mParam = new SearchParam(paramObj);

		mAlarmEnable = object.optBoolean(KEY_ENABLED, false);
		mNewItemCount = object.optInt(KEY_NEW_ITEM_COUNT, 0);
		mId = object.optLong(KEY_ID, -1);
	}

	public SearchParamStore(String keyword, String tag) {
		mLabel = null;
		mCreatedAt = null;
		mAlarmEnable = false;
		mNewItemCount = 0;

		mParam = new SearchParam(keyword, tag);

		mId = -1;
	}

	public SearchParamStore(List<BasicNameValuePair> pairs) {
		mLabel = null;
		mCreatedAt = null;
		mAlarmEnable = false;
		mNewItemCount = 0;

		mParam = new SearchParam(pairs);

		mId = -1;
	}

	public SearchParamStore() {
		mLabel = null;
		mCreatedAt = null;
		mAlarmEnable = false;
		mNewItemCount = 0;

		mParam = new SearchParam();

		mId = -1;
	}

	public String getLabel() {
		return mLabel;
	}

	public String getCreatedAt() {
		return mCreatedAt;
	}

	public SearchParam getParam() {
		return mParam;
	}

	public boolean isAlarmEnable() {
		return mAlarmEnable;
	}

	public void setAlarmEnable(boolean enable) {
		mAlarmEnable = enable;
	}

	public int getNewItemCount() {
		return mNewItemCount;
	}

	public String getSearchResultCountString(Context context, long count) {
		return mParam.getResultCountString(context, count);
	}

	/**
	 * Label and creation time are written only when non-null, so a store from a non-JSON
	 * constructor produces neither key; the id is not included. A failing put leaves whatever was
	 * added before it.
	 */
	public JSONObject getJSONObject() {
		JSONObject obj = new JSONObject();
		try {
			if (mLabel != null) {
				obj.put(KEY_LABEL, mLabel);
			}

			if (mCreatedAt != null) {
				obj.put(KEY_CREATED_AT, mCreatedAt);
			}

			if (mParam != null) {
				obj.put(KEY_PARAM, mParam.getJSONObject());
			}

			obj.put(KEY_ENABLED, mAlarmEnable);
			obj.put(KEY_NEW_ITEM_COUNT, mNewItemCount);
		} catch (Throwable e) {
		}

		return obj;
	}

	public long getId() {
		return mId;
	}

	/**
	 * Search conditions. Every constructor leaves the lists non-null, though the list setters
	 * store whatever they are given; quality and delivery cost type use null for no condition.
	 */
	public static class SearchParam implements Serializable {
		/**
		 * Keys shared by the JSON form and the request pairs; category_id is read only from pairs,
		 * category only from JSON.
		 */
		public static final String KEY_KEYWORD = "keyword";
		public static final String KEY_IGNORE_KEYWORD = "ignore_keyword";
		public static final String KEY_TAG = "tag";
		public static final String KEY_CATEGORY = "category";
		public static final String KEY_QUALITY = "quality";
		public static final String KEY_PRICE_MIN = "price_min";
		public static final String KEY_PRICE_MAX = "price_max";
		public static final String KEY_DELIVERY_COST_TYPE = "delivery_cost_type";
		public static final String KEY_SALE_STATUS = "sale_status";
		public static final String KEY_CATEGORY_ID = "category_id";

		private List<String> mKeywords;
		private List<String> mIgnoreKeywords;
		private List<String> mTags;
		private List<ItemCategory> mCategories;

		/** 商品の状態 */
		private ItemQuality mQuality;
		/** 価格帯下限 */
		private int mPriceMin;
		/** 価格帯上限 */
		private int mPriceMax;
		/** 配送料の種別 */
		private DeliveryCostType mDeliveryCostType;
		/** 商品ステータス */
		private ItemSaleStatus mSaleStatus;

		public SearchParam(JSONObject object) {
			JSONArray ka = object.optJSONArray(KEY_KEYWORD);
			mKeywords = new ArrayList<String>();
			if (ka != null) {
				for (int i = 0; i < ka.length(); i++) {
					mKeywords.add(ka.optString(i));
				}
			}

			JSONArray ia = object.optJSONArray(KEY_IGNORE_KEYWORD);
			mIgnoreKeywords = new ArrayList<String>();
			if (ia != null) {
				for (int i = 0; i < ia.length(); i++) {
					mIgnoreKeywords.add(ia.optString(i));
				}
			}

			JSONArray ta = object.optJSONArray(KEY_TAG);
			mTags = new ArrayList<String>();
			if (ta != null) {
				for (int i = 0; i < ta.length(); i++) {
					mTags.add(ta.optString(i));
				}
			}

			// Categories are rebuilt by ItemCategory.createFromJsonArray from the objects
			// getJSONObject writes with category.getJSONObject.
			JSONArray ca = object.optJSONArray(KEY_CATEGORY);
			if (ca != null) {
				mCategories = ItemCategory.createFromJsonArray(ca);
			} else {
				mCategories = new ArrayList<ItemCategory>();
			}

			// An absent quality or delivery cost type is passed to valueOf as -1, and an absent
			// sale status as 1.
			mQuality = ItemQuality.valueOf(object.optInt(KEY_QUALITY, -1));
			mPriceMin = object.optInt(KEY_PRICE_MIN, 0);
			mPriceMax = object.optInt(KEY_PRICE_MAX, 0);
			// Out-of-range prices are reset: a minimum of -50 becomes 0, and a maximum of 150000,
			// being over 100000, becomes 0, the value other constructors use for an unset bound.
			if (mPriceMin < 0) {
				mPriceMin = 0;
			}
			if (mPriceMax > 100000) {
				mPriceMax = 0;
			}

			mDeliveryCostType = DeliveryCostType.valueOf(object.optInt(KEY_DELIVERY_COST_TYPE, -1));
			mSaleStatus = ItemSaleStatus.valueOf(object.optInt(KEY_SALE_STATUS, 1));
		}

		public SearchParam(ItemCategory category, boolean emptyOtherSearch) {
			mCategories = new ArrayList<ItemCategory>();
			mCategories.add(category);

			mKeywords = new ArrayList<String>();
			mIgnoreKeywords = new ArrayList<String>();
			mTags = new ArrayList<String>();
			mQuality = null;
			mPriceMin = 0;
			mPriceMax = 0;
			mDeliveryCostType = null;
			mSaleStatus = ItemSaleStatus.ON_SALE;
		}

		/**
		 * An empty keyword is skipped, but any non-null tag, even an empty one, is added.
		 */
		public SearchParam(String keyword, String tag) {
			mCategories = new ArrayList<ItemCategory>();
			mKeywords = new ArrayList<String>();
			mIgnoreKeywords = new ArrayList<String>();
			mTags = new ArrayList<String>();

			if (keyword != null && !keyword.isEmpty()) {
				mKeywords.add(keyword);
			}
			if (tag != null) {
				mTags.add(tag);
			}

			mQuality = null;
			mPriceMin = 0;
			mPriceMax = 0;
			mDeliveryCostType = null;
			mSaleStatus = ItemSaleStatus.ON_SALE;
		}

		public SearchParam(List<BasicNameValuePair> pairs) {
			mCategories = new ArrayList<ItemCategory>();
			mKeywords = new ArrayList<String>();
			mIgnoreKeywords = new ArrayList<String>();
			mTags = new ArrayList<String>();

			mQuality = null;
			mPriceMin = 0;
			mPriceMax = 0;
			mDeliveryCostType = null;
			mSaleStatus = ItemSaleStatus.ON_SALE;

			// Unmatched names are ignored; a repeated tag, keyword or ignore_keyword adds one more
			// entry each time, while a later price, quality, delivery or sale status pair
			// overwrites an earlier one. A non-numeric value throws NumberFormatException out of
			// the constructor.
			for (BasicNameValuePair pair : pairs) {
				if (pair.getName().equals(KEY_TAG)) {
					mTags.add(pair.getValue());
				} else if (pair.getName().equals(KEY_KEYWORD)) {
					mKeywords.add(pair.getValue());
				} else if (pair.getName().equals(KEY_IGNORE_KEYWORD)) {
					mIgnoreKeywords.add(pair.getValue());
				} else if (pair.getName().equals(KEY_CATEGORY_ID)) {
					// Each top-level category of the shared list is asked in turn, and the first
					// non-null list from getItemCategory becomes the category list as is. If the
					// manager or its list is absent, or nothing matches, the categories stay
					// empty.
					long id = Long.parseLong(pair.getValue());

					ItemCategoryListManager manager = ItemCategoryListManager.getSharedInstance(null);
					if (manager != null) {
						List<ItemCategory> list = manager.getCategoryList();
						if (list != null && !list.isEmpty()) {
							for (ItemCategory category : list) {
								List<ItemCategory> tmp = category.getItemCategory(id);
								if (tmp != null) {
									setCategories(tmp);
									break;
								}
							}
						}
					}
				} else if (pair.getName().equals(KEY_PRICE_MIN)) {
					// Parsed as long, then narrowed to int.
					mPriceMin = (int)Long.parseLong(pair.getValue());
				} else if (pair.getName().equals(KEY_PRICE_MAX)) {
					mPriceMax = (int)Long.parseLong(pair.getValue());
				} else if (pair.getName().equals(KEY_QUALITY)) {
					mQuality = ItemQuality.valueOf(Integer.parseInt(pair.getValue()));
				} else if (pair.getName().equals(KEY_DELIVERY_COST_TYPE)) {
					mDeliveryCostType = DeliveryCostType.valueOf(Integer.parseInt(pair.getValue()));
				} else if (pair.getName().equals(KEY_SALE_STATUS)) {
					mSaleStatus = ItemSaleStatus.valueOf(Integer.parseInt(pair.getValue()));
				}
			}
		}

		public SearchParam() {
			mKeywords = new ArrayList<String>();
			mIgnoreKeywords = new ArrayList<String>();
			mTags = new ArrayList<String>();
			mCategories = new ArrayList<ItemCategory>();
			mQuality = null;
			mPriceMin = 0;
			mPriceMax = 0;
			mDeliveryCostType = null;
			mSaleStatus = ItemSaleStatus.ON_SALE;
		}

		public List<String> getKeywordList() {
			return mKeywords;
		}

		public List<String> getIgnoreKeywordList() {
			return mIgnoreKeywords;
		}

		/**
		 * Appends "red " and "shoes " for ["red","shoes"] and drops the trailing space, giving
		 * "red shoes"; returns null rather than "" when there are no keywords.
		 */
		public String getAllKeywordStr() {
			StringBuffer buff = new StringBuffer("");
			if (mKeywords != null && !mKeywords.isEmpty()) {
				for (String key : mKeywords) {
					buff.append(key + " ");
				}
				buff.deleteCharAt(buff.length() - 1);

				return buff.toString();
			}

			return null;
		}

		public String getAllIgnoreKeywordStr() {
			StringBuffer buff = new StringBuffer("");
			if (mIgnoreKeywords != null && !mIgnoreKeywords.isEmpty()) {
				for (String key : mIgnoreKeywords) {
					buff.append(key + " ");
				}
				buff.deleteCharAt(buff.length() - 1);

				return buff.toString();
			}

			return null;
		}

		public List<String> getTagList() {
			return mTags;
		}

		/**
		 * Only the first tag is reported, even if the pair constructor added several.
		 */
		public String getTag() {
			if (mTags != null && !mTags.isEmpty()) {
				return mTags.get(0);
			}

			return null;
		}

		public List<ItemCategory> getCategoryList() {
			return mCategories;
		}

		/**
		 * The last category is the one shown in the result text and compared in equals.
		 */
		public ItemCategory getLastCategory() {
			if (mCategories != null && !mCategories.isEmpty()) {
				return mCategories.get(mCategories.size() - 1);
			}

			return null;
		}

		/**
		 * Names A and B give "A\n> B"; with no categories the result is an empty string.
		 */
		public String getCategoryStr() {
			StringBuffer buff = new StringBuffer();
			if (mCategories != null && !mCategories.isEmpty()) {
				for (int i = 0; i < mCategories.size(); i++) {
					ItemCategory category = mCategories.get(i);
					if (i > 0) {
						buff.append("\n> ");
					}

					buff.append(category.getName());
				}
			}

			return "" + buff.toString();
		}

		public ItemQuality getQuality() {
			return mQuality;
		}

		public int getPriceMin() {
			return mPriceMin;
		}

		public int getPriceMax() {
			return mPriceMax;
		}

		public DeliveryCostType getDeliveryCostType() {
			return mDeliveryCostType;
		}

		public ItemSaleStatus getSaleStatus() {
			return mSaleStatus;
		}

		/**
		 * Ignore keywords are written with the other conditions, so they survive a round trip through JSON.
		 */
		public JSONObject getJSONObject() {
			// Each list is written as an array even when empty; a null quality or delivery cost
			// type is omitted and reads back as -1, a null sale status reads back as 1. Prices are
			// always written.
			JSONObject obj = new JSONObject();
			try {
				if (mKeywords != null) {
					JSONArray array = new JSONArray();
					for (String keyword : mKeywords) {
						array.put(keyword);
					}

					obj.put(KEY_KEYWORD, array);
				}

				if (mIgnoreKeywords != null) {
					JSONArray array = new JSONArray();
					for (String keyword : mIgnoreKeywords) {
						array.put(keyword);
					}

					obj.put(KEY_IGNORE_KEYWORD, array);
				}

				if (mTags != null) {
					JSONArray array = new JSONArray();
					for (String tag : mTags) {
						array.put(tag);
					}

					obj.put(KEY_TAG, array);
				}

				if (mCategories != null) {
					JSONArray array = new JSONArray();
					for (ItemCategory category : mCategories) {
						array.put(category.getJSONObject());
					}

					obj.put(KEY_CATEGORY, array);
				}

				if (mQuality != null) {
					obj.put(KEY_QUALITY, mQuality.getServerValue());
				}
				obj.put(KEY_PRICE_MIN, mPriceMin);
				obj.put(KEY_PRICE_MAX, mPriceMax);

				if (mDeliveryCostType != null) {
					obj.put(KEY_DELIVERY_COST_TYPE, mDeliveryCostType.getServerValue());
				}

				if (mSaleStatus != null) {
					obj.put(KEY_SALE_STATUS, mSaleStatus.getServerValue());
				}
			} catch (Throwable e) {
			}

			return obj;
		}

		/**
		 * Stores the given list itself, unlike setCategory, which copies into a new list.
		 */
		public void setKeywords(List<String> keywords) {
			mKeywords = keywords;
		}

		public void setTags(List<String> tags) {
			mTags = tags;
		}

		public void setCategories(List<ItemCategory> categories) {
			mCategories = categories;
		}

		public void setQuality(ItemQuality quality) {
			mQuality = quality;
		}

		public void setPriceMin(int price) {
			mPriceMin = price;
		}

		public void setPriceMax(int price) {
			mPriceMax = price;
		}

		public void setDeliveryCostType(DeliveryCostType type) {
			mDeliveryCostType = type;
		}

		public void setSaleStatus(ItemSaleStatus status) {
			mSaleStatus = status;
		}

		/**
		 * Replaces the previous keywords by splitting on each single space: "red shoes" gives
		 * ["red","shoes"], "red  shoes" gives ["red","","shoes"] and "" gives [""].
		 */
		public void setKeyword(String keywordStr) {
			mKeywords = new ArrayList<String>();
			String[] keywordArray = keywordStr.split(" ");
			Collections.addAll(mKeywords, keywordArray);
		}

		public void clearKeyword() {
			mKeywords = new ArrayList<String>();
		}

		public void setIgnoreKeyword(String keywordStr) {
			mIgnoreKeywords = new ArrayList<String>();
			String[] keywordArray = keywordStr.split(" ");
			Collections.addAll(mIgnoreKeywords, keywordArray);
		}

		public void clearIgnoresKeyword() {
			mIgnoreKeywords = new ArrayList<String>();
		}

		public void setTag(String tagStr) {
			mTags = new ArrayList<String>();
			mTags.add(tagStr);
		}

		/**
		 * Copies the elements into a fresh list, so later changes to the caller's list do not
		 * reach this one.
		 */
		public void setCategory(List<ItemCategory> categories) {
			mCategories = new ArrayList<ItemCategory>();
			for (int i = 0; i < categories.size(); i++) {
				mCategories.add(categories.get(i));
			}
		}

		/**
		 * Takes a SearchParam rather than Object, so a caller holding an Object gets Object.equals
		 * instead. Categories are compared only by the id of the last entry. Each XOR line parses
		 * as (a == null) ^ (b != null), true only when both are null or both set: null against
		 * ["x"] gives true ^ true = false. That guard lets the next line call equals without a
		 * null receiver.
		 */
		public boolean equals(SearchParam param) {
			return (param != null && param instanceof SearchParam
					&& (mQuality == null) ^ (param.mQuality == null) == false
					&& (mQuality == null && param.mQuality == null || mQuality.equals(param.mQuality))
					&& (mDeliveryCostType == null) ^ (param.mDeliveryCostType == null) == false
					&& (mDeliveryCostType == null && param.mDeliveryCostType == null || mDeliveryCostType.equals(param.mDeliveryCostType))
					&& (getLastCategory() == null) ^ (param.getLastCategory() == null) == false
					&& (getLastCategory() == null && param.getLastCategory() == null || getLastCategory().getId() == param.getLastCategory().getId())
					&& (mKeywords == null) ^ (param.mKeywords == null) == false
					&& (mKeywords == null && param.mKeywords == null || mKeywords.equals(param.mKeywords))
					&& (mIgnoreKeywords == null) ^ (param.mIgnoreKeywords == null) == false
					&& (mIgnoreKeywords == null && param.mIgnoreKeywords == null || mIgnoreKeywords.equals(param.mIgnoreKeywords))
					&& (mTags == null) ^ (param.mTags == null) == false
					&& (mTags == null && param.mTags == null || mTags.equals(param.mTags))
					&& mPriceMin == param.mPriceMin
					&& mPriceMax == param.mPriceMax
					&& mSaleStatus == param.mSaleStatus);
		}

		/**
		 * Ignore keywords and sale status play no part, so a param with only ignore keywords still
		 * counts as empty; prices of 0 or below count as unset.
		 */
		public boolean isEmpty() {
			return (mQuality == null
					&& mDeliveryCostType == null
					&& (mKeywords == null || mKeywords.isEmpty())
					&& (mTags == null || mTags.isEmpty())
					&& (mCategories == null || mCategories.isEmpty())
					&& mPriceMin <= 0
					&& mPriceMax <= 0);
		}

		/**
		 * Prices count only from 100 upward, so a minimum of 50 alone yields a count of 0 and
		 * false; sale status is not counted.
		 */
		private boolean isSingleCondition() {
			int count = 0;

			if (mKeywords != null && !mKeywords.isEmpty()) {
				count++;
			}
			if (mIgnoreKeywords != null && !mIgnoreKeywords.isEmpty()) {
				count++;
			}
			if (mCategories != null && !mCategories.isEmpty()) {
				count++;
			}
			if (mTags != null && !mTags.isEmpty()) {
				count++;
			}
			if (mPriceMin >= 100) {
				count++;
			}
			if (mPriceMax >= 100) {
				count++;
			}
			if (mQuality != null) {
				count++;
			}
			if (mDeliveryCostType != null) {
				count++;
			}

			if (count != 1) {
				return false;
			}

			return true;
		}

		public String getResultCountString(Context context, long count) {
			// Above 10000 the counted message is replaced by the fixed over-10000 text, so 10001
			// gives that text while exactly 10000 keeps the number.
			String resultString = context.getString(R.string.search_result_search_result_count, count);
			if (count > 10000) {
				resultString = context.getString(R.string.search_result_search_result_count_10000_over);
			}

			// A lone keyword, category or tag is named after the count; a lone ignore keyword,
			// price, quality or delivery cost type adds nothing. Only the last category's name is
			// shown.
			if (isSingleCondition()) {
				if (mKeywords != null && !mKeywords.isEmpty()) {
					resultString += " " + context.getString(R.string.search_condition_keyword) + " : " + getAllKeywordStr();
				} else if (mCategories != null && !mCategories.isEmpty()) {
					resultString += " " + context.getString(R.string.search_condition_category) + " : " + getLastCategory().getName();
				} else if (mTags != null && !mTags.isEmpty()) {
					resultString += " " + context.getString(R.string.search_condition_tag) + " : " + getTag();
				}
			}

			return resultString;
		}
	}
}
