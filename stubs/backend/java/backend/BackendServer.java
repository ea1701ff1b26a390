/*
 * Stand-in of the app's backend for local runs and tests (not part of the app): a small HTTP
 * server on 127.0.0.1 that answers the addresses of utils.ApiUrls from the seed data in
 * stubs/backend/seed.json, kept in memory while it runs, and the images the seed names under
 * /media/ (plain placeholders in stubs/backend/media/). Point the app at it with
 * AppConstants.service_url = "http://127.0.0.1" and service_port = ":" + getPort().
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class BackendServer {

    /** The seed file, relative to the project root (the working directory of Maven and the start command). */
    static final String SEED = System.getProperty("backend.seed", "stubs/backend/seed.json");

    private final HttpServer server;
    private final Store store;

    private BackendServer(HttpServer server, Store store) {
        this.server = server;
        this.store = store;
    }

    /** Starts the server on 127.0.0.1; port 0 takes any free port. */
    public static BackendServer start(int port) throws IOException {
        Store store = Store.load(Paths.get(SEED));
        Router router = new Router(store);
        Accounts.register(router);
        Addresses.register(router);
        Grocery.register(router);
        GroceryOrders.register(router);
        Misc.register(router);
        PasswordReset.register(router);
        Referrals.register(router);
        Events.register(router);
        GroceryAddresses.register(router);
        Notifications.register(router);
        GrocerySubscriptions.register(router);
        Support.register(router);
        Delivery.register(router);
        HomeDelivery.register(router);
        HomeDeliveryOrders.register(router);
        Medicine.register(router);
        Payments.register(router);
        Restaurants.register(router);
        Offers.register(router);
        Queues.register(router);
        RestaurantOrders.register(router);
        RestaurantNotifications.register(router);
        Rewards.register(router);

        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        store.address = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", router);
        server.createContext("/media/", BackendServer::media);
        server.start();
        return new BackendServer(server, store);
    }

    /** GET /media/<name> → the image of that name beside the seed (stubs/backend/media/), else 404. */
    private static void media(HttpExchange exchange) throws IOException {
        Path file = Paths.get(SEED).resolveSibling("media")
                .resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
        if (!exchange.getRequestMethod().equals("GET") || !Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] image = Files.readAllBytes(file);
        exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
        exchange.sendResponseHeaders(200, image.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(image);
        }
    }

    /** The OTP last sent to the phone (there is no SMS here; tests read it so), else null. */
    public String lastOtp(String mobile) {
        return PasswordReset.lastOtp(store, mobile);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8000;
        BackendServer backend = start(port);
        System.out.println("Backend stand-in on http://127.0.0.1:" + backend.getPort() + " (seed " + SEED + ")");
    }
}
