/*
 * Stand-in for the EBG host's AbstractQueryPayImpl: queries a paid batch by packing the query, exchanging it
 * with the front and parsing the answer.
 */
package kd.ebg.aqap.business.payment.atomic;

import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import stub.Exchange;

public abstract class AbstractQueryPayImpl implements IQueryPay {
    @Override
    public EBBankPayResponse queryPay(BankPayRequest request) {
        return doBiz(request);
    }

    public EBBankPayResponse doBiz(BankPayRequest request) {
        return parse(request, Exchange.send(pack(request)));
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return false;
    }

    public abstract String pack(BankPayRequest request);

    public abstract EBBankPayResponse parse(BankPayRequest request, String responseStr);
}
