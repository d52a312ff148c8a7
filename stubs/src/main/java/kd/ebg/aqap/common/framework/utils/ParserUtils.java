/*
 * Stand-in for the EBG host's ParserUtils.
 */
package kd.ebg.aqap.common.framework.utils;

import java.math.BigDecimal;

public class ParserUtils {
    public static final BigDecimal ZERO = new BigDecimal("0.00");
}
