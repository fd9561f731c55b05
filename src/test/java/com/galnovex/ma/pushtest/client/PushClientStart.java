/*
 * Its results go to standard output and a PNG rather than to assertions; the login wait's boolean
 * is printed, not checked. Servers come from PushTestClientTest.startServers. The finally block
 * destroys the service and stops the servers even when a wait or the dialog fails. Both messages
 * go to token=all through the admin URL, as pipe-separated records that the Dialog shows as rows.
 */
package com.galnovex.ma.pushtest.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.galnovex.groupclient.Host;
import com.galnovex.push.service.PushManger;
import com.galnovex.stubs.StandInServers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The push test client's start: `mvn -B test -Dtest=PushClientStart` (left out of the default test run). Starts the
 * stand-in servers on the ports the client's raw/androidpn names, starts SpiritNotificationServiceTest as the system
 * would and waits for its XMPP login, sends two messages through the management stand-in's admin URL, shows the
 * Dialog that the client's receiver starts for them, prints its visible text and writes target/PushClientStart.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushClientStart {

	@Test
	public void startsAndShowsPushedMessages() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		StandInServers servers = PushTestClientTest.startServers();
		ServiceController<SpiritNotificationServiceTest> service = Robolectric.buildService(SpiritNotificationServiceTest.class)
				.create().startCommand(0, 1);
		try {
			System.out.println("logged in: " + Host.await(() -> PushManger.getToken() != null && servers.xmpp().isOnline(PushManger.getToken())));
			String admin = "http://127.0.0.1:" + servers.mangPort() + "/manage/push?token=all&title=" + URLEncoder.encode("通知", "UTF-8") + "&message=";
			push(admin, "m1001|张三|2024-06-03 09:00:00|1||季度总结");
			Intent[] started = new Intent[1];
			// The array cell lets the lambda keep the intent it found; the wait ends at the first
			// started activity.
			Host.await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
			Dialog dialog = Host.show(Dialog.class, started[0], null);
			// The second message arrives while the Dialog is open and is added to the static
			// Dialog.dateList.
			push(admin, "m1002|李四|2024-06-03 10:30:00|0||系统升级");
			// The wait's result is ignored, so a missing second row still produces the printout
			// and picture.
			Host.await(() -> Dialog.dateList.size() == 2);
			System.out.println("== " + dialog.getClass().getSimpleName());
			System.out.print(Host.visibleText(dialog));
			File png = new File("target/PushClientStart.png");
			Host.savePng(dialog, png);
			System.out.println("== picture of the dialog: " + png.getAbsolutePath());
			// The dialog is finished before the service is destroyed and the servers stopped.
			dialog.finish();
		} finally {
			service.destroy();
			servers.stop();
		}
	}

	/** Sends one message to every registered client through the admin URL, as the README's curl does. */
	private static void push(String admin, String message) throws Exception {
		// The message is URL-encoded after message=, and the server's reply is printed.
		try (InputStream in = new URL(admin + URLEncoder.encode(message, "UTF-8")).openStream()) {
			System.out.print("pushed " + new String(in.readAllBytes(), "UTF-8"));
		}
	}
}
