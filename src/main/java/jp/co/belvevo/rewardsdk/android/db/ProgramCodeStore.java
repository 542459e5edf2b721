/*
 * Checks whether a program code is stored in the programCode table, using the database opened
 * through DbManager.open.
 */
package jp.co.belvevo.rewardsdk.android.db;

import android.content.Context;
import android.database.Cursor;
import jp.co.belvevo.rewardsdk.android.util.DebugLog;

/**
 * プログラムコードの存在を確認するクラスです
 *
 */
public final class ProgramCodeStore extends DbManager implements DbConstants {
   
    public ProgramCodeStore(Context context) {
        super(context);
    }

    /**
     * Returns true when at least one row has pcode equal to code. Any exception returns false,
     * including a null database when open was not called. The finally block closes the cursor even
     * on that early return.
     */
    public final boolean hasProgramCode(String code) {
        Cursor cursor = null;
        boolean ret = false;
        try {
            cursor = database.query("programCode", null,
                    "pcode = ?",
                    new String[] { code }, null, null, null);
            
            // Debug output lists the result's column names; it does not affect the return value.
            for (String str : cursor.getColumnNames())
                 DebugLog.logDebug("", "str str str====" + str);
            DebugLog.logDebug("", "cursor.getCount===" + cursor.getColumnCount());
            ret = (cursor.getCount() > 0) ? true : false;
        } catch (Exception e) {
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        
        return ret;
    }
}
