/* Stand-in for StartApp's AdEventListener (an ad service): told whether a load got an ad. */
package com.startapp.android.publish;

public interface AdEventListener {
	void onReceiveAd(Ad ad);

	void onFailedToReceiveAd(Ad ad);
}
