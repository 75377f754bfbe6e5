/*
 * Reads the id query parameter from a store link; a link without id= gives null.
 */
package unnamed;

import android.net.Uri;

public class MarketLinks {

    /**
     * The package named by a store link's id= parameter.
     */
    public static String getPackageName(String storeUrl) {
        return Uri.parse(storeUrl).getQueryParameter("id");
    }
}
