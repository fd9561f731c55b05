/*
 * Seeds both server addresses in the "setting" store, opens AppSetServerIP from AppSetting's row 6
 * and checks that its fields show them. A blank second address is refused and nothing is stored.
 * Valid addresses are saved under "server" and "server1" and the screen finishes. A news list
 * request must then reach UfService, which only the new address can do.
 */
package com.galnovex.groupclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.galnovex.ma.common.AppIO;
import com.galnovex.stubs.StandInServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** AppSetServerIP, opened from AppSetting's last row, shows and stores both server addresses; the lists then use them. */
@RunWith(RobolectricTestRunner.class)
public class AppSetServerIPTest {

	@Test
	public void refusesAnEmptyAddressAndSavesBoth() throws Exception {
		StandInServers s = Host.servers();
		Context c = RuntimeEnvironment.getApplication();
		AppIO.write(c, "setting", "server", "127.0.0.1:1");
		AppIO.write(c, "setting", "server1", "127.0.0.1:2");
		Activity setting = Host.show(AppSetting.class, new Intent(), null);
		AppSettingTest.row(setting, 6);
		Activity screen = Host.follow(setting);
		assertTrue(screen instanceof AppSetServerIP);
		EditText server = (EditText) screen.findViewById(R.id.serverET);
		EditText server1 = (EditText) screen.findViewById(R.id.serverET1);
		assertEquals("127.0.0.1:1", server.getText().toString());
		assertEquals("127.0.0.1:2", server1.getText().toString());

		server.setText("127.0.0.1:" + s.ufPort());
		// A single space counts as empty, so the check ignores surrounding blanks.
		server1.setText(" ");
		screen.findViewById(R.id.right).performClick();
		assertEquals("服务器地址不能为空！", ShadowToast.getTextOfLatestToast());
		// The refused save also left the first address untouched, though its field was valid.
		assertEquals("127.0.0.1:1", AppIO.read(c, "setting", "server"));
		assertFalse(screen.isFinishing());

		server1.setText("127.0.0.1:" + s.solutionPort());
		screen.findViewById(R.id.right).performClick();
		assertEquals("保存成功!", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
		assertEquals("127.0.0.1:" + s.ufPort(), AppIO.read(c, "setting", "server"));
		assertEquals("127.0.0.1:" + s.solutionPort(), AppIO.read(c, "setting", "server1"));

		// the old address is dead: only the new one reaches the stand-in
		int asked = s.uf().posts("/UFService/jryy/articlelist/1");
		AppSettingTest.news();
		assertTrue(Host.await(() -> s.uf().posts("/UFService/jryy/articlelist/1") > asked));
	}
}
