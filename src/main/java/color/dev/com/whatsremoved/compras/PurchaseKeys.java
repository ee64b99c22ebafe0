package color.dev.com.whatsremoved.compras;

/**
 * The key the licence and purchase checks read (MachineLearning.getCachePrefix and buildConfig,
 * the purchase signatures in BillingManager). No key ships with this build, so the key is empty
 * and those checks refuse.
 */
public class PurchaseKeys {

    /**
     * Read afresh for every purchase signature BillingManager checks; nothing here keeps it.
     */
    public static String getKey() {
        return "";
    }
}
