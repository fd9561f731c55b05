/*
 * Drives the app's whole start under Robolectric through Host: launch the launcher activity, draw
 * frames until its splash animation ends, then follow into the tab screens and wait for the first
 * list's data. start() returns the four screens so other tests can begin from them. The test
 * method runs the same start against servers on the app's default ports, then prints and draws the
 * result.
 */
package com.galnovex.groupclient;

import android.app.Activity;
import android.app.TabActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.stubs.StandInServers;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: `mvn -B test -Dtest=AppStart` (left out of the default test run). Starts the stand-in servers on the
 * ports the app's strings name, launches the manifest's launcher activity, lets its splash animation end, follows
 * it into AppMain and the first tab's article list, prints each screen's visible text and writes
 * target/AppStart.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	/** The screens of the start against the stand-ins of {@link Host#servers()}: AppWelcome, AppMain, GalnovexMain
	 *  and its first list, loaded. */
	static Activity[] start() throws Exception {
		return start(Host.servers());
	}

	/**
	 * Each step needs the one before it: follow reads the intent the splash screen started once
	 * its animation ended. Each currentTab call builds its tab's activity inside the parent it is
	 * given.
	 */
	static Activity[] start(StandInServers servers) throws Exception {
		Activity welcome;
		TabActivity main, news;
		final GalnovexList list;
		// The list loads its cache and page 1 at once and whichever ends last fills it: the stand-in, whose
		// answers run synchronized on it, answers once the cache has been read.
		synchronized (servers.uf()) {
			welcome = Host.launch();
			Host.drawFrames(welcome, 3000);
			main = (TabActivity) Host.follow(welcome);
			news = (TabActivity) Host.currentTab(main);
			list = (GalnovexList) Host.currentTab(news);
			// This wait runs inside the lock, so the server cannot answer the list's page load
			// before its local thread reaches state 4 or 0. State 0 is the ended state that
			// Host.told checks for.
			Host.await(() -> list.mYouyouListLocalThread.getState() == 4 || list.mYouyouListLocalThread.getState() == 0);
		}
		final ListView rows = (ListView) list.findViewById(R.id.listview);
		final TextView caption = (TextView) list.findViewById(R.id.textview);
		// header and "加载更多" footer stand around the rows; the list view counts them once the adapter told it. The
		// banner caption follows once the banner thread has fetched the pictures.
		Host.await(() -> rows.getAdapter() != null && rows.getCount() > 2 && caption.length() > 0);
		return new Activity[] { welcome, main, news, list };
	}

	@Test
	public void startsAndShowsTheArticleList() throws Exception {
		Activity[] screens = start(Host.defaultServers());
		for (Activity a : screens) {
			System.out.println("== " + a.getClass().getSimpleName());
			System.out.print(Host.visibleText(a));
		}
		File png = new File("target/AppStart.png");
		// screens[1] is the outer TabActivity, and currentTab put each child window into its
		// parent's tab content. Drawing it therefore pictures the list inside both tab screens.
		Host.savePng(screens[1], png);
		System.out.println("== picture of the last screen: " + png.getAbsolutePath());
	}
}
