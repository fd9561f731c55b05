/*
 * Runs the push client as its own app under Robolectric. The XMPP and management servers start
 * once, on first use, on the ports in the client's raw androidpn properties, and stop after all
 * tests. Each test builds SpiritNotificationServiceTest or the Dialog and MsgDetailPage screens
 * directly. The management server's request log and token map let tests prove how often details
 * were fetched and which token was stored. Dialog.dateList is static and collects rows across
 * pushes.
 */
package com.galnovex.ma.pushtest.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.Utils.JSONUtil;
import com.galnovex.Utils.SqliteUtil;
import com.galnovex.groupclient.Host;
import com.galnovex.model.Message;
import com.galnovex.push.MsgDetailPage;
import com.galnovex.push.R;
import com.galnovex.push.service.PushManger;
import com.galnovex.stubs.StandInServers;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.json.JSONArray;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The push test client as its own program (run with its own resources, package com.galnovex.push). */
@RunWith(RobolectricTestRunner.class)
public class PushTestClientTest {

	/**
	 * Shared by all tests; created by servers() on first use.
	 */
	private static StandInServers servers;

	/** Starts the stand-ins on the ports the client's raw/androidpn names (also for PushClientStart). */
	static StandInServers startServers() throws Exception {
		Properties p = new Properties();
		p.load(RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.androidpn));
		// Only the last two ports come from the properties file, read as port and xmppPort.
		return StandInServers.start(0, 0, Integer.parseInt(p.getProperty("port")),
				Integer.parseInt(p.getProperty("xmppPort")));
	}

	private static StandInServers servers() throws Exception {
		if (servers == null) {
			servers = startServers();
		}
		return servers;
	}

	@AfterClass
	public static void stopServers() {
		if (servers != null) {
			servers.stop();
		}
	}

	@Test
	public void pushedMessagesPopUpInOneDialogInTimeOrder() throws Exception {
		StandInServers s = servers();
		Application app = RuntimeEnvironment.getApplication();
		// Unlike PushClientStart, the service is only created here; the login below must follow
		// from create alone.
		ServiceController<SpiritNotificationServiceTest> service = Robolectric.buildService(SpiritNotificationServiceTest.class).create();
		Dialog dialog = null;
		try {
			assertTrue("logged in", Host.await(() -> PushManger.getToken() != null && s.xmpp().isOnline(PushManger.getToken())));
			String token = PushManger.getToken();
			// Records are pipe-separated. The fourth field is 1 here and 0 in the second message,
			// and the visible text shows the attachment line only under this first row.
			String n1 = s.xmpp().push(token, "通知", "m1001|张三|2024-06-03 09:00:00|1||季度总结", "", "");
			Intent[] started = new Intent[1];
			assertTrue("Dialog started", Host.await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null));
			dialog = Host.show(Dialog.class, started[0], null);
			String n2 = s.xmpp().push(token, "通知", "m1002|李四|2024-06-03 10:30:00|0||系统升级", "", "");
			assertTrue("second row", Host.await(() -> Dialog.dateList.size() == 2));
			// Acks arrive in push order.
			assertEquals(Arrays.asList(n1, n2), s.xmpp().acks());
			// Every show-notification broadcast carries the app's own package, so only this app
			// receives it.
			assertEquals("kept to the own package", Arrays.asList(app.getPackageName(), app.getPackageName()),
					shadowOf(app).getBroadcastIntents().stream().filter(b -> Contants.ACTION_SHOW_NOTIFICATION.equals(b.getAction()))
							.map(Intent::getPackage).collect(Collectors.toList()));
			ListView list = (ListView) dialog.findViewById(R.id.message);
			assertEquals(2, list.getAdapter().getCount());
			String text = Host.visibleText(dialog);
			// (?s) lets .* cross newlines; the rows must appear in time order.
			assertTrue(text, text.matches("(?s).*张三\n2024-06-03 09:00:00\n附件\n季度总结\n李四\n2024-06-03 10:30:00\n系统升级\n.*"));
		} finally {
			if (dialog != null) {
				dialog.finish();
			}
			service.destroy();
		}
	}

	@Test
	public void detailIsFetchedOnceThenReadFromTheStore() throws Exception {
		StandInServers s = servers();
		// Built with the extras a notification would give, so the Dialog starts with one row.
		Intent pushed = new Intent(RuntimeEnvironment.getApplication(), Dialog.class).putExtra("sendman", "张三")
				.putExtra("msgid", "m1003").putExtra("msgcontent", "销售数据").putExtra("time", "2024-06-03 11:00:00")
				.putExtra("ishaveattach", "1");
		Dialog dialog = Host.show(Dialog.class, pushed, null);
		ListView rows = (ListView) dialog.findViewById(R.id.message);
		// Tapping the row finishes the Dialog and starts the detail page.
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		assertTrue(dialog.isFinishing());
		Intent open = shadowOf(dialog).getNextStartedActivity();
		String detail = "六月销售数据已发布，请查阅附件。";
		// Two rounds with the same intent: the server must log m1003 only once, so the second page
		// reads the stored detail.
		for (int time = 0; time < 2; time++) {
			MsgDetailPage page = Host.show(MsgDetailPage.class, open, null);
			TextView content = (TextView) page.findViewById(R.id.content);
			assertTrue(Host.await(() -> detail.equals(content.getText().toString())));
			ListView files = (ListView) page.findViewById(R.id.attachlist);
			assertEquals("sales-june.xls (8KB)", files.getAdapter().getItem(1));
			assertTrue(Host.visibleText(page).startsWith("张三\n2024-06-03 11:00:00\n"));
			assertEquals(Arrays.asList("m1003"), s.mang().detailRequests());
			// Opening the page stores the message as read (readsign "1").
			assertEquals("1", SqliteUtil.getMsgDetail("m1003", page, "0").getReadsign());
		}
		// A message inserted already read must leave the first main-list entry with unreadcount
		// "0".
		Message read = new Message();
		read.setSendman("张三");
		read.setMsgid("m1004");
		read.setReadsign("1");
		read.setSendorget("0");
		SqliteUtil.insertMsg(read, RuntimeEnvironment.getApplication());
		assertEquals("a read message adds no unread", "0",
				SqliteUtil.getMainListMsgs(RuntimeEnvironment.getApplication()).get(0).get("unreadcount"));
	}

	@Test
	public void registrationRequestCarriesItsRows() throws Exception {
		StandInServers s = servers();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("biztype", "regtoken");
		map.put("appid", "galnovex-app");
		map.put("companyId", "galnovex");
		map.put("companyPwd", "galnovex-pwd");
		// One row of five values; the second is the MAC the server must map to token t1.
		JSONArray rows = new JSONArray().put(new JSONArray(Arrays.asList("ANDROID_100", "A1B2C3D4E5F6", "t1", "u1", "p1")));
		String res = new HpptService().execute(JSONUtil.getJSONByMapAndArray(map, rows), RuntimeEnvironment.getApplication());
		// The parsed flag must be "00000", and the server must then hold t1 for that MAC.
		assertEquals("00000", JSONUtil.ParserTokenJSON(res).flag);
		assertEquals("t1", s.mang().tokenForMac("A1B2C3D4E5F6"));
	}

	@Test
	public void serviceDestroyedBeforeItsStartLeavesNoReceivers() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		CountDownLatch busy = new CountDownLatch(1);
		ExecutorService tasks = PushManger.getInstence(app).getTaskSubmitter();
		tasks.submit(() -> busy.await(10, TimeUnit.SECONDS)); // the client's executor is still at an earlier task
		// Created and destroyed while the executor is still busy, so the service's start work is
		// queued behind the blocking task.
		Robolectric.buildService(SpiritNotificationServiceTest.class).create().destroy();
		busy.countDown();
		// Termination within the timeout shows destroy shut the executor down once the blocking
		// task ended.
		assertTrue(tasks.awaitTermination(10, TimeUnit.SECONDS));
		// No receiver stays registered, although the start work ran only after destroy.
		assertEquals(0, shadowOf(app).getRegisteredReceivers().size());
	}
}
