/*
 * Holds fixed menu titles mapped to ids, plus two enums whose entries each carry a display label.
 */
package lorlero.expert.apps.store;

import java.util.HashMap;
import java.util.Map;

public final class NewsMenu {
	/**
	 * Filled once in the static block below; lookups use the exact title, e.g. "Settings" gives 5.
	 */
	public static final Map<String, Integer> menuIds = new HashMap<String, Integer>();
	public enum SourceType {
		FEED("Feeds"), WEB("Websites");

		public String label;

		private SourceType(String label) {
			this.label = label;
		}
	}
	static {
		menuIds.put("News Feeds", 1);
		menuIds.put("News Sites", 2);
		menuIds.put("Rate Us", 3);
		menuIds.put("About Us", 4);
		menuIds.put("Settings", 5);
		menuIds.put("Share", 6);
	}
	public enum ListAction {
		RNF("Rearrange/Delete Feeds"), RNW("Rearrange/Delete Websites"), ANN(
				"Add New"), RAN(
				"Restore Source");

		public String label;

		private ListAction(String label) {
			this.label = label;
		}
	}
	
}
