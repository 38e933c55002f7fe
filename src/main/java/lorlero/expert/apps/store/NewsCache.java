/*
 * Keeps news channels as one JSON array in a single file under the app's files directory, keyed by
 * channel name. saveNews reads the whole file through loadNews, adds or replaces one channel and
 * rewrites everything through writeCache. Each channel object holds "newschannel", "datetime" and
 * an items array whose key is the channel name itself. readChannel finds that array only after it
 * has seen "newschannel", which writeCache ensures by writing that field first. isStale separately
 * judges a channel's timestamp against the current time.
 */
package lorlero.expert.apps.store;

import android.content.Context;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import lorlero.expert.apps.model.Metadata;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class NewsCache {
	/**
	 * Shared by all methods and set again on each saveNews or loadNews call, so writeCache relies
	 * on one of those having run first.
	 */
	static File cacheFile;

	private static void initCacheFile(Context context) {
		cacheFile = openOrCreateFile("cahcheres.json", context);
	}

	/**
	 * Nothing is written if the file could not be created. Write errors are printed, not thrown.
	 */
	public static void saveNews(NewsChannel newsChannel, Context context) {
		initCacheFile(context);
		if (cacheFile != null && cacheFile.exists()) {
			HashMap<String, NewsChannel> map = loadNews(context);
			if (map == null)
				map = new HashMap<String, NewsChannel>();
			map.put(newsChannel.channelName, newsChannel);
			try {
				writeCache(map);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A channel is stale when its "yyyy-MM-dd HH:mm:ss" time is more than 7,200,000 ms old, e.g.
	 * saved 10:00:00 and checked 12:00:01 gives 7,201,000, so true. A null channel, null time or
	 * unparsable text counts as fresh.
	 */
	public static boolean isStale(NewsChannel newsChannel) {
		if (newsChannel != null && newsChannel.dateTime != null) {
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			try {
				Date d = sdf.parse(newsChannel.dateTime);
				Date now = new Date();
				long diff = now.getTime() - d.getTime();
				// older than two hours
				if (diff > 7200000L) {
					System.out.println("news is stale read from the source");
					return true;
				}

			} catch (Exception e) {

			}
		}
		return false;
	}

	private static void writeCache(HashMap<String, NewsChannel> map)
			throws Exception {
		// Opening the stream truncates the file, so the old contents are gone before the new ones
		// are written.
		FileOutputStream fout = new FileOutputStream(cacheFile);
		JsonWriter writer = new JsonWriter(
				new OutputStreamWriter(fout, "UTF-8"));
		Set<Map.Entry<String, NewsChannel>> entrySet = map.entrySet();
		writer.setIndent("  ");
		writer.beginArray();
		for (Map.Entry<String, NewsChannel> entry : entrySet) {
			writer.beginObject();
			// This field must come before the items key, because readChannel matches the items
			// array only once it knows the channel name.
			writer.name("newschannel").value(entry.getValue().channelName);
			writer.name("datetime").value(entry.getValue().dateTime);
			writer.name(entry.getValue().channelName);
			writeItems(writer, entry.getValue().items);
			writer.endObject();
		}
		writer.endArray();
		writer.close();
	}

	private static void writeItems(JsonWriter writer,
			List<Metadata> items) throws IOException {
		writer.beginArray();
		// A null or empty list still writes an empty array.
		if (items != null && items.size() > 0)
			for (Metadata m : items) {
				writer.beginObject();
				// description goes under "desc", the other fields under their own names. readItem
				// mirrors this, so both must change together. Nulls are stored as "" and read back
				// as empty strings.
				writer.name("title").value(
						m.title == null ? "" : m.title);
				writer.name("desc").value(
						m.description == null ? "" : m.description);
				writer.name("link")
						.value(m.link == null ? "" : m.link);
				writer.name("date").value(m.date == null ? "" : m.date);
				writer.endObject();
			}
		writer.endArray();
	}

	/**
	 * Always returns a map: empty when the file is missing, empty or fails to parse. Entries
	 * parsed before a failure are dropped, because map is replaced only when readChannels returns.
	 */
	public static HashMap<String, NewsChannel> loadNews(Context context) {
		initCacheFile(context);
		HashMap<String, NewsChannel> map = new HashMap<String, NewsChannel>();
		if (cacheFile != null && cacheFile.exists()) {
			// A zero-length file, as openOrCreateFile leaves it, is skipped rather than parsed,
			// since it holds no array.
			if (cacheFile.length() > 0) {
				JsonReader reader = null;
				try {
					FileInputStream fin = new FileInputStream(cacheFile);
					reader = new JsonReader(new InputStreamReader(
							fin, "UTF-8"));
					map = readChannels(reader);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return map;
	}

	private static HashMap<String, NewsChannel> readChannels(
			JsonReader reader) throws Exception {
		HashMap<String, NewsChannel> map = new HashMap<String, NewsChannel>();
		reader.beginArray();
		while (reader.hasNext()) {
			NewsChannel channel = readChannel(reader);
			// If two objects share a channel name, the later one wins.
			map.put(channel.channelName, channel);
		}
		reader.endArray();
		return map;
	}

	private static NewsChannel readChannel(JsonReader reader)
			throws Exception {

		ArrayList<Metadata> metadataList = new ArrayList<Metadata>();
		reader.beginObject();
		String channelName = null, datetime = null;
		while (reader.hasNext()) {
			final String name = reader.nextName();
			// The two fixed field names are matched ignoring case, but the items key must equal
			// the channel name exactly.
			if (name.equalsIgnoreCase("newschannel"))
				channelName = reader.nextString();
			else if (name.equalsIgnoreCase("datetime"))
				datetime = reader.nextString();
			else if (channelName != null && name.equals(channelName)) {
				reader.beginArray();
				while (reader.hasNext()) {
					final Metadata meta = readItem(reader);
					metadataList.add(meta);
				}
				reader.endArray();
			}
		}
		reader.endObject();
		// Missing fields leave channelName or datetime null, and items is then an empty list.
		return new NewsChannel(channelName, datetime, metadataList);

	}

	/**
	 * On an IO error the trace is printed and a Metadata holding only the fields read so far is
	 * returned.
	 */
	private static Metadata readItem(JsonReader reader) {
		final Metadata data = new Metadata();
		try {
			reader.beginObject();
			while (reader.hasNext()) {
				final String name = reader.nextName();
				if (name.equalsIgnoreCase("title")) {
					data.title = reader.nextString();
				} else if (name.equals("desc")) {
					data.description = reader.nextString();
				} else if (name.equals("link")) {
					data.link = reader.nextString();
				} else if (name.equals("date")) {
					data.date = reader.nextString();
				} else {
					// Unknown keys are skipped so that extra fields do not stop the read.
					reader.skipValue();
				}
			}
			reader.endObject();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return data;
	}

	/**
	 * A plain holder; with the no-arg constructor all three fields stay null.
	 */
	public static final class NewsChannel {
		public ArrayList<Metadata> items;
		public String dateTime;
		public String channelName;

		public NewsChannel() {

		}

		public NewsChannel(String name, String datetime,
				ArrayList<Metadata> metadata) {
			channelName = name;
			items = metadata;
			dateTime = datetime;
		}
	}

	/**
	 * Returns the File even when creation failed; callers check exists() before using it.
	 */
	private static File openOrCreateFile(String name, Context context) {
		File file = new File(context.getFilesDir(), name);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}
}
