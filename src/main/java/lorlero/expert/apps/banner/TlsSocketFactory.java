/*
 * Apache HttpClient SSL socket factory that creates its sockets from an SSLContext supplied by the
 * caller, instead of the one the parent class sets up.
 */
package lorlero.expert.apps.banner;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLSocketFactory;

public final class TlsSocketFactory extends SSLSocketFactory {

	/**
	 * The TLS context created here is replaced in the constructor. Its getInstance call can throw
	 * NoSuchAlgorithmException, which is why the constructor must declare it.
	 */
	SSLContext sslContext = SSLContext.getInstance("TLS");

	public TlsSocketFactory(final SSLContext sslCtx)
			throws KeyManagementException, NoSuchAlgorithmException, KeyStoreException,
			UnrecoverableKeyException {
		super((KeyStore) null);

		sslContext = sslCtx;

	}

	@Override
	public final Socket createSocket(final Socket socket, final String host, final int port,
			final boolean autoClose) throws IOException, UnknownHostException {
		return sslContext.getSocketFactory().createSocket(socket, host, port,
				autoClose);
	}

	@Override
	public final Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}
}
