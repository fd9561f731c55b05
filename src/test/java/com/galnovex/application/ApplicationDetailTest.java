/*
 * Runs ApplicationDetail under Robolectric with an application built in code and checks that
 * contact data, five screenshots and one comment appear together with the success toast, then
 * exercises praise and a refresh that finds no new comment. A second test uses id 9999 and expects
 * the screenshot-failure toast; shown is shared with ProductDetailTest to count filled gallery
 * slots.
 */
package com.galnovex.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Gallery;
import android.widget.ListView;

import com.galnovex.application.model.GalnovexApplication;
import com.galnovex.application.model.GalnovexComment;
import com.galnovex.groupclient.Host;
import com.galnovex.groupclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 3: ApplicationDetail shows the passed app with its contact, and the stand-in's screenshots and comments. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationDetailTest {

	@Test
	public void showsContactScreenshotsAndCommentsOfTheServer() throws Exception {
		Host.servers();
		final ApplicationDetail detail = open("1002");
		final Gallery gallery = (Gallery) detail.findViewById(R.id.gallery);
		final ListView comments = (ListView) detail.findViewById(R.id.listview);
		// five screenshots of app 1002 from the stand-in (the replaced test reply named other files)
		assertTrue(Host.await(() -> shown(gallery) == 5 && comments.getAdapter() != null && comments.getAdapter().getCount() == 1
				&& ShadowToast.showedToast("加载成功！") && detail.mApplicationCommentThread.getState() == 0));
		String text = Host.visibleText(detail);
		// Each expected string is checked against the whole visible text, and the assertion
		// message names the one that is missing.
		for (String s : new String[] { "移动报销", "联系：钱七", "电话：010-1234", "邮箱：qq@example.com", "报销到账快。", "赵六" })
			assertTrue(s + " in " + text, text.contains(s));
		// praise counts a comment that came without a count
		GalnovexComment comment = (GalnovexComment) comments.getAdapter().getItem(0);
		comment.add();
		// With no count to start from, one add gives "1".
		assertEquals("1", comment.praisenum);
		// a refresh that finds no newer comment keeps the shown one
		detail.findViewById(R.id.right).performClick();
		assertTrue(Host.await(() -> ShadowToast.showedToast("无最新数据！")));
		assertEquals(1, comments.getAdapter().getCount());
	}

	@Test
	public void unknownAppReportsTheScreenshotFailure() throws Exception {
		Host.servers();
		open("9999");
		assertTrue(Host.await(() -> ShadowToast.showedToast("获取产品截图失败，请检查网络后重新尝试！")));
	}

	private static ApplicationDetail open(String id) {
		// Only the id differs between the tests; every other constructor value stays the same.
		GalnovexApplication app = new GalnovexApplication(id, "移动报销", "", "", "拍照上传发票，快速报销。", "5", "3.4MB", "860",
				"7", "2024-05-20", "星河软件有限公司", "钱七", "010-1234", "qq@example.com", "com.example.expense", "1", "", "",
				"", "0", "-1", null, null);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplicationDetail.class).putExtra("application", app);
		return Host.show(ApplicationDetail.class, intent, null);
	}

	/** The gallery's filled screenshot slots. */
	public static int shown(Gallery gallery) {
		int n = 0;
		// Slots whose item is still null are not counted, and a gallery without an adapter counts
		// 0.
		for (int i = 0; gallery.getAdapter() != null && i < gallery.getAdapter().getCount(); i++)
			if (gallery.getAdapter().getItem(i) != null)
				n++;
		return n;
	}
}
