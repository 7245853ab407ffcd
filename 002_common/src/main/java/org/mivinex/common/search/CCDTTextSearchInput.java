package org.mivinex.common.search;

import org.eclipse.search.ui.text.FileTextSearchScope;
import org.eclipse.search.ui.text.TextSearchQueryProvider.TextSearchInput;

/**
 * The text to search for, as it is written (case sensitive, no regular expression), in a scope.
 */
public class CCDTTextSearchInput extends TextSearchInput {

    private final String searchText;
    private final FileTextSearchScope scope;

    /**
     * The scope is kept as given and returned by getScope.
     */
    public CCDTTextSearchInput(String searchText, FileTextSearchScope scope) {
        this.searchText = searchText;
        this.scope = scope;
    }

    @Override
    public String getSearchText() {
        return searchText;
    }

    @Override
    public boolean isCaseSensitiveSearch() {
        // Always case sensitive: the text matches only with the same case.
        return true;
    }

    @Override
    public boolean isRegExSearch() {
        // Never a regular expression, so special characters in the text match literally.
        return false;
    }

    @Override
    public FileTextSearchScope getScope() {
        return scope;
    }
}
