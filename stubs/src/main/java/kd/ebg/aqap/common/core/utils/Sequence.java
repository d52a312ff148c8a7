/*
 * Stand-in for the EBG host's Sequence: ids unique in this process, 8 upper-case letters or digits.
 */
package kd.ebg.aqap.common.core.utils;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

public class Sequence {
    private static final long SPACE = 2821109907456L; // 36^8
    private static final AtomicLong NEXT = new AtomicLong(Math.floorMod(new SecureRandom().nextLong(), SPACE / 2));

    public static String gen8Sequence() {
        String id = Long.toString(NEXT.getAndIncrement() % SPACE, 36).toUpperCase(Locale.ENGLISH);
        return "00000000".substring(id.length()) + id;
    }
}
