/*
 * Holds a JSONObject as its string form so it can travel as a Serializable, and parses it back on
 * demand.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * Carries an item's JSON in an intent extra ("JSON_OBJECT_KEY").
 */
public class SerializableJson implements Serializable {

    private final String json;

    public SerializableJson(JSONObject json) {
        this.json = json.toString();
    }

    public JSONObject getJson() {
        try {
            // Each call parses anew, so edits to a returned object never reach the stored text.
            return new JSONObject(json);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
