/*
 * Runs the home-screen widget end to end. Adding a widget makes WpProvider start WpService, and
 * WidgetHost applies the service's drawing to the widget so the test can read its views and tap
 * them. Tests cover the composed pixie, the wifi toggle, the tap that opens the studio, the clock
 * tick that turns work on, the receivers kept while the screen is off, and the studio's set and
 * back buttons. Choices are preset through a WpManager before the service starts, and the default
 * time zone is restored after each test.
 */
package com.ValleVio.WifiPixie.jv001;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetHost.class)
public class WpWidgetTest {

	/**
	 * Saved before any test can change it; restoreZone() puts it back.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	private Application app;
	private WpManager manager;
	private ShadowAppWidgetManager widgets;
	private int widgetId;
	private Intent started;

	@Before
	public void addWidget() {
		app = RuntimeEnvironment.getApplication();
		manager = new WpManager(app);
		// Non-default indexes, so the drawing proves the service read storage.
		manager.setImgHat(3);
		manager.setImgCloth(4);
		manager.setImgItem(5);
		manager.setImgDisp(6);
		widgets = shadowOf(AppWidgetManager.getInstance(app));
		// createWidget calls the provider's onUpdate, which asks for WpService. Robolectric only
		// records that start, so the service is built and started from the recorded intent.
		widgetId = widgets.createWidget(WpProvider.class, R.layout.widget_layout);
		started = shadowOf(app).getNextStartedService();
		Robolectric.buildService(WpService.class, started).create().startCommand(0, 1);
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	private int shown(int viewId, int x, int y) {
		// getViewFor gives the host view built from the latest RemoteViews.
		ImageView view = widgets.getViewFor(widgetId).findViewById(viewId);
		return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(x, y);
	}

	private int colour(int drawableId, int x, int y) {
		return BitmapFactory.decodeResource(app.getResources(), drawableId).getPixel(x, y);
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void tap(int viewId) {
		widgets.getViewFor(widgetId).findViewById(viewId).performClick();
		idle();
	}

	@Test
	public void addingWidgetStartsServiceWhichDrawsStoredPixieAndWifiOff() {
		assertEquals(WpService.class.getName(), started.getComponent().getClassName());
		// One pixel per layer: disp 06, body 00, cloth 04, hat 03 and item 05. The switch shows
		// wifi-off image 00, the default.
		assertEquals(colour(R.drawable.img_disp_06, 10, 85), shown(R.id.ImageView01, 10, 85));
		assertEquals(colour(R.drawable.img_body_00, 48, 30), shown(R.id.ImageView01, 48, 30));
		assertEquals(colour(R.drawable.img_cloth_04, 48, 60), shown(R.id.ImageView01, 48, 60));
		assertEquals(colour(R.drawable.img_hat_03, 48, 12), shown(R.id.ImageView01, 48, 12));
		assertEquals(colour(R.drawable.img_item_05, 80, 40), shown(R.id.ImageView01, 80, 40));
		assertEquals(colour(R.drawable.wifi_switch_00, 36, 36), shown(R.id.ImageView02, 36, 36));
	}

	@Test
	public void wifiButtonTogglesWifiAndShowsStoredOnAndOffImages() throws Exception {
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(false);
		manager.setImgWifiOff(2);
		manager.setImgWifiOn(5);
		// A BP_WIFI_TOUCH broadcast sent from another installed package does not turn wifi on.
		PackageInfo other = new PackageInfo();
		other.packageName = "org.example.other";
		shadowOf(app.getPackageManager()).installPackage(other);
		app.createPackageContext(other.packageName, 0).sendBroadcast(new Intent(WpConsts.BP_WIFI_TOUCH));
		idle();
		assertFalse(wifi.isWifiEnabled());

		// Each tap toggles wifi, but the image changes only after WIFI_STATE_CHANGED_ACTION: first
		// to stored on-image 5, then to off-image 2.
		tap(R.id.ImageView02);
		assertTrue(wifi.isWifiEnabled());
		app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
		idle();
		assertEquals(colour(R.drawable.wifi_switch_05, 36, 36), shown(R.id.ImageView02, 36, 36));

		tap(R.id.ImageView02);
		assertFalse(wifi.isWifiEnabled());
		app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
		idle();
		assertEquals(colour(R.drawable.wifi_switch_02, 36, 36), shown(R.id.ImageView02, 36, 36));
	}

	@Test
	public void pixieTapPlaysFramesThenOpensStudioOnce() throws InterruptedException {
		// Two quick taps, yet only one studio start may follow.
		widgets.getViewFor(widgetId).findViewById(R.id.ImageView01).performClick();
		widgets.getViewFor(widgetId).findViewById(R.id.ImageView01).performClick();
		int frame1 = colour(R.drawable.img_body_anim0101, 48, 30);
		int frame2 = colour(R.drawable.img_body_anim0102, 48, 30);
		Intent studio = null;
		boolean framed = false;
		for (int wait = 0; wait < 1000 && studio == null; wait++) {
			// One message at a time, so that each frame is seen before the next one comes.
			Thread.sleep(2);
			// The loop stops as soon as the studio intent appears, after at most 1000 steps.
			shadowOf(Looper.getMainLooper()).runOneTask();
			int body = shown(R.id.ImageView01, 48, 30);
			framed |= body == frame1 || body == frame2;
			studio = shadowOf(app).getNextStartedActivity();
		}
		assertTrue(framed);
		assertEquals(WpActivity.class.getName(), studio.getComponent().getClassName());
		assertTrue(studio.hasExtra(WpConsts.BP_PUT_LEVEL));
		// Leaves time for a second start from the double tap to appear; none may.
		Thread.sleep(300);
		idle();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	private void tickAtMinute(int minute) {
		long now = System.currentTimeMillis();
		// A zone whose local time is now at the given minute, 30 seconds in.
		long offset = minute * 60000L + 30000L - now % 3600000L;
		TimeZone.setDefault(new SimpleTimeZone((int) offset, "test"));
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		idle();
	}

	@Test
	public void timeTickSetsWorkOnlyAtHourAndHalfHour() {
		manager.setWorkState(false);
		// At quarter past work stays off, while on the hour and at half past it is set on.
		tickAtMinute(15);
		assertFalse(manager.getWorkState());
		tickAtMinute(0);
		assertTrue(manager.getWorkState());
		manager.setWorkState(false);
		tickAtMinute(30);
		assertTrue(manager.getWorkState());
	}

	private List<String> registeredActions() {
		List<String> actions = new ArrayList<>();
		for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
			// The provider is left out, so only the service's receivers are counted.
			if (!(wrapper.getBroadcastReceiver() instanceof WpProvider)) {
				actions.add(wrapper.getIntentFilter().getAction(0));
			}
		}
		return actions;
	}

	@Test
	public void screenOffKeepsClockAndScreenReceiversWithoutRedrawUntilScreenOn() {
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		// While the screen is off only the clock tick and the two screen receivers remain, and a
		// settings broadcast does not redraw the old hat 03.
		assertEquals(Arrays.asList(Intent.ACTION_TIME_TICK, Intent.ACTION_SCREEN_OFF, Intent.ACTION_SCREEN_ON),
				registeredActions());
		manager.setImgHat(7);
		app.sendBroadcast(new Intent(WpConsts.BP_SETTING_FIN));
		idle();
		assertEquals(colour(R.drawable.img_hat_03, 48, 12), shown(R.id.ImageView01, 48, 12));

		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		idle();
		// Screen on registers the full set of nine again, BP_SETTING_FIN among them, and redraws
		// with the stored hat 07.
		assertEquals(9, registeredActions().size());
		assertTrue(registeredActions().contains(WpConsts.BP_SETTING_FIN));
		assertEquals(colour(R.drawable.img_hat_07, 48, 12), shown(R.id.ImageView01, 48, 12));
	}

	private void press(WpActivity studio, int... ids) {
		for (int id : ids) {
			studio.findViewById(id).performClick();
		}
		idle();
	}

	@Test
	public void studioSetStoresChoicesAndRedrawsWidgetWhileBackKeepsThem() {
		manager.setProg(WpConsts.ITEMID_HAT, 4, 5);
		WpActivity studio = WpActivityTest.openStudio(app).get();
		// Chooses hat 4 and slot 0 of each other row, steps the wifi-off image from 0 to 1 and the
		// wifi-on image from 1 to 2, then sets.
		press(studio, R.id.ImageView304, R.id.ImageView400, R.id.ImageView500, R.id.ImageView600,
				R.id.Button200, R.id.Button201, R.id.Button202);
		assertTrue(studio.isFinishing());
		assertEquals(Arrays.asList(4, 0, 0, 0, 1, 2), Arrays.asList(manager.getImgHatIndex(),
				manager.getImgClothIndex(), manager.getImgItemIndex(), manager.getImgDispIndex(),
				manager.getImgWifiOffIndex(), manager.getImgWifiOnIndex()));
		// The widget is redrawn at once: hat 04, cloth 00, an item pixel of 0, disp 00, and wifi
		// image 01 since wifi is off.
		assertEquals(colour(R.drawable.img_hat_04, 48, 12), shown(R.id.ImageView01, 48, 12));
		assertEquals(colour(R.drawable.img_cloth_00, 48, 60), shown(R.id.ImageView01, 48, 60));
		assertEquals(0, shown(R.id.ImageView01, 80, 40));
		assertEquals(colour(R.drawable.img_disp_00, 10, 85), shown(R.id.ImageView01, 10, 85));
		assertEquals(colour(R.drawable.wifi_switch_01, 36, 36), shown(R.id.ImageView02, 36, 36));

		WpActivity again = WpActivityTest.openStudio(app).get();
		// Back (Button100) closes the studio without storing: hat stays 4, wifi-off stays 1, and
		// the widget still shows hat 04.
		press(again, R.id.ImageView301, R.id.Button200, R.id.Button100);
		assertTrue(again.isFinishing());
		assertEquals(4, manager.getImgHatIndex());
		assertEquals(1, manager.getImgWifiOffIndex());
		assertEquals(colour(R.drawable.img_hat_04, 48, 12), shown(R.id.ImageView01, 48, 12));
	}
}
