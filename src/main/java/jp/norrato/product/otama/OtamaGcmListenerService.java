/*
 * Turns each incoming push into a status-bar notification. It reads the message, type, tab and an
 * unread-count JSON from the push extras and posts an unread-count update event to the running
 * app. The notification taps through to MainActivity, or to OfferListActivity for offers once an
 * account exists. Lights always show, and sound and vibration follow the stored push settings.
 */
package jp.norrato.product.otama;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GcmListenerService;

import jp.norrato.product.otama.api.model.Account;
import jp.norrato.product.otama.api.model.OtamaEnum;
import jp.norrato.product.otama.api.model.PushSettingManager;
import jp.norrato.product.otama.api.model.PushSettings;
import jp.norrato.product.otama.reward.OfferListActivity;

import org.json.JSONObject;

public class OtamaGcmListenerService extends GcmListenerService {

    /**
     * All extras arrive as strings. Missing numeric keys default to "-1", but a non-numeric value
     * throws NumberFormatException before any notification is built.
     */
    @Override
    public final void a(Bundle extras) {

        // 通知文言.
        String message = extras.getString("message");

        // 通知ID.
        long nId = Long.parseLong(extras.getString("n_id", "-1"));

        // 通知タイプ.
        int nType = Integer.parseInt(extras.getString("n_type", "-1"));

        // 通知タブタイプ.
        int tabType = Integer.parseInt(extras.getString("tab", "-1"));
        OtamaEnum.NotificationTabType tab = OtamaEnum.NotificationTabType.valueOf(tabType);

        // 未読数.
        String unread = extras.getString("unread", "");
        long unreadTotal = 0;
        long forYou = 0;
        long deal = 0;
        long admin = 0;
        // Missing keys count as 0 through optLong, and empty or invalid JSON leaves all counts at
        // 0. {"for_you":2,"deal":1} gives a total of 3.
        try {
            JSONObject json = new JSONObject(unread);
            forYou = json.optLong("for_you");
            deal = json.optLong("deal");
            admin = json.optLong("admin");
        } catch (Throwable th) {
        }
        unreadTotal = forYou + deal + admin;

        // optinalなscheme.
        String scheme = extras.getString("act");

        // 起動中のアプリ側にはpostingする.
        EventBus.post(AppEvent.UPDATE_NOTIFICATION_UNREAD_COUNT);

        String appName = this.getResources().getString(R.string.app_name);

        if (message == null || message.isEmpty()) {
            message = this.getResources().getString(R.string.notification_title);
        }

        // Formatted with the total, but used only when the total exceeds 1.
        String summary = this.getResources().getString(R.string.notification_summary_text_android, unreadTotal);

        Intent intent = new Intent(this.getApplicationContext(), MainActivity.class);
        intent.putExtra("launch_push", true);
        // For type 1100 with an account, the intent is replaced by OfferListActivity and has no
        // "launch_push" extra. Without an account it stays on MainActivity but carries neither
        // scheme nor n_type.
        if (nType == 1100) { // Offer

            boolean isAccountCreated = Account.getSharedInstance(this.getApplicationContext()).isAccountCreated();
            if (isAccountCreated) {
                intent = new Intent(this.getApplicationContext(), OfferListActivity.class);
            }
        } else {
            if (scheme != null) {
                intent.putExtra("scheme", Uri.parse(scheme));
            }
            intent.putExtra("n_type", nType);
        }
        // Request code 0 with FLAG_UPDATE_CURRENT means every push shares one PendingIntent, so
        // the newest push's extras replace earlier ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Bitmap icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.notification_large_icon);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.getApplicationContext());
        builder.setContentIntent(pendingIntent);
        builder.setTicker(message);
        builder.setSmallIcon(R.drawable.ic_stat_01);
        builder.setContentTitle(appName);
        builder.setContentText(message);
        builder.setLargeIcon(icon);
        builder.setWhen(System.currentTimeMillis());

        // Lights are always on. With both settings enabled the result is DEFAULT_LIGHTS |
        // DEFAULT_SOUND | DEFAULT_VIBRATE.
        int defaults = Notification.DEFAULT_LIGHTS;
        PushSettings setting = PushSettingManager.getSharedInstance(this.getApplicationContext()).getPushSetting();
        if (setting.isSound()) {
            defaults |= Notification.DEFAULT_SOUND;
        }
        if (setting.isVib()) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        builder.setDefaults(defaults);
        builder.setAutoCancel(true);
        NotificationManager notificationManager =
                (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        builder.setContentInfo(String.valueOf(unreadTotal));

        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle(builder);
        style.bigText(message);
        style.setBigContentTitle(appName);
        // With a total of 0 or 1 the summary line is cleared.
        if (unreadTotal > 1) {
            style.setSummaryText(summary);
        } else {
            style.setSummaryText(null);
        }
        Notification n = style.build();

        // The fixed id means each push replaces the previous notification instead of stacking.
        notificationManager.notify(R.string.app_name, n);
    }
}
