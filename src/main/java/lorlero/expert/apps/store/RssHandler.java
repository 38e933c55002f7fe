/*
 * A SAX handler that collects RSS items as the parser streams them. startElement opens a Metadata
 * at each item and clears the text buffer, and characters gathers the text. endElement stores the
 * trimmed text into the open item's field, or, at the end of the item, adds the item to the list
 * and reports it.
 */
package lorlero.expert.apps.store;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import lorlero.expert.apps.banner.Callbacks;
import lorlero.expert.apps.model.Metadata;

/**
 * Reads the items of an RSS 2.0 feed. Each item's title, link, description and pubDate (as date)
 * become a Metadata, which is added to the list and handed to the listener.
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
		// The buffer is cleared at every opening tag so each field gets only its own element's
		// text, not the text that came before it.
		text.setLength(0);
	}

	@Override
	public void characters(final char[] ch, final int start, final int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(final String uri, final String localName, final String qName) {
		// Elements outside an item, such as the channel's own title and link, are ignored.
		if (current == null) {
			return;
		}
		final String value = text.toString().trim();
		// qName is compared exactly as written, so prefixed names such as dc:date are not read.
		if (qName.equals("title")) {
			current.title = value;
		} else if (qName.equals("link")) {
			current.link = value;
		} else if (qName.equals("description")) {
			current.description = value;
		} else if (qName.equals("pubDate")) {
			// The date is kept as the raw text from the feed.
			current.date = value;
		} else if (qName.equals("item")) {
			items.add(current);
			// Each item is reported as soon as it ends, on the parser's thread, before the rest of
			// the feed is read.
			listener.onLoaded(current);
			current = null;
		}
	}
}
