/*
 * Listener for an ad load result: success, or failure with an error code.
 */
package ads.listeners;

import ads.model.AdErrorCode;

public interface AdLoadCallback {

    void onAdLoaded();

    void onAdFailedToLoad(AdErrorCode errorCode);

}
