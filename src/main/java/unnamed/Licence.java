/*
 * Immutable pair of a licence's name and its address, shown by LicenceAdapter.
 */
package unnamed;

public class Licence {

    private final String name;
    private final String url;

    public Licence(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
