// Stand-in for the com.longau helper library, which no registry serves: downloads the new APK
// for real.
package com.longau.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Started with the extras "url" and "path": downloads url to path on a worker thread, then stops.
 * A path that ends with "/" or names a folder gets the file name from the end of the url. The
 * file appears only once it is complete.
 */
public class UpdateAppService extends Service {
	private static final String TAG = "UpdateAppService";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final String url = intent == null ? null : intent.getStringExtra("url");
		final String path = intent == null ? null : intent.getStringExtra("path");
		if (url == null || path == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		new Thread(new Runnable() {
			public void run() {
				try {
					download(url, target(url, path));
				} catch (Exception e) {
					Log.w(TAG, "download of " + url + " failed", e);
				}
				stopSelf(startId);
			}
		}).start();
		return START_NOT_STICKY;
	}

	private static File target(String url, String path) {
		File file = new File(path);
		if (path.endsWith("/") || file.isDirectory()) {
			file = new File(file, url.substring(url.lastIndexOf('/') + 1));
		}
		return file;
	}

	private static void download(String url, File file) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(20 * 1000);
		conn.setReadTimeout(20 * 1000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			File dir = file.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			File part = new File(file.getPath() + ".part");
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] buf = new byte[8192];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
			} finally {
				out.close();
				in.close();
			}
			if (!part.renameTo(file)) {
				throw new IOException("cannot write " + file);
			}
		} finally {
			conn.disconnect();
		}
	}
}
