/*
 * Shows the news items of one source and category in a list, filled by a background task.
 * NewsFetchTask first looks for a cached channel under newsName plus category. When that channel
 * is missing or stale, the task downloads the feed and parses it with SAX. Every item, cached or
 * parsed, goes through onLoaded, publishProgress and onProgressUpdate into the shared adapter. The
 * category comes from the action bar dropdown when the source has several; otherwise the fetch
 * starts in onCreate. The adapter is handed to the next instance on a configuration change, so
 * rows survive a rotation.
 */
package lorlero.expert.apps.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import expert.apps.india.news.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import lorlero.expert.apps.banner.Banners;
import lorlero.expert.apps.banner.Callbacks;
import lorlero.expert.apps.model.Metadata;
import lorlero.expert.apps.store.AppPreferences;
import lorlero.expert.apps.store.AppUtils;
import lorlero.expert.apps.store.BackgroundTask;
import lorlero.expert.apps.store.NewsCache;
import lorlero.expert.apps.store.RssHandler;

public class RssReaderActivity extends ActionBarActivity implements
		ActionBar.a {

	private Context context;
	private ActionBar actionBar;
	/**
	 * Item list that doInBackground hands to RssHandler; onPreExecute clears it, and after a
	 * download it is saved to the cache only when non-empty.
	 */
	private ArrayList<Metadata> newsItems = null;
	MenuItem refreshItem;
	/**
	 * Stays "english" when the intent has no extras; "Hindi", in any letter case, enlarges the
	 * description text in each row.
	 */
	private String type = "english";
	/**
	 * Replaced before any fetch by the dropdown choice or, for a single-category source, by that
	 * category; together with newsName it forms the cache key.
	 */
	private String category = "Latest News";
	private List<String> categories = null;
	private String newsName = null;
	boolean firstSelection = true;
	/**
	 * The task started last, or null after a cancel; refresh, the dropdown and onCreate start a
	 * new fetch only when this is null or FINISHED, but a restore does not check it.
	 */
	private NewsFetchTask fetchTask;
	/**
	 * Read by getView as well: while it is true, every row is drawn as a message row.
	 */
	private boolean fetchFailed = false;
	private NewsItemAdapter adapter;
	private View loadingView;
	RssReaderActivity activity;
	AdView adView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		context = this;
		activity = this;
		newsItems = new ArrayList<Metadata>();
		AppUtils.loadConfig(context, "subsconfig");
		// Must run before the title is built, since it reads newsName and type from the intent
		// extras.
		setupViews();

		actionBar = getSupportActionBar();
		actionBar.a(true);

		// With no "newsname" extra, newsName is null, and string concatenation puts the text
		// "null" in the title and footer.
		String titleLabel = "<small>" + newsName + "</small>";
		actionBar.a(Html.fromHtml(titleLabel));
		actionBar.a(1);
		categories = AppUtils.getCategories(
				AppPreferences.instance.getRecent(), newsName);
		((TextView) findViewById(R.id.poweredBy)).setText("Powered by "
				+ newsName);

		// With several categories the dropdown drives fetching through a(int); with one, that
		// category is used and the fetch starts here, so the list must hold at least one entry for
		// get(0).
		if (categories.size() > 1) {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					R.layout.component_dropdown_selectortext_view,
					categories);

			adapter.setDropDownViewResource(R.layout.component_dropdown_text_view);

			actionBar.setListNavigationCallbacks(adapter, this);

		} else {

			category = categories.get(0);
			actionBar.a(0);
			actionBar.a();
			actionBar.a(newsName);
			actionBar.b(category);
			// A task from an earlier start that is still pending or running is left alone rather
			// than starting a second one.
			if ((fetchTask == null)
					|| (fetchTask.getStatus() == BackgroundTask.Status.FINISHED)) {
				startFetch();
			}
		}
	}

	private void setupViews() {
		Banners.loadAdBanner((LinearLayout) findViewById(R.id.adbar), context);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Without extras, type and newsName keep their defaults; with extras, a missing key sets
		// that field to null.
		if (bundle != null) {
			type = bundle.getString("type");
			newsName = bundle.getString("newsname");

		}
		ViewStub stub = (ViewStub) findViewById(R.id.stub_add);
		// A ViewStub inflates only once; loadingView is the handle that every later show or hide
		// uses.
		loadingView = stub.inflate();

		this.adapter = new NewsItemAdapter();
		// The retained adapter was built for the previous activity instance, so its items are
		// copied one by one into the new adapter instead of reusing it.
		NewsItemAdapter previousAdapter = (NewsItemAdapter) getLastCustomNonConfigurationInstance();
		if (previousAdapter != null) {

			int count = previousAdapter.getCount();
			for (int i = 0; i < count; i++) {
				adapter.add(previousAdapter.getItem(i));

			}
		}

		ListView listView = (ListView) findViewById(R.id.listRssItems);
		listView.setAdapter(adapter);

	}

	@Override
	protected void onRestoreInstanceState(final Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// Set only by onSaveInstanceState, when a finishing activity cancelled an unfinished
		// fetch.
		if (savedInstanceState.getBoolean("rss.progress")) {
			startFetch();
		}
	}

	private void startFetch() {
		// fetchFailed is cleared for each fetch and set in doInBackground when it fails. Once it
		// is set, the loading view is hidden and the error row shown if the list is empty.
		fetchFailed = false;
		this.fetchTask = (NewsFetchTask) new NewsFetchTask().execute(new Void[0]);
		if (fetchFailed) {
			loadingView.setVisibility(View.GONE);
			if (this.adapter.getCount() == 0)
				this.adapter.add(new Metadata(getString(R.string.ERR_MSG_COULD_NOT_FETCH)));
		}
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only a finishing activity cancels here: a pending or running task is cancelled, flagged
		// in the bundle and dropped so a later fetch can start.
		if (isFinishing()) {
			NewsFetchTask task = this.fetchTask;
			if ((task != null)
					&& (task.getStatus() != BackgroundTask.Status.FINISHED)) {
				task.cancel();
				outState.putBoolean("rss.progress", true);
				this.fetchTask = null;
			}
		}
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		// Hands the adapter to the next instance, where setupViews copies its rows.
		return this.adapter;
	}

	/**
	 * Sends each cached item through the same onLoaded path as parsed items, so cached rows are
	 * also dropped after a cancel.
	 */
	private static void deliverCached(final Callbacks.LoadListener listener,
			final NewsCache.NewsChannel channel) {
		for (Metadata metadata : channel.items) {
			listener.onLoaded(metadata);
		}
	}

	/**
	 * Row adapter backed by ArrayAdapter's own list; the ListView reuses rows inflated from
	 * rsslayout, so every bind must reset what a previous item set.
	 */
	private final class NewsItemAdapter extends ArrayAdapter<Metadata> {
		private final LayoutInflater inflater;

		public NewsItemAdapter() {
			super(activity, 0);
			this.inflater = LayoutInflater.from(activity);
		}

		@Override
		public final View getView(final int position, View view,
				final ViewGroup parent) {
			try {
				if (view == null) {
					view = this.inflater
							.inflate(R.layout.rsslayout, parent, false);

				}

				final Metadata item = getItem(position);

				// Binding data
				final TextView txtTitle = (TextView) view
						.findViewById(R.id.txtTitle);

				final TextView txtDate = (TextView) view
						.findViewById(R.id.txtDate);

				final TextView txtdesc = (TextView) view
						.findViewById(R.id.txtdesc);
				final Button btnLink = (Button) view
						.findViewById(R.id.morelink);
				final Button sharelink = (Button) view
						.findViewById(R.id.sharelink);
				// Size 20 is in scaled pixels, the unit that TextView.setTextSize(float) uses.
				if (type.equalsIgnoreCase("Hindi")) {
					txtdesc.setTextSize(20);
				}

				// Set to "" so the equals check below cannot throw on a null title.
				if (item.title == null) {
					item.title = "";
				}
				// The date is shown after "On ". After a failed fetch every row renders as a
				// message row.
				if ((item != null)
						&& (!item.title
								.equals("Sorry there is some issue, Please try later"))
						&& !fetchFailed) {
					txtTitle.setText(item.title);
					// A recycled row may come from a message row, which hides these, or from
					// another item, whose text and share action it still holds.
					txtDate.setVisibility(View.VISIBLE);
					txtdesc.setVisibility(View.VISIBLE);
					btnLink.setVisibility(View.VISIBLE);
					txtDate.setText("");
					txtdesc.setText("");
					sharelink.setOnClickListener(null);

					if (item.date != null) {
						txtDate.setText("On " + item.date);
					}
					if (item.description != null) {
						txtdesc.setText(Html.fromHtml(item.description)
								.toString());
						// Sharing is wired only when there is a description; the text sent is the
						// description plus the footer from appendShareFooter.
						sharelink.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent sharingIntent = new Intent();
								sharingIntent.setAction(Intent.ACTION_SEND);
								sharingIntent.putExtra(Intent.EXTRA_TEXT,
										appendShareFooter(item.description));
								sharingIntent.setType("text/plain");
								startActivity(sharingIntent);

							}
						});
					}
					final String source = item.link;

					// The link button stays for a null or non-blank link and is hidden only for
					// an empty or whitespace one.
					if ((source == null) || (source.trim().length() > 0)) {
						btnLink.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent i = new Intent(context,
										ArticalWebview.class);
								// A null link is passed on as is under "newswebsource".
								i.putExtra("newswebsource", source);
								i.putExtra("newsName", newsName);
								startActivity(i);

							}
						});
					} else {
						btnLink.setVisibility(View.GONE);
					}

				} else {

					// Message rows show only the title: the error text after a failed fetch, or
					// the plain could-not-fetch text otherwise.
					btnLink.setVisibility(View.GONE);
					txtDate.setVisibility(View.GONE);
					txtdesc.setVisibility(View.GONE);
					if (fetchFailed) {
						txtTitle.setText(getString(R.string.ERR_MSG_COULD_NOT_FETCH));

					} else {
						txtTitle.setText(getString(R.string.MSG_COULD_NOT_FETCH));
					}
				}

			} catch (Exception av) {
				// Any exception while binding is printed, and the view is returned as filled so
				// far.
				av.printStackTrace();
			}
			return view;

		}

	}

	/**
	 * Runs one fetch: doInBackground delivers items through onLoaded, and the UI callbacks add
	 * them and show the loading view before the work and hide it after.
	 */
	final class NewsFetchTask extends BackgroundTask implements
			Callbacks.LoadListener {
		ArrayList<Metadata> results = null;

		@Override
		public final void onProgressUpdate(final Object[] results) {
			// The cast relies on onLoaded publishing Metadata arrays; each element is appended in
			// arrival order.
			for (Metadata metadata : (Metadata[]) results)
				RssReaderActivity.this.adapter.add(metadata);
		}

		@Override
		public final void onPostExecute() {

			try {
				// A list still empty after the fetch gets one message row, so the screen shows a
				// result instead of a blank list.
				if (RssReaderActivity.this.adapter.getCount() == 0) {
					RssReaderActivity.this.adapter
							.add(new Metadata(
									getString(R.string.MSG_COULD_NOT_FETCH)));
				}
				if (refreshItem != null) {
					refreshItem.setVisible(true);
				}
				loadingView.setVisibility(View.GONE);
			} catch (Exception av) {
				av.printStackTrace();
			}
		}

		/**
		 * Picks one source: a fresh cached channel; else, with a network, a download, falling back
		 * to a stale cached channel when the download yields no items; else, offline, a stale
		 * cached channel; else fetchFailed is set.
		 */
		@Override
		public final Object doInBackground() {
			NewsCache.NewsChannel finalChannel;

			ArrayList<Metadata> webNewsitem = RssReaderActivity.this.newsItems;
			// The key is newsName directly followed by category; for example, a source "X" with
			// "Latest News" gives "XLatest News".
			Map<String, NewsCache.NewsChannel> cachedChannels = NewsCache.loadNews(context);
			NewsCache.NewsChannel cachedChannel = cachedChannels
					.get(newsName + category);

			if (cachedChannel != null
					&& !NewsCache.isStale(cachedChannel)) {
				deliverCached(this, cachedChannel);
			} else if (AppUtils.isNetworkAvailable(context)) {

				String feedUrl = AppUtils.buildFeedUrl(
						AppPreferences.instance.getRecent(), newsName,
						category);
				HttpURLConnection con = null;
				try {
					URL url = new URL(feedUrl);
					con = (HttpURLConnection) url.openConnection();
					// Timeouts are in milliseconds: 8 s to connect and 15 s between reads.
					con.setConnectTimeout(8000);
					con.setReadTimeout(15000);
					con.setRequestProperty(
							"User-Agent",
							"Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/30.0.1599.69 Safari/537.36");
					con.connect();
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser sp = spf.newSAXParser();

					XMLReader xr = sp.getXMLReader();
					// keep the downloaded feed from pulling in external entities
					try {
						// If the reader rejects either feature, the SAXException is ignored and
						// parsing goes ahead.
						xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
						xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					} catch (SAXException ignored) {
					}

					// The handler gets the shared item list and this task as its listener;
					// whatever ends up in that list is checked and cached below.
					RssHandler handler = new RssHandler(webNewsitem, this);

					xr.setContentHandler(handler);
					xr.parse(new InputSource(con.getInputStream()));
				} catch (Exception av) {
					// Any network or parse error is only printed; items already delivered stay,
					// and the caching step below still runs.
					av.printStackTrace();
				} finally {
					if (con != null) {
						con.disconnect();
					}
				}
				// Stamps the channel with the fetch time in yyyy-MM-dd HH:mm:ss form, in the
				// device's default time zone.
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Calendar cal = Calendar.getInstance();
				String fromDate = dateFormat.format(cal.getTime());
				finalChannel = new NewsCache.NewsChannel(newsName
						+ category, fromDate, webNewsitem);
				// An empty download leaves the cache unchanged and, if a stale channel exists for
				// this key, shows that channel instead.
				if (webNewsitem != null && webNewsitem.size() > 0) {
					NewsCache.saveNews(finalChannel, context);
				}else if(cachedChannel!=null && NewsCache.isStale(cachedChannel)){
					deliverCached(this, cachedChannel);
				}
			} else if(cachedChannel!=null && NewsCache.isStale(cachedChannel)){
						deliverCached(this, cachedChannel);
					}else{
					// Reached only offline with no cached channel for this key.
					fetchFailed = true;	
					}
			return this.results;
		}

		@Override
		public final void onPreExecute() {
			if (refreshItem != null) {
				refreshItem.setVisible(false);
			}
			// show loading state
			loadingView.setVisibility(View.VISIBLE);

			final ProgressBar progressBar = (ProgressBar) loadingView
					.findViewById(R.id.progress);
			progressBar.setIndeterminate(true);
			// Looked up on the activity, not inside loadingView.
			final TextView loadingLabel = (TextView) findViewById(R.id.label_import);
			loadingLabel.setText(R.string.loadingwebNews);

			View cancel = loadingView.findViewById(R.id.button_cancel);
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(final View view) {
					RssReaderActivity.this.stopFetch();
				}
			});
			RssReaderActivity.this.adapter.clear();
			RssReaderActivity.this.newsItems.clear();
		}

		@Override
		public final void onLoaded(final Metadata metadata) {
			// Null items and items that arrive after a cancel are dropped.
			if ((metadata != null) && (!isCancelled()))
				publishProgress(new Metadata[] { metadata });
		}

		@Override
		public final void onCancelled() {
			// Hides the loading view and restores refresh; the empty-list message row from
			// onPostExecute is not added here.
			RssReaderActivity.this.loadingView.setVisibility(View.GONE);
			if (refreshItem != null) {
				refreshItem.setVisible(true);
			}
		}

	}

	/**
	 * Cancels only a RUNNING task, leaving a pending or finished one; clearing fetchTask lets
	 * refresh or the dropdown start a new fetch at once.
	 */
	final void stopFetch() {
		{
			if ((this.fetchTask != null)
					&& (this.fetchTask.getStatus() == BackgroundTask.Status.RUNNING)) {
				this.fetchTask.cancel();

				this.fetchTask = null;
			}
			System.out.println("End of task ........");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.

		getMenuInflater().inflate(R.menu.main, menu);
		// Kept so the fetch task can hide refresh while it runs and show it again afterwards.
		refreshItem = menu.findItem(R.id.refresh);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consume = true;
		switch (item.getItemId()) {
		case R.id.refresh:
			if (this.fetchTask == null
					|| this.fetchTask.getStatus() == BackgroundTask.Status.FINISHED) {
				this.startFetch();
			}

			break;

		default:
			consume = super.onOptionsItemSelected(item);
		}
		return consume;
	}

	/**
	 * Appends the promotional line and store link to the description; a null description becomes
	 * the text "null" at the start.
	 */
	public static String appendShareFooter(String description) {
		StringBuilder buffer = new StringBuilder();
		buffer.append(description).append(
				"...Please have a look at best 'India News' app");
		buffer.append(" - ")
				.append("https://play.google.com/store/apps/details?id=expert.apps.india.news");

		return buffer.toString();
	}

	@Override
	protected void onDestroy() {
		if (adView != null) {
			adView.a();
		}
		// Cancels a running fetch before the activity is torn down.
		stopFetch();
		super.onDestroy();

	}

	@Override
	public void onPause() {
		if (adView != null) {
			adView.b();
		}
		super.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.c();
		}
	}

	@Override
	public final boolean a(int itemPosition) {
		category = categories.get(itemPosition);
		this.firstSelection = false;
		if (fetchTask == null
				|| this.fetchTask.getStatus() == BackgroundTask.Status.FINISHED) {
			this.startFetch();
		}

		return false;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Refresh is hidden only while a fetch runs; onPostExecute and onCancelled show it again.
		refreshItem.setVisible(fetchTask == null
				|| fetchTask.getStatus() == BackgroundTask.Status.FINISHED);
		return super.onPrepareOptionsMenu(menu);

	}
}
