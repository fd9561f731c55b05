/*
 * Drives AppShareWXActivity through its three share types, which the "type" extra tells apart.
 * With "0" the activity signs in to Sina Weibo when no token is kept, then posts the status with
 * the given file. With "2" it sends WeChat a web page message, with a thumbnail made from an image
 * URL. With "1" it posts to Tencent Weibo using a token stored beforehand. The SDK stubs record
 * what the activity sends in static lists, which each test clears first and reads back at the end.
 */
package com.galnovex.ma.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.CheckBox;

import com.galnovex.groupclient.Host;
import com.galnovex.groupclient.R;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory.StandInWXAPI;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.weibo.api.TAPI;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.weibo.sdk.android.api.StatusesAPI;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** AppShareWXActivity (started by nothing in the app): it shares the file it is given, to Sina Weibo and WeChat, and posts to Tencent Weibo off the UI thread. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppShareWXActivityTest {

	/**
	 * Builds the launch intent with every extra the activity reads, with only "type" and "file"
	 * varying, and takes the activity through setup() to a resumed state.
	 */
	private static Activity open(String type, String file) {
		Context app = RuntimeEnvironment.getApplication();
		Intent i = new Intent(app, AppShareWXActivity.class).putExtra("key", "k").putExtra("secret", "s")
				.putExtra("url", "http://127.0.0.1/a.html").putExtra("type", type).putExtra("title", "标题")
				.putExtra("content", "内容").putExtra("file", file);
		return Robolectric.buildActivity(AppShareWXActivity.class, i).setup().get();
	}

	@Test
	public void sharesItsGivenFile() throws Exception {
		// The recording lists are static, so entries left by an earlier test would shift the
		// get(0) reads below.
		StatusesAPI.posted.clear();
		StandInWXAPI.sentReqs.clear();
		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "given.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Activity sina = open("0", png.getPath()); // no token yet: signs in at once
		Host.await(() -> true);
		assertEquals("登录成功！请点击分享！", ShadowToast.getTextOfLatestToast());
		((CheckBox) sina.findViewById(R.id.hasimage)).setChecked(true);
		sina.findViewById(R.id.right).performClick();
		assertTrue(Host.await(sina::isFinishing));
		// The status is the "content" extra, and because hasimage is checked, the file is the path
		// given in "file".
		assertEquals("内容|" + png.getPath(), StatusesAPI.posted.get(0).status + "|" + StatusesAPI.posted.get(0).file);

		String image = "http://127.0.0.1:" + Host.servers().ufPort() + "/news/img/a101.png";
		Activity wx = open("2", image);
		assertTrue(Host.await(() -> StandInWXAPI.sentReqs.size() == 1 && wx.isFinishing()));
		SendMessageToWX.Req req = StandInWXAPI.sentReqs.get(0);
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertEquals("http://127.0.0.1/a.html", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		Bitmap thumb = BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length);
		// A 320x160 image keeps its 2:1 ratio when scaled to 150 wide: 320/160 = 150/75.
		assertEquals("the given 320x160 image", "150x75", thumb.getWidth() + "x" + thumb.getHeight());
		assertEquals("成功，bitmap", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tencentShareWithAStoredTokenPostsOffTheUiThread() {
		TAPI.posted.clear();
		OAuthV2 token = new OAuthV2("http://127.0.0.1/a.html");
		token.setAccessToken("t");
		AccessTokenKeeper.keepAccessTokenForTencentWeibo(RuntimeEnvironment.getApplication(), token);
		Activity tencent;
		synchronized (TAPI.posted) { // a post on the UI thread would get through this lock
			tencent = open("1", null);
			// An empty list here shows nothing was posted on this thread during setup. A post from
			// another thread waits on TAPI's lock until this block ends, and the next line awaits
			// it.
			assertTrue(TAPI.posted.isEmpty());
		}
		assertTrue(Host.await(tencent::isFinishing));
		assertEquals("内容", TAPI.posted.get(0).content);
	}
}
