package com.fendevio.briged;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;

/**
 * The admin's login session, kept in the default preferences: "logintrue" while logged in and
 * the admin's id under "username1".
 */
public class SessionManager {
	private Context context;
	private SharedPreferences pref;

	public SessionManager(Context context) {
		this.context = context;
		pref = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/** Sends a visitor who is not logged in to MenuActivity. */
	public void checkLogin() {
		if (!pref.getBoolean("logintrue", false)) {
			Intent i = new Intent(context, MenuActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}
	}

	public HashMap<String, String> getUserDetails() {
		HashMap<String, String> user = new HashMap<String, String>();
		user.put("name", pref.getString("username1", null));
		user.put("email", pref.getString("email", null));
		return user;
	}
}
