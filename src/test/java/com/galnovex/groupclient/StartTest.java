/*
 * Checks the start path in one test. AppStart.start() ends with welcome finishing and AppMain
 * showing, and AppMain's four tab intents are checked in order. The recommend list's rows, titles
 * and banner caption are then compared with the article server's data.
 */
package com.galnovex.groupclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.application.ApplicationList;
import com.galnovex.contact.ContactList;
import com.galnovex.solution.SolutionsListHome;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start job: AppWelcome ends in AppMain's four tabs and the first list shows the stand-in's articles. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void welcomeLeadsToTheRecommendList() throws Exception {
		Activity[] screens = AppStart.start();
		assertTrue(screens[0].isFinishing());
		assertTrue(screens[1] instanceof AppMain);
		List<Intent> tabs = Host.tabs((TabActivity) screens[1]);
		assertEquals(4, tabs.size());
		assertEquals(GalnovexMain.class.getName(), tabs.get(0).getComponent().getClassName());
		assertEquals(SolutionsListHome.class.getName(), tabs.get(1).getComponent().getClassName());
		assertEquals(ApplicationList.class.getName(), tabs.get(2).getComponent().getClassName());
		assertEquals(ContactList.class.getName(), tabs.get(3).getComponent().getClassName());
		assertTrue(screens[3] instanceof GalnovexRecommendList);
		String text = Host.visibleText(screens[3]);
		ListView rows = (ListView) screens[3].findViewById(R.id.listview);
		// 12 = banner header + 10 page-1 rows + footer.
		assertEquals("page 1 of 10 rows between header and footer", 12, rows.getAdapter().getCount());
		// The first two page-1 titles must appear in the screen's visible text.
		for (String title : Host.servers().uf().titles("1").subList(0, 2)) {
			assertTrue(title + " in\n" + text, text.contains(title));
		}
		TextView caption = (TextView) screens[3].findViewById(R.id.textview);
		// The caption shows the first top title of type "1".
		assertEquals(Host.servers().uf().topTitles("1").get(0), caption.getText().toString());
	}
}
