/*
 * Stand-in for the EBG host's StringUtils.
 */
package kd.ebg.egf.common.utils.string;

import java.util.regex.Pattern;

public class StringUtils {
    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    /** Splits on the literal separator, not on a regular expression. */
    public static String[] split(String str, String separator) {
        return str.split(Pattern.quote(separator));
    }
}
