package text;

/**
 * Builder for the texts (addresses, header and tag names) the app keeps out of its sources: a
 * chain that starts with V(), has one call per piece and ends with p().
 *
 * This build holds no table of the pieces, so the calls add nothing and p() gives the empty text
 * that was built. Nothing is decoded in their place.
 */
public final class TextStart {

    private final StringBuilder text = new StringBuilder();

    private TextStart() {
    }

    /**
     * Starts a chain.
     */
    public static TextStart V() {
        return new TextStart();
    }

    /**
     * Ends a chain: the text built so far.
     */
    public String p() {
        return text.toString();
    }

    @Override
    public String toString() {
        return text.toString();
    }

    // Each call adds its piece (none is known to this build) and returns the chain.

    public TextStart B() {
        return this;
    }

    public TextStart D() {
        return this;
    }

    public TextStart E() {
        return this;
    }

    public TextStart F() {
        return this;
    }

    public TextStart G() {
        return this;
    }

    public TextStart g() {
        return this;
    }

    public TextStart H() {
        return this;
    }

    public TextStart I() {
        return this;
    }

    public TextStart J() {
        return this;
    }

    public TextStart K() {
        return this;
    }

    public TextStart l() {
        return this;
    }

    public TextStart M() {
        return this;
    }

    public TextStart N() {
        return this;
    }

    public TextStart O() {
        return this;
    }

    public TextStart P() {
        return this;
    }

    public TextStart q() {
        return this;
    }

    public TextStart R() {
        return this;
    }

    public TextStart r() {
        return this;
    }

    public TextStart S() {
        return this;
    }

    public TextStart t() {
        return this;
    }

    public TextStart u() {
        return this;
    }

    public TextStart W() {
        return this;
    }

    public TextStart w() {
        return this;
    }

    public TextStart y() {
        return this;
    }

    public TextStart z() {
        return this;
    }
}
