/*
 * Stand-in for the EBG host's BigDecimalHelper.
 */
package kd.ebg.aqap.common.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class BigDecimalHelper {
    public static final BigDecimal ZERO = new BigDecimal("0.00");

    /** The amount with two decimals, without exponent. */
    public static String plain2(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
