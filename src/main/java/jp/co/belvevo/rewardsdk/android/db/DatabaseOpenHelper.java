/*
 * Creates and upgrades the SDK's SQLite file, which holds a tb_uuid table and a programCode table,
 * at schema version 2.
 */
package jp.co.belvevo.rewardsdk.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * データベースを開くときに使用されるヘルパークラスです
 *
 */
final class DatabaseOpenHelper extends SQLiteOpenHelper {
	public DatabaseOpenHelper(Context context) {
		super(context, "belvevo_reward_sdk.sqlite", null, 2);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		// A fresh install gets both tables at once; onUpgrade is not called for it.
		db.execSQL("create table tb_uuid(_id BIGINT primary key,uuid TEXT)");
		db.execSQL("create table programCode(_id BIGINT primary key,pcode TEXT)");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int old, int version) {
		// Version 1 databases already have tb_uuid, so only programCode is added; any other old
		// version is left unchanged.
		if(old == 1)
			db.execSQL("create table programCode(_id BIGINT primary key,pcode TEXT)");
	}
}
