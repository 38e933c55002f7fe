/*
 * Pairs a bitmap with a text label; both are fixed at construction, since there are no setters.
 */
package lorlero.expert.apps.model;

import android.graphics.Bitmap;

public final class Thumbnail {

	private String label;
	private Bitmap image;

	public Thumbnail(final Bitmap image, final String label) {
		this.label = label;
		this.image = image;

	}

	public final String getLabel() {
		return label;
	}

	public final Bitmap getImage() {
		return image;
	}
}
