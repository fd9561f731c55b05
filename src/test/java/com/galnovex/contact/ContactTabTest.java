/*
 * Exercises the contacts tab and the screens it opens. It covers the address book sorted with
 * letter headers and the letter bar, parsing a reply made of two packages, and the contact
 * detail's dial button. It also covers the person search with its login gate, and the filtered
 * results with per-row actions. contacts() is the shared entry: it shows AppMain on its fourth tab
 * and takes the tab while holding the UfService monitor, so replies wait until the activity is in
 * hand. It then waits for all twelve rows and draws. openRow and search build on it by following
 * the activity each click starts.
 */
package com.galnovex.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.galnovex.contact.database.DBOperator;
import com.galnovex.contact.model.GalnovexContact;
import com.galnovex.contact.server.UtilInterface;
import com.galnovex.groupclient.AppMain;
import com.galnovex.groupclient.Host;
import com.galnovex.groupclient.R;
import com.galnovex.stubs.StandInServers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The contacts tab (AppMain's fourth) against the stand-in UFService. */
@RunWith(RobolectricTestRunner.class)
public class ContactTabTest {

	/**
	 * Expected address-book order. Its indexes double as adapter positions in openRow, so it must
	 * match the server's rows exactly and in order.
	 */
	static final List<String> SORTED = Arrays.asList("安琪", "白雪", "陈刚", "邓丽", "方圆", "高峰", "黄磊", "李明", "刘洋",
			"王芳", "张伟", "赵敏");

	/** AppMain with its fourth tab shown, the address book loaded from the stand-in and drawn. */
	static ContactList contacts() throws Exception {
		StandInServers servers = Host.servers();
		TabActivity main = Host.show(AppMain.class, new Intent(), null);
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		ContactList list;
		synchronized (servers.uf()) { // the stand-in answers once the tab is up
			list = (ContactList) Host.currentTab(main);
		}
		final ListView rows = (ListView) list.findViewById(R.id.listview);
		Host.told(rows, list.mYouyouListLocalThread, list.mYouyouListNetThread);
		// The address book is complete only when the adapter holds every name in SORTED.
		assertTrue(Host.await(() -> rows.getAdapter().getCount() == SORTED.size()));
		Host.draw(main);
		return list;
	}

	static Activity openRow(ContactList list, String name) {
		ListView rows = (ListView) list.findViewById(R.id.listview);
		// indexOf gives -1 for a name not in SORTED, so only names from that list can be opened.
		int i = SORTED.indexOf(name);
		// A real row view is built for the position, so the item listener receives the same view
		// it would get from a tap.
		rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
		return Host.follow(list);
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// The awaited condition is already true, so the result is not checked; the call only gives
		// pending work a turn after the click.
		Host.await(() -> true);
	}

	/** SearchPerson reached through the tab's "集团找人". */
	static SearchPerson search(String key) throws Exception {
		ContactList list = contacts();
		click(list, R.id.right);
		SearchPerson search = (SearchPerson) Host.follow(list);
		((EditText) search.findViewById(R.id.usernameET)).setText(key);
		return search;
	}

	@Test
	public void addressBookSortedWithLettersAndJump() throws Exception {
		ContactList list = contacts();
		ListView rows = (ListView) list.findViewById(R.id.listview);
		List<String> names = new ArrayList<String>();
		String heads = "";
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			names.add(((TextView) row.findViewById(R.id.name)).getText().toString());
			TextView head = (TextView) row.findViewById(R.id.title);
			// Each row adds its header text when visible and "-" otherwise, one character per row.
			// For example 李明 starts the L rows and 刘洋 repeats L, giving "L-". Likewise 张伟 and 赵敏
			// give "Z-", so twelve rows make twelve characters.
			heads += head.getVisibility() == View.VISIBLE ? head.getText() : "-";
		}
		assertEquals(SORTED, names);
		// a letter heads the first row of its letter only
		assertEquals("ABCDFGHL-WZ-", heads);
		// After the network load the cache table holds the same twelve contacts.
		assertEquals(SORTED.size(), new DBOperator(list).getGalnovexContactLists().size());
		// listtitle shows the letter of the topmost visible row.
		assertEquals("A", text(list, R.id.listtitle));

		// the letter bar's 28 rows: 热门, #, A, B, C, D, E, F → F jumps to 方圆 and the header follows
		View bar = list.findViewById(R.id.viewletterbar);
		// The bar's height is split into 28 equal rows, and y = h*7 + h/2 is the middle of row 7.
		// Counting from 0 (热门, #, A, B, C, D, E, F), that row is F.
		int h = bar.getMeasuredHeight() / 28;
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, h * 7 + h / 2, 0));
		Host.draw(list.getParent());
		// 方圆 is at index 4 in SORTED, the first F row, so the list scrolls to put it on top.
		assertEquals(4, rows.getFirstVisiblePosition());
		assertEquals("F", text(list, R.id.listtitle));
	}

	@Test
	public void repliesOfTwoPackagesKeepEveryRow() {
		// One package has result code E000 and a single seven-field contact row with only id and
		// name set. Two filled copies are joined with a comma to form one reply.
		String row = "{\"result\":[\"E000\",\"\"],\"list\":[[\"%s\",\"%s\",\"\",\"\",\"\",\"\",\"\"]]}";
		List<GalnovexContact> rows = UtilInterface.galnovexContactListParse(
				String.format(row, "1", "安琪") + "," + String.format(row, "2", "白雪"));
		// Both packages' rows survive, in reply order.
		assertEquals("1安琪 2白雪", rows.get(0).id + rows.get(0).name + " " + rows.get(1).id + rows.get(1).name);
	}

	@Test
	public void contactDetailDialsAndRefusesAnEmptyNumber() throws Exception {
		ContactList list = contacts();
		Activity detail = openRow(list, "陈刚");
		assertEquals("陈刚", text(detail, R.id.center));
		assertEquals("13800001003", text(detail, R.id.phone));
		assertEquals("user03@example.com", text(detail, R.id.email));
		assertEquals("100094", text(detail, R.id.zipcode));
		assertEquals("北京市海淀区软件园3号楼", text(detail, R.id.address));
		click(detail, R.id.dial);
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, dial.getAction());
		// The dial action is an ACTION_VIEW intent whose tel: URI comes from the shown phone
		// number.
		assertEquals("tel:13800001003", dial.getDataString());

		// 王芳 has no number: the dialer stays closed and the error shows
		detail = openRow(list, "王芳");
		click(detail, R.id.dial);
		assertNull(shadowOf(detail).getNextStartedActivity());
		assertEquals("联系电话信息有误，无法正常拨打！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void searchNeedsAKeywordAndALogin() throws Exception {
		// An empty keyword is refused with a toast. A keyword with no stored login leads to
		// AppLogin instead of the results.
		SearchPerson search = search("");
		click(search, R.id.searchBtn);
		assertEquals("查询关键字不能为空，请认真填写!", ShadowToast.getTextOfLatestToast());
		((EditText) search.findViewById(R.id.usernameET)).setText("张");
		click(search, R.id.searchBtn);
		Activity login = Host.follow(search);
		assertTrue(login instanceof AppLogin);

		// Each triple is username, password and expected toast; none of them may start an
		// activity.
		String[][] refused = { { "", "demo123", "用户名不能为空，请认真填写!" }, { "demo", "", "密码不能为空，请认真填写!" },
				{ "demo", "wrong", "用户名或密码错误！" } };
		for (String[] r : refused) {
			((EditText) login.findViewById(R.id.usernameET)).setText(r[0]);
			((EditText) login.findViewById(R.id.passwordET)).setText(r[1]);
			click(login, R.id.loginBtn);
			final String message = r[2];
			assertTrue(message, Host.await(() -> message.equals(ShadowToast.getTextOfLatestToast())));
			assertNull(shadowOf(login).getNextStartedActivity());
		}

		((EditText) login.findViewById(R.id.passwordET)).setText("demo123");
		// Ticking remember stores the credentials, which is what lets the last search skip the
		// login.
		login.findViewById(R.id.rememberCB).performClick();
		click(login, R.id.loginBtn);
		final AppLogin l = (AppLogin) login;
		// A successful login finishes AppLogin and starts SearchPersonList with the keyword and
		// credentials as extras.
		assertTrue(Host.await(() -> l.isFinishing()));
		Intent results = shadowOf(login).getNextStartedActivity();
		assertEquals(SearchPersonList.class.getName(), results.getComponent().getClassName());
		assertEquals("张", results.getStringExtra("key"));
		assertEquals("demo", results.getStringExtra("username"));

		// remembered: the next search goes straight to the results
		click(search, R.id.searchBtn);
		results = shadowOf(search).getNextStartedActivity();
		assertEquals(SearchPersonList.class.getName(), results.getComponent().getClassName());
		assertEquals("demo123", results.getStringExtra("password"));
	}

	/** The phone's contacts, holding one 李强. */
	public static class PhoneBook extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		/**
		 * Answers with one row only when the first selection argument is 李强, and with an empty
		 * cursor otherwise. The results screen therefore sees only that name as an existing phone
		 * contact.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			if ("李强".equals(args[0])) c.addRow(new Object[] { 1 });
			return c;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void resultsFilteredWithTheirActions() throws Exception {
		// Registers PhoneBook under the contacts authority, so the results screen's lookup of
		// existing contacts reaches it.
		Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
		SearchPerson search = search("上海");
		// Storing a login in the "user" preferences lets the search go straight to the results
		// without AppLogin.
		search.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("username", "demo")
				.putString("password", "demo123").commit();
		click(search, R.id.searchBtn);
		SearchPersonList results = (SearchPersonList) Host.follow(search);
		final ListView rows = (ListView) results.findViewById(R.id.listview);
		Host.told(rows, results.mYouyouListNetThread);
		// the rows come once the main looper runs the worker's reply
		assertTrue(Host.await(() -> rows.getCount() > 0));
		Host.draw(results);
		// Only the keyword's two matches remain after drawing: 李强, then 王静.
		assertEquals(2, rows.getChildCount());
		assertEquals("李强\n王静", text(rows.getChildAt(0), R.id.name) + "\n" + text(rows.getChildAt(1), R.id.name));

		// 王静 has neither number
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		// Clicking a row shows its action bar oper_ll; btn1 there dials.
		assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.oper_ll).getVisibility());
		rows.getChildAt(1).findViewById(R.id.btn1).performClick();
		assertEquals("手机号码、办公电话均为空，无法正常拨打！", ShadowToast.getTextOfLatestToast());

		// 李强 is in the phone's contacts already: adding asks first
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		rows.getChildAt(0).findViewById(R.id.btn3).performClick();
		// Item 3 of the dialog opened by btn3 starts the add flow. Because PhoneBook reports 李强 as
		// present, a confirmation dialog follows.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("已存在同名联系人，是否继续新增？", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.await(() -> true);
		Intent add = shadowOf(results).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, add.getAction());
		assertEquals("李强", add.getStringExtra("name"));
		// The insert intent carries the office number as secondary_phone.
		assertEquals("021-66660003", add.getStringExtra("secondary_phone"));
	}
}
