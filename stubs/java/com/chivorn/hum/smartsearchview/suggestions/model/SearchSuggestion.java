// Stand-in: the SmartSearchView library is not served here; this interface takes its place.
package com.chivorn.hum.smartsearchview.suggestions.model;

/**
 * One suggestion shown under the search bar.
 */
public interface SearchSuggestion {

    /**
     * The text of the suggestion.
     */
    String getBody();
}
