/*
 * Shows the saved favorite feeds grouped under their category names in a fully expanded list, or a
 * message instead when there are none. Tapping a feed builds its "Latest" feed URL from the
 * favorites and opens it in ArticalWebview together with the feed name. A StartApp banner is shown
 * or hidden by the outcome of its ad load. The options menu rates the app in the market, shares a
 * promotional text or opens the about screen.
 */
package lorlero.expert.apps.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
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
import com.startapp.android.publish.banner.Banner;

import expert.apps.india.news.R;

import java.util.List;
import java.util.Map;

import lorlero.expert.apps.banner.Banners;
import lorlero.expert.apps.model.Book;
import lorlero.expert.apps.store.AppPreferences;
import lorlero.expert.apps.store.AppUtils;
import lorlero.expert.apps.store.NewsExpandableAdapter;

public class WebNews extends ActionBarActivity {
	private Context context = null;
	private List<String> groups = null;
	private Map<String, List<String>> groupedNews;
	private ExpandableListView expandableList = null;
	private StartAppAd startAppAd = null;
	private TextView emptyView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_news);
		context = this;
		// Any failure during ad setup is only printed; the rest of onCreate still runs without the
		// StartApp ad.
		try {
			StartAppAd.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID");
			startAppAd = new StartAppAd(this);
			final Banner banner = (Banner) findViewById(R.id.startAppBanner);

			// The banner's visibility follows the load result: shown on success, gone on failure.
			startAppAd.loadAd(new AdEventListener() {
				@Override

				public void onReceiveAd(Ad arg0) {

					banner.setVisibility(View.VISIBLE);

				}

				@Override

				public void onFailedToReceiveAd(Ad arg0) {
					banner.setVisibility(View.GONE);

				}

			});
		} catch (Exception e) {
			System.out.println("web home startapp error:" + e);
		}

		ActionBar actionBar = getSupportActionBar();
		actionBar.a(true);
		Banners.showLocalBanner((ImageView) findViewById(R.id.adImg), context,
				this);

		AppUtils.loadConfig(context, "subsconfig");

		List<Book> newsFeedList = null;
		// When AppPreferences.instance is null, a null list is passed to the AppUtils helpers
		// below.
		if (AppPreferences.instance != null) {
			newsFeedList = AppPreferences.instance.getFavorites();
		}

		groups = AppUtils.getCategoryNames(newsFeedList);
		groupedNews = AppUtils.newsByCategory(newsFeedList);
		emptyView = (TextView) findViewById(R.id.nosubsmsg);
		// The empty message depends on groupedNews having no entries, not on the groups list.
		if (groupedNews.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
		expandableList = (ExpandableListView) findViewById(R.id.list);
		final ExpandableListAdapter adapter = new NewsExpandableAdapter(this,
				groups, groupedNews);
		expandableList.setAdapter(adapter);
		// Runs after the adapter is set, so there are groups to expand.
		AppUtils.expandAll(expandableList, this);

		expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {

				// The child value is the feed name string; the URL is rebuilt from the current
				// favorites on every tap.
				String feedName = (String) adapter.getChild(groupPosition,
						childPosition);
				Intent intent = new Intent(context, ArticalWebview.class);
				intent.putExtra("newsName", feedName);
				String url = AppUtils.buildFeedUrl(
						AppPreferences.instance.getFavorites(), feedName, "Latest");
				intent.putExtra("newswebsource", url);
				startActivity(intent);
				// Returning true marks the click as handled.
				return true;
			}

		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.web_news, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		boolean consume = true;
		Intent intent = null;
		int id = menuItem.getItemId();
		switch (id) {

		case R.id.rate_app_item:
			// Opens the market entry for this app's own package; when no app handles the market
			// URI, a toast reports it instead of letting the exception propagate.
			Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			try {
				startActivity(goToMarket);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(context, "Couldn't launch the market",
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.share_menu_item:
			Intent sharingIntent = new Intent();
			sharingIntent.setAction(Intent.ACTION_SEND);
					StringBuilder buffer = new StringBuilder();
			// Similar to the footer that RssReaderActivity.appendShareFooter adds, but without the
			// leading dots or a description.
			buffer.append("Please have a look at best 'India News' app");
			buffer.append(" - ").append("https://play.google.com/store/apps/details?id=expert.apps.india.news");

			sharingIntent.putExtra(Intent.EXTRA_TEXT,buffer.toString());
			sharingIntent.setType("text/plain");
			startActivity(sharingIntent);
			break;

		case R.id.aboutus_menu_item:
			intent = new Intent(context, AboutusActivity.class);
			startActivity(intent);

			break;
		default:
			consume = super.onOptionsItemSelected(menuItem);
		}
		return consume;
	}
	@Override
	public void onResume() {
		super.onResume();
		// startAppAd stays null when the ad setup in onCreate threw.
		if (startAppAd != null) {
			startAppAd.onResume();
		}
	}

}
