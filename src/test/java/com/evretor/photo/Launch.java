/*
 * Finds the launcher activity by asking the package manager which activity in this package answers
 * a MAIN/LAUNCHER intent, then builds it with Robolectric from that same intent. The test then
 * waits first for a card and then for that card's thumbnail to reach the image cache, so the saved
 * screen shows a picture rather than an empty card. Finally it draws the window's decor view into
 * an ARGB bitmap and writes it out as a PNG.
 */
package com.evretor.photo;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;

import com.evretor.photo.beans.DuoImage;
import com.evretor.photo.image.GDUtils;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): launches the manifest's launcher activity and saves the home
 * screen, once its first page has its cards, as target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch extends AppTestCase {

	@Test
	public void launch() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context().getPackageName());
		// get(0) throws if no activity resolves; if several do, the first one is used.
		ResolveInfo launcher = context().getPackageManager().queryIntentActivities(main, 0).get(0);
		Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
		final Activity activity = Robolectric.buildActivity(type, main).setup().get();
		final LinearLayout home = (LinearLayout) activity.findViewById(R.id.homeLayout);
		final LinearLayout cards = (LinearLayout) home.findViewById(R.id.left_lay);
		waitFor(() -> cards.getChildCount() > 0);
		// The card's image view carries its DuoImage as its tag, and that bean's source URL is the
		// image cache key waited on below.
		final DuoImage first = (DuoImage) cards.findViewById(R.id.qd_list_item_image).getTag();
		waitFor(() -> GDUtils.getImageCache(activity).get(first.getSrc()) != null);
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory, so the stream fails to open if there is
		// no target folder there.
		try (OutputStream out = new FileOutputStream("target/home.png")) {
			// PNG is lossless, so the quality value 100 has no effect on the result.
			assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
		}
	}
}
