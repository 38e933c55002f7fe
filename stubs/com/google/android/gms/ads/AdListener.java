/* Stand-in for AdMob's AdListener: the events the app overrides; a() is the loaded event under its shortened name. */
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void a() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
