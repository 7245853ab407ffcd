/*
 * Runs the preview HTTP listener on its own thread. The constructor binds the socket, and run
 * creates a worker pool and hands each accepted connection, paired with the current resource
 * handler, to that pool. stopServer shuts the pool and closes the socket, which ends the accept
 * loop.
 */
package org.mivinex.simpleview.server;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.mivinex.common.logger.CocosLogger;
import org.mivinex.simpleview.service.HTTPRequestService;
import org.mivinex.simpleview.service.request.HTTPRequest;
import org.eclipse.core.runtime.Assert;

public class HTTPServer extends Thread {

    private ServerSocket server;

    private HTTPRequestService requestService;

    private HTTPResourceHandler resourceHandler;

    private static final int POOL_SIZE = 50;

    public HTTPServer(HTTPResourceHandler resourceHandler, int port) throws IOException {
        Assert.isNotNull(resourceHandler);
        this.resourceHandler = resourceHandler;
        // bound to the loopback address that HTTPService hands out, so only this machine reads it
        server = new ServerSocket(port, 0, InetAddress.getLoopbackAddress());
    }

    public HTTPResourceHandler getResourceHandler() {
        return resourceHandler;
    }

    public void setResourceHandler(HTTPResourceHandler resourceHandler) {
        this.resourceHandler = resourceHandler;
    }

    @Override
    public void run() {
        // The pool is created on the server thread, not in the constructor, so a stopServer call
        // that comes before this line finds requestService null and only closes the socket.
        this.requestService = new HTTPRequestService(POOL_SIZE);
        requestService.start();
        CocosLogger.getLogger(getClass()).info("Accepting connection on port " + server.getLocalPort());
        CocosLogger.getLogger(getClass()).info(resourceHandler);
        while (true) {
            Socket request;
            try {
                request = server.accept();
                // The handler field is read per connection, so setResourceHandler takes effect for
                // connections accepted afterwards.
                requestService.service(new HTTPRequest(resourceHandler, request));
            } catch (IOException e) {
                CocosLogger.getLogger(getClass()).error(e.getMessage());
                // the server socket was closed by stopServer
                if (server.isClosed())
                    return;
                // Any other accept failure is logged and the loop keeps accepting.
                continue;
            }
        }
    }

    public void stopServer() {
        if (requestService != null) {
            requestService.stop();
        }
        if (server != null) {
            try {
                server.close();
            } catch (IOException e) {
            }
        }
    }
}
