/*
 * Runs one ad load on a background thread and reports the outcome on the UI thread. doInBackground
 * passes to a(Void...), which calls the subclass's a() for a raw result and its a(Object) to judge
 * it. onPostExecute passes that Boolean to a(Boolean), which marks the Ad ready or resets it.
 * Subclasses build their request with c() and may set f to explain a failure.
 */
package com.startapp.android.publish.c;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.e.q;
import com.startapp.android.publish.model.AdPreferences;
import com.startapp.android.publish.model.GetAdRequest;

/**
 * Class for loading a single ad.
 */
public abstract class d extends AsyncTask<Void, Void, Boolean> {
	/**
	 * Error text copied onto the Ad when loading fails; it stays null unless a subclass sets it.
	 */
	protected String f = null;
	protected final Context a;
	protected final AdPreferences c;
	protected final Ad b;
	protected final AdEventListener d;
	protected AdPreferences.Placement e;

	public d(Context context, Ad ad, AdPreferences adPreferences,
			AdEventListener adEventListener, AdPreferences.Placement placement) {
		this.a = context;
		this.b = ad;
		this.c = adPreferences;
		this.d = adEventListener;
		this.e = placement;
	}

	/**
	 * True only when the package is installed at the given version or newer, e.g. installed 12
	 * against required 10 gives true; a package that is not installed gives false.
	 */
	protected static boolean a(Context context,
			String packageName, int versionCode) {
		PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(packageName,
					PackageManager.GET_META_DATA);
			if (packageInfo.versionCode >= versionCode) {
				return true;
			} else {
				return false;
			}
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return a(params);
	}

	protected Boolean a(Void... params) {
		Object result = a();
		return a(result);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		a(result);
	}
	
	/**
	 * On success only the state changes and the listener is not called here; the listener hears
	 * only about failures.
	 */
	protected void a(Boolean result){
		super.onPostExecute(result);
		if (result) {
			b.setState(Ad.AdState.READY);
		} else {
			b.setState(Ad.AdState.UN_INITIALIZED);
			b.setErrorMessage(f);
			if (d != null) {
				d.onFailedToReceiveAd(b);
			}
		}
	}

	/**
	 * Returns true if result is valid
	 */
	protected abstract boolean a(Object result);

	/**
	 * Runs on the background thread, and its return value goes straight to a(Object).
	 */
	protected abstract Object a();

	protected GetAdRequest c() {
		final GetAdRequest request = new GetAdRequest();
		request.fillApplicationDetails(a, c);
		request.fillAdPreferences(c, e, q.e(a));
		return request;
	}
}
