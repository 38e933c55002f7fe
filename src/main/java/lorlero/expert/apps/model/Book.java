/*
 * Plain data holder for a book's chapter list, name and count. The count is its own field and is
 * never computed from the chapter list.
 */
package lorlero.expert.apps.model;

import java.util.List;

public final class Book {

	List<Chapter> chapters;
	String name;
	int count;

	public final List<Chapter> getChapters() {
		return chapters;
	}

	public final void setChapters(final List<Chapter> chapters) {
		this.chapters = chapters;
	}

	public final String getName() {
		return name;
	}

	public final void setName(final String name) {
		this.name = name;
	}

	public final int getCount() {
		return count;
	}

	public final void setCount(final int count) {
		this.count = count;
	}

}
