/*
 * Drives the app-center tab of AppMain through a cache-first load and then a network reload from
 * the UfService returned by Host.servers(). The test seeds one cached row in the database, then
 * opens the tab while holding the UfService monitor. The server's answers run synchronized on that
 * object, so they wait and only the cached row can be shown at first. Once the lock is released,
 * the test waits for the server's apps, icons and banners. It then exercises the refresh button,
 * refresh() and a reply without rows, counting list POSTs to prove each reload reached the server.
 */
package com.galnovex.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.TabActivity;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TabHost;

import com.galnovex.application.database.DBOperator;
import com.galnovex.application.model.GalnovexApplication;
import com.galnovex.groupclient.Host;
import com.galnovex.groupclient.R;
import com.galnovex.stubs.UfService;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 1: AppMain's third tab shows the cached apps, then the stand-in's banners and apps; refresh fetches again. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationListTest {

	@Test
	public void showsCacheThenServerBannersAndAppsAndRefreshes() throws Exception {
		final UfService uf = Host.servers().uf();
		// Baseline request counts taken before the screen opens, so later checks measure only this
		// test's requests.
		final int banner = uf.gets("/app/img/banner2.png"), lists = uf.posts("/UFService/appstore/list");
		new DBOperator(RuntimeEnvironment.getApplication()).insertGalnovexApplicationList(Collections.singletonList(
				new GalnovexApplication("1", "缓存应用", "", "", "", "2", "", "", "", "", "", "", "", "0", "-1")));
		final ApplicationList list;
		final ListView rows;
		// While this monitor is held the server cannot answer, so the list can hold nothing but
		// the row read from the database.
		synchronized (uf) {
			list = openList();
			rows = (ListView) list.findViewById(R.id.listview);
			// the cached rows reach the shown list only through the main looper, not run while the cache was read
			assertEquals(rows.getCount(), rows.getAdapter().getCount());
			assertTrue(Host.await(() -> Host.visibleText(list).contains("缓存应用")));
		}
		// three apps between the banner header and the hidden footer, each with its downloaded icon, and the banners
		final Gallery banners = (Gallery) list.findViewById(R.id.gallery);
		// Five adapter entries are the banner header, three apps and the hidden footer. A rising
		// GET count for the banner image shows it was fetched during this load.
		assertTrue(Host.await(() -> rows.getAdapter().getCount() == 5 && list.mListData.stream().allMatch(a -> a.logo != null)
				&& banners.getAdapter() != null && uf.gets("/app/img/banner2.png") > banner));
		String text = Host.visibleText(list);
		for (String s : new String[] { "移动审批", "随时随地处理审批单据。", "移动报销", "拍照上传发票，快速报销。" })
			assertTrue(text, text.contains(s));
		assertFalse(text, text.contains("缓存应用"));
		assertEquals("移动客户管理", ((GalnovexApplication) rows.getAdapter().getItem(3)).name);
		assertEquals(2, banners.getAdapter().getCount());

		ShadowToast.reset();
		list.findViewById(R.id.right).performClick();
		assertTrue(Host.await(() -> "加载成功！".equals(ShadowToast.getTextOfLatestToast())));
		// Two list POSTs above the baseline: one for the first load and one for the button's
		// reload.
		assertEquals(lists + 2, uf.posts("/UFService/appstore/list"));
		assertEquals(5, rows.getAdapter().getCount());

		// refresh() empties the shown list, telling the list view, and loads it again
		assertTrue(Host.await(() -> list.mYouyouListNetThread.getState() == 0));
		list.refresh();
		// Right after refresh() the view counts only the two non-app rows, because the list is
		// emptied before the reload starts.
		assertEquals(2, rows.getCount());
		assertTrue(Host.await(() -> rows.getCount() == 5 && list.mYouyouListNetThread.getState() == 0));
		// a reply without rows (the stand-in's answer to an unknown request) leaves the shown rows
		list.mHost = uf.baseUrl() + "UFService/appstore/none";
		list.findViewById(R.id.right).performClick();
		assertTrue(Host.await(() -> ShadowToast.showedToast("无最新数据！")));
		assertEquals(5, rows.getAdapter().getCount());
	}

	/** Launches the app and opens AppMain's third tab, the app center, and returns once it has read its cache (the
	 *  main looper not run since), before the stand-in answers (its answers run synchronized on it). */
	public static ApplicationList openList() throws Exception {
		// The whole launch runs under the server's monitor. The loop polls up to 1200 times at 50
		// ms, about a minute, for the local worker to reach state 0, then returns with the monitor
		// released.
		synchronized (Host.servers().uf()) {
			Activity welcome = Host.launch();
			Host.drawFrames(welcome, 3000);
			TabActivity main = (TabActivity) Host.follow(welcome);
			((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
			final ApplicationList list = (ApplicationList) Host.currentTab(main);
			for (int i = 0; i < 1200 && list.mYouyouListLocalThread.getState() != 0; i++)
				Thread.sleep(50);
			return list;
		}
	}
}
