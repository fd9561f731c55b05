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
		final int banner = uf.gets("/app/img/banner2.png"), lists = uf.posts("/UFService/appstore/list");
		new DBOperator(RuntimeEnvironment.getApplication()).insertGalnovexApplicationList(Collections.singletonList(
				new GalnovexApplication("1", "缓存应用", "", "", "", "2", "", "", "", "", "", "", "", "0", "-1")));
		final ApplicationList list;
		synchronized (uf) {
			list = openList();
			assertTrue(Host.visibleText(list).contains("缓存应用"));
		}
		final ListView rows = (ListView) list.findViewById(R.id.listview);
		// three apps between the banner header and the hidden footer, each with its downloaded icon, and the banners
		final Gallery banners = (Gallery) list.findViewById(R.id.gallery);
		assertTrue(Host.await(() -> rows.getAdapter().getCount() == 5 && list.mListData.stream().allMatch(a -> a.logo != null)
				&& banners.getAdapter() != null));
		String text = Host.visibleText(list);
		for (String s : new String[] { "移动审批", "随时随地处理审批单据。", "移动报销", "拍照上传发票，快速报销。" })
			assertTrue(text, text.contains(s));
		assertFalse(text, text.contains("缓存应用"));
		assertEquals("移动客户管理", ((GalnovexApplication) rows.getAdapter().getItem(3)).name);
		assertEquals(2, banners.getAdapter().getCount());
		assertTrue(uf.gets("/app/img/banner2.png") > banner);

		ShadowToast.reset();
		list.findViewById(R.id.right).performClick();
		assertTrue(Host.await(() -> "加载成功！".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(lists + 2, uf.posts("/UFService/appstore/list"));
		assertEquals(5, rows.getAdapter().getCount());
	}

	/** Launches the app and opens AppMain's third tab, the app center, whose cached rows are shown before the
	 *  stand-in answers (its answers run synchronized on it): the list's cache and network loads race. */
	public static ApplicationList openList() throws Exception {
		synchronized (Host.servers().uf()) {
			Activity welcome = Host.launch();
			Host.drawFrames(welcome, 3000);
			TabActivity main = (TabActivity) Host.follow(welcome);
			((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
			final ApplicationList list = (ApplicationList) Host.currentTab(main);
			Host.await(() -> list.mYouyouListLocalThread.getState() == 0);
			return list;
		}
	}
}
