/*
 * Pairs a chapter with a completion flag. Only the flag can change after construction, and the
 * no-argument constructor leaves the chapter null.
 */
package lorlero.expert.apps.model;

public final class ChapterState {

	Chapter chapter;
	boolean completed;

	public ChapterState() {

	}

	public ChapterState(final Chapter chap, final boolean completed) {
		this.chapter = chap;
		this.completed = completed;
	}

	public final boolean getCompleted() {
		return completed;
	}

	public final void setCompleted(final boolean completed) {
		this.completed = completed;
	}

	public final Chapter getChapter() {
		return chapter;
	}

}
