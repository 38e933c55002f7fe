/*
 * Stand-in for the support library's ActionBar (android.support.v7.app), with the shortened
 * member names the app calls, over the platform action bar.
 */
package android.support.v7.app;

import android.widget.SpinnerAdapter;

public class ActionBar {

	/** Listener of the list navigation: gets the chosen position. */
	public interface a {
		boolean a(int itemPosition);
	}

	private final android.app.ActionBar bar;

	/**
	 * A concrete wrapper forwarding each call to the platform action bar, whereas the support
	 * library's ActionBar is abstract.
	 */
	ActionBar(android.app.ActionBar bar) {
		this.bar = bar;
	}

	/** Shows Up. */
	public void a(boolean showHomeAsUp) {
		bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
	}

	/** Sets the title. */
	public void a(CharSequence title) {
		bar.setTitle(title);
	}

	/** Sets the subtitle; null clears it. */
	public void b(CharSequence subtitle) {
		bar.setSubtitle(subtitle);
	}

	/** Sets the navigation mode: 0 standard, 1 list. */
	public void a(int mode) {
		bar.setNavigationMode(mode);
	}

	/** Shows the title. */
	public void a() {
		bar.setDisplayShowTitleEnabled(true);
	}

	public void setListNavigationCallbacks(SpinnerAdapter adapter, final a listener) {
		bar.setListNavigationCallbacks(adapter, new android.app.ActionBar.OnNavigationListener() {
			@Override
			public boolean onNavigationItemSelected(int itemPosition, long itemId) {
				return listener.a(itemPosition);
			}
		});
	}
}
