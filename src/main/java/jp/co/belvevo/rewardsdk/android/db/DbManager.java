/*
 * Base class for the SDK's table stores. It holds a Context and exposes the opened SQLiteDatabase
 * through a public field. Subclasses query that field, so open must be called before any query and
 * close afterwards. It also provides a standalone check that a package is installed.
 */
package jp.co.belvevo.rewardsdk.android.db;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;

/**
 * 全てのデータベースマネージャーはこのクラスを継承して扱います
 * データベースのオープンやクローズ、アプリがインストールされているかの検知など
 *
 */
public class DbManager {
	private Context context;
	
	public SQLiteDatabase database;
	
	 /**
	  * コンストラクタ
	  * @param context
	  */
	public DbManager(Context context) {
		this.context = context;
	}
	
	/**
	 * 指定したパッケージ名のアプリがインストールされているか
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {
		// Null or empty names return false straight away. Otherwise the name counts as installed
		// unless PackageManager throws NameNotFoundException.
		boolean installed = true;
		if(packageName == null || packageName.equals(""))
			return false;
		
		PackageManager pm = context.getPackageManager();
		try {
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}
	
	/**
	 * データベースをオープンする
	 */
	public final void open() {
		// Each call builds a new helper, which creates or upgrades the schema if needed before
		// returning a writable handle.
		database = new DatabaseOpenHelper(context).getWritableDatabase();
	}
	
	/**
	 * データベースをクローズする
	 */
	public final void close() {
		// The guard lets close run safely even if open was never called.
		if(database != null) {
			database.close();
		}
	}
}
