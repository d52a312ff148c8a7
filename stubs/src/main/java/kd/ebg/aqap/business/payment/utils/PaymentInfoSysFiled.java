/*
 * Stand-in for the EBG host's PaymentInfoSysFiled: system fields of a payment that PaymentInfo has no property for.
 */
package kd.ebg.aqap.business.payment.utils;

import kd.ebg.aqap.common.model.PaymentInfo;

public class PaymentInfoSysFiled {
    public static String get(PaymentInfo paymentInfo, String key) {
        return paymentInfo.getSysFields().get(key);
    }

    public static void set(PaymentInfo paymentInfo, String key, String value) {
        paymentInfo.getSysFields().put(key, value);
    }
}
