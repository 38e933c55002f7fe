/* Stand-in for StartApp's AdPreferences (an ad service): the location a request is aimed at. */
package com.startapp.android.publish.model;

public class AdPreferences {

	public enum Placement {
		INAPP_FULL_SCREEN
	}

	Double latitude;
	Double longitude;

	public AdPreferences setLatitude(double latitude) {
		this.latitude = latitude;
		return this;
	}

	public AdPreferences setLongitude(double longitude) {
		this.longitude = longitude;
		return this;
	}
}
