package kd.ebg.aqap.common.framework.utils;

import java.math.BigDecimal;

/**
 * Stand-in for the EBG host's ParserUtils.
 */
public class ParserUtils {
    public static final BigDecimal ZERO = new BigDecimal("0.00");
}
