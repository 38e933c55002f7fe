/*
 * Exercises the settings home, the rearrange screen and the add-source screen against a config
 * copied as subsconfig before each test. Rearranging is done with real touch events on the
 * DragSortListView, a press on one row and a release over another, and each save is checked by
 * reloading subsconfig through AppUtils.loadConfig, which refills AppPreferences.instance for the
 * assertions. Waits use Stubs.idleUntil because list children appear only after layout passes on
 * the main looper.
 */
package lorlero.expert.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.mobeta.android.dslv.DragSortListView;

import expert.apps.india.news.R;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import lorlero.expert.apps.activity.HomeNewsSubscriber;
import lorlero.expert.apps.activity.NewsAddEditActivity;
import lorlero.expert.apps.activity.NewsSettingsActivity;
import lorlero.expert.apps.activity.SettingsHomeActivity;
import lorlero.expert.apps.model.Book;
import lorlero.expert.apps.store.AppPreferences;
import lorlero.expert.apps.store.AppUtils;

/** J9, J10 and J11: the settings screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Before
	public void subscribed() throws Exception {
		Stubs.saveConfig("subsconfig");
	}

	@Test
	public void eachSettingsButtonOpensItsScreen() {
		final ListView buttons = (ListView) Robolectric.buildActivity(SettingsHomeActivity.class).setup().get()
				.findViewById(R.id.buttonList);
		// Each row gives the expected class, the extra's name and its value; the add screen gets
		// no from extra, so null is expected there.
		final String[][] opens = { { NewsSettingsActivity.class.getName(), "from", "Feeds" },
				{ NewsSettingsActivity.class.getName(), "from", "Websites" },
				{ NewsAddEditActivity.class.getName(), "from", null },
				{ HomeNewsSubscriber.class.getName(), "to", "feed" } };
		assertEquals(opens.length, buttons.getAdapter().getCount());
		for (int i = 0; i < opens.length; i++) {
			// The click goes to the button inside the row, not to the row itself.
			buttons.getAdapter().getView(i, null, buttons).findViewById(R.id.settingsBtn).performClick();
			final Intent intent = Stubs.nextStarted();
			assertEquals(opens[i][0], intent.getComponent().getClassName());
			assertEquals(opens[i][2], intent.getStringExtra(opens[i][1]));
		}
		// A click on the row itself starts nothing and only toasts its position and label.
		buttons.performItemClick(null, 1, 1);
		assertEquals("Position :1  ListItem : Rearrange/Delete Websites", ShadowToast.getTextOfLatestToast());
	}

	private static DragSortListView open(final String eventFrom, final String category) {
		final Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsSettingsActivity.class)
				.putExtra("from", "Feeds").putExtra("eventFrom", eventFrom).putExtra("category", category);
		return (DragSortListView) Robolectric.buildActivity(NewsSettingsActivity.class, intent).setup().get()
				.findViewById(android.R.id.list);
	}

	private static DragSortListView rearrange(final String eventFrom, final String category) throws Exception {
		final DragSortListView list = open(eventFrom, category);
		// gesture reads rows by child index, so every adapter row must be laid out first.
		Stubs.idleUntil(() -> list.getChildCount() == list.getAdapter().getCount());
		return list;
	}

	/** Presses a row and lets go over another, dx to the side. */
	private static void gesture(final ListView list, final int fromRow, final int toRow, final float dx)
			throws Exception {
		final View from = list.getChildAt(fromRow);
		final View to = list.getChildAt(toRow);
		// The press lands a quarter of the way across; a dx of 0 makes a move, while three
		// quarters of the width sideways removes the row.
		final float x = list.getWidth() / 4f;
		// The y is one pixel below the row's top so the event falls inside that row.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, from.getY() + 1, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x + dx, to.getY() + 1, 0));
		Stubs.idleUntil(() -> list.getChildCount() == list.getAdapter().getCount());
	}

	private static void save(final ListView list) {
		((View) list.getParent()).findViewById(R.id.saveit).performClick();
		assertEquals("Changes saved successfully !!!", ShadowToast.getTextOfLatestToast());
		// Reloading puts the saved file into AppPreferences.instance, which the callers then
		// assert on.
		AppUtils.loadConfig(list.getContext(), "subsconfig");
	}

	@Test
	public void categoriesAreMovedAndRemovedThenSavedInThatOrder() throws Exception {
		final DragSortListView list = rearrange("parent", null);
		// National, Business becomes Business, National; the next gesture swipes National away,
		// leaving only Business.
		gesture(list, 1, 0, 0);
		gesture(list, 1, 1, list.getWidth() * 0.75f);
		save(list);
		assertEquals("[Business]", AppUtils.getCategoryNames(AppPreferences.instance.getRecent()).toString());

		// A category row in parent mode opens the same screen in child mode for that category.
		list.getChildAt(0).performClick();
		final Intent sources = Stubs.nextStarted();
		assertEquals("child", sources.getStringExtra("eventFrom"));
		assertEquals("Business", sources.getStringExtra("category"));
	}

	@Test
	public void aCategorysSourcesAreReorderedWithinIt() throws Exception {
		final DragSortListView list = rearrange("child", "National");
		// Daily Herald, Morning Post is swapped to Morning Post, Daily Herald within National.
		gesture(list, 1, 0, 0);
		save(list);
		final Book national = AppPreferences.instance.getRecent().get(0);
		assertEquals("[Morning Post, Daily Herald]", AppUtils.newsByCategory(AppPreferences.instance.getRecent())
				.get(national.getName()).toString());
		assertEquals(2, AppPreferences.instance.getRecent().size());
	}

	@Test
	public void aMissingCategoryLeavesTheConfigAsItWasAndAMissingConfigFailsTheSave() throws Exception {
		// Sports is not in the config, yet the save still reports success and leaves both
		// categories as they were.
		save(open("child", "Sports"));
		assertEquals("[National, Business]", AppUtils.getCategoryNames(AppPreferences.instance.getRecent()).toString());

		AppUtils.getConfigFile("subsconfig", RuntimeEnvironment.getApplication()).delete();
		((View) open("parent", null).getParent()).findViewById(R.id.saveit).performClick();
		assertEquals("There was some issue while saving the news, Please try again", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aNewSourceIsCheckedThenSaved() throws Exception {
		final NewsAddEditActivity add = Robolectric.buildActivity(NewsAddEditActivity.class).setup().get();
		final EditText url = (EditText) add.findViewById(R.id.textView);
		// The URL field is filled with a default feed off the main thread, so the test waits for
		// text.
		Stubs.idleUntil(() -> url.getText().length() > 0);
		assertEquals("https://appfeeds.example/feeds/herald-latest.xml", url.getText().toString());

		add.findViewById(R.id.addNews).performClick();
		final Button save = (Button) add.findViewById(R.id.saveNews);
		save.performClick();
		assertEquals("Please enter the news source name", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.newsSrcText)).setText("Evening Bulletin");
		// The malformed URL must be rejected and the config file left byte for byte as copied.
		url.setText("ftp:/bulletin");
		save.performClick();
		assertEquals("Please enter valid news src url ", ShadowToast.getTextOfLatestToast());
		assertArrayEquals(Files.readAllBytes(Paths.get(Stubs.CONFIG)),
				Files.readAllBytes(AppUtils.getConfigFile("subsconfig", add).toPath()));

		url.setText("https://appfeeds.example/feeds/bulletin.xml");
		save.performClick();
		assertEquals("Changes saved successfully !!!", ShadowToast.getTextOfLatestToast());
		AppUtils.loadConfig(add, "subsconfig");
		assertEquals("https://appfeeds.example/feeds/bulletin.xml",
				AppUtils.buildFeedUrl(AppPreferences.instance.getRecent(), "Evening Bulletin", "Latest News"));
		assertEquals(3, AppPreferences.instance.getRecent().get(0).getChapters().size());
	}
}
