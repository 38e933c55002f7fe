/*
 * Holds a listener interface whose single method receives a loaded Metadata object.
 */
package lorlero.expert.apps.banner;

import lorlero.expert.apps.model.Metadata;

public final class Callbacks {

	public interface LoadListener {
		void onLoaded(Metadata data);
	}

}
