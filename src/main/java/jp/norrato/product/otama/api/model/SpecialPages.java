/*
 * Turns JSON objects describing feature pages into holders of a page URL, a banner URL read from
 * "banner_url_v2", and a title. createFromJsonArray builds the list of pages from a JSON array.
 */
package jp.norrato.product.otama.api.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 特集ページ情報 Model
 */
public class SpecialPages implements Serializable {
   private String mUrl;
   private String mBannerUrl;
   private String mTitle;

   public SpecialPages(JSONObject jo) {
      mUrl = jo.optString("url");
      mBannerUrl = jo.optString("banner_url_v2");
      mTitle = jo.optString("title");
   }

   /**
    * 特集ページの URL を返す
    *
    * @return 特集ページの URL
    */
   public String getUrl() {
      return mUrl;
   }

   /**
    * 特集ページのバナー URL を返す
    *
    * @return 特集ページのバナー URL
    */
   public String getBannerUrl() {
      return mBannerUrl;
   }

   /**
    * 特集ページのタイトルを返す
    *
    * @return 特集ページのタイトル
    */
   public String getTitle() {
      return mTitle;
   }

   /**
    * Returns an empty list for a null array. Elements that are not JSON objects make getJSONObject
    * throw and are skipped, so [page, 5, page] yields two entries.
    */
   public static List<SpecialPages> createFromJsonArray(JSONArray ja) {
      List<SpecialPages> specialPages = new ArrayList<SpecialPages>();
      if (ja != null) {
         int len = ja.length();
         for (int i = 0; i < len; i++) {
            try {
               JSONObject data = ja.getJSONObject(i);
               specialPages.add(new SpecialPages(data));
            } catch (JSONException e) {
               // 対象なし
            }
         }
      }
      return specialPages;
   }

}
