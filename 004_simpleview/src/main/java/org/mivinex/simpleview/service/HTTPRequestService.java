/*
 * Runs HTTP request processors on a fixed-size thread pool: start creates the pool, service queues
 * one HTTPRequestProcessor per HTTPRequest, and stop shuts the pool down and forgets it, after
 * which isActive is false.
 */
package org.mivinex.simpleview.service;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.mivinex.simpleview.server.HTTPRequestProcessor;
import org.mivinex.simpleview.service.request.HTTPRequest;
import org.mivinex.simpleview.service.request.IRequest;
import org.eclipse.core.runtime.Assert;

public class HTTPRequestService implements IService {

    private int poolSize = 50;
    private ExecutorService processorPool;

    public HTTPRequestService(int poolSize) {
        // A non-positive size fails this assertion here rather than later inside
        // Executors.newFixedThreadPool.
        Assert.isTrue(poolSize > 0);
        this.poolSize = poolSize;
    }

    @Override
    public void start() {
        processorPool = Executors.newFixedThreadPool(this.poolSize);
    }

    @Override
    public void stop() {
        if (processorPool != null)
            processorPool.shutdown();
        processorPool = null;
    }

    @Override
    public boolean isActive() {
        if (processorPool != null && !processorPool.isTerminated()) {
            return true;
        }
        return false;
    }

    @Override
    public void service(IRequest request) {
        // refuse to service when service is not active
        if (!isActive())
            return;
        // Requests of any other IRequest type are dropped silently, as are all requests before
        // start or after stop.
        if (!(request instanceof HTTPRequest)) {
            return;
        }
        processorPool.execute(new HTTPRequestProcessor((HTTPRequest) request));
    }
}
