/*
 * Stand-in for the EBG host's PaymentUtil.
 */
package kd.ebg.aqap.business.payment.utils;

import java.time.LocalDateTime;
import java.util.List;

import kd.ebg.aqap.common.model.PaymentInfo;

public class PaymentUtil {
    /** Marks the payments booked for a time later than now. */
    public static void setBookPayFlag(List<PaymentInfo> paymentInfos) {
        LocalDateTime now = LocalDateTime.now();
        for (PaymentInfo paymentInfo : paymentInfos) {
            paymentInfo.setBookPay(paymentInfo.getBookingTime() != null && paymentInfo.getBookingTime().isAfter(now));
        }
    }
}
