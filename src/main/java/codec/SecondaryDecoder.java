package codec;

/**
 * Decoder of the texts tagged with AppTags.secondaryTag, keyed by a RotatedString rotation.
 *
 * This build holds no decoding: the result is what was decoded, which is nothing (an empty
 * text). Nothing is put in the place of the hidden text.
 */
public final class SecondaryDecoder {

    private SecondaryDecoder() {
    }

    /**
     * The result is always empty, for any payload and key.
     */
    public static String decode(String payload, String key) {
        return new StringBuilder().toString();
    }
}
