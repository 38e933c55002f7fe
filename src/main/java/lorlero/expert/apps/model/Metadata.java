package lorlero.expert.apps.model;

public final class Metadata {

	public Metadata() {

	}

	/**
	 * Sets only imageUrl; title, author and description stay null.
	 */
	public Metadata(final String img) {
		this.imageUrl = img;
	}

	public String title;
	public String author;
	public String description;
	public String imageUrl;

}
