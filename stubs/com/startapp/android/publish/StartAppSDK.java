/* Stand-in for StartApp's SDK entry point (an ad service): there is no account to start here. */
package com.startapp.android.publish;

import android.app.Activity;

public final class StartAppSDK {
	public static void init(Activity activity, String developerId, String appId) {
	}
}
