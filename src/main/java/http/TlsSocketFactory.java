/*
 * Wraps an SSLSocketFactory from a TLS SSLContext and enables, on each socket it creates, only the
 * protocols whose names lack "SSL". The static initializer works out that protocol list once from
 * a throwaway default socket. Each createSocket overload calls the delegate and then applies the
 * list through enableProtocols.
 */
package http;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.util.LinkedList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public class TlsSocketFactory extends SSLSocketFactory {
	private javax.net.ssl.SSLSocketFactory delegate;
	/**
	 * Filled by the static initializer. It stays null if no probe socket was made, and then
	 * sockets keep their default protocols.
	 */
	static String PROTOCOLS[] = null;
	static String CIPHER_SUITES[] = null;

	// collects every supported protocol except the SSL ones
	static {
		try {
			// This socket is only inspected and is closed afterwards.
			SSLSocket socket = (SSLSocket) SSLSocketFactory.getDefault().createSocket();
			if (socket != null) {
				List<String> protocols = new LinkedList<String>();
				for (String protocol : socket.getSupportedProtocols()) {
					// Example: SSLv3 is dropped while TLSv1, TLSv1.1 and TLSv1.2 are kept; the
					// test ignores case.
					if (!protocol.toUpperCase().contains("SSL"))
						protocols.add(protocol);
				}
				PROTOCOLS = protocols.toArray(new String[protocols.size()]);
				socket.close();
			}
		} catch (IOException e) {
			// An I/O failure here stops class initialization, so the factory cannot be used at
			// all.
			throw new RuntimeException(e);
		}
	}

	public TlsSocketFactory(X509TrustManager trustManager) {
		SSLContext sslContext = null;
		try {
			sslContext = SSLContext.getInstance("TLS");
			// A null trust manager passes null to init, so the context uses the default trust
			// managers.
			sslContext.init(null, trustManager == null ? null : new X509TrustManager[] { trustManager }, null);
			delegate = sslContext.getSocketFactory();
		} catch (GeneralSecurityException e) {
			// Thrown when the platform has no TLS context, and the cause is not kept.
			throw new AssertionError();
		}
	}

	private void enableProtocols(SSLSocket socket) {
		if (PROTOCOLS != null)
			socket.setEnabledProtocols(PROTOCOLS);
	}

	@Override
	public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
		Socket ssl = delegate.createSocket(s, host, port, autoClose);
		// A socket that is not an SSLSocket is returned unchanged.
		if (ssl instanceof SSLSocket) {
			enableProtocols((SSLSocket) ssl);
		}
		return ssl;
	}

	@Override
	public String[] getDefaultCipherSuites() {
		return CIPHER_SUITES;
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return CIPHER_SUITES;
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException {
		Socket ssl = delegate.createSocket(host, port);
		if (ssl instanceof SSLSocket) {
			enableProtocols((SSLSocket) ssl);
		}
		return ssl;
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
		Socket ssl = delegate.createSocket(host, port, localHost, localPort);
		if (ssl instanceof SSLSocket) {
			enableProtocols((SSLSocket) ssl);
		}
		return ssl;
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
		Socket ssl = delegate.createSocket(host, port);
		if (ssl instanceof SSLSocket) {
			enableProtocols((SSLSocket) ssl);
		}
		return ssl;
	}

	@Override
	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
			throws IOException {
		Socket ssl = delegate.createSocket(address, port, localAddress, localPort);
		if (ssl instanceof SSLSocket) {
			enableProtocols((SSLSocket) ssl);
		}
		return ssl;
	}

}
