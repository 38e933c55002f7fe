/* Stand-in for AdMob's AdSize: the banner size constant the app names. */
package com.google.android.gms.ads;

public final class AdSize {
	/**
	 * Holds no width or height, unlike AdMob's sizes.
	 */
	public static final AdSize g = new AdSize();
}
