package hashing;

import text.AlgorithmCatalog;

/**
 * The algorithm names a SignatureInfo may carry, in the order SignatureVerifier2 tries them. They
 * come from the same hidden chain as the digest names (see AlgorithmCatalog), so in this build
 * they are empty.
 */
public final class Algorithms {

    private Algorithms() {
    }

    /**
     * The catalog is asked again on every call; nothing is cached here.
     */
    public static String primaryName() {
        return AlgorithmCatalog.instance().hashes().primary().name();
    }

    public static String secondaryName() {
        return AlgorithmCatalog.instance().hashes().secondary().name();
    }

    public static String tertiaryName() {
        return AlgorithmCatalog.instance().hashes().tertiary().name();
    }
}
