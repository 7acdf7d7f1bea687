package com.zenmenix.investor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.zenmenix.investor.dao.ApiDao;
import com.zenmenix.investor.frame.constant.CXConstants;
import com.zenmenix.investor.frame.util.CXUtils;
import com.zenmenix.investor.frame.util.StringUtil;
import com.zenmenix.investor.model.ApiInfo;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers: server addresses, toasts through handlers, bitmaps and number text.
 */
public class Tools {
	/** The what of the message sendToast posts; handlers toast its String obj. */
	private static final int SHOW_TOAST = 0x123456;
	private static final String PREF_BIND = "bind_flag";

	/**
	 * Stores the addresses from the 90385 reply and applies them to CXConstants.
	 */
	public static void initApiInfo(ApiInfo info) {
		ApiDao apiDao = new ApiDao();
		if (apiDao.isExistApi()) {
			apiDao.updateApi(info);
		} else {
			apiDao.createApi(info);
		}
		applyApiInfo(info);
	}

	/**
	 * Applies the stored addresses to CXConstants; without a stored row the defaults stay.
	 */
	public static void setApiInfo() {
		List<ApiInfo> infos = new ApiDao().getApiInfo();
		if (infos != null && infos.size() > 0) {
			applyApiInfo(infos.get(0));
		}
	}

	/**
	 * SYS_API is the HTTP base URL; LIVE_SESSION_SERVICE and LIVE_AUDIO_SERVICE are "host:port".
	 * Empty or malformed values leave the current setting.
	 */
	private static void applyApiInfo(ApiInfo info) {
		if (info == null) {
			return;
		}
		if (!StringUtil.isNull(info.getSYS_API())) {
			CXConstants.BASE_URL = info.getSYS_API();
		}
		String session = info.getLIVE_SESSION_SERVICE();
		int port = parsePort(session);
		if (port > 0) {
			CXConstants.SERVER_NET_CHANNEL1_IP = session.substring(0, session.lastIndexOf(':'));
			CXConstants.SERVER_NET_CHANNEL1_PORT = port;
		}
		String audio = info.getLIVE_AUDIO_SERVICE();
		port = parsePort(audio);
		if (port > 0) {
			CXConstants.VOICE_IP = audio.substring(0, audio.lastIndexOf(':'));
			CXConstants.VOICE_PORT = port;
		}
		if (!StringUtil.isNull(info.getFEEDBACK_URL())) {
			CXConstants.FEEDBACK_URL = info.getFEEDBACK_URL();
		}
	}

	/**
	 * The port of "host:port", or -1 when there is no host or no valid port.
	 */
	private static int parsePort(String address) {
		if (address == null) {
			return -1;
		}
		int colon = address.lastIndexOf(':');
		if (colon <= 0) {
			return -1;
		}
		try {
			int port = Integer.parseInt(address.substring(colon + 1));
			return port > 0 && port < 65536 ? port : -1;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * Posts text to the handler as what 0x123456; the handler shows it as a toast.
	 */
	public static void sendToast(Handler handler, String text) {
		handler.sendMessage(handler.obtainMessage(SHOW_TOAST, text));
	}

	public static String save2Decimal(float f) {
		return new DecimalFormat("0.00").format(f);
	}

	/**
	 * Decodes a local image file scaled down to about 480x800 or less; null if it can't be read.
	 */
	public static Bitmap getSmallBitmap(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int sampleSize = 1;
		while (options.outWidth / (sampleSize * 2) >= 480 && options.outHeight / (sampleSize * 2) >= 800) {
			sampleSize *= 2;
		}
		options.inSampleSize = sampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	/**
	 * Decodes a drawable resource as RGB_565 to save memory.
	 */
	@SuppressWarnings("deprecation")
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		InputStream is = context.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}

	public static int dip2px(Context context, float dpValue) {
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * The device id (IMEI), as CXUtils.getDeviceId gives it.
	 */
	public static String getImIe(Context context) {
		return CXUtils.getDeviceId(context);
	}

	/**
	 * For example "2015-04-01 星期三".
	 */
	public static String getDateAndWeek(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd EEEE", Locale.CHINA).format(new Date(millis));
	}

	/**
	 * The label of a KLineView.KLINE_TYPE_* cycle.
	 */
	public static String parseCycle(int cycle) {
		switch (cycle) {
		case 1:
			return "1分钟";
		case 2:
			return "5分钟";
		case 3:
			return "15分钟";
		case 4:
			return "30分钟";
		case 5:
			return "60分钟";
		case 7:
			return "4小时";
		default:
			return "日线";
		}
	}

	/**
	 * The label of a KLineView.INDEX_TYPE_* index.
	 */
	public static String parseIndex(int index) {
		switch (index) {
		case 2:
			return "KDJ";
		case 3:
			return "BOLL";
		default:
			return "MACD";
		}
	}

	/**
	 * Stores whether the push service is bound.
	 */
	public static void setBind(Context context, boolean flag) {
		PreferenceUtils.setPrefBoolean(context, PREF_BIND, flag);
	}
}
