/*
 * Rolls a percent chance: 100 or more always wins, 0 or less never does, and 30 wins on 30 of the
 * 100 possible rolls.
 */
package app.util;

import java.util.Random;

public class RandomChance {
    public static boolean rollPercent(int chance, Random random) {
        if (chance >= 100) {
            return true;
        }
        int roll = random.nextInt(100);
        return roll < chance;
    }
}
