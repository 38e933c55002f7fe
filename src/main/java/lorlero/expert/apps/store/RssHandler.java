package lorlero.expert.apps.store;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import lorlero.expert.apps.banner.Callbacks;
import lorlero.expert.apps.model.Metadata;

/**
 * Reads the items of an RSS 2.0 feed. Each item becomes a Metadata in the fields where the rest of
 * the app reads them: title in imageUrl, link in author, description in description and pubDate
 * in title. It is added to the list and handed to the listener.
 */
public final class RssHandler extends DefaultHandler {

	private final ArrayList<Metadata> items;
	private final Callbacks.LoadListener listener;
	private final StringBuilder text = new StringBuilder();
	private Metadata current;

	public RssHandler(final ArrayList<Metadata> items, final Callbacks.LoadListener listener) {
		this.items = items;
		this.listener = listener;
	}

	@Override
	public void startElement(final String uri, final String localName, final String qName,
			final Attributes attributes) {
		if (qName.equals("item")) {
			current = new Metadata();
		}
		text.setLength(0);
	}

	@Override
	public void characters(final char[] ch, final int start, final int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(final String uri, final String localName, final String qName) {
		if (current == null) {
			return;
		}
		final String value = text.toString().trim();
		if (qName.equals("title")) {
			current.imageUrl = value;
		} else if (qName.equals("link")) {
			current.author = value;
		} else if (qName.equals("description")) {
			current.description = value;
		} else if (qName.equals("pubDate")) {
			current.title = value;
		} else if (qName.equals("item")) {
			items.add(current);
			listener.onLoaded(current);
			current = null;
		}
	}
}
