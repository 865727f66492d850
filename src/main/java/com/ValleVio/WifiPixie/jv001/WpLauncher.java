/*
 * Shows the launcher layout without a title bar, after the AdsActivity superclass has run its own
 * onCreate.
 */
package com.ValleVio.WifiPixie.jv001;

import android.os.Bundle;
import android.view.Window;

public class WpLauncher extends AdsActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);	// NO TITLE BAR
		setContentView(R.layout.launcher_layout);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
