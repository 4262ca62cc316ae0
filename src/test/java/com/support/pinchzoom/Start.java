/*
 * Shares helpers with PhotoDetailsCommonActivityTest in both directions. The tests assert on
 * report from here, while run uses their start, page and imageWidth helpers.
 */
package com.support.pinchzoom;

import static com.support.pinchzoom.PhotoDetailsCommonActivityTest.*;

import android.graphics.*;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The app's start (README): the photo screen on -Dimages at -Dposition. It prints what the screen shows and draws it to target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	/**
	 * Builds the one-line summary that the tests assert on; e.g. index 1 of three paths with both
	 * arrows visible gives "page 2 of 3; previous shown, next shown".
	 */
	static String report(PhotoDetailsCommonActivity activity) {
		return "page " + (pager(activity).getCurrentItem() + 1) + " of " + pager(activity).getAdapter().getCount()
				+ "; previous " + (activity.previousButton.isShown() ? "shown" : "hidden") + ", next " + (activity.nextButton.isShown() ? "shown" : "hidden");
	}

	@Test
	public void run() throws Exception {
		PhotoDetailsCommonActivity activity = start(Integer.getInteger("position", 0), System.getProperty("images", "a.png,b.png,c.png").split(","));
		// Waits for the decode, so the drawn screen includes the first page's image.
		imageWidth(page(activity));
		System.out.println(report(activity));
		View screen = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; NATIVE graphics mode makes draw produce
		// real pixels.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// FileOutputStream doesn't create folders, so target/ must already exist.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/screen.png"));
	}
}
