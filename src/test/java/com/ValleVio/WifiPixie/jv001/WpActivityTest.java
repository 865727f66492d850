/*
 * Drives the studio screen, WpActivity, under Robolectric: each test opens it with the intent
 * WpService uses, taps its views, and checks both the drawn bitmaps and what a separate WpManager
 * reads back from storage. Images are compared by pixels against freshly decoded drawables,
 * because a view holds only a bitmap, not the resource it came from. The animation tests give the
 * animation thread real time and then drain the main looper, so that the frames it posted are
 * applied before anything is asserted.
 */
package com.ValleVio.WifiPixie.jv001;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.cayto.appc.sdk.android.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WpActivityTest {

	private Application app;
	/**
	 * Separate manager over the same application: it presets stored state before open() and reads
	 * back what a tap in the studio stored.
	 */
	private WpManager manager;
	/**
	 * Null until open(), so close() only tears down a studio that was actually opened.
	 */
	private ActivityController<WpActivity> controller;
	private WpActivity studio;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		manager = new WpManager(app);
	}

	@After
	public void close() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	/** Opens the studio with the intent WpService starts it with. */
	static ActivityController<WpActivity> openStudio(Application app) {
		Intent intent = new Intent(app, WpActivity.class);
		// Level extra 0; WpWidgetTest checks only that this extra is present when the widget
		// starts the studio.
		intent.putExtra(WpConsts.BP_PUT_LEVEL, 0);
		// NEW_TASK matches a start from a service context, which has no task of its own.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// setup() runs create, start, post-create, resume and visible, so the screen is laid out
		// and resumed when the test gets it.
		return Robolectric.buildActivity(WpActivity.class, intent).setup();
	}

	private void open() {
		controller = openStudio(app);
		studio = controller.get();
	}

	private ImageView image(int id) {
		return studio.findViewById(id);
	}

	private Bitmap bitmap(int id) {
		// Throws ClassCastException if the view holds a drawable other than a BitmapDrawable.
		return ((BitmapDrawable) image(id).getDrawable()).getBitmap();
	}

	private boolean shows(int viewId, int drawableId) {
		// sameAs compares the size, the config and every pixel, so a view counts as showing a
		// drawable only if its bitmap equals a fresh decode of that resource.
		return bitmap(viewId).sameAs(BitmapFactory.decodeResource(app.getResources(), drawableId));
	}

	private int colour(int drawableId, int x, int y) {
		// Used where the view shows the composed pixie, on which a whole-bitmap comparison with
		// one layer would fail.
		return BitmapFactory.decodeResource(app.getResources(), drawableId).getPixel(x, y);
	}

	private String label() {
		return ((TextView) studio.findViewById(R.id.TextView110)).getText().toString();
	}

	private void click(int id) {
		studio.findViewById(id).performClick();
	}

	/** Lets the animation thread run for real time, then runs what it posted. */
	private void waitFrames(long millis) throws InterruptedException {
		long end = System.nanoTime() + millis * 1000000L;
		while (System.nanoTime() < end) {
			// Sleeping lets the real thread advance; idle() then runs what it posted. This repeats
			// every 20 ms until the nanoTime deadline, which for 100 ms is 100,000,000 ns away.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private int countShowing(int base, int drawableId) {
		int count = 0;
		// Treats the 24 slot ids from base to base+23 as consecutive in R.
		for (int i = 0; i < 24; i++) {
			count += shows(base + i, drawableId) ? 1 : 0;
		}
		return count;
	}

	@Test
	public void studioOpensWithPixieGridProgressSignAndAnimation() throws InterruptedException {
		open();
		// Default pixie: hat 01, cloth 01 and disp 00 composed into one bitmap, checked at one
		// pixel of each layer.
		assertEquals(colour(R.drawable.img_hat_01, 48, 12), bitmap(R.id.ImageView200).getPixel(48, 12));
		assertEquals(colour(R.drawable.img_cloth_01, 48, 60), bitmap(R.id.ImageView200).getPixel(48, 60));
		assertEquals(colour(R.drawable.img_disp_00, 10, 85), bitmap(R.id.ImageView200).getPixel(10, 85));
		// 22 locked icons in the hat and cloth rows and 23 in the item and disp rows.
		assertEquals(22, countShowing(R.id.ImageView300, R.drawable.icon_hat_unreg));
		assertEquals(22, countShowing(R.id.ImageView400, R.drawable.icon_cloth_unreg));
		assertEquals(23, countShowing(R.id.ImageView500, R.drawable.icon_item_unreg));
		assertEquals(23, countShowing(R.id.ImageView600, R.drawable.icon_disp_unreg));
		assertTrue(shows(R.id.ImageView301, R.drawable.icon_item_hat01));
		assertTrue(shows(R.id.ImageView600, R.drawable.icon_item_disp00));
		// Default target hat 2, still locked, at 0 of its 2 steps. Its label reads Hat03 because
		// the labels count from 1.
		assertTrue(shows(R.id.ImageView110, R.drawable.icon_hat_unreg));
		assertTrue(shows(R.id.ImageView111, R.drawable.progress_level2_0));
		assertEquals(" : Hat03", label());
		// studio_open because the stored work state defaults to true.
		assertTrue(shows(R.id.ImageView101, R.drawable.studio_open));
		waitFrames(100);
		assertTrue(image(R.id.ImageView100).getDrawable() != null);
	}

	@Test
	public void tappingUnlockedSlotDressesAndLockedSlotBecomesTarget() {
		open();
		// Hat slot 0 is unlocked; choosing it leaves the hat pixel at 0, which is fully
		// transparent.
		click(R.id.ImageView300);
		assertEquals(0, bitmap(R.id.ImageView200).getPixel(48, 12));

		// Cloth slot 5 is locked, so the tap makes it the progress target instead of dressing the
		// pixie. The toast, stored id and index, label, level-5 bar and locked icon change, and
		// the cloth layer stays cloth 01.
		click(R.id.ImageView405);
		assertEquals(app.getString(R.string.setting) + "Cloth06", ShadowToast.getTextOfLatestToast());
		assertEquals(WpConsts.ITEMID_CLOTH, manager.getProgItemId());
		assertEquals(5, manager.getProgItemIndex());
		assertEquals(" : Cloth06", label());
		assertTrue(shows(R.id.ImageView111, R.drawable.progress_level5_0));
		assertTrue(shows(R.id.ImageView110, R.drawable.icon_cloth_unreg));
		assertEquals(colour(R.drawable.img_cloth_01, 48, 60), bitmap(R.id.ImageView200).getPixel(48, 60));
	}

	@Test
	public void wifiColourButtonsStepAndWrapAfterSeventh() {
		open();
		// Each tap moves the wifi-off image on by one index, here from 0 to 1.
		click(R.id.Button200);
		assertTrue(shows(R.id.ImageView700, R.drawable.wifi_color_01));
		// Six more taps take the index from 1 to 7, which wraps to 0, so there are seven images.
		for (int i = 0; i < 6; i++) {
			click(R.id.Button200);
		}
		assertTrue(shows(R.id.ImageView700, R.drawable.wifi_color_00));
		assertTrue(shows(R.id.ImageView800, R.drawable.wifi_color_01));
		// The wifi-on image starts at index 1, so six taps reach 7 and wrap to 0.
		for (int i = 0; i < 6; i++) {
			click(R.id.Button201);
		}
		assertTrue(shows(R.id.ImageView800, R.drawable.wifi_color_00));
	}

	@Test
	public void workTapAddsProgressAndUnlocksTargetAtSequenceEnd() throws InterruptedException {
		// Hat 2 preset to 1 of its 2 steps, so one counted tap completes it.
		manager.setProg(WpConsts.ITEMID_HAT, 2, 1);
		open();
		assertTrue(shows(R.id.ImageView101, R.drawable.studio_open));
		waitFrames(100);
		click(R.id.ImageView100);
		click(R.id.ImageView100);
		// Progress went from 1 to 2, not 3, and work is now off, so only the first of the two taps
		// counted.
		assertEquals(2, manager.getProg(WpConsts.ITEMID_HAT, 2));
		assertFalse(manager.getWorkState());
		// The unlock waits for the sequence to finish: the slot still shows the locked icon.
		assertTrue(shows(R.id.ImageView302, R.drawable.icon_hat_unreg));

		// 16 seconds of real time let the whole work sequence play out before the bar reads 2 of
		// 2, the slot unlocks and the studio closes.
		waitFrames(16000);
		assertTrue(shows(R.id.ImageView111, R.drawable.progress_level2_2));
		assertTrue(shows(R.id.ImageView302, R.drawable.icon_item_hat02));
		assertTrue(shows(R.id.ImageView101, R.drawable.studio_close));
		click(R.id.ImageView302);
		assertEquals(colour(R.drawable.img_hat_02, 48, 12), bitmap(R.id.ImageView200).getPixel(48, 12));
	}

	@Test
	public void idleTapPlaysIdleAfterSequence() throws InterruptedException {
		// With work off the studio starts closed, and a tap plays the idle sequence instead of
		// adding progress.
		manager.setWorkState(false);
		open();
		assertTrue(shows(R.id.ImageView101, R.drawable.studio_close));
		waitFrames(100);
		click(R.id.ImageView100);
		waitFrames(1600);
		// Any of these frames counts, since where the loop stands after 1.6 s of real time varies.
		int[] after = { R.drawable.cls_img_anim_0103, R.drawable.cls_img_anim_0104, R.drawable.cls_img_anim_0105,
				R.drawable.cls_img_anim_0106, R.drawable.cls_img_anim_0203, R.drawable.cls_img_anim_0204,
				R.drawable.cls_img_anim_0205, R.drawable.cls_img_anim_0206 };
		boolean playing = false;
		for (int frame : after) {
			playing |= shows(R.id.ImageView100, frame);
		}
		assertTrue(playing);
		assertEquals(0, manager.getProg(WpConsts.ITEMID_HAT, 2));
	}

	@Test
	public void adBoxShowsOnResumeAndAdsButtonOpensList() {
		open();
		// The box is visible once the studio has resumed, so need_selfads is true by then.
		assertEquals(View.VISIBLE, studio.findViewById(R.id.LinearLayoutRecommended).getVisibility());
		click(R.id.Button102);
		// Robolectric only records the start, so the test builds the list page from that intent to
		// check that it opens.
		Intent list = shadowOf(app).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("pr_list", list.getStringExtra("type"));
		Robolectric.buildActivity(WebViewActivity.class, list).setup();
	}
}
