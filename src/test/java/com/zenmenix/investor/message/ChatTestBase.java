package com.zenmenix.investor.message;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaRecorder;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.zenmenix.investor.AppTest;
import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.ActionBarActivity;
import com.zenmenix.investor.activity.secondary.ContactsActivity;
import com.zenmenix.investor.activity.secondary.EditProfileActivity;
import com.zenmenix.investor.activity.secondary.GroupChatActivity;
import com.zenmenix.investor.activity.secondary.GroupSetting;
import com.zenmenix.investor.activity.secondary.SecondLoginActivity;
import com.zenmenix.investor.base.BaseApplication;
import com.zenmenix.investor.frame.constant.CXContext;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.Before;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;

/** Job tests that need a user: the first run's own account is logged out and another logged in. */
@Config(shadows = ChatTestBase.Microphone.class)
public abstract class ChatTestBase extends AppTest {
	protected ActionBarActivity main;

	/** The device's storage, where the app keeps voice recordings. */
	@Before
	public void storage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Runs to the main tabs, logs out on "我的" / "个人资料", then opens the tab (3 messages, 4
	 * mine), taps the entry named (none: the tab's own gate) and logs in on the login screen.
	 */
	protected void logIn(String account, int tab, String entry) throws Exception {
		main = startToMain();
		app.click(R.id.btn_disclaimer_confirm);
		tab(4);
		clickItem("个人资料");
		assertTrue(app.waitFor(() -> app.current() instanceof EditProfileActivity, 5_000));
		app.click(R.id.btn_logout);
		assertTrue(app.waitFor(() -> app.current() == main && CXContext.UID == -1, 10_000));
		tab(tab);
		if (entry != null) {
			clickItem(entry);
		}
		assertTrue(app.waitFor(() -> app.current() instanceof SecondLoginActivity, 5_000));
		app.setText(R.id.et_account, account);
		app.setText(R.id.et_password, "123456");
		app.click(R.id.btn_login);
		assertTrue(app.waitFor(() -> app.current() == main && BaseApplication.hasLogin, 15_000));
	}

	/** The device's microphone: a recording leaves a short AMR file. */
	@Implements(MediaRecorder.class)
	public static class Microphone extends ShadowMediaRecorder {
		@Implementation
		@Override
		protected void stop() {
			super.stop();
			try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
				out.write("#!AMR\n".getBytes(StandardCharsets.US_ASCII));
				out.write(new byte[64]);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	protected void tab(int index) throws InterruptedException {
		((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(index).performClick();
		app.pump(50);
	}

	/** The row of a list in the current screen that shows this text. */
	protected View row(String text) {
		View row = find(text);
		while (!(row.getParent() instanceof AdapterView)) {
			row = (View) row.getParent();
		}
		return row;
	}

	/** Taps the view showing this text, or the nearest part of its list row that takes taps, or the row. */
	protected void clickItem(String text) throws InterruptedException {
		View v = find(text);
		while (!v.hasOnClickListeners() && !(v.getParent() instanceof AdapterView)) {
			v = (View) v.getParent();
		}
		if (v.hasOnClickListeners()) {
			v.performClick();
		} else {
			AdapterView<?> list = (AdapterView<?>) v.getParent();
			int position = list.getPositionForView(v);
			list.performItemClick(v, position, list.getItemIdAtPosition(position));
		}
		app.pump(50);
	}

	/** Types into a field, which takes the focus as on a tap (Robolectric's activity is told, it does not follow). */
	protected void type(int id, String text) throws InterruptedException {
		View field = app.find(id);
		field.requestFocus();
		Shadows.shadowOf(app.current()).setCurrentFocus(field);
		app.setText(id, text);
	}

	/** Taps the shown view with this id (screens with a fragment have two title bars). */
	protected void tap(int id) throws InterruptedException {
		View v = first(app.current().getWindow().getDecorView(), x -> x.getId() == id);
		assertTrue("no shown view " + id, v != null && v.performClick());
		app.pump(50);
	}

	/** From the messages tab: contacts, the groups page, then the group's chat. */
	protected void openGroupChat(String group) throws InterruptedException {
		tap(R.id.btn_title_right);
		await(() -> app.current() instanceof ContactsActivity);
		page("群组");
		await(() -> texts().contains(group));
		clickItem(group);
		await(() -> app.current() instanceof GroupChatActivity);
	}

	/** The group's chat, then its settings. */
	protected void openGroupSettings(String group) throws InterruptedException {
		openGroupChat(group);
		app.click(R.id.btn_title_right);
		await(() -> app.current() instanceof GroupSetting);
	}

	/** Runs the app until the condition holds (5 s at most), else fails with what the screen shows. */
	protected void await(BooleanSupplier condition) throws InterruptedException {
		if (!app.waitFor(condition, 5_000)) {
			fail(app.current().getClass().getSimpleName() + " shows " + texts());
		}
	}

	protected List<String> texts() {
		return app.visibleTexts(app.current());
	}

	/** Shows the page of a pager with this title, drawing frames as the display does while it scrolls. */
	protected void page(String title) throws InterruptedException {
		clickItem(title);
		View decor = app.current().getWindow().getDecorView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
		for (int k = 0; k < 40; k++) {
			decor.draw(canvas);
			app.pump(16);
		}
	}

	/** The view on screen with exactly this text. */
	protected View find(String text) {
		View found = first(app.current().getWindow().getDecorView(), v -> v instanceof TextView && !(v instanceof EditText)
				&& text.equals(((TextView) v).getText().toString()) && v.getGlobalVisibleRect(new Rect()));
		assertTrue("nothing shows " + text, found != null);
		return found;
	}

	protected static View first(View v, Predicate<View> test) {
		if (!v.isShown()) {
			return null;
		}
		if (test.test(v)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
				View found = first(((ViewGroup) v).getChildAt(k), test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
