/*
 * Stores the app's launch state, config and banner addresses and user agent in one private
 * SharedPreferences file. Every getter and setter opens that file afresh, so the object needs
 * nothing but a context. saveSettings marks a downloaded config as saved, and loadSavedConfig
 * hands the saved file to AppUtils, which fills the shared static instance. downloadContent
 * fetches a URL's text with the user agent stored earlier by setUserAgent. Setters use apply, so
 * the disk write happens later, but later reads of the same file already see the new value.
 */
package lorlero.expert.apps.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

import lorlero.expert.apps.banner.TlsSocketFactory;
import lorlero.expert.apps.banner.TrustAllManager;
import lorlero.expert.apps.model.Shelf;

/**
 * The app's settings, kept in its SharedPreferences and read or written when called, so it can be
 * built before its context is ready. The loaded configuration is the static instance.
 */
public final class AppPreferences {

	/**
	 * The configuration last loaded by AppUtils.loadConfig: the downloaded one or the
	 * subscriptions, whichever the screen loaded.
	 */
	public static Shelf instance;

	/**
	 * These are keys in the preferences file, and renaming one loses what earlier runs stored
	 * under the old key.
	 */
	private static final String CONFIG_STATE = "configState";
	private static final String LAST_UPDATED = "lastUpdated";
	private static final String USER_AGENT = "userAgent";
	private static final String CONFIG_URL = "configUrl";
	private static final String BANNER_LINK = "bannerLink";

	private final Context context;

	public AppPreferences(final Context context) {
		this.context = context;
	}

	/**
	 * It is looked up on each call instead of being kept in a field. The system returns the same
	 * object for the same name, so writes made through one AppPreferences are seen by another.
	 */
	private SharedPreferences preferences() {
		return context.getSharedPreferences("appPreferences", Context.MODE_PRIVATE);
	}

	/** 0 until a downloaded configuration has been saved. */
	public int getConfigState() {
		// Only saveSettings writes this key, and it always writes 1, so the state is either 0 or
		// 1.
		return preferences().getInt(CONFIG_STATE, 0);
	}

	/** Records that the configuration is saved, so later launches load it. */
	public void saveSettings() {
		preferences().edit().putInt(CONFIG_STATE, 1).apply();
	}

	public void setLastUpdated(final long time) {
		preferences().edit().putLong(LAST_UPDATED, time).apply();
	}

	public void setUserAgent(final String userAgent) {
		preferences().edit().putString(USER_AGENT, userAgent).apply();
	}

	public void setConfigUrl(final String url) {
		preferences().edit().putString(CONFIG_URL, url).apply();
	}

	public String getConfigUrl() {
		// Gives null until setConfigUrl has run once on this install.
		return preferences().getString(CONFIG_URL, null);
	}

	public void setBannerLink(final String link) {
		preferences().edit().putString(BANNER_LINK, link).apply();
	}

	public String getBannerUrl() {
		// Gives null until setBannerLink has stored a link.
		return preferences().getString(BANNER_LINK, null);
	}

	public void loadSavedConfig() {
		// Replaces AppPreferences.instance with the contents of the homeconfig file, or with null
		// if that file is missing or cannot be parsed.
		AppUtils.loadConfig(context, "homeconfig");
	}

	/**
	 * The body of url as text, sent with the stored user agent; null when the request fails or
	 * the server does not answer 200.
	 */
	public String downloadContent(final String url) {
		try {
			final SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, new TrustManager[] { new TrustAllManager() }, new SecureRandom());
			// https is registered on 443 through TlsSocketFactory and plain http on 80, so one
			// client serves both URL kinds.
			final SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("https", new TlsSocketFactory(sslContext), 443));
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			final HttpParams params = new BasicHttpParams();
			// The agent is read on every download, so a later setUserAgent applies to the next
			// request.
			HttpProtocolParams.setUserAgent(params, preferences().getString(USER_AGENT, null));
			// SingleClientConnManager keeps a single connection, which is all the one GET made
			// with this client needs.
			final DefaultHttpClient client = new DefaultHttpClient(new SingleClientConnManager(params, registry),
					params);
			try {
				final HttpResponse response = client.execute(new HttpGet(url));
				// Any status other than 200 gives null, so a caller never takes an error page's
				// body for content.
				if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					return null;
				}
				// UTF-8 is used only when the response names no charset of its own.
				return EntityUtils.toString(response.getEntity(), "UTF-8");
			} finally {
				// Shutdown runs on every path, including the early null return, so no connection
				// stays open.
				client.getConnectionManager().shutdown();
			}
		} catch (final Exception e) {
			// Every failure, from TLS setup to reading the body, ends here as null, so callers see
			// a single outcome for all errors.
			e.printStackTrace();
			return null;
		}
	}
}
