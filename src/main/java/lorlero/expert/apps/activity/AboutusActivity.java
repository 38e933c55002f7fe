/*
 * Shows a screen holding only the about layout; it has no logic, so all its content comes from
 * that layout resource.
 */
package lorlero.expert.apps.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import expert.apps.india.news.R;

/**
 * Shows the app's about text.
 */
public class AboutusActivity extends ActionBarActivity {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
	}
}
