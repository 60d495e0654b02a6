/*
 * Base DAO over xUtils DAOImpl that reports schema version 1 and does no migration work in
 * onUpdate.
 */
package com.weldarex.pad.enreader.dao;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.DAOImpl;

public class VersionedDao<T> extends DAOImpl<T> {

	public VersionedDao(Context context, Class<T> entityClazz,String dbname) {
		super(context, entityClazz,dbname);

	}

	@Override
	public void onUpdate(DbUtils db, int oldVersion, int newVersion) {
		// Returns early on equal versions; the switch has only a default case, so this override
		// performs no steps for any version.
		if (oldVersion == newVersion)
			return;
		switch (oldVersion) {

		default:
			break;
		}
	}

	@Override
	public int getVersion() {
		return 1;
	}

}
