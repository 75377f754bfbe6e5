/*
 * Wraps one history string as a suggestion the search view can list. Its body is the text shown in
 * the row.
 */
package com.draleza.project.model;

import com.chivorn.hum.smartsearchview.suggestions.model.SearchSuggestion;

/**
 * One search-history entry.
 */
public class Suggestion implements SearchSuggestion {

    private final String text;

    public Suggestion(String text) {
        this.text = text;
    }

    @Override
    public String getBody() {
        return text;
    }
}
