/*
 * Holds one phrase's original text and its translation as two separately settable strings, with no
 * checks on either.
 */
package lorlero.expert.apps.model;

public final class Phrase {

	String original;
	String translation;

	public final String getOriginal() {
		return original;
	}

	public final void setOriginal(final String original) {
		this.original = original;
	}

	public final String getTranslation() {
		return translation;
	}

	public final void setTranslation(final String translation) {
		this.translation = translation;
	}
}
