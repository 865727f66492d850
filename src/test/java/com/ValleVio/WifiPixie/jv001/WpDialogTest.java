/*
 * Tests the save, load and cancel paths of WpDialog, which the studio's SD button starts. Each
 * button's result code is fed back into the studio, and the test then checks stored choices,
 * progress, toasts and files. Setup links the device-style files path under Environment's data
 * folder to the app's files directory, so both paths reach the same files, and close() removes the
 * link again. Each round trip drains the main looper before anything is asserted.
 */
package com.ValleVio.WifiPixie.jv001;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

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
public class WpDialogTest {

	private Application app;
	private WpManager manager;
	private File deviceFiles;
	private ActivityController<WpActivity> controller;

	/** Does the device's part: /data/data/<package>/files under Environment's data folder leads to the app's files. */
	@Before
	public void linkDeviceFiles() throws IOException {
		app = RuntimeEnvironment.getApplication();
		manager = new WpManager(app);
		deviceFiles = new File(Environment.getDataDirectory(), "data/" + app.getPackageName() + "/files");
		deviceFiles.getParentFile().mkdirs();
		// Clears a link left by an earlier test, since createSymbolicLink fails when the path
		// already exists.
		Files.deleteIfExists(deviceFiles.toPath());
		Files.createSymbolicLink(deviceFiles.toPath(), app.getFilesDir().toPath());
	}

	@After
	public void close() throws IOException {
		Files.deleteIfExists(deviceFiles.toPath());
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	private WpActivity studio() {
		return controller.get();
	}

	/** Opens WpDialog from the studio's SD button, taps one of its buttons and hands the result back. */
	private void dialog(int buttonId) {
		studio().findViewById(R.id.Button101).performClick();
		// Robolectric records the intent instead of launching it, and the dialog is built from
		// that record.
		Intent request = shadowOf(app).getNextStartedActivity();
		WpDialog dialog = Robolectric.buildActivity(WpDialog.class, request).setup().get();
		dialog.findViewById(buttonId).performClick();
		assertTrue(dialog.isFinishing());
		// Delivers the dialog's result code to the studio as onActivityResult would receive it,
		// with no data intent.
		shadowOf(studio()).receiveResult(request, shadowOf(dialog).getResultCode(), null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String label() {
		return ((TextView) studio().findViewById(R.id.TextView110)).getText().toString();
	}

	@Test
	public void savedChoicesAndProgressComeBackOnLoad() {
		// Progress 5 on hat 4 lets slot 304 be chosen. The cloth slot 5 tap makes that slot the
		// target, and Button202 stores the choices and closes the studio.
		manager.setProg(WpConsts.ITEMID_HAT, 4, 5);
		controller = WpActivityTest.openStudio(app);
		studio().findViewById(R.id.ImageView304).performClick();
		studio().findViewById(R.id.ImageView405).performClick();
		studio().findViewById(R.id.Button202).performClick();
		controller.pause().stop().destroy();

		controller = WpActivityTest.openStudio(app);
		// Save shows save_done and writes bp00view4 under the package folder on external storage.
		dialog(R.id.Button1000);
		assertEquals(app.getString(R.string.save_done), ShadowToast.getTextOfLatestToast());
		assertTrue(new File(Environment.getExternalStorageDirectory(), app.getPackageName() + "/bp00view4").exists());

		// Every saved value is changed, so that a load can be seen to restore it.
		manager.setImgHat(0);
		manager.setProg(WpConsts.ITEMID_HAT, 4, 0);
		manager.setProgItemId(WpConsts.ITEMID_HAT);
		manager.setProgItemIndex(2);
		// Button1002 returns without loading: hat index stays 0. The label still reads Cloth06
		// although storage now says hat 2.
		dialog(R.id.Button1002);
		assertEquals(0, manager.getImgHatIndex());
		assertEquals(" : Cloth06", label());

		// Load restores hat 4, its progress 5 and the pixie drawing, and the last broadcast sent
		// is BP_SETTING_FIN.
		dialog(R.id.Button1001);
		assertEquals(app.getString(R.string.load_done), ShadowToast.getTextOfLatestToast());
		assertEquals(4, manager.getImgHatIndex());
		assertEquals(5, manager.getProg(WpConsts.ITEMID_HAT, 4));
		assertEquals(" : Cloth06", label());
		ImageView pixie = studio().findViewById(R.id.ImageView200);
		assertEquals(BitmapFactory.decodeResource(app.getResources(), R.drawable.img_hat_04).getPixel(48, 12),
				((BitmapDrawable) pixie.getDrawable()).getBitmap().getPixel(48, 12));
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals(WpConsts.BP_SETTING_FIN, sent.get(sent.size() - 1).getAction());
	}

	@Test
	public void saveThatCannotWriteABackupIsNotToldDone() {
		manager.setImgBody(0);
		// A non-empty bp02img directory under the package folder is in the save's way, so the save
		// shows no_save_dir rather than save_done.
		new File(Environment.getExternalStorageDirectory(), app.getPackageName() + "/bp02img/in-the-way").mkdirs();
		controller = WpActivityTest.openStudio(app);
		dialog(R.id.Button1000);
		assertEquals(app.getString(R.string.no_save_dir), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loadWithNothingSavedToastsNoLoadFile() {
		// Hat 6 is stored so that a failed load can be seen to leave it unchanged.
		manager.setImgHat(6);
		controller = WpActivityTest.openStudio(app);
		dialog(R.id.Button1001);
		assertEquals(app.getString(R.string.no_load_file), ShadowToast.getTextOfLatestToast());
		assertEquals(6, manager.getImgHatIndex());
	}
}
