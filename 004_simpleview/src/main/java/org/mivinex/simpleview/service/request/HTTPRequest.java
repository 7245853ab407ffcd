/*
 * Immutable pairing of an accepted socket with the handler that maps its URL paths to files, as
 * HTTPRequestProcessor uses them.
 */
package org.mivinex.simpleview.service.request;

import java.net.Socket;

import org.mivinex.simpleview.server.HTTPResourceHandler;

/**
 * 一个HTTP连接，以及为它提供文件的 resourceHandler
 */
public class HTTPRequest implements IRequest {

	private final HTTPResourceHandler resourceHandler;
	private final Socket socket;

	public HTTPRequest(HTTPResourceHandler resourceHandler, Socket socket) {
		this.resourceHandler = resourceHandler;
		this.socket = socket;
	}

	public HTTPResourceHandler getResourceHandler() {
		return resourceHandler;
	}

	public Socket getSocket() {
		return socket;
	}
}
