package com.ValleVio.WifiPixie.jv001;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.os.Parcel;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Gives the host the updateAppWidget(ComponentName, RemoteViews) form that WpService calls: the
 * views are copied across, as a device does, then applied to each of the provider's widgets.
 */
@Implements(AppWidgetManager.class)
public class WidgetHost extends ShadowAppWidgetManager {

	@Implementation
	protected void updateAppWidget(ComponentName provider, RemoteViews views) {
		Parcel parcel = Parcel.obtain();
		views.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		RemoteViews copy = RemoteViews.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		updateAppWidget(getAppWidgetIds(provider), copy);
	}
}
