/*
 * Picks a random delay: 20% of m plus a half-normal share, at most 1, of m minus that base and
 * podDuration.
 */
package oona.tv.util;

import java.util.Random;

public class JitteredDelay {

    private final float ratio = 0.2f;
    private int value;

    private JitteredDelay(int m, int podDuration) {
        int base = Math.round(m * ratio);
        value = randomDelay(base, m - base - podDuration);
    }

    public static JitteredDelay create(int m, int podDuration) {
        return new JitteredDelay(m, podDuration);
    }

    /**
     * For example, m 300 and pod 15 give a base of 60, a range of 225 and a result from 60 to 285.
     */
    private int randomDelay(int base, int maxRange) {
        Random random = new Random();
        double multiplier;
        do {
            multiplier = Math.abs(random.nextGaussian());
        } while (multiplier > 1);
        return base + (int) Math.round(multiplier * maxRange);
    }

    public int getValue() {
        return value;
    }
}
