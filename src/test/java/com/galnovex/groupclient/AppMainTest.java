/*
 * Opens AppMain against the version UfService advertises. It checks that the update dialog shows
 * that version and its notes, and that one back press only shows the exit warning. It also checks
 * that versions compare numerically part by part. uf.version() returns the version, the notes and
 * a third field; a test that changes them restores them in finally.
 */
package com.galnovex.groupclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.galnovex.stubs.UfService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** AppMain offers the stand-in's newer version when it opens; one back press only warns (a second exits the JVM). */
@RunWith(RobolectricTestRunner.class)
public class AppMainTest {

	@Test
	public void offersTheUpdateAtStartAndWarnsOnTheFirstBack() throws Exception {
		// seed[0] is the advertised version in the dialog title and seed[1] the notes shown as its
		// message.
		String[] seed = Host.servers().uf().version();
		Activity main = Host.show(AppMain.class, new Intent(), null);
		assertTrue(Host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本: V" + seed[0], shadowOf(dialog).getTitle().toString());
		assertEquals(seed[1], shadowOf(dialog).getMessage().toString());

		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次返回键退出程序！", ShadowToast.getTextOfLatestToast());
		// After the first back press the activity keeps running.
		assertFalse(main.isFinishing());
	}

	/** Versions compare part by part as numbers: 1.10 is newer than the installed 1.9. */
	@Test
	public void offersAVersionWithATwoDigitPart() throws Exception {
		UfService uf = Host.servers().uf();
		String[] seed = uf.version();
		Context c = RuntimeEnvironment.getApplication();
		// Sets the installed versionName to 1.9. As text "1.10" sorts before "1.9", so the dialog
		// appears only if the parts are compared as numbers, 10 > 9.
		shadowOf(c.getPackageManager()).getInternalMutablePackageInfo(c.getPackageName()).versionName = "1.9";
		uf.setVersion("1.10", seed[1], seed[2]);
		try {
			Host.show(AppMain.class, new Intent(), null);
			assertTrue(Host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
			assertEquals("发现新版本: V1.10", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		} finally {
			// Restores the seeded version so later tests see the usual offer.
			uf.setVersion(seed[0], seed[1], seed[2]);
		}
	}
}
