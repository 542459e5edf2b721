/*
 * Runs one conversion measurement off the main thread. It settles on a UUID (the local database,
 * then publisher apps' content providers, then a fresh random one), fetches the advertiser list
 * for that UUID and saves a newly obtained UUID. It then reports which advertisers are installed
 * and records their program codes so they are not reported again. Every failure logs and ends the
 * run, and the finally block always clears the owner's measuring flag.
 */
package jp.co.belvevo.rewardsdk.android.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import jp.co.belvevo.rewardsdk.android.db.ProgramCodeStore;
import jp.co.belvevo.rewardsdk.android.db.UuidStore;
import jp.co.belvevo.rewardsdk.android.model.PublisherInfo;
import jp.co.belvevo.rewardsdk.android.request.ApiClient;
import jp.co.belvevo.rewardsdk.android.request.ProgramRewardRequest;
import jp.co.belvevo.rewardsdk.android.request.RewardRequest;
import jp.co.belvevo.rewardsdk.android.util.DebugLog;

final class MeasureCvThread extends Thread
{
    private ConversionTracker owner;
    private Context context;
    private String publisherId;
    
    public MeasureCvThread(final ConversionTracker owner, final Context context, final String publisherId) {
        super();
        this.owner = owner;
        this.context = context;
        this.publisherId = publisherId;
    }
    
    @Override
    public final void run() {
        // Stays true only when the UUID is freshly generated here; it is passed to
        // fetchAdvertisers with the request.
        boolean generatedUuid = true;
        // A run that finds the flag already set returns at once without touching it, so only the
        // run that set the flag clears it in finally.
        if (!this.owner.measuring) {
            this.owner.measuring = true;
            DebugLog.logDebug("jp.co.belvevo.rewardsdk.android", "measure cv start-----.");
            try {
                String uuid = ConversionTracker.getUuid(this.context);
                if (uuid == null) {
                    DebugLog.logDebug("jp.co.belvevo.rewardsdk.android", "get uuid from db failed!SDK end!");
                    return;
                }
                final ApiClient apiClient = new ApiClient(this.context);
                // 1 when the UUID came from the local database and needs no saving; 0 when it came
                // from a provider or was generated and must be stored after the advertiser fetch
                // succeeds.
                int uuidStored;
                // An empty stored value means no UUID has been assigned yet, so the other sources
                // are tried.
                if (uuid.equals("")) {
                    DebugLog.logDebug("jp.co.belvevo.rewardsdk.android", "the UUID is empty in database");
                    final RewardRequest publisherRequest = new RewardRequest(this.publisherId);
                    DebugLog.logDebug("jp.co.belvevo.rewardsdk.android", "-----get uuid from publisher's CP-----");
                    // A null stream leaves publishers null, which ends the run below; an empty
                    // list instead leads to a freshly generated UUID.
                    final InputStream stream = ApiClient.doGetRequest("http://rewards.example/api/pub/?" + publisherRequest.buildSimpleUrl());
                    List publishers;
                    if (stream != null) {
                        publishers = ApiClient.parsePublishers(stream);
                        final StringBuilder builder = new StringBuilder();
                        for (int i = 0; i < publishers.size(); i++) {
                            builder.append(((PublisherInfo) publishers.get(i)).publisherCode);
                            if (i < publishers.size() - 1) {
                                builder.append(",");
                            }
                        }
                        DebugLog.logDebug("list_tag", "publisher_list:" + builder);
                    }
                    else {
                        DebugLog.logDebug("list_tag", "publisher_list: null");
                        publishers = null;
                    }
                    if (publishers != null) {
                        DebugLog.logDebug("jp.co.belvevo.rewardsdk.android", "publisher count is :" + publishers.size());
                        // Ask each publisher app's content provider for a UUID it already holds
                        final Iterator iterator = publishers.iterator();
                        // Takes the uuid column from the first cursor that has a row; providers
                        // that return a null cursor or no rows are skipped. If none answers, uuid
                        // becomes "" to mark that a new one must be generated.
                        while (true) {
                            if (!iterator.hasNext()) {
                                uuid = "";
                                break;
                            }
                            final Uri uri = Uri.parse("content://jp.co.belvevo.android.reward."
                                    + ((PublisherInfo) iterator.next()).publisherCode);
                            final String[] projection = {"uuid"};
                            final Cursor cursor = apiClient.context.getContentResolver().query(uri, projection, null, null, null);
                            if (cursor != null) {
                                if (cursor.moveToNext()) {
                                    uuid = cursor.getString(0);
                                    cursor.close();
                                    break;
                                }
                                cursor.close();
                            }
                        }
                    }
                    else {
                        uuid = null;
                    }
                    if (uuid == null) {
                        DebugLog.logDebug("jp.co.belvevo.rewardsdk.android", "get uuid from CP failed!SDK end!");
                        return;
                    }
                    if (uuid.equals("")) {
                        DebugLog.logDebug("jp.co.belvevo.rewardsdk.android", "the UUID is NULL by CP,Need gernate a new UUID.");
                        DebugLog.logDebug("jp.co.belvevo.rewardsdk.android", "generate UUID.");
                        uuid = UUID.randomUUID().toString();
                        // Provider and generated UUIDs are both unsaved, so uuidStored is 0 in
                        // either branch; the branches differ only in generatedUuid.
                        uuidStored = 0;
                    }
                    else {
                        DebugLog.logDebug("jp.co.belvevo.rewardsdk.android", "get uuid from CP OK!!");
                        uuidStored = 0;
                        generatedUuid = false;
                    }
                }
                else {
                    DebugLog.logDebug("jp.co.belvevo.rewardsdk.android", "get uuid from db OK!!");
                    uuidStored = 1;
                    generatedUuid = false;
                }
                if (uuid == null) {
                    DebugLog.logDebug("jp.co.belvevo.rewardsdk.android", "uuid is NULL!SDK end!");
                    return;
                }
                // The UUID is saved only after this fetch returns a list, so a failed fetch leaves
                // the database empty and the next run repeats the lookup.
                final List advertisers = ApiClient.fetchAdvertisers(
                        new RewardRequest(this.publisherId, uuid, this.owner.clientId, this.owner.clientSecret), generatedUuid);
                if (advertisers == null) {
                    DebugLog.logDebug("jp.co.belvevo.rewardsdk.android", "get advertisers failed!SDK end!");
                    return;
                }
                DebugLog.logDebug("jp.co.belvevo.rewardsdk.android", "advertiser count is :" + advertisers.size());
                if (uuidStored == 0) {
                    try {
                        DebugLog.logDebug("jp.co.belvevo.rewardsdk.android", "save UUID to database.");
                        final UuidStore uuidStore = new UuidStore(this.context);
                        uuidStore.open();
                        // Re-reads the store and inserts row _id 1 only while it is still empty,
                        // so a UUID already present is kept rather than duplicated.
                        if (uuidStore.getUuid().equals("")) {
                            final ContentValues values = new ContentValues();
                            values.put("_id", Integer.valueOf(1));
                            values.put("uuid", uuid);
                            uuidStore.database.insert("tb_uuid", null, values);
                        }
                        uuidStore.close();
                    }
                    catch (SQLException ex) {
                        DebugLog.logDebug("jp.co.belvevo.rewardsdk.android", "save UUID failed!SDK end!", ex);
                        return;
                    }
                }
                final String installedCodes = ConversionTracker.getInstalledProgramCodes(this.context, advertisers);
                DebugLog.logDebug("jp.co.belvevo.rewardsdk.android", "installed advertiser pCodes : " + installedCodes);
                // With no installed advertisers, nothing is sent and nothing is stored.
                if (!installedCodes.equals("")) {
                    // Program codes are saved only after the notice succeeds; on failure they stay
                    // unsaved and getInstalledProgramCodes includes them again on the next run.
                    if (!ApiClient.notifyInstalledAdvertisers(new ProgramRewardRequest(this.publisherId, uuid, this.owner.clientId,
                            this.owner.clientSecret, installedCodes))) {
                        DebugLog.logDebug("jp.co.belvevo.rewardsdk.android", "advertisers notice failed!");
                        return;
                    }
                    try {
                        DebugLog.logDebug("jp.co.belvevo.rewardsdk.android", "save pCode to database.");
                        final ProgramCodeStore programCodeStore = new ProgramCodeStore(this.context);
                        programCodeStore.open();
                        // Splits the joined list back into codes, e.g. "B,D" inserts rows B and D
                        // into programCode.
                        for (final String programCode : installedCodes.split(",")) {
                            DebugLog.logDebug("", "save save programCode ====" + programCode);
                            final ContentValues values = new ContentValues();
                            values.put("pcode", programCode);
                            programCodeStore.database.insert("programCode", null, values);
                        }
                        programCodeStore.close();
                        DebugLog.logDebug("", "checked and insert insert");
                    }
                    catch (SQLException ex) {
                        DebugLog.logDebug("jp.co.belvevo.rewardsdk.android", "save advProgramCodes failed!SDK end!", ex);
                        return;
                    }
                    DebugLog.logDebug("jp.co.belvevo.rewardsdk.android", "advertisers notice OK!");
                    return;
                }
                DebugLog.logDebug("jp.co.belvevo.rewardsdk.android", "none installed advertisers,not send notice!");
                return;
            }
            catch (Exception ex) {
                DebugLog.logError("jp.co.belvevo.rewardsdk.android", "catched exception", ex);
            }
            finally {
                this.owner.measuring = false;
                DebugLog.logDebug("jp.co.belvevo.rewardsdk.android", "measure cv end-----.");
            }
        }
    }
}
