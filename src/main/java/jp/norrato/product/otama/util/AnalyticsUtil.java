/*
 * Sends named analytics events with string parameters to Flurry and, when OtamaApplication
 * provides a tracker, to Google Analytics. Each public track method builds a parameter map and
 * passes it to sendEvent, which stamps the current hour, logs the event with all its parameters to
 * Flurry, and sends Google Analytics one event whose category is the event name and whose action
 * and label are picked from the map by event name. A static referer links trackRegisterStart to
 * trackRegisterLeave, and a static view counter is incremented, saved to shared preferences and
 * later reported in buckets.
 */
package jp.norrato.product.otama.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateFormat;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Calendar;
import java.util.HashMap;

import jp.norrato.android.util.AppLog;
import jp.norrato.android.util.DebugMode;
import jp.norrato.product.otama.OtamaApplication;
import jp.norrato.product.otama.api.model.Account;
import jp.norrato.product.otama.api.model.OtamaEnum;

public final class AnalyticsUtil
{
    /**
     * Set by trackRegisterStart and reused by trackRegisterLeave; null until a start has been
     * recorded in this process.
     */
    private static String referer;
    /**
     * In-memory count of item views since the last stats send; only saveViewItemCount writes it to
     * preferences.
     */
    private static int viewItemCount;

    static {
        AnalyticsUtil.viewItemCount = 0;
    }

    public static void initFlurry(final Context context) {
        // Flurry's own logging is off; debug builds are initialised with a separate key from
        // release builds.
        FlurryAgent.setLogEnabled(false);
        if (DebugMode.isEnabled()) {
            FlurryAgent.init(context, "FLURRY_DEBUG_API_KEY");
            return;
        }
        FlurryAgent.init(context, "FLURRY_API_KEY");
    }

    public static void setFlurryGender(final Context context) {
        // Nothing is set when no shared account is available.
        final Account sharedInstance = Account.getSharedInstance(context);
        if (sharedInstance == null) {
            return;
        }
        // With a created account and a registered gender, men map to 1 and women to 0, and any
        // other gender leaves Flurry's value unchanged; without a created account, or with an
        // unregistered gender, -1 is sent.
        if (sharedInstance.isAccountCreated() && sharedInstance.getGender() != OtamaEnum.UserGender.GENDER_UNREGISTERED) {
            if (sharedInstance.getGender() == OtamaEnum.UserGender.GENDER_MEN) {
                FlurryAgent.setGender((byte)1);
                return;
            }
            if (sharedInstance.getGender() == OtamaEnum.UserGender.GENDER_WOMEN) {
                FlurryAgent.setGender((byte)0);
            }
        }
        else {
            FlurryAgent.setGender((byte)(-1));
        }
    }

    /**
     * n_type reaches Flurry only; Google Analytics gets state as its action and from as its label.
     */
    public static void trackLaunchApp(final String state, final String from, final int nType) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("state", state);
        hashMap.put("from", from);
        hashMap.put("n_type", String.valueOf(nType));
        sendEvent("launch_app", hashMap);
    }

    public static void trackTermsAgree(final boolean b) {
        // The event name alone carries the answer, so no parameter is added.
        if (b) {
            sendSimpleEvent("terms_agree");
            return;
        }
        sendSimpleEvent("terms_agree_checkless");
    }

    public static void trackRegisterStart(final String referer) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("referer", referer);
        // Kept so that a later trackRegisterLeave reports the same referer.
        AnalyticsUtil.referer = referer;
        sendEvent("register_start", hashMap);
    }

    public static void trackRegisterLeave() {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("referer", AnalyticsUtil.referer);
        sendEvent("register_leave", hashMap);
    }

    public static void trackLoginFinish() {
        sendSimpleEvent("login_finish");
    }

    /**
     * kept is sent as "1" or "0" under the key keeped; Google Analytics uses the referer as action
     * and that flag as label.
     */
    public static void trackSearch(final String referer, final boolean kept) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("referer", referer);
        hashMap.put("keeped", String.valueOf(kept ? 1 : 0));
        sendEvent("search", hashMap);
    }

    /**
     * Sends type edit_item when b is true and new_item otherwise; Google Analytics sees only the
     * hour as action for this event.
     */
    public static void trackItemRegisterShow(final boolean b) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        String s;
        if (b) {
            s = "edit_item";
        }
        else {
            s = "new_item";
        }
        hashMap.put("type", s);
        sendEvent("item_register_show", hashMap);
    }

    /**
     * next becomes the Google Analytics action for item_register_next.
     */
    public static void trackItemRegisterNext(final String next) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("next", next);
        sendEvent("item_register_next", hashMap);
    }

    /**
     * Sends the event only while the saved detail_show_first flag is false and then saves it as
     * true, so later calls send nothing.
     */
    public static void trackDetailShowFirst(final Context context) {
        if (!PreferenceUtils.getBoolean(context, "detail_show_first")) {
            sendSimpleEvent("detail_show_first");
            PreferenceUtils.saveBoolean(context, "detail_show_first", true);
        }
    }

    /**
     * Same once-only rule as trackDetailShowFirst, keyed on offer_first.
     */
    public static void trackOfferFirst(final Context context) {
        if (!PreferenceUtils.getBoolean(context, "offer_first")) {
            sendSimpleEvent("offer_first");
            PreferenceUtils.saveBoolean(context, "offer_first", true);
        }
    }

    /**
     * The referer reaches Flurry only; for offer, Google Analytics falls back to the hour as
     * action.
     */
    public static void trackOffer(final String referer) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("referer", referer);
        sendEvent("offer", hashMap);
    }

    public static void trackViewOfferConfirmDialog() {
        sendSimpleEvent("view_offer_confirm_dialog");
    }

    /**
     * The selection is encoded as "1" for true and "0" for false.
     */
    public static void trackOfferConfirmDialogSelect(final boolean b) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        String s;
        if (b) {
            s = "1";
        }
        else {
            s = "0";
        }
        hashMap.put("select", s);
        sendEvent("offer_confirm_dialog_select", hashMap);
    }

    /**
     * from becomes the Google Analytics action for both watch_register and watch_unregister.
     */
    public static void trackWatchRegister(final String from) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("from", from);
        sendEvent("watch_register", hashMap);
    }

    public static void trackWatchUnregister(final String from) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("from", from);
        sendEvent("watch_unregister", hashMap);
    }

    /**
     * type becomes the Google Analytics action for tag_set.
     */
    public static void trackTagSet(final String type) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("type", type);
        sendEvent("tag_set", hashMap);
    }

    /**
     * For view_profile, view_item_detail, view_deal, view_estimate, view_offer_list and view_help,
     * sendEvent uses the referer as the Google Analytics action.
     */
    public static void trackViewProfile(final String referer) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("referer", referer);
        sendEvent("view_profile", hashMap);
    }

    public static void trackViewItemDetail(final String referer) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("referer", referer);
        sendEvent("view_item_detail", hashMap);
    }

    public static void trackViewDeal(final String referer) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("referer", referer);
        sendEvent("view_deal", hashMap);
    }

    /**
     * cancel_buy_request and view_buy_requests are not in sendEvent's referer list, so Google
     * Analytics receives the hour as action and the referer goes only to Flurry.
     */
    public static void trackCancelBuyRequest(final String referer) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("referer", referer);
        sendEvent("cancel_buy_request", hashMap);
    }

    public static void trackViewBuyRequests(final String referer) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("referer", referer);
        sendEvent("view_buy_requests", hashMap);
    }

    public static void trackViewEstimate(final String referer) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("referer", referer);
        sendEvent("view_estimate", hashMap);
    }

    public static void trackViewOfferList(final String referer) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("referer", referer);
        sendEvent("view_offer_list", hashMap);
    }

    public static void trackViewHelp(final String referer) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("referer", referer);
        sendEvent("view_help", hashMap);
    }

    /**
     * Counts in memory only; saveViewItemCount must run for the value to outlive the process.
     */
    public static void countViewItem() {
        ++AnalyticsUtil.viewItemCount;
        AppLog.log("AnalyticsUtil", "viewItemCount=" + AnalyticsUtil.viewItemCount);
    }

    /**
     * commit writes synchronously, so the count is stored when this returns.
     */
    public static void saveViewItemCount(final Context context) {
        final int viewItemCount = AnalyticsUtil.viewItemCount;
        final SharedPreferences.Editor edit = context.getSharedPreferences("otama_preference", 0).edit();
        edit.putInt("view_item_count", viewItemCount);
        edit.commit();
    }

    public static void sendViewItemCountStats(final Context context) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        // The stored value replaces the in-memory counter, so views counted after the last
        // saveViewItemCount are dropped.
        AnalyticsUtil.viewItemCount = context.getSharedPreferences("otama_preference", 0).getInt("view_item_count", 0);
        String s;
        // Buckets are upper bounds: 0 gives "0", 1 to 5 give "5", 6 to 10 "10", 11 to 20 "20", 21
        // to 50 "50" and above 50 "OVER"; a stored 30 is sent as "50".
        if (AnalyticsUtil.viewItemCount > 50) {
            s = "OVER";
        }
        else if (AnalyticsUtil.viewItemCount > 20) {
            s = "50";
        }
        else if (AnalyticsUtil.viewItemCount > 10) {
            s = "20";
        }
        else if (AnalyticsUtil.viewItemCount > 5) {
            s = "10";
        }
        else if (AnalyticsUtil.viewItemCount > 0) {
            s = "5";
        }
        else {
            s = "0";
        }
        hashMap.put("count", s);
        sendEvent("view_item_count", hashMap);
        // Only the in-memory counter is cleared; the stored preference keeps its value until
        // saveViewItemCount runs again.
        AnalyticsUtil.viewItemCount = 0;
    }

    public static void trackLogout() {
        sendSimpleEvent("logout");
    }

    public static void trackDeleteUser() {
        sendSimpleEvent("delete_user");
    }

    /**
     * index is sent as its decimal string; this event reaches Google Analytics with only the hour
     * as action.
     */
    public static void trackFeatureBannerTap(final int index, final String url, final String title) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("index", String.valueOf(index));
        hashMap.put("url", url);
        hashMap.put("title", title);
        sendEvent("feature_banner_tap", hashMap);
    }

    /**
     * Like the other reward and share events below, the referer or category reaches Flurry only;
     * Google Analytics gets the hour as action.
     */
    public static void trackViewRewardOfferList(final String referer) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("referer", referer);
        sendEvent("view_reward_offer_list", hashMap);
    }

    public static void trackViewRewardIntroduction(final String referer) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("referer", referer);
        sendEvent("view_reward_introduction_page", hashMap);
    }

    public static void trackChangeRewardCategory(final String category) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("category", category);
        sendEvent("change_reward_category", hashMap);
    }

    public static void trackShareButtonClick(final String referer) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("referer", referer);
        sendEvent("share_button_click", hashMap);
    }

    public static void trackImageSelectFailed(final String uriString) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("uri_string", uriString);
        sendEvent("image_select_failed", hashMap);
    }

    public static void trackCustomSchemeSearchFailed(final String customSearchScheme) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("custom_search_scheme", customSearchScheme);
        sendEvent("custom_scheme_search_failed", hashMap);
    }

    public static void trackDoubletapFail() {
        sendSimpleEvent("doubletap_fail");
    }

    /**
     * Used by TimelinePagerAdapter to record that addView threw and the page was kept anyway; the
     * bug tag is the only parameter besides the hour.
     */
    public static void trackBugFixed(final String bug) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("bug", bug);
        sendEvent("bux_fixed", hashMap);
    }

    public static void trackBankSelect(final String selectedBank, final int level) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("selected_bank", selectedBank);
        hashMap.put("level", String.valueOf(level));
        sendEvent("bank_select", hashMap);
    }

    /**
     * isEdit is always "false" here; for 2 failures out of 5 uploads, upload_result is "fail/total
     * = 2/5".
     */
    public static void trackImageUploadCheck(final int failCount, final int total, final int retryCount) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("isEdit", "false");
        hashMap.put("retry_count", String.valueOf(retryCount));
        hashMap.put("upload_result", String.format("fail/total = %d/%d", failCount, total));
        sendEvent("image_upload_check", hashMap);
    }

    /**
     * sendEvent sets hour again, so the event carries only the hour parameter.
     */
    public static void sendSimpleEvent(final String eventName) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("hour", currentHour());
        sendEvent(eventName, hashMap);
    }

    private static void sendEvent(final String eventName, final HashMap<String, String> hashMap) {
        // Every event carries the current hour, and Flurry receives the whole map.
        hashMap.put("hour", currentHour());
        AppLog.log("AnalyticsUtil", "Flurry " + eventName + " " + hashMap);
        FlurryAgent.logEvent(eventName, hashMap);
        final Tracker analyticsTracker = OtamaApplication.getAnalyticsTracker();
        // Google Analytics is skipped when OtamaApplication has no tracker; otherwise action
        // defaults to the hour and label to an empty string unless the event name matches a branch
        // below.
        if (analyticsTracker != null) {
            hashMap.put("event", eventName);
            String label = "";
            String action = hashMap.get("hour");
            if (eventName.equals("launch_app")) {
                action = hashMap.get("state");
                label = hashMap.get("from");
            }
            else if (eventName.equals("register_start") || eventName.equals("view_profile") || eventName.equals("view_item_detail") || eventName.equals("view_deal") || eventName.equals("view_estimate") || eventName.equals("view_offer_list") || eventName.equals("view_help")) {
                action = hashMap.get("referer");
            }
            else if (eventName.equals("login_finish") || eventName.equals("tag_set")) {
                action = hashMap.get("type");
            }
            else if (eventName.equals("search")) {
                action = hashMap.get("referer");
                label = hashMap.get("keeped");
            }
            else if (eventName.equals("item_register")) {
                action = hashMap.get("keeped");
                label = hashMap.get("elapsed");
            }
            else if (eventName.equals("item_register_next")) {
                action = hashMap.get("next");
            }
            else if (eventName.equals("item_image")) {
                action = hashMap.get("source");
                label = hashMap.get("modify");
            }
            else if (eventName.equals("watch_register") || eventName.endsWith("watch_unregister")) {
                action = hashMap.get("from");
            }
            else if (eventName.equals("view_item_count")) {
                action = hashMap.get("count");
            }
            // Category is always the event name; a key missing from the map leaves a null action
            // or label.
            analyticsTracker.send(new HitBuilders.EventBuilder().setCategory(eventName).setAction(action).setLabel(label).build());
        }
    }

    private static String currentHour() {
        // Two-digit hour of day from the device clock, formatted by Android's DateFormat.
        return DateFormat.format("kk", Calendar.getInstance()).toString();
    }

    public static void logError(final String errorId, final String message, final Throwable t) {
        // Goes to Flurry only; Google Analytics receives nothing for errors.
        FlurryAgent.onError(errorId, message, t);
    }

    /**
     * buyer_comment and watch_item_detail are outside sendEvent's referer list, so Google
     * Analytics uses the hour as action.
     */
    public static void trackBuyerComment(final String referer) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("referer", referer);
        sendEvent("buyer_comment", hashMap);
    }

    public static void trackWatchItemDetail(final String referer) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("referer", referer);
        sendEvent("watch_item_detail", hashMap);
    }
}
