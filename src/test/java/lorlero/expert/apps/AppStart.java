/*
 * Runs HomeActivity once on a new Robolectric app with stubs/site served, and waits for the screen
 * it starts next. It then builds that screen from the same intent and prints its message and every
 * category with its sources as unticked boxes. It asserts nothing; the printed output is the
 * result.
 */
package lorlero.expert.apps;

import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import expert.apps.india.news.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lorlero.expert.apps.activity.HomeActivity;
import lorlero.expert.apps.activity.HomeNewsSubscriber;
import lorlero.expert.apps.model.ChapterState;

/**
 * The start, not a test: the launcher screen on a fresh install, in the app's host (Robolectric)
 * against the stand-in server, then what the user sees next. Run by mvn test -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		// The server starts before the activity, because HomeActivity fetches its config when
		// created. It is stopped in finally even when a step throws.
		Stubs.startServer("stubs/site");
		try {
			Robolectric.buildActivity(HomeActivity.class).setup();
			final Intent[] next = new Intent[1];
			// The intent is assigned inside the condition so it is still held once the wait ends.
			Stubs.idleUntil(() -> (next[0] = Stubs.nextStarted()) != null);
			System.out.println("India News opened " + next[0].getComponent().getShortClassName() + " (to="
					+ next[0].getStringExtra("to") + ")");
			// Passing the captured intent gives the screen the same extras, such as to, that
			// HomeActivity set.
			final HomeNewsSubscriber screen = Robolectric.buildActivity(HomeNewsSubscriber.class, next[0]).setup()
					.get();
			System.out.println(((TextView) screen.findViewById(R.id.subsMsg)).getText());
			final ExpandableListAdapter list = ((ExpandableListView) screen.findViewById(R.id.listpopup))
					.getExpandableListAdapter();
			for (int group = 0; group < list.getGroupCount(); group++) {
				System.out.println("  " + list.getGroup(group));
				for (int child = 0; child < list.getChildrenCount(group); child++) {
					// Always prints an empty box, because the state's completed flag is never
					// read.
					System.out.println("    [ ] " + ((ChapterState) list.getChild(group, child)).getChapter().getTitle());
				}
			}
		} finally {
			Stubs.stopServer();
		}
	}
}
