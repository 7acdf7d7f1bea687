package com.zenmenix.investor.live;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.zenmenix.investor.AppTest;
import com.zenmenix.investor.R;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** Shared steps of the room list jobs: tabs, the list on screen, taps, pulls and long presses. */
public abstract class LiveListTestBase extends AppTest {

	/**
	 * Taps a tab of the first main tab's strip and waits until its page has slid into view. The strip
	 * first ends the scroll (250 ms) that centres the tab selected before: a touch on a moving strip
	 * only stops it, as on a device.
	 */
	protected void showTab(String title) throws Exception {
		for (long end = SystemClock.uptimeMillis() + 300; SystemClock.uptimeMillis() < end; app.pump(20)) {
			drawn(app.current().getWindow().getDecorView());
		}
		tapText(title);
		slid(R.id.vp_live_index);
	}

	/** Waits until the pager has slid its current page into view. */
	protected void slid(int pagerId) throws Exception {
		ViewPager pager = (ViewPager) app.find(pagerId);
		assertTrue("page not shown", app.waitFor(() -> drawn(pager)
				&& pager.getScrollX() == pager.getCurrentItem() * pager.getWidth(), 5_000));
	}

	/** Draws the window once, as the screen does each frame (this runs scroll animations). */
	private static boolean drawn(View v) {
		v.getRootView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
		return true;
	}

	/** Taps the view showing this text in the current activity. */
	protected void tapText(String text) throws Exception {
		tap(shownText(app.current().getWindow().getDecorView(), text));
	}

	/** The visible text view under v with exactly this text. */
	protected static View shownText(View v, String text) {
		View found = first(v, w -> w instanceof TextView && text.equals(((TextView) w).getText().toString()));
		assertTrue("no visible " + text, found != null);
		return found;
	}

	/**
	 * A finger down and up on the view's middle, through its window, once the window has been drawn
	 * (a scroll still running would take the touch). A field it focuses becomes the activity's
	 * current focus, which Robolectric's activity shadow otherwise never reports.
	 */
	protected void tap(View v) throws Exception {
		drawn(v);
		int[] at = new int[2];
		v.getLocationInWindow(at);
		touch(v.getRootView(), MotionEvent.ACTION_DOWN, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f);
		touch(v.getRootView(), MotionEvent.ACTION_UP, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f);
		if (v.isFocused()) {
			shadowOf(app.current()).setCurrentFocus(v);
		}
		app.pump(100);
	}

	/** Presses a list's row (or a view in it) for a second, moves the finger onto another (or stays) and lets go. */
	protected void longPress(ViewGroup list, View press, View dropOn) throws Exception {
		touch(list, MotionEvent.ACTION_DOWN, middle(list, press)[0], middle(list, press)[1]);
		app.pump(1000);
		touch(list, MotionEvent.ACTION_MOVE, middle(list, dropOn)[0], middle(list, dropOn)[1]);
		touch(list, MotionEvent.ACTION_UP, middle(list, dropOn)[0], middle(list, dropOn)[1]);
		app.pump(100);
	}

	/** The middle of v in the list's coordinates. */
	private static float[] middle(View list, View v) {
		int[] a = new int[2];
		int[] b = new int[2];
		list.getLocationInWindow(a);
		v.getLocationInWindow(b);
		return new float[] { b[0] - a[0] + v.getWidth() / 2f, b[1] - a[1] + v.getHeight() / 2f };
	}

	/**
	 * Drags the list down from its top (refresh), or scrolls it to its end and drags it up (next
	 * page); lets go and waits for the reload; false if no reload started.
	 */
	protected boolean pull(PullToRefreshGridView list, boolean down) throws Exception {
		if (!down) {
			drag(list, false);
		}
		drag(list, down);
		View spinner = list.getChildAt(down ? 0 : 2);
		return spinner.getVisibility() == View.VISIBLE && app.waitFor(() -> spinner.getVisibility() == View.GONE, 5_000);
	}

	private static void drag(View list, boolean down) {
		float x = list.getWidth() / 2f;
		float from = down ? 10 : list.getHeight() - 10;
		float step = down ? 60 : -60;
		touch(list, MotionEvent.ACTION_DOWN, x, from);
		for (int k = 1; k <= 6; k++) {
			touch(list, MotionEvent.ACTION_MOVE, x, from + k * step);
		}
		touch(list, MotionEvent.ACTION_UP, x, from + 6 * step);
	}

	private static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** The room list on screen (the shown tab's). */
	protected PullToRefreshGridView shownList() {
		View list = first(app.current().getWindow().getDecorView(), PullToRefreshGridView.class::isInstance);
		assertTrue("no room list on screen", list != null);
		return (PullToRefreshGridView) list;
	}

	/**
	 * The room titles of a list's rows (scrolled into view one by one), top first; none while it is
	 * hidden, and "(changing)" while its rows change under it.
	 */
	protected static List<String> titles(AbsListView list) {
		List<String> titles = new ArrayList<>();
		try {
			for (int k = 0; list.isShown() && k < list.getAdapter().getCount(); k++) {
				View row = list.getAdapter().getView(k, null, list);
				TextView t = (TextView) row.findViewById(R.id.tv_live_room_name);
				t = t != null ? t : (TextView) row.findViewById(R.id.tv_live_title);
				if (t != null) {
					titles.add(t.getText().toString());
				}
			}
		} catch (IndexOutOfBoundsException e) {
			titles.add("(changing)");
		}
		return titles;
	}

	/** The titles of the shown tab's room grid. */
	protected List<String> shownTitles() {
		return titles(shownList().getRefreshableView());
	}

	/** Sends one command to the stand-in server, as the same user on another device would. */
	protected String serverCmd(String cmd, String json) throws Exception {
		URL url = new URL(server.getBaseUrl() + "?CMDId=" + cmd + "&JSon=" + URLEncoder.encode(json, StandardCharsets.UTF_8));
		try (InputStream in = url.openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The first visible view under v (v included) that matches. */
	private static View first(View v, Predicate<View> match) {
		if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
			return null;
		}
		if (match.test(v)) {
			return v;
		}
		for (int k = 0; v instanceof ViewGroup && k < ((ViewGroup) v).getChildCount(); k++) {
			View w = first(((ViewGroup) v).getChildAt(k), match);
			if (w != null) {
				return w;
			}
		}
		return null;
	}
}
