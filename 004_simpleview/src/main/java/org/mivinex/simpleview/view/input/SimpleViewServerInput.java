/*
 * Preview input served by the local HTTP server: the resource handler plus the host and port that
 * getUrl combines with the path.
 */
package org.mivinex.simpleview.view.input;

import org.mivinex.simpleview.server.HTTPResourceHandler;

/**
 * 由本地HTTP服务提供的预览：服务按 resourceHandler 提供文件，浏览器打开 http://host:port/path
 */
public class SimpleViewServerInput extends SimpleViewInput {

	private final HTTPResourceHandler resourceHandler;
	private String localhost;
	private int port;

	public SimpleViewServerInput(HTTPResourceHandler resourceHandler, String path) {
		super(path);
		this.resourceHandler = resourceHandler;
	}

	public HTTPResourceHandler getResourceHandler() {
		return resourceHandler;
	}

	public void setLocalhost(String localhost) {
		this.localhost = localhost;
	}

	public void setPort(int port) {
		this.port = port;
	}

	@Override
	public String getUrl() {
		return "http://" + localhost + ":" + port + "/" + super.getUrl();
	}
}
