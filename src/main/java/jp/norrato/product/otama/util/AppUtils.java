/*
 * Static helpers for the app: object copying, URI-to-path lookup, custom-scheme query parsing,
 * removing local temp and draft files, share and image-pick intents, drawable and text helpers,
 * and URL and device checks. The one piece of state that spans several methods is the device ID.
 * It is kept both in preferences and in a file on external storage. getDeviceId validates both
 * copies as UUIDs and rewrites whichever copy disagrees, using readStoredDeviceId,
 * writeStoredDeviceId and toHex. Several helpers catch every Throwable and return null, false or
 * the input unchanged, so callers must check for those results.
 */
package jp.norrato.product.otama.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.text.Layout;
import android.text.TextPaint;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

import org.apache.http.message.BasicNameValuePair;

import jp.norrato.android.util.AppInfo;
import jp.norrato.android.util.DirectoryUtils;
import jp.norrato.product.otama.OtamaApplication;
import jp.norrato.product.otama.api.AlarmApi;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.OtamaList;

/**
 * アプリケーション用のUtils.
 *
 */
public final class AppUtils {

    /**
     * オブジェクトのディープコピーを行う.
     * @param src コピーするオブジェクト. 必ずSerializableを実装しておく必要がある.
     * @return 複製オブジェクト.
     */
    public static Object deepCopy(final Serializable src) {
        // The object graph is serialized into an in-memory byte array and read back, so the copy
        // is built from bytes instead of sharing references with src. Any failure, such as a
        // reachable field whose type is not Serializable, is printed and yields null, so callers
        // must check for null before casting.
        try {
            // 入出力用のストリームを生成
            final ByteArrayOutputStream bos = new ByteArrayOutputStream();
            final ObjectOutputStream out = new ObjectOutputStream(bos);

            // Objectを書き込む
            out.writeObject(src);

            // Objectを読み込む
            final ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
            final ObjectInputStream in = new ObjectInputStream(bis);

            // Objectを返す
            return in.readObject();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    /**
     * URIから実データのパスを取得する。
     * @param context コンテキスト。
     * @param uri URI。
     * @return 実データのパスを返す。取得できない場合は null を返す。
     */
    public static String getPathFromUri(final Context context, final Uri uri) {
        // A null uri returns before the content resolver is touched.
        if (uri == null) {
            return null;
        }

        try {
            // Only the media DATA column of the first row is read. A null cursor, an empty result
            // or a provider without that column all throw here and fall into the catch.
            final Cursor cursor = context.getContentResolver().query(uri, new String[]{
                    MediaStore.Images.ImageColumns.DATA
            }, null, null, null);
            cursor.moveToFirst();
            final String path = cursor.getString(0);
            cursor.close();
            return path;
        } catch (Throwable e) {
            // In the fallback, only a "file" scheme (compared case-insensitively) gives a path,
            // taken straight from the URI. Any other scheme, or no scheme at all, returns null.
            final String scheme = uri.getScheme();
            if (scheme == null) {
                return null;
            }
            if (scheme.toLowerCase().equals("file")) {
                return uri.getPath();
            }
        }
        return null;
    }

    /**
     * カスタムスキーム用のパーサー.
     * @param query パースするクエリ文字列.
     * @return 変換された値
     */
    public static List<BasicNameValuePair> parseQuery(final String query) {
        final List<BasicNameValuePair> list = new ArrayList<>();
        if (query == null) return list;
        // Each "&"-separated piece is split on "=", and only the first two parts are used, so
        // "a=b=c" yields a→"b". A piece with no value, such as "flag" or "a=" (split drops
        // trailing empties), has no pair[1]. The resulting index error lands in the catch, which
        // reports the whole query and skips just that piece. Example: "q=a%20b&x" gives one pair
        // q→"a b" and one report.
        final String[] params = query.split("&");
        for (String str : params) {
            final String[] pair = str.split("=");
            try {
                pair[1] = URLDecoder.decode(pair[1], "UTF-8");
            } catch (Throwable e) {
                AnalyticsUtil.trackCustomSchemeSearchFailed(query);
                continue;
            }
            list.add(new BasicNameValuePair(pair[0], pair[1]));
        }
        return list;
    }

    /**
     * カスタムスキーム用のパーサー.
     * @param query パースするクエリ文字列.
     * @return 変換された値
     */
    public static ArrayMap<String, String> parseQueryMap(final String query) {
        final ArrayMap<String, String> map = new ArrayMap<>();
        if (query == null) return map;
        // Parsing works as in parseQuery, but a repeated key keeps only its last value, while the
        // list keeps every pair in order.
        final String[] params = query.split("&");
        for (String str : params) {
            final String[] pair = str.split("=");
            try {
                pair[1] = URLDecoder.decode(pair[1], "UTF-8");
            } catch (Throwable e) {
                AnalyticsUtil.trackCustomSchemeSearchFailed(query);
                continue;
            }
            map.put(pair[0], pair[1]);
        }
        return map;
    }

    private static int counter = 0;
    private static Object cachedValue = null;

    /**
     * 対象のデータを削除する。
     * @param context Activityインスタンス
     * @return void
     */
    public static void clearProfileTemp(final Context context) {
        // A missing file only makes delete return false, and every exception is dropped, so this
        // never throws.
        try {
            final File temporaryFile = DirectoryUtils.getFile(context, "profile_temp");
            temporaryFile.delete();
        } catch (Throwable t) {
            // ここで落ちたら流れのない一時ファイルが残置されるが捨てる
        }
    }

    /**
     * 下書きを削除する.
     * @param context Activityインスタンス
     * @return void
     */
    public static void clearDrafts(final Context context) {
        // A null context makes this a no-op. The single draft file goes first, then each entry
        // directly inside the draft directory. The directory itself is kept, and a non-empty
        // subdirectory survives because File.delete fails on it.
        if (context != null) {
            DirectoryUtils.deleteFile("exhibit_draft.dat", context);
            final File dir = DirectoryUtils.getFile(context, "draft_dir");
            if (dir.isDirectory()) {
                final File[] files = dir.listFiles();
                if (files != null) {
                    for (File file : files) {
                        file.delete();
                    }
                }
            }
        }
    }

    /**
     * 送信情報を削除する.
     * @param context Activityインスタンス.
     */
    public static void clearDelivery(final Context context) {
        DirectoryUtils.deleteFile("exhibit_delivery.dat", context);
    }

    /**
     * リストを取得してアプリケーションに設定する.
     * @param activity Activityインスタンス
     * @return void
     */
    public static void loadOtamaList(final Activity activity) {
        // アラームリスト読み取り
        AlarmApi.loadAlarmList(activity, new ResultListener() {
            @Override
            public void onSuccess(final Object result) {
                // The result is cast to OtamaList before being stored application-wide, so this
                // listener relies on the API passing that type.
                OtamaApplication.setSearchParams((OtamaList) result);
            }

            // Errors are ignored, which leaves whatever search params were set before in place.
            @Override
            public void onError(final OtamaError error) {
            }
        });
    }

    /**
     * 口座名義などのカナ氏名として使えるか. 全角カタカナと長音符だけを認める.
     */
    public static boolean isValidName(final String name) {
        // Because of "+", an empty string fails just like null. Any space, such as one between
        // family and given name, also makes the whole value fail.
        return name != null && name.matches("[\\u30A1-\\u30F6\\u30FC]+");
    }

    /**
     * ネットワークが繋がっているかどうかを取得する.
     * @param context コンテキスト
     * @return 繋がっているかどうか.
     */
    public static boolean isNetworkConnected(final Context context) {
        final ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is reported as not connected.
        final NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null ? info.isConnected() : false;
    }

    /**
     * 文字列をバイト列に変換後に16進数に直してから結合して16進数の文字列に変換する.
     *
     * @param value
     * @return
     */
    private static final String toHex(String value) {
        // Each byte of the default-charset encoding becomes Integer.toHexString of its value with
        // no zero padding. For example, "ab" gives "6162". The result is used as the device ID
        // file name.
        byte[] byt = value.getBytes();
        StringBuffer sb = new StringBuffer();
        for (byte b : byt) {
            sb.append(Integer.toHexString(b));
        }
        return sb.toString();
    }

    /**
     * デバイスIDの取得.
     * @param context コンテキスト
     * @return デバイスID
     */
    public static final String getDeviceId(final Context context) {
        String preference;
        String file;

        // まずは、プリファレンスを取得　これの利用を前提とする
        String device_id = PreferenceUtils.getString(context, "device_id", null);
        // A value from either store counts only when it matches the 8-4-4-4-12 hex UUID form;
        // anything else is treated as absent.
        final Pattern pattern =
                Pattern.compile("[a-fA-F0-9]{8}-[a-fA-F0-9]{4}-[a-fA-F0-9]{4}-[a-fA-F0-9]{4}-[a-fA-F0-9]{12}");
        if (device_id != null && !pattern.matcher(device_id).matches()) {
            device_id = null;
        }

        // 次に外部ストレージからの読み込み
        preference = device_id;
        String pref = readStoredDeviceId(context);
        if (pref != null && !pattern.matcher(pref).matches()) {
            pref = null;
        }
        file = pref;

        // A new ID is minted only when neither store holds a valid one. Otherwise the preference
        // side wins and is returned. Example: preference "A" and file "B" returns "A" and rewrites
        // the file to "A". Write errors are swallowed, so a failed file write is simply retried on
        // the next call.
        if (preference == null) {
            if (file == null) {
                // まったく存在しない場合。プリファレンスと外部統一
                preference = UUID.randomUUID().toString();
                writeStoredDeviceId(context, preference);
                PreferenceUtils.saveString(context, "device_id", preference);
            } else {
                // プリファレンスは無いけどファイルに格納されている場合。ファイルの値をプリファレンスに入れる
                preference = file;
                PreferenceUtils.saveString(context, "device_id", preference);
            }
        } else {
            // プリファレンスとファイルの値が異なる場合はプリファレンスの値をファイルに書き込む
            if (file == null || !file.equals(preference)) {
                writeStoredDeviceId(context, preference);
            }
        }
        return preference;
    }

    /**
     * 外部ストレージからのデバイスIDの読み込み.
     *
     * @param context
     * @return
     */
    private static String readStoredDeviceId(final Context context) {
        // The ID file sits outside the app's private data, at setting/data/ under external
        // storage, named by toHex of the package name.
        final String path = Environment.getExternalStorageDirectory().getPath() + "/setting/data/" +
                toHex(AppInfo.getPackageName(context));
        FileInputStream fis;
        File file = new File(path);
        String id;
        try {
            fis = new FileInputStream(file);
            // A single read of up to 1024 bytes is taken as the whole ID. An empty file makes read
            // return -1, the String constructor then throws, and null comes back, just as for a
            // missing or unreadable file.
            byte[] byt = new byte[1024];
            int length = fis.read(byt);
            fis.close();
            id = new String(byt, 0, length);
        } catch (Throwable e) {
            id = null;
        }
        return id;
    }

    /**
     * デバイスIDの外部ストレージへの書き込み.
     * @param context コンテキスト.
     * @param id デバイスID.
     */
    public static final void writeStoredDeviceId(final Context context, final String id) {
        String path = Environment.getExternalStorageDirectory().getPath() + "/setting/data/";
        File data = new File(path + toHex(AppInfo.getPackageName(context)));
        File dir1 = new File(path);
        // Missing directories and the file are created before writing. A failed create returns
        // quietly, and write errors are dropped too, so the caller gets no signal of failure.
        if (!dir1.exists()) {
            dir1.mkdirs();
        }
        FileOutputStream fos;
        if (!data.exists()) {
            try {
                data.createNewFile();
            } catch (Throwable e) {
                return;
            }
        }
        try {
            fos = new FileOutputStream(data);
            // The stream is not in append mode, so the ID replaces any earlier contents.
            fos.write(id.getBytes());
            fos.flush();
            fos.close();
        } catch (Throwable e) {
        }
    }

    /**
     * The intent goes straight to startActivity without a chooser. If no app accepts text/plain,
     * ActivityNotFoundException is thrown.
     */
    public static void shareText(final Fragment fragment, final String text) {
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        fragment.startActivity(intent);
    }

    /**
     * The picked image's URI comes back to this fragment's onActivityResult under requestCode.
     */
    public static void pickImage(final Fragment fragment, final int requestCode) {
        final Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * コンパウンドドロアブルを設定する.
     * setCompoundDrawablesWithIntrinsincBoundsのラッパー. silent failを避けて、ドロアブルが未設定の場合は
     * nullをセットする.
     * @param context          コンテキスト.
     * @param target           コンパウンドドロアブルを設定するターゲット.
     * @param leftDrawableId   左にセットするドロアブルリソースID.
     * @param topDrawableId    上にセットするドロアブルリソースID.
     * @param rightDrawableId  右にセットするドロアブルリソースID.
     * @param bottomDrawableId 下にセットするドロアブルリソースID.
     */
    public static void setCompoundDrawables(final Context context, final TextView target,
                                            final int leftDrawableId, final int topDrawableId,
                                            final int rightDrawableId, final int bottomDrawableId) {
        // All four sides are replaced on every call. Passing 0 for a side clears it.
        target.setCompoundDrawablesWithIntrinsicBounds(
                getDrawableOrNull(context, leftDrawableId),
                getDrawableOrNull(context, topDrawableId),
                getDrawableOrNull(context, rightDrawableId),
                getDrawableOrNull(context, bottomDrawableId)
        );
    }

    /**
     * ドロアブルリソースID からドロアブルを取得する. IDが非正の場合はnullを返す.
     * @param context    コンテキスト.
     * @param drawableId ドロアブルリソースID.
     * @return ドロアブル.
     */
    private static Drawable getDrawableOrNull(final Context context, final int drawableId) {
        // A null context also yields null for every side.
        return drawableId > 0 && context != null ? context.getResources().getDrawable(drawableId) : null;
    }

    /**
     * 指定された幅になるように文字列を改行して返す.
     * @param text          テキスト
     * @param maxWidthbyPxx たどり着いて良い最大の幅. これを超えないようにする.
     * @param paint         フォントのpaintインスタンス.
     *                      注: .top 等の座標系はセットしなくて良い. テキストの px ベースの幅を考慮するので.
     * @return 改行を含んだテキスト.
     */
    public static String wrapText(final String text, final int maxWidthbyPxx, final TextPaint paint) {
        try {
            String srcText = text;
            // At most one line break is inserted. Text that fits is returned unchanged. Otherwise
            // pos walks back from length-1 until the first pos characters fit, and '\n' goes
            // before index pos. Example: if "abcdef" is too wide and "abcd" is the longest prefix
            // that fits, the result is "abcd\nef". The part after the break is not measured again.
            // Any exception, such as from a null text, returns the input as given.
            float width = Layout.getDesiredWidth(srcText, 0, srcText.length(), paint);
            if (width <= maxWidthbyPxx) {
                return srcText;
            }
            int pos = srcText.length() - 1;
            while (Layout.getDesiredWidth(srcText, 0, pos, paint) > maxWidthbyPxx) {
                pos--;
            }
            srcText = new StringBuffer(srcText).insert(pos, '\n').toString();
            return srcText;
        } catch (Throwable e) {
            return text;
        }
    }

    /**
     * 指定のURLが処理可能か検証する
     * @param context
     * @param url 検証するURL
     * @return
     */
    public static boolean canHandleUrl(final Context context, final String url) {
        final String canonical = url.replaceFirst("://$", "");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        final PackageManager pm = context.getPackageManager();
        final List<ResolveInfo> list =
                pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // If any activity can VIEW the URL, the result is true at once. Otherwise the stripped URL
        // must name an installed package, and the exception thrown for an unknown name yields
        // false.
        if (!list.isEmpty()) {
            return true;
        } else {
            try {
                pm.getApplicationInfo(canonical, PackageManager.GET_META_DATA);
                return true;
            } catch (Throwable e) {
                return false;
            }
        }
    }

    /**
     * 標準のユーザーエージェントを取得する.
     * @param context コンテキスト.
     */
    public static String getUserAgent(final Context context) {
        // A name N, version V and http.agent A give "N/V A". A missing http.agent property is
        // printed as "null".
        final String ua = String.format("%s/%s %s",
                AppInfo.getApplicationName(context),
                AppInfo.getVersionName(context),
                System.getProperties().getProperty("http.agent"));
        return ua;
    }

    /**
     * Build.MANUFACTURER から回避策の適用が必要か判定する.
     */
    public static boolean needsLegacyWorkaround() {
        // The result is true when the manufacturer equals one fixed name apart from case, or
        // contains a second fixed word anywhere in any case, even inside a longer name. All other
        // devices return false.
        final String manufacturer = Build.MANUFACTURER;
        final Pattern fujitsu = Pattern.compile("fujitsu", Pattern.CASE_INSENSITIVE);
        if (manufacturer.equalsIgnoreCase("htc")) {
            return true;
        }

        if (fujitsu.matcher(manufacturer).find()) {
            return true;
        }

        return false;
    }
}
