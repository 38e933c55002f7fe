/*
 * Uses Robolectric to check that a StartAppAd load, with no ad reachable, ends in
 * onFailedToReceiveAd with the ad object itself passed back.
 */
package lorlero.expert.apps;

import static org.junit.Assert.assertSame;

import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J13: an ad load, with no ad server here, ends in the listener's failure. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	@Test
	public void aStartAppLoadReachesTheListenersFailureThroughItsLoader() throws Exception {
		final StartAppAd startAppAd = new StartAppAd(RuntimeEnvironment.getApplication());
		// A one-slot array lets the anonymous listener record the ad, because the listener can
		// only capture effectively final locals.
		final Ad[] failed = new Ad[1];
		startAppAd.loadAd(new AdEventListener() {
			@Override
			public void onReceiveAd(final Ad ad) {
				throw new AssertionError("no ad is served here");
			}

			@Override
			public void onFailedToReceiveAd(final Ad ad) {
				failed[0] = ad;
			}
		});
		// Runs queued work until the failure arrives, because the load completes asynchronously.
		Stubs.idleUntil(() -> failed[0] != null);
		assertSame(startAppAd, failed[0]);
	}
}
