/*
 * Empty abstract base type with no members or behaviour of its own.
 */
package org.mivinex.common.search.collection;

public abstract class SourceCollection {
}
