/*
 * Walks AppSetting's seven rows: about, update check, cache clearing, unbinding weibo tokens,
 * cancelling a stored login, push settings and the server address screen. news() fills the article
 * cache and external storage from UfService, so clearing has something to remove. row() clicks a
 * row by position. The update test moves UfService's advertised version through three cases: a
 * newer APK that is downloaded and opened, and a version whose link is a page opened as a URL. In
 * the third, the installed version gets the up-to-date toast. The seed is restored in finally.
 */
package com.galnovex.groupclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.AlertDialog;
import android.app.Application;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.contact.AppLogin;
import com.galnovex.groupclient.common.UtilData;
import com.galnovex.groupclient.database.DBOperator;
import com.galnovex.groupclient.push.service.SpiritNotificationService;
import com.galnovex.ma.common.AppInfo;
import com.galnovex.ma.share.AccessTokenKeeper;
import com.galnovex.stubs.StandInHttp;
import com.galnovex.stubs.UfService;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.weibo.sdk.android.Oauth2AccessToken;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings list opened from GalnovexMain's left title button, row by row. */
@RunWith(RobolectricTestRunner.class)
public class AppSettingTest {

	/** AppMain, its first tab GalnovexMain and that one's first list, built from the tab intents but not drawn
	 *  (GalnovexList's threads change the list's rows off the main thread); returns GalnovexMain. */
	static Activity news() {
		TabActivity main = Host.show(AppMain.class, new Intent(), null);
		// Host.tabs gives a tab host's intents; index 0 builds the first tab of AppMain and then
		// the first tab of GalnovexMain.
		TabActivity news = Host.show(GalnovexMain.class, Host.tabs(main).get(0), main);
		Host.show(GalnovexRecommendList.class, Host.tabs(news).get(0), news);
		return news;
	}

	/** Clicks a row of AppSetting's list. */
	static void row(Activity setting, int position) {
		ListView list = (ListView) setting.findViewById(R.id.listview);
		// Clicks with a null view, so only the position reaches the item listener. Positions
		// follow the order listed in the overview, with 6 being the server address row.
		list.performItemClick(null, position, position);
	}

	@Test
	public void rowsShowAboutClearCachesAndUnbindAccounts() throws Exception {
		Host.servers();
		Activity news = news();
		Context c = news.getApplicationContext();
		File files = new File(Environment.getExternalStorageDirectory(), "galnovex/galnovex");
		// Articles are cached under the full list URL built from the stored host address.
		String list = UtilData.getHostServer(c) + "/UFService/jryy/articlelist/1";
		assertTrue("articles cached", Host.await(() -> new DBOperator(c).getGalnovexArticleList(list).size() > 0));
		assertTrue("banners stored", Host.await(() -> files.list() != null && files.list().length > 0));

		news.findViewById(R.id.left).performClick();
		Activity setting = Host.follow(news);
		assertTrue(setting instanceof AppSetting);
		ListView rows = (ListView) setting.findViewById(R.id.listview);
		// Seven rows, the last of them the server address entry.
		assertEquals(7, rows.getCount());
		assertEquals("设置服务器地址", ((Map<?, ?>) rows.getItemAtPosition(6)).get("name"));

		row(setting, 0);
		TextView about = (TextView) Host.follow(setting).findViewById(R.id.Text2);
		// The about screen shows "V", the installed versionName and "版".
		assertEquals("V" + c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName + "版", about.getText().toString());

		row(setting, 2);
		assertEquals("成功清除本地缓存!", ShadowToast.getTextOfLatestToast());
		assertEquals(0, new DBOperator(c).getGalnovexArticleList(list).size());
		// Clearing emptied both the article cache and the folder of stored banner files.
		assertEquals(0, files.list().length);

		// Both weibo tokens are stored first so that row 3 has something to remove.
		AccessTokenKeeper.keepAccessTokenForSinaWeibo(c, new Oauth2AccessToken("sina", "3600"));
		OAuthV2 tencent = new OAuthV2("http://127.0.0.1/");
		tencent.setAccessToken("tencent");
		AccessTokenKeeper.keepAccessTokenForTencentWeibo(c, tencent);
		row(setting, 3);
		assertNull(AccessTokenKeeper.readAccessTokenForSinaWeibo(c));
		assertNull(AccessTokenKeeper.readAccessTokenForTencentWeibo(c, new OAuthV2("http://127.0.0.1/")));

		row(setting, 4);
		// With no stored username, row 4 only reports that nothing is bound. After AppLogin stores
		// "demo", row 4 cancels it and leaves the username as "".
		assertEquals("当前未绑定，不需要取消!", ShadowToast.getTextOfLatestToast());
		Activity login = Host.show(AppLogin.class, new Intent(), null);
		((EditText) login.findViewById(R.id.usernameET)).setText("demo");
		((EditText) login.findViewById(R.id.passwordET)).setText("demo123");
		login.findViewById(R.id.loginBtn).performClick();
		assertTrue(Host.await(() -> "demo".equals(c.getSharedPreferences("user", 0).getString("username", ""))));
		row(setting, 4);
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("成功取消"));
		assertEquals("", c.getSharedPreferences("user", 0).getString("username", null));
	}

	@Test
	public void updateCheckDownloadsANewerApkOrOpensAPageAndSaysWhenUpToDate() throws Exception {
		UfService uf = Host.servers().uf();
		String[] seed = uf.version();
		Activity setting = Host.show(AppSetting.class, new Intent(), null);
		try {
			AlertDialog dialog = update(setting, null);
			assertEquals("发现新版本: V" + seed[0], shadowOf(dialog).getTitle().toString());
			assertEquals(seed[1], shadowOf(dialog).getMessage().toString());
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// The APK is saved under galnovex/galnovex/update with the file name from the seeded
			// download path.
			File apk = new File(Environment.getExternalStorageDirectory(), "galnovex/galnovex/update/app-1.1.apk");
			assertTrue(Host.await(() -> shadowOf(setting).peekNextStartedActivity() != null));
			assertArrayEquals(Files.readAllBytes(new File(StandInHttp.FILES, "update/app-1.1.apk").toPath()), Files.readAllBytes(apk.toPath()));
			Intent open = shadowOf(setting).getNextStartedActivity();
			assertEquals("file://" + apk.getAbsolutePath(), open.getDataString());
			assertEquals("application/vnd.android.package-archive", open.getType());

			// With a notes.html link, the positive button starts an ACTION_VIEW intent for that
			// URL instead of downloading.
			uf.setVersion("9.0", "notes", "update/notes.html");
			update(setting, dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			assertTrue(Host.await(() -> shadowOf(setting).peekNextStartedActivity() != null));
			Intent page = shadowOf(setting).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, page.getAction());
			assertEquals(uf.url("update/notes.html"), page.getDataString());

			// Advertising exactly the installed version yields the up-to-date toast instead of a
			// dialog.
			uf.setVersion(AppInfo.getVersion(setting), "", seed[2]);
			row(setting, 1);
			assertTrue(Host.await(() -> "已为最新版本，不需要更新！".equals(ShadowToast.getTextOfLatestToast())));
		} finally {
			uf.setVersion(seed[0], seed[1], seed[2]);
		}
	}

	@Test
	public void pushSettingOffStopsTheServiceAndOnStartsIt() {
		Activity setting = Host.show(AppSetting.class, new Intent(), null);
		Application app = setting.getApplication();
		RunningServiceInfo running = new RunningServiceInfo();
		running.service = new ComponentName(app, SpiritNotificationService.class);
		ShadowActivityManager services = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
		// Reports the push service as running so turning the setting off must stop it. The empty
		// list set later makes turning it on start it.
		services.setServices(Collections.singletonList(running));

		CheckBox push = pushScreen(setting, true);
		push.setChecked(false);
		// Leaving through the left button saves the checkbox to client_preferences and stops or
		// starts SpiritNotificationService.
		push.getRootView().findViewById(R.id.left).performClick();
		assertFalse(app.getSharedPreferences("client_preferences", 0).getBoolean("SETTINGS_NOTIFICATION_ENABLED", true));
		assertEquals(running.service, shadowOf(app).getNextStoppedService().getComponent());

		services.setServices(new ArrayList<RunningServiceInfo>());
		push = pushScreen(setting, false);
		push.setChecked(true);
		push.getRootView().findViewById(R.id.left).performClick();
		assertTrue(app.getSharedPreferences("client_preferences", 0).getBoolean("SETTINGS_NOTIFICATION_ENABLED", false));
		assertEquals(running.service, shadowOf(app).getNextStartedService().getComponent());
	}

	/** Opens "推送消息设置" and returns its checkbox, checked as expected. */
	static CheckBox pushScreen(Activity setting, boolean checked) {
		row(setting, 5);
		CheckBox push = (CheckBox) Host.follow(setting).findViewById(R.id.ispush);
		assertEquals(checked, push.isChecked());
		return push;
	}

	/** Clicks "检测新版本" and waits for a dialog other than {@code before}. */
	static AlertDialog update(Activity setting, AlertDialog before) {
		row(setting, 1);
		// Compares by identity, so the wait ends only once a new dialog has been created, even
		// while the old one is still the latest.
		assertTrue(Host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != before));
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
