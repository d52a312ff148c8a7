/*
 * Maps two-digit codes to fixed remark texts with a /BUSINESS/ prefix, filled once at class load;
 * "06" gives an empty string, and any other key, null included, gives null.
 */
package kd.ebg.aqap.banks.hsbc.dc.utils;

import java.util.HashMap;
import java.util.Map;

public class TransactionRemarkUtils {

    private static Map<String, String> transactionRemarkMap = new HashMap<String, String>(16);

    static {
        transactionRemarkMap.put("01", "/BUSINESS/GOODS TRADE");
        transactionRemarkMap.put("02", "/BUSINESS/SERVICE TRADE");
        transactionRemarkMap.put("03", "/BUSINESS/CAPITAL TRF");
        transactionRemarkMap.put("04", "/BUSINESS/CHARITY DONATION");
        transactionRemarkMap.put("05", "/BUSINESS/CURRENT ACC TXN");
        transactionRemarkMap.put("06", "");
    }

    public static String getRemark(String key) {
        return transactionRemarkMap.get(key);
    }

}
