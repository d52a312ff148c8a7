/*
 * Stand-in for the EBG host's IBankDetailSeqIDCreator: makes the detail sequence id of a payment.
 */
package kd.ebg.egf.common.framework.bank.api;

import kd.ebg.aqap.common.model.PaymentInfo;

public interface IBankDetailSeqIDCreator extends IBankService {
    String getBankDetailSeqID();

    String getBankDetailSeqID(PaymentInfo paymentInfo);
}
