/* Stand-in for a StartApp helper (an ad service): the device's locale for a request. */
package com.startapp.android.publish.e;

import android.content.Context;

public final class q {
	public static String e(Context context) {
		return context.getResources().getConfiguration().getLocales().get(0).toString();
	}
}
