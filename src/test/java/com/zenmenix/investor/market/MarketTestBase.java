package com.zenmenix.investor.market;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.zenmenix.investor.AppTest;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** Steps the analyst, quote and news job tests share. */
public abstract class MarketTestBase extends AppTest {

	/** Taps the main tab at this index (0 live ... 4 more). */
	protected void mainTab(Activity main, int index) throws InterruptedException {
		((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(index).performClick();
		app.pump(300);
	}

	/** Waits until a visible text (or a new toast) of the top activity contains this text. */
	protected void waitText(String text) throws InterruptedException {
		assertTrue("no \"" + text + "\" on " + app.current(),
				app.waitFor(() -> app.visibleTexts(app.current()).stream().anyMatch(t -> t.contains(text)), 15_000));
	}

	/** Taps the shown text view whose text is this, the view holding it that listens, or its list row. */
	protected void tap(String text) throws InterruptedException {
		assertTrue("no \"" + text + "\" to tap", app.waitFor(() -> target(text, false) != null, 15_000));
		View v = target(text, false);
		if (v.hasOnClickListeners()) {
			v.performClick();
		} else if (v.getParent() instanceof AbsListView) {
			AbsListView list = (AbsListView) v.getParent();
			int position = list.getPositionForView(v);
			list.performItemClick(v, position, list.getItemIdAtPosition(position));
		} else {
			// a list of its own making, which finds the tapped item from the touch
			float x = v.getLeft() + v.getWidth() / 2f, y = v.getTop() + v.getHeight() / 2f;
			long t = SystemClock.uptimeMillis();
			((View) v.getParent()).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
			((View) v.getParent()).dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		}
		settle();
	}

	/** Runs the scrolls a drawn frame would finish (pagers moving to a tapped tab). */
	private void settle() throws InterruptedException {
		for (int k = 0; k < 20; k++) {
			app.pump(40);
			scroll(app.current().getWindow().getDecorView());
		}
	}

	/** Taps a list or grid item (position counts the list's headers) as a user's touch does. */
	protected void tapRow(AdapterView<?> list, int position) throws InterruptedException {
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
				list.getItemIdAtPosition(position));
		app.pump(200);
	}

	/** The view with this id on screen in the top activity (the pager's other pages hold the same ids). */
	@SuppressWarnings("unchecked")
	protected <T extends View> T view(int id) {
		List<View> found = new ArrayList<>();
		collect(app.current().getWindow().getDecorView(), v -> v.getId() == id, found);
		assertTrue("no view " + app.current().getResources().getResourceName(id) + " on screen", found.size() > 0);
		return (T) found.get(0);
	}

	/** The list row on screen that shows this text. */
	protected View row(String text) throws InterruptedException {
		assertTrue("no row of \"" + text + "\"", app.waitFor(() -> target(text, true) != null, 15_000));
		return target(text, true);
	}

	/** Types into the shown field as a user does: it takes the focus (Robolectric tracks that apart), then the text. */
	protected void type(int id, String text) {
		TextView field = view(id);
		field.requestFocus();
		shadowOf(app.current()).setCurrentFocus(field);
		field.setText(text);
	}

	private static void scroll(View v) {
		v.computeScroll();
		if (v instanceof ViewGroup) {
			for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
				scroll(((ViewGroup) v).getChildAt(k));
			}
		}
	}

	/** What a tap on this shown text reaches: the first match held by a list row or (not rowOnly) a view that listens. */
	private View target(String text, boolean rowOnly) {
		List<View> found = new ArrayList<>();
		collect(app.current().getWindow().getDecorView(),
				v -> v instanceof TextView && text.equals(((TextView) v).getText().toString().trim()), found);
		for (View v : found) {
			for (; v.getParent() instanceof View; v = (View) v.getParent()) {
				if (!rowOnly && v.hasOnClickListeners() || v.getParent() instanceof AdapterView) {
					return v;
				}
			}
		}
		return null;
	}

	private static void collect(View v, Predicate<View> match, List<View> found) {
		if (!v.isShown()) {
			return;
		}
		if (match.test(v) && v.getGlobalVisibleRect(new Rect())) {
			found.add(v);
		}
		for (int k = 0; v instanceof ViewGroup && k < ((ViewGroup) v).getChildCount(); k++) {
			collect(((ViewGroup) v).getChildAt(k), match, found);
		}
	}
}
