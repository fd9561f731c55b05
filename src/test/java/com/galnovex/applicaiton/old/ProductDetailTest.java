/*
 * Runs under Robolectric and drives the product-detail flow end to end: it opens the application
 * list, waits for it to load, clicks a row, and follows the started ProductDetailActivity through
 * its header, introduction tab, screenshot gallery tab and discussion tab before pressing
 * download. The second test starts the detail directly with an unknown application id and expects
 * the screenshot-failure toast on the screenshot tab. Each wait goes through Host.await, whose
 * result must be true.
 */
package com.galnovex.applicaiton.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.galnovex.application.ApplicationDetailTest;
import com.galnovex.application.ApplicationList;
import com.galnovex.application.ApplicationListTest;
import com.galnovex.application.model.GalnovexApplication;
import com.galnovex.groupclient.Host;
import com.galnovex.groupclient.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Job 2: a row of the app list opens the product detail: header, its three tabs, and the APK download. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest {

	@Test
	public void rowOpensDetailWithTabsAndDownloadsTheApk() throws Exception {
		final ApplicationList list = ApplicationListTest.openList();
		final ListView rows = (ListView) list.findViewById(R.id.listview);
		// Waits for all five rows and for the second row's logo path, so the click below lands on
		// a loaded item.
		assertTrue(Host.await(() -> rows.getAdapter().getCount() == 5 && ((GalnovexApplication) rows.getAdapter().getItem(1)).logopath != null));
		rows.performItemClick(null, 1, 1);
		ProductDetailActivity detail = (ProductDetailActivity) Host.follow(list);
		assertEquals("移动审批", ((TextView) detail.findViewById(R.id.name)).getText().toString());
		assertEquals(4f, ((RatingBar) detail.findViewById(R.id.stars)).getRating(), 0f);
		assertNotNull(detail.mLogo);
		// assertSame requires the very bitmap held in mLogo to be on the logo view, not an equal
		// copy.
		assertSame(detail.mLogo, ((BitmapDrawable) ((ImageView) detail.findViewById(R.id.logo)).getDrawable()).getBitmap());
		TabHost host = (TabHost) detail.findViewById(android.R.id.tabhost);

		// The first tab hosts an activity whose text views are checked in pairs: ids[i] must show
		// values[i].
		Activity intro = Host.currentTab(detail);
		int[] ids = { R.id.size, R.id.version, R.id.updatetime, R.id.body, R.id.company };
		String[] values = { "2.1MB", "12", "2024-05-30", "随时随地处理审批单据。", "星河软件有限公司" };
		for (int i = 0; i < ids.length; i++)
			assertEquals(values[i], ((TextView) intro.findViewById(ids[i])).getText().toString());

		host.setCurrentTab(1);
		final Gallery gallery = (Gallery) Host.currentTab(detail).findViewById(R.id.gallery);
		// The screenshot tab passes once three gallery slots hold an item.
		assertTrue(Host.await(() -> ApplicationDetailTest.shown(gallery) == 3));

		host.setCurrentTab(2);
		ProductDetailDiscuss discuss = (ProductDetailDiscuss) Host.currentTab(detail);
		final ListView comments = (ListView) discuss.findViewById(R.id.listview);
		// the reply reaches the shown list only on the main looper, which does not run until the worker ends
		Host.told(comments, discuss.mApplicationCommentThread);
		assertTrue(Host.await(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 3));
		String text = Host.visibleText(detail);
		// The indexOf comparison fixes the display order of the two comments, not only their
		// presence.
		assertTrue(text, text.indexOf("界面清爽。") < text.indexOf("审批很方便。") && text.contains("王五"));
		// the request names its page
		assertTrue(ShadowLog.getLogsForTag("--UtilInterface--").stream().anyMatch(l -> l.msg.contains("\"pno\":\"0\",\"pcnt\":\"20\"")));

		detail.findViewById(R.id.download).performClick();
		final File apk = new File(Environment.getExternalStorageDirectory(), "galnovex/galnovex/application/1001/apk/mobile-approval.apk");
		final Intent[] open = new Intent[1];
		// The lambda stores each started intent in open[0], so after the wait the installer intent
		// is there to inspect.
		assertTrue(Host.await(() -> (open[0] = shadowOf(detail).getNextStartedActivity()) != null));
		assertEquals(Intent.ACTION_VIEW, open[0].getAction());
		assertEquals("application/vnd.android.package-archive", open[0].getType());
		// The APK is expected as a file URI under external storage with the package-archive type,
		// and its length must equal the file under stubs, so a truncated download fails.
		assertEquals("file://" + apk.getAbsolutePath(), open[0].getDataString());
		assertEquals(new File("stubs/data/files/app/apk/mobile-approval.apk").length(), apk.length());
	}

	@Test
	public void unknownAppReportsTheScreenshotFailure() throws Exception {
		Host.servers();
		// An application with id 9999 and mostly empty fields is passed straight to the detail
		// activity, skipping the list.
		GalnovexApplication app = new GalnovexApplication("9999", "?", "", "", "", "", "", "", "", "", "", "", "", "0", "-1");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("application", app);
		ProductDetailActivity detail = Host.show(ProductDetailActivity.class, intent, null);
		((TabHost) detail.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		// Tab 1 must be ProductDetailCutimage, which reports the failed screenshot fetch as a
		// toast.
		assertTrue(Host.currentTab(detail) instanceof ProductDetailCutimage);
		assertTrue(Host.await(() -> ShadowToast.showedToast("获取产品截图失败，请检查网络后重新尝试！")));
	}
}
