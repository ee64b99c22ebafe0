/*
 * Supplies an app display name assembled from string pieces, plus a variant with a " Web" suffix
 * and a lowercase form.
 */
package app.monitor;

public class AppNames {
    public static String algorithm = "Algorithm";
    public static String getAppName() {
        return "W" + "h" + "a" + "tsA" + "p" + "p";
    }
    public static String getWebAppName() {
        return getAppName()+ " Web";
    }
    public static String getLowerAppName() {
        return getAppName().toLowerCase();
    }
}
