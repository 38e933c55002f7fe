package lorlero.expert.apps.model;

public final class Metadata {

	public Metadata() {

	}

	/**
	 * Sets only title; date, link and description stay null.
	 */
	public Metadata(final String title) {
		this.title = title;
	}

	public String date;
	public String link;
	public String description;
	public String title;

}
