package com.mirabex.tunekast3;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Test HTTP server on 127.0.0.1 (a free port, or the given one): answers the given paths with
 * their bodies, 404 for any other path, and counts the requests per path.
 */
public class LocalServer {

	private final HttpServer server;

	/**
	 * Concurrent maps, because the handler runs on the server's thread while the test calls serve
	 * and count.
	 */
	private final Map<String, byte[]> bodies = new ConcurrentHashMap<String, byte[]>();

	private final Map<String, AtomicInteger> counts = new ConcurrentHashMap<String, AtomicInteger>();

	public LocalServer() throws IOException {
		this(0);
	}

	public LocalServer(int port) throws IOException {
		// Port 0 picks a free port; a backlog of 0 uses the system default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				// The path alone is matched, so "/a?x=1" is served as "/a".
				String path = exchange.getRequestURI().getPath();
				// Counted before lookup, so 404 requests count too.
				counter(path).incrementAndGet();
				byte[] body = bodies.get(path);
				if (body == null) {
					// A length of -1 sends no body.
					exchange.sendResponseHeaders(404, -1);
				} else {
					exchange.sendResponseHeaders(200, body.length);
					OutputStream out = exchange.getResponseBody();
					out.write(body);
					out.close();
				}
				// Ends the exchange on both the 404 and the 200 path.
				exchange.close();
			}
		});
		server.start();
	}

	/** Serves body (UTF-8) at path, e.g. "/playlist". */
	public LocalServer serve(String path, String body) {
		return serve(path, body.getBytes(StandardCharsets.UTF_8));
	}

	public LocalServer serve(String path, byte[] body) {
		bodies.put(path, body);
		return this;
	}

	/** http://127.0.0.1:port + path */
	public String url(String path) {
		// Reads the bound port, so this works after a port 0 start.
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/** Requests seen for path so far, answered or not. */
	public int count(String path) {
		return counter(path).get();
	}

	public void stop() {
		// Stops at once, without waiting for open exchanges.
		server.stop(0);
	}

	private AtomicInteger counter(String path) {
		AtomicInteger counter = counts.get(path);
		if (counter == null) {
			// putIfAbsent then get: threads that race still end up sharing one counter.
			counts.putIfAbsent(path, new AtomicInteger());
			counter = counts.get(path);
		}
		return counter;
	}
}
