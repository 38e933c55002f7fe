/*
 * Walks the two-step subscription screen, HomeNewsSubscriber, first for feeds (extra to=feed) and
 * then for sites (to=web), from a config copied as homeconfig. Ticks are kept in the static
 * AppUtils.selections map keyed by step, which outlives each activity within a test; the no-config
 * test clears it together with AppPreferences.instance. Next with nothing ticked raises a prompt,
 * and once something is ticked a second press moves on. The web step also needs the terms box
 * before it writes subsconfig and opens HomeActivity.
 */
package lorlero.expert.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import expert.apps.india.news.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import lorlero.expert.apps.activity.HomeActivity;
import lorlero.expert.apps.activity.HomeNewsSubscriber;
import lorlero.expert.apps.store.AppPreferences;
import lorlero.expert.apps.store.AppUtils;

/** J3 and J4: subscribing to feeds, then to sites. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeTest {

	@Before
	public void savedConfig() throws Exception {
		Stubs.saveConfig("homeconfig");
	}

	private static HomeNewsSubscriber step(final Intent intent) {
		return Robolectric.buildActivity(HomeNewsSubscriber.class, intent).setup().get();
	}

	private static HomeNewsSubscriber feedStep() {
		return step(new Intent(RuntimeEnvironment.getApplication(), HomeNewsSubscriber.class).putExtra("to", "feed"));
	}

	/** The check box of one source, as the list shows it. */
	private static CheckBox sourceBox(final HomeNewsSubscriber step, final int category, final int source) {
		final ExpandableListView list = (ExpandableListView) step.findViewById(R.id.listpopup);
		// A null convertView makes the adapter build and bind a new box, read straight from the
		// adapter.
		return (CheckBox) list.getExpandableListAdapter().getChildView(category, source, false, null, list);
	}

	@Test
	public void feedStepSelectsAllOrNoneAsksOnceThenOpensTheWebStep() {
		final HomeNewsSubscriber step = feedStep();
		assertEquals("National",
				((ExpandableListView) step.findViewById(R.id.listpopup)).getExpandableListAdapter().getGroup(0));
		assertEquals("Morning Post", sourceBox(step, 0, 1).getText().toString());
		final Button next = (Button) step.findViewById(R.id.subscribeFeeds);
		assertEquals("Next", next.getText().toString());

		final CheckBox selectAll = (CheckBox) step.findViewById(R.id.allSubs);
		selectAll.performClick();
		// Select All ticks the boxes of every group, and a second click clears them.
		assertTrue(sourceBox(step, 1, 0).isChecked());
		selectAll.performClick();
		assertFalse(sourceBox(step, 1, 0).isChecked());

		next.performClick();
		final AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(step.getString(R.string.subs_msg), shadowOf(prompt).getMessage().toString());
		// Declining the prompt must start nothing.
		prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertNull(Stubs.nextStarted());

		sourceBox(step, 0, 1).performClick();
		// One ticked box is enough for the feed step's selection to count.
		assertTrue(HomeNewsSubscriber.hasSelection(AppUtils.selections.get("feed")));
		next.performClick();
		// The same dialog shows nothing new was asked: with a selection, Next goes straight to the
		// web step.
		assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("web", Stubs.nextStarted().getStringExtra("to"));
	}

	/** Presses the step's button, chooses Select All when asked, presses again and returns the next screen. */
	private static Intent nextPastThePrompt(final HomeNewsSubscriber step) {
		final Button button = (Button) step.findViewById(R.id.subscribeFeeds);
		button.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		button.performClick();
		return Stubs.nextStarted();
	}

	@Test
	public void withoutExtrasOrAConfigBothStepsStillGoOn() {
		new File(RuntimeEnvironment.getApplication().getFilesDir(), "homeconfig").delete();
		// With no instance and no selections, the screen must cope without a config or the to
		// extra.
		AppPreferences.instance = null;
		AppUtils.selections.clear();
		final HomeNewsSubscriber feeds = step(new Intent(RuntimeEnvironment.getApplication(), HomeNewsSubscriber.class));
		((CheckBox) feeds.findViewById(R.id.allSubs)).performClick();
		final HomeNewsSubscriber web = step(nextPastThePrompt(feeds));
		((CheckBox) web.findViewById(R.id.termsCheck)).setChecked(true);
		assertEquals(HomeActivity.class.getName(), nextPastThePrompt(web).getComponent().getClassName());
	}

	@Test
	public void webStepNeedsTheTermsThenSavesTheTickedFeedsAndSites() throws Exception {
		final HomeNewsSubscriber feeds = feedStep();
		((CheckBox) feeds.findViewById(R.id.allSubs)).performClick();
		((Button) feeds.findViewById(R.id.subscribeFeeds)).performClick();
		final HomeNewsSubscriber web = step(Stubs.nextStarted());
		assertEquals("2", ((TextView) web.findViewById(R.id.stepNo)).getText().toString());
		final Button subscribe = (Button) web.findViewById(R.id.subscribeFeeds);
		assertEquals("Subscribe", subscribe.getText().toString());

		// Ticks the second site of the first group, Evening Star.
		sourceBox(web, 0, 1).performClick();
		subscribe.performClick();
		assertEquals("Please select TOU(Terms Of Use) to proceed ", ShadowToast.getTextOfLatestToast());
		assertNull(Stubs.nextStarted());

		web.findViewById(R.id.TOS).performClick();
		// Accepting the terms dialog ticks the box, but only after the looper runs, hence the
		// wait.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Stubs.idleUntil(((CheckBox) web.findViewById(R.id.termsCheck))::isChecked);
		subscribe.performClick();

		final Intent home = Stubs.nextStarted();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		// Select All on the feed step saved both categories; the web step saved one site group
		// with Evening Star.
		AppUtils.loadConfig(web, "subsconfig");
		assertEquals(AppUtils.getCategoryNames(AppPreferences.instance.getRecent()).toString(), "[National, Business]");
		assertEquals(1, AppPreferences.instance.getFavorites().size());
		assertEquals("Evening Star",
				AppPreferences.instance.getFavorites().get(0).getChapters().get(0).getTitle());
	}
}
