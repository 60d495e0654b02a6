/*
 * Sets the saved login flag to false, then deletes all stored tokens; a DbException from the
 * delete is printed, not rethrown.
 */
package com.weldarex.pad.enreader.util;

import android.content.Context;

import com.lidroid.xutils.exception.DbException;
import zhl.common.oauth.TokenDatabase;
import zhl.common.utils.ShowOnceHelper;

public class LogoutHelper {
    public static void clearLoginState(Context context) {
        ShowOnceHelper.putBoolean(context, "KEY_IS_LOGINED", false);
        try {
            TokenDatabase.getInstance(context).deleteAll();
        }catch (DbException e) {
            e.printStackTrace();
        }
    }
}
