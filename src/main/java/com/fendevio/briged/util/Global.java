package com.fendevio.briged.util;

/**
 * Values shared by the screens. SERVER_URL starts empty; the screens fill it from the server_url
 * string resource.
 */
public class Global {
	public static String SERVER_URL = "";
	public static String DEVICE_ID = "";
	public static String USER_ID = "";
	public static String USER_PR_ID = "";
	/** Connection and read timeout of the server requests, in milliseconds. */
	public static int REQ_TIMEOUT = 30000;
}
