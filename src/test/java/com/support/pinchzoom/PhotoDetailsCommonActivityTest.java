/*
 * Robolectric tests that drive PhotoDetailsCommonActivity through real intents. Helpers build the
 * activity from an img_path array and a position, and find the current page's TouchImageView
 * through the ViewPager adapter. Others idle the main looper until ImageLoader's background decode
 * lands, and read image widths and matrix scales. Many asserts rest on the test assets' sizes,
 * which they imply: a.png is 40 px wide, b.png is 30 wide and 40 high, and c.png is 20 wide.
 * Network state is switched through the ConnectivityManager shadow.
 */
package com.support.pinchzoom;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.support.pinchzoom.Start.report;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.*;
import android.os.*;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;

import com.google.android.gms.ads.AdView;
import com.hd.fancy.designer.kurti.neck.R;
import com.sun.net.httpserver.HttpServer;
import com.support.photo.util.AdCounter;
import com.support.photo.week.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.io.*;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoDetailsCommonActivityTest {
	static final Application app = RuntimeEnvironment.getApplication();
	static final ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

	/**
	 * Builds an activity without starting it. Its intent carries the page paths as a String[]
	 * extra img_path and the start index as position, and callers choose which lifecycle steps to
	 * run.
	 */
	static ActivityController<PhotoDetailsCommonActivity> build(int position, String... paths) {
		return Robolectric.buildActivity(PhotoDetailsCommonActivity.class, new Intent(app, PhotoDetailsCommonActivity.class)
				.putExtra("img_path", paths).putExtra("position", position));
	}

	static PhotoDetailsCommonActivity start(int position, String... paths) {
		return build(position, paths).setup().get();
	}

	static ViewPager pager(Activity activity) {
		return activity.findViewById(R.id.viewpager);
	}

	/** Idles the main looper until the view shows an image, and returns that image's width. */
	static int imageWidth(ImageView view) throws InterruptedException {
		// Up to 500 rounds of 10 ms, about five seconds, so the decode thread can finish and the
		// main-thread callback it posted can run. If nothing arrives, the cast below fails with
		// NullPointerException.
		for (int i = 0; i < 500 && view.getDrawable() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
	}

	/** The current page's image view. */
	static TouchImageView page(Activity activity) {
		ViewPager pager = pager(activity);
		// instantiateItem on the current index yields the current page's fragment, whose root view
		// is the TouchImageView.
		return (TouchImageView) ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
	}

	@Test
	public void opensOnPathsAtPosition() throws Exception {
		var activity = start(1, "a.png", "b.png", "c.png");
		assertEquals("page 2 of 3; previous shown, next shown", report(activity));
		// Index 1 is b.png, 30 px wide.
		assertEquals(30, imageWidth(page(activity)));
		assertEquals("page 1 of 1; previous hidden, next hidden", report(start(0, "a.png")));
		// With no extras at all, the activity finishes itself at once.
		assertTrue(Robolectric.buildActivity(PhotoDetailsCommonActivity.class).setup().get().isFinishing());
	}

	@Test
	public void showsImageFromHttp() throws Exception {
		// Port 0 picks a free local port. The handler serves c.png's bytes for any path, so
		// ImageDecoder's http branch runs end to end.
		var server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] png = app.getAssets().open("c.png").readAllBytes();
			exchange.sendResponseHeaders(200, png.length);
			exchange.getResponseBody().write(png);
			exchange.close();
		});
		server.start();
		// c.png is 20 px wide, so 20 proves the downloaded image was shown.
		assertEquals(20, imageWidth(page(start(0, "http://127.0.0.1:" + server.getAddress().getPort() + "/c.png"))));
		server.stop(0);
	}

	@Test
	public void arrowsMoveOnePageAndNeedNetworkPast30() {
		var activity = start(1, "a.png", "b.png", "c.png");
		activity.nextButton.performClick();
		assertEquals("page 3 of 3; previous shown, next hidden", report(activity));
		activity.previousButton.performClick();
		assertEquals("page 2 of 3; previous shown, next shown", report(activity));
		// Starts at index 30 of 33 and then goes offline. The first next reaches index 31 with no
		// toast. The second is refused: the pager stays at 31 and the connection-required toast
		// appears.
		activity = start(30, Collections.nCopies(33, "a.png").toArray(new String[0]));
		shadowOf(connectivity).setActiveNetworkInfo(null);
		activity.nextButton.performClick();
		assertNull(ShadowToast.getLatestToast());
		activity.nextButton.performClick();
		assertEquals(31, pager(activity).getCurrentItem());
		assertEquals(activity.getString(R.string.connection_required_for_more), ShadowToast.getTextOfLatestToast());
	}

	static float scale(ImageView view) {
		float[] values = new float[9];
		view.getImageMatrix().getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/** Two fingers, `from` px apart, move to `to` px apart about the view's centre. */
	static void pinch(View view, float from, float to) {
		// Three events: two fingers going down `from` apart, a move to from + 40, then a move to
		// `to`, all centred on the view's middle.
		float[] spans = {from, from + 40, to};
		for (int i = 0; i < 3; i++) {
			var a = new MotionEvent.PointerCoords();
			var b = new MotionEvent.PointerCoords();
			a.x = (view.getWidth() - spans[i]) / 2;
			b.x = a.x + spans[i];
			// The second finger going down is pointer index 1, placed in the action's index bits;
			// y stays 0 and event times step by 20 ms.
			int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | 1 << 8 : MotionEvent.ACTION_MOVE;
			view.dispatchTouchEvent(MotionEvent.obtain(0, 20 * i, action, 2, new int[]{0, 1},
					new MotionEvent.PointerCoords[]{a, b}, 0, 1, 1, 0, 0, 0, 0));
		}
	}

	@Test
	public void pinchZoomsBetweenFittedAndFourTimes() throws Exception {
		var view = page(start(0, "a.png"));
		imageWidth(view);
		float fitted = scale(view);
		// a.png is 40 px wide and fills the view's width when fitted, so 40 × fitted equals the
		// view width within 1 px.
		assertEquals(view.getWidth(), 40 * fitted, 1);
		pinch(view, 200, 400);
		assertTrue(scale(view) > fitted * 1.5);
		// A tenfold span would pass the cap, so the scale stops at exactly four times fitted.
		pinch(view, 200, 2000);
		assertEquals(4 * fitted, scale(view), 0.01);
		// Shrinking below fitted makes onScale call fit(), which restores exactly fitScale.
		pinch(view, 2000, 200);
		assertEquals(fitted, scale(view), 0.001);
	}

	static int height(Uri file) throws Exception {
		// Reads the written file back from disk; b.png is 40 px high, so 40 proves that the saved
		// image is the current page's.
		return BitmapFactory.decodeStream(new FileInputStream(file.getPath())).getHeight();
	}

	/** Clicks a floating button on a screen showing b.png and returns the intent that it started. */
	static Intent click(int button) {
		var activity = start(1, "a.png", "b.png");
		activity.findViewById(button).performClick();
		var started = shadowOf(activity).getNextStartedActivity();
		// Unwraps a chooser to the intent it carries, so tests check the inner action directly.
		return Intent.ACTION_CHOOSER.equals(started.getAction()) ? started.getParcelableExtra(Intent.EXTRA_INTENT) : started;
	}

	@Test
	public void saveNeedsPermissionAndWritesTheImage() throws Exception {
		var folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), app.getString(R.string.app_name));
		var activity = start(1, "a.png", "b.png");
		activity.findViewById(R.id.fab_save).performClick();
		// Without the permission, the click requests it with code 1010 and writes nothing. The
		// folder then doesn't exist, and listFiles gives null.
		assertEquals(1010, shadowOf(activity).getLastRequestedPermission().requestCode);
		assertNull(folder.listFiles());
		shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
		activity.findViewById(R.id.fab_save).performClick();
		assertEquals(40, height(Uri.fromFile(folder.listFiles()[0])));
	}

	@Test
	public void shareSendsTheImage() throws Exception {
		shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
		var share = click(R.id.fab_share);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("image/*", share.getType());
		assertEquals(40, height(share.getParcelableExtra(Intent.EXTRA_STREAM)));
	}

	@Test
	public void setAsAttachesTheImage() throws Exception {
		var setAs = click(R.id.fab_setas);
		assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
		assertEquals("image/*", setAs.getType());
		assertEquals(40, height(setAs.getData()));
	}

	@Test
	public void setWallpaper() {
		start(1, "a.png", "b.png").findViewById(R.id.fab_setwall).performClick();
		// The system wallpaper is 30 px wide, the width of b.png, the page shown.
		assertEquals(30, shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
	}

	@Test
	public void storeLinksFallBackToTheWeb() {
		String id = app.getPackageName(), web = "https://play.google.com/store/apps/details?id=" + id;
		// With activity checking off, startActivity never throws, so the market: intent is the one
		// recorded.
		assertEquals("market://details?id=" + id, click(R.id.fab_rate).getDataString());
		assertEquals("market://search?q=pub:" + Uri.encode(app.getString(R.string.publisher)), click(R.id.fab_more).getDataString());
		var link = click(R.id.fab_share_link);
		assertEquals("text/plain", link.getType());
		assertEquals(web, link.getStringExtra(Intent.EXTRA_TEXT));
		var browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = browser.activityInfo.name = "browser";
		// Only the web URL gets a handler. Once checkActivities is on, the market: intent throws
		// and openStore falls back to the web page.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
		shadowOf(app).checkActivities(true);
		assertEquals(web, click(R.id.fab_rate).getDataString());
	}

	@Test
	public void permissionAnswersReachTheCallbacks() {
		var activity = start(0, "a.png");
		String[] write = {WRITE_EXTERNAL_STORAGE};
		// A granted answer is logged by EasyPermissions with the request code and the number
		// granted. A denied answer starts an activity for result with code 16061.
		activity.onRequestPermissionsResult(1010, write, new int[]{PackageManager.PERMISSION_GRANTED});
		assertEquals("onPermissionsGranted:1010:1", ShadowLog.getLogsForTag("EasyPermissions").get(0).msg);
		activity.onRequestPermissionsResult(1010, write, new int[]{PackageManager.PERMISSION_DENIED});
		assertEquals(16061, shadowOf(activity).getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void bannerIsHiddenOffline() {
		ViewGroup layout = start(0, "a.png").findViewById(R.id.layout);
		// Online, the banner container holds an AdView as its first child and is shown.
		assertTrue(layout.getChildAt(0) instanceof AdView && layout.isShown());
		shadowOf(connectivity).setActiveNetworkInfo(null);
		// Offline, the stub's load fails and the container isn't shown.
		assertFalse(start(0, "a.png").findViewById(R.id.layout).isShown());
	}

	/** Creates offline, then goes online before the banner's load answers; returns its container. */
	static View goOnlineAfter(ActivityController<PhotoDetailsCommonActivity> controller) {
		// Keeps the default online network so it can be restored after create.
		var online = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		controller.create();
		// The stub reads connectivity only when its posted answer runs, so restoring the network
		// before the looper idles makes that load succeed.
		shadowOf(connectivity).setActiveNetworkInfo(online);
		return controller.get().findViewById(R.id.layout);
	}

	@Test
	public void bannerShowsWhenLoadedWhileResumed() {
		var controller = build(0, "a.png");
		View layout = goOnlineAfter(controller);
		// The test expects the answer to be held while paused, leaving the container gone; resume
		// then hands the held answer over and the banner shows.
		controller.start().resume().pause();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, layout.getVisibility());
		controller.resume();
		assertEquals(View.VISIBLE, layout.getVisibility());
		controller = build(0, "a.png");
		layout = goOnlineAfter(controller);
		// Destroyed before the answer, the stub never delivers it, so the container stays gone.
		controller.destroy();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, layout.getVisibility());
	}

	@Test
	public void everyFifthPageChangeShowsTheInterstitial() {
		// AdCounter is static and outlives earlier tests, so it is reset for a known start.
		AdCounter.count = 0;
		var pager = pager(start(0, Collections.nCopies(7, "a.png").toArray(new String[0])));
		for (int i = 1; i < 5; i++) {
			pager.setCurrentItem(i);
		}
		// Four page changes show no dialog; the fifth shows the interstitial's dialog.
		assertNull(ShadowDialog.getLatestDialog());
		pager.setCurrentItem(5);
		var dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Advancing looper time by 600 ms lets the dialog close itself.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertFalse(dialog.isShowing());
		pager.setCurrentItem(6);
		// Each of the six changes found the interstitial loaded, so the counter reads 6.
		assertEquals(6, AdCounter.count);
	}

	@Test
	public void weekAdapterShowsEachItemsImage() throws Exception {
		// A plain host activity is enough, since WeekAdapter needs only a Context and a ListView
		// parent.
		var activity = Robolectric.buildActivity(Activity.class).setup().get();
		var list = new ListView(activity);
		activity.setContentView(list);
		var adapter = new WeekAdapter(activity);
		WeekItem a = new WeekItem(), b = new WeekItem();
		a.imagePath = "a.png";
		b.imagePath = "b.png";
		adapter.setItems(new ArrayList<WeekItem>(Arrays.asList(a, b)));
		list.setAdapter(adapter);
		shadowOf(Looper.getMainLooper()).idle();
		var row = list.getChildAt(0);
		// Passing row 0 as convertView for item 1 returns that same view, so rows are reused. The
		// reused row shows b.png, 30 wide, because its earlier a.png request is superseded.
		assertSame(row, adapter.getView(1, row, list));
		assertEquals(30, imageWidth(row.findViewById(R.id.image_mask)));
		assertEquals(30, imageWidth(list.getChildAt(1).findViewById(R.id.image_mask)));
		adapter.getView(0, row, list);
		// Rebinding the row to item 0 replaces its image with a.png, 40 wide.
		assertEquals(40, imageWidth(row.findViewById(R.id.image_mask)));
		adapter.setItems(null);
		// Null items leave an empty adapter rather than an error.
		assertEquals(0, adapter.getCount());
	}
}
