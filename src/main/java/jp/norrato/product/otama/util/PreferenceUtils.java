/*
 * These are thin wrappers over one private SharedPreferences file, which every method opens by the
 * same name. Keys from all callers therefore share one namespace, and a key must be read with the
 * type it was saved with, since mismatched reads throw ClassCastException. Writes use commit,
 * which finishes on the calling thread before returning. String lists are stored as one JSON array
 * string under a single key: saveStringList writes it and getStringList parses it back.
 */
package jp.norrato.product.otama.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * プリファレンス用のutil.
 *
 */
public final class PreferenceUtils {

    /**
     * プリフェレンスに値保存.
     *
     * @param context
     * @param key
     * @param value
     */
    public static void saveString(final Context context, final String key, final String value) {
        final SharedPreferences sp = context.getSharedPreferences("otama_preference", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sp.edit();
        // Saving a null value removes the key, so getString then returns def.
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * プリファレンスを取得.
     *
     * @param context
     * @param key
     * @return value
     */
    public static String getString(final Context context, final String key, final String def) {
        final SharedPreferences sp = context.getSharedPreferences("otama_preference", Context.MODE_PRIVATE);
        return sp.getString(key, def);
    }

    /**
     * プリフェレンスに boolean 値保存.
     *
     * @param context
     * @param key
     * @param value
     */
    public static void saveBoolean(final Context context, final String key, final boolean value) {
        final SharedPreferences sp = context.getSharedPreferences("otama_preference", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * プリファレンスを取得.
     *
     * @param context
     * @return value
     */
    public static boolean getBoolean(final Context context, final String key) {
        final SharedPreferences sp = context.getSharedPreferences("otama_preference", Context.MODE_PRIVATE);
        // A key that was never saved reads as false, the same as one saved as false.
        return sp.getBoolean(key, false);
    }

    /**
     * プリフェレンスに値保存.
     *
     * @param context
     * @param key
     * @param value
     */
    public static void saveLong(final Context context, final String key, final long value) {
        final SharedPreferences sp = context.getSharedPreferences("otama_preference", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * 文字列のarraylistをpreferenceに保存.
     *
     * @param context コンテキスト
     * @param key 保存するキー
     * @param list 保存するリスト
     */
    public static void saveStringList(final Context context, final String key, final List<String> list) {
        final JSONArray array = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            array.put(list.get(i));
        }
        // Element order is kept. Example: ["a","b"] is stored as the text ["a","b"].
        saveString(context, key, array.toString());
    }

    /**
     * 保存されている文字列のarraylistを取得.
     *
     * @param context コンテキスト
     * @param key 取得キー
     */
    public static List<String> getStringList(final Context context, final String key) {
        // A missing key reads as "", which JSONArray rejects, so the catch returns an empty list.
        // A value that is not a JSON array gives the same result. An error partway through keeps
        // the items already added.
        String str = PreferenceUtils.getString(context, key, "");
        List<String> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(str);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (Exception e) {
            // 何もしない
        }
        return list;
    }
}
