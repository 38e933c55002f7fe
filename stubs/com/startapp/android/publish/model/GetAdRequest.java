/* Stand-in for StartApp's GetAdRequest (an ad service): gathers what a request would send. */
package com.startapp.android.publish.model;

import android.content.Context;

public class GetAdRequest {

	String packageName;
	Double latitude;
	Double longitude;
	AdPreferences.Placement placement;
	String locale;

	public void fillApplicationDetails(Context context, AdPreferences preferences) {
		packageName = context.getPackageName();
	}

	public void fillAdPreferences(AdPreferences preferences, AdPreferences.Placement placement, String locale) {
		latitude = preferences.latitude;
		longitude = preferences.longitude;
		this.placement = placement;
		this.locale = locale;
	}
}
