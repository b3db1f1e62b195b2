/*
 * Static helpers that read and write strings and booleans in the private BRIGED_PREFERENCES file,
 * which is separate from the default preferences that SessionManager uses; each write commits at
 * once.
 */
package com.fendevio.briged.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's own preferences file.
 */
public class PreferenceConnector {
	public static final String PREF_NAME = "BRIGED_PREFERENCES";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static String readString(Context context, String key, String defValue) {
		return getPreferences(context).getString(key, defValue);
	}

	public static boolean readBoolean(Context context, String key, boolean defValue) {
		return getPreferences(context).getBoolean(key, defValue);
	}

	public static void writeString(Context context, String key, String value) {
		// commit writes synchronously, so a read straight after sees the new value.
		getPreferences(context).edit().putString(key, value).commit();
	}

	public static void writeBoolean(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}
}
