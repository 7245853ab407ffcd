/*
 * Empty abstract base type extended by the resource create, query, remove and update handlers.
 */
package org.mivinex.common.ui.handlers;

public abstract class ResourceHandler {
}
