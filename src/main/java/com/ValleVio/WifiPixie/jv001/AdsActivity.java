package com.ValleVio.WifiPixie.jv001;

import android.app.Activity;
import android.view.View;

/**
 * Base activity of the app's screens: shows the screen's ad box when the screen asks for it.
 * The ads themselves are the ad network's.
 */
public class AdsActivity extends Activity
{
	protected boolean need_selfads = false;

	/**
	 * 自己広告表示
	 */
	protected void dispSelfAds()
	{
		View adBox = findViewById(R.id.LinearLayoutRecommended);
		adBox.setVisibility(need_selfads ? View.VISIBLE : View.GONE);
	}
}
