package keys;

/**
 * The pieces of the two keys account.helper.WRActivity builds (getPrimaryKey, getSecondaryKey);
 * the secondary one is the package the screens' integrity check expects.
 *
 * This build holds no table of the pieces, so every piece is empty and the built keys are empty.
 * The chains in the caller stay as they are; nothing is decoded in their place.
 */
public final class KeyProvider {

    /**
     * One shared instance made when the class loads; it keeps no state.
     */
    private static final KeyProvider INSTANCE = new KeyProvider();

    private KeyProvider() {
    }

    public static KeyProvider getInstance() {
        return INSTANCE;
    }

    // Key pieces. Each is one piece of a key (none is known to this build).

    public String partAlpha() {
        return "";
    }

    public String partBeta() {
        return "";
    }

    public String partGamma() {
        return "";
    }

    public String partDelta() {
        return "";
    }

    public String partEpsilon() {
        return "";
    }

    public String partZeta() {
        return "";
    }

    public String partEta() {
        return "";
    }

    public String partTheta() {
        return "";
    }

    public String partIota() {
        return "";
    }

    public String partKappa() {
        return "";
    }

    public String partLambda() {
        return "";
    }

    public String partMu() {
        return "";
    }

    public String partNu() {
        return "";
    }

    public String partXi() {
        return "";
    }

    public String partOmicron() {
        return "";
    }

    public String partPi() {
        return "";
    }

    public String partRho() {
        return "";
    }

    public String partSigma() {
        return "";
    }

    public String partTau() {
        return "";
    }

    public String partUpsilon() {
        return "";
    }

    public String partPhi() {
        return "";
    }

    public String partChi() {
        return "";
    }
}
