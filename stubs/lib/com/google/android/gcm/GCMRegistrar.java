/*
 * Stand-in for the push sign-up service's GCMRegistrar (com.google.android.gcm): the service is
 * not rebuilt here, so a device is never registered and its registration id stays "".
 */
package com.google.android.gcm;

import android.content.Context;

public final class GCMRegistrar {
	public static void checkDevice(Context context) {
	}

	public static void checkManifest(Context context) {
	}

	public static String getRegistrationId(Context context) {
		return "";
	}

	public static void register(Context context, String... senderIds) {
	}

	public static boolean isRegisteredOnServer(Context context) {
		return false;
	}

	public static void onDestroy(Context context) {
	}
}
