/*
 * Lets subclasses write a no-argument doInBackground and onPostExecute. The final overrides
 * forward AsyncTask's calls to these and drop the result, so a task keeps its output in its own
 * fields.
 */
package lorlero.expert.apps.store;

import android.os.AsyncTask;

/**
 * An AsyncTask whose hooks take no arguments: doInBackground() runs on a background thread,
 * onPreExecute(), onPostExecute() and onCancelled() on the UI thread, and what publishProgress
 * sends reaches onProgressUpdate on the UI thread.
 */
public abstract class BackgroundTask extends AsyncTask<Void, Object, Object> {

	protected abstract Object doInBackground();

	@Override
	protected final Object doInBackground(final Void... params) {
		return doInBackground();
	}

	protected void onPostExecute() {
	}

	@Override
	protected final void onPostExecute(final Object result) {
		onPostExecute();
	}

	/** Cancels the task, interrupting its background work. */
	public final boolean cancel() {
		return cancel(true);
	}
}
