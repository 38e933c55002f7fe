/*
 * Stand-in for the config host and the news sites, which can't be reached here: a small HTTPS
 * file server, run as its own process, that serves the files under a folder by their path,
 * whatever the host name asked for. stubs/hosts points those names at this machine.
 *
 * java -cp target/classes stubserver.StubServer ROOT KEYSTORE PASSWORD PORT
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

	public static void main(final String[] args) throws Exception {
		final Path root = Paths.get(args[0]).toAbsolutePath().normalize();
		final char[] password = args[2].toCharArray();
		final KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(Paths.get(args[1]))) {
			keyStore.load(in, password);
		}
		final KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, password);
		final SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keys.getKeyManagers(), null, null);

		final HttpsServer server = HttpsServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[3])), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(final HttpExchange exchange) throws IOException {
				final Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
				// A path that names a folder, even /, gets 404 here, while the real sites answer
				// such paths with a page.
				if (!file.startsWith(root) || !Files.isRegularFile(file)) {
					exchange.sendResponseHeaders(404, -1);
				} else {
					final byte[] body = Files.readAllBytes(file);
					final String type = Files.probeContentType(file);
					if (type != null) {
						exchange.getResponseHeaders().set("Content-Type", type);
					}
					exchange.sendResponseHeaders(200, body.length);
					exchange.getResponseBody().write(body);
				}
				exchange.close();
			}
		});
		server.start();
		System.out.println("StubServer: serving " + root + " on port " + args[3]);
	}
}
