/*
 * Checks Downloader.getFile the way the screens call it. The first call GETs the PDF from
 * UfService into external storage and starts a viewer intent; the second finds the saved file and
 * only opens it. The server therefore sees one request for two calls. The file also checks
 * AppOpenIntent.openFile on a full path and AppIO.urlToFile with a query string. Last, it checks
 * that AppShow's progress notification opens the activity class it is given.
 */
package com.galnovex.downloader.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.galnovex.application.ApplicationList;
import com.galnovex.groupclient.Host;
import com.galnovex.ma.common.AppIO;
import com.galnovex.ma.common.AppOpenIntent;
import com.galnovex.ma.common.AppShow;
import com.galnovex.push.R;
import com.galnovex.stubs.StandInHttp;
import com.galnovex.stubs.UfService;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** Downloader.getFile as the screens call it: fetched once into external storage, then opened by type. */
@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {

	@Test
	public void fetchesAFileOnceAndOpensItEachTime() throws Exception {
		UfService uf = Host.servers().uf();
		Application app = RuntimeEnvironment.getApplication();
		ShadowNotificationManager notes = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		// Folder relative to external storage; the file is expected to be saved under it with the
		// URL's last path segment as its name.
		String dir = "galnovex/galnovex/solution/detail/1/doc/";
		File saved = new File(Environment.getExternalStorageDirectory(), dir + "sales-june.pdf");
		int gets = uf.gets("/pushtest/sales-june.pdf");
		for (int i = 0; i < 2; i++) {
			new Downloader().getFile(app, dir, uf.url("pushtest/sales-june.pdf"));
			// Each call ends with an activity started and no notification left in the notification
			// manager.
			assertTrue(Host.await(() -> shadowOf(app).peekNextStartedActivity() != null && notes.size() == 0));
			Intent open = shadowOf(app).getNextStartedActivity();
			assertEquals("file://" + saved.getAbsolutePath(), open.getDataString());
			assertEquals("application/pdf", open.getType());
		}
		// Only one GET across both calls; the second call reused the saved file.
		assertEquals(gets + 1, uf.gets("/pushtest/sales-june.pdf"));
		byte[] pdf = Files.readAllBytes(new File(StandInHttp.FILES, "pushtest/sales-june.pdf").toPath());
		// The saved bytes equal the file served from StandInHttp.FILES.
		assertArrayEquals(pdf, Files.readAllBytes(saved.toPath()));
		AppOpenIntent.openFile(app, saved.getAbsolutePath()); // a full path opens as its file:// URI
		assertEquals("file://" + saved.getAbsolutePath(), shadowOf(app).getNextStartedActivity().getDataString());
		String again = AppIO.urlToFile(uf.url("pushtest/sales-june.pdf?v=2"), dir, "v2.pdf"); // the query stays a query
		assertArrayEquals(pdf, Files.readAllBytes(new File(again).toPath()));
	}

	@Test
	public void progressNotificationOpensItsScreen() {
		Application app = RuntimeEnvironment.getApplication();
		// 7 is the notification id, used next to look the notification up.
		AppShow.showProgressNotification(app, 7, R.drawable.arrow, "下载", "标题", "下载中", ApplicationList.class);
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7);
		assertEquals(ApplicationList.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
