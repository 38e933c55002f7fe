/* Stand-in for Google Play services' ConnectionResult (an ad service's library): the one code the app reads. */
package com.google.android.gms.common;

public final class ConnectionResult {
	public static final int SUCCESS = 0;
}
