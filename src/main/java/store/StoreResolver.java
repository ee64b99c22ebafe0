package store;

import java.util.Locale;

import color.dev.com.whatsremoved.R;

/**
 * Names the store a link leads to, for the button that opens it (SignatureActivityBuilder).
 */
public final class StoreResolver {

    private StoreResolver() {
    }

    /**
     * The string resource of the button label for this store link: Google Play, AppGallery, or a
     * plain "open the store" for any other (or no) link.
     */
    public static int resolve(String storeUrl) {
        if (storeUrl != null) {
            String url = storeUrl.toLowerCase(Locale.ROOT);
            if (url.contains("play.google.com") || url.startsWith("market:")) {
                return R.string.store_open_google_play;
            }
            // Checked after Google Play, so a link naming both gets the Google Play label.
            if (url.contains("appgallery")) {
                return R.string.store_open_appgallery;
            }
        }
        return R.string.store_open_other;
    }
}
