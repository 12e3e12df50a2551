package sg.com.brabera.mcdonalds.util;

import android.content.Context;

public class ResourceHelper {

	/**
	 * The id of the app's resource of the given type ("drawable", "string", ...) and name, or 0
	 * when there is none; 0 stands for no resource wherever an id is taken. The caller's class
	 * only tags the log line.
	 */
	public static int getResourceIdByName(Class<?> clazz, Context context, String type, String name) {
		int resId = context.getResources().getIdentifier(name, type, context.getPackageName());
		if (resId == 0) {
			Log.w(clazz, "No " + type + " resource named " + name);
		}
		return resId;
	}
}
