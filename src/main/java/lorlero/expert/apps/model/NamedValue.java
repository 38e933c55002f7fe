/*
 * Immutable pair of a name string and a value string; the no-argument constructor leaves both
 * null.
 */
package lorlero.expert.apps.model;

public final class NamedValue {

	private String name;
	private String value;

	public NamedValue() {

	}

	public NamedValue(final String name, final String value) {
		this.name = name;
		this.value = value;
	}

	public final String getName() {
		return name;
	}

	public final String getValue() {
		return value;
	}

}
