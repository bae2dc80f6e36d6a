/*
 * Stand-in for the camera's web interface, part of the camera device that cannot be had here:
 * answers GET /snapshot.cgi (a picture taken on the camera's own card) on 127.0.0.1 with the JDK's
 * HTTP server and counts the pictures asked for.
 */
package com.solbevex.camlib;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

public class SnapshotServer {
	private static HttpServer server;
	private static final AtomicInteger pictures = new AtomicInteger();

	/** Starts the server once, on a free port; returns its address as "127.0.0.1:port". */
	public static synchronized String start() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.createContext("/snapshot.cgi", new HttpHandler() {
				public void handle(HttpExchange exchange) throws IOException {
					int code = "GET".equals(exchange.getRequestMethod()) ? 200 : 405;
					if (code == 200)
						pictures.incrementAndGet();
					exchange.sendResponseHeaders(code, -1);
					exchange.close();
				}
			});
			server.start();
		}
		return "127.0.0.1:" + server.getAddress().getPort();
	}

	/** How many pictures the camera has been asked for. */
	public static int pictures() {
		return pictures.get();
	}
}
