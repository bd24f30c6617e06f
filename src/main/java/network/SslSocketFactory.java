package network;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.SSLSocketFactory;

/**
 * Opens TLS sockets to the push server with the platform's default trust.
 */
public class SslSocketFactory {

    private final SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();

    public Socket createSocket(String host, int port) throws IOException {
        return factory.createSocket(host, port);
    }
}
