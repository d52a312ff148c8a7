/*
 * Stand-in for the EBG host's PropertiesConstants: the words the front answers with.
 */
package kd.ebg.egf.common.constant;

import java.util.HashMap;
import java.util.Map;

public class PropertiesConstants {
    private static final Map<String, String> VALUES = new HashMap<>();

    static {
        VALUES.put("SUCCESS", "SUCCESS");
        VALUES.put("FAIL", "FAIL");
    }

    public static String getValue(String key) {
        return VALUES.get(key);
    }
}
