/*
 * Stand-in for the EBG host's AbstractPayImpl: pays a batch by packing it, exchanging it with the front
 * and parsing the answer.
 */
package kd.ebg.aqap.business.payment.atomic;

import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import stub.Exchange;

public abstract class AbstractPayImpl implements IPay {
    @Override
    public EBBankPayResponse pay(BankPayRequest request) {
        return doBiz(request);
    }

    public EBBankPayResponse doBiz(BankPayRequest request) {
        return parse(request, Exchange.send(pack(request)));
    }

    public abstract String pack(BankPayRequest request);

    public abstract EBBankPayResponse parse(BankPayRequest request, String responseStr);
}
