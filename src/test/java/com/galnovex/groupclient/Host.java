/*
 * Lets Robolectric tests run the app as a device would. One StandInServers instance is shared per
 * JVM; it is started or restarted on the ports a caller needs, and the app's preferences are
 * pointed at it. show, follow and currentTab build activities from the intents the app starts, and
 * hold the servers' locks during a screen's setup. await and told let the app's threads and the
 * main looper catch up, while draw, visibleText and savePng read back what a screen shows.
 */
package com.galnovex.groupclient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.galnovex.ma.thread.AppThread;
import com.galnovex.stubs.StandInServers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays the host's part for the app under Robolectric: the stand-in servers, mounted external storage,
 * the launcher, following started activities, the tab activities a TabActivity would start, drawing
 * frames (animations end only when drawn) and idling the main looper while the app's threads work.
 */
public final class Host {

	/**
	 * This instance is shared by every test in the JVM. The three server methods replace it only
	 * when its ports differ from the ones they need.
	 */
	private static StandInServers servers;

	private Host() {
	}

	/** The stand-in servers, started once per test JVM on free ports; the app's server settings point at them and
	 *  external storage is mounted. */
	public static synchronized StandInServers servers() throws Exception {
		if (servers == null) {
			// Port 0 lets each server take a free port, which is why the preferences below are
			// written from the ports it reports.
			servers = StandInServers.start(0, 0, 0, 0);
		}
		// This runs on every call, because each test gets a fresh application that needs storage
		// mounted and its preferences written again.
		prepare();
		Context c = RuntimeEnvironment.getApplication();
		c.getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
				.putString("server", "127.0.0.1:" + servers.ufPort())
				.putString("server1", "127.0.0.1:" + servers.solutionPort()).commit();
		// Push stays off here: with push on, every AppMain start queues a token registration that waits up to
		// 10 s for a token on the one AsyncTask queue the screens share (the login's task waits behind it).
		c.getSharedPreferences("client_preferences", Context.MODE_PRIVATE).edit()
				.putBoolean("SETTINGS_NOTIFICATION_ENABLED", false).commit();
		return servers;
	}

	/** The stand-in servers on the ports the app's strings name, its settings left as the app writes them; for the
	 *  start runner. */
	public static synchronized StandInServers defaultServers() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		// The strings hold host:port, and port() keeps what follows the last colon: "h:8080" gives
		// 8080.
		int uf = port(c.getString(R.string.default_server)), solution = port(c.getString(R.string.default_server1));
		// Servers started for another caller on other ports are stopped first, so the app's
		// built-in addresses reach a server.
		if (servers != null && (servers.ufPort() != uf || servers.solutionPort() != solution)) {
			servers.stop();
			servers = null;
		}
		if (servers == null) {
			servers = StandInServers.start(uf, solution, Integer.parseInt(c.getString(R.string.serverport_mang)),
					Integer.parseInt(c.getString(R.string.serverport_msg)));
		}
		prepare();
		return servers;
	}

	private static int port(String hostAndPort) {
		// A string without a colon is parsed whole, since lastIndexOf gives -1 and the substring
		// then starts at 0.
		return Integer.parseInt(hostAndPort.substring(hostAndPort.lastIndexOf(':') + 1));
	}

	/** External storage mounted, native graphics ready. */
	private static void prepare() throws Exception {
		// Robolectric's native graphics aborts the JVM ("JniConstants: Class not found") when a worker thread of the
		// app is the first to hand it a buffer or a file: do both on the test's own thread first.
		Bitmap first = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		first.copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
		File png = File.createTempFile("first", ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			first.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		android.graphics.BitmapFactory.decodeFile(png.getPath());
		png.delete();
		first.recycle();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** As {@link #servers()}, with push on and the management and XMPP stand-ins on the ports the app's push
	 *  strings name (the app reads those from its resources only). */
	public static synchronized StandInServers pushServers() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		int mang = Integer.parseInt(c.getString(R.string.serverport_mang));
		int xmpp = Integer.parseInt(c.getString(R.string.serverport_msg));
		// Only these two ports are checked. The other two may be any free ports, because servers()
		// then points the app at whatever ports they have.
		if (servers != null && (servers.mangPort() != mang || servers.xmppPort() != xmpp)) {
			servers.stop();
			servers = null;
		}
		if (servers == null) {
			servers = StandInServers.start(0, 0, mang, xmpp);
		}
		// servers() keeps the instance just made, rewrites the preferences and turns push off.
		// That is why push is turned on again after it.
		servers();
		c.getSharedPreferences("client_preferences", Context.MODE_PRIVATE).edit()
				.putBoolean("SETTINGS_NOTIFICATION_ENABLED", true).commit();
		return servers;
	}

	/** Builds and shows an activity for an intent; a child of a TabActivity gets its parent first and is resumed
	 *  without a window of its own (its parent shows it). */
	public static <T extends Activity> T show(Class<T> cls, Intent intent, Activity parent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
		if (parent == null && servers != null) {
			// A screen starts its cache and network loads at once: the stand-ins, whose answers run synchronized on
			// them, answer only after the screen's first layout.
			synchronized (servers.uf()) {
				synchronized (servers.solution()) {
					return controller.setup().get();
				}
			}
		}
		// Child tabs skip the locks; currentTab builds them once the parent is set up.
		if (parent == null) {
			return controller.setup().get();
		}
		// The parent is set before create, so getParent already returns it during the child's
		// creation.
		shadowOf(controller.get()).setParent(parent);
		// setup() would also make the activity visible. A child stops at resume because currentTab
		// places its window into the parent's tab content.
		return controller.create().start().postCreate(null).resume().get();
	}

	/** Starts the activity the manifest declares as MAIN/LAUNCHER. */
	public static Activity launch() {
		Context c = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(c.getPackageName());
		List<ResolveInfo> found = c.getPackageManager().queryIntentActivities(main, 0);
		// The first launcher match is taken; get(0) throws if the manifest declares none.
		main.setClassName(c, found.get(0).activityInfo.name);
		return show(activityClass(main), main, null);
	}

	/** Follows the activity that {@code from} started last, or returns null when it started none. */
	public static Activity follow(Activity from) {
		// getNextStartedActivity removes the intent it returns. Each call therefore follows one
		// new start, and a repeated share of the same page reaches its new editor.
		Intent next = shadowOf(from).getNextStartedActivity();
		return next == null ? null : show(activityClass(next), next, null);
	}

	/** The content intents of a TabActivity's tabs, in the order they were added. */
	public static List<Intent> tabs(TabActivity parent) {
		List<Intent> intents = new ArrayList<Intent>();
		for (TabHost.TabSpec spec : specs(parent)) {
			intents.add(shadowOf(spec).getContentAsIntent());
		}
		return intents;
	}

	/** Builds the current tab's activity from its tab spec's intent, with the TabActivity as parent, and puts its
	 *  window into the tab content, and the indicators into the tab widget, as the tab host would. */
	public static Activity currentTab(TabActivity parent) {
		TabHost host = (TabHost) parent.findViewById(android.R.id.tabhost);
		// Indicators are moved only on the first call, so a later call for another tab leaves the
		// widget as it is.
		if (host.getTabWidget().getChildCount() == 0) {
			// Robolectric's tab host keeps the indicators as its own children
			for (TabHost.TabSpec spec : specs(parent)) {
				View indicator = shadowOf(spec).getIndicatorAsView();
				((ViewGroup) indicator.getParent()).removeView(indicator);
				// a real tab widget shares its width out evenly between the indicators; its addView(View) keeps these
				// params and makes a tap on the indicator switch the tab
				indicator.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
				host.getTabWidget().addView(indicator);
			}
		}
		// a real tab host shows the first tab as soon as it is added
		int current = Math.max(host.getCurrentTab(), 0);
		host.getTabWidget().setCurrentTab(current);
		Intent intent = tabs(parent).get(current);
		Activity child = show(activityClass(intent), intent, parent);
		View decor = child.getWindow().getDecorView();
		FrameLayout content = host.getTabContentView();
		// The previous window is removed first, so the content holds only the current child. Its
		// views can then be found and drawn through the parent's window.
		content.removeAllViews();
		content.addView(decor, new FrameLayout.LayoutParams(-1, -1));
		return child;
	}

	/** Idles the main looper, letting the app's worker threads run, until the condition holds or 60 s pass. */
	public static boolean await(BooleanSupplier condition) {
		// The 60 s bound is wall time, so a condition that never holds costs a full minute and
		// returns false. Callers see a failure only if they assert the result.
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			// Each pass first runs everything queued on the main looper, so results the app's
			// threads posted there are applied before the check.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** Waits up to 60 s for each worker to end, the main looper held still, so what they hand the UI thread waits there;
	 *  then the list view still agrees with its adapter: no worker changed the shown rows behind it. */
	public static void told(ListView rows, AppThread... workers) throws InterruptedException {
		for (AppThread w : workers) {
			// 1200 polls of 50 ms make the 60 s. The main looper is not idled here, so anything
			// the workers post stays queued during the count check.
			for (int i = 0; w.getState() != 0 && i < 1200; i++) {
				Thread.sleep(50);
			}
			assertEquals("worker ended", 0, w.getState());
		}
		// Equal counts mean the adapter has not changed since the list view last took its count.
		assertEquals(rows.getCount(), rows.getAdapter().getCount());
	}

	/** Draws the activity's window as the screen would, once now and once after {@code ms} of the clock, so that
	 *  view animations run and end. */
	public static void drawFrames(Activity a, long ms) {
		draw(a);
		// Advancing the clock by ms lets animations started by the first draw reach their end. The
		// second draw applies that end state, and the last idle runs what the ending queued.
		ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
		draw(a);
		ShadowLooper.idleMainLooper();
	}

	/** The window drawn into a bitmap. */
	public static Bitmap draw(Activity a) {
		View decor = a.getWindow().getDecorView();
		// A window not yet laid out has size 0; using at least 1 keeps createBitmap from rejecting
		// the size.
		int w = Math.max(decor.getWidth(), 1), h = Math.max(decor.getHeight(), 1);
		// Measuring and laying out at the current size first picks up any change since the last
		// pass, as a frame on a screen would.
		decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, w, h);
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// White is filled first, so areas the views leave undrawn come out white rather than
		// transparent.
		bmp.eraseColor(Color.WHITE);
		decor.draw(new Canvas(bmp));
		return bmp;
	}

	/** Writes the activity's window as a PNG. */
	public static void savePng(Activity a, File file) throws Exception {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			draw(a).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** The text of every shown TextView of the activity's window, one per line. */
	public static String visibleText(Activity a) {
		StringBuilder sb = new StringBuilder();
		collect(a.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		// An invisible or gone view stops the walk for its whole subtree, so hidden text is never
		// collected.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), sb);
			}
		}
	}

	private static List<TabHost.TabSpec> specs(TabActivity parent) {
		// The shadow keeps the added specs in its private tabSpecs field, in the order they were
		// added.
		return ReflectionHelpers.getField(shadowOf((TabHost) parent.findViewById(android.R.id.tabhost)), "tabSpecs");
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> Class<T> activityClass(Intent intent) {
		try {
			// The intent must name its component explicitly; the class is loaded by name and cast
			// unchecked to the caller's type.
			return (Class<T>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Registers the current tab's activity (built by currentTab) in the TabActivity's LocalActivityManager under the
	 *  tab's tag, where a real tab host's start of it puts it (Robolectric cannot start it there). */
	public static void register(TabActivity parent, Activity child) {
		TabHost host = (TabHost) parent.findViewById(android.R.id.tabhost);
		// Choosing a current tab first gives getCurrentTabTag a tag to return.
		host.setCurrentTab(Math.max(host.getCurrentTab(), 0));
		// The record type is private to LocalActivityManager, so reflection builds it and fills it
		// with the tab's tag, the child's intent and the child itself.
		Object record = ReflectionHelpers.callConstructor(ReflectionHelpers.loadClass(Host.class.getClassLoader(),
				"android.app.LocalActivityManager$LocalActivityRecord"), ReflectionHelpers.ClassParameter.from(String.class,
				host.getCurrentTabTag()), ReflectionHelpers.ClassParameter.from(Intent.class, child.getIntent()));
		ReflectionHelpers.setField(record, "activity", child);
		// Storing it in mActivities under the same tag makes the manager's getActivity for that
		// tag return the child.
		ReflectionHelpers.<java.util.Map<String, Object>>getField(parent.getLocalActivityManager(), "mActivities")
				.put(host.getCurrentTabTag(), record);
	}
}
