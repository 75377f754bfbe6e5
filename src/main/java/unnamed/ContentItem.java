package unnamed;

import org.json.JSONObject;

/**
 * One item of a category list: a seed, a map, a server...
 */
public class ContentItem {

    private final JSONObject json;

    public ContentItem(JSONObject json) {
        this.json = json;
    }

    /**
     * Each getter reads one field of the item's JSON, and a missing field gives an empty string.
     */
    public String getId() {
        return json.optString("id");
    }

    public String getTitle() {
        return json.optString("title");
    }

    public String getCategory() {
        return json.optString("category");
    }

    public String getImageUrl() {
        // A missing image gives null instead, which makes bindRow skip loading.
        return json.optString("image", null);
    }

    public String getTags() {
        return json.optString("tags");
    }

    public String getDownloadUrl() {
        return json.optString("url");
    }

    public JSONObject getData() {
        return json;
    }
}
