/*
 * Holds a single label string with a getter and a setter.
 */
package lorlero.expert.apps.model;

public final class Tag {

	String label;

	public final String getLabel() {
		return label;
	}

	public final void setLabel(final String label) {
		this.label = label;
	}
}
