/*
 * Stand-in for the ad link service that MainActivity._setupOptionsAndAd asks at start. It is not the real
 * service: a small HTTPS server on 127.0.0.1:443 that answers every GET with the one link it was
 * started with. The JVM reaches it under the service's host name through stubs/hosts
 * (-Djdk.net.hosts.file) and trusts it through the self-signed keystore that the build makes
 * (-Djavax.net.ssl.keyStore and -Djavax.net.ssl.trustStore, see pom.xml).
 */
package adlink;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

public final class AdLinkServer implements AutoCloseable {

    private final HttpsServer server;

    public AdLinkServer(String link) throws IOException, NoSuchAlgorithmException {
        final byte[] body = link.getBytes(StandardCharsets.UTF_8);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/", exchange -> {
            if ("GET".equals(exchange.getRequestMethod())) {
                exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else {
                exchange.sendResponseHeaders(405, -1);
            }
            exchange.close();
        });
        server.start();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
