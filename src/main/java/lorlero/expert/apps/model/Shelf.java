/*
 * Groups a position, tags, a header pair and two book lists, favorites and recent. The
 * three-argument constructor sets only position, tags and header, so favorites and recent stay
 * null until their setters are called.
 */
package lorlero.expert.apps.model;

import java.util.List;

public final class Shelf {

	int position;

	public final int getPosition() {
		return position;
	}

	public Shelf() {

	}

	public Shelf(final int position, final List<Tag> tags, final NamedValue header) {
		this.position = position;
		this.tags = tags;
		this.header = header;
	}

	public final void setPosition(final int position) {
		this.position = position;
	}

	/**
	 * These fields are package-private, so other classes in the model package can read and write
	 * them directly.
	 */
	List<Tag> tags;
	List<Book> favorites;
	List<Book> recent;
	NamedValue header;

	public final List<Tag> getTags() {
		return tags;
	}

	public final void setTags(final List<Tag> tags) {
		this.tags = tags;
	}

	public final List<Book> getFavorites() {
		return favorites;
	}

	public final void setFavorites(final List<Book> favorites) {
		this.favorites = favorites;
	}

	public final List<Book> getRecent() {
		return recent;
	}

	public final void setRecent(final List<Book> recent) {
		this.recent = recent;
	}

	public final NamedValue getHeader() {
		return header;
	}

	public final void setHeader(final NamedValue header) {
		this.header = header;
	}
}
