// Stand-in for the app's backend server: REST and SOAP on 127.0.0.1, data from a seed file, kept in memory.
package com.welrevel.stubserver;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class Server {
    private final HttpServer http;

    private Server(HttpServer http) { this.http = http; }

    /** Starts on 127.0.0.1:port (0 = a free port) with the given seed file, or the bundled seed.json when null. */
    public static Server start(int port, Path seedFileOrNull) throws IOException {
        Store store = new Store(seedFileOrNull);
        SoapHandler soap = new SoapHandler(store);
        RestHandler rest = new RestHandler(store);
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", ex -> (ex.getRequestURI().getPath().contains("/services/") ? soap : rest).handle(ex));
        http.start();
        return new Server(http);
    }

    public int getPort() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    /** Arguments: [port (default 8090)] [seed file]. */
    public static void main(String[] args) throws IOException {
        Server s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090, args.length > 1 ? Paths.get(args[1]) : null);
        System.out.println("Stand-in server listening on 127.0.0.1:" + s.getPort());
    }
}
