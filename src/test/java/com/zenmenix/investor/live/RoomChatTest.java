/*
 * Sends a text, a gallery photo and a held-button voice clip from room 1, checks each reaches the
 * server's chat records for the room, and checks that a message another user says there is
 * displayed. Two doubles stand in for the device: Microphone shadows MediaRecorder so that
 * stopping writes a fixed short recording to the output path, and Gallery is a content provider
 * that answers every query with one row holding the photo's file path. Gallery.path must hold that
 * path by the time the room queries the provider.
 */
package com.zenmenix.investor.live;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.secondary.LiveRoomActivity_lp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.io.FileOutputStream;

/** Chat in a live room with text, an image and voice; others' messages arrive. */
@Config(shadows = RoomChatTest.Microphone.class)
public class RoomChatTest extends LiveRoomTestBase {

	@Test
	public void chat() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		LiveRoomActivity_lp room = enterRoom(1);
		app.setText(R.id.send_msg_et_input, "大家好");
		app.click(R.id.send_msg_btn_send);
		assertTrue(app.waitFor(() -> app.visibleTexts(room).contains("大家好"), 2_000));
		// The message must both appear on screen and be stored by the server, matched as a JSON
		// fragment of the stored chat record.
		assertTrue(app.waitFor(() -> chatHas("\"chatMsg\":\"大家好\""), 5_000));

		server.sayInRoom(1, 2002, "欢迎新朋友");
		assertTrue("others' message not shown", app.waitFor(() -> app.visibleTexts(room).contains("欢迎新朋友"), 5_000));

		File photo = new File(room.getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// Writes a real 64x48 PNG so the picked file is a decodable image.
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Gallery.path = photo.getPath();
		Robolectric.setupContentProvider(Gallery.class, "media");
		app.click(R.id.send_msg_image);
		// The latest intent the app sent outside is taken as the picker request; its result
		// carries item 1 under the external images URI, whose authority "media" is the one Gallery
		// was registered under, so the room's lookup reaches Gallery.
		Intent pick = app.outside.get(app.outside.size() - 1);
		assertTrue(Intent.ACTION_PICK.equals(pick.getAction()));
		Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
		shadowOf(room).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		// Waits up to 10 s, twice the text check's limit, for a stored record with pattern 3 and
		// an http image URL.
		assertTrue("image not sent", app.waitFor(() -> chatHas("\"pattern\":3,\"imgUrl\":\"http"), 10_000));

		// Switches the input bar to voice so the speak button is the one used.
		app.click(R.id.send_msg_btn_switch);
		View speak = app.find(R.id.send_msg_btn_speak);
		long down = SystemClock.uptimeMillis();
		// Press and release share one downTime and are about 1.3 s of pumped time apart, so they
		// form one held gesture.
		speak.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
		app.pump(1_300);
		speak.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
		assertTrue("voice not sent", app.waitFor(() -> chatHas("\"soundUrl\":\"IyFBTVIK"), 5_000));
	}

	/**
	 * True when any of the server's stored chats for room 1 contains part; matching is by
	 * substring, so callers pass JSON fragments.
	 */
	private boolean chatHas(String part) {
		return server.roomChats(1).stream().anyMatch(c -> c.contains(part));
	}

	/** The device's recorder: on stop its file holds a short AMR recording. */
	@Implements(MediaRecorder.class)
	public static class Microphone extends ShadowMediaRecorder {
		@Implementation
		@Override
		protected void stop() {
			super.stop();
			// After the real stop, overwrites the output file with a 6-byte text header and 50
			// frames of one marker byte plus 31 zero bytes, 1,600 frame bytes and 1,606 bytes in
			// all.
			try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
				out.write("#!AMR\n".getBytes("US-ASCII"));
				for (int k = 0; k < 50; k++) {
					out.write(0x3C);
					out.write(new byte[31]);
				}
			} catch (java.io.IOException e) {
				// stop() declares no checked exception, so a write failure is rethrown unchecked.
				throw new IllegalStateException(e);
			}
		}
	}

	/** The gallery app's content provider, holding one picked photo. */
	public static class Gallery extends android.content.ContentProvider {
		/**
		 * Set by the test before the pick result is delivered; read on each query.
		 */
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public android.database.Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
			// Ignores the URI, projection and selection: every query gets one row with only the
			// DATA column, holding path.
			android.database.MatrixCursor c = new android.database.MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { path });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, android.content.ContentValues v) {
			// Writes are not supported: insert gives null, and delete and update report zero rows.
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, android.content.ContentValues v, String s, String[] a) {
			return 0;
		}
	}
}
