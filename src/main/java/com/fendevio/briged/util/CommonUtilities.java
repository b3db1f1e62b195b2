package com.fendevio.briged.util;

import android.content.Context;
import android.content.Intent;

public final class CommonUtilities {
	/** The action under which the app's screens receive messages. */
	public static final String DISPLAY_MESSAGE_ACTION = "com.fendevio.briged.DISPLAY_MESSAGE";

	/** Broadcasts the message, in the extra "message", to the screens that listen for it. */
	public static void displayMessage(Context context, String message) {
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtra("message", message);
		context.sendBroadcast(intent);
	}
}
