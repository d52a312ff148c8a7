/*
 * Stand-in for the EBG host's IHisDetail: marks a detail service that also answers for past days.
 */
package kd.ebg.aqap.business.detail.atomic;

import kd.ebg.egf.common.framework.bank.api.IBankService;

public interface IHisDetail extends IBankService {
}
