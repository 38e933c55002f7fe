/*
 * Drives the feed home screen, the news sites screen and the article web view under Robolectric,
 * each built from the config that Stubs.saveConfig copies into the app's files. Clicks go through
 * the real views, and each started intent is taken off the application's queue by
 * Stubs.nextStarted, so every read consumes one intent. The article test checks loading through
 * ShadowWebView, which records the URL and lets the test push history entries by hand.
 */
package lorlero.expert.apps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;

import expert.apps.india.news.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import lorlero.expert.apps.activity.ArticalWebview;
import lorlero.expert.apps.activity.FeedsHomeActivity;
import lorlero.expert.apps.activity.RssReaderActivity;
import lorlero.expert.apps.activity.WebNews;
import lorlero.expert.apps.store.AppPreferences;

/** J5, J7 and J8: the subscribed feeds and sites, and an article page. */
@RunWith(RobolectricTestRunner.class)
public class ReadingTest {

	/**
	 * Both list screens keep their ExpandableListView under this same id, so one helper serves the
	 * feeds, sites and empty-state tests.
	 */
	private static ExpandableListView list(final Activity activity) {
		return (ExpandableListView) activity.findViewById(R.id.list);
	}

	@Test
	public void feedsHomeListsSubscribedFeedsShowsTheBannerAndOpensASource() throws Exception {
		Stubs.saveConfig("subsconfig");
		// Files.copy creates no directories, so the ban folder is made before the copy.
		final File banner = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ban/Banner.png");
		banner.getParentFile().mkdirs();
		Files.copy(Paths.get("stubs/site/banner/Banner.png"), banner.toPath());
		// Set before the activity is built, so the banner click is expected to start a view of
		// exactly this link.
		new AppPreferences(RuntimeEnvironment.getApplication()).setBannerLink("https://appfeeds.example/");
		final FeedsHomeActivity feeds = Robolectric.buildActivity(FeedsHomeActivity.class).setup().get();
		// The copied config has subscriptions, so the empty message must be hidden.
		assertEquals(View.GONE, feeds.findViewById(R.id.nosubsmsg).getVisibility());

		final View adImg = feeds.findViewById(R.id.adImg);
		assertEquals(View.VISIBLE, adImg.getVisibility());
		adImg.performClick();
		assertEquals("https://appfeeds.example/", Stubs.nextStarted().getDataString());

		// National, Daily Herald, Morning Post, Business, Market Watch
		list(feeds).performItemClick(null, 2, 2);
		// The click must start RssReaderActivity with the group as the type extra and the child as
		// newsname, the same extras RssReaderTest.open builds.
		final Intent reader = Stubs.nextStarted();
		assertEquals(RssReaderActivity.class.getName(), reader.getComponent().getClassName());
		assertEquals("National", reader.getStringExtra("type"));
		assertEquals("Morning Post", reader.getStringExtra("newsname"));
	}

	@Test
	public void newsSitesListsSubscribedSitesAndOpensOnesLatestPage() throws Exception {
		Stubs.saveConfig("subsconfig");
		final WebNews sites = Robolectric.buildActivity(WebNews.class).setup().get();
		// Groups are languages, so group 0 is a heading and not a site.
		assertEquals("English", list(sites).getExpandableListAdapter().getGroup(0));

		// English, City Times, Evening Star, Hindi, Nagar Samachar
		list(sites).performItemClick(null, 4, 4);
		// Flat position 4 counts both group headers, which makes it the second child of the second
		// group.
		final Intent page = Stubs.nextStarted();
		assertEquals(ArticalWebview.class.getName(), page.getComponent().getClassName());
		assertEquals("Nagar Samachar", page.getStringExtra("newsName"));
		assertEquals("https://appfeeds.example/sites/nagarsamachar.html", page.getStringExtra("newswebsource"));
	}

	@Test
	public void withNothingSubscribedFeedsAndSitesShowTheMessage() {
		// With subsconfig gone, both screens must show the message over an adapter with no groups.
		new File(RuntimeEnvironment.getApplication().getFilesDir(), "subsconfig").delete();
		for (final Class<? extends Activity> screen : java.util.Arrays.asList(FeedsHomeActivity.class, WebNews.class)) {
			final Activity activity = Robolectric.buildActivity(screen).setup().get();
			assertEquals(View.VISIBLE, activity.findViewById(R.id.nosubsmsg).getVisibility());
			assertEquals(0, list(activity).getExpandableListAdapter().getGroupCount());
		}
	}

	@Test
	public void articlePageLoadsTheUrlUnderTheSourcesNameAndBackStepsThroughItsHistory() {
		final String url = "https://appfeeds.example/sites/citytimes.html";
		final Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticalWebview.class)
				.putExtra("newswebsource", url).putExtra("newsName", "Daily Herald");
		final ArticalWebview article = Robolectric.buildActivity(ArticalWebview.class, intent).setup().get();
		// The action bar title comes from the newsName extra, not from the page.
		assertEquals("Daily Herald", article.getActionBar().getTitle());
		final WebView webView = (WebView) article.findViewById(R.id.articalwebview);
		assertEquals(url, shadowOf(webView).getLastLoadedUrl());

		final ShadowWebView page = shadowOf(webView);
		// Two pushed entries give the view one step back, so the first back key must go back in
		// the page history rather than leave the screen.
		page.pushEntryToHistory(url);
		page.pushEntryToHistory("https://appfeeds.example/sites/eveningstar.html");
		final KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		article.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(url, webView.getOriginalUrl());
		// Now no earlier entry is left, so goBack must still have been called only once after two
		// presses.
		article.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(1, page.getGoBackInvocations());
	}
}
