/*
 * Process-wide singleton that starts conversion measurement and holds the helpers the measuring
 * thread uses: reading the stored UUID and finding which advertiser apps are installed.
 * measureConversion records the app id and hands the work to a MeasureCvThread, which reads
 * clientId, clientSecret and the measuring flag from this same instance. getInstalledProgramCodes
 * skips advertisers whose program code is already stored locally, so each advertiser is reported
 * once.
 */
package jp.co.belvevo.rewardsdk.android.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.SQLException;
import android.net.Uri;

import java.util.List;

import jp.co.belvevo.rewardsdk.android.db.DbManager;
import jp.co.belvevo.rewardsdk.android.db.ProgramCodeStore;
import jp.co.belvevo.rewardsdk.android.db.UuidStore;
import jp.co.belvevo.rewardsdk.android.model.AdvertiserInfo;
import jp.co.belvevo.rewardsdk.android.util.DebugLog;

public final class ConversionTracker
{
    public static String appId;
    public String clientSecret;
    public String clientId;
    private String cachedValue;
    private Integer cachedCode;
    private Integer cachedCount;
    private String cachedName;
    private String cachedLabel;
    private int cachedFlag;
    /**
     * Set and cleared by MeasureCvThread, so a run that starts while another is in progress exits
     * without doing any work.
     */
    boolean measuring;
    private static ConversionTracker instance;
    public int defaultWidth;
    
    static {
        ConversionTracker.appId = null;
        ConversionTracker.instance = new ConversionTracker();
    }
    
    private ConversionTracker() {
        this.clientSecret = null;
        this.clientId = null;
        this.cachedValue = null;
        this.cachedCode = null;
        this.cachedCount = null;
        this.cachedName = null;
        this.cachedLabel = null;
        this.cachedFlag = 0;
        this.measuring = false;
        this.defaultWidth = 480;
    }
    
    /**
     * Returns at once; the network and database work runs on the new thread, and the static appId
     * is set before that thread starts.
     */
    public final void measureConversion(final Context context, final String appId) {
        ConversionTracker.appId = appId;
        new MeasureCvThread(this, context, appId).start();
    }
    
    public static ConversionTracker getInstance() {
        return ConversionTracker.instance;
    }
    
    /**
     * Returns the stored UUID, or null when the read throws SQLException; the store is closed on
     * every path. The caller treats null as a failure and an empty string as no UUID assigned yet.
     */
    public static String getUuid(final Context context) {
        DebugLog.logDebug("jp.co.belvevo.rewardsdk.android", "get uuid from database.");
        final UuidStore uuidStore = new UuidStore(context);
        try {
            uuidStore.open();
            final String uuid = uuidStore.getUuid();
            return uuid;
        }
        catch (SQLException ex) {
            DebugLog.logError("jp.co.belvevo.rewardsdk.android", "get uuid error.", ex);
        }
        finally {
            uuidStore.close();
        }
        return null;
    }
    
    /**
     * Returns a comma-separated list of program codes for advertisers that are not stored locally
     * yet but are installed, either by package name or by an activity that answers their URL
     * scheme. For example, codes A (stored), B (package present) and C (no match) yield "B".
     * Returns "" when nothing qualifies.
     */
    static String getInstalledProgramCodes(final Context context, final List list) {
        DebugLog.logDebug("jp.co.belvevo.rewardsdk.android", "advertisers is or not installed check");
        final StringBuilder sb = new StringBuilder();
        for (final AdvertiserInfo advertiserInfo : (List<AdvertiserInfo>) list) {
            final String packageName = advertiserInfo.packageName;
            final String urlScheme = advertiserInfo.urlScheme;
            if (hasProgramCode(context, advertiserInfo.programCode)) {
                DebugLog.logDebug("jp.co.belvevo.rewardsdk.android", "ProgramCode: " + advertiserInfo.programCode + "; PackageName: " + packageName + ";UrlScheme: " + urlScheme);
            }
            else {
                DebugLog.logDebug("", new StringBuilder(String.valueOf(advertiserInfo.programCode)).toString());
                DebugLog.logDebug("jp.co.belvevo.rewardsdk.android", "ProgramCode: " + advertiserInfo.programCode + "; PackageName: " + packageName + ";UrlScheme: " + urlScheme);
                if (DbManager.isPackageInstalled(context, packageName)) {
                    sb.append(advertiserInfo.programCode);
                    sb.append(",");
                }
                else {
                    boolean b = false;
                    // Fallback when the package check fails: an activity registered for the custom
                    // action and the advertiser's scheme counts as installed. 65536 is
                    // MATCH_DEFAULT_ONLY.
                    if (urlScheme != null && !urlScheme.equals("")) {
                        final PackageManager packageManager = context.getPackageManager();
                        final Intent intent = new Intent();
                        intent.setAction("jp.co.belvevo.android.reward.DEFAULT");
                        intent.setData(Uri.parse(urlScheme));
                        final List queryIntentActivities = packageManager.queryIntentActivities(intent, 65536);
                        if (queryIntentActivities.size() > 0) {
                            b = true;
                        }
                    }
                    if (!b) {
                        continue;
                    }
                    sb.append(advertiserInfo.programCode);
                    sb.append(",");
                }
            }
        }
        String substring = "";
        if (sb.length() > 0) {
            // Drops the trailing comma the loop leaves, e.g. "B,D," becomes "B,D".
            substring = sb.substring(0, sb.length() - 1);
        }
        DebugLog.logDebug("", "return advProgramCodes:==" + substring);
        return substring;
    }
    
    /**
     * A database error is logged and reported as false, so the advertiser is checked again as if
     * never seen.
     */
    static boolean hasProgramCode(final Context context, final String s) {
        DebugLog.logDebug("jp.co.belvevo.rewardsdk.android", "get programCode from database.");
        final ProgramCodeStore programCodeStore = new ProgramCodeStore(context);
        try {
            programCodeStore.open();
            DebugLog.logDebug("", "has Pcode in db");
            return programCodeStore.hasProgramCode(s);
        }
        catch (SQLException ex) {
            DebugLog.logError("jp.co.belvevo.rewardsdk.android", "get programCode error.", ex);
        }
        finally {
            programCodeStore.close();
        }
        return false;
    }
}
