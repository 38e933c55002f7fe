/*
 * Plain data holder for a chapter's phrases, title and number. Setters store the list reference
 * they receive, and getters return that same reference.
 */
package lorlero.expert.apps.model;

import java.util.List;

public final class Chapter {

	List<Phrase> items;
	String title;
	int number;

	public final List<Phrase> getItems() {
		return items;
	}

	public final void setItems(final List<Phrase> items) {
		this.items = items;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(final String title) {
		this.title = title;
	}

	public final int getNumber() {
		return number;
	}

	public final void setNumber(final int number) {
		this.number = number;
	}

}
