/*
 * Builds a list by calling a prototype's fromJson once per array element, in array order. The
 * prototype only serves as a factory.
 */
package unnamed;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a JSON array into objects, each made by the prototype from one element.
 */
public class JsonListParser {

    public interface Parsable<T> {
        T fromJson(org.json.JSONObject json);
    }

    /**
     * A null array, which a failed parse leaves, gives an empty list.
     */
    public static <T extends Parsable<T>> List<T> parse(JSONArray array, T prototype) {
        List<T> result = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            // optJSONObject gives null for an element that is not an object, and fromJson receives
            // that null.
            result.add(prototype.fromJson(array.optJSONObject(i)));
        }
        return result;
    }
}
