/*
 * Thin wrappers over android.util.Log that forward the caller's tag, message and optional
 * Throwable after an isLoggable check; TAG and ENABLED are not read by any method here.
 */
package zhl.common.datadroid.log;

import android.util.Log;

public final class Logger {
	private static final String TAG = "DataDroid";
	private static final boolean ENABLED = true;

	/**
	 * The level is ignored and every call passes; since every wrapper checks through here, this is
	 * the single place to filter output by level.
	 */
	public static boolean isLoggable(int level) {
		return true;
	}

	public static void debug(String tag, String msg) {
		if (isLoggable(Log.DEBUG))
			Log.d(tag, msg);
	}

	public static void verbose(String tag, String msg) {
		if (isLoggable(Log.VERBOSE))
			Log.v(tag, msg);
	}

	public static void info(String tag, String msg) {
		if (isLoggable(Log.INFO))
			Log.i(tag, msg);
	}

	public static void info(String tag, String msg, Throwable tr) {
		if (isLoggable(Log.INFO))
			Log.i(tag, msg, tr);
	}

	public static void warn(String tag,String msg) {
		if (isLoggable(Log.WARN))
			Log.w(tag, msg);
	}

	public static void warn(String tag, String msg, Throwable tr) {
		if (isLoggable(Log.WARN))
			Log.w(tag, msg, tr);
	}

	public static void error(String tag,String msg) {
		if (isLoggable(Log.ERROR))
			Log.e(tag, msg);
	}

	public static void error(String tag, String msg, Throwable tr) {
		if (isLoggable(Log.ERROR))
			Log.e(tag, msg, tr);
	}
}
