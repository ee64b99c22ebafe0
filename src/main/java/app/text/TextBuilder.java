/*
 * A chaining builder: create and z0 each return a new instance, and every append method returns
 * that same instance so calls can be strung together. A, getText and toString end a chain by
 * reading the builder's StringBuilder. State lives only in each instance, and no method shown
 * writes to it.
 */
package app.text;

/**
 * Builder for the texts the app keeps out of its sources: a chain of append calls, one per
 * piece, ended by A() or getText().
 *
 * This build holds no table of the pieces, so the append calls add nothing and the built text is
 * empty. The chains stay as they are; nothing is decoded in their place.
 */
public final class TextBuilder {

    /**
     * The only state; each instance starts with an empty one, and it is shared only by calls made
     * on that same instance.
     */
    private final StringBuilder text = new StringBuilder();

    /**
     * Private, so instances come only from create or z0.
     */
    private TextBuilder() {
    }

    /**
     * Returns a new builder on every call and keeps no cache, so two chains never see each other's
     * text.
     */
    public static TextBuilder create() {
        return new TextBuilder();
    }

    /**
     * Starts a chain whose first piece is z0.
     */
    public static TextBuilder z0() {
        // Same result as create: a new, untouched builder.
        return create();
    }

    /**
     * A flag kept in the builder rather than as a literal in its callers.
     */
    public static boolean alwaysTrue() {
        // A constant, so a condition built on it always takes the same branch.
        return true;
    }

    public static boolean alwaysFalse() {
        // The counterpart of alwaysTrue, always false.
        return false;
    }

    /**
     * Ends a chain: the text built so far.
     */
    public String A() {
        // Reads text without clearing it, so calling it twice gives the same result, and the chain
        // could go on after it.
        return text.toString();
    }

    /**
     * Ends a chain: the text built so far.
     */
    public String getText() {
        // Reads the same field as A, so the two are interchangeable as ways to end a chain.
        return text.toString();
    }

    @Override
    public String toString() {
        // Gives the same string as getText, so a builder used in string concatenation reads the
        // same as an explicit end call.
        return text.toString();
    }

    // Append calls. Each adds its piece (none is known to this build) and returns the builder.

    public TextBuilder a() {
        // Returns this instance with text unchanged, so the next call in the chain acts on the
        // same builder.
        return this;
    }

    /**
     * Case matters in these names: B and b are separate methods, and both return the builder.
     */
    public TextBuilder B() {
        return this;
    }

    public TextBuilder b() {
        return this;
    }

    public TextBuilder C() {
        return this;
    }

    public TextBuilder c() {
        return this;
    }

    public TextBuilder D() {
        return this;
    }

    public TextBuilder d() {
        return this;
    }

    public TextBuilder E() {
        return this;
    }

    public TextBuilder e() {
        return this;
    }

    public TextBuilder F() {
        return this;
    }

    public TextBuilder f() {
        return this;
    }

    public TextBuilder G() {
        return this;
    }

    public TextBuilder g() {
        return this;
    }

    public TextBuilder H() {
        return this;
    }

    public TextBuilder h() {
        return this;
    }

    public TextBuilder i() {
        return this;
    }

    public TextBuilder J() {
        return this;
    }

    public TextBuilder j() {
        return this;
    }

    public TextBuilder K() {
        return this;
    }

    public TextBuilder k() {
        return this;
    }

    public TextBuilder l() {
        return this;
    }

    public TextBuilder M() {
        return this;
    }

    public TextBuilder m() {
        return this;
    }

    public TextBuilder n() {
        return this;
    }

    public TextBuilder O() {
        return this;
    }

    public TextBuilder o() {
        return this;
    }

    public TextBuilder P() {
        return this;
    }

    public TextBuilder p() {
        return this;
    }

    public TextBuilder Q() {
        return this;
    }

    public TextBuilder q() {
        return this;
    }

    public TextBuilder R() {
        return this;
    }

    public TextBuilder r() {
        return this;
    }

    public TextBuilder s() {
        return this;
    }

    public TextBuilder T() {
        return this;
    }

    public TextBuilder t() {
        return this;
    }

    public TextBuilder U() {
        return this;
    }

    public TextBuilder u() {
        return this;
    }

    public TextBuilder V() {
        return this;
    }

    public TextBuilder v() {
        return this;
    }

    public TextBuilder W() {
        return this;
    }

    public TextBuilder w() {
        return this;
    }

    public TextBuilder X() {
        return this;
    }

    public TextBuilder x() {
        return this;
    }

    public TextBuilder y() {
        return this;
    }

    public TextBuilder Z() {
        return this;
    }

    public TextBuilder z() {
        return this;
    }

    /**
     * A0 returns the builder and continues the chain, while A returns a String and ends it;
     * swapping one for the other changes the type of the expression.
     */
    public TextBuilder A0() {
        return this;
    }

    public TextBuilder a0() {
        return this;
    }

    public TextBuilder B0() {
        return this;
    }

    public TextBuilder b0() {
        return this;
    }

    public TextBuilder c0() {
        return this;
    }

    public TextBuilder d0() {
        return this;
    }

    public TextBuilder e0() {
        return this;
    }

    public TextBuilder f0() {
        return this;
    }

    public TextBuilder h0() {
        return this;
    }

    public TextBuilder k0() {
        return this;
    }

    public TextBuilder l0() {
        return this;
    }

    public TextBuilder m0() {
        return this;
    }

    public TextBuilder n0() {
        return this;
    }

    public TextBuilder o0() {
        return this;
    }

    public TextBuilder p0() {
        return this;
    }

    public TextBuilder q0() {
        return this;
    }

    public TextBuilder r0() {
        return this;
    }

    public TextBuilder s0() {
        return this;
    }

    public TextBuilder t0() {
        return this;
    }

    public TextBuilder u0() {
        return this;
    }

    public TextBuilder v0() {
        return this;
    }

    public TextBuilder w0() {
        return this;
    }

    public TextBuilder x0() {
        return this;
    }

    public TextBuilder y0() {
        return this;
    }

    /**
     * The appendChar methods follow the same pattern as the letter methods: no change to text, and
     * the same instance is returned.
     */
    public TextBuilder appendChar1() {
        return this;
    }

    public TextBuilder appendChar2() {
        return this;
    }

    public TextBuilder appendChar3() {
        return this;
    }

    public TextBuilder appendChar4() {
        return this;
    }

    public TextBuilder appendChar5() {
        return this;
    }

    public TextBuilder appendChar6() {
        return this;
    }

    public TextBuilder appendChar7() {
        return this;
    }

    public TextBuilder appendChar8() {
        return this;
    }

    public TextBuilder appendChar9() {
        return this;
    }

    public TextBuilder appendChar10() {
        return this;
    }

    public TextBuilder appendChar11() {
        return this;
    }

    public TextBuilder appendChar12() {
        return this;
    }

    /**
     * The numbers in these names skip some values; each method stands alone, and nothing depends
     * on the numbers being consecutive.
     */
    public TextBuilder appendChar14() {
        return this;
    }

    public TextBuilder appendChar17() {
        return this;
    }

    public TextBuilder appendChar18() {
        return this;
    }

    public TextBuilder appendChar19() {
        return this;
    }

    public TextBuilder appendChar22() {
        return this;
    }

    public TextBuilder appendChar23() {
        return this;
    }

    public TextBuilder appendChar25() {
        return this;
    }

    public TextBuilder appendChar27() {
        return this;
    }

    public TextBuilder appendChar29() {
        return this;
    }

    public TextBuilder appendChar31() {
        return this;
    }

    public TextBuilder appendChar34() {
        return this;
    }

    public TextBuilder appendChar35() {
        return this;
    }

    public TextBuilder appendChar36() {
        return this;
    }

    public TextBuilder appendChar37() {
        return this;
    }

    public TextBuilder appendChar38() {
        return this;
    }

    public TextBuilder appendChar40() {
        return this;
    }

    public TextBuilder appendChar41() {
        return this;
    }

    public TextBuilder appendChar44() {
        return this;
    }

    public TextBuilder appendChar46() {
        return this;
    }

    public TextBuilder appendChar47() {
        return this;
    }

    public TextBuilder appendChar48() {
        return this;
    }

    public TextBuilder appendChar51() {
        return this;
    }

    public TextBuilder appendChar52() {
        return this;
    }

    public TextBuilder appendChar54() {
        return this;
    }

    public TextBuilder appendChar57() {
        return this;
    }

    public TextBuilder appendChar58() {
        return this;
    }

    public TextBuilder appendChar60() {
        return this;
    }

    public TextBuilder appendChar61() {
        return this;
    }

    public TextBuilder appendChar65() {
        return this;
    }

    public TextBuilder appendChar66() {
        return this;
    }

    public TextBuilder appendChar67() {
        return this;
    }

    public TextBuilder appendChar69() {
        return this;
    }

    public TextBuilder appendChar73() {
        return this;
    }

    public TextBuilder appendChar74() {
        return this;
    }

    /**
     * The last append method. Like every other one, it leaves text as it was and returns the
     * builder for the ending call.
     */
    public TextBuilder appendChar75() {
        return this;
    }

}
