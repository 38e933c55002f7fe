/*
 * Lists the user's subscribed news items grouped by category in an expandable list, and opens a
 * feed reader when an item is tapped. onCreate first sets up StartApp ads: a slider, an
 * interstitial and a banner that appears only once an ad is received. It then loads the
 * "subsconfig" config and a local banner, and builds the group names and per-group children from
 * the static AppPreferences.instance recent list. A child tap starts RssReaderActivity with the
 * group as "type" and the child as "newsname", and a static counter shows a fresh interstitial on
 * every third tap. The options menu opens web news, the market rating page, a text share intent or
 * the about screen.
 */
package lorlero.expert.apps.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.banner.Banner;
import com.startapp.android.publish.model.AdPreferences;

import expert.apps.india.news.R;

import java.util.List;
import java.util.Map;

import lorlero.expert.apps.banner.Banners;
import lorlero.expert.apps.model.Book;
import lorlero.expert.apps.store.AppPreferences;
import lorlero.expert.apps.store.AppUtils;
import lorlero.expert.apps.store.NewsExpandableAdapter;

/**
 * Activity which displays News subscriber Home page containing 1st level News Article list
 * It maintains the list of subscribed News category.
 * 
 */
public class FeedsHomeActivity extends ActionBarActivity {

	private Context appContext = null;
	private List<String> groupNames = null;
	private Map<String, List<String>> childrenByGroup;
	private ExpandableListView expandableList = null;
	private TextView emptyMessage;
	/**
	 * The ad object is created during field initialisation, with this activity as its context,
	 * before onCreate runs.
	 */
	private StartAppAd startAppAd = new StartAppAd(this);
	/**
	 * The counter is static, so it is shared by every instance of this activity and is kept while
	 * the process lives. It starts at 1.
	 */
	private static int clickCount=1;


	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedhome);
		final ActionBar actionBar = this.getSupportActionBar();
		actionBar.a(true);

		/**************** StartApp ad configuration start here ****************/
		try {
			// The SDK is initialised before any other StartApp call. Any failure in this block is
			// printed, and the list setup below still runs.
			StartAppSDK.init(this, "YOUR_STARTAPP_DEVELOPER_ID", "YOUR_STARTAPP_APP_ID");
			StartAppAd.showSlider(this);
			final Banner adsBanner = (Banner) this
					.findViewById(R.id.startAppBanner);
			// The banner stays hidden until onReceiveAd reports an ad. onFailedToReceiveAd hides
			// it again.
			adsBanner.setVisibility(View.GONE);
			startAppAd.showAd();
			Location location = AppUtils.getLastLocation(getApplicationContext());
			AdEventListener adListener = new AdEventListener() {
				@Override
				public void onReceiveAd(Ad ad) {
					adsBanner.setVisibility(View.VISIBLE);
				}
				@Override
				public void onFailedToReceiveAd(Ad ad) {
					adsBanner.setVisibility(View.GONE);
				}
			};
			// Latitude and longitude go into the ad preferences only when a last location is
			// known. Otherwise the ad loads with the listener alone.
			if (location != null)
				startAppAd.loadAd(new AdPreferences()
						.setLatitude(location.getLatitude())
						.setLongitude(location.getLongitude()), adListener);
			else
				startAppAd.loadAd(adListener);
		} catch (final Exception adEx) {
			adEx.printStackTrace();
		}

		/**************** StartApp ad configuration end here ****************/

		
		this.appContext = this;
		
		
		 final ImageView adImg = (ImageView)
		 findViewById(R.id.adImg);
		 AppUtils.loadConfig(appContext,"subsconfig");
		 Banners.showLocalBanner(adImg, appContext, this);
		 

		// Reads the shelf kept in the static AppPreferences.instance. When that has not been set,
		// null rather than a list is passed to the AppUtils helpers.
		final List<Book> shelfList = AppPreferences.instance != null ? AppPreferences.instance
				.getRecent() : null;
		this.groupNames = AppUtils.getCategoryNames(shelfList);
		this.childrenByGroup = AppUtils.newsByCategory(shelfList);
		emptyMessage = (TextView) findViewById(R.id.nosubsmsg);
		// The empty message appears only when no category has any news. An adapter is set on the
		// list in either case.
		if (childrenByGroup.size() == 0) {
			emptyMessage.setVisibility(View.VISIBLE);
		} else {
			emptyMessage.setVisibility(View.GONE);
		}
		this.expandableList = (ExpandableListView) this.findViewById(R.id.list);

		final ExpandableListAdapter adapter = new NewsExpandableAdapter(this,
				this.groupNames, this.childrenByGroup);
		this.expandableList.setAdapter(adapter);
		AppUtils.expandAll(expandableList, FeedsHomeActivity.this);
		// news click implementation on list-item of expandable list
		this.expandableList
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View view, int groupPosition, int childPosition,
							long id) {

						// The adapter was built from groupNames and childrenByGroup, so the group
						// and child come back as Strings and are cast to String.
						String newsTitle = (String) adapter.getChild(
								groupPosition, childPosition);
						String newsType = (String) adapter.getGroup(groupPosition);

						Intent i = new Intent(FeedsHomeActivity.this.appContext,
								RssReaderActivity.class);
						i.putExtra("type", newsType);
						i.putExtra("newsname", newsTitle);
						
						// Start new intent 
						FeedsHomeActivity.this.startActivity(i);
						// Trace: the counter starts at 1 and becomes 2 after the first tap and 3
						// after the second. The third tap matches 3, resets it to 0, shows the ad
						// and loads the next one, then the increment brings it back to 1. This
						// repeats every third tap.
						if(clickCount==3){
							clickCount=0;
							startAppAd.showAd();
							startAppAd.loadAd();
						}
						clickCount++;
						// Returning true marks the child click as handled.
						return true;
					}
				});

	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		this.getMenuInflater().inflate(R.menu.home, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean retVal = true;

		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		final int id = item.getItemId();

		switch (id) {

		// Webnews home item
		case R.id.webNewsHome:
			Intent homeIntent = new Intent(appContext, WebNews.class);
			this.startActivity(homeIntent);

			break;

		// Rate this app
		case R.id.rate_app_item:
			// The market: URI opens the app's store page. If no installed app can handle it,
			// ActivityNotFoundException is caught and a toast is shown instead.
			Uri uri = Uri.parse("market://details?id="
					+ this.appContext.getPackageName());
			Intent rateIntent = new Intent(Intent.ACTION_VIEW, uri);
			try {
				this.startActivity(rateIntent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this.appContext, "Couldn't launch the market",
						Toast.LENGTH_LONG).show();
			}

			break;

		// Share it
		case R.id.share_menu_item:
			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			shareIntent
					.putExtra(
							Intent.EXTRA_TEXT,
							"Please have a look at best 'India News' app - https://play.google.com/store/apps/details?id=expert.apps.india.news");
			shareIntent.setType("text/plain");
			this.startActivity(shareIntent);
			break;

		// About us
		case R.id.aboutus_menu_item:
			Intent infoIntent = new Intent(this.appContext,
					AboutusActivity.class);
			this.startActivity(infoIntent);

			break;

		default:
			// Any other item, including Home/Up, goes to the default handling.
			retVal = super.onOptionsItemSelected(item);
		}

		return retVal;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (startAppAd != null) {
			// Forwards the activity's resume to the StartApp ad object.
			startAppAd.onResume();
		}
	}	
	
}
