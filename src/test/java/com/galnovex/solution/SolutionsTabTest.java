/*
 * Walks AppMain's solutions tab from its category images through SolutionList and nested lists to
 * SolutionDetail, then on to downloads, comments and contacts. Each screen is checked against the
 * rows held by the solution service that Host.servers() gives. Screens are reached by tapping and
 * then following the activity started last, and every check on data loaded off the UI thread is
 * wrapped in Host.await. The helpers at the end share one path: solutionsTab opens the tab, detail
 * and open tap through named rows, follow enters the next screen, and loaded waits for a detail's
 * case load before idling the main looper. Two tests cut the network to check the rows cached in
 * the database.
 */
package com.galnovex.solution;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;

import com.galnovex.groupclient.AppMain;
import com.galnovex.groupclient.Host;
import com.galnovex.groupclient.R;
import com.galnovex.solution.database.DBOpenHelper;
import com.galnovex.solution.database.DBOperator;
import com.galnovex.solution.model.GalnovexSolution;
import com.galnovex.solution.model.GalnovexSolutionType;
import com.galnovex.solution.model.SolutionComment;
import com.galnovex.solution.model.SolutionResource;
import com.galnovex.solution.server.BaseRep;
import com.galnovex.solution.server.GalnovexParseJson;
import com.galnovex.stubs.SolutionService;
import com.galnovex.stubs.StandInHttp;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The solutions tab, AppMain's second tab, against the stand-in solution service. */
@RunWith(RobolectricTestRunner.class)
public class SolutionsTabTest {

	@Test
	public void categoriesListsNestedListAndDetail() throws Exception {
		Activity home = solutionsTab();
		int[] images = { R.id.field, R.id.trade, R.id.product, R.id.technology };
		// Each category image starts SolutionList with its own type. The expected strings join id
		// and name, so the product image gives "1" + "产品" = "1产品".
		String[] categories = { "2领域", "4行业", "1产品", "3技术" };
		for (int i = 0; i < 4; i++) {
			home.findViewById(images[i]).performClick();
			Intent next = shadowOf(home).getNextStartedActivity();
			GalnovexSolutionType type = next.getParcelableExtra("solutiontype");
			assertEquals(SolutionList.class.getName(), next.getComponent().getClassName());
			assertEquals(categories[i], type.id + type.name);
		}
		home.findViewById(R.id.product).performClick();
		SolutionList list = (SolutionList) follow(home);
		shows(list, "企业资源计划", "客户关系管理", "协同办公");
		// Icons load after the rows, so only the first two logos are awaited; row three stays
		// null, as checked next.
		assertTrue(Host.await(() -> list.mListData.get(0).logo != null && list.mListData.get(1).logo != null));
		assertNull("no icon URL", list.mListData.get(2).logo);
		final SolutionService server = Host.servers().solution();
		// Counting posts to SolutionService.PATH before the refresh shows that the refresh button
		// asks the service exactly once more.
		final int posts = server.posts(SolutionService.PATH);
		list.findViewById(R.id.right).performClick();
		assertTrue(Host.await(() -> server.posts(SolutionService.PATH) == posts + 1 && list.mYouyouListNetThread.getState() == 0));

		Activity nested = open(list, "企业资源计划");
		shows(nested, "财务管理", "供应链管理");
		SolutionDetail detail = loaded(open(nested, "财务管理"));
		assertTrue(Host.await(() -> detail.mGallery.getVisibility() == View.VISIBLE));
		assertEquals("财务管理解决方案", detail.mSchemeTitleTV.getText().toString());
		assertEquals("覆盖总账、报表、资金与预算的一体化财务管理。", detail.mSchemeDescribeTV.getText().toString());
		// 缺失资料 is the row whose tap in downloadsOpenTheFile_emptyUrlsToast gives the failure toast
		// instead of a download.
		assertEquals(Arrays.asList("产品手册", "报价清单", "演示视频", "缺失资料"), resources(detail));
		assertEquals(server.url("solution/case/finance-case.pptx"), detail.mGalnovexSolution.caseUrl);

		// offline, the refresh button shows the rows the first load cached in solution_type
		GalnovexSolutionType shown = list.mListData.get(0);
		// The count is taken before going offline; if it is unchanged after the offline refresh,
		// no request reached the service.
		int posted = server.posts(SolutionService.PATH);
		shadowOf((ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		list.findViewById(R.id.right).performClick();
		assertTrue(Host.await(() -> list.mYouyouListLocalThread.getState() == 0));
		shows(list, "企业资源计划", "客户关系管理", "协同办公");
		assertTrue("rows read again", !list.mListData.contains(shown));
		assertEquals(posted, server.posts(SolutionService.PATH));
	}

	@Test
	public void downloadsOpenTheFile_emptyUrlsToast() throws Exception {
		SolutionDetail finance = detail(R.id.product, "企业资源计划", "财务管理");
		// Position 0 is 产品手册, whose file lands under the S111 res folder; position 3 is 缺失资料,
		// which gives the failure toast instead.
		finance.mListView.performItemClick(null, 0, 0);
		opens(finance, "solution/detail/S111/res/", "solution/res/finance-brochure.pdf", "application/pdf");
		finance.mListView.performItemClick(null, 3, 0);
		assertEquals("获取失败，文件不存在！", ShadowToast.getTextOfLatestToast());

		// 客户关系管理 opens a detail straight from the product list, with no nested level. Its product
		// button finds no solution file and toasts, while its case button downloads into the S12
		// case folder.
		SolutionDetail crm = detail(R.id.product, "客户关系管理");
		crm.findViewById(R.id.product).performClick();
		assertEquals("无方案文件！", ShadowToast.getTextOfLatestToast());
		crm.findViewById(R.id.mycase).performClick();
		opens(crm, "solution/detail/S12/case/", "solution/case/crm-case.pdf", "application/pdf");
	}

	@Test
	public void emptyCommentRefused_postedOneStoredAndListed() throws Exception {
		SolutionDetail detail = detail(R.id.product, "企业资源计划", "财务管理");
		SolutionService server = Host.servers().solution();
		detail.findViewById(R.id.discuss).performClick();
		SolutionCommentList comments = (SolutionCommentList) follow(detail);
		List<String> stored = new ArrayList<String>();
		for (SolutionService.Comment c : server.comments("S111")) stored.add(c.person);
		// The list shows comments newest first, so the service's stored order is reversed before
		// comparing.
		Collections.reverse(stored);
		assertTrue(Host.await(() -> persons(comments).equals(stored)));

		comments.findViewById(R.id.right).performClick();
		Activity apply = follow(comments);
		// Sending with empty fields is refused with a toast, and the screen stays open.
		apply.findViewById(R.id.right).performClick();
		assertEquals("评论内容不能为空！", ShadowToast.getTextOfLatestToast());
		// A quote and a backslash in the name must reach the service unchanged, because the last
		// stored comment is compared against this name.
		String name = "小\"王\\";
		((EditText) apply.findViewById(R.id.name)).setText(name);
		((EditText) apply.findViewById(R.id.content)).setText("方案清楚");
		apply.findViewById(R.id.right).performClick();
		assertTrue(Host.await(apply::isFinishing));
		assertEquals("发表评论成功！", ShadowToast.getTextOfLatestToast());
		List<SolutionService.Comment> now = server.comments("S111");
		assertEquals(stored.size() + 1, now.size());
		assertEquals(name + "方案清楚", now.get(now.size() - 1).person + now.get(now.size() - 1).body);

		detail.findViewById(R.id.discuss).performClick();
		SolutionCommentList again = (SolutionCommentList) follow(detail);
		// A fresh comment list shows the new comment first, matching the newest-first order seen
		// above.
		assertTrue(Host.await(() -> !again.mListData.isEmpty() && name.equals(again.mListData.get(0).person)));
	}

	@Test
	public void contactShowsPersonPhoneAndEmail() throws Exception {
		SolutionDetail detail = detail(R.id.product, "企业资源计划", "财务管理");
		detail.findViewById(R.id.contact).performClick();
		Activity contact = follow(detail);
		EditText name = (EditText) contact.findViewById(R.id.name);
		// The contact fields fill from a load, so the name is awaited before phone and email are
		// read at once.
		assertTrue(Host.await(() -> "周杰".equals(name.getText().toString())));
		assertEquals("13700001111", ((EditText) contact.findViewById(R.id.phone)).getText().toString());
		assertEquals("zhoujie@example.com", ((EditText) contact.findViewById(R.id.email)).getText().toString());
	}

	/** slips.md 13: the refresh button shows the rows of the new reply, not those of the first. */
	@Test
	public void detailRefreshShowsNewResourceRows() throws Exception {
		SolutionDetail detail = detail(R.id.product, "协同办公", "移动审批方案");
		// 移动审批方案 starts with no resources. A resource added to S131 on the service can appear only
		// if the refresh shows the new reply.
		assertEquals(0, detail.mListView.getAdapter().getCount());
		Host.servers().solution().addResource("S131", "审批流程图", "solution/res/cloud-arch.png", "png");
		detail.findViewById(R.id.right).performClick();
		assertTrue(Host.await(() -> resources(detail).equals(Arrays.asList("审批流程图"))));
	}

	/** A load's rows reach the list view only with the adapter's notice, on the UI thread (the main looper is
	 *  not run while the loads end here): a list view counting other rows than its adapter throws on layout. */
	@Test
	public void loadedRowsWaitForTheUiThread() throws Exception {
		Activity home = solutionsTab();
		home.findViewById(R.id.product).performClick();
		SolutionList list = (SolutionList) follow(home);
		Host.told(list.mListView, list.mYouyouListNetThread);
		shows(list, "企业资源计划", "客户关系管理", "协同办公");

		SolutionDetail detail = detail(R.id.product, "企业资源计划", "财务管理");
		detail.findViewById(R.id.discuss).performClick();
		SolutionCommentList comments = (SolutionCommentList) follow(detail);
		Host.told(comments.mListView, comments.mSolutionCommmentNetThread);
	}

	/** A cached row with another next type opens nothing; the case URL of a stored solution is kept. */
	@Test
	public void cachedRowOfOtherTypeOpensNothing_caseUrlStored() throws Exception {
		Activity home = solutionsTab();
		DBOperator db = new DBOperator(home);
		// One cached type row is written straight to the database and the network is then cut, so
		// the product list can show only cached rows.
		db.insertGalnovexSolutionTypeList(Arrays.asList(new GalnovexSolutionType("19", "1", "方案案例", "", "1", "L0", "L2", "0")));
		shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		home.findViewById(R.id.product).performClick();
		SolutionList list = (SolutionList) follow(home);
		shows(list, "方案案例");
		list.mListView.performItemClick(null, 0, 0);
		assertNull(shadowOf(list).getNextStartedActivity());

		db.insertGalnovexSolution(new GalnovexSolution("S9", "案例", "", "", "", "0", "1"));
		db.updateSolutionCase("http://127.0.0.1/case.pdf", "S9");
		// The case URL is read back with raw SQL on solution_detail, so this check does not rely
		// on DBOperator's own read methods.
		assertEquals("http://127.0.0.1/case.pdf", DatabaseUtils.stringForQuery(new DBOpenHelper(home).getReadableDatabase(),
				"select caseurl from solution_detail where id=?", new String[] { "S9" }));
	}

	@Test
	public void replyOfTwoPackagesKeepsTheRowsOfBoth() {
		String ok = "{\"status\":[\"0\",\"\"],\"result\":{\"data\":";
		// Two packages, one with data [[a]] and one with [[b],[c]], join into one list in package
		// order: [[a], [b], [c]].
		BaseRep joined = GalnovexParseJson.joinArray(GalnovexParseJson.parseJson(
				"{\"packages\":[" + ok + "[[\"a\"]]}}," + ok + "[[\"b\"],[\"c\"]]}}]}"));
		assertEquals("[[a], [b], [c]]", Arrays.deepToString(joined.list));
	}

	/** AppMain with its second tab current, by a tap on its indicator, and that tab's SolutionsListHome. */
	private static Activity solutionsTab() throws Exception {
		Host.servers();
		TabActivity main = (TabActivity) Host.show(AppMain.class, new Intent(), null);
		Host.currentTab(main);
		((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(1).performClick();
		return Host.currentTab(main);
	}

	/** From the tab through a category image and the named rows to a solution's detail, loaded. */
	private static SolutionDetail detail(int image, String... rows) throws Exception {
		Activity screen = solutionsTab();
		screen.findViewById(image).performClick();
		screen = follow(screen);
		for (String row : rows) {
			final Activity list = screen;
			// Each row is awaited before it is tapped, because list contents arrive from a load
			// after the screen opens.
			assertTrue(Host.await(() -> names(list).contains(row)));
			screen = open(list, row);
		}
		return loaded(screen);
	}

	private static SolutionDetail loaded(Activity screen) {
		SolutionDetail d = (SolutionDetail) screen;
		// A detail counts as ready once its case load thread exists and reports state 0. Idling
		// the main looper then runs whatever is queued on it, so views read after this point are
		// current.
		assertTrue(Host.await(() -> d.mSolutionCaseNetThread != null && d.mSolutionCaseNetThread.getState() == 0));
		ShadowLooper.idleMainLooper();
		return d;
	}

	private static Activity open(Activity list, String row) throws Exception {
		((ListView) list.findViewById(R.id.listview)).performItemClick(null, names(list).indexOf(row), 0);
		return follow(list);
	}

	/** Follows into the screen started last while holding the stand-in (its answers run synchronized on it) until
	 *  the screen is laid out and a SolutionList's cache load has ended, as on a device: a cache load ending after
	 *  the server's shows the cached rows again (slips.md 28). */
	private static Activity follow(Activity from) throws Exception {
		synchronized (Host.servers().solution()) {
			Activity next = Host.follow(from);
			assertTrue(Host.await(() -> !(next instanceof SolutionList) || ((SolutionList) next).mYouyouListLocalThread.getState() == 0));
			return next;
		}
	}

	private static void shows(Activity list, String... rows) {
		// The current names serve as the failure message, so a mismatch shows what the list held.
		assertTrue(names(list).toString(), Host.await(() -> names(list).equals(Arrays.asList(rows))));
	}

	private static List<String> names(Activity list) {
		ListAdapter a = ((ListView) list.findViewById(R.id.listview)).getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < a.getCount(); i++) {
			// Items of other types are skipped, so only type rows are named.
			if (a.getItem(i) instanceof GalnovexSolutionType) names.add(((GalnovexSolutionType) a.getItem(i)).name);
		}
		return names;
	}

	private static List<String> resources(SolutionDetail detail) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < detail.mListView.getAdapter().getCount(); i++) {
			names.add(((SolutionResource) detail.mListView.getAdapter().getItem(i)).name);
		}
		return names;
	}

	private static List<String> persons(SolutionCommentList list) {
		List<String> persons = new ArrayList<String>();
		// Iterates over a copy, because a load may refill mListData while await polls.
		for (SolutionComment c : new ArrayList<SolutionComment>(list.mListData)) persons.add(c.person);
		return persons;
	}

	/** The screen downloads the stand-in's file into its folder and opens it with a viewer. */
	private static void opens(Activity screen, String folder, String file, String type) throws Exception {
		// getNextStartedActivity consumes the intent, so the wait only peeks.
		assertTrue(Host.await(() -> shadowOf(screen).peekNextStartedActivity() != null));
		Intent view = shadowOf(screen).getNextStartedActivity();
		// The saved path is external storage, then galnovex/galnovex/, then the folder, then the
		// file's last segment. For example, solution/res/finance-brochure.pdf with
		// solution/detail/S111/res/ gives
		// galnovex/galnovex/solution/detail/S111/res/finance-brochure.pdf.
		File saved = new File(Environment.getExternalStorageDirectory(),
				"galnovex/galnovex/" + folder + file.substring(file.lastIndexOf('/') + 1));
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(type, view.getType());
		assertEquals(saved, new File(view.getData().getPath()));
		// The download must match, byte for byte, the served file read from StandInHttp.FILES.
		assertArrayEquals(Files.readAllBytes(new File(StandInHttp.FILES, file).toPath()), Files.readAllBytes(saved.toPath()));
	}
}
