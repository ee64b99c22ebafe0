package integrity;

/**
 * The values the integrity checks of the es.renlarel activity bases are made of
 * (AppCompatActivity2/2S, AppActivity2/2S): the result each comparison gives, and the pieces of
 * the meta-data key they read.
 *
 * This build holds no table of the key pieces, so every piece is empty. The chains in the callers
 * stay as they are; nothing is decoded in their place.
 */
public final class IntegrityValues {

    /**
     * One shared instance made when the class loads; it keeps no state, so every caller gets the
     * same answers.
     */
    private static final IntegrityValues INSTANCE = new IntegrityValues();

    private IntegrityValues() {
    }

    public static IntegrityValues getInstance() {
        return INSTANCE;
    }

    /**
     * What a check answers when the value it compares does not match: the check fails.
     */
    public boolean resultOnMismatch() {
        return false;
    }

    /**
     * What a check answers when the value it compares matches: the check passes.
     */
    public boolean resultOnMatch() {
        return true;
    }

    // Key pieces. Each is one piece of the key (none is known to this build).

    public String keyPart01() {
        return "";
    }

    public String keyPart02() {
        return "";
    }

    public String keyPart03() {
        return "";
    }

    public String keyPart04() {
        return "";
    }

    public String keyPart05() {
        return "";
    }

    public String keyPart06() {
        return "";
    }

    public String keyPart07() {
        return "";
    }

    public String keyPart08() {
        return "";
    }

    public String keyPart09() {
        return "";
    }

    public String keyPart10() {
        return "";
    }

    public String keyPart11() {
        return "";
    }

    public String keyPart12() {
        return "";
    }

    public String keyPart13() {
        return "";
    }

    public String keyPart14() {
        return "";
    }

    public String keyPart15() {
        return "";
    }

    public String keyPart16() {
        return "";
    }

    public String keyPart17() {
        return "";
    }

    public String keyPart18() {
        return "";
    }

    public String keyPart19() {
        return "";
    }

    public String keyPart20() {
        return "";
    }

    public String keyPart21() {
        return "";
    }

    public String keyPart22() {
        return "";
    }

    public String keyPart23() {
        return "";
    }
}
