package listeners;

/**
 * Told when the purchases have been checked again (es.renlarel.Application2.preloadAll); it is
 * called on the UI thread. The es.renlarel activity bases are one.
 */
public interface PurchaseStateListener {

    /**
     * Runs on the UI thread, so an implementation may touch views directly.
     */
    void onPurchaseStateChanged();

}
