/* Stand-in for AdMob's AdRequest: built with an optional location, sent to no ad server. */
package com.google.android.gms.ads;

import android.location.Location;

public final class AdRequest {

	final Location location;

	AdRequest(Location location) {
		this.location = location;
	}

	public static final class Builder {
		private Location location;

		public Builder setLocation(Location location) {
			this.location = location;
			return this;
		}

		public AdRequest build() {
			return new AdRequest(location);
		}
	}
}
