/*
 * Stand-in for the support library's ActionBarActivity (android.support.v7.app): the members the
 * app calls, done over the platform Activity and its action bar.
 */
package android.support.v7.app;

import android.app.Activity;
import android.view.Window;

public class ActionBarActivity extends Activity {

	private ActionBar supportActionBar;

	public ActionBar getSupportActionBar() {
		// Wraps getActionBar() even when it is null, where the support library returns null.
		if (supportActionBar == null) {
			supportActionBar = new ActionBar(getActionBar());
		}
		return supportActionBar;
	}

	/** Asks for the indeterminate progress indicator; called before setContentView. */
	public void b() {
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
	}

	/** Refreshes the options menu. */
	public void c() {
		invalidateOptionsMenu();
	}

	/** What the library keeps across a configuration change, holding the activity's own object. */
	private static final class NonConfigurationInstances {
		Object custom;
	}

	/** The object kept across a configuration change, read back by getLastCustomNonConfigurationInstance(). */
	public Object onRetainCustomNonConfigurationInstance() {
		return null;
	}

	public Object getLastCustomNonConfigurationInstance() {
		final NonConfigurationInstances kept = (NonConfigurationInstances) getLastNonConfigurationInstance();
		return kept == null ? null : kept.custom;
	}

	@Override
	public final Object onRetainNonConfigurationInstance() {
		final NonConfigurationInstances kept = new NonConfigurationInstances();
		// Keeps only the custom object, while the support library also keeps fragment state.
		kept.custom = onRetainCustomNonConfigurationInstance();
		return kept;
	}
}
