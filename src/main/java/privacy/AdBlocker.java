/*
 * Judges whether ads are blocked on the device from two configured lists: hosts that resolve to a
 * local address, and URLs that answer with a status other than success or redirect.
 */
package privacy;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;

import ads.control.AdsManager;

import app.device.NetworkUtils;

import logging.LogLevel;

import analytics.AnalyticsLogger;

public class AdBlocker {

    /**
     * Returns true only when the network is available and at least one check is positive. The URL
     * check is skipped once the host check has found a block. Any exception is logged and reported
     * as not blocked.
     */
    public static boolean isAdBlocked(AdsManager adsManager) {
        boolean isAdBlocked = false;
        try {
            if (NetworkUtils.isNetworkAvailable(adsManager.getContext()) && (isAdHostBlocked(adsManager.getConfig()) || isAdDomainBlocked(adsManager.getConfig()))) {
                isAdBlocked = true;
            }
        }
        catch (Throwable throwable) {
            adsManager.getConfig().log(LogLevel.SDK, "Error evaluating AdBlock", throwable);
        }
        return isAdBlocked;
    }

    public static boolean isAdHostBlocked(AnalyticsLogger config) {
        String hosts = config.getString("ads_hosts", null);
        if (hosts != null && !hosts.isEmpty()) {
            for (String host : hosts.split(",")) {
                // A host that fails to resolve counts as not blocked; one that resolves to a
                // wildcard, link-local or loopback address counts as blocked.
                if (isLocalHost(host.trim()))
                    return true;
            }
        }
        return false;
    }

    private static boolean isUrlBlocked(String url) {
        // Starts at 200 so that a connection or parse error, including an entry without a scheme,
        // counts as not blocked.
        int code = HttpURLConnection.HTTP_OK;
        try {
            HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
            urlConnection.setReadTimeout(1000);
            code = urlConnection.getResponseCode();
        }
        catch (Throwable throwable) {
            // Do nothing
        }
        // Success and redirects mean the domain is reachable, anything else counts as blocked
        switch (code) {
            case HttpURLConnection.HTTP_OK:
            case HttpURLConnection.HTTP_MULT_CHOICE:
            case HttpURLConnection.HTTP_MOVED_PERM:
            case HttpURLConnection.HTTP_MOVED_TEMP:
            case HttpURLConnection.HTTP_SEE_OTHER:
            case HttpURLConnection.HTTP_NOT_MODIFIED:
            case 307:
            case 308:
                return false;
            default:
                return true;
        }
    }

    public static boolean isAdDomainBlocked(AnalyticsLogger config) {
        String domains = config.getString("ads_domains", null);
        if (domains != null && !domains.isEmpty()) {
            // Stops at the first blocked entry; each entry costs one HTTP request on the calling
            // thread.
            for (String domain : domains.split(","))
                if (isUrlBlocked(domain.trim()))
                    return true;
        }
        return false;
    }

    public static boolean isLocalHost(String host) {
        try {
            InetAddress address = InetAddress.getByName(host);
            return (address.isAnyLocalAddress() || address.isLinkLocalAddress() || address.isLoopbackAddress());
        }
        catch (Exception ignored) {
        }
        return false;
    }
}
