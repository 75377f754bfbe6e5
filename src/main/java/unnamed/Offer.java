/*
 * Parsed through JsonListParser, where one blank Offer is the prototype. Each fromJson call
 * returns a new filled Offer and leaves the prototype untouched.
 */
package unnamed;

import org.json.JSONObject;

/**
 * Another app offered on the item screen: its title, image and store link.
 */
public class Offer implements JsonListParser.Parsable<Offer> {

    private String title;
    private String image;
    private String url;

    @Override
    public Offer fromJson(JSONObject json) {
        Offer offer = new Offer();
        offer.title = json.optString("title");
        // A missing image stays null so bindRow skips it, while title and url default to empty
        // strings.
        offer.image = json.optString("image", null);
        offer.url = json.optString("url");
        return offer;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
