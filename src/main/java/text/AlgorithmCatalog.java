package text;

/**
 * Chain that names the digest algorithms SignatureVerifier2 uses, one call per step of the
 * path, ended by name().
 *
 * The names are hidden; this build holds no table of them, so each step returns the chain
 * unchanged and name() gives what was built: an empty name, which no MessageDigest accepts.
 */
public final class AlgorithmCatalog {

    private final StringBuilder name = new StringBuilder();

    private AlgorithmCatalog() {
    }

    public static AlgorithmCatalog instance() {
        return new AlgorithmCatalog();
    }

    public AlgorithmCatalog hashes() {
        return this;
    }

    public AlgorithmCatalog legacy() {
        return this;
    }

    public AlgorithmCatalog fallback() {
        return this;
    }

    public AlgorithmCatalog algorithms() {
        return this;
    }

    public AlgorithmCatalog preferred() {
        return this;
    }

    public AlgorithmCatalog primary() {
        return this;
    }

    public AlgorithmCatalog secondary() {
        return this;
    }

    public AlgorithmCatalog tertiary() {
        return this;
    }

    public AlgorithmCatalog digest() {
        return this;
    }

    public AlgorithmCatalog variant() {
        return this;
    }

    public String name() {
        return name.toString();
    }
}
