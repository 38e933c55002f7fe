/*
 * Stand-in for StartApp's StartAppAd (an ad service) that serves no ad. A load runs StartApp's own
 * single-ad loader, com.startapp.android.publish.c.d, which builds the request; with no ad server
 * here it gets no ad, and d tells the listener so.
 */
package com.startapp.android.publish;

import android.app.Activity;
import android.content.Context;

import com.startapp.android.publish.c.d;
import com.startapp.android.publish.model.AdPreferences;

public class StartAppAd extends Ad {

	private final Context context;

	public StartAppAd(Context context) {
		this.context = context;
	}

	public static void init(Activity activity, String developerId, String appId) {
		StartAppSDK.init(activity, developerId, appId);
	}

	/**
	 * Does nothing in this stub; in StartApp's SDK this call shows its slider ad on the activity.
	 */
	public static void showSlider(Activity activity) {
	}

	/** Nothing is ever loaded, so there is nothing to show. */
	public boolean showAd() {
		return false;
	}

	public void loadAd() {
		loadAd(new AdPreferences(), null);
	}

	public void loadAd(AdEventListener listener) {
		loadAd(new AdPreferences(), listener);
	}

	public void loadAd(AdPreferences preferences, AdEventListener listener) {
		new NoServerLoader(context, this, preferences, listener).execute();
	}

	public void onResume() {
	}

	private static final class NoServerLoader extends d {

		NoServerLoader(Context context, Ad ad, AdPreferences preferences, AdEventListener listener) {
			super(context, ad, preferences, listener, AdPreferences.Placement.INAPP_FULL_SCREEN);
		}

		@Override
		protected Object a() {
			c();
			f = "No ad server";
			return null;
		}

		@Override
		protected boolean a(Object result) {
			return result != null;
		}
	}
}
