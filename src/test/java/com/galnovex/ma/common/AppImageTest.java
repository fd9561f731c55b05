/*
 * Checks AppImage's decoding and saving with Robolectric's native graphics, so bitmaps carry real
 * pixels. Files are written in a TemporaryFolder that JUnit removes after each test.
 */
package com.galnovex.ma.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppImageTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void decodeOfMissingOrEmptyFileIsNull() throws Exception {
		// A zero-byte file, a missing path and a null path must all give null rather than throw.
		File empty = tmp.newFile("empty.png");
		assertNull(AppImage.decodeFile(empty.getPath()));
		assertNull(AppImage.decodeFile(new File(tmp.getRoot(), "none.png").getPath()));
		assertNull(AppImage.decodeFile(null));
		assertNull(AppImage.decodeFile_57_57(empty.getPath()));
	}

	@Test
	public void savePicWritesReadablePng() {
		Bitmap bmp = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.RED);
		String path = new File(tmp.getRoot(), "capture.png").getPath();
		// The PNG written with 5 as the third argument reads back 20 wide and red at (3,3).
		assertTrue(AppImage.savePic(path, bmp, 5));
		Bitmap back = BitmapFactory.decodeFile(path);
		assertNotNull(back);
		assertEquals(20, back.getWidth());
		assertEquals(Color.RED, back.getPixel(3, 3));
		// decodeFile_57_57 yields width 57 from a source only 20 wide.
		assertEquals(57, AppImage.decodeFile_57_57(path).getWidth());
		// A null bitmap gives false.
		assertFalse(AppImage.savePic(path, null, 5));
	}
}
