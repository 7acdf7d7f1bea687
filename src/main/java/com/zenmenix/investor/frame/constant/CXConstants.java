package com.zenmenix.investor.frame.constant;

import android.os.Environment;

/**
 * Server addresses and file paths. The server fields are not final: Tools.initApiInfo and
 * Tools.setApiInfo overwrite them from the 90385 reply.
 */
public class CXConstants {
	/** HTTP endpoint for every CMDId request; defaults to the server on this machine. */
	public static String BASE_URL = "http://127.0.0.1:8765/";
	/** Sent as IsFormal with 90385: true asks for the production address set. */
	public static boolean API_GET = true;

	/** TCP channel for chat, quotes and live rooms. */
	public static String SERVER_NET_CHANNEL1_IP = "127.0.0.1";
	public static int SERVER_NET_CHANNEL1_PORT = 8766;

	/** Live room voice stream. */
	public static String VOICE_IP = "127.0.0.1";
	public static int VOICE_PORT = 8767;

	public static String FEEDBACK_URL = BASE_URL + "feedback/";
	public static String ALIPAY_NOTIFY_URL = BASE_URL + "alipay/notify";

	/** App folder on the external storage; every path below ends with "/". */
	public static final String APP_PATH = Environment.getExternalStorageDirectory().getPath() + "/investor/";
	public static final String SOUND_PATH = APP_PATH + "sound/";
	public static final String TEMP_PATH = APP_PATH + "temp/";
	public static final String DOWNLOAD_APP_PATH = APP_PATH + "download/";
	/** Camera output file name in TEMP_PATH. */
	public static final String IMAGE_NAME = "temp.jpg";
}
