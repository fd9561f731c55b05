/*
 * Tests the article page's share button end to end. Each test starts from AppStart's screens or
 * shows a detail page directly, fires the WebView's load callbacks, taps share and picks a way
 * from the latest alert dialog by its label. What leaves the app is read from static recorders on
 * the SDK classes or from the intents Robolectric recorded, so clearStandIns must run before each
 * test. RenderedPage supplies the page picture that the share path saves as mShareImagePath.
 */
package com.galnovex.groupclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.groupclient.model.GalnovexArticle;
import com.galnovex.ma.share.AccessTokenKeeper;
import com.galnovex.ma.share.AppShareActivity;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory.StandInWXAPI;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.weibo.api.TAPI;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.webview.OAuthV2AuthorizeWebView;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.api.StatusesAPI;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Sharing an article from its page: the ways dialog, Sina and Tencent Weibo, WeChat, e-mail, the share text. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ArticleShareTest.RenderedPage.class)
public class ArticleShareTest {

	/** Plays the web engine's part the share button needs: a picture of the loaded page. Robolectric's engine
	 *  neither measures nor draws, so the page is a white picture of the size its frame gives the WebView. */
	@Implements(WebView.class)
	public static class RenderedPage extends ShadowWebView {
		@RealObject
		WebView view;

		@Implementation
		protected Picture capturePicture() {
			Picture p = new Picture();
			// The parent's size is used because the WebView itself is never measured here. The
			// picture therefore matches the frame, which dialogListsTheArticlesShareWays checks
			// against the decoded image file.
			View frame = (View) view.getParent();
			Canvas c = p.beginRecording(frame.getWidth(), frame.getHeight());
			c.drawColor(Color.WHITE);
			p.endRecording();
			return p;
		}
	}

	@Before
	public void clearStandIns() {
		// These lists are static and live for the whole JVM. Without clearing them, counts such as
		// the two Sina posts would include posts from other tests.
		StatusesAPI.posted.clear();
		TAPI.posted.clear();
		StandInWXAPI.sentReqs.clear();
	}

	/** Opens the article of the list's given row and taps share once its page has loaded. */
	private static GalnovexArticleDetail share(Activity list, int row) {
		ListView rows = (ListView) list.findViewById(R.id.listview);
		// Position 0 of the list is its header, so row 1 is the first article, and the tap hands
		// the list the child view at the same index.
		rows.performItemClick(rows.getChildAt(row), row, rows.getItemIdAtPosition(row));
		return share((GalnovexArticleDetail) Host.follow(list));
	}

	/** The first article of the recommend list, after the app's start, with its share dialog shown. */
	private static GalnovexArticleDetail share() throws Exception {
		return share(AppStart.start()[3], 1);
	}

	private static GalnovexArticleDetail share(GalnovexArticleDetail page) {
		// The load callbacks must fire first, since share follows only once the page has loaded.
		// R.id.closed is tapped before share.
		shadowOf((WebView) page.findViewById(R.id.webview)).performSuccessfulPageLoadClientCallbacks();
		page.findViewById(R.id.closed).performClick();
		page.findViewById(R.id.share).performClick();
		return page;
	}

	private static void choose(String way) {
		AlertDialog ways = ShadowAlertDialog.getLatestAlertDialog();
		// The label must be one of the dialog's items; the click goes to its index in the item
		// array.
		shadowOf(ways).clickOnItem(Arrays.asList(shadowOf(ways).getItems()).indexOf(way));
	}

	private static void tapShare(Activity editor) {
		editor.findViewById(R.id.right).performClick();
		// A condition that already holds makes await idle the main looper exactly once, so
		// whatever the tap posted there runs before the next step.
		Host.await(() -> true);
	}

	@Test
	public void dialogListsTheArticlesShareWays() throws Exception {
		Activity list = AppStart.start()[3];
		share(list, 1);
		assertArrayEquals(new CharSequence[] { "新浪微博", "腾讯微博", "微信", "邮箱" },
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
		// The same list opens a second article, which allows no share way. The page shows a toast
		// instead of the dialog, but its page picture is still saved.
		GalnovexArticleDetail none = share(list, 2); // article 102 allows no way
		assertEquals("", none.mArticle.shareways);
		assertEquals("此文章不允许分享！", ShadowToast.getTextOfLatestToast());
		Bitmap page = BitmapFactory.decodeFile(none.mShareImagePath);
		View frame = (View) none.findViewById(R.id.webview).getParent();
		assertEquals(frame.getWidth() + "x" + frame.getHeight(), page.getWidth() + "x" + page.getHeight());
	}

	@Test
	public void sinaSignsInThenPostsTextAndPicture() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Oauth2AccessToken old = new Oauth2AccessToken("old", null);
		// The token expired one second ago, so the first tap's post is refused and the token
		// dropped.
		old.setExpiresTime(System.currentTimeMillis() - 1000);
		AccessTokenKeeper.keepAccessTokenForSinaWeibo(app, old);
		GalnovexArticleDetail page = share();
		choose("新浪微博");
		Activity editor = Host.follow(page);
		String text = ((EditText) editor.findViewById(R.id.content)).getText().toString();
		assertTrue(text, text.startsWith("文章标题：" + page.mArticle.title + "。浓缩观点：" + page.mArticle.idea));
		// The tip counts the characters of the prefilled text; a 97-character text, for example,
		// gives 共97字.
		assertEquals("共" + text.length() + "字", ((TextView) editor.findViewById(R.id.tip)).getText().toString());
		tapShare(editor); // the expired token is refused and dropped
		assertNull(AccessTokenKeeper.readAccessTokenForSinaWeibo(app));
		tapShare(editor); // signs in
		assertEquals("登录成功！请点击分享！", ShadowToast.getTextOfLatestToast());
		String token = AccessTokenKeeper.readAccessTokenForSinaWeibo(app).getToken();
		// The third tap holds a valid token and posts the text alone, so the first recorded status
		// has a null file.
		tapShare(editor);
		assertTrue(editor.isFinishing());
		// Sharing again from the same page opens a new editor. With the image box checked, the
		// second post carries the saved page picture.
		share(page);
		choose("新浪微博");
		editor = Host.follow(page);
		((CheckBox) editor.findViewById(R.id.hasimage)).setChecked(true);
		tapShare(editor);
		assertTrue(editor.isFinishing());
		assertEquals(2, StatusesAPI.posted.size());
		StatusesAPI.Status text1 = StatusesAPI.posted.get(0), pic = StatusesAPI.posted.get(1);
		assertEquals(text.trim() + "|null|" + token, text1.status + "|" + text1.file + "|" + text1.token);
		assertEquals(text.trim() + "|" + page.mShareImagePath + "|" + token, pic.status + "|" + pic.file + "|" + pic.token);
	}

	@Test
	public void tencentAuthorizesThenPosts() throws Exception {
		GalnovexArticleDetail page = share();
		choose("腾讯微博");
		AppShareActivity editor = (AppShareActivity) Host.follow(page);
		tapShare(editor);
		ShadowActivity.IntentForResult asked = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(20, asked.requestCode);
		// The authorize screen is built straight from the requested intent and only created.
		// Whatever result it set is then handed back to the editor as the reply to that request.
		Activity auth = Robolectric.buildActivity(OAuthV2AuthorizeWebView.class, asked.intent).create().get();
		shadowOf(editor).receiveResult(asked.intent, shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());
		assertEquals("登录成功！请点击分享！", ShadowToast.getTextOfLatestToast());
		// This reads back the token the reply stored, so the post can be matched against its
		// access token and openid.
		OAuthV2 kept = AccessTokenKeeper.readAccessTokenForTencentWeibo(editor, new OAuthV2(""));
		((CheckBox) editor.findViewById(R.id.hasimage)).setChecked(true);
		tapShare(editor);
		assertTrue(editor.isFinishing());
		assertEquals(1, TAPI.posted.size());
		TAPI.Post post = TAPI.posted.get(0);
		assertEquals(kept.getAccessToken() + "|" + kept.getOpenid() + "|" + page.mShareImagePath,
				post.accessToken + "|" + post.openid + "|" + post.picPath);
		assertTrue(post.content.startsWith("文章标题：" + page.mArticle.title));
	}

	@Test
	public void wechatSendsTheWebpageToFriendAndMoments() throws Exception {
		GalnovexArticleDetail page = share();
		choose("微信");
		// Choosing WeChat opens a second dialog, now the latest one, whose items pick the friend
		// or moments scene.
		choose("微信好友");
		share(page);
		choose("微信");
		choose("微信朋友圈");
		// The count is awaited rather than read at once, so any work the two choices left queued
		// can finish first.
		assertTrue(Host.await(() -> StandInWXAPI.sentReqs.size() == 2));
		int scenes = 0;
		for (SendMessageToWX.Req req : StandInWXAPI.sentReqs) {
			// Each scene sets its own bit: scenes 0 and 1 give 1 | 2 = 3. Two requests to the same
			// scene would give only 1 or 2.
			scenes |= 1 << req.scene;
			assertEquals(page.mArticle.url, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
			assertEquals(page.mArticle.title + "|" + page.mArticle.idea, req.message.title + "|" + req.message.description);
			// 32 * 1024 is 32768 bytes, the largest thumbnail this test accepts.
			assertTrue(req.message.thumbData.length <= 32 * 1024);
			Bitmap thumb = BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length);
			assertEquals("the article's 320x160 image", "150x75", thumb.getWidth() + "x" + thumb.getHeight());
		}
		assertEquals("session and timeline", 3, scenes);
	}

	@Test
	public void emailChooserCarriesSubjectTextAndPicture() throws Exception {
		GalnovexArticleDetail page = share();
		choose("邮箱");
		Intent chooser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the actual mail intent as its EXTRA_INTENT extra.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", mail.getType());
		GalnovexArticle a = page.mArticle;
		assertEquals("[示例应用推荐]" + a.title, mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("文章标题：" + a.title + "。浓缩观点：" + a.idea + "... 链接地址：" + a.url + " [Contoso推荐]",
				mail.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Uri.fromFile(new File(page.mShareImagePath)), mail.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	/** The text for Sina for a title that leaves the idea {@code room} characters of the 140. */
	private static String sinaText(int room) {
		String url = "http://127.0.0.1/a.html", idea = "一二三四五六七八九十";
		// The title is sized so that, with the fixed parts, exactly room characters of the 140
		// remain for the idea. With room 3 the idea shows its first three characters and the
		// ellipsis, and the text fills all 140.
		char[] title = new char[140 - room - ("文章标题：。浓缩观点：...链接地址：" + url + " [Contoso官方app推荐]").length()];
		Arrays.fill(title, '题');
		GalnovexArticle a = new GalnovexArticle("9", new String(title), idea, "", "3", "", "", "1", "", "1", "0", "0",
				"", url, "0", "0", "1");
		// The page is shown directly, with the built article as the intent's "article" extra, so
		// any title length can be tried.
		GalnovexArticleDetail page = share(Host.show(GalnovexArticleDetail.class,
				new Intent(RuntimeEnvironment.getApplication(), GalnovexArticleDetail.class).putExtra("article", a), null));
		choose("新浪微博");
		// The Sina choice starts the editor with its text in the "content" extra, so reading the
		// intent needs no editor to be built.
		return shadowOf(page).getNextStartedActivity().getStringExtra("content");
	}

	@Test
	public void shareTextAtThe140Edge() {
		String fits = sinaText(3);
		assertEquals(140, fits.length());
		assertTrue(fits, fits.contains("浓缩观点：一二三..."));
		// over the budget there is no room for the idea: title and link alone
		assertTrue(sinaText(-1).contains("。链接地址："));
		assertTrue(sinaText(-9).contains("。链接地址："));
	}
}
