/*
 * Serves one HTTP connection. It reads only the request line, maps a GET path to a file through
 * the request's resource handler, and writes a single HTTP/1.0 response with the whole file as its
 * body. Anything else gets a 405, and an unknown path a 404.
 */
package org.mivinex.simpleview.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.mivinex.common.logger.CocosLogger;
import org.mivinex.simpleview.service.request.HTTPRequest;

/**
 * 处理一个HTTP请求：GET 的路径交给 HTTPResourceHandler 找到文件后返回它，找不到时返回404
 */
public class HTTPRequestProcessor implements Runnable {

	private final HTTPRequest request;

	public HTTPRequestProcessor(HTTPRequest request) {
		this.request = request;
	}

	@Override
	public void run() {
		// try-with-resources closes the socket after each response, which matches the "Connection:
		// close" header.
		try (Socket socket = request.getSocket()) {
			BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			String line = reader.readLine();
			OutputStream out = socket.getOutputStream();
			// A null line means the client closed before sending anything. That gives an empty
			// array and a 405.
			String[] parts = line == null ? new String[0] : line.split(" ");
			if (parts.length < 2 || !parts[0].equals("GET")) {
				respond(out, "405 Method Not Allowed", "text/plain", new byte[0]);
				return;
			}
			// The query string is cut off before decoding. For example, "/img/a%20b+c.png?t=1"
			// becomes "/img/a b c.png", because URLDecoder also turns "+" into a space.
			String url = URLDecoder.decode(parts[1].split("\\?")[0], StandardCharsets.UTF_8.name());
			String path = request.getResourceHandler().getResource(url);
			// A null mapping, a missing path and a directory all end here.
			if (path == null || !new File(path).isFile()) {
				respond(out, "404 Not Found", "text/plain", ("not found: " + url).getBytes(StandardCharsets.UTF_8));
				return;
			}
			respond(out, "200 OK", ContentType.getContentType(path).getContentType(), Files.readAllBytes(new File(path).toPath()));
		} catch (IOException e) {
			// No response is written on an I/O error; it is only logged.
			CocosLogger.getLogger(getClass()).error(e.getMessage());
		}
	}

	private static void respond(OutputStream out, String status, String contentType, byte[] body) throws IOException {
		String header = "HTTP/1.0 " + status + "\r\nContent-Type: " + contentType + "\r\nContent-Length: " + body.length
				+ "\r\nCache-Control: no-cache\r\nConnection: close\r\n\r\n";
		out.write(header.getBytes(StandardCharsets.US_ASCII));
		out.write(body);
		out.flush();
	}
}
