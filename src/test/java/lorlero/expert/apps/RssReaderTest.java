/*
 * Checks the feed reader screen against a local HTTPS server started once for the class from
 * stubs/site, with the same config copied as subsconfig before each test. Screens are opened with
 * the extras the feed list sends, and awaitFetch spins the main looper until the loading panel
 * hides and rows exist, because the fetch finishes off the main thread. The cache tests seed
 * NewsCache under the source name joined to the category title, with the saved time set back by a
 * chosen age, to steer the screen between network, cache and the error row.
 */
package lorlero.expert.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toolbar;

import expert.apps.india.news.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import lorlero.expert.apps.activity.ArticalWebview;
import lorlero.expert.apps.activity.RssReaderActivity;
import lorlero.expert.apps.model.Metadata;
import lorlero.expert.apps.store.NewsCache;

/** J6: reading a source's feed, from the network or the cache. */
@RunWith(RobolectricTestRunner.class)
public class RssReaderTest {

	private Context app;

	@BeforeClass
	public static void startServer() throws Exception {
		// One server process serves every test of the class; stopServer must run after them or the
		// port stays taken.
		Stubs.startServer("stubs/site");
	}

	@AfterClass
	public static void stopServer() throws Exception {
		Stubs.stopServer();
	}

	@Before
	public void subscribed() throws Exception {
		app = RuntimeEnvironment.getApplication();
		Stubs.saveConfig("subsconfig");
	}

	/** Opens the source as FeedsHomeActivity does. */
	private ActivityController<RssReaderActivity> open(final String category, final String source) {
		final Intent intent = new Intent(app, RssReaderActivity.class).putExtra("type", category)
				.putExtra("newsname", source);
		// setup() runs create, start and resume, so the fetch has already begun when this returns.
		return Robolectric.buildActivity(RssReaderActivity.class, intent).setup();
	}

	/** Opens the source and waits until the fetch has finished. */
	private RssReaderActivity read(final String category, final String source) throws Exception {
		final RssReaderActivity reader = open(category, source).get();
		awaitFetch(reader);
		return reader;
	}

	private static void awaitFetch(final RssReaderActivity reader) throws Exception {
		// The progress bar's parent is the whole loading panel; waiting for it to hide and for
		// rows to exist covers both the background fetch and the binding posted back to the main
		// thread.
		final View loading = (View) reader.findViewById(R.id.progress).getParent();
		Stubs.idleUntil(() -> loading.getVisibility() == View.GONE && rows(reader).getAdapter().getCount() > 0);
	}

	private static ListView rows(final RssReaderActivity reader) {
		return (ListView) reader.findViewById(R.id.listRssItems);
	}

	private static View row(final RssReaderActivity reader, final int position) {
		// getView with no convertView builds and binds a fresh row, so text can be read without
		// the list being laid out.
		return rows(reader).getAdapter().getView(position, null, rows(reader));
	}

	private static String text(final View row, final int id) {
		return ((TextView) row.findViewById(id)).getText().toString().trim();
	}

	/** The action bar's Refresh item. */
	private static MenuItem refresh(final RssReaderActivity reader) {
		// The platform action bar is a Toolbar under android's action_bar id; the id is looked up
		// by name at run time because it is not in the public android.R.
		final int bar = Resources.getSystem().getIdentifier("action_bar", "id", "android");
		return ((Toolbar) reader.getWindow().getDecorView().findViewById(bar)).getMenu().findItem(R.id.refresh);
	}

	private void cache(final String key, final long ageMillis, final String title) {
		final Metadata item = new Metadata(title);
		item.description = "From the cache";
		final ArrayList<Metadata> items = new ArrayList<Metadata>();
		items.add(item);
		// Backdated by ageMillis: 60000 makes an entry one minute old and 3 * 3600000 one three
		// hours old.
		final String saved = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date(System.currentTimeMillis() - ageMillis));
		// The key is source name plus category title with no separator, for example Morning Post
		// followed by Latest News.
		NewsCache.saveNews(new NewsCache.NewsChannel(key, saved, items), app);
	}

	@Test
	public void feedItemsBecomeRowsAndAreCached() throws Exception {
		final RssReaderActivity reader = read("National", "Morning Post");
		// The subtitle is the title of the category being read, the first one when none is chosen.
		assertEquals("Latest News", reader.getActionBar().getSubtitle());
		assertEquals(2, rows(reader).getAdapter().getCount());
		final View first = row(reader, 0);
		assertEquals("Harvest festival draws crowds", text(first, R.id.txtTitle));
		assertEquals("On Tue, 15 Dec 2026 06:45:00 +0530", text(first, R.id.txtDate));
		assertEquals("Markets stayed open late.", text(first, R.id.txtdesc));
		// Both network items must also be written to the cache under the joined key.
		assertEquals(2, NewsCache.loadNews(app).get("Morning PostLatest News").items.size());

		first.findViewById(R.id.sharelink).performClick();
		// The shared text is the item's HTML description passed through the app's own footer
		// method, so the assertion does not depend on the footer's wording.
		assertEquals(RssReaderActivity.appendShareFooter("<p>Markets stayed open late.</p>"),
				Stubs.nextStarted().getStringExtra(Intent.EXTRA_TEXT));
		first.findViewById(R.id.morelink).performClick();
		final Intent more = Stubs.nextStarted();
		assertEquals(ArticalWebview.class.getName(), more.getComponent().getClassName());
		assertEquals("https://appfeeds.example/sites/citytimes.html", more.getStringExtra("newswebsource"));
		assertEquals("Morning Post", more.getStringExtra("newsName"));
	}

	@Test
	public void aFreshCacheIsShownWithoutTheNetwork() throws Exception {
		cache("Morning PostLatest News", 60000L, "Cached story");
		final RssReaderActivity reader = read("National", "Morning Post");
		// A single row shows the one-minute-old cache was used instead of the two network items.
		assertEquals(1, rows(reader).getAdapter().getCount());
		assertEquals("Cached story", text(row(reader, 0), R.id.txtTitle));
	}

	@Test
	public void offlineAStaleCacheIsShownElseTheErrorRowUntilARefreshOnline() throws Exception {
		final ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo online = network.getActiveNetworkInfo();
		// A null active network makes the app see itself offline; the original info is kept so the
		// same test can go back online.
		shadowOf(network).setActiveNetworkInfo(null);
		cache("Morning PostLatest News", 3 * 3600000L, "Stale story");
		// Three hours old, yet still shown, because offline a stale cache beats nothing.
		assertEquals("Stale story", text(row(read("National", "Morning Post"), 0), R.id.txtTitle));

		// Market Watch has no cache entry, so offline it can only show one error row.
		final RssReaderActivity uncached = read("Business", "Market Watch");
		assertEquals(1, rows(uncached).getAdapter().getCount());
		final View errorRow = row(uncached, 0);
		assertEquals(app.getString(R.string.ERR_MSG_COULD_NOT_FETCH), text(errorRow, R.id.txtTitle));

		shadowOf(network).setActiveNetworkInfo(online);
		shadowOf(uncached).clickMenuItem(R.id.refresh);
		awaitFetch(uncached);
		assertEquals(2, rows(uncached).getAdapter().getCount());
		// Reusing the error row as convertView checks that binding a real item makes its date and
		// more link visible again.
		final View recycled = rows(uncached).getAdapter().getView(0, errorRow, rows(uncached));
		assertEquals("Markets close higher", text(recycled, R.id.txtTitle));
		assertEquals(View.VISIBLE, recycled.findViewById(R.id.txtDate).getVisibility());
		assertEquals(View.VISIBLE, recycled.findViewById(R.id.morelink).getVisibility());
	}

	@Test
	public void refreshIsOfferedAfterAFetchAndAfterACancel() throws Exception {
		final RssReaderActivity reader = read("Business", "Market Watch");
		// The menu is rebuilt and the looper idled so the refresh item reflects the finished
		// fetch.
		reader.invalidateOptionsMenu();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(refresh(reader).isVisible());

		shadowOf(reader).clickMenuItem(R.id.refresh);
		// While a fetch runs the refresh item is hidden; cancelling must bring it back.
		assertFalse(refresh(reader).isVisible());
		reader.findViewById(R.id.button_cancel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(refresh(reader).isVisible());
	}

	@Test
	public void aRecreatedScreenKeepsItsRows() throws Exception {
		final ActivityController<RssReaderActivity> controller = open("National", "Morning Post");
		awaitFetch(controller.get());
		// recreate() destroys the activity and builds a new one, and its rows must be back before
		// the count is read.
		awaitFetch(controller.recreate().get());
		assertEquals(2, rows(controller.get()).getAdapter().getCount());
	}

	@Test
	public void severalCategoriesGiveAListWhoseChoiceFetchesThatOne() throws Exception {
		final RssReaderActivity reader = read("National", "Daily Herald");
		// Daily Herald has two categories, so the action bar switches to list navigation with one
		// entry for each.
		assertEquals(ActionBar.NAVIGATION_MODE_LIST, reader.getActionBar().getNavigationMode());
		assertEquals(2, reader.getActionBar().getNavigationItemCount());
		assertEquals("Monsoon reaches the coast early", text(row(reader, 0), R.id.txtTitle));

		reader.getActionBar().setSelectedNavigationItem(1);
		// Choosing entry 1 starts a fetch of the second category; both waits must pass before row
		// 0 holds that category's first story.
		Stubs.idleUntil(() -> rows(reader).getAdapter().getCount() == 2);
		awaitFetch(reader);
		assertEquals("Home side wins the series", text(row(reader, 0), R.id.txtTitle));
	}
}
