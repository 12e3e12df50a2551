/*
 * Wraps android.util.Log so that every message is tagged with the calling class's simple name and
 * is written only when the app is built debuggable. In other builds all levels are dropped, errors
 * included.
 */
package sg.com.brabera.mcdonalds.util;

import android.content.pm.ApplicationInfo;

import sg.com.brabera.mcdonalds.app.McDApplication;

public class Log {

	/**
	 * Read once when the class loads, so the application context must already be available the
	 * first time any logging method is called.
	 */
	static boolean	isDebuggable	= (McDApplication.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

	public static void d(Class<?> clazz, String message) {
		if (isDebuggable) {
			android.util.Log.d(clazz.getSimpleName(), message);
		}
	}

	public static void e(Class<?> clazz, String message) {
		if (isDebuggable) {
			android.util.Log.e(clazz.getSimpleName(), message);
		}
	}

	public static void e(Class<?> clazz, String message, Throwable thr) {
		if (isDebuggable) {
			android.util.Log.e(clazz.getSimpleName(), message, thr);
		}
	}

	public static void i(Class<?> clazz, String message) {
		if (isDebuggable) {
			android.util.Log.i(clazz.getSimpleName(), message);
		}
	}

	public static void w(Class<?> clazz, String message, Throwable throwable) {
		if (isDebuggable) {
			android.util.Log.w(clazz.getSimpleName(), message, throwable);
		}
	}

	public static void w(Class<?> clazz, String message) {
		if (isDebuggable) {
			android.util.Log.w(clazz.getSimpleName(), message);
		}
	}

}
