package jp.co.belvevo.rewardsdk.android.db;

import android.provider.BaseColumns;

/**
 * データベースのベースインターフェース
 *
 */
public interface DbConstants extends BaseColumns {

}
