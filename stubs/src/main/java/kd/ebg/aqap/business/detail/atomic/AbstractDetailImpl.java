/*
 * Stand-in for the EBG host's AbstractDetailImpl: packs the request, exchanges it with the front, parses the answer.
 */
package kd.ebg.aqap.business.detail.atomic;

import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import stub.Exchange;

public abstract class AbstractDetailImpl implements IDetail {
    @Override
    public EBBankDetailResponse doBiz(BankDetailRequest request) {
        return parse(request, Exchange.send(pack(request)));
    }

    public abstract String pack(BankDetailRequest request);

    public abstract EBBankDetailResponse parse(BankDetailRequest request, String responseStr);
}
