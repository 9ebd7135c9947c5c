/*
 * Stand-in for the analytics server: a small HTTP receiver on 127.0.0.1 that keeps the forms
 * posted to PATH and answers 200 with a short body; any other path gets 404.
 */
package analytics;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class AnalyticsReceiver {
    public static final String PATH = "/analytics";
    public static final String BODY = "received";
    private final BlockingQueue<Map<String, String>> mForms = new LinkedBlockingQueue<>();
    private final HttpServer mServer;

    public AnalyticsReceiver() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + path;
    }

    /**
     * The next form posted, or null when none comes within the timeout.
     */
    public Map<String, String> takeForm(long timeoutMillis) throws InterruptedException {
        return mForms.poll(timeoutMillis, TimeUnit.MILLISECONDS);
    }

    public void stop() {
        mServer.stop(1);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 404;
        if (PATH.equals(exchange.getRequestURI().getPath())) {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> form = new HashMap<>();
            for (String field : body.split("&")) {
                String[] pair = field.split("=", 2);
                if (pair.length == 2) {
                    form.put(URLDecoder.decode(pair[0], StandardCharsets.UTF_8),
                            URLDecoder.decode(pair[1], StandardCharsets.UTF_8));
                }
            }
            mForms.add(form);
            status = 200;
        }
        byte[] reply = (status == 200 ? BODY : "not found").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }
}
