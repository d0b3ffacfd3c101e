/*
 * Returns the calling thread's own ThreadLocalRandom, so threads do not contend for a shared
 * generator.
 */
package app.random;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import randomsource.RandomSource;

public final class ThreadLocalRandomProvider extends RandomSource {
    @Override
    public final Random getRandom() {
        ThreadLocalRandom current = ThreadLocalRandom.current();
        return current;
    }
}
