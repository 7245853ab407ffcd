/*
 * Common lifecycle contract: start, stop, an isActive query, and a request entry point.
 */
package org.mivinex.simpleview.service;

import org.mivinex.simpleview.service.request.IRequest;

public interface IService {

    public void start();

    public void stop();

    public boolean isActive();

    public void service(IRequest request);
}
