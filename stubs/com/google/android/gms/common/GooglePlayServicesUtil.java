/* Stand-in for Google Play services' availability check: answers SUCCESS so the app's own ad code runs. */
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {
	public static int isGooglePlayServicesAvailable(Context context) {
		// Always SUCCESS in this stub, whatever the device; Google Play services checks whether it
		// is installed and current.
		return ConnectionResult.SUCCESS;
	}
}
