/*
 * Stand-in for the EBG host's AbstractBalanceImpl: packs the request, exchanges it with the front, parses the answer.
 */
package kd.ebg.aqap.business.balance.atomic;

import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import stub.Exchange;

public abstract class AbstractBalanceImpl implements IBalance {
    @Override
    public EBBankBalanceResponse doBiz(BankBalanceRequest request) {
        return parse(request, Exchange.send(pack(request)));
    }

    public abstract String pack(BankBalanceRequest request);

    public abstract EBBankBalanceResponse parse(BankBalanceRequest request, String responseStr);
}
