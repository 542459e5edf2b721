/*
 * Reads the SDK's stored UUID from tb_uuid through the database that DbManager.open sets up.
 */
package jp.co.belvevo.rewardsdk.android.db;

import android.content.Context;
import android.database.Cursor;

/**
 * UUIDを管理するクラスです
 *
 */
public final class UuidStore extends DbManager implements DbConstants {
    /**
     * コンストラクタ
     */
    public UuidStore(Context context) {
        super(context);
    }

    /**
     * SDKが持つUUIDを取得する
     * @return
     */
    public final String getUuid() {
        // The query has no filter or order, so with several rows the first row returned supplies
        // the value. An empty table yields "". The database must already be open.
        Cursor cursor = database.query("tb_uuid", null, 
        							   null, null, null, null, null);
        String ret = "";
        if(cursor.moveToNext())
        	ret = cursor.getString(cursor.getColumnIndex("uuid"));
        cursor.close();
        return ret;
    }
}
