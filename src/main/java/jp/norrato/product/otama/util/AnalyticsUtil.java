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
    private static String referer;
    private static int viewItemCount;

    static {
        AnalyticsUtil.viewItemCount = 0;
    }

    public static void initFlurry(final Context context) {
        FlurryAgent.setLogEnabled(false);
        // Debug builds report to a separate Flurry key.
        if (DebugMode.isEnabled()) {
            FlurryAgent.init(context, "FLURRY_DEBUG_API_KEY");
            return;
        }
        FlurryAgent.init(context, "FLURRY_API_KEY");
    }

    public static void setFlurryGender(final Context context) {
        final Account sharedInstance = Account.getSharedInstance(context);
        if (sharedInstance == null) {
            return;
        }
        if (sharedInstance.isAccountCreated() && sharedInstance.getGender() != OtamaEnum.UserGender.GENDER_UNREGISTERED) {
            if (sharedInstance.getGender() == OtamaEnum.UserGender.GENDER_MEN) {
                // Flurry gender codes: 1 for men, 0 for women, -1 for unknown. A created account
                // with any other gender leaves the setting unchanged.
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

    public static void trackLaunchApp(final String s, final String s2, final int n) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("state", s);
        hashMap.put("from", s2);
        hashMap.put("n_type", String.valueOf(n));
        sendEvent("launch_app", hashMap);
    }

    public static void trackTermsAgree(final boolean b) {
        if (b) {
            sendSimpleEvent("terms_agree");
            return;
        }
        sendSimpleEvent("terms_agree_checkless");
    }

    public static void trackRegisterStart(final String referer) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("referer", referer);
        // Kept so trackRegisterLeave can report the same referer; that value is null if no
        // registration has started in this process.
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

    public static void trackSearch(final String s, final boolean b) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("referer", s);
        hashMap.put("keeped", String.valueOf(b ? 1 : 0));
        sendEvent("search", hashMap);
    }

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

    public static void trackItemRegisterNext(final String s) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("next", s);
        sendEvent("item_register_next", hashMap);
    }

    public static void trackDetailShowFirst(final Context context) {
        // Sent only once per install, guarded by a saved preference flag.
        if (!PreferenceUtils.getBoolean(context, "detail_show_first")) {
            sendSimpleEvent("detail_show_first");
            PreferenceUtils.saveBoolean(context, "detail_show_first", true);
        }
    }

    public static void trackOfferFirst(final Context context) {
        if (!PreferenceUtils.getBoolean(context, "offer_first")) {
            sendSimpleEvent("offer_first");
            PreferenceUtils.saveBoolean(context, "offer_first", true);
        }
    }

    public static void trackOffer(final String s) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("referer", s);
        sendEvent("offer", hashMap);
    }

    public static void trackViewOfferConfirmDialog() {
        sendSimpleEvent("view_offer_confirm_dialog");
    }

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

    public static void trackWatchRegister(final String s) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("from", s);
        sendEvent("watch_register", hashMap);
    }

    public static void trackWatchUnregister(final String s) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("from", s);
        sendEvent("watch_unregister", hashMap);
    }

    public static void trackTagSet(final String s) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("type", s);
        sendEvent("tag_set", hashMap);
    }

    public static void trackViewProfile(final String s) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("referer", s);
        sendEvent("view_profile", hashMap);
    }

    public static void trackViewItemDetail(final String s) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("referer", s);
        sendEvent("view_item_detail", hashMap);
    }

    public static void trackViewDeal(final String s) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("referer", s);
        sendEvent("view_deal", hashMap);
    }

    public static void trackCancelBuyRequest(final String s) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("referer", s);
        sendEvent("cancel_buy_request", hashMap);
    }

    public static void trackViewBuyRequests(final String s) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("referer", s);
        sendEvent("view_buy_requests", hashMap);
    }

    public static void trackViewEstimate(final String s) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("referer", s);
        sendEvent("view_estimate", hashMap);
    }

    public static void trackViewOfferList(final String s) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("referer", s);
        sendEvent("view_offer_list", hashMap);
    }

    public static void trackViewHelp(final String s) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("referer", s);
        sendEvent("view_help", hashMap);
    }

    public static void countViewItem() {
        // An in-memory count only; saveViewItemCount must store it before the process ends.
        ++AnalyticsUtil.viewItemCount;
        AppLog.log("AnalyticsUtil", "viewItemCount=" + AnalyticsUtil.viewItemCount);
    }

    public static void saveViewItemCount(final Context context) {
        final int viewItemCount = AnalyticsUtil.viewItemCount;
        final SharedPreferences.Editor edit = context.getSharedPreferences("otama_preference", 0).edit();
        edit.putInt("view_item_count", viewItemCount);
        edit.commit();
    }

    public static void sendViewItemCountStats(final Context context) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        // The count is read back from preferences, sent as a bucket, then reset. Buckets: 0; 1-5
        // gives "5", 6-10 gives "10", 11-20 gives "20", 21-50 gives "50", and above 50 gives
        // "OVER", so 7 is sent as "10".
        AnalyticsUtil.viewItemCount = context.getSharedPreferences("otama_preference", 0).getInt("view_item_count", 0);
        String s;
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
        // Only the memory count is reset; the stored value stays until it is saved again.
        AnalyticsUtil.viewItemCount = 0;
    }

    public static void trackLogout() {
        sendSimpleEvent("logout");
    }

    public static void trackDeleteUser() {
        sendSimpleEvent("delete_user");
    }

    public static void trackFeatureBannerTap(final int i, final String s, final String s2) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("index", String.valueOf(i));
        hashMap.put("url", s);
        hashMap.put("title", s2);
        sendEvent("feature_banner_tap", hashMap);
    }

    public static void trackViewRewardOfferList(final String s) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("referer", s);
        sendEvent("view_reward_offer_list", hashMap);
    }

    public static void trackViewRewardIntroduction(final String s) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("referer", s);
        sendEvent("view_reward_introduction_page", hashMap);
    }

    public static void trackChangeRewardCategory(final String s) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("category", s);
        sendEvent("change_reward_category", hashMap);
    }

    public static void trackShareButtonClick(final String s) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("referer", s);
        sendEvent("share_button_click", hashMap);
    }

    public static void trackImageSelectFailed(final String s) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("uri_string", s);
        sendEvent("image_select_failed", hashMap);
    }

    public static void trackCustomSchemeSearchFailed(final String s) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("custom_search_scheme", s);
        sendEvent("custom_scheme_search_failed", hashMap);
    }

    public static void trackDoubletapFail() {
        sendSimpleEvent("doubletap_fail");
    }

    public static void trackBugFixed(final String s) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("bug", s);
        // The event name is sent exactly as spelled here; changing it would split the reports into
        // two events.
        sendEvent("bux_fixed", hashMap);
    }

    public static void trackBankSelect(final String s, final int i) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("selected_bank", s);
        hashMap.put("level", String.valueOf(i));
        sendEvent("bank_select", hashMap);
    }

    public static void trackImageUploadCheck(final int i, final int i2, final int j) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("isEdit", "false");
        hashMap.put("retry_count", String.valueOf(j));
        // Example: 2 failures out of 5 gives "fail/total = 2/5".
        final String s = "fail/total = %d/%d";
        final Object[] array = { null, null };
        array[0] = i;
        array[1] = i2;
        hashMap.put("upload_result", String.format(s, array));
        sendEvent("image_upload_check", hashMap);
    }

    public static void sendSimpleEvent(final String s) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        // sendEvent also adds the hour, so setting it here only repeats that.
        hashMap.put("hour", currentHour());
        sendEvent(s, hashMap);
    }

    private static void sendEvent(final String s, final HashMap<String, String> hashMap) {
        // Every event carries the local hour, 01-24 from "kk", and the same map goes to both
        // Flurry and Google Analytics.
        hashMap.put("hour", currentHour());
        AppLog.log("AnalyticsUtil", "Flurry " + s + " " + hashMap);
        FlurryAgent.logEvent(s, hashMap);
        final Tracker analyticsTracker = OtamaApplication.getAnalyticsTracker();
        if (analyticsTracker != null) {
            hashMap.put("event", s);
            String label = "";
            // For Google Analytics, the action defaults to the hour and the label is empty; the
            // listed events replace them with their own fields. Keys that are absent give null.
            String action = hashMap.get("hour");
            if (s.equals("launch_app")) {
                action = hashMap.get("state");
                label = hashMap.get("from");
            }
            else if (s.equals("register_start") || s.equals("view_profile") || s.equals("view_item_detail") || s.equals("view_deal") || s.equals("view_estimate") || s.equals("view_offer_list") || s.equals("view_help")) {
                action = hashMap.get("referer");
            }
            else if (s.equals("login_finish") || s.equals("tag_set")) {
                action = hashMap.get("type");
            }
            else if (s.equals("search")) {
                action = hashMap.get("referer");
                label = hashMap.get("keeped");
            }
            else if (s.equals("item_register")) {
                action = hashMap.get("keeped");
                label = hashMap.get("elapsed");
            }
            else if (s.equals("item_register_next")) {
                action = hashMap.get("next");
            }
            else if (s.equals("item_image")) {
                action = hashMap.get("source");
                label = hashMap.get("modify");
            }
            else if (s.equals("watch_register") || s.endsWith("watch_unregister")) {
                action = hashMap.get("from");
            }
            else if (s.equals("view_item_count")) {
                action = hashMap.get("count");
            }
            analyticsTracker.send(new HitBuilders.EventBuilder().setCategory(s).setAction(action).setLabel(label).build());
        }
    }

    private static String currentHour() {
        return DateFormat.format("kk", Calendar.getInstance()).toString();
    }

    public static void logError(final String s, final String s2, final Throwable t) {
        FlurryAgent.onError(s, s2, t);
    }

    public static void trackBuyerComment(final String s) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("referer", s);
        sendEvent("buyer_comment", hashMap);
    }

    public static void trackWatchItemDetail(final String s) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("referer", s);
        sendEvent("watch_item_detail", hashMap);
    }
}
