/*
 * Shifts each character by an amount that depends on its index, producing the encoded form that
 * matchesPromo compares against stored codes.
 */
package app.promo;

public class StringShuffler {
    public static String shuffle(String recover) {
        try {
            String out = "";
            int mult = 0;
            for (int i = 0; i < recover.length(); i++) {
                // Even indexes gain 2 minus the index and odd ones gain 1 plus it, so "AB" gives
                // 65 + 2 = 'C' and 66 + 1 + 1 = 'D', which is "CD". A failure such as null input
                // returns the input unchanged.
                int aintTimestamp = recover.charAt(i);
                if (mult != 0) {
                    aintTimestamp = aintTimestamp + 1;
                    aintTimestamp = aintTimestamp + i;
                } else {
                    aintTimestamp = aintTimestamp + 2;
                    aintTimestamp = aintTimestamp - i;
                }
                mult ^= 1;
                out += (char) aintTimestamp;
            }
            return out;
        } catch (Exception e) {
            return recover;
        }
    }
}
