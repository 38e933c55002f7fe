/*
 * Drives HomeActivity under Robolectric against files served from stubs/site. It covers a first
 * launch that downloads and saves the config, an offline first launch, a malformed config, and a
 * later launch that loads the saved file and opens each home tile. The server is shared by the
 * whole class; serving swaps it for a one-file folder and restores it afterwards.
 * AppPreferences.instance is static and outlives each test, so tests set it to null before reading
 * what a launch loads.
 */
package lorlero.expert.apps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.GridView;
import android.widget.TextView;

import expert.apps.india.news.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import lorlero.expert.apps.activity.AboutusActivity;
import lorlero.expert.apps.activity.FeedsHomeActivity;
import lorlero.expert.apps.activity.HomeActivity;
import lorlero.expert.apps.activity.HomeNewsSubscriber;
import lorlero.expert.apps.activity.SettingsHomeActivity;
import lorlero.expert.apps.activity.WebNews;
import lorlero.expert.apps.store.AppPreferences;

/** J1, J2 and J12: the home screen, on the first launch and after it. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@BeforeClass
	public static void startServer() throws Exception {
		// Started once per class, because every launch in these tests fetches from it.
		Stubs.startServer("stubs/site");
	}

	@AfterClass
	public static void stopServer() throws Exception {
		Stubs.stopServer();
	}

	/**
	 * Waits for HomeActivity to start its next screen, which only happens after background work,
	 * and returns that intent.
	 */
	private static Intent awaitNextScreen() throws InterruptedException {
		final Intent[] next = new Intent[1];
		Stubs.idleUntil(() -> (next[0] = Stubs.nextStarted()) != null);
		return next[0];
	}

	/** A launch after the config was downloaded and saved. */
	private static GridView laterLaunch() throws Exception {
		// Writes the stubbed homeconfig and sets config state 1, as a finished first launch leaves
		// them. It then clears instance so the launch has to load the config from the file.
		Stubs.saveConfig("homeconfig");
		new AppPreferences(RuntimeEnvironment.getApplication()).saveSettings();
		AppPreferences.instance = null;
		return (GridView) Robolectric.buildActivity(HomeActivity.class).setup().get().findViewById(R.id.gridview1);
	}

	@Test
	public void firstLaunchDownloadsTheConfigThenOpensTheFeedStep() throws Exception {
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		final Intent next = awaitNextScreen();

		assertEquals(HomeNewsSubscriber.class.getName(), next.getComponent().getClassName());
		assertEquals("feed", next.getStringExtra("to"));
		final AppPreferences prefs = new AppPreferences(home);
		// By the time the next screen has opened, the download has been saved and the state set.
		assertEquals(1, prefs.getConfigState());
		assertEquals("https://appfeeds.example/", prefs.getBannerUrl());
		// Cleared so the count below comes from the saved file, not from the instance the launch
		// already loaded.
		AppPreferences.instance = null;
		prefs.loadSavedConfig();
		assertEquals(2, AppPreferences.instance.getRecent().size());
		final File banner = new File(home.getFilesDir(), "ban/Banner.png");
		// The banner is saved after the screen changes, so the test waits until the saved file is
		// as long as the served one.
		Stubs.idleUntil(() -> banner.length() == new File("stubs/site/banner/Banner.png").length());
	}

	/** Runs the check against a server of that one file alone, then serves stubs/site again. */
	private static void serving(final String path, final byte[] content, final ThrowingRunnable check)
			throws Throwable {
		// A new temp folder holds only the one file, so any other request the app makes finds
		// nothing.
		final Path root = Files.createTempDirectory("site");
		Files.createDirectories(root.resolve(path).getParent());
		Files.write(root.resolve(path), content);
		// The shared server is stopped first so the new one takes its place.
		Stubs.stopServer();
		Stubs.startServer(root.toString());
		try {
			check.run();
		} finally {
			Stubs.stopServer();
			// Restored in finally so later tests see stubs/site even when the check fails.
			Stubs.startServer("stubs/site");
		}
	}

	@Test
	public void offlineFirstLaunchWarnsAndTheFallbackHostsConfigLosesItsLeadingCharacter() throws Throwable {
		final String fallback = "appfeeds/INDIA_NEWS.json";
		serving(fallback, Files.readAllBytes(Paths.get("stubs/site", fallback)), () -> {
			final Context app = RuntimeEnvironment.getApplication();
			// A null active network makes AppUtils.isNetworkAvailable return false, and the launch
			// answers that with the toast checked below.
			shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
			AppPreferences.instance = null;
			Robolectric.buildActivity(HomeActivity.class).setup();
			assertEquals("There is some issue with network connectivity, Please try again",
					ShadowToast.getTextOfLatestToast());

			// Even offline, the launch goes on to HomeNewsSubscriber, using a config read from the
			// one served file.
			assertEquals(HomeNewsSubscriber.class.getName(), awaitNextScreen().getComponent().getClassName());
			assertEquals("Business", AppPreferences.instance.getRecent().get(1).getName());
		});
	}

	@Test
	public void aMalformedConfigClosesTheProgressDialog() throws Throwable {
		// The JSON is cut off right after an opening bracket, so parsing it must fail.
		final byte[] malformed = "{\"recent\": [".getBytes(StandardCharsets.UTF_8);
		// Stubs.CONFIG holds the config's path with the stubs/site/ prefix, so stripping the
		// prefix gives its place under the new root.
		serving(Stubs.CONFIG.substring("stubs/site/".length()), malformed, () -> {
			Robolectric.buildActivity(HomeActivity.class).setup();
			// The dialog is taken right after setup while the download runs. The test completes
			// only once that dialog stops showing.
			final Dialog progress = ShadowDialog.getLatestDialog();
			Stubs.idleUntil(() -> !progress.isShowing());
		});
	}

	@Test
	public void laterLaunchLoadsTheSavedConfigAndEachTileOpensItsScreen() throws Exception {
		final GridView grid = laterLaunch();
		// The first source of the first feed category shows that the instance came from the saved
		// file.
		assertEquals("Daily Herald", AppPreferences.instance.getRecent().get(0).getChapters().get(0).getTitle());

		// The expected target of each tile, in grid order: a class name for the app's screens, and
		// an action for the view and share tiles.
		final String[] opens = { FeedsHomeActivity.class.getName(), WebNews.class.getName(),
				SettingsHomeActivity.class.getName(), Intent.ACTION_VIEW, AboutusActivity.class.getName(),
				Intent.ACTION_SEND };
		assertEquals(opens.length, grid.getAdapter().getCount());
		for (int i = 0; i < opens.length; i++) {
			// A null view is enough, because the click reaches the grid's item listener with
			// position and id i.
			grid.performItemClick(null, i, i);
			final Intent intent = Stubs.nextStarted();
			// External intents have no component, so they are identified by their action.
			assertEquals(opens[i], intent.getComponent() != null ? intent.getComponent().getClassName()
					: intent.getAction());
		}
	}

	@Test
	public void aboutUsTileShowsTheAboutText() throws Exception {
		// Tile 4 is the about tile, following the order checked in the previous test.
		laterLaunch().performItemClick(null, 4, 4);
		final AboutusActivity about = Robolectric.buildActivity(AboutusActivity.class, Stubs.nextStarted()).setup()
				.get();
		// Compared with the string resource, so the test keeps passing when the text is edited.
		assertEquals(about.getString(R.string.about_text),
				((TextView) about.findViewById(R.id.aboutText)).getText().toString());
	}
}
