/*
 * Drives the news tab under Robolectric. AppStart.start() returns the screens as welcome, main,
 * tab host and recommend list. Host waits on background work and follows started activities. The
 * UfService from Host.servers() serves the article data and also counts posts per path, so tests
 * compare a count taken before an action with the count after it. The list test turns the network
 * off only after its online checks, because the offline list is built from the rows stored while
 * online. The other tests reach the article and meeting pages through openRow, or work on the
 * database, a parcel or the JSON join directly.
 */
package com.galnovex.groupclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.groupclient.database.DBOperator;
import com.galnovex.groupclient.model.GalnovexArticle;
import com.galnovex.groupclient.server.BaseRep;
import com.galnovex.groupclient.server.GalnovexParseJson;
import com.galnovex.ma.widget.GalnovexListItemViewHolder;
import com.galnovex.stubs.UfService;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The news tab: article lists, article and meeting pages, the pushed page. */
@RunWith(RobolectricTestRunner.class)
public class NewsTabTest {

	@Test
	public void listLoadsMoreRefreshesMarksReadAndFallsBackToTheCache() throws Exception {
		// s[2] is the tab host whose title bar holds the refresh button (R.id.right), and s[3] is
		// the list in its current tab. Both are passed to Host.register before any host button is
		// clicked, and the offline list below is registered the same way.
		Activity[] s = AppStart.start();
		TabActivity news = (TabActivity) s[2];
		final GalnovexList list = (GalnovexList) s[3];
		Host.register(news, list);
		final ListView rows = (ListView) list.findViewById(R.id.listview);
		UfService uf = Host.servers().uf();
		// Page 2 continues this title list. After load more, row 12 is the twelfth article (row 0
		// is the banner header), so it is compared with titles.get(11).
		List<String> titles = uf.titles("1");
		// the banner shows the downloaded top images with caption and points
		final File top = new File(Environment.getExternalStorageDirectory(), "galnovex/galnovex/galnovex/top1/151.png");
		// Polls until the banner image exists with non-zero length and the gallery has an adapter;
		// the points view is checked only after both hold.
		assertTrue(Host.await(() -> top.length() > 0 && list.mTitleGallery.getAdapter() != null));
		assertEquals(View.VISIBLE, list.mPointView.getVisibility());
		// "加载更多" appends page 2, the title's refresh button asks page 1 again
		int asked = uf.posts("/UFService/jryy/articlelist/1");
		list.mLoadMore.performClick();
		// 14 = banner header + 10 page-1 rows + 2 page-2 rows + footer, up from 12 at start.
		assertTrue(Host.await(() -> rows.getAdapter().getCount() == 14));
		assertEquals(titles.get(11), ((GalnovexArticle) rows.getItemAtPosition(12)).title);
		// a refresh while the page's thread still stores its rows is ignored: the user waits for it
		assertTrue(Host.await(() -> list.mYouyouListNetThread.getState() == 0));
		news.findViewById(R.id.right).performClick();
		// Back to 12 rows: the refresh replaced both pages with page 1 alone.
		assertTrue(Host.await(() -> rows.getAdapter().getCount() == 12));
		assertEquals(asked + 2, uf.posts("/UFService/jryy/articlelist/1"));
		// a tapped row hides its dot, stores isread and opens its page
		Host.draw(s[1]);
		View row = rows.getChildAt(1);
		final GalnovexArticle first = (GalnovexArticle) rows.getItemAtPosition(1);
		rows.performItemClick(row, 1, 1);
		assertEquals(View.INVISIBLE, ((GalnovexListItemViewHolder) row.getTag()).isread.getVisibility());
		final DBOperator db = new DBOperator(list);
		// The stored mark is read through a second DBOperator and polled, so the check does not
		// depend on when the write lands.
		assertTrue(Host.await(() -> "1".equals(db.getGalnovexArticle(first.id).isread)));
		assertEquals(GalnovexArticleDetail.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		// without network a new list shows the cached rows, read mark kept, and refresh says why it does nothing
		ConnectivityManager cm = (ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app see no connection for the rest of the test.
		shadowOf(cm).setActiveNetworkInfo(null);
		GalnovexList offline = (GalnovexList) Host.currentTab(news);
		Host.register(news, offline);
		final ListView cached = (ListView) offline.findViewById(R.id.listview);
		// The cache yields 14 rows although the refreshed list showed 12, so rows stored from the
		// load-more page stay cached.
		assertTrue(Host.await(() -> cached.getAdapter().getCount() == 14));
		assertEquals("1", ((GalnovexArticle) cached.getItemAtPosition(1)).isread);
		news.findViewById(R.id.right).performClick();
		assertEquals("当前网络连接不可用，请检查网络！", ShadowToast.getTextOfLatestToast());
		// An unchanged count shows the offline refresh posted nothing.
		assertEquals(asked + 2, uf.posts("/UFService/jryy/articlelist/1"));
	}

	@Test
	public void tapOnTheBannerHeaderOpensNothing() throws Exception {
		Activity list = AppStart.start()[3];
		ListView rows = (ListView) list.findViewById(R.id.listview);
		// Position 0 is the banner header; its id comes from the adapter, and tapping it must
		// start no activity.
		rows.performItemClick(rows.getChildAt(0), 0, rows.getItemIdAtPosition(0));
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	/** Starts the app and taps a row of the recommend list (0 = first row under the banner); the page it opens. */
	static Activity openRow(int row) throws Exception {
		Activity list = AppStart.start()[3];
		ListView rows = (ListView) list.findViewById(R.id.listview);
		// The adapter builds the view at row + 1, skipping the header at 0, and the id passed
		// equals the position. Host.follow returns the activity the tap started.
		rows.performItemClick(rows.getAdapter().getView(row + 1, null, rows), row + 1, row + 1);
		return Host.follow(list);
	}

	@Test
	public void articlePageShowsItsUrlInfoAndCommentCount() throws Exception {
		// Row 0 is the article the server serves as a101.
		GalnovexArticleDetail page = (GalnovexArticleDetail) openRow(0);
		UfService uf = Host.servers().uf();
		assertEquals(uf.url("news/pages/a101.html"), shadowOf(page.mWebView).getLastLoadedUrl());
		// Tapping the closed bar shows the open one, which holds the stars, author and source
		// checked next.
		page.findViewById(R.id.closed).performClick();
		assertEquals(View.VISIBLE, page.findViewById(R.id.openned).getVisibility());
		assertEquals(5, page.mStars.getNumStars());
		assertEquals("作者：林静", page.mAuthor.getText().toString());
		assertEquals("来源：星河研究院", page.mSource.getText().toString());
		TextView count = (TextView) page.findViewById(R.id.right);
		// The count button shows how many comments the server holds for 101, and tapping it passes
		// that id to the comment list.
		assertEquals("" + uf.comments("101").size(), count.getText().toString());
		count.performClick();
		Intent comments = shadowOf(page).getNextStartedActivity();
		assertEquals(GalnovexCommentList.class.getName(), comments.getComponent().getClassName());
		assertEquals("101", comments.getStringExtra("id"));
	}

	@Test
	public void meetingSignUpWantsNamePhoneAndCompanyThenStoresTheForm() throws Exception {
		// Row 2 is a meeting, so the tap opens the meeting page instead of the article page.
		GalnovexMeetDetail meet = (GalnovexMeetDetail) openRow(2);
		final UfService uf = Host.servers().uf();
		assertEquals(uf.url("news/pages/m103.html"), shadowOf(meet.mWebView).getLastLoadedUrl());
		TextView join = (TextView) meet.findViewById(R.id.right);
		assertEquals(View.VISIBLE, join.getVisibility());
		join.performClick();
		final GalnovexMeetApply form = (GalnovexMeetApply) Host.follow(meet);
		// Taken before the first submit, so the failed submit can be shown to store nothing.
		int before = uf.applications().size();
		form.mName.setText("王小明");
		form.mCompany.setText("星河科技");
		form.findViewById(R.id.right).performClick();
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		// Only the phone is empty, so the warning names only that field.
		assertEquals("手机 等信息不能为空，请填写完整后再提交申请！", shadowOf(warning).getMessage().toString());
		form.mPhone.setText("13800000000");
		form.findViewById(R.id.right).performClick();
		assertTrue(Host.await(() -> form.isFinishing()));
		// only the complete form reached the stand-in
		assertEquals(before + 1, uf.applications().size());
		// Seven fields are stored in this order: meeting id, name, phone, an empty field, company,
		// and two more empty fields.
		assertArrayEquals(new String[] { "103", "王小明", "13800000000", "", "星河科技", "", "" }, uf.applications().get(before));
		assertEquals("申请提交成功，请等待工作人员与您联系！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backOnANavigatedMeetingPageGoesBackAndStays() throws Exception {
		GalnovexMeetDetail meet = (GalnovexMeetDetail) openRow(2);
		WebView web = meet.mWebView;
		String link = Host.servers().uf().url("news/pages/a101.html");
		// a link tapped in the page loads in the same view; Robolectric loads no page, so the test keeps the history
		shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
		// Called directly, as a tapped link would be; the check below needs the page to stay open
		// after it.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
		shadowOf(web).pushEntryToHistory(link);
		// The first back goes back once in the web history and keeps the page. The second back
		// ends the activity.
		back(meet);
		assertFalse(meet.isFinishing());
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		back(meet);
		assertTrue(meet.isFinishing());
	}

	/**
	 * Sends a full press, down then up, so the activity sees back whichever of the two events it
	 * handles.
	 */
	private static void back(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void pushedPageLoadsItsUrlOrSaysItHasNone() throws Exception {
		String url = Host.servers().uf().url("news/pages/a451.html");
		Context c = RuntimeEnvironment.getApplication();
		// The url extra is the only input; the page loads exactly that address.
		GalnovexWebView page = Host.show(GalnovexWebView.class, new Intent(c, GalnovexWebView.class).putExtra("url", url), null);
		assertEquals(url, shadowOf(page.mWebView).getLastLoadedUrl());
		// An empty url loads nothing, shows the address-error toast and leaves no loading dialog.
		GalnovexWebView none = Host.show(GalnovexWebView.class, new Intent(c, GalnovexWebView.class).putExtra("url", ""), null);
		assertNull(shadowOf(none.mWebView).getLastLoadedUrl());
		assertEquals("文章地址出错！", ShadowToast.getTextOfLatestToast());
		assertFalse("no loading dialog left over the page", none.progressDialog.isShowing());
		back(none);
		assertTrue(none.isFinishing());
	}

	/** Articles stored through either insert method are listed by their type; a list of them passes a parcel whole. */
	@Test
	public void storedArticlesAreListedByTypeAndPassAParcelWhole() {
		// Runs on the application context, starting from the empty database of a fresh test.
		DBOperator db = new DBOperator(RuntimeEnvironment.getApplication());
		// One insert takes a single article and the other takes a list. Both rows carry type "9"
		// as the last constructor argument, so listing type "9" finds exactly 2.
		db.insertGalnovexArticleList(article("1"));
		db.insertGalnovexArticleList(Arrays.asList(article("2")));
		List<GalnovexArticle> stored = db.getGalnovexArticleList("9");
		assertEquals(2, stored.size());
		// body is set only on the read-back object, so the parcel round trip is checked for a
		// field the database did not fill.
		stored.get(0).body = "正文";
		Parcel parcel = Parcel.obtain();
		parcel.writeTypedList(stored);
		parcel.setDataPosition(0);
		List<GalnovexArticle> back = parcel.createTypedArrayList(GalnovexArticle.CREATOR);
		assertEquals("正文", back.get(0).body);
		assertEquals(stored.get(1).title, back.get(1).title);
	}

	private static GalnovexArticle article(String id) {
		// The last argument is the type that getGalnovexArticleList selects by; only id and title
		// vary between calls.
		return new GalnovexArticle(id, "标题" + id, "", "2024-06-1" + id, "", "", "", "", "", "", "", "", "", "", "0", "", "9");
	}

	/** A reply of two successful packages keeps the rows of both, in order. */
	@Test
	public void replyOfTwoPackagesKeepsTheRowsOfBoth() {
		// One reply package: a result pair and a list holding one single-cell row, filled in by
		// %s.
		String pack = "{\"result\":[\"E000\",\"\"],\"list\":[[\"%s\"]]}";
		// parseJson gets two packages separated by a comma, and joinArray concatenates their lists
		// in order: "a" then "b" gives {{a},{b}}.
		BaseRep rep = GalnovexParseJson.joinArray(GalnovexParseJson.parseJson(String.format(pack, "a") + "," + String.format(pack, "b")));
		assertArrayEquals(new String[][] { { "a" }, { "b" } }, rep.list);
	}
}
