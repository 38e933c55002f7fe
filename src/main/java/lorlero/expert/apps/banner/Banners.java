/*
 * Fills two banner slots. loadAdBanner puts a Google Mobile Ads view into a container, and
 * showLocalBanner shows the image BannerDownloader saved under files/ban/Banner.png and opens the
 * stored banner URL on tap. Both methods are static and catch their own exceptions, so a failure
 * leaves the view as it was last set.
 */
package lorlero.expert.apps.banner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.File;

import lorlero.expert.apps.store.AppPreferences;
import lorlero.expert.apps.store.AppUtils;

public final class Banners {

	public static void loadAdBanner(final LinearLayout bannerView, final Context context) {
		// The container stays hidden until the listener reports an ad, so a missing or failed ad
		// never leaves an empty slot on screen.
		bannerView.setVisibility(View.GONE);
		try {

			// Check if Google Play Services is installed on device
			final int available = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
			if (available == ConnectionResult.SUCCESS) {

				// When a last known location exists it is attached to the request; when it is
				// null, a plain request is built instead.
				final Location lastLocation = AppUtils.getLastLocation(context);
				final AdView adView = new AdView(context);
				adView.setAdSize(AdSize.g);
				adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
				final AdListener listener = new AdListener() {

					// This override of a() makes the container visible before calling the parent.
					@Override
					public void a() {
						bannerView.setVisibility(View.VISIBLE);
						super.a();
					}

					@Override
					public void onAdFailedToLoad(final int errorCode) {
						bannerView.setVisibility(View.GONE);
						super.onAdFailedToLoad(errorCode);
					}

				};
				adView.setAdListener(listener);
				final AdRequest adRequest = (lastLocation != null) ? new AdRequest.Builder()
						.setLocation(lastLocation).build() : new AdRequest.Builder().build();
				bannerView.addView(adView);
				adView.loadAd(adRequest);
			}
		} catch (Exception e) {

			System.err.println("Issue with google play service" + e.getMessage());

		}
	}

	public static void showLocalBanner(final ImageView imageView, final Context context, final Activity activity) {
		try {
			if (context.getFilesDir() != null && context.getFilesDir().getAbsolutePath() != null) {

				String dest = context.getFilesDir().getAbsolutePath() + File.separator + "ban" + File.separator
						+ "Banner.png";
				final File image = new File(dest);
				// When the file is absent, nothing changes, including the image view's visibility
				// and click handler.
				if (image.exists()) {
					final AppPreferences prefs = new AppPreferences(activity);
					imageView.setVisibility(View.VISIBLE);
					imageView.setImageBitmap(BitmapFactory.decodeFile(image.getAbsolutePath()));
					imageView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(final View v) {
							// The URL is read from preferences at click time, so a later change to
							// the stored URL takes effect without showing the banner again.
							final String url = prefs.getBannerUrl();
							final Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							activity.startActivity(i);
						}
					});

				}
			}
		} catch (Exception ex) {
		}
	}

}
