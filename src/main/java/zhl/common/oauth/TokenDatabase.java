/*
 * Lazily created, process-wide database access for TokenEntity rows kept in oauth.db. Synchronized
 * creation keeps a single instance, and the application context keeps it from holding an activity.
 */
package zhl.common.oauth;

import android.content.Context;

import com.weldarex.pad.enreader.dao.VersionedDao;

/**
 * token表
 */
public class TokenDatabase extends VersionedDao<TokenEntity> {

    private static TokenDatabase instance;

    private TokenDatabase(Context context) {
        super(context, TokenEntity.class, "oauth.db");
    }

    public static synchronized TokenDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new TokenDatabase(context.getApplicationContext());
        }
        return instance;
    }
}
