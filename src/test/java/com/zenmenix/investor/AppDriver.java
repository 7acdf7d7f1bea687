package com.zenmenix.investor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Rect;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Runs the app under Robolectric as Android would: launches the launcher activity, runs the main
 * looper in step with real time so background threads and sockets can answer, and follows the
 * activities and services the app starts, stops and binds. A service runs while it is started or
 * bound: a stop leaves a bound service running, and the last unbind (onUnbind) ends one that is not
 * started (onDestroy).
 */
public class AppDriver {
	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowApplication shadowApp = shadowOf(app);
	/** Activities, top first. */
	private final Deque<Screen> stack = new ArrayDeque<>();
	/** The running services by class name. */
	private final Map<String, Running> services = new HashMap<>();
	/** Each bound connection's service class name. */
	private final Map<ServiceConnection, String> bindings = new HashMap<>();
	/** Activity intents for other apps (settings, installer...), which are not run. */
	public final List<Intent> outside = new ArrayList<>();
	/** Called with each activity the app opens, once it is resumed. */
	public Consumer<Activity> onOpen = a -> { };
	private long clock;
	private int startId;
	private int toastsSeen;

	private record Screen(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
	}

	/** A created service: whether it was started, its bound connections, and its binder once onBind ran. */
	private static class Running {
		final ServiceController<? extends Service> controller;
		final Set<ServiceConnection> connections = new HashSet<>();
		boolean started;
		boolean bound;
		IBinder binder;

		Running(ServiceController<? extends Service> controller) {
			this.controller = controller;
		}

		/** The service's binder: onBind runs at the first bind only. */
		IBinder binder(Intent intent) {
			if (!bound) {
				binder = controller.get().onBind(intent);
				bound = true;
			}
			return binder;
		}
	}

	/** Starts the manifest's launcher activity, as the home screen does. */
	public Activity launch() throws Exception {
		PackageManager pm = app.getPackageManager();
		shadowApp.setUnbindServiceCallsOnServiceDisconnected(false);
		for (ServiceInfo s : pm.getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
			Intent i = new Intent().setClassName(app, s.name);
			shadowApp.setComponentNameAndServiceForBindServiceForIntent(i, i.getComponent(), new LazyBinder(i));
		}
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> found = pm.queryIntentActivities(main, 0);
		if (found.isEmpty()) {
			throw new AssertionError("no MAIN/LAUNCHER activity in the manifest");
		}
		main.setClassName(app, found.get(0).activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		clock = System.nanoTime();
		open(main, -1);
		return current();
	}

	/** The activity on top, or null once the app has closed. */
	public Activity current() {
		return stack.isEmpty() ? null : stack.peek().controller.get();
	}

	/** Whether a service of this class runs now. */
	public boolean running(Class<? extends Service> type) {
		return services.containsKey(type.getName());
	}

	/** Runs the app until the condition holds (true) or the timeout passes (false). */
	public boolean waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
		long end = System.nanoTime() + timeoutMs * 1_000_000;
		while (true) {
			step();
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.nanoTime() > end) {
				return false;
			}
			Thread.sleep(10);
		}
	}

	/** Runs the app for a while. */
	public void pump(long ms) throws InterruptedException {
		waitFor(() -> false, ms);
	}

	public void click(int viewId) {
		View v = find(viewId);
		if (!v.performClick()) {
			throw new AssertionError("view " + app.getResources().getResourceName(viewId) + " has no click listener");
		}
		step();
	}

	public void setText(int viewId, String text) {
		((TextView) find(viewId)).setText(text);
		step();
	}

	/** The visible view with this id in the current activity's top showing dialog or else in its window. */
	public View find(int viewId) {
		List<Dialog> dialogs = dialogs(current());
		View v = null;
		for (int k = dialogs.size() - 1; v == null && k >= 0; k--) {
			v = dialogs.get(k).findViewById(viewId);
		}
		if (v == null && current() != null) {
			v = current().findViewById(viewId);
		}
		if (v == null || !v.isShown()) {
			throw new AssertionError("no visible view " + app.getResources().getResourceName(viewId));
		}
		return v;
	}

	/** The showing dialogs made on this activity, oldest first. */
	public static List<Dialog> dialogs(Activity activity) {
		List<Dialog> found = new ArrayList<>();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			Context c = d.getContext();
			while (c instanceof ContextWrapper && !(c instanceof Activity)) {
				c = ((ContextWrapper) c).getBaseContext();
			}
			if (d.isShowing() && c == activity) {
				found.add(d);
			}
		}
		return found;
	}

	/** The visible texts of the activity's window and showing dialogs, and a toast shown since the last call. */
	public List<String> visibleTexts(Activity activity) {
		List<String> texts = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), texts);
		for (Dialog d : dialogs(activity)) {
			collect(d.getWindow().getDecorView(), texts);
		}
		if (ShadowToast.shownToastCount() > toastsSeen) {
			toastsSeen = ShadowToast.shownToastCount();
			texts.add("toast: " + ShadowToast.getTextOfLatestToast());
		}
		return texts;
	}

	private static void collect(View v, List<String> texts) {
		if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().toString().trim().length() > 0) {
			texts.add(((TextView) v).getText().toString().trim());
		}
		if (v instanceof ViewGroup) {
			for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
				collect(((ViewGroup) v).getChildAt(k), texts);
			}
		}
	}

	/** Closes every activity and service, top first. */
	public void shutdown() {
		if (!stack.isEmpty()) {
			stack.peek().controller.pause().stop();
		}
		while (!stack.isEmpty()) {
			stack.pop().controller.destroy();
		}
		for (Running s : services.values()) {
			s.controller.destroy();
		}
		services.clear();
		bindings.clear();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper up to real time, then follows what the app started or finished. */
	private void step() {
		for (int k = 0; k < 50; k++) {
			long ms = (System.nanoTime() - clock) / 1_000_000;
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
			clock += ms * 1_000_000;
			if (!follow()) {
				return;
			}
		}
	}

	private boolean follow() {
		boolean moved = false;
		Intent i;
		// stops first: a stop and a start seen together are the app restarting a service
		while ((i = shadowApp.getNextStoppedService()) != null) {
			moved = true;
			Running s = services.get(i.getComponent().getClassName());
			if (s != null) {
				s.started = false;
				release(i.getComponent().getClassName());
			}
		}
		// each bind lists its intent among the started services too
		List<Intent> intents = new ArrayList<>();
		while ((i = shadowApp.getNextStartedService()) != null) {
			intents.add(i);
		}
		List<ServiceConnection> bound = new ArrayList<>(shadowApp.getBoundServiceConnections());
		List<ServiceConnection> unbound = new ArrayList<>(shadowApp.getUnboundServiceConnections());
		shadowApp.getBoundServiceConnections().clear();
		shadowApp.getUnboundServiceConnections().clear();
		moved |= !intents.isEmpty() || !unbound.isEmpty();
		// a connection bound again takes an intent of its service and changes nothing
		for (ServiceConnection c : bound) {
			for (int k = 0; bindings.containsKey(c) && k < intents.size(); k++) {
				if (intents.get(k).getComponent().getClassName().equals(bindings.get(c))) {
					intents.remove(k);
					break;
				}
			}
		}
		// a new connection takes the first intent left, in order
		for (ServiceConnection c : bound) {
			if (!bindings.containsKey(c) && !intents.isEmpty()) {
				Intent b = intents.remove(0);
				Running s = service(b);
				s.binder(b);
				s.connections.add(c);
				bindings.put(c, b.getComponent().getClassName());
			}
		}
		for (Intent start : intents) {
			Running s = service(start);
			s.started = true;
			s.controller.withIntent(start).startCommand(0, ++startId);
		}
		// an unbind drops every binding of the connection
		for (ServiceConnection c : unbound) {
			String name = bindings.remove(c);
			Running s = name == null ? null : services.get(name);
			if (s != null && s.connections.remove(c) && s.connections.isEmpty()) {
				s.controller.unbind();
				release(name);
			}
		}
		ShadowActivity.IntentForResult r;
		while ((r = shadowApp.getNextStartedActivityForResult()) != null) {
			moved = true;
			shadowApp.getNextStartedActivity();
			open(r.intent, r.requestCode);
		}
		for (Screen s : new ArrayList<>(stack)) {
			if (s.controller.get().isFinishing()) {
				moved = true;
				close(s);
			}
		}
		return moved;
	}

	private void open(Intent intent, int requestCode) {
		ComponentName c = intent.getComponent();
		if (c == null) {
			ResolveInfo r = app.getPackageManager().resolveActivity(intent, 0);
			c = r == null ? null : new ComponentName(r.activityInfo.packageName, r.activityInfo.name);
		}
		if (c == null || !c.getPackageName().equals(app.getPackageName())) {
			outside.add(intent);
			return;
		}
		Screen top = stack.peek();
		if (top != null) {
			top.controller.pause();
		}
		stack.push(new Screen(Robolectric.buildActivity(type(c, Activity.class), intent).setup(), intent, requestCode));
		onOpen.accept(current());
		if (top != null) {
			top.controller.stop();
		}
	}

	private void close(Screen s) {
		boolean onTop = s == stack.peek();
		stack.remove(s);
		if (onTop) {
			s.controller.pause();
			Screen below = stack.peek();
			if (below != null) {
				if (s.requestCode >= 0) {
					ShadowActivity done = shadowOf(s.controller.get());
					shadowOf(below.controller.get()).receiveResult(s.intent, done.getResultCode(), done.getResultIntent());
				}
				below.controller.restart().resume();
			}
			s.controller.stop();
		}
		s.controller.destroy();
	}

	/** The running service the intent names, created first if need be. */
	private Running service(Intent i) {
		String name = i.getComponent().getClassName();
		if (!services.containsKey(name)) {
			services.put(name, new Running(Robolectric.buildService(type(i.getComponent(), Service.class), i)));
			services.get(name).controller.create();
		}
		return services.get(name);
	}

	/** Ends the service once it is neither started nor bound. */
	private void release(String name) {
		Running s = services.get(name);
		if (!s.started && s.connections.isEmpty()) {
			services.remove(name);
			s.controller.destroy();
		}
	}

	private static <T> Class<? extends T> type(ComponentName c, Class<T> kind) {
		try {
			return Class.forName(c.getClassName()).asSubclass(kind);
		} catch (ClassNotFoundException e) {
			throw new AssertionError("no class for " + c, e);
		}
	}

	/**
	 * Handed to bindService callers in place of the service's binder: the service is created and
	 * asked for its binder (if the bind was not followed yet) when the caller turns the binder into
	 * its AIDL interface, as this app's callers do in onServiceConnected.
	 */
	private class LazyBinder extends Binder {
		private final Intent intent;

		LazyBinder(Intent intent) {
			this.intent = intent;
		}

		@Override
		public IInterface queryLocalInterface(String descriptor) {
			IBinder b = service(intent).binder(intent);
			return b == null ? null : b.queryLocalInterface(descriptor);
		}
	}

	/**
	 * Robolectric's own TabHost shadow keeps tabs in a list and never adds their views to the
	 * TabWidget; with these two empty shadows (tests: @Config(shadows = {RealTabHost.class,
	 * RealTabSpec.class})) the real TabHost runs, as on a device.
	 */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
