/*
 * Stand-in for the EBG host's EBGBusinessUtils: sets payment states and finds a payment of a batch.
 */
package kd.ebg.aqap.business.payment.utils;

import java.time.LocalDateTime;
import java.util.List;

import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;

public class EBGBusinessUtils {
    public static void setPaymentState(List<PaymentInfo> paymentInfos, PaymentState state, String statusMsg,
                                       String bankStatus, String bankMsg) {
        for (PaymentInfo paymentInfo : paymentInfos) {
            setPaymentState(paymentInfo, state, statusMsg, bankStatus, bankMsg);
        }
    }

    /** A payment that becomes SUBMITED gets its submit time, unless it has one. */
    public static void setPaymentState(PaymentInfo paymentInfo, PaymentState state, String statusMsg,
                                       String bankStatus, String bankMsg) {
        paymentInfo.setStatus(state.getId());
        paymentInfo.setStatusMsg(statusMsg);
        paymentInfo.setBankStatus(bankStatus);
        paymentInfo.setBankMsg(bankMsg);
        if (state == PaymentState.SUBMITED && paymentInfo.getSubmitSuccessTime() == null) {
            paymentInfo.setSubmitSuccessTime(LocalDateTime.now());
        }
    }

    /** The payment whose detail sequence id is the one given, or null. */
    public static PaymentInfo selectPaymentInfo(List<PaymentInfo> paymentInfos, String bankDetailSeqID) {
        for (PaymentInfo paymentInfo : paymentInfos) {
            if (paymentInfo.getBankDetailSeqID() != null && paymentInfo.getBankDetailSeqID().equals(bankDetailSeqID)) {
                return paymentInfo;
            }
        }
        return null;
    }
}
