/*
 * Stand-in for the ad network SDK's list page (not served by any registry). The studio's Ads
 * button opens it with the extra type=pr_list; the real page shows the network's ads, which
 * are not rebuilt here. This stand-in only opens and shows which list was asked for.
 */
package jp.co.cayto.appc.sdk.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class WebViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("Ads: " + getIntent().getStringExtra("type"));
		setContentView(text);
	}
}
