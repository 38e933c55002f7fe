/*
 * Turns the configuration JSON into a Shelf and back, loads it into AppPreferences.instance, and
 * derives from a shelf's Book lists the names, maps and selection states that the list screens
 * show. A shelf has two Book lists: recent holds feeds and favorites holds sites. Each Book is a
 * category, each Chapter a news source, and each Phrase pairs a feed type (original) with its URL
 * (translation). addNews and saveOrder edit the loaded instance in place, and saveConfig writes it
 * back in the form parseShelf reads. selections keeps the subscription screens' choice states
 * between calls.
 */
package lorlero.expert.apps.store;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ExpandableListView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lorlero.expert.apps.model.Book;
import lorlero.expert.apps.model.Chapter;
import lorlero.expert.apps.model.ChapterState;
import lorlero.expert.apps.model.NamedValue;
import lorlero.expert.apps.model.Phrase;
import lorlero.expert.apps.model.Shelf;
import lorlero.expert.apps.model.Tag;

/**
 * Helpers shared by the screens: the configuration files and their JSON form, the lists built
 * from a shelf's books, and the subscription choices.
 */
public final class AppUtils {

	/** The subscription choices of each step, keyed "feed" and "web". */
	public static Map<String, Map<String, List<ChapterState>>> selections = new HashMap<String, Map<String, List<ChapterState>>>();

	/** The named file in the app's files folder. */
	public static File getConfigFile(final String name, final Context context) {
		// The file is not checked for existence; callers test its length or create it by writing.
		return new File(context.getFilesDir(), name);
	}

	/**
	 * Sets AppPreferences.instance from the named file, and to null when the file is missing,
	 * empty or unreadable.
	 */
	public static void loadConfig(final Context context, final String name) {
		AppPreferences.instance = null;
		final File file = getConfigFile(name, context);
		// length() is 0 for a missing file as well as an empty one, so this one test covers both
		// cases.
		if (file.length() > 0) {
			try {
				// Any exception here, whether from IO or JSON, is caught below and leaves instance
				// null.
				AppPreferences.instance = parseShelf(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads the configuration's JSON: the model's field names as keys.
	 */
	public static Shelf parseShelf(final String json) throws JSONException {
		final JSONObject root = new JSONObject(json);
		List<Tag> tagList = null;
		// tags and header are optional. When they are absent the shelf gets null instead of an
		// empty value, and saveConfig then leaves those keys out.
		final JSONArray tags = root.optJSONArray("tags");
		if (tags != null) {
			tagList = new ArrayList<Tag>();
			for (int i = 0; i < tags.length(); i++) {
				final Tag tag = new Tag();
				// optString means a tag without a label does not fail the parse. A book without a
				// name, or a chapter without a title, does fail it, because those are read with
				// getString.
				tag.setLabel(tags.getJSONObject(i).optString("label"));
				tagList.add(tag);
			}
		}
		final JSONObject header = root.optJSONObject("header");
		// A missing position reads as 0.
		final Shelf shelf = new Shelf(root.optInt("position"), tagList,
				header == null ? null : new NamedValue(header.optString("name"), header.optString("value")));
		// A missing recent or favorites array gives a null list, not an empty one; the list
		// helpers below treat null as empty.
		shelf.setRecent(readBooks(root.optJSONArray("recent")));
		shelf.setFavorites(readBooks(root.optJSONArray("favorites")));
		return shelf;
	}

	/**
	 * Builds each Book with its chapters and their phrases. name, title, original and translation
	 * are required, and a missing one throws JSONException and fails the whole parse. count,
	 * number and the nested arrays are optional.
	 */
	private static List<Book> readBooks(final JSONArray books) throws JSONException {
		if (books == null) {
			return null;
		}
		final List<Book> bookList = new ArrayList<Book>();
		for (int i = 0; i < books.length(); i++) {
			final JSONObject bookJson = books.getJSONObject(i);
			final Book book = new Book();
			book.setName(bookJson.getString("name"));
			book.setCount(bookJson.optInt("count"));
			final List<Chapter> chapters = new ArrayList<Chapter>();
			final JSONArray chaptersJson = bookJson.optJSONArray("chapters");
			// A missing chapters array still gives an empty list, so parsed books never hand a
			// null list to loops over getChapters.
			for (int j = 0; chaptersJson != null && j < chaptersJson.length(); j++) {
				final JSONObject chapterJson = chaptersJson.getJSONObject(j);
				final Chapter chapter = new Chapter();
				chapter.setTitle(chapterJson.getString("title"));
				chapter.setNumber(chapterJson.optInt("number"));
				final List<Phrase> items = new ArrayList<Phrase>();
				final JSONArray itemsJson = chapterJson.optJSONArray("items");
				for (int k = 0; itemsJson != null && k < itemsJson.length(); k++) {
					final JSONObject item = itemsJson.getJSONObject(k);
					// original becomes the feed type and translation its URL, which is how
					// getCategories and buildFeedUrl read them.
					items.add(newPhrase(item.getString("original"), item.getString("translation")));
				}
				chapter.setItems(items);
				chapters.add(chapter);
			}
			book.setChapters(chapters);
			bookList.add(book);
		}
		return bookList;
	}

	/** Writes the shelf in the form parseShelf reads. */
	public static void saveConfig(final Shelf shelf, final File file) throws JSONException, IOException {
		// The whole JSON tree is built before the file is opened, so a JSONException leaves the
		// old file untouched.
		final JSONObject root = new JSONObject();
		root.put("position", shelf.getPosition());
		if (shelf.getTags() != null) {
			final JSONArray tags = new JSONArray();
			for (final Tag tag : shelf.getTags()) {
				tags.put(new JSONObject().put("label", tag.getLabel()));
			}
			root.put("tags", tags);
		}
		if (shelf.getHeader() != null) {
			root.put("header", new JSONObject().put("name", shelf.getHeader().getName())
					.put("value", shelf.getHeader().getValue()));
		}
		// A null list is put as null, which JSONObject treats as removing the key, so parseShelf
		// reads null back.
		root.put("recent", writeBooks(shelf.getRecent()));
		root.put("favorites", writeBooks(shelf.getFavorites()));
		// FileOutputStream truncates the file, so the whole config is replaced, never appended to.
		final FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(root.toString().getBytes(StandardCharsets.UTF_8));
		} finally {
			// The stream is closed even when the write throws.
			out.close();
		}
	}

	private static JSONArray writeBooks(final List<Book> books) throws JSONException {
		if (books == null) {
			return null;
		}
		final JSONArray booksJson = new JSONArray();
		for (final Book book : books) {
			final JSONArray chapters = new JSONArray();
			// Every book must have a chapter list and every chapter an item list; parsed books and
			// books made by addNews always do.
			for (final Chapter chapter : book.getChapters()) {
				final JSONArray items = new JSONArray();
				for (final Phrase phrase : chapter.getItems()) {
					items.put(new JSONObject().put("original", phrase.getOriginal()).put("translation",
							phrase.getTranslation()));
				}
				chapters.put(new JSONObject().put("title", chapter.getTitle()).put("number", chapter.getNumber())
						.put("items", items));
			}
			booksJson.put(new JSONObject().put("name", book.getName()).put("count", book.getCount())
					.put("chapters", chapters));
		}
		return booksJson;
	}

	/** The last known location of any enabled provider, or null. */
	public static Location getLastLocation(final Context context) {
		// getProviders(true) lists only enabled providers. The first one with a last fix wins, in
		// the order the manager returns them, even if another provider holds a newer fix.
		final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			for (final String provider : manager.getProviders(true)) {
				final Location location = manager.getLastKnownLocation(provider);
				if (location != null) {
					return location;
				}
			}
		} catch (final SecurityException e) {
			// Without location permission the lookup throws SecurityException, which is treated
			// the same as having no location.
			e.printStackTrace();
		}
		return null;
	}

	public static boolean isNetworkAvailable(final Context context) {
		final ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo network = manager.getActiveNetworkInfo();
		// A null NetworkInfo means there is no active network, which is how LaunchTest simulates
		// being offline.
		return network != null && network.isConnected();
	}

	/** The books' names in order; empty for null. */
	public static List<String> getCategoryNames(final List<Book> books) {
		final List<String> names = new ArrayList<String>();
		if (books != null) {
			for (final Book book : books) {
				names.add(book.getName());
			}
		}
		return names;
	}

	/** Each book's name with its chapters' titles, in order; empty for null. */
	public static Map<String, List<String>> newsByCategory(final List<Book> books) {
		// LinkedHashMap keeps book order. If two books share a name, the later book's titles
		// replace the earlier ones but keep the first book's position.
		final Map<String, List<String>> news = new LinkedHashMap<String, List<String>>();
		if (books != null) {
			for (final Book book : books) {
				final List<String> titles = new ArrayList<String>();
				for (final Chapter chapter : book.getChapters()) {
					titles.add(chapter.getTitle());
				}
				news.put(book.getName(), titles);
			}
		}
		return news;
	}

	public static void expandAll(final ExpandableListView listView, final Activity activity) {
		// Expands only the groups the adapter has at the time of the call; groups added later stay
		// collapsed.
		for (int i = 0; i < listView.getExpandableListAdapter().getGroupCount(); i++) {
			listView.expandGroup(i);
		}
	}

	/**
	 * Searches the categories in order, and the first chapter with exactly that title wins. A
	 * title repeated in two categories therefore always resolves to the earlier one.
	 */
	private static Chapter findSource(final List<Book> books, final String newsName) {
		if (books != null) {
			for (final Book book : books) {
				for (final Chapter chapter : book.getChapters()) {
					if (chapter.getTitle().equals(newsName)) {
						return chapter;
					}
				}
			}
		}
		return null;
	}

	/** The feed types of the source titled newsName. */
	public static List<String> getCategories(final List<Book> books, final String newsName) {
		// The list is empty when no source has the title.
		final List<String> types = new ArrayList<String>();
		final Chapter source = findSource(books, newsName);
		if (source != null) {
			for (final Phrase phrase : source.getItems()) {
				types.add(phrase.getOriginal());
			}
		}
		return types;
	}

	/** The URL of the source titled newsName for the type, case ignored; null when it has none. */
	public static String buildFeedUrl(final List<Book> books, final String newsName, final String type) {
		final Chapter source = findSource(books, newsName);
		if (source != null) {
			for (final Phrase phrase : source.getItems()) {
				// Case is ignored for the type but not for the name in findSource. The type "RSS"
				// finds "rss", but the name "times" does not find "Times".
				if (phrase.getOriginal().equalsIgnoreCase(type)) {
					return phrase.getTranslation();
				}
			}
		}
		return null;
	}

	public static Map<String, Book> categoriesByName(final List<Book> books) {
		// Keyed by name in list order; with a duplicate name the later book becomes the value.
		final Map<String, Book> categories = new LinkedHashMap<String, Book>();
		if (books != null) {
			for (final Book book : books) {
				categories.put(book.getName(), book);
			}
		}
		return categories;
	}

	public static Map<String, Chapter> chaptersByName(final Book book) {
		// book must be non-null and have a chapter list. A repeated title maps to the later
		// chapter.
		final Map<String, Chapter> chapters = new LinkedHashMap<String, Chapter>();
		for (final Chapter chapter : book.getChapters()) {
			chapters.put(chapter.getTitle(), chapter);
		}
		return chapters;
	}

	/**
	 * Each book's name with a state for each of its chapters, all ticked or all not, kept in
	 * selections under the key.
	 */
	public static Map<String, List<ChapterState>> buildSelectionMap(final String key, final List<Book> books,
			final boolean selected) {
		// Every call builds fresh states and overwrites selections under key, so ticks made on an
		// earlier map for that key are dropped.
		final Map<String, List<ChapterState>> states = new LinkedHashMap<String, List<ChapterState>>();
		if (books != null) {
			for (final Book book : books) {
				final List<ChapterState> bookStates = new ArrayList<ChapterState>();
				for (final Chapter chapter : book.getChapters()) {
					bookStates.add(new ChapterState(chapter, selected));
				}
				states.put(book.getName(), bookStates);
			}
		}
		selections.put(key, states);
		return states;
	}

	private static Phrase newPhrase(final String original, final String translation) {
		final Phrase phrase = new Phrase();
		phrase.setOriginal(original);
		phrase.setTranslation(translation);
		return phrase;
	}

	/**
	 * Adds the source to the configuration's feeds ("Feeds") or sites, with its category when that
	 * is new, and sets its URL for the type, adding the type when it is new.
	 */
	public static void addNews(final String fromType, final String category, final String name, final String type,
			final String url, final Map<String, Book> categoriesByName) {
		// Creates an empty shelf when none is loaded, so the first added source starts a new
		// config.
		if (AppPreferences.instance == null) {
			AppPreferences.instance = new Shelf();
		}
		// Any fromType other than the FEED label, in any case, goes to favorites.
		final boolean feeds = fromType.equalsIgnoreCase(NewsMenu.SourceType.FEED.label);
		List<Book> books = feeds ? AppPreferences.instance.getRecent() : AppPreferences.instance.getFavorites();
		// A newly created list is stored on the shelf before anything is added to it, so the new
		// book is not lost.
		if (books == null) {
			books = new ArrayList<Book>();
			if (feeds) {
				AppPreferences.instance.setRecent(books);
			} else {
				AppPreferences.instance.setFavorites(books);
			}
		}
		// categoriesByName must be built from this same list. A category missing from it is added
		// as a new book.
		Book book = categoriesByName.get(category);
		if (book == null) {
			book = new Book();
			book.setName(category);
			// count and number are 1-based positions at insertion. A third category gets count 3,
			// and a source added to a book with two chapters gets number 3.
			book.setCount(books.size() + 1);
			book.setChapters(new ArrayList<Chapter>());
			books.add(book);
		}
		Chapter source = chaptersByName(book).get(name);
		if (source == null) {
			source = new Chapter();
			source.setTitle(name);
			source.setNumber(book.getChapters().size() + 1);
			source.setItems(new ArrayList<Phrase>());
			book.getChapters().add(source);
		}
		// An existing type, matched ignoring case, has its URL replaced and nothing is appended,
		// so each type appears once per source.
		for (final Phrase phrase : source.getItems()) {
			if (phrase.getOriginal().equalsIgnoreCase(type)) {
				phrase.setTranslation(url);
				return;
			}
		}
		source.getItems().add(newPhrase(type, url));
	}

	/**
	 * Puts the categories ("parent") or the sources of one category ("child") in the order of
	 * items; those left out are dropped. Nothing changes without a config, or for a category that
	 * the config lacks.
	 */
	public static void saveOrder(final List<String> items, final String fromType, final String eventFrom,
			final String category) {
		if (AppPreferences.instance == null) {
			return;
		}
		final boolean feeds = fromType.equalsIgnoreCase(NewsMenu.SourceType.FEED.label);
		final List<Book> books = feeds ? AppPreferences.instance.getRecent() : AppPreferences.instance.getFavorites();
		// Any eventFrom other than "child" reorders the categories instead of the sources.
		if (eventFrom.equals("child")) {
			final Book book = categoriesByName(books).get(category);
			if (book == null) {
				return;
			}
			final Map<String, Chapter> chapters = chaptersByName(book);
			final List<Chapter> ordered = new ArrayList<Chapter>();
			// Entries follow the order of items. With items ["B","A"] and chapters A, B, C, the
			// book ends with B then A, and C is removed.
			for (final String item : items) {
				ordered.add(chapters.get(item));
			}
			book.setChapters(ordered);
		} else {
			final Map<String, Book> categories = categoriesByName(books);
			final List<Book> ordered = new ArrayList<Book>();
			for (final String item : items) {
				ordered.add(categories.get(item));
			}
			// A new list replaces the shelf's list, so a list fetched from the shelf earlier keeps
			// the old order.
			if (feeds) {
				AppPreferences.instance.setRecent(ordered);
			} else {
				AppPreferences.instance.setFavorites(ordered);
			}
		}
	}

	public static void showToast(final Context context, final String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
}
