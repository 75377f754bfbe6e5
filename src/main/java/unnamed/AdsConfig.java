/*
 * Global mutable flags, read by ad code each time it runs.
 */
package unnamed;

/**
 * Ad switches; both false means ads are shown.
 */
public class AdsConfig {

    public static boolean skipAds = false;
    public static boolean adsDisabled = false;
}
