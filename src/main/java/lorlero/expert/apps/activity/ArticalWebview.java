/*
 * Shows a news article's web page inside the app, with an optional banner ad above it. onCreate
 * builds the ad only when Google Play services report success, then reads the title and URL from
 * the "newsName" and "newswebsource" extras and loads the URL into the WebView. Two inner clients
 * report back to the activity: one passes the load percentage to the action bar, and the other
 * keeps link taps in the same view. When the ad view exists, it is paused, resumed and destroyed
 * along with the activity, and the Back key walks the WebView history before leaving.
 */
package lorlero.expert.apps.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import expert.apps.india.news.R;

import lorlero.expert.apps.store.AppUtils;

public class ArticalWebview extends ActionBarActivity {

	private ActionBar actionBar;
	WebView webView;
	AdView adView;
	ActionBarActivity hostActivity;
	private Context appContext;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = this;
		hostActivity = this;

		this.b();
		setContentView(R.layout.activity_artical_webview);
		this.c();
		final LinearLayout layout = (LinearLayout) this
				.findViewById(R.id.adbar1);
		// The ad container starts hidden so no empty space shows. Only onAdLoaded makes it
		// visible, and a failed load hides it again.
		layout.setVisibility(View.GONE);
		  // All ad setup sits in this try. A missing Play services check or any exception skips
		  // the ad, and the page still loads because the WebView setup comes after this block.
		  try { if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext()) == ConnectionResult.SUCCESS) {
                  Location location = AppUtils.getLastLocation(getApplicationContext());
		this.adView = new AdView(ArticalWebview.this);
		adView.setAdSize(AdSize.g);
		adView.setAdUnitId("YOUR_AD_UNIT_ID");
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				layout.setVisibility(View.VISIBLE);
				super.onAdLoaded();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				layout.setVisibility(View.GONE);
				super.onAdFailedToLoad(errorCode);
			}
		});
		// The last known location is added to the request only when one exists. A null location
		// gives a plain request.
		AdRequest adRequest = location != null ? new AdRequest.Builder().setLocation(location).build() : new AdRequest.Builder().build();
		layout.addView(adView);
		adView.loadAd(adRequest);
		  } } catch (Exception exception) { System.err.println("Google Play service error :" + exception.getMessage()); }

		this.actionBar = this.getSupportActionBar();
		this.actionBar.a(true);
		String webpageUrl = "";
		String webpagename = "";
		// With no extras, the title is left unset and the empty initial URL is what reaches
		// loadUrl.
		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			webpagename = extras.getString("newsName");
			this.actionBar.a(webpagename);

			webpageUrl = extras.getString("newswebsource");
		}

		this.webView = (WebView) this.findViewById(R.id.articalwebview);
		try {
			WebSettings webSettings = this.webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			this.webView.setWebViewClient(new PageLoadClient());
			this.webView.setWebChromeClient(new ProgressChromeClient());
			webSettings.setBuiltInZoomControls(true);
			webSettings.setSupportZoom(true);
			webSettings.setDatabaseEnabled(true);
			webSettings.setDomStorageEnabled(true);
			webSettings.setUseWideViewPort(true);
			// An initial scale of 0 leaves the starting zoom to WebView's default. Together with
			// the wide viewport and overview mode, this lets the page open zoomed out to its full
			// width.
			this.webView.setInitialScale(0);
			webSettings.setLoadWithOverviewMode(true);

			// Load the page from Url
			this.webView.loadUrl(webpageUrl);

		} catch (Exception ep) {
			ep.printStackTrace();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		this.getMenuInflater().inflate(R.menu.artical_webview, menu);
		return true;
	}

	final private class ProgressChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(final WebView view, final int progress) {
			// At progress 42 the text is "Loading ...42%". At 100 that text is passed first and
			// then replaced by null in the same call.
			final String progressMessage = "Loading ..." + progress + "%";
			ArticalWebview.this.actionBar.b(progressMessage);
			if (progress == 100) {
				ArticalWebview.this.actionBar.b(null);
			}
			super.onProgressChanged(view, progress);
		}
	}

	final private class PageLoadClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(final WebView view,
				final String url) {
			// Every link is loaded in this same WebView. Returning true tells WebView the app
			// handled the navigation, so no outside browser is opened.
			view.loadUrl(url);
			return true;

		}

		@Override
		public void onPageStarted(final WebView view, final String url,
				final Bitmap icon) {
			// Both onPageStarted and onPageFinished call c(), so it runs twice for each page load.
			ArticalWebview.this.c();
			super.onPageStarted(view, url, icon);
		}

		@Override
		public void onPageFinished(final WebView view, final String page) {
			ArticalWebview.this.c();
			super.onPageFinished(view, page);
		}
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean retVal = true;

		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		final int id = item.getItemId();

		switch (id) {

		// Web news home
		case R.id.webNewsHome:
			// WebNews is started on top of this activity, which stays on the back stack.
			Intent homeIntent = new Intent(appContext, WebNews.class);
			this.startActivity(homeIntent);

			break;

		default:
			retVal = super.onOptionsItemSelected(item);
		}

		return retVal;
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		boolean retVal;
		// Back first steps through the WebView's own history. Only when no earlier page remains,
		// or the view was never found, does the default handling run.
		if (keyCode == KeyEvent.KEYCODE_BACK && this.webView != null
				&& this.webView.canGoBack()) {
			this.webView.goBack();
			retVal = true;
		} else {
			retVal = super.onKeyDown(keyCode, event);
		}
		return retVal;
	}

	@Override
	public void finish() {
		System.out.println("web task exit ......");
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// adView stays null when Play services are unavailable or the ad setup threw, which is why
		// each lifecycle method checks it.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		// The ad resumes after super.onResume, mirroring onPause, which pauses it before calling
		// super.
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}

}
