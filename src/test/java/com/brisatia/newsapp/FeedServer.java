/*
 * Gives tests a local HTTP server in place of the network. The constructor starts it on a free
 * loopback port and points the JVM's proxy properties at it, each request is answered from feeds
 * or fallback, and stop undoes both. Tests may change feeds and fallback while the server thread
 * reads them, so these use a concurrent map and a volatile field. rss and waitUntil help tests
 * build feeds and wait for background results.
 */
package com.brisatia.newsapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/**
 * A local HTTP server that the JVM's http.proxyHost/http.proxyPort point every http:// address
 * at: it answers the addresses in feeds, any other with fallback, else 404.
 */
public final class FeedServer {
  public final Map<String, String> feeds = new ConcurrentHashMap<String, String>();
  public volatile String fallback;
  private final HttpServer server;

  public FeedServer() {
    try {
      // Port 0 lets the system pick a free port, read back below; backlog 0 takes the system
      // default.
      server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    server.createContext("/", exchange -> {
      String body = feeds.getOrDefault(exchange.getRequestURI().toString(), fallback);
      byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
      // A length of -1 tells HttpExchange there is no body, while 0 would mean a chunked one. So a
      // 404, or a 200 whose body is the empty string, sends no body.
      exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
      exchange.getResponseBody().write(bytes);
      exchange.close();
    });
    server.start();
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
  }

  public void stop() {
    // Cleared before stopping so later connections in the JVM no longer go to this port.
    System.clearProperty("http.proxyHost");
    System.clearProperty("http.proxyPort");
    server.stop(0);
  }

  public static String rss(String items) {
    return "<rss version=\"2.0\" xmlns:content=\"http://purl.org/rss/1.0/modules/content/\""
        + " xmlns:media=\"http://search.yahoo.com/mrss/\"><channel><title>News</title>" + items
        + "</channel></rss>";
  }

  /** Runs the main looper on Robolectric's clock until the condition holds. */
  public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
    // Up to 400 rounds, each advancing the main looper by 50 ms of simulated time and sleeping 25
    // ms of real time so other threads can finish: about 10 s of real waiting before failing.
    for (int i = 0; i < 400; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      if (condition.getAsBoolean()) {
        return;
      }
      Thread.sleep(25);
    }
    fail("timed out");
  }
}
