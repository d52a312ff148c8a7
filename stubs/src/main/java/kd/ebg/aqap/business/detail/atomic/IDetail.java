/*
 * Stand-in for the EBG host's IDetail: the transaction detail service of a bank.
 */
package kd.ebg.aqap.business.detail.atomic;

import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.egf.common.framework.bank.api.IBankService;

public interface IDetail extends IBankService {
    EBBankDetailResponse doBiz(BankDetailRequest request);
}
