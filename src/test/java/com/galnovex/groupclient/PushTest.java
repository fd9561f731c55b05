/*
 * Exercises the push service end to end. start() walks from welcome to AppMain and creates the
 * SpiritNotificationService the app asked to start. loggedIn() waits until the client's token is
 * online at the XMPP server. The tests then push messages, toggle the setting, send boot or
 * connectivity broadcasts, or drop connections, and check the servers and shadows. running() must
 * mirror whether the service is up in ActivityManager, since the app's checks look there and not
 * at the controller.
 */
package com.galnovex.groupclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.galnovex.groupclient.push.service.SpiritNotificationService;
import com.galnovex.push.service.PushManger;
import com.galnovex.stubs.StandInServers;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/** The push jobs against the management and XMPP stand-ins on the app's push ports (run under flock /tmp/push-ports.lock). */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private Application app;
	private StandInServers servers;
	/**
	 * Stays null until createStartedService, and is reset to null after a manual destroy so
	 * tearDown does not destroy it twice.
	 */
	private ServiceController<SpiritNotificationService> service;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		servers = Host.pushServers();
	}

	@After
	public void tearDown() {
		// the push client is process-wide: leave it disconnected for the next test
		if (service != null) {
			service.destroy();
		}
	}

	@Test
	public void startRegistersTheToken() throws Exception {
		start();
		String token = loggedIn();
		assertTrue(servers.xmpp().registeredUsers().contains(token));
		// Registration at the management server is awaited separately from the XMPP login checked
		// above.
		assertTrue(Host.await(() -> servers.mang().registration(token) != null));
		assertEquals("galnovex-app", servers.mang().registration(token).appid);
	}

	@Test
	public void pushedNotificationsAreAckedShownAndOpenTheirOwnPage() throws Exception {
		start();
		String token = loggedIn();
		String page1 = servers.mang().url("push/page.html"), page2 = servers.mang().url("push/page2.html");
		// The first notification goes straight over XMPP. The second goes through the management
		// server's HTTP push URL, whose trimmed reply is its id; both ids must come back as acks.
		String n1 = servers.xmpp().push(token, "t", "第一条", "", page1);
		String n2 = get(servers.mang().baseUrl() + "manage/push?token=" + token + "&message=" + URLEncoder.encode("第二条", "UTF-8")
				+ "&additionalParams=" + URLEncoder.encode(page2, "UTF-8")).trim();
		final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(Host.await(() -> shadowOf(nm).getAllNotifications().size() == 2));
		assertTrue(Host.await(() -> servers.xmpp().acks().containsAll(Arrays.asList(n1, n2))));
		List<String> texts = new ArrayList<String>(), urls = new ArrayList<String>();
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			assertEquals(R.drawable.app_logo_26, n.icon);
			assertTrue(n.tickerText.length() > 0);
			texts.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
			// Each notification's content intent is sent, and the activity it starts is shown as
			// the web page so its loaded URL can be read.
			n.contentIntent.send();
			Activity page = Host.show(GalnovexWebView.class, shadowOf(app).getNextStartedActivity(), null);
			urls.add(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		}
		// Both lists are sorted because the shadow gives no notification order the test can rely
		// on.
		Collections.sort(texts);
		Collections.sort(urls);
		assertEquals(Arrays.asList("第一条", "第二条"), texts);
		assertEquals(Arrays.asList(page1, page2), urls);
	}

	@Test
	public void pushOffDisconnectsAndOnReconnects() throws Exception {
		TabActivity main = start();
		String token = loggedIn();
		Activity news = Host.currentTab(main);
		// The news tab's left title button opens the settings screen.
		news.findViewById(R.id.left).performClick();
		Activity setting = Host.follow(news);
		setPush(setting, false);
		// The shadow only records the stop, so the test destroys the controller itself and marks
		// the service as not running.
		assertNotNull(shadowOf(app).getNextStoppedService());
		service.destroy();
		service = null;
		running(false);
		assertTrue(Host.await(() -> !servers.xmpp().isOnline(token)));
		setPush(setting, true);
		// Turning push back on starts the service again; createStartedService picks up that start
		// intent.
		createStartedService();
		assertTrue(Host.await(() -> servers.xmpp().isOnline(token)));
	}

	@Test
	public void bootStartsTheServiceWhenEnabledAndStopsItWhenNot() throws Exception {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		createStartedService();
		String token = loggedIn();
		assertTrue(Host.await(() -> servers.mang().registration(token) != null));
		// commit writes the disabled flag before the second boot broadcast, which must then stop
		// the service.
		app.getSharedPreferences("client_preferences", Context.MODE_PRIVATE).edit()
				.putBoolean("SETTINGS_NOTIFICATION_ENABLED", false).commit();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Idling runs the queued receiver work before the stop is checked.
		ShadowLooper.idleMainLooper();
		assertNotNull(shadowOf(app).getNextStoppedService());
	}

	@Test
	public void connectivityReconnectsADroppedClient() throws Exception {
		start();
		String token = loggedIn();
		servers.xmpp().dropConnections();
		// The client must first notice the drop; only then does the connectivity broadcast have
		// something to reconnect.
		assertTrue(Host.await(() -> !PushManger.getXmppManager().getConnection().isConnected()));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue(Host.await(() -> servers.xmpp().isOnline(token)));
	}

	/** Welcome → AppMain, whose push check starts the service (created here, as the system would). */
	private TabActivity start() throws Exception {
		Activity welcome = Host.launch();
		// Draws frames of the welcome screen until it has started the next activity, which
		// Host.follow then returns.
		Host.drawFrames(welcome, 3000);
		TabActivity main = (TabActivity) Host.follow(welcome);
		createStartedService();
		return main;
	}

	/** The token once the client has registered and logged in at the XMPP stand-in. */
	private String loggedIn() {
		assertTrue(Host.await(() -> PushManger.getToken() != null && servers.xmpp().isOnline(PushManger.getToken())));
		return PushManger.getToken();
	}

	private void createStartedService() {
		// Idling the main looper flushes queued start requests, so getNextStartedService sees the
		// service start.
		ShadowLooper.idleMainLooper();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(SpiritNotificationService.class.getName(), started.getComponent().getClassName());
		// Built from the intent that was actually started, so the service sees the same extras the
		// app sent.
		service = Robolectric.buildService(SpiritNotificationService.class, started).create();
		running(true);
	}

	/** Lists the service as running, or not, for the app's service checks. */
	private void running(boolean on) {
		List<ActivityManager.RunningServiceInfo> list = new ArrayList<ActivityManager.RunningServiceInfo>();
		if (on) {
			ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
			info.service = new ComponentName(app, SpiritNotificationService.class);
			list.add(info);
		}
		// setServices replaces the whole list; with on false, the service is left out.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(list);
	}

	/** Settings → "推送消息设置", ticks or unticks the box and leaves (which saves). */
	private void setPush(Activity setting, boolean on) {
		// Item 5 of the settings list is the push settings row.
		shadowOf((ListView) setting.findViewById(R.id.listview)).performItemClick(5);
		Activity push = Host.follow(setting);
		((CheckBox) push.findViewById(R.id.ispush)).setChecked(on);
		push.findViewById(R.id.left).performClick();
	}

	private static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
			// The "\\A" delimiter makes the whole stream one token, so next() returns the full
			// body.
			return s.useDelimiter("\\A").next();
		}
	}
}
