/*
 * Manages the lifetime of one HTTPServer on a locally chosen port. start stops any running server,
 * picks the first port that can be opened, and launches a server thread with an empty resource
 * handler; setResourceHandler later swaps in the handler to serve. isActive reports whether that
 * server thread is still alive, and service does nothing.
 */
package org.mivinex.simpleview.service;

import java.io.IOException;
import java.net.ServerSocket;

import org.mivinex.common.logger.CocosLogger;
import org.mivinex.simpleview.server.HTTPResourceHandler;
import org.mivinex.simpleview.server.HTTPServer;
import org.mivinex.simpleview.service.request.IRequest;

public class HTTPService implements IService {

    private static final int INVALID_PORT = -1;
    private static final int MIN_PORT = 8088;
    private static final int MAX_PORT = 65000;
    private static final String host = "127.0.0.1";
    private int port = INVALID_PORT;
    private HTTPServer server;

    public int getPort() {
        return port;
    }

    public String getHost() {
        return host;
    }

    public HTTPServer getServer() {
        return server;
    }

    /**
     * get a available port
     * 
     * @return the first free port, or INVALID_PORT if none is free
     */
    public int getUsablePort() {
        ServerSocket testSoket = null;
        // Ports are probed from 8088 up to 64999 by opening and at once closing a socket; if 8088
        // is taken and 8089 opens, 8089 is returned. A port is only known free at the moment of
        // the probe.
        for (int port = MIN_PORT; port < MAX_PORT; port++) {
            try {
                testSoket = new ServerSocket(port);
                testSoket.close();
                return port;
            } catch (IOException e) {
            }
        }
        return INVALID_PORT;
    }

    public void setResourceHandler(HTTPResourceHandler resourceHandler) {
        // Before start, or after stop, the handler is discarded.
        if (server != null) {
            server.setResourceHandler(resourceHandler);
        }
    }

    @Override
    public void start() {
        if (isActive()) {
            stop();
        }
        // 从8088开始，循环+1检测可用的接口
        port = getUsablePort();
        // With no free port the server is never started, so isActive stays false and getPort
        // returns -1.
        if (port == INVALID_PORT)
            return;
        CocosLogger.LOG.info("start preview service , the port is " + port);
        try {
            server = new HTTPServer(new HTTPResourceHandler(), port);
            server.start();
            CocosLogger.LOG.info("start HTTP Server successful.");
        } catch (IOException e) {
            CocosLogger.LOG.error("start HTTP Server failed.");
            CocosLogger.LOG.error(e.getMessage());
            // Clearing the field keeps isActive false after a failed bind.
            server = null;
        }
    }

    @Override
    public void stop() {
        if (server != null) {
            server.stopServer();
            server = null;
        }
    }

    @Override
    public boolean isActive() {
        if (server != null && server.isAlive()) {
            return true;
        }
        return false;
    }

    @Override
    public void service(IRequest request) {
    }

}
