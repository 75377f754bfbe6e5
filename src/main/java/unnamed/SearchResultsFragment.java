/*
 * Filters the current category's items with the query kept in the fragment's arguments. The
 * category comes from MainActivity's categoryId field.
 */
package unnamed;

import com.draleza.project.activity.MainActivity;

/**
 * The current category's items whose title or tags contain the query.
 */
public class SearchResultsFragment extends CategoryFragment {

    private static final String QUERY = "query";

    public static SearchResultsFragment newInstance() {
        return new SearchResultsFragment();
    }

    public void setQuery(String query) {
        getArguments().putString(QUERY, query);
    }

    @Override
    protected String getCategoryId() {
        return ((MainActivity) requireActivity()).categoryId;
    }

    @Override
    protected boolean accepts(ContentItem item) {
        // With no query stored the default is empty, and every string contains the empty string,
        // so every item passes.
        String query = getArguments().getString(QUERY, "");
        return item.getTitle().toLowerCase().contains(query)
                || item.getTags().toLowerCase().contains(query);
    }
}
