/*
 * Keeps the editable state of an item being listed or edited on top of Item's fields, and adds a
 * draft picture list that is padded to at least ten entries. A draft starts empty, from a saved
 * JSON object, or from an existing Item. It is saved through getJsonObject and checked with
 * inputCheck before sending. After a reload, setDeliveryMethodObjFromId swaps the id-only delivery
 * method for a full object from a fresh list. The setters are plain assignments with no checks;
 * inputCheck is where values are judged.
 */
package jp.norrato.product.otama.api.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.model.OtamaEnum.DeliveryCostType;
import jp.norrato.product.otama.api.model.OtamaEnum.DeliveryDelay;
import jp.norrato.product.otama.api.model.OtamaEnum.ItemQuality;
import jp.norrato.product.otama.api.model.OtamaEnum.Prefecture;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 出品・編集中の商品。The exhibit screen has ten picture slots and reads one draft picture per
 * slot, so the picture list always holds at least ten entries; empty slots have no path.
 */
public class DraftItem extends Item {
	private static final int PICTURE_SLOTS = 10;

	private List<DraftPicture> mDraftPictures;

	public DraftItem() {
		super();
		mDraftPictures = new ArrayList<DraftPicture>();
		fillPictureSlots();
	}

	/**
	 * Reads a draft saved with getJsonObject. The delivery method keeps only its id until
	 * setDeliveryMethodObjFromId resolves it.
	 */
	public DraftItem(JSONObject json) {
		super(json);
		// fillPictureSlots runs after parsing. A saved draft with three pictures is padded with
		// seven empty entries, built with the positions 3 to 9.
		mDraftPictures = DraftPicture.parseJsonArray(json.optJSONArray(PICTURES));
		fillPictureSlots();
	}

	/**
	 * 既存の商品を編集する場合
	 */
	public DraftItem(Item item) {
		super();
		// Fields are copied by reference. The picture list, parent categories, tag array and
		// delivery method object are shared with the given Item, so changing those objects in
		// place affects both.
		mItemId = item.mItemId;
		mName = item.mName;
		mItemDescription = item.mItemDescription;
		mCategoryId = item.mCategoryId;
		mPrice = item.mPrice;
		mSellerPrefecture = item.mSellerPrefecture;
		mDeliveryCostType = item.mDeliveryCostType;
		mDeliveryDelayType = item.mDeliveryDelayType;
		mDeliveryMethodObj = item.mDeliveryMethodObj;
		mQuality = item.mQuality;
		mStatus = item.mStatus;
		mParentCategories = item.mParentCategories;
		mTags = item.mTags;
		mCanDiscount = item.mCanDiscount;
		mPictures = item.mPictures;
		mDraftPictures = new ArrayList<DraftPicture>();
		if (item.mPictures != null) {
			for (Picture picture : item.mPictures) {
				// The blank placeholder Item adds for an item without pictures is not copied.
				if (picture.getUrl() != null && !picture.getUrl().isEmpty()) {
					mDraftPictures.add(new DraftPicture(picture));
				}
			}
		}
		fillPictureSlots();
	}

	private void fillPictureSlots() {
		while (mDraftPictures.size() < PICTURE_SLOTS) {
			// Each padding entry is built with no source and its own list position. A list already
			// ten or longer is left as it is.
			DraftPicture empty = new DraftPicture(null, mDraftPictures.size());
			empty.removePictureId();
			mDraftPictures.add(empty);
		}
	}

	/**
	 * Returns null if building the json fails. Null fields are left out, so they read back as
	 * null.
	 */
	public JSONObject getJsonObject() {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put(ID, mItemId);
			json.put(NAME, mName);
			json.put(DESCRIPTION, mItemDescription);
			json.put(CATEGORY_ID, mCategoryId);
			json.put(PRICE, mPrice);
			json.put(CAN_NEGOTIATE, mCanDiscount);
			if (mSellerPrefecture != null) json.put(SELLER_PREFECTURE, mSellerPrefecture.getPrefId());
			if (mDeliveryCostType != null) json.put(DELIVERY_COST_TYPE, mDeliveryCostType.getServerValue());
			if (mDeliveryDelayType != null) json.put(DELIVERY_DELAY_TYPE, mDeliveryDelayType.getServerValue());
			if (mQuality != null) json.put(QUALITY, mQuality.getServerValue());
			// Only the delivery method's id is written, as an object with that single field.
			if (mDeliveryMethodObj != null) json.put(DELIVERY_METHOD_OBJ, new JSONObject().put(ID, mDeliveryMethodObj.getId()));
			if (mParentCategories != null) {
				JSONArray categories = new JSONArray();
				for (ItemCategory category : mParentCategories) {
					categories.put(category.getJSONObject());
				}
				json.put(PARENT_CATEGORY, categories);
			}
			if (mTags != null) {
				JSONArray tags = new JSONArray();
				for (String tag : mTags) {
					tags.put(tag);
				}
				json.put(TAGS, tags);
			}
			// Every draft picture is written, empty slots included, so a saved draft always has at
			// least ten picture entries.
			JSONArray pictures = new JSONArray();
			for (DraftPicture picture : mDraftPictures) {
				pictures.put(picture.getJsonObject());
			}
			json.put(PICTURES, pictures);
		} catch (Exception e) {
			json = null;
		}
		return json;
	}

	/**
	 * Returns the first failing check's message, or "" when the draft can be sent.
	 */
	public String inputCheck(Context context) {
		// One slot with a non-empty path is enough to pass the picture check.
		boolean hasPicture = false;
		for (DraftPicture picture : mDraftPictures) {
			if (picture.getPath() != null && !picture.getPath().isEmpty()) {
				hasPicture = true;
			}
		}
		// 0 means no check failed. Example: a draft with pictures and a name but no description
		// returns the no-description message, even if its price is also missing.
		int messageId = 0;
		if (!hasPicture) {
			messageId = R.string.sell_error_no_picture;
		} else if (mName == null || mName.isEmpty()) {
			messageId = R.string.sell_error_no_name;
		} else if (mItemDescription == null || mItemDescription.isEmpty()) {
			messageId = R.string.sell_error_no_description;
		} else if (mCategoryId <= 0) {
			messageId = R.string.sell_error_no_category;
		} else if (mQuality == null) {
			messageId = R.string.sell_error_no_quality;
		} else if (mDeliveryCostType == null) {
			messageId = R.string.sell_error_no_delivery_cost;
		} else if (mDeliveryMethodObj == null || mDeliveryMethodObj.getId() < 0) {
			// DeliveryMethodObj gives an id of -1 for a null or id-less object, so that
			// placeholder counts as no method chosen.
			messageId = R.string.sell_error_no_delivery_method;
		} else if (mSellerPrefecture == null) {
			messageId = R.string.sell_error_no_delivery_from;
		} else if (mDeliveryDelayType == null) {
			messageId = R.string.sell_error_no_delivery_delay;
		} else if (mPrice <= 0) {
			// A price of 0 or less gets this message. Only 1 to 99, or more than 100000, reach the
			// range message below, so 50 fails the range while 100 and 100000 pass.
			messageId = R.string.sell_error_no_price;
		} else if (mPrice < 100 || mPrice > 100000) {
			// The same range and message as the exhibit screen's own price check.
			return context.getString(R.string.sell_error_price,
					context.getString(R.string.payment_yen_format_dialog, 100),
					context.getString(R.string.payment_yen_format_dialog, 100000));
		}
		return messageId == 0 ? "" : context.getString(messageId);
	}

	/**
	 * Replaces the delivery method with the one of the same id from the list; with no match it is
	 * left as it is.
	 */
	public void setDeliveryMethodObjFromId(List<DeliveryMethodObj> deliveryMethodObjs) {
		// Ids are compared as longs and the first match wins, so a list with duplicate ids
		// resolves to its earliest entry.
		if (mDeliveryMethodObj == null || deliveryMethodObjs == null) {
			return;
		}
		for (DeliveryMethodObj obj : deliveryMethodObjs) {
			if (obj.getId() == mDeliveryMethodObj.getId()) {
				mDeliveryMethodObj = obj;
				return;
			}
		}
	}

	public String getTagsString() {
		// Tags are joined one per line with no trailing newline; for example {"a", "b"} gives
		// "a\nb". A null tag array gives an empty string.
		StringBuffer sb = new StringBuffer();
		if (mTags != null) {
			for (String tag : mTags) {
				if (sb.length() > 0) {
					sb.append("\n");
				}
				sb.append(tag);
			}
		}
		return sb.toString();
	}

	public void toggleCanDiscount() {
		mCanDiscount = !mCanDiscount;
	}

	/**
	 * The list itself is returned, so changes made through it change the draft's own slots.
	 */
	public List<DraftPicture> getDraftPictures() {
		return mDraftPictures;
	}

	public void setDraftPictures(List<DraftPicture> draftPictures) {
		// The given list replaces the slots as it is and is not padded to ten here.
		mDraftPictures = draftPictures;
	}

	public void setItemId(long itemId) {
		mItemId = itemId;
	}

	public void setName(String name) {
		mName = name;
	}

	public void setItemDescription(String itemDescription) {
		mItemDescription = itemDescription;
	}

	public void setCategoryId(long categoryId) {
		mCategoryId = categoryId;
	}

	public void setParentCategories(List<ItemCategory> parentCategories) {
		mParentCategories = parentCategories;
	}

	public void setPrice(long price) {
		mPrice = price;
	}

	public void setQuality(ItemQuality quality) {
		mQuality = quality;
	}

	public void setSellerPrefecture(Prefecture sellerPrefecture) {
		mSellerPrefecture = sellerPrefecture;
	}

	public void setDeliveryCostType(DeliveryCostType deliveryCostType) {
		mDeliveryCostType = deliveryCostType;
	}

	public void setDeliveryDelayType(DeliveryDelay deliveryDelayType) {
		mDeliveryDelayType = deliveryDelayType;
	}

	public void setDeliveryMethodObj(DeliveryMethodObj deliveryMethodObj) {
		mDeliveryMethodObj = deliveryMethodObj;
	}

	public void setTags(String[] tags) {
		mTags = tags;
	}
}
