/*
 * Wraps a picture entry that is being edited. It can be built from JSON, copied from an existing
 * Picture or made from a local path and order, then updated in place and turned back into JSON
 * that holds only the url and order.
 */
package jp.norrato.product.otama.api.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DraftPicture extends Picture{

	public DraftPicture(JSONObject json) {
		super(json);
	}
	
	/**
	 * 新しく追加するタイプの画像の場合
	 */
	public DraftPicture(String path, int order) {
		// The local path is stored as mUrl, so getPath and getJsonObject both return it as the
		// url.
		this.mUrl = path;
		this.mOrder = order;
	}
	
	public DraftPicture(Picture pic) {
		this.mUrl = pic.mUrl;
		this.mOrder = pic.mOrder;
		// The id is carried over so the draft still refers to the same picture until
		// removePictureId or update changes it.
		this.mPictureId = pic.mPictureId;
	}

	public String getPath(){
		return mUrl;
	}
	
	public void removePictureId(){
		mPictureId = -1;
	}
	
	public static List<DraftPicture> parseJsonArray(JSONArray array) {
		List<DraftPicture> pictures = new ArrayList<DraftPicture>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject json = array.optJSONObject(i);
				pictures.add(new DraftPicture(json));
			}
		}
		return pictures;
	}
	
	public JSONObject getJsonObject(){
		JSONObject json = null;
		try{
			json = new JSONObject();
			// The picture id is not written; only url and order go out, and any JSON failure makes
			// the method return null.
			json.put("url", mUrl);
			json.put("order", mOrder);
			
		} catch (Exception e){
			json = null;
		}
		return json;
	}
	
	public void update(String path, int order, long id){
		mUrl = path;
		mOrder = order;
		mPictureId = id;
	
	}
}
