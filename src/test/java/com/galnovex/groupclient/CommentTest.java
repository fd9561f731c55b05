/*
 * Tests an article's comment list, which keeps the comments in mListData, mListDataForTime and
 * mListDataForZan and switches sorts through mTime and mZanshu. Pages open from
 * NewsTabTest.openRow, and results are checked against the comments UfService stores. Praise taps
 * read their button from a freshly built row view. A refusal is provoked by setting a comment's id
 * to one the server does not know.
 */
package com.galnovex.groupclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.ListView;

import com.galnovex.groupclient.model.GalnovexComment;
import com.galnovex.stubs.UfService;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Comments of an article: both sorts, paging, praise, writing one. */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {

	/** The comment list an article page's title button opens, once both sorts are loaded. */
	private static GalnovexCommentList open(Activity page) {
		page.findViewById(R.id.right).performClick();
		final GalnovexCommentList list = (GalnovexCommentList) Host.follow(page);
		// Both lists must be filled before a test taps the sort buttons.
		assertTrue(Host.await(() -> list.mListData.size() > 0 && list.mListDataForZan.size() > 0));
		return list;
	}

	private static String id(ListView rows, int position) {
		return ((GalnovexComment) rows.getItemAtPosition(position)).id;
	}

	/** Taps the praise button of a row. */
	private static Button praise(ListView rows, int position) {
		// getView with no recycled view builds a new row, so the click runs that row's praise
		// handler. The returned button shows the count change.
		Button b = (Button) rows.getAdapter().getView(position, null, rows).findViewById(R.id.praisenum);
		b.performClick();
		return b;
	}

	/** The shown rows are in time order (newest first) or in praise order. */
	private static void assertSorted(ListView rows, boolean byPraise) {
		// The adapter counts one position beyond the comments, and the loop leaves it out. Dates
		// compare as strings, so newest first means no date is smaller than the one after it.
		for (int i = 1; i < rows.getAdapter().getCount() - 1; i++) {
			GalnovexComment a = (GalnovexComment) rows.getItemAtPosition(i - 1), b = (GalnovexComment) rows.getItemAtPosition(i);
			assertTrue(a.id + " before " + b.id, byPraise ? Integer.parseInt(a.praisenum) >= Integer.parseInt(b.praisenum)
					: a.date.compareTo(b.date) >= 0);
		}
	}

	@Test
	public void sortsPageAndPraise() throws Exception {
		final GalnovexCommentList list = open(NewsTabTest.openRow(0));
		final UfService uf = Host.servers().uf();
		final ListView rows = (ListView) list.findViewById(R.id.listview);
		assertSorted(rows, false);
		list.mZanshu.performClick();
		assertSorted(rows, true);
		// the next page of the time sort, arriving while the praise sort is shown, leaves the shown rows alone
		list.mTime.performClick();
		list.mLoadMore.performClick();
		list.mZanshu.performClick();
		final int all = uf.comments("101").size();
		assertTrue(Host.await(() -> list.mListDataForTime.size() == all));
		assertEquals("oldest last", "5001", list.mListDataForTime.get(all - 1).id);
		// Ten comments plus the extra position show that the praise sort kept its rows while the
		// time list grew to all.
		assertEquals(10, rows.getAdapter().getCount() - 1);
		assertSorted(rows, true);
		// praise adds one here and at the stand-in; a refused one (an unknown comment) is taken back
		final GalnovexComment top = (GalnovexComment) rows.getItemAtPosition(0);
		final int praised = Integer.parseInt(top.praisenum) + 1;
		assertEquals("赞" + praised, praise(rows, 0).getText().toString());
		assertTrue(Host.await(() -> uf.praise(top.id) == praised));
		GalnovexComment unknown = (GalnovexComment) rows.getItemAtPosition(1);
		String count = unknown.praisenum;
		// The server refuses an id it does not know. The button first shows the raised count, then
		// falls back to the old one with a toast.
		unknown.id = "9999";
		final Button refused = praise(rows, 1);
		assertEquals("赞" + (Integer.parseInt(count) + 1), refused.getText().toString());
		assertTrue(Host.await(() -> ("赞" + count).equals(refused.getText().toString())));
		assertEquals("赞+1提交失败，请检查网络后重新尝试！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void writtenCommentIsStoredAndListedFirst() throws Exception {
		Activity page = NewsTabTest.openRow(0);
		GalnovexCommentList list = open(page);
		final UfService uf = Host.servers().uf();
		final int before = uf.comments("101").size();
		list.findViewById(R.id.right).performClick();
		final GalnovexCommentApply write = (GalnovexCommentApply) Host.follow(list);
		write.findViewById(R.id.right).performClick();
		assertEquals("评论内容不能为空！", ShadowToast.getTextOfLatestToast());
		write.mContent.setText("讲得透彻，收藏了。");
		write.findViewById(R.id.right).performClick();
		assertTrue(Host.await(() -> write.isFinishing()));
		List<UfService.Comment> stored = uf.comments("101");
		assertEquals(before + 1, stored.size());
		assertEquals("游客", stored.get(before).person);
		ListView rows = (ListView) open(page).findViewById(R.id.listview);
		// A newly opened list shows the new comment at position 0, newest first.
		assertEquals(stored.get(before).id, id(rows, 0));
	}

	/** A praise after a refused one took the count back to none counts from zero. */
	@Test
	public void praiseAfterARolledBackPraiseCountsOne() throws Exception {
		ListView rows = (ListView) open(NewsTabTest.openRow(0)).findViewById(R.id.listview);
		int at = 0;
		while (!"5007".equals(id(rows, at))) at++; // a comment with no praise yet
		GalnovexComment none = (GalnovexComment) rows.getItemAtPosition(at);
		none.id = "9999";
		final Button refused = praise(rows, at);
		// Once the praise is rolled back from 1 to none, the label loses its number altogether,
		// and the next praise must show 1.
		assertTrue(Host.await(() -> "赞".equals(refused.getText().toString())));
		none.id = "5007";
		assertEquals("赞1", praise(rows, at).getText().toString());
	}
}
