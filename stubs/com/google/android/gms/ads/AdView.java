/*
 * Stand-in for AdMob's AdView (an ad service): a View that serves no ad. Every load reports no
 * fill to the listener, so the app keeps its ad bar hidden.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public final class AdView extends View {

	/** AdMob's code for a request that got no ad. */
	private static final int ERROR_CODE_NO_FILL = 3;

	private AdListener listener;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize size) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		if (listener != null) {
			// The failure is reported at once, inside loadAd, without any request; AdMob's AdView
			// reports the outcome later, once its network request ends.
			listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
		}
	}

	/** destroy, pause and resume under their shortened names. */
	public void a() {
	}

	public void b() {
	}

	public void c() {
	}

	public void destroy() {
	}

	public void pause() {
	}

	public void resume() {
	}
}
