// Stand-in for the app's backend server: REST and SOAP on 127.0.0.1, data from a seed file, kept in memory.
package com.welrevel.stubserver;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class Server {
    private final HttpHandler handler;
    private HttpServer http;
    private int port;

    private Server(HttpHandler handler, int port) {
        this.handler = handler;
        this.port = port;
    }

    /** Starts on 127.0.0.1:port (0 = a free port) with the given seed file, or the bundled seed.json when null. */
    public static Server start(int port, Path seedFileOrNull) throws IOException {
        Store store = new Store(seedFileOrNull);
        SoapHandler soap = new SoapHandler(store);
        RestHandler rest = new RestHandler(store);
        Server server = new Server(ex -> (ex.getRequestURI().getPath().contains("/services/") ? soap : rest).handle(ex), port);
        server.listen();
        return server;
    }

    public int getPort() { return port; }

    /** Listens (again, after stop) on its port with the same data; nothing while it listens. */
    public void listen() throws IOException {
        if (http != null) return;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", handler);
        http.start();
        port = http.getAddress().getPort();
    }

    /** Stops listening and closes its connections, so clients find no server; the data stays for listen(). */
    public void stop() {
        if (http == null) return;
        http.stop(0);
        http = null;
    }

    /** Arguments: [port (default 8090)] [seed file]. */
    public static void main(String[] args) throws IOException {
        Server s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090, args.length > 1 ? Paths.get(args[1]) : null);
        System.out.println("Stand-in server listening on 127.0.0.1:" + s.getPort());
    }
}
