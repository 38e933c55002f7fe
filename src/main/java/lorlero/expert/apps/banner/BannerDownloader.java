/*
 * Downloads an image from a URL into the app's private files directory as ban/Banner.png, which is
 * the same path Banners.showLocalBanner reads. It is a Runnable, so the caller picks the thread it
 * runs on. Both fields must come from the two-argument constructor, since the no-argument one
 * leaves them null.
 */
package lorlero.expert.apps.banner;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class BannerDownloader implements Runnable {

	private String url;
	private Context context;

	public BannerDownloader(final String bannerurl, final Context appctx) {
		this.url = bannerurl;
		this.context = appctx;
	}

	public BannerDownloader() {

	}

	@Override
	public final void run() {
		InputStream in = null;
		OutputStream out = null;
		String urlToDownload = url;
		// The ban folder is created before any request; mkdirs just returns false when the folder
		// already exists.
		File banFolder = new File(context.getFilesDir().getAbsolutePath() + File.separator + "ban");
		banFolder.mkdirs();
		try {
			URL url = new URL(urlToDownload);
			System.out.println("*********************** urlToDownload : " + urlToDownload);
			File bannerFile = new File(banFolder, "Banner.png");
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestMethod("GET");
			urlConnection.connect();
			if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				in = urlConnection.getInputStream();
				// The previous banner is replaced only once the server has answered OK.
				out = new FileOutputStream(bannerFile);
			}
			// Each read fills at most this 1048576-byte buffer, and a read returning -1 ends the
			// copy.
			byte[] buffer = new byte[1048576]; // 1Mb
			int bytesRead = -1;
			while ((bytesRead = in.read(buffer)) != -1) {
				out.write(buffer, 0, bytesRead);
			}
		} catch (Exception e) {
			// Failures are only printed, so run returns normally and the caller gets no signal.
			e.printStackTrace();
		} finally {
			try {
				out.flush();
				out.close();
				in.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
