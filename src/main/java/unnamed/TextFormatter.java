/*
 * Turns HTML into plain text, trimming the blank lines that block tags leave at the ends.
 */
package unnamed;

import android.text.Html;

public class TextFormatter {

    /**
     * A description's HTML as plain text.
     */
    public static String format(String html) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString().trim();
    }
}
