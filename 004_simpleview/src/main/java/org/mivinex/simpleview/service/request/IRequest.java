/*
 * Marker interface with no methods, implemented by PreviewRquest.
 */
package org.mivinex.simpleview.service.request;

public interface IRequest {

}
