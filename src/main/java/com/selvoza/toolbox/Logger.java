/*
 * Thin static wrappers over android.util.Log. trace and verbose both log at verbose level, and d,
 * e and i do the same as debug, error and info. No message is filtered or changed before it
 * reaches Log.
 */
package com.selvoza.toolbox;

import android.util.Log;

/**
 * Static logging calls of the app, each handed to android.util.Log under the given tag.
 */
public final class Logger {

	public static void trace(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void verbose(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
