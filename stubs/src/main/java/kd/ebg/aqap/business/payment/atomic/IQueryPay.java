/*
 * Stand-in for the EBG host's IQueryPay: the status query of paid payments.
 */
package kd.ebg.aqap.business.payment.atomic;

import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.bank.api.IBankService;

public interface IQueryPay extends IBankService {
    EBBankPayResponse queryPay(BankPayRequest request);

    int getBatchSize();

    boolean match(PaymentInfo paymentInfo);
}
