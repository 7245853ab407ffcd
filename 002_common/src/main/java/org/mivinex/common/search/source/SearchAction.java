/*
 * Declares an empty class with no fields or methods.
 */
package org.mivinex.common.search.source;

public class SearchAction {
}
