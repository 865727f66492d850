/*
 * Checks that this package's launcher intent resolves to WpLauncher, and that the screen it opens
 * shows the studio_launcher text with no title bar.
 */
package com.ValleVio.WifiPixie.jv001;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WpLauncherTest {

	@Test
	public void appIconOpensLauncherScreen() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
		assertEquals(WpLauncher.class.getName(), info.activityInfo.name);

		WpLauncher launcher = Robolectric.buildActivity(WpLauncher.class, main).setup().get();
		ViewGroup content = launcher.findViewById(android.R.id.content);
		// The layout's root is the content view's first child, and the text is expected as its
		// second child, so reordering that layout breaks this test.
		ViewGroup root = (ViewGroup) content.getChildAt(0);
		TextView text = (TextView) root.getChildAt(1);
		assertEquals(launcher.getString(R.string.studio_launcher), text.getText().toString());
		assertTrue(launcher.getWindow().hasFeature(android.view.Window.FEATURE_NO_TITLE));
	}
}
